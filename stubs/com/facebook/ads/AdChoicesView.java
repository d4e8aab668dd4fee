/* Stand-in for the Audience Network SDK's AdChoicesView: an empty view in place of the AdChoices icon (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
