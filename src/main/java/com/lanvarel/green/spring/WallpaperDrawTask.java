/*
 * Handler task that draws one engine frame; drawFrame reposts this same task, which keeps the loop
 * going.
 */
package com.lanvarel.green.spring;

final class WallpaperDrawTask
    implements Runnable
{

    final LiveWallpaperEngine engine;

    WallpaperDrawTask(LiveWallpaperEngine livewallpaperengine)
    {
        engine = livewallpaperengine;
    }

    public final void run()
    {
        engine.drawFrame();
    }
}
