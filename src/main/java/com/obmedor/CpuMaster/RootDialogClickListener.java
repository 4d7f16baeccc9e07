/*
 * Click listener that opens the root activity from the CpuMaster screen, whichever dialog button
 * was pressed.
 */
package com.obmedor.CpuMaster;

import android.content.DialogInterface;
import android.content.Intent;

class RootDialogClickListener implements DialogInterface.OnClickListener {
	final CpuMaster master;

	RootDialogClickListener(CpuMaster cpuMaster){
		master = cpuMaster;			
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
               Intent i = new Intent(master.getApplicationContext(),RootActivity.class);
               master.startActivity(i);			
	}
}
