/* Stand-in for the Audience Network SDK's AdView: an empty banner view whose load reports on the main thread (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded, or onError when the placement id is null or empty, on the main thread. */
    public void loadAd() {
        AdLoad.post(this, placementId, () -> listener);
    }
}
