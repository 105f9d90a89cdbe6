/*
 * Preference click handler that builds and shows a ColorPickerDialog for the photo frame color,
 * passing SetPhoto twice, the "photo_frame_color" key and WallpaperConfig.frameColorPref, then
 * returns true.
 */
package com.lanvarel.green.spring;

import android.preference.Preference;

final class FrameColorClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final SetPhoto setPhoto;

    FrameColorClickListener(SetPhoto setphoto)
    {
        setPhoto = setphoto;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        ColorPickerDialog colorpickerdialog = new ColorPickerDialog(setPhoto, setPhoto, "photo_frame_color", WallpaperConfig.frameColorPref);
        colorpickerdialog.show();
        return true;
    }

}
