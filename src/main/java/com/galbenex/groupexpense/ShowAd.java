/*
 * Shows a loading screen while an interstitial ad is requested, then closes itself. When the ad
 * loads it is shown and the activity finishes; when loading fails, the activity just finishes. The
 * ad object is held in a static field.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ShowAd extends Activity {
    public static InterstitialAd interstitialAd;
    public static AdView bannerAd;
    Context cxt;
    Boolean adloaded_success = false;
	// The ad unit ID for an interstitial ad.
	private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000000";

	private static final String LOG_TAG = "InterstitialSample";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.showad);
		cxt = this;
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);
		showAD();
		loadAd();
		TextView showad_loading = (TextView) findViewById(R.id.showad_loading);
		showad_loading.setText(getResources().getString(
				R.string.loading) + "....");
	}

	private void loadAd() {		
		// Both callbacks end in finish, so this screen never stays open after a load result
		// arrives.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
				adloaded_success = true;
				 exitAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				exitAd();
				adloaded_success = false;
			}

		});
	}

	private void showAD() {
		// Requests from the emulator are marked as test requests.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		interstitialAd.loadAd(adRequest);
	}

	private void exitAd() {
		finish();
	}
}
