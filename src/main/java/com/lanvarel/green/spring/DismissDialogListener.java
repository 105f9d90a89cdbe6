/*
 * Button listener that dismisses the dialog it is attached to and ignores which button fired.
 */
package com.lanvarel.green.spring;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissDialogListener()
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
