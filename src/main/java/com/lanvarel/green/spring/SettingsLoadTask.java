/*
 * Builds a WallpaperConfig only when Settings has none, copies photo and folder details from it
 * when its status is 0, releases it, and always posts refreshTask through runOnUiThread.
 */
package com.lanvarel.green.spring;

final class SettingsLoadTask
    implements Runnable
{

    final Settings settings;

    SettingsLoadTask(Settings settings)
    {
        this.settings = settings;
    }

    public final void run()
    {
        // Once config is set, later runs skip loading and only refresh; the released config stays
        // in the field.
        if(settings.config==null)
        {
            settings.config = new WallpaperConfig(settings);
            if(settings.config.getStatus() == 0)
            {
                settings.hasPhotos = settings.config.getImageCount() > 0;

                settings.photoNum = settings.config.getPhotoNum();
                settings.folderName = WallpaperConfig.getFolderName();
                settings.folderPath = WallpaperConfig.getFolderPath();
            }
            // Released whether or not the status was 0.
            settings.config.release();
        }
        settings.runOnUiThread(settings.refreshTask);
    }
}
