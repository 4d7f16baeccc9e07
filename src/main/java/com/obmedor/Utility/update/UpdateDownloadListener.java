/*
 * Reacts to the confirm button of the update dialog: shows a short download notice, tries to open
 * the page, and always finishes the activity afterwards.
 */
package com.obmedor.Utility.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obmedor.CpuMaster.R;

/**
 * Opens the market page for the app, falling back to the update URL.
 */
class UpdateDownloadListener implements DialogInterface.OnClickListener
{
    final UpdateActivity activity;

    UpdateDownloadListener(UpdateActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
		Toast toast = Toast.makeText(activity, activity.getString(R.string.donwload_update), Toast.LENGTH_SHORT);        		  
		toast.show();
		
		try{
			String uri = "market://details?id=" + activity.getPackageName();
			// startActivity throws when no installed app handles the market scheme, which is what
			// sends control to the fallback below.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));				
		}catch(Exception ex){
			try{
				// A failure of the fallback too, such as an empty updateUrl, is swallowed, so the
				// user sees only the notice.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateManager.updateUrl)));
			}catch(Exception e){}	
		}
	
		// Runs after either path, so the activity closes whether or not a page opened.
		this.activity.finish();
    }
}
