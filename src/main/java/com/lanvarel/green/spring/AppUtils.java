/*
 * Static helpers shared by the activities, the wallpaper service and the tests: string preferences
 * in the default SharedPreferences, a GET whose answer is thrown away, a check that storage is
 * mounted, centred text on a wallpaper surface and a running total of seconds per wallpaper. The
 * preference and toast helpers use the Context kept by setContext, so each entry point calls
 * setContext in its onCreate before it uses them.
 */
package com.lanvarel.green.spring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers. The application Context is handed over by each place the app can start from.
 */
final class AppUtils
{

    /**
     * Set by setContext; readPref, writePref and checkSetup all depend on it having been set
     * first.
     */
    private static Context context;

    static void setContext(Context c)
    {
        // The application context lives as long as the process, so holding it in a static field
        // keeps no activity alive after that activity finishes.
        context = c.getApplicationContext();
    }

    static String readPref(String key)
    {
        // Null when the key was never written; saveElapsed and the folder getters of
        // WallpaperConfig take null to mean nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    static void writePref(String key, String value)
    {
        // commit writes synchronously, so the value is stored before the caller goes on, for
        // example before SelectFolder finishes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Sends a GET and reads the answer to its end. Errors are swallowed, so callers run it off the
     * UI thread and never hear back.
     */
    static void openUrl(String url)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            // Connect and read each time out after 10 seconds, which bounds how long the calling
            // thread waits on a server that does not answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream instream = connection.getInputStream();
            byte buffer[] = new byte[1024];
            while(instream.read(buffer) >= 0) ;
            instream.close();
            connection.disconnect();
        }
        catch(Exception exception) { }
    }

    /**
     * Photos live on external storage, so nothing can be shown while it is not mounted.
     */
    static boolean checkSetup(boolean showMessage)
    {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if(!mounted && showMessage)
            Toast.makeText(context, R.string.no_storage, Toast.LENGTH_LONG).show();
        return mounted;
    }

    static void drawText(Context context, Paint paint, SurfaceHolder holder, String text)
    {
        // lockCanvas returns null while the surface can't be drawn on, and then nothing is drawn.
        Canvas canvas = holder.lockCanvas();
        if(canvas == null)
            return;
        try
        {
            canvas.drawColor(Color.BLACK);
            paint.setColor(Color.WHITE);
            paint.setTextSize(25F);
            paint.setAntiAlias(true);
            // x centres the text: on a canvas 480 wide, text 200 wide starts at 140. y is the
            // baseline, so the text sits just above the middle.
            canvas.drawText(text, (canvas.getWidth() - paint.measureText(text)) / 2F, canvas.getHeight() / 2, paint);
        }
        finally
        {
            // In finally so the canvas is posted and the surface unlocked even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Adds the seconds shown to the stored total for that wallpaper.
     */
    static void saveElapsed(String name, long seconds)
    {
        String key = "elapsed_" + name;
        String total = readPref(key);
        // A missing total counts as 0; a stored "12" plus 5 seconds stores "17".
        writePref(key, String.valueOf((total == null ? 0L : Long.parseLong(total)) + seconds));
    }
}
