/*
 * Coordinates update checks through static state: checkForUpdate verifies the network, records the
 * installed version and context, and starts a background thread; runCheck fetches the XML for this
 * package and posts a result code to UpdateHandler, which shows the outcome.
 */
package com.obmedor.Utility.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.obmedor.CpuMaster.R;

/**
 * The UpdateManager class is used to check for new versions
 */
public class UpdateManager {
	/**
	 * Non-null while a check runs; checkForUpdate refuses to start another, and UpdateCheckThread
	 * clears it when done.
	 */
	static UpdateCheckThread checkThread = null;

	/**
	 * Context used by UpdateHandler for toasts and for starting UpdateActivity.
	 */
	static Context appContext = null;

	static UpdateInfo updateInfo = null;
	
	/**
	 * Replaced by the installed versionName before each check, and compared against the fetched
	 * version.
	 */
	private static String currentVersion ="1"; 

	public static String versionLabel ="";
	
	public static String updateUrl ="";
	
	private static Handler handler = new UpdateHandler();
	
	/**
	 * Check for update.
	 */
	public static void checkForUpdate(Context context) {		
		// A running check or a null context makes the call do nothing at all, with no toast.
		if (checkThread == null && context != null) {
			try {
				NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
					PackageInfo pi;
					pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// Read before the thread starts, so runCheck always compares against the
					// installed version.
					currentVersion = pi.versionName;	    	
			    	
					// update check, once the installed version is known
					appContext = context;
					// The check thread only starts on a connected network; with none, the user
					// sees the network-error toast instead.
					checkThread = new UpdateCheckThread();
					checkThread.start();	
					
					Toast toast = Toast.makeText(context, context.getString(R.string.check_update), Toast.LENGTH_SHORT); 
					toast.show();
				} else {
					Toast toast = Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);        		  
					toast.show();
				}
			} catch (Exception e) {			
			}
		}
	}
	
	/**
	 * Returns the last segment of the package name, so "com.obmedor.CpuMaster" gives "CpuMaster";
	 * a name with no dot, or a dot only at index 0, is returned whole, and a null appContext gives
	 * an empty string.
	 */
	private static String getPackageSuffix(){
		String packageName="";
		if(appContext != null){
			packageName = appContext.getPackageName();
			int dotPoint = packageName.lastIndexOf(".");
			if(dotPoint > 0){
				packageName = packageName.substring(dotPoint+1);
			}
		}
		return packageName;
	}
	
	static void runCheck(){
		try{
			// The XML file name is "update_" plus the package suffix, so each package reads its
			// own file.
			String url = "https://updates.example/newversion/update_" + getPackageSuffix() + ".xml";
			UpdateInfoFetcher fetcher = new UpdateInfoFetcher(url);
			updateInfo = fetcher.fetchUpdateInfo();
			// Result codes: 0 when the fetched version is newer, 1 when fetched but not newer, 2
			// when fetching or parsing failed.
			if(updateInfo!=null && updateInfo.isNewerThan(currentVersion))
				handler.sendEmptyMessage(0);
			else if(updateInfo!=null)
				handler.sendEmptyMessage(1);
			else
				handler.sendEmptyMessage(2);
		}catch(Exception e){}		
	}	
}
