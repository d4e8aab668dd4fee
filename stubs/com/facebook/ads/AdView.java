/* Stand-in for the Audience Network SDK's AdView: an empty banner view whose load reports on the main thread (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
        final boolean ok = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onAdLoaded(AdView.this);
                } else {
                    l.onError(AdView.this, new AdError());
                }
            }
        });
    }
}
