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

    public final void notifyUpdate(String message, String button1, String button2, int version, int asked)
    {
        try
        {
            // If the stored value is missing or not a number, lastVersion keeps its earlier value,
            // which is 0 on first use.
            lastVersion = Integer.parseInt(AppUtils.readPref(WallpaperConfig.versionKey));
        }
        catch(Exception exception) { }
        // asked == 1 always shows the dialog. Otherwise it appears only when version differs from
        // the stored one. version is stored either way.
        if(asked == 1 || version != lastVersion)
        {
            String action1 = secondPart(button1);
            String action2 = secondPart(button2);
            String label1 = firstPart(button1);
            String label2 = firstPart(button2);
            Start.getInstance().showUpdateDialog(message, label1, action1, label2, action2);
        }
        lastVersion = version;

        AppUtils.writePref(WallpaperConfig.versionKey, String.valueOf(lastVersion));
    }
}
