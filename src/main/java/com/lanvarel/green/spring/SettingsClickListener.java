package com.lanvarel.green.spring;

import android.preference.Preference;

/**
 * Calls settings.gb on click and marks the click handled.
 */
class SettingsClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    SettingsClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        settings.gb();
        return true;
    }
}
