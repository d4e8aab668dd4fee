/* Stand-in for the Audience Network SDK's InterstitialAd: loads on the main thread and, when shown, reports displayed then dismissed without showing anything (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded, or onError when the placement id is null or empty, on the main thread. */
    public void loadAd() {
        loaded = AdLoad.post(this, placementId, () -> listener);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /** Drops the ad and its listener, so nothing more is reported. */
    public void destroy() {
        loaded = false;
        listener = null;
    }

    /** Does nothing unless loaded; otherwise uses up the ad and posts onInterstitialDisplayed then onInterstitialDismissed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialDisplayed(InterstitialAd.this);
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
