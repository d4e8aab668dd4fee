/* Part of the Audience Network SDK stand-in (not the real SDK): how every stand-in ad reports a load. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

final class AdLoad {
    private AdLoad() {
    }

    /**
     * Posts onAdLoaded to the listener set by then, or onError when the placement id is null or
     * empty, on the main thread. Returns whether the ad loads.
     */
    static boolean post(final Ad ad, String placementId, final Supplier<? extends AdListener> listener) {
        final boolean ok = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (l != null && ok) {
                l.onAdLoaded(ad);
            } else if (l != null) {
                l.onError(ad, new AdError());
            }
        });
        return ok;
    }
}
