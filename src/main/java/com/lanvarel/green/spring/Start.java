/*
 * Launcher activity. It wires the two buttons and a banner ad, then starts a thread that fetches
 * the update notice and hands it to ActionParser back on the UI thread. showUpdateDialog builds
 * the notice dialog, whose buttons either launch an action through ActionParser.launch or just
 * close. getInstance gives other classes the most recently created Start.
 */
package com.lanvarel.green.spring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import ads.BannerView;

/**
 * The launcher screen: how to use the wallpaper, a way to set it and to its settings. On create it
 * checks for an update off the UI thread.
 */
public class Start extends Activity implements View.OnClickListener
{

    static boolean launched;
    /**
     * The latest Start created, set in onCreate and never cleared; null before the first one.
     */
    private static Start instance;

    static Start getInstance()
    {
        return instance;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppUtils.setContext(this);
        instance = this;
        // Static, so it stays true for the rest of the process once any Start has been created.
        launched = true;
        setContentView(R.layout.start);
        findViewById(R.id.set_wallpaper).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        ((ViewGroup)findViewById(R.id.ad)).addView(new BannerView(this, AdIds.aID, AdIds.bID));
        // Settings asks for the check with the extra "checkupdate": the notice then shows even for a
        // version seen before.
        final int asked = getIntent().getBooleanExtra("checkupdate", false) ? 1 : 0;
        new Thread(new Runnable() {
            public void run()
            {
                // Runs on its own thread because checkUpdate does network I/O, which Android does
                // not allow on the UI thread.
                checkUpdate(asked);
            }
        }).start();
    }

    /**
     * Reads version, message and the two buttons from the update address and hands them to
     * ActionParser on the UI thread. An address that does not answer changes nothing.
     */
    private void checkUpdate(final int asked)
    {
        String url = AppUtils.readPref("update_url");
        // A stored update_url overrides the built-in address.
        if(url == null)
            url = getString(R.string.update_url);
        try
        {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // The answer is read line by line: the version as an integer, then the message and the
            // two button texts. A missing or non-numeric first line throws and is dropped by the
            // catch; missing later lines stay null.
            final int version = Integer.parseInt(reader.readLine().trim());
            final String message = reader.readLine();
            final String button1 = reader.readLine();
            final String button2 = reader.readLine();
            reader.close();
            // The dialog must be made on the UI thread, so the parsed values are handed over with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run()
                {
                    new ActionParser().notifyUpdate(message, button1, button2, version, asked);
                }
            });
        }
        catch(Exception exception) { }
    }

    /**
     * A button with a label launches its action, or closes the dialog when it has none.
     */
    final void showUpdateDialog(String message, String label1, String action1, String label2, String action2)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        // A null label leaves that button out; with both null the dialog shows only the message.
        if(label1 != null)
            builder.setPositiveButton(label1, buttonListener(action1));
        if(label2 != null)
            builder.setNegativeButton(label2, buttonListener(action2));
        builder.show();
    }

    private DialogInterface.OnClickListener buttonListener(final String action)
    {
        // A button without an action gets DismissDialogClickListener instead of launching
        // anything.
        if(action == null)
            return new DismissDialogClickListener();
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i)
            {
                ActionParser.launch(Start.this, action);
            }
        };
    }

    public void onClick(View view)
    {
        if(view.getId() == R.id.set_wallpaper)
        {
            // Opens the system's live wallpaper preview with LiveService preselected, where the
            // user confirms it.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveService.class));
            startActivity(intent);
        } else
        {
            // The only other view with this listener is the settings button.
            startActivity(new Intent(this, Settings.class));
        }
    }

    public void onBackPressed()
    {
        // Back asks first instead of finishing at once.
        new ExitDialog(this).show();
    }
}
