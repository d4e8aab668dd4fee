/* Stand-in for the Audience Network SDK's NativeAd: a native ad with empty texts and no media (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdBodyText() {
        return "";
    }

    /** The stand-in ad has nothing to click or show, so the views are left as they are. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
