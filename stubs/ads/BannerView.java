package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view, which can't be had here: a plain grey strip with the
 * word "Ad". It keeps the app id and banner id it is made with, and fetches nothing.
 */
public class BannerView extends TextView
{

    final String appId;
    final String bannerId;

    public BannerView(Context context, String appId, String bannerId)
    {
        super(context);
        this.appId = appId;
        this.bannerId = bannerId;
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        setHeight((int)(50 * context.getResources().getDisplayMetrics().density));
    }
}
