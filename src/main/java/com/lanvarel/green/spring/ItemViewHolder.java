/*
 * Plain holder for one row's text, image and rating views; its public fields are filled and read
 * directly by the code that builds the row.
 */
package com.lanvarel.green.spring;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public final class ItemViewHolder
{

    public TextView authorView;
    public TextView dateView;
    public TextView descView;
    public ImageView iconView;
    public TextView infoView;
    public TextView nameView;
    public RatingBar ratingBar;
    public TextView sizeView;
    public TextView tagView;

    public ItemViewHolder()
    {
    }
}
