/*
 * Single-choice dialog of frame colours that SetPhoto opens with the current colour. A tap hands
 * the colour, with the key, to SetPhoto as listener, which stores it.
 */
package com.lanvarel.green.spring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of named colours with the initial one checked. A choice is handed to the listener under
 * the key, and the dialog closes.
 */
final class ColorPickerDialog implements DialogInterface.OnClickListener
{

    interface OnColorChangedListener
    {
        void colorChanged(String key, int color);
    }

    private final OnColorChangedListener listener;
    private final String key;
    private final int colors[];
    private final AlertDialog dialog;

    ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor)
    {
        this.listener = listener;
        this.key = key;
        // Values come from frame_colors and labels from frame_color_names, so both arrays must
        // list the same colours in the same order; which, from the list, indexes colors.
        colors = context.getResources().getIntArray(R.array.frame_colors);
        // Stays -1, with no item checked, when initialColor is not in the list; if a colour
        // appears twice, the last match is checked.
        int checked = -1;
        for(int i = 0; i < colors.length; i++)
            if(colors[i] == initialColor)
                checked = i;
        dialog = new AlertDialog.Builder(context).setTitle(R.string.frame_color).setSingleChoiceItems(R.array.frame_color_names, checked, this).create();
    }

    void show()
    {
        dialog.show();
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        listener.colorChanged(key, colors[which]);
        dialoginterface.dismiss();
    }
}
