/*
 * Robolectric harness that renders the app's screens to PNG files. It mounts external storage and
 * copies every entry of the folder named by the photos system property into it, then builds Start,
 * a loaded Settings, SetPhoto and SelectFolder and draws each one. Clicking the first folder row
 * stores that folder before a WallpaperHost is built at 480 x 800 and its bitmap saved as the last
 * picture.
 */
package com.lanvarel.green.spring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in Robolectric, its host here: mvn -B test -Dtest=Run -Dphotos=DIR copies the
 * folders of DIR to external storage, goes through the screens as a user would, and writes a
 * picture of each into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run
{

    @Test
    public void run() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each entry of DIR is taken as a folder, and its files are copied one level deep into a
        // folder of the same name on storage.
        for(File folder : new File(System.getProperty("photos")).listFiles())
        {
            File copy = new File(Environment.getExternalStorageDirectory(), folder.getName());
            copy.mkdirs();
            for(File photo : folder.listFiles())
                Files.copy(photo.toPath(), new File(copy, photo.getName()).toPath());
        }
        // Created up front, since save writes into it and FileOutputStream does not create
        // folders.
        new File("target/screens").mkdirs();
        shoot(Robolectric.buildActivity(Start.class).setup().get(), "start");
        shoot(SettingsTest.loadedSettings(), "settings");
        shoot(Robolectric.buildActivity(SetPhoto.class).setup().get(), "setphoto");
        SelectFolder select = Robolectric.buildActivity(SelectFolder.class).setup().get();
        shoot(select, "selectfolder");
        // Row 0 is the first folder in the walk order of SelectFolder.findFolders.
        select.getListView().performItemClick(null, 0, 0L);

        WallpaperHost host = new WallpaperHost(false, 480, 800);
        host.showLoaded();
        save(host.bitmap, "wallpaper");
    }

    private static void shoot(Activity activity, String name) throws Exception
    {
        // Runs posted main-thread work first, so the picture shows the screen after its pending
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is sized and laid out here at 480 x 800, the same size as the wallpaper
        // picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private static void save(Bitmap bitmap, String name) throws Exception
    {
        try(FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png"))
        {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
