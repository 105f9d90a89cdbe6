/*
 * Dialog button listener that closes the whole screen: any click finishes the Activity passed in
 * with its ExitDialog, rather than only dismissing the dialog.
 */
package com.lanvarel.green.spring;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener
    implements android.content.DialogInterface.OnClickListener
{

    final ExitDialog dialog;
    private final Activity activity;

    FinishActivityListener(ExitDialog exitdialog, Activity activity)
    {
        this.dialog = exitdialog;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
