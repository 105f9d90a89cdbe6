/*
 * Confirmation that Start shows instead of closing on back. The constructor sets the message and
 * both buttons from string resources, so callers only call show().
 */
package com.lanvarel.green.spring;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks whether to exit. Yes finishes the activity; no just closes the dialog.
 */
final class ExitDialog extends AlertDialog
{

    ExitDialog(Activity activity)
    {
        super(activity);
        setMessage(activity.getString(R.string.exit_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.yes), new FinishActivityListener(this, activity));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.no), new NoOpDialogListener());
    }
}
