/* Stand-in for the Audience Network SDK's NativeAdListener: AdListener plus the media callback of native ads (not the real SDK). */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
