/*
 * On any message, dismisses the activity's progress dialog when one is set and finishes
 * PerflockDisablerActivity; an exception while doing so is swallowed.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

class PerflockDisablerHandler extends Handler {
	 // Set reference to main class
	 final PerflockDisablerActivity activity;
	 
	 PerflockDisablerHandler(PerflockDisablerActivity activity) {
		 this.activity = activity;
	 }
	 
	 @Override
	 public void handleMessage(Message msg) {
		 try {
			 // Dismiss dialog
			 if (activity.progressDialog != null)
				 activity.progressDialog.dismiss();
			 activity.finish();
		 } catch (Exception e) { }
	 }
}
