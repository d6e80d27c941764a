// Stand-in for the Google Mobile Ads SDK (no registry here serves it, and there is no ad network):
// only the members ShowAd uses.
package com.google.android.gms.ads;

/** A request for an ad. Test devices matter only to an ad network, and there is none here. */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
