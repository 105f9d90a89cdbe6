package com.lanvarel.green.spring;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ActionParser
{

    private int lastVersion;

    // Part before the first ';', or null for an empty value
    private static String firstPart(String s)
    {
        if(s == null || s.length() == 0)
        {
            s = null;
        } else
        {
            int i = s.indexOf(";");
            // Requires i > 0, so a leading ';' returns the whole string: ";b" stays ";b".
            if(i > 0)
                return s.substring(0, i);
        }
        return s;
    }

    // Part between the first and second ';', if there is one
    private static String secondPart(String s)
    {
        if(s != null && s.length() != 0)
        {
            // split drops trailing empty parts, so "a;" has no second part and returns null.
            String as[] = s.split(";");
            if(as.length >= 2)
                return as[1];
        }
        return null;
    }

    // 'i' starts an intent action, 'w' opens a web address
    public static void launch(Context context, String s)
    {
        // s needs at least one character, because substring(1) and charAt(0) throw on an empty
        // string. For example, "ifoo" starts the action foo.
        String s1 = s.substring(1);
        switch(s.charAt(0))
        {
        case 'i':
            try
            {
                Intent intent = new Intent(s1);
                context.startActivity(intent);
            }
            catch(Exception exception) { }
            break;

        case 'w':
            try
            {
                Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(s1));
                context.startActivity(intent1);
            }
            catch(Exception exception1) { }
            break;

        default:
            break;
        }
    }

    public final void notifyUpdate(String s, String s1, String s2, int i, int j)
    {
        try
        {
            // If the stored value is missing or not a number, lastVersion keeps its earlier value,
            // which is 0 on first use.
            lastVersion = Integer.parseInt(AppUtils.readPref(WallpaperConfig.versionKey));
        }
        catch(Exception exception) { }
        // j == 1 always shows the dialog. Otherwise it appears only when version i differs from
        // the stored one. i is stored either way.
        if(j == 1 || i != lastVersion)
        {
            String s3 = secondPart(s1);
            String s4 = secondPart(s2);
            String s5 = firstPart(s1);
            String s6 = firstPart(s2);
            Start.getInstance().showUpdateDialog(s, s5, s3, s6, s4);
        }
        lastVersion = i;
        AppUtils.writePref(WallpaperConfig.versionKey, String.valueOf(lastVersion));
    }
}
