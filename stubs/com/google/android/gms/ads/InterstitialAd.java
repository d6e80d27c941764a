// Stand-in for the Google Mobile Ads SDK (no registry here serves it, and there is no ad network):
// only the members ShowAd uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. With no ad network to ask, every load ends in failure: the listener hears of it
 * on the main thread after loadAd has returned, as it would from a real request.
 */
public class InterstitialAd {
	/** The error code of a request that found no ad to fill it. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** Shows a loaded ad; as none ever loads here, there is nothing to show. */
	public void show() {
	}
}
