/*
 * Opens SetPhoto from Settings with the current settings.photoNum as the "photonum" extra; the
 * value is read at click time, so it reflects whatever SettingsLoadTask last stored.
 */
package com.lanvarel.green.spring;

import android.content.Intent;
import android.preference.Preference;

final class PhotoNumClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    PhotoNumClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(settings, SetPhoto.class);
        intent.putExtra("photonum", settings.photoNum);
        settings.startActivity(intent);
        return true;
    }
}
