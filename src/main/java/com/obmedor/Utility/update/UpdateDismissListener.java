/*
 * Finishes the update activity when the dialog is cancelled, such as by the back key, so nothing
 * stays on screen.
 */
package com.obmedor.Utility.update;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnCancelListener
{
	final UpdateActivity activity;

	UpdateDismissListener(UpdateActivity activity)
	{
	    this.activity = activity;
	}

	public void onCancel(DialogInterface dialog)
	{
	    this.activity.finish();
	}
}
