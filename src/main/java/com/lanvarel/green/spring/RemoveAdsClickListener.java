/*
 * Keeps a reference to the Settings activity it was built with and acts on that instance, not on
 * the Preference passed to the click.
 */
package com.lanvarel.green.spring;

import android.preference.Preference;

/**
 * Calls settings.removeAds on click and marks the click handled.
 */
final class RemoveAdsClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    RemoveAdsClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        settings.removeAds();

        return true;
    }
}
