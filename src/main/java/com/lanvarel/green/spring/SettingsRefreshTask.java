/*
 * Runnable wrapper so settings.refresh can be posted, as SettingsLoadTask does through
 * runOnUiThread.
 */
package com.lanvarel.green.spring;

final class SettingsRefreshTask
    implements Runnable
{

    final Settings settings;

    SettingsRefreshTask(Settings settings)
    {
        this.settings = settings;
    }

    public final void run()
    {
        settings.refresh();
    }
}
