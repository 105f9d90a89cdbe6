/*
 * Value object for one wallpaper list entry: text fields, a path, an icon bitmap, index, position
 * and count numbers, and locked, featured and free flags. Every field except icon and selected is
 * fixed at construction and exposed only through getters. The full constructor sets everything but
 * the icon; the short one takes an icon and zeroes or clears the rest. selected is public and
 * starts false.
 */
package com.lanvarel.green.spring;

import android.graphics.Bitmap;

public final class LwpItem
{

    private String author;
    private int count;
    private String description;
    public boolean selected;
    private boolean featured;
    private boolean free;
    private Bitmap icon;
    private int index;
    private boolean locked;
    private String path;
    private String subtitle;
    private String title;
    private int x;
    private int y;

    /**
     * Leaves icon null until setIcon is called, so getIcon returns null before that.
     */
    public LwpItem(String title, String author, String description, String path, int index, int x, int y, int count, String subtitle, 
            boolean locked, boolean featured, boolean free)
    {
        selected = false;
        this.title = title;
        this.author = author;
        this.description = description;
        this.path = path;
        this.index = index;
        this.x = x;
        this.y = y;
        this.count = count;
        this.subtitle = subtitle;
        this.locked = locked;
        this.featured = featured;
        this.free = free;
    }

    /**
     * For entries that already have an icon; subtitle stays null here, so getSubtitle callers must
     * allow for null.
     */
    public LwpItem(String title, String author, String description, String path, Bitmap icon)
    {
        selected = false;
        this.title = title;
        this.author = author;
        this.description = description;
        this.path = path;
        index = 0;
        x = 0;
        y = 0;
        count = 0;
        this.icon = icon;
        locked = false;

        featured = false;
        free = false;
    }

    public final String getAuthor()
    {
        return author;
    }

    public final int getCount()
    {
        return count;
    }

    public final Bitmap getIcon()
    {
        return icon;
    }

    public final int getIndex()
    {
        return index;
    }

    public final String getPath()
    {
        return path;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final String getTitle()
    {
        return title;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final boolean isFeatured()
    {
        return featured;
    }

    public final boolean isFree()
    {
        return free;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    /**
     * Lets an icon be attached after construction; the only setter, beside the public selected
     * field.
     */
    public final void setIcon(Bitmap bitmap)
    {
        icon = bitmap;
    }
}
