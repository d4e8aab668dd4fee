/* Stand-in for the Audience Network SDK's NativeAdBase: the part NativeAd and NativeBannerAd share; a load reports an ad with empty texts on the main thread (not the real SDK). */
package com.facebook.ads;


public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded, or onError when the placement id is null or empty, on the main thread. */
    public void loadAd() {
        AdLoad.post(this, placementId, () -> listener);
    }

    /** Drops the listener, so nothing more is reported. */
    public void destroy() {
        listener = null;
    }

    /** Nothing is registered by registerViewForInteraction, so there is nothing to undo. */
    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }
}
