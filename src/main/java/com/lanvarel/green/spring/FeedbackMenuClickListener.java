/*
 * Preference click handler: calls feedback on the Settings instance passed at construction, then
 * reports the click as consumed by returning true.
 */
package com.lanvarel.green.spring;

import android.preference.Preference;

final class FeedbackMenuClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    FeedbackMenuClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        settings.feedback();
        return true;
    }
}
