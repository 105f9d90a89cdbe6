/*
 * Registered by Settings on its back entry, so a click there closes the settings screen.
 */
package com.lanvarel.green.spring;

import android.preference.Preference;

/**
 * Calls settings.goBack on click and marks the click handled.
 */
class BackClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    BackClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        settings.goBack();

        return true;
    }
}
