/*
 * Closes the update activity when the dialog's negative button is pressed, without opening
 * anything.
 */
package com.obmedor.Utility.update;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener
{
    final UpdateActivity activity;

    UpdateCancelListener(UpdateActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}
