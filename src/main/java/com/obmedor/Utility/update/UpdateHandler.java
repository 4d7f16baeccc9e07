/*
 * Turns the result codes that UpdateManager.runCheck posts into UI: 0 opens the update dialog, 1
 * shows an up-to-date notice, 2 shows a network-error notice.
 */
package com.obmedor.Utility.update;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obmedor.CpuMaster.R;

class UpdateHandler extends Handler
{
	public void handleMessage(Message msg){
		try{
			// appContext is set only when a check starts, so a message before any check does
			// nothing.
			if (UpdateManager.appContext == null)
				return;
			switch (msg.what) {
	        case 0:
	        	// Copies the fetched version and link into the static fields UpdateActivity and
	        	// UpdateDownloadListener read; version "2.1" yields the label " v2.1".
	        	UpdateManager.versionLabel = " v" + UpdateManager.updateInfo.version;
	        	UpdateManager.updateUrl = UpdateManager.updateInfo.url;
	        	// NEW_TASK is needed because appContext is the context passed to checkForUpdate,
	        	// which need not be an activity; CLEAR_TOP reuses an UpdateActivity already on the
	        	// stack.
	        	UpdateManager.appContext.startActivity(new Intent(UpdateManager.appContext, UpdateActivity.class).setAction("show_update_dialog").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
	            break;
	        case 1:
	        	Toast toast = Toast.makeText(UpdateManager.appContext, UpdateManager.appContext.getString(R.string.update_uptodate), Toast.LENGTH_SHORT);        		  
            	toast.show();	         
	        	break;
	        case 2:
	        	Toast.makeText(UpdateManager.appContext, UpdateManager.appContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	        	break;
	        default:
	            break;
	        }	
		}catch(Exception e){}		
	}	
}
