/* Stand-in for the colour picker library's OnColorSelectedListener: told each time a colour is tapped (not the real library). */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
