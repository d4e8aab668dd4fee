/* Stand-in for the Audience Network SDK's AdSize: the banner size constant passed to AdView (not the real SDK). */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
