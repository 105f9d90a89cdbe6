/*
 * Runs a live wallpaper: a handler-posted draw task calls drawFrame, which renders through the
 * service's WallpaperConfig and reposts itself at the configured frame rate while visible. Until
 * the config is ready, drawFrame shows setup or loading text, or starts a loader thread whose body
 * is this object's run, which fetches the config status. Surface, offset and visibility callbacks
 * write the static size and offset fields in WallpaperConfig that drawing reads, touch events
 * store the position that tap commands use, and the accelerometer is registered only while visible
 * and loaded, turning sharp changes into shake events.
 */
package com.lanvarel.green.spring;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.InputStream;

final class LiveWallpaperEngine extends WallpaperService.Engine implements SensorListener, GestureDetector.OnGestureListener, Runnable {
    /**
     * Set by onVisibilityChanged and cleared when the surface is destroyed or drawing stops; while
     * false, scheduleDraw only cancels and posts nothing.
     */
    boolean visible;
    Paint paint;
    int frameCount;
    final LiveService service;
    private int initialStatus;
    /**
     * Result of the config's getStatus, written by the loader thread; run acts further only when
     * it is 0.
     */
    private int status;
    private SensorManager sensorManager;
    /**
     * Latest accepted accelerometer reading on each axis.
     */
    private float accelX;
    private float accelY;
    private float accelZ;
    /**
     * Previous accepted reading, the baseline the shake test compares against.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at -1, so the first reading always passes the 100 ms gate in onSensorChanged.
     */
    private long lastSensorTime;
    /**
     * Last touch position in surface pixels, written under the surface holder lock by onTouchEvent
     * and read by onCommand for taps.
     */
    private int touchX;
    private int touchY;
    /**
     * One shared task instance, so removeCallbacks can cancel a pending draw before a new one is
     * posted.
     */
    private final Runnable drawTask;
    /**
     * Replaced by a new Thread each time a load starts, since a Thread object can be started only
     * once.
     */
    Thread loaderThread;
    long lastFrameTime;

    /**
     * service.super() is the qualified inner-class super call that binds this engine to its
     * WallpaperService. A Thread is created up front so drawFrame can call isAlive on it before
     * any load has run.
     */
    public LiveWallpaperEngine(LiveService service) {
        service.super();
        this.service = service;
        lastSensorTime = -1L;
        loaderThread = new Thread(this);
        paint = new Paint();
        lastFrameTime = -1L;
        frameCount = 0;
        drawTask = new WallpaperDrawTask(this);
    }

    /**
     * Cancels any pending draw first, so at most one draw task is queued; when not visible it only
     * cancels, which ends the draw loop.
     */
    final void scheduleDraw(long delay) {
        service.handler.removeCallbacks(drawTask);
        if (visible)
            service.handler.postDelayed(drawTask, delay);
    }

    /**
     * Takes one of five paths: draw the loaded wallpaper, call drawText with empty text when the
     * setup check fails, ask the user to press Set, start the loader thread, or show load
     * progress. Whatever the path, it reschedules itself so frames come at WallpaperConfig.fps,
     * less the time this frame took.
     */
    final void drawFrame() {
        long startTime = System.currentTimeMillis();
        if (visible) {
            if (service.config.isReady()) {
                SurfaceHolder surfaceholder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not available; then nothing
                    // is drawn and nothing is unlocked.
                    canvas = surfaceholder.lockCanvas();
                    if (canvas != null) {
                        synchronized (surfaceholder) {
                            service.config.draw(canvas);
                            // Blink the settings icon in the top right corner for a few seconds
                            if (WallpaperConfig.hintEnabled && System.currentTimeMillis() - service.lastVisibleTime < 5000L && System.currentTimeMillis() / 500L % 2L == 0L)
                                canvas.drawBitmap(service.settingsIcon, WallpaperConfig.screenWidth - service.settingsIcon.getWidth(), 100 - service.settingsIcon.getHeight(), null);
                        }
                    }
                } finally {
                    // Posting in finally releases the canvas even if drawing throws, which keeps
                    // the surface from staying locked.
                    if (canvas != null)
                        surfaceholder.unlockCanvasAndPost(canvas);
                }
            } else if (!AppUtils.checkSetup(false)) {
                AppUtils.drawText(service.getApplicationContext(), paint, getSurfaceHolder(), "");
            } else if (WallpaperConfig.needsSetup()) {
                SurfaceHolder surfaceholder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = surfaceholder.lockCanvas();
                    if (canvas != null) {
                        synchronized (surfaceholder) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(3F);
                            paint.setColor(Color.WHITE);
                            paint.setTextSize(25F);
                            paint.setAntiAlias(true);
                            // Text starts a third of the way down: screenHeight 900 puts the first
                            // line at y 300.
                            int i = WallpaperConfig.screenHeight / 3;
                            paint.getFontMetrics();
                            // StaticLayout wraps the message to the screen width and centres each
                            // line.
                            StaticLayout staticlayout = new StaticLayout(service.getString(R.string.pressset), new TextPaint(paint), WallpaperConfig.screenWidth, Layout.Alignment.ALIGN_CENTER, 1.2F, 1.2F, true);
                            // save and restore undo the translate, so later drawing on this canvas
                            // is not shifted.
                            canvas.save();
                            canvas.translate(0.0F, i);
                            staticlayout.draw(canvas);
                            canvas.restore();
                        }
                    }
                } finally {
                    if (canvas != null)
                        surfaceholder.unlockCanvasAndPost(canvas);
                }
            } else if (!service.config.isRendering() && !loaderThread.isAlive()) {
                // Reached only when the config is not rendering and no loader thread is alive, so
                // frames drawn during a load start no second thread.
                LiveService.loading = true;
                loaderThread = new Thread(this);
                loaderThread.start();
                LiveService.loading = false;
            } else {
                // While loading, each frame shows the loadlwp string followed by
                // WallpaperConfig.loadProgress and a percent sign.
                AppUtils.drawText(service.getApplicationContext(), paint, getSurfaceHolder(), service.getString(R.string.loadlwp) + WallpaperConfig.loadProgress + "%");
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Frame budget in ms: fps 25 gives 40; a frame that took 15 ms waits 25, one that took 50
        // ms waits 0 because negative delays are clamped. fps must be above zero, as integer
        // division by 0 throws.
        long delay = 1000 / WallpaperConfig.fps - elapsed;
        scheduleDraw(delay < 0L ? 0L : delay);
    }

    /**
     * Registers only while sensorManager is null, the config is ready and it has at least one
     * image. If registerListener fails the listener is unregistered, but sensorManager stays set,
     * so later calls do not try again.
     */
    private void registerSensor() {
        if (sensorManager == null && service.config.isReady())
            if (service.config.getImageCount() > 0) {
                sensorManager = (SensorManager) service.config.getContext().getSystemService(Context.SENSOR_SERVICE);
                if (!sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME))
                    sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            }
    }

    /**
     * Clearing sensorManager lets registerSensor register again on the next show.
     */
    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            sensorManager = null;
        }
    }

    /**
     * Cancels the pending draw and marks the engine hidden before releasing the config; with
     * visible false, a draw already in progress will not post another.
     */
    public final void stopDrawing() {
        service.handler.removeCallbacks(drawTask);
        visible = false;
        if (service.config != null)
            service.config.release();
    }

    public final void onAccuracyChanged(int i1, int j1) {
    }

    /**
     * Handles commands only once the config is ready. A drop goes to the config with its
     * coordinates. A tap ignores x and y and uses the position saved by onTouchEvent: within 64 px
     * of the right edge and above y 100, with the hint on, it opens Settings near where the icon
     * blinks; elsewhere it goes to the config. Returns null, so no result is sent back.
     */
    public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        if (service.config.isReady()) {
            if (WallpaperManager.COMMAND_DROP.equals(action))
                service.config.onDrop(x, y);
            else
            if (WallpaperManager.COMMAND_TAP.equals(action))
                if (WallpaperConfig.hintEnabled && touchX > WallpaperConfig.screenWidth - 64 && touchY < 100) {
                    Intent intent = new Intent(service, Settings.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required to start an activity from a service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    service.startActivity(intent);
                } else {
                    service.config.onTap(touchX, touchY);
                }
        }
        return null;
    }

    public final boolean onDown(MotionEvent motionevent) {
        return false;
    }

    /**
     * Records in the service whether this engine is a preview, then decodes settings.png from
     * assets as the icon drawFrame blinks; a failed load is ignored and settingsIcon keeps its
     * previous value.
     */
    public final void onCreate(SurfaceHolder surfaceholder) {
        super.onCreate(surfaceholder);
        setTouchEventsEnabled(true);
        service.preview = isPreview();
        initialStatus = -10;
        AssetManager assets = service.getAssets();
        InputStream instream = null;
        try {
            instream = assets.open("settings.png");
            service.settingsIcon = BitmapFactory.decodeStream(instream);
        } catch (Exception exception) {
        } finally {
            try {
                // If open failed, instream is still null and close throws, which this inner catch
                // swallows.
                instream.close();
            } catch (Exception exception) {
            }
        }
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f1, float f2) {
        return false;
    }

    public final void onDesiredSizeChanged(int i1, int j1) {
        super.onDesiredSizeChanged(i1, j1);
    }

    /**
     * Stops the draw loop and releases the accelerometer when the engine goes away.
     */
    public final void onDestroy() {
        super.onDestroy();
        service.handler.removeCallbacks(drawTask);
        unregisterSensor();
    }

    public final void onLongPress(MotionEvent motionevent) {
    }

    public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
        // Offsets are recomputed only when the last size differs from the screen size. A wider
        // screen centres the content. A narrower one shifts it by xOffset: lastWidth 960, width
        // 480 and xOffset 0.5 give offsetX -240.
        if (WallpaperConfig.lastWidth != WallpaperConfig.screenWidth || WallpaperConfig.lastHeight != WallpaperConfig.screenHeight) {
            if (WallpaperConfig.screenWidth >= WallpaperConfig.lastWidth)
                WallpaperConfig.offsetX = (WallpaperConfig.screenWidth - WallpaperConfig.lastWidth) / 2;
            else
                WallpaperConfig.offsetX = (int)((WallpaperConfig.lastWidth - WallpaperConfig.screenWidth) * xOffset * -1D);
            if (WallpaperConfig.screenHeight >= WallpaperConfig.lastHeight) {
                WallpaperConfig.offsetY = (WallpaperConfig.screenHeight - WallpaperConfig.lastHeight) / 2;
            } else {
                int l1 = (WallpaperConfig.lastHeight - WallpaperConfig.screenHeight) / 2;
                // A shorter screen moves content up by half the overflow plus offsetScale times
                // that half: lastHeight 1000, height 800 and offsetScale 1 give l1 100 and offsetY
                // -200.
                WallpaperConfig.offsetY = (0 - l1) - l1 * WallpaperConfig.offsetScale;
            }
            WallpaperConfig.xOffset = xOffset;
            WallpaperConfig.yOffset = yOffset;
        }
        // Parallax is the offset divided by its step, times the screen size, negated. xOffset 0.5,
        // xStep 0.25 and width 480 give -960.
        WallpaperConfig.parallaxX = (int)((xOffset / xStep) * WallpaperConfig.screenWidth) * -1;
        WallpaperConfig.parallaxY = (int)((yOffset / yStep) * WallpaperConfig.screenHeight) * -1;
        // Redraws at once so the new parallax shows while the user swipes between pages.
        scheduleDraw(0L);
    }

    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f1, float f2) {
        return false;
    }

    /**
     * Accelerometer readings are handled at most once per 100 ms. gap is the time in ms since the
     * last accepted reading.
     */
    public final void onSensorChanged(int sensor, float values[]) {
        if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
            long now = System.currentTimeMillis();
            if (now - lastSensorTime > 100L) {
                // On the first reading lastSensorTime is -1, so gap is about the current time and
                // no shake fires. The test compares the sum of the three axes with the previous
                // sum: a change of 6 over a 120 ms gap gives 6 / 120 * 10000 = 500, not above 500,
                // so no shake.
                long gap = now - lastSensorTime;
                lastSensorTime = now;
                accelX = values[0];
                accelY = values[1];
                accelZ = values[2];
                // A fast change of acceleration counts as a shake
                if (Math.abs(((accelX + accelY + accelZ) - lastX) - lastY - lastZ) / gap * 10000F > 500F)

                    service.config.onShake();
                // Only the axis sum is compared, so one axis rising by as much as another falls is
                // not counted as a shake.
                lastX = accelX;
                lastY = accelY;
                lastZ = accelZ;
            }
        }
    }

    public final void onShowPress(MotionEvent motionevent) {
    }

    public final boolean onSingleTapUp(MotionEvent motionevent) {
        return false;
    }

    public final void onSurfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceholder, format, width, height);
        // sameSize must be read before screenWidth and screenHeight are overwritten below. It
        // compares the last size with the previous screen size.
        boolean sameSize = WallpaperConfig.lastWidth == WallpaperConfig.screenWidth && WallpaperConfig.lastHeight == WallpaperConfig.screenHeight;
        WallpaperConfig.screenWidth = width;
        WallpaperConfig.screenHeight = height;
        // Offsets are zeroed for the new size and recomputed below only for a ready, non-preview
        // config whose last size differs.
        WallpaperConfig.offsetX = 0;
        WallpaperConfig.offsetY = 0;
        if (!isPreview()) {
            if (service.config.isReady()) {
                // With an unchanged size the config is released now if visible; otherwise loading
                // is flagged, and onVisibilityChanged releases it when the wallpaper is next
                // shown.
                if (sameSize) {

                    if (visible)
                        service.config.release();
                    else
                        LiveService.loading = true;
                } else {
                    // Same vertical rule as onOffsetsChanged; offsetX stays 0 here.
                    if (WallpaperConfig.screenHeight >= WallpaperConfig.lastHeight) {
                        WallpaperConfig.offsetY = (WallpaperConfig.screenHeight - WallpaperConfig.lastHeight) / 2;
                    } else {
                        int l1 = (WallpaperConfig.lastHeight - WallpaperConfig.screenHeight) / 2;
                        WallpaperConfig.offsetY = (0 - l1) - l1 * WallpaperConfig.offsetScale;
                    }
                }
            }
        }
        scheduleDraw(0L);
    }

    public final void onSurfaceCreated(SurfaceHolder surfaceholder) {
        super.onSurfaceCreated(surfaceholder);
    }

    /**
     * Stops the draw loop; visible false keeps scheduleDraw from posting again until the engine is
     * shown.
     */
    public final void onSurfaceDestroyed(SurfaceHolder surfaceholder) {
        super.onSurfaceDestroyed(surfaceholder);
        visible = false;
        service.handler.removeCallbacks(drawTask);
    }

    /**
     * Only records the touch position, under the same surface holder lock drawFrame holds while
     * drawing.
     */
    public final void onTouchEvent(MotionEvent motionevent) {
        SurfaceHolder surfaceholder = getSurfaceHolder();
        synchronized (surfaceholder) {
            touchX = (int)motionevent.getX();
            touchY = (int)motionevent.getY();
        }

        try
        {
            // Blocks the event thread 16 ms after each touch event, spacing event handling to
            // roughly one per 60 fps frame.
            Thread.sleep(16L);
        }
        catch(Exception exception) { }
    }

    /**
     * On show it resets frame counters, restarts the settings-icon hint timer, releases the config
     * if loading was flagged and restarts drawing; on hide it cancels the pending draw. Outside
     * preview it also saves and resets the current wallpaper's time once getLastTime passes 21600,
     * and ties the sensor to visibility.
     */
    public final void onVisibilityChanged(boolean shown) {
        visible = shown;
        if (shown) {
            lastFrameTime = -1L;
            frameCount = 0;
            service.lastVisibleTime = System.currentTimeMillis();
            if (isPreview()) {
                // In preview, when setup is needed, Start is opened and the method returns early,
                // so drawing is not scheduled and setVisible is not called.
                if (AppUtils.checkSetup(true) && WallpaperConfig.needsSetup()) {
                    Intent intent = new Intent(service, Start.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                    service.startActivity(intent);
                    return;
                }
            }
            Start.launched = false;
            if (LiveService.loading) {
                if (service.config != null)
                    service.config.release();
                LiveService.loading = false;
            }
            scheduleDraw(0L);
        } else {
            service.handler.removeCallbacks(drawTask);
        }
        if (!isPreview()) {
            long elapsed = service.config.getLastTime();
            if (elapsed > 21600L) {
                AppUtils.saveElapsed(service.config.getLastWallpaper(), elapsed);
                service.config.resetLastTime();
            }
            if (visible)
                registerSensor();
            else
                unregisterSensor();
        }
        // Runs on both show and hide, outside preview and in preview when no setup was needed.
        service.config.setVisible(shown);
    }

    /**
     * Loader thread body. The wallpaper name and time are read before getStatus. On status 0 the
     * sensor is registered while visible, and the old time is saved if the wallpaper has changed.
     */
    public final void run() {
        // Read before getStatus so the values from before it can be compared with those after it.
        String lastWallpaper = service.config.getLastWallpaper();
        long lastTime = service.config.getLastTime();
        status = service.config.getStatus();
        // Restarts the hint timer, so the settings icon blinks for 5 seconds after a load.
        service.lastVisibleTime = System.currentTimeMillis();
        if (!isPreview() && status == 0) {
            if (visible)
                registerSensor();
            // lastWallpaper is null when none was set before, and then no time is saved; equals is
            // called on the newly read name, which must not be null here.
            if (!service.config.getLastWallpaper().equals(lastWallpaper) && lastWallpaper != null)
                AppUtils.saveElapsed(lastWallpaper, lastTime);

        }
    }
}
