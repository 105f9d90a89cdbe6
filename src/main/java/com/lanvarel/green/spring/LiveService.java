/*
 * Live wallpaper service. onCreate sets the context for AppUtils and then builds the one
 * WallpaperConfig that its engines share, and each engine is created with the service itself. On
 * create and on destroy it starts a report task on a new thread with the device's ANDROID_ID.
 */
package com.lanvarel.green.spring;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service the system starts. Its engine draws through handler.
 */
public class LiveService extends WallpaperService
{

    static boolean loading;
    final Handler handler = new Handler(Looper.getMainLooper());
    WallpaperConfig config;
    long lastVisibleTime;
    Bitmap settingsIcon;
    boolean preview;

    public void onCreate()
    {
        super.onCreate();
        AppUtils.setContext(this);
        // Comes after setContext, because the WallpaperConfig constructor reads the stored frame
        // colour through AppUtils.
        config = new WallpaperConfig(this);
        new Thread(new InstallReportTask(deviceId())).start();
    }

    public void onDestroy()
    {
        super.onDestroy();
        new Thread(new UninstallReportTask(deviceId())).start();
    }

    public Engine onCreateEngine()
    {
        return new LiveWallpaperEngine(this);
    }

    private String deviceId()
    {
        return android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
