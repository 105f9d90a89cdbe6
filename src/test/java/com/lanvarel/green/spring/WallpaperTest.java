/*
 * Tests check the wallpaper engine through WallpaperHost, using native graphics so that drawn
 * pixels can be compared exactly. Each test writes solid-colour photos to emulated external
 * storage and stores their folder in preferences. It then shows the engine, advances frames and
 * reads the host bitmap at chosen points. Static fields of LiveService and WallpaperConfig keep
 * their values from one test to the next, so setUp puts them back before each test.
 */
package com.lanvarel.green.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{

    static final int RED = 0xFFFF0000;
    static final int BLUE = 0xFF0000FF;
    /**
     * This is the colour the tests expect beside the framed photo: at x=10 on row 400, and at the
     * settings icon while it is not lit.
     */
    static final int SCENE = 0xFF00FF7F;

    @Before
    public void setUp()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtils.setContext(RuntimeEnvironment.getApplication());
        LiveService.loading = false;
        WallpaperConfig.lastWidth = WallpaperConfig.lastHeight = 0;
        WallpaperConfig.parallaxX = WallpaperConfig.parallaxY = 0;
        // A white frame lets frame pixels be compared with Color.WHITE.
        WallpaperConfig.frameColorPref = Color.WHITE;
    }

    /** A folder of 200 x 300 photos, one of each colour, under external storage. */
    static File photos(String path, int... colors) throws Exception
    {
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        folder.mkdirs();
        for(int i = 0; i < colors.length; i++)
        {
            Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try(FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png")))
            {
                // PNG is lossless and ignores the quality argument, so decoded pixels equal the
                // colour written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return folder;
    }

    static void choose(File folder)
    {
        // The folder name reappears in the elapsed_ preference key, for example elapsed_trip.
        AppUtils.writePref("folder_name", folder.getName());
        AppUtils.writePref("folder_path", folder.getPath());
    }

    private WallpaperHost loaded() throws Exception
    {
        WallpaperHost host = new WallpaperHost(false, 480, 800);
        choose(photos("trip", RED, BLUE));
        host.showLoaded();
        return host;
    }

    private static boolean hasWhite(Bitmap bitmap, int top, int bottom)
    {
        // Rows run from top up to but not including bottom, across the full width. The scan
        // returns at the first pure white pixel, which is how drawn text is detected.
        for(int y = top; y < bottom; y++)
            for(int x = 0; x < bitmap.getWidth(); x++)
                if(bitmap.getPixel(x, y) == Color.WHITE)
                    return true;
        return false;
    }

    private static void tap(WallpaperHost host, String command, int x, int y)
    {
        // A down event at the same point precedes the command, and one frame then draws the
        // outcome.
        host.engine.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        host.engine.onCommand(command, x, y, 0, null, false);
        host.frame();
    }

    @Test
    public void drawsTheLoadingTextThenThePhotosInTheirFrames() throws Exception
    {
        WallpaperHost host = new WallpaperHost(false, 480, 800);
        choose(photos("trip", RED, BLUE));
        // Inside this lock the loader is still alive, so the frames show only the loading screen:
        // black at (5,5) and white text somewhere in rows 370 to 409.
        synchronized(host.service.config)
        {
            host.engine.onVisibilityChanged(true);
            host.frame();
            assertTrue(host.engine.loaderThread.isAlive());
            host.frame();
            assertEquals(Color.BLACK, host.bitmap.getPixel(5, 5));
            assertTrue(hasWhite(host.bitmap, 370, 410));
        }
        host.engine.loaderThread.join();
        host.frame();
        // On a 480 x 800 surface, the first photo, red, fills the centre. x=44 lies on the frame
        // and x=10 is outside it.
        assertEquals(RED, host.bitmap.getPixel(240, 400));
        assertEquals(Color.WHITE, host.bitmap.getPixel(44, 400));
        assertEquals(SCENE, host.bitmap.getPixel(10, 400));

        // A new frame colour shows on the next frame, without any reload.
        WallpaperConfig.frameColorPref = 0xFFD32F2F;
        host.frame();
        assertEquals(0xFFD32F2F, host.bitmap.getPixel(44, 400));
    }

    @Test
    public void withoutAFolderAsksForSetupAndWithoutStorageDrawsBlank() throws Exception
    {
        WallpaperHost host = new WallpaperHost(false, 480, 800);
        host.engine.onVisibilityChanged(true);
        host.frame();
        // With no folder chosen, white prompt text is drawn in rows 266 to 399.
        assertTrue(hasWhite(host.bitmap, 266, 400));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.frame();
        // Once storage is removed, the next frame has no white pixel anywhere.
        assertFalse(hasWhite(host.bitmap, 0, 800));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A preview host with no folder starts the Start activity from the service as soon as it
        // becomes visible.
        WallpaperHost preview = new WallpaperHost(true, 480, 800);
        preview.engine.onVisibilityChanged(true);
        Intent intent = shadowOf(preview.service).getNextStartedActivity();
        assertEquals(Start.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theSettingsIconBlinksAndATapThereOpensSettings() throws Exception
    {
        WallpaperHost host = loaded();
        boolean blinked = false;
        // The icon is lit only on some frames, so frames run until pixel (456,76) leaves SCENE or
        // 1.5 s of wall time pass.
        for(long end = System.currentTimeMillis() + 1500L; !blinked && System.currentTimeMillis() < end;)
        {
            host.frame();
            blinked = host.bitmap.getPixel(456, 76) != SCENE;
        }
        assertTrue(blinked);

        tap(host, "android.wallpaper.tap", 470, 50);
        Intent intent = shadowOf(host.service).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aTapOrDropOnThePhotoShowsTheNextOneAndBesideItNothing() throws Exception
    {
        WallpaperHost host = loaded();
        // With two photos, a tap on the photo moves red to blue, and a tap at x=20 beside it
        // changes nothing. A drop on the photo wraps back to red, and no activity is started.
        tap(host, "android.wallpaper.tap", 240, 400);
        assertEquals(BLUE, host.bitmap.getPixel(240, 400));
        tap(host, "android.wallpaper.tap", 20, 400);
        assertEquals(BLUE, host.bitmap.getPixel(240, 400));
        tap(host, "android.home.drop", 240, 400);
        assertEquals(RED, host.bitmap.getPixel(240, 400));
        assertNull(shadowOf(host.service).getNextStartedActivity());
    }

    @Test
    public void aFastShakeChangesThePhotoAndTheSensorListensOnlyWhileShown() throws Exception
    {
        SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService("sensor");
        // The shadow manager needs an accelerometer, or there would be nothing to register a
        // listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WallpaperHost host = loaded();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // The readings are 150 ms of real time apart. A change of 1 on one axis leaves red, while
        // a jump of 100 on every axis moves to blue.
        host.engine.onSensorChanged(2, new float[] {0F, 0F, 0F});
        Thread.sleep(150L);
        host.engine.onSensorChanged(2, new float[] {0F, 0F, 1F});
        host.frame();
        assertEquals(RED, host.bitmap.getPixel(240, 400));
        Thread.sleep(150L);
        host.engine.onSensorChanged(2, new float[] {100F, 100F, 100F});
        host.frame();
        assertEquals(BLUE, host.bitmap.getPixel(240, 400));

        host.engine.onVisibilityChanged(false);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // The engine becomes visible and then hidden while the loader is still held back. After
        // the loader ends, no listener may remain.
        LiveService.loading = true;
        synchronized(host.service.config)
        {
            host.engine.onVisibilityChanged(true);
            host.frame();
            host.engine.onVisibilityChanged(false);
        }
        host.engine.loaderThread.join();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void scrollingMovesThePhotosAndANewSizeLoadsAgain() throws Exception
    {
        WallpaperHost host = loaded();
        // At xOffset 0.125 with xOffsetStep 0.25 the photos shift sideways: red is seen at x=100
        // and blue at x=400.
        host.engine.onOffsetsChanged(0.125F, 0F, 0.25F, 0F, 0, 0);
        host.frame();
        assertEquals(RED, host.bitmap.getPixel(100, 400));
        assertEquals(BLUE, host.bitmap.getPixel(400, 400));

        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBX_8888, 400, 600);
        // A new size while visible marks the config not ready, and the next frame reloads at 400
        // wide.
        assertFalse(host.service.config.isReady());
        host.frame();
        host.engine.loaderThread.join();
        assertEquals(400, WallpaperConfig.lastWidth);

        host.engine.onVisibilityChanged(false);
        // While hidden, a size change leaves the config ready. The reload to width 480 comes only
        // when showLoaded makes the engine visible.
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBX_8888, 480, 800);
        assertTrue(host.service.config.isReady());
        host.showLoaded();
        assertEquals(480, WallpaperConfig.lastWidth);
    }

    @Test
    public void theTimeShownIsSavedPastSixHoursAndWhenTheFolderChanges() throws Exception
    {
        WallpaperHost host = loaded();
        // Seven hours is 25200 s, past six hours, so hiding stores the elapsed time.
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        host.engine.onVisibilityChanged(false);
        assertEquals("25200", AppUtils.readPref("elapsed_trip"));

        host.engine.onVisibilityChanged(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        host.engine.onVisibilityChanged(false);
        // Another 100 s stays under the limit, so hiding does not save it.
        assertEquals("25200", AppUtils.readPref("elapsed_trip"));
        choose(photos("park", BLUE));
        LiveService.loading = true;
        host.showLoaded();
        // Changing the folder saves 25200 + 100 = 25300 for trip, and the park photo, blue, is
        // drawn.
        assertEquals("25300", AppUtils.readPref("elapsed_trip"));
        assertEquals(BLUE, host.bitmap.getPixel(240, 400));
    }

    @Test
    public void theServiceReportsItsInstallAndUninstall() throws Exception
    {
        WallpaperHost host = new WallpaperHost(false, 480, 800);
        String id = android.provider.Settings.Secure.getString(host.service.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Messages reach the log only when StatsReporter flushes, so the log is polled for up to
        // 15 s. The install report comes from creating the host, and the uninstall report from
        // onDestroy.
        waitForLog("LWP_USAGE INSTALL " + id + " 0");
        host.service.onDestroy();
        waitForLog("LWP_USAGE UNINSTALL " + id + " 0");
    }

    private static void waitForLog(String message) throws InterruptedException
    {
        for(long end = System.currentTimeMillis() + 15000L; System.currentTimeMillis() < end; Thread.sleep(20L))
            for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsReporter"))
                if(item.msg.equals(message))
                    return;
        throw new AssertionError("not logged: " + message);
    }
}
