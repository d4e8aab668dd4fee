/* Stand-in for the Audience Network SDK's AudienceNetworkAds: remembers that initialisation was asked for and reports it on the main thread (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private static volatile boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        private InitResult() {
        }
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        private InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Marks the SDK initialised; the listener, if any, is told on the main thread. */
        public void initialize() {
            initialized = true;
            final InitListener l = listener;
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        l.onInitialized(new InitResult());
                    }
                });
            }
        }
    }
}
