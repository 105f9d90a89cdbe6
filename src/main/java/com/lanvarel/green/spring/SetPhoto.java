/*
 * Photo preferences screen. The folder entry opens SelectFolder, and the frame colour entry opens
 * the colour dialog with this activity as the listener that receives the choice.
 */
package com.lanvarel.green.spring;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The photo settings: the folder the photos come from and the colour of their frames.
 */
public class SetPhoto extends PreferenceActivity implements ColorPickerDialog.OnColorChangedListener
{

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppUtils.setContext(this);
        addPreferencesFromResource(R.xml.setphoto);
        Preference folder = findPreference("photo_folder");
        folder.setOnPreferenceClickListener(new OpenFolderSelectListener(this));
        String name = WallpaperConfig.getFolderName();
        // With no stored folder the summary says none is chosen; otherwise it shows the name and
        // the photonum extra, which is 0 when the caller passed none.
        if(name == null)
            folder.setSummary(R.string.no_folder);
        else
            folder.setSummary(getString(R.string.folder_summary, name, getIntent().getIntExtra("photonum", 0)));
        findPreference("photo_frame_color").setOnPreferenceClickListener(new FrameColorClickListener(this));
    }

    public void colorChanged(String key, int color)
    {
        AppUtils.writePref(key, String.valueOf(color));
        // Stored as the decimal int, negative for opaque colours, which is the form the
        // WallpaperConfig constructor parses; the static is set too, so frames change without the
        // preference being read again.
        WallpaperConfig.frameColorPref = color;
    }
}
