/* Stand-in for Google Mobile Ads' AdListener, with the shrunk names the app uses: a() = ad loaded, c() = ad closed (not the real SDK). */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded. */
    public void a() {
    }

    /** Called when a shown ad is closed. */
    public void c() {
    }
}
