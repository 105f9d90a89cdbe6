/*
 * Preference click handler that runs settings.checkUpdate for the Settings screen it was built
 * with and returns true to consume the click.
 */
package com.lanvarel.green.spring;

import android.preference.Preference;

final class UpdateClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    UpdateClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        settings.checkUpdate();

        return true;
    }
}
