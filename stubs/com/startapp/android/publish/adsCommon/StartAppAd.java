/* Stand-in for StartApp's StartAppAd: the app only creates one, so it does nothing (not the real SDK). */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }
}
