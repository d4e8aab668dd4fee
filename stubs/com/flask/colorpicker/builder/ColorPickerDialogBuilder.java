/* Stand-in for the colour picker library's ColorPickerDialogBuilder: builds an AlertDialog around a swatch ColorPickerView (not the real library). */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds an AlertDialog around rows of tappable swatches. The library's builder instead draws a
 * colour wheel in the style set by wheelType. Here density only sets how many evenly spaced,
 * full-saturation hues follow the initial colour. The positive button hands its listener the last
 * tapped swatch and the whole swatch list.
 */
public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private int density = 12;
    private OnColorSelectedListener onColorSelectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** Accepted for callers; there is only the swatch layout, so it changes nothing. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** The number of hue swatches shown after the initial colour. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** Only the buttons that were set are added; the positive one reports the selected swatch. */
    public AlertDialog build() {
        final ColorPickerView pickerView = new ColorPickerView(context, initialColor, density, onColorSelectedListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(pickerView);
        if (positiveText != null) {
            final ColorPickerClickListener listener = positiveListener;
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(dialog, pickerView.getSelectedColor(), pickerView.getAllColors());
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
