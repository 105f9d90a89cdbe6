/*
 * Main settings screen. Each entry gets a click listener that holds this activity and calls back
 * into feedback, removeAds, goBack or checkUpdate here. The photos summary stays blank until
 * SettingsLoadTask has filled hasPhotos, photoNum and folderName and refresh has run on the UI
 * thread.
 */
package com.lanvarel.green.spring;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings. The photo count and folder are loaded on a thread by
 * SettingsLoadTask, which then runs refreshTask on the UI thread.
 */
public class Settings extends PreferenceActivity
{

    WallpaperConfig config;
    /**
     * Written by the load thread and read by refresh once refreshTask runs on the UI thread.
     */
    boolean hasPhotos;
    int photoNum;
    String folderName;
    String folderPath;
    final SettingsRefreshTask refreshTask = new SettingsRefreshTask(this);

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppUtils.setContext(this);
        addPreferencesFromResource(R.xml.settings);
        findPreference("photos").setOnPreferenceClickListener(new PhotoNumClickListener(this));
        findPreference("start").setOnPreferenceClickListener(new OpenStartListener(this));
        findPreference("checkupdate").setOnPreferenceClickListener(new UpdateClickListener(this));
        findPreference("feedback").setOnPreferenceClickListener(new FeedbackClickListener(this));
        findPreference("removeads").setOnPreferenceClickListener(new RemoveAdsClickListener(this));
        findPreference("back").setOnPreferenceClickListener(new BackClickListener(this));
        new Thread(new SettingsLoadTask(this)).start();
    }

    final void refresh()
    {
        Preference photos = findPreference("photos");
        // With photos the summary reads like "2 photos in trip"; otherwise it says no folder is
        // chosen.
        if(hasPhotos)
            photos.setSummary(getString(R.string.photos_summary, photoNum, folderName));
        else
            photos.setSummary(R.string.no_folder);
    }

    final void feedback()
    {
        // The address comes from a string resource; SENDTO with a mailto URI leaves the choice of
        // mail app to the system.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_mail))));
    }

    final void removeAds()
    {
        ActionParser.launch(this, getString(R.string.adfree_action));
    }

    final void goBack()
    {
        finish();
    }

    final void checkUpdate()

    {
        // Update checks run in Start's onCreate, so this opens Start with the extra that marks the
        // check as asked for.
        Intent intent = new Intent(this, Start.class);
        intent.putExtra("checkupdate", true);
        startActivity(intent);
    }
}
