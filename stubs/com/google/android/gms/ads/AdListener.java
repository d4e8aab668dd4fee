/* Stand-in for Google Mobile Ads' AdListener (not the real SDK). */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
