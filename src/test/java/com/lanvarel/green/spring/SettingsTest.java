/*
 * Robolectric tests of the settings screens and the folder picker, on emulated external storage
 * with AppUtils pointed at the test application. Entries are clicked by calling their registered
 * listeners directly, and started activities are read from the shadow of the activity that was
 * clicked. WallpaperTest.photos and choose set up the photo folders, and loadedSettings waits for
 * the background load of Settings before summaries are checked.
 */
package com.lanvarel.green.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest
{

    @Before
    public void setUp()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtils.setContext(RuntimeEnvironment.getApplication());
        // loading is static and SelectFolder sets it, so it is reset to keep one test from
        // affecting the next.
        LiveService.loading = false;
    }

    private static Intent click(PreferenceActivity activity, String key)
    {
        Preference preference = activity.findPreference(key);
        // Calls the listener directly instead of clicking a view, so no layout is needed.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // The next activity this activity started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens Settings and waits until its load task has shown the photos. */
    static Settings loadedSettings() throws InterruptedException
    {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Polls every 10 ms for up to 10 seconds: the summary stays null until the load thread
        // posts refresh, and idle runs that post on the main looper.
        for(long end = System.currentTimeMillis() + 10000L; settings.findPreference("photos").getSummary() == null && System.currentTimeMillis() < end; Thread.sleep(10L))
            shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void settingsShowsThePhotosOfTheChosenFolderOrThatNoneIsChosen() throws Exception
    {
        // No folder is chosen yet at this point, so the no-folder text shows.
        assertEquals("No photo folder chosen", loadedSettings().findPreference("photos").getSummary().toString());
        WallpaperTest.choose(WallpaperTest.photos("trip", WallpaperTest.RED, WallpaperTest.BLUE));
        assertEquals("2 photos in trip", loadedSettings().findPreference("photos").getSummary().toString());
    }

    @Test
    public void eachSettingsEntryDoesItsJob() throws Exception
    {
        WallpaperTest.choose(WallpaperTest.photos("trip", WallpaperTest.RED));
        Settings settings = loadedSettings();
        Intent intent = click(settings, "photos");
        assertEquals(SetPhoto.class.getName(), intent.getComponent().getClassName());
        // photonum is 1 because the chosen folder holds one photo.
        assertEquals(1, intent.getIntExtra("photonum", 0));
        assertEquals(Start.class.getName(), click(settings, "start").getComponent().getClassName());
        intent = click(settings, "checkupdate");
        assertEquals(Start.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("checkupdate", false));
        intent = click(settings, "feedback");
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:feedback@lanvarel.example", intent.getDataString());
        intent = click(settings, "removeads");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.lanvarel.green.spring.adfree", intent.getDataString());
        // back starts nothing; the check is that the activity finishes.
        click(settings, "back");
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theFrameColourIsPickedFromTheStoredOneAndKept() throws Exception
    {
        AppUtils.writePref("photo_frame_color", String.valueOf(0xFFFFC107));
        // Creating a config loads the stored colour into the static frameColorPref, which the
        // dialog starts from.
        new WallpaperConfig(RuntimeEnvironment.getApplication());
        SetPhoto setPhoto = Robolectric.buildActivity(SetPhoto.class).setup().get();
        click(setPhoto, "photo_frame_color");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stored colour sits at index 3 of frame_colors, so that entry is checked.
        assertEquals(3, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(4);
        // The colour at index 4 is stored as its decimal int and set on the static, and the dialog
        // has closed.
        assertEquals(String.valueOf(0xFFD32F2F), AppUtils.readPref("photo_frame_color"));
        assertEquals(0xFFD32F2F, WallpaperConfig.frameColorPref);
        assertFalse(dialog.isShowing());
        assertEquals(SelectFolder.class.getName(), click(setPhoto, "photo_folder").getComponent().getClassName());
    }

    @Test
    public void selectFolderListsThePhotoFoldersAndKeepsThePickedOne() throws Exception
    {
        // Storage holds no folders yet, so the list is empty and the toast says why.
        assertTrue(Robolectric.buildActivity(SelectFolder.class).setup().get().getListAdapter().isEmpty());
        assertEquals("No folder with photos was found", ShadowToast.getTextOfLatestToast());

        WallpaperTest.choose(WallpaperTest.photos("trip", WallpaperTest.RED, WallpaperTest.BLUE));
        File inner = WallpaperTest.photos("park/inner", WallpaperTest.RED);
        // A folder without photos must not get a row.
        new File(Environment.getExternalStorageDirectory(), "empty").mkdirs();
        SelectFolder select = Robolectric.buildActivity(SelectFolder.class).setup().get();
        // park has no photos of its own but inner below it does, so with trip there are two rows.
        assertEquals(2, select.getListAdapter().getCount());
        // Row 0 is inner, since park sorts before trip; it is not the chosen folder, so its tag is
        // hidden.
        assertEquals(View.GONE, row(select, 0).tagView.getVisibility());
        ItemViewHolder trip = row(select, 1);
        assertEquals("trip", trip.nameView.getText().toString());
        assertEquals("2 photos", trip.infoView.getText().toString());
        assertEquals(View.VISIBLE, trip.tagView.getVisibility());
        // A thumbnail was decoded from trip's first photo.
        assertTrue(trip.iconView.getDrawable() != null);

        // Picking row 0 replaces the chosen folder with inner.
        select.getListView().performItemClick(null, 0, 0L);
        assertEquals("inner", WallpaperConfig.getFolderName());
        assertEquals(inner.getPath(), WallpaperConfig.getFolderPath());
        assertTrue(LiveService.loading);
        assertTrue(select.isFinishing());
    }

    private static ItemViewHolder row(SelectFolder select, int position)
    {
        // A null convertView makes getView inflate a fresh row, whose tag is its ItemViewHolder.
        return (ItemViewHolder)select.getListAdapter().getView(position, null, select.getListView()).getTag();
    }
}
