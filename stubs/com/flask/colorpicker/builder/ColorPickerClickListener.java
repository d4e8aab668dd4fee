/* Stand-in for the colour picker library's ColorPickerClickListener: the picker dialog's positive button callback (not the real library). */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int selectedColor, Integer[] allColors);
}
