/* Stand-in for the Audience Network SDK's NativeBannerAd: a native banner with empty texts (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /** The stand-in ad has nothing to click or show, so the views are left as they are. */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
    }
}
