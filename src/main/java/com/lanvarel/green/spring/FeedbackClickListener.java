/*
 * Forwards a preference click to the Settings screen's feedback method and returns true, marking
 * the click handled.
 */
package com.lanvarel.green.spring;

import android.preference.Preference;

final class FeedbackClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final Settings settings;

    FeedbackClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        settings.feedback();
        return true;
    }
}
