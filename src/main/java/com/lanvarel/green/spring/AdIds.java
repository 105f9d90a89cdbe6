/*
 * Holds identifier constants; the static initializer picks bID once, at random, from the banner
 * list when the class loads.
 */
package com.lanvarel.green.spring;

public class AdIds
{

    private static String bannerIds[] = {
        "YOUR_BANNER_ID_1", "YOUR_BANNER_ID_2", "YOUR_BANNER_ID_3", "YOUR_BANNER_ID_4", "YOUR_BANNER_ID_5", "YOUR_BANNER_ID_6", "YOUR_BANNER_ID_7", "YOUR_BANNER_ID_8", "YOUR_BANNER_ID_9"
    };
    public static final String bID;
    public static final String aID = "YOUR_APP_ID";
    public static final String eID = "YOUR_SERVICE_KEY";

    private static String randomId(String as[])
    {
        int i = as.length;
        double d = Math.random();
        // Math.random is below 1, so j stays in range: nine ids and d 0.5 give index 4.
        int j = (int)(d * (double)i);
        return as[j];
    }

    static 
    {
        bID = randomId(bannerIds);
    }
}
