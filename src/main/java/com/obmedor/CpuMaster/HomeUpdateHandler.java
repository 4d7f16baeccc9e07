package com.obmedor.CpuMaster;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/**
*
* The handler for notifying user about end of operation.
*
* Used in <b>HomeApplyThread</b> class
* @see HomeApplyThread
*          
*/
class HomeUpdateHandler extends Handler {  
  final HomeActivity activity;
     
  HomeUpdateHandler(HomeActivity homeactivity) {
    	activity = homeactivity;
  }

  @Override 
  public void handleMessage(Message msg) { 
	  try {
		// Reloads info and refreshes the widgets with all -1 values, then re-enables the apply
		// button.
		if(msg.what == 0) {
    	activity.updateInfo();
    	
    	Widget.updateWidgets(activity.getApplicationContext(), -1, -1, -1, -1);

    	activity.applyButton.setTextColor(Color.WHITE);
    	activity.applyButton.setEnabled(true);
		}
	  } catch (Exception e) {
			
		}
  }
}
