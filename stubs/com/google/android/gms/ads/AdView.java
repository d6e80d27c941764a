// Stand-in for the Google Mobile Ads SDK (no registry here serves it, and there is no ad network):
// ShowAd only declares a field of this type.
package com.google.android.gms.ads;

/** A banner ad; nothing here shows one. */
public class AdView {
}
