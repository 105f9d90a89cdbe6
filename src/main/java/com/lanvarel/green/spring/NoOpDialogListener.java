/*
 * Button listener whose onClick does nothing with the dialog or the button pressed.
 */
package com.lanvarel.green.spring;

import android.content.DialogInterface;

final class NoOpDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    NoOpDialogListener()
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
