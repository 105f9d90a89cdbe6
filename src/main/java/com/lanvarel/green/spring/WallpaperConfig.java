/*
 * Holds and draws the photo scene of the live wallpaper. getStatus loads the images of the chosen
 * folder once, scaled to about the screen size, and publishes them as a whole array; draw, onTap
 * and onShake work on whatever array is published, and release empties it so the next getStatus
 * loads again. Screen size, shifts and frame colour are static fields set from outside and read by
 * draw and photoRect. setVisible, getLastTime and resetLastTime keep a running count of time shown
 * under the object's lock.
 */
package com.lanvarel.green.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The scene: the photos of the chosen folder in spring green, one photo on each home page, each in
 * a frame of frameColorPref. It also counts the seconds it is shown.
 */
final class WallpaperConfig
{

    /**
     * 0 until set from outside; while it is 0, draw and onTap do nothing and getStatus falls back
     * to the display metrics.
     */
    static int screenWidth;
    static int screenHeight;
    static int lastWidth;
    static int lastHeight;
    /**
     * Pixel shifts that photoRect adds to every page and photo position.
     */
    static int offsetX;
    static int offsetY;
    static int offsetScale = 0;
    static float xOffset;
    static float yOffset;
    static int parallaxX;
    static int parallaxY;
    /**
     * 0 to 100 while getStatus loads; volatile so threads other than the loading one see the
     * current value.
     */
    static volatile int loadProgress;
    static int fps = 25;
    static boolean hintEnabled = true;
    /**
     * Static, so a colour set by SetPhoto reaches every config without a reload.
     */
    static int frameColorPref = Color.WHITE;
    static final String versionKey = "update_version";

    private static final int SCENE_COLOR = 0xFF00FF7F;
    private static final int FRAME_WIDTH = 8;
    private static final FileFilter IMAGES = new FileFilter() {
        public boolean accept(File file)
        {
            // The extension check ignores case, so PHOTO.JPG counts; a folder never does.
            String name = file.getName().toLowerCase();
            return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
        }
    };

    private final Context context;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect rect = new Rect();
    /**
     * Replaced as a whole, never changed in place; readers copy the reference once, so a swap
     * during a frame can't change the array they index.
     */
    private volatile Bitmap photos[] = new Bitmap[0];
    private volatile boolean rendering;
    private volatile boolean ready;
    private int status;
    private int photoNum;
    /**
     * Index of the photo on page 0; page p shows current + p, wrapped to the array length.
     */
    private int current;
    private String lastWallpaper;
    private long shownTime;
    /**
     * -1 while hidden; otherwise the elapsedRealtime at which the wallpaper became visible.
     */
    private long visibleSince = -1L;

    WallpaperConfig(Context context)
    {
        this.context = context;
        String color = AppUtils.readPref("photo_frame_color");
        // Stored by SetPhoto.colorChanged as a decimal int string; when absent, the white default
        // stays.
        if(color != null)
            frameColorPref = Integer.parseInt(color);
    }

    static String getFolderName()
    {
        return AppUtils.readPref("folder_name");
    }

    static String getFolderPath()
    {
        return AppUtils.readPref("folder_path");
    }

    static boolean needsSetup()
    {
        // True until a folder has been picked in SelectFolder.
        return getFolderPath() == null;
    }

    /**
     * The image files of a folder, sorted by name. A folder that can't be read has none.
     */
    static File[] listImages(File folder)
    {
        File files[] = folder.listFiles(IMAGES);
        // listFiles returns null when the folder can't be read or isn't a folder.
        if(files == null)
            return new File[0];
        Arrays.sort(files);
        return files;
    }

    /**
     * Decodes a photo halved as often as it still covers width x height. Null if it can't be read.
     */
    static Bitmap decode(File file, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // For a 4000 x 3000 photo and a 480 x 800 screen, halving once gives 2000 x 1500, which
        // still covers; halving again gives 1000 x 750, too short, so inSampleSize stays 2.
        while(options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        // The first decode only read the size; this one decodes the pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Loads the photos of the chosen folder once until release. 0 when at least one photo loaded,
     * -1 otherwise; either way the config is ready afterwards.
     */
    int getStatus()
    {
        if(ready)
            return status;
        // Set before the slow part, so isRendering reports true while images decode.
        rendering = true;
        loadProgress = 0;
        // Before the screen size has been set, the display size is used.
        int width = screenWidth > 0 ? screenWidth : context.getResources().getDisplayMetrics().widthPixels;
        int height = screenHeight > 0 ? screenHeight : context.getResources().getDisplayMetrics().heightPixels;
        String path = getFolderPath();
        File files[] = path == null ? new File[0] : listImages(new File(path));
        ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
        for(int i = 0; i < files.length; i++)
        {
            Bitmap bitmap = decode(files[i], width, height);
            if(bitmap != null)
                loaded.add(bitmap);
            // For 3 files progress goes 33, 66, 100; with no files it stays 0.
            loadProgress = ((i + 1) * 100) / files.length;
        }
        synchronized(this)
        {
            // The engine has saved the time of the folder shown before
            String name = getFolderName();
            // Switching folders starts the time count again; the first load, with no previous
            // name, keeps it.
            if(lastWallpaper != null && !lastWallpaper.equals(name))
                resetLastTime();
            lastWallpaper = name;
            // photoNum counts the files found, including ones that failed to decode; getImageCount
            // counts decoded photos only.
            photoNum = files.length;
            photos = loaded.toArray(new Bitmap[loaded.size()]);
            // -1 also covers an unset folder and a folder whose files all failed to decode.
            status = loaded.isEmpty() ? -1 : 0;
            // Records the screen size this load was done for.
            lastWidth = screenWidth;
            lastHeight = screenHeight;
            // ready is written after photos, so a thread that reads ready as true also sees the
            // new array.
            ready = true;
            rendering = false;
        }
        return status;
    }

    boolean isRendering()
    {
        return rendering;
    }

    boolean isReady()
    {
        return ready;
    }

    int getPhotoNum()
    {
        return photoNum;
    }

    int getImageCount()
    {
        return photos.length;
    }

    Context getContext()
    {
        return context;
    }

    /**
     * Recycles the photos. The config is no longer ready, so the next frame loads again.
     */
    synchronized void release()
    {
        Bitmap old[] = photos;
        // The empty array replaces the old one before recycling, so later draw calls find nothing
        // to draw.
        photos = new Bitmap[0];
        ready = false;
        for(int i = 0; i < old.length; i++)
            old[i].recycle();
    }

    /**
     * Fills the scene colour, then the framed photo of each home page that overlaps the screen.
     * Page p starts at p * screenWidth + parallaxX + offsetX and shows photo current + p.
     */
    void draw(Canvas canvas)
    {
        canvas.drawColor(SCENE_COLOR);
        Bitmap shown[] = photos;
        if(shown.length == 0 || screenWidth <= 0)
            return;
        // Leftmost page that reaches the screen. With screenWidth 480, parallaxX 0 and offsetX
        // -120, first is 0: page 0 starts at -120 and page 1 at 360, so both are drawn. With
        // offsetX 0, page 1 starts at 480 and the loop stops after page 0.
        int first = Math.floorDiv(-(parallaxX + offsetX), screenWidth);
        for(int page = first; page <= first + 1; page++)
        {
            if(page * screenWidth + parallaxX + offsetX >= screenWidth)
                break;
            // floorMod keeps the index in range for negative pages: with 3 photos and current 0,
            // page -1 shows photo 2.
            Bitmap bitmap = shown[Math.floorMod(current + page, shown.length)];
            photoRect(page, bitmap, rect);
            paint.setColor(frameColorPref);
            // The frame is a rectangle FRAME_WIDTH larger on each side, drawn first so the photo
            // covers its middle.
            canvas.drawRect(rect.left - FRAME_WIDTH, rect.top - FRAME_WIDTH, rect.right + FRAME_WIDTH, rect.bottom + FRAME_WIDTH, paint);
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }

    /**
     * Fits the photo inside its page, a tenth of the page width from the edges, centred.
     */
    private static void photoRect(int page, Bitmap bitmap, Rect rect)
    {
        int margin = screenWidth / 10;
        // Takes the smaller of the two fits. On 480 x 800 the margin of 48 leaves 384 x 704, so a
        // 1000 x 500 photo scales by 0.384 to 384 x 192, placed 48 in from the page's left edge
        // with its top at 304.
        float scale = Math.min((float)(screenWidth - 2 * margin) / bitmap.getWidth(), (float)(screenHeight - 2 * margin) / bitmap.getHeight());
        int width = (int)(bitmap.getWidth() * scale);
        int height = (int)(bitmap.getHeight() * scale);
        int left = page * screenWidth + parallaxX + offsetX + (screenWidth - width) / 2;
        int top = parallaxY + offsetY + (screenHeight - height) / 2;
        rect.set(left, top, left + width, top + height);
    }

    /**
     * A tap on the photo shown shows the next one; a tap beside it does nothing.
     */
    void onTap(int x, int y)
    {
        Bitmap shown[] = photos;
        if(shown.length == 0 || screenWidth <= 0)
            return;
        // Maps x back to its page with the same shifts draw uses, then tests the photo rectangle
        // of that page.
        int page = Math.floorDiv(x - parallaxX - offsetX, screenWidth);
        photoRect(page, shown[Math.floorMod(current + page, shown.length)], rect);
        // With 3 photos, current goes 0, 1, 2, 0.
        if(rect.contains(x, y))
            current = (current + 1) % shown.length;
    }

    void onDrop(int x, int y)
    {
        onTap(x, y);
    }

    /**
     * A random other photo becomes current.
     */
    void onShake()
    {
        int count = photos.length;
        // Adding 1 plus a number below count - 1 skips the current photo: with 5 photos and
        // current 2 the result is 3, 4, 0 or 1.
        if(count > 1)
            current = (current + 1 + random.nextInt(count - 1)) % count;
    }

    synchronized void setVisible(boolean flag)
    {
        long now = SystemClock.elapsedRealtime();
        // Repeated calls with the same flag change nothing, so only real changes are counted.
        if(flag && visibleSince < 0L)
        {
            visibleSince = now;
        } else
        if(!flag && visibleSince >= 0L)
        {
            // Visible from 1000 ms to 4500 ms adds 3500 ms.
            shownTime += now - visibleSince;
            visibleSince = -1L;
        }
    }

    /**
     * Seconds shown since the last reset.
     */
    synchronized long getLastTime()
    {
        long time = shownTime;
        if(visibleSince >= 0L)
            time += SystemClock.elapsedRealtime() - visibleSince;
        // Includes the stretch that is still running; whole seconds, so 3500 ms reads as 3.
        return time / 1000L;
    }

    synchronized void resetLastTime()
    {
        shownTime = 0L;
        // If visible now, counting restarts from now instead of stopping.
        if(visibleSince >= 0L)
            visibleSince = SystemClock.elapsedRealtime();
    }

    synchronized String getLastWallpaper()
    {
        return lastWallpaper;
    }
}
