/*
 * Both ids are ignored, and the strip is fixed at 50 density-scaled pixels.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view, which can't be had here: a plain grey strip with the
 * word "Ad". It fetches nothing.
 */
public class BannerView extends TextView
{

    public BannerView(Context context, String appId, String bannerId)
    {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        setHeight((int)(50 * context.getResources().getDisplayMetrics().density));
    }
}
