/* Stand-in for Google Mobile Ads' AdRequest (not the real SDK). */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        /** Adds a test device id; the stand-in has no use for it. */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
