/* Stand-in for Google Mobile Ads' InterstitialAd: show() reports the ad closed without showing anything (not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads on the main thread and calls AdListener.onAdLoaded(); with a null or empty unit id nothing is loaded. */
    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: uses it up and posts AdListener.onAdClosed(); does nothing when none is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
