/* Stand-in for Google Mobile Ads' AdRequest, with the shrunk names the app uses: Builder.b(testDevice), Builder.a() = build (not the real SDK). */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        /** Adds a test device id; the stand-in has no use for it. */
        public Builder b(String testDevice) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
