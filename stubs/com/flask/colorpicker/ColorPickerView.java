/* Stand-in for the colour picker library's ColorPickerView: rows of tappable colour swatches instead of a wheel (not the real library). */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    /** Kept for callers; the swatches look the same for every type. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final int COLUMNS = 5;
    private final Integer[] colors;
    private final View[] swatches;
    private final OnColorSelectedListener listener;
    private int selected;

    /**
     * Shows initialColor (selected at start) followed by density hues spread evenly around the
     * colour wheel at full saturation. Tapping a swatch selects it and tells listener, if any.
     */
    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        int count = Math.max(density, 0) + 1;
        colors = new Integer[count];
        swatches = new View[count];
        colors[0] = initialColor;
        for (int i = 1; i < count; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / (count - 1), 1f, 1f});
        }
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(row);
            }
            final int index = i;
            swatches[i] = new View(context);
            swatches[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LayoutParams params = new LayoutParams(dp(40), dp(40));
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(swatches[i], params);
        }
        mark();
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    /** The swatch colours, the initial colour first. */
    public Integer[] getAllColors() {
        return colors.clone();
    }

    private void select(int index) {
        selected = index;
        mark();
        if (listener != null) {
            listener.onColorSelected(colors[index]);
        }
    }

    /** Draws every swatch; the selected one gets a thick dark border. */
    private void mark() {
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colors[i]);
            if (i == selected) {
                drawable.setStroke(dp(4), Color.DKGRAY);
            } else {
                drawable.setStroke(dp(1), Color.LTGRAY);
            }
            swatches[i].setBackground(drawable);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
