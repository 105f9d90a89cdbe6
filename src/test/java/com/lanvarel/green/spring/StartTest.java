/*
 * Robolectric tests drive the Start activity through its buttons, its ad slot, the update notice
 * and the Back key. The update notice comes from a local HTTP server whose address is stored under
 * update_url. The notice must appear once per version, appear again when the launch intent sets
 * the checkupdate extra, and stay silent when the fetch fails. The helpers open and press both
 * idle the main looper, so work posted from the update check or from a click has run before any
 * assertion.
 */
package com.lanvarel.green.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ads.BannerView;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{

    @Test
    public void startOffersTheWallpaperPickerSettingsAndTheBanner()
    {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The static flag is expected to be true once setup has taken the activity through its
        // start.
        assertTrue(Start.launched);
        start.findViewById(R.id.set_wallpaper).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The chooser must be given a ComponentName for LiveService, built from the activity as
        // its package context.
        assertEquals(new ComponentName(start, LiveService.class), intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        start.findViewById(R.id.settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((ViewGroup)start.findViewById(R.id.ad)).getChildAt(0) instanceof BannerView);
    }

    /** Opens Start and waits until its update check has answered, or for two seconds. */
    private static Start open(boolean asked, AlertDialog before) throws InterruptedException
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Start.class).putExtra("checkupdate", asked);
        Start start = Robolectric.buildActivity(Start.class, intent).setup().get();
        // The loop compares dialogs by identity. It stops as soon as a different dialog is latest,
        // or after 2000 ms of wall time. When no new dialog comes, the old one stays latest, which
        // the update test uses to prove nothing was shown.
        for(long end = System.currentTimeMillis() + 2000L; ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end; Thread.sleep(10L))
            shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    private static void press(AlertDialog dialog, int button)
    {
        // getButton finds the button only on a dialog that has been shown. The idle afterwards
        // runs whatever the click posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewVersionShowsTheUpdateNoticeOnce() throws Exception
    {
        // Port 0 lets the system pick a free port, which getAddress reads back when update_url is
        // written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The assertions below show the second line becoming the message and the fourth the
            // negative label. They also show the positive button starting
            // android.settings.SETTINGS.
            byte body[] = "3\nVersion 3 is out\nOpen;iandroid.settings.SETTINGS\nLater\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // AppUtils needs a context before any preference is read or written.
        AppUtils.setContext(RuntimeEnvironment.getApplication());
        AppUtils.writePref("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.txt");
        Start start = open(false, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 3 is out", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.SETTINGS", shadowOf(start).getNextStartedActivity().getAction());
        // Pressing the positive button stores version "3", and that stored value is what keeps the
        // next plain launch quiet.
        assertEquals("3", AppUtils.readPref(WallpaperConfig.versionKey));

        // Without checkupdate and with "3" stored, no dialog comes: open waits its two seconds and
        // the first dialog is still the latest.
        open(false, dialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
        // With checkupdate set, the same version is shown again as a new dialog.
        open(true, dialog);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked != dialog && asked.isShowing());
        press(asked, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(asked.isShowing());

        // With the server stopped, the fetch fails, and even a checkupdate launch shows nothing.
        server.stop(0);
        open(true, asked);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == asked);
    }

    @Test
    public void backAsksWhetherToExit()
    {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());
        start.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }
}
