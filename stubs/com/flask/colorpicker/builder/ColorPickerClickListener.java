/*
 * Small working replacement for the colour picker library, which no registry here serves;
 * written from TextActivity's calls.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
