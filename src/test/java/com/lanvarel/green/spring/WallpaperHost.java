/*
 * WallpaperHost makes a LiveService engine believe it is attached by filling private
 * WallpaperService.Engine fields through reflection. It then calls onCreate and onSurfaceChanged
 * in the order the system would. The preview flag reaches the engine only through the wrapper
 * object. Every frame the engine draws lands in the single bitmap, so the host's fields let tests
 * read pixels, replace the surface size, or reach the service.
 */
package com.lanvarel.green.spring;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;

import sun.misc.Unsafe;

/**
 * Does what the system's wallpaper host does, which Robolectric lacks: attaches the engine, hands it
 * a surface that draws into a bitmap, and runs the main looper so its posted frames draw.
 */
final class WallpaperHost
{

    final LiveService service;
    final LiveWallpaperEngine engine;
    final Bitmap bitmap;
    final BaseSurfaceHolder holder;

    WallpaperHost(boolean preview, int width, int height) throws Exception
    {
        service = Robolectric.buildService(LiveService.class).create().get();
        engine = (LiveWallpaperEngine)service.onCreateEngine();
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        // allocateInstance skips every constructor, so each wrapper field keeps its default except
        // mIsPreview, which is set next. Engine code that reads any other field of the wrapper
        // would get null or zero.
        Object wrapper = ((Unsafe)theUnsafe.get(null)).allocateInstance(Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        set(wrapper.getClass(), wrapper, "mIsPreview", preview);
        set(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        holder = new BaseSurfaceHolder() {
            // Each lock wraps the same bitmap in a new Canvas, so every frame paints over the last
            // one. Posting therefore needs no work.
            public Canvas lockCanvas() { return new Canvas(bitmap); }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public void onUpdateSurface() { }
            public void onRelayoutContainer() { }
            public boolean onAllowLockCanvas() { return true; }
            public boolean isCreating() { return false; }
            public void setKeepScreenOn(boolean screenOn) { }
        };
        set(WallpaperService.Engine.class, engine, "mSurfaceHolder", holder);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the frames due within the next 40 ms. */
    void frame()
    {
        // idleFor moves the main looper's clock 40 ms ahead and runs every message due by then,
        // including frames the engine posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /** Shows the wallpaper and waits until the loader that its first frame starts has finished. */
    void showLoaded() throws InterruptedException
    {
        engine.onVisibilityChanged(true);
        frame();
        // join blocks the test thread until the background load ends. This needs the first frame
        // to have started a loader, since the field is read directly.
        engine.loaderThread.join();
        frame();
    }
}
