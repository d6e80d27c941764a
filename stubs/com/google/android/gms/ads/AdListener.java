// Stand-in for the Google Mobile Ads SDK (no registry here serves it, and there is no ad network):
// only the members ShowAd uses.
package com.google.android.gms.ads;

/** Told by InterstitialAd how its load ended. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
