package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

/**
*
* The handler that refreshes the displayed CPU frequency.
*
* Used in <b>HomeTickThread</b> class
* @see HomeTickThread
*          
*/
class HomeRefreshHandler extends Handler { 
	final HomeActivity activity;
	
	HomeRefreshHandler(HomeActivity homeactivity) {
		activity = homeactivity;
    }

    @Override 
    public void handleMessage(Message msg) {
        // Only message 0 refreshes. HomeTickThread sends it about once a second.
        if(msg.what == 0)
            activity.updateFreq();
    }
}
