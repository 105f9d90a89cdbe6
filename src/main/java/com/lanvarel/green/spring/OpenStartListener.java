/*
 * Opens the Start activity from the Settings screen when its preference is clicked, using Settings
 * as the launching context, and reports the click handled.
 */
package com.lanvarel.green.spring;

import android.content.Intent;
import android.preference.Preference;

final class OpenStartListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    OpenStartListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(settings, Start.class);
        settings.startActivity(intent);
        return true;
    }
}
