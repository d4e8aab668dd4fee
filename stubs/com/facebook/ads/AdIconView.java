/* Stand-in for the Audience Network SDK's AdIconView: an empty view for the ad icon, usable in layout XML (not the real SDK). */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
