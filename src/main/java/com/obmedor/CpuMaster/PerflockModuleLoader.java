package com.obmedor.CpuMaster;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;

public class PerflockModuleLoader {
/**
 * Returns the first hex address from the kallsyms line naming the symbol, or "" when it is absent
 * or unreadable.
 */
private static String findPerflockAddress() {
	// Read /proc/kallsyms
	try {
		FileInputStream fis = new FileInputStream("/proc/kallsyms");
		InputStreamReader reader = new InputStreamReader(fis);
		LineNumberReader lin = new LineNumberReader(reader);
		
		// Search for "perflock_notifier_call"
		String addr = "";
		while (true) {
			// Read line
			String line = lin.readLine();
			// Reading stops at end of file or at the first empty line.
			if (line == null || line.length() < 1) { break; }
			
			// A match at index 0 is ignored, because the address field always comes first on the
			// line.
			if (line.indexOf("perflock_notifier_call") > 0) {
				// Split and get address
				addr = line.split(" ")[0];
				break;
			}
		}
		
		// Close reader
		lin.close();
		
		return addr;
	} catch(Exception e) { }
	return "";
}
	
// Insert perflock module into kernel; true when the root shell loaded it
private static boolean insertModule(String path) {
	// Get perflock address
	try {
		String addr = findPerflockAddress();
		// Without the address the module is not inserted at all.
		if (addr.length() >= 1) {
			// Grant su access
			Process process = Runtime.getRuntime().exec("su");
			OutputStream os = process.getOutputStream();
			DataOutputStream outData = new DataOutputStream(os);
			InputStream is = process.getInputStream();
			DataInputStream inData = new DataInputStream(is);
			
			// Change file access for module 
			outData.writeBytes("chmod 644 " + path + "\n");
			
			// Insert module with found address
			outData.writeBytes("insmod " + path + " perflock_notifier_call_addr=0x" + addr + "\n");
					
			// Terminate process
			outData.writeBytes("exit\n");
			outData.flush();
			outData.close();
			inData.close();
			int exitCode = process.waitFor();
			process.destroy();
			return exitCode == 0;
		}
	} catch (Exception e) { }
	return false;
}
	
// Extract and load module
public static boolean loadPerflockModule(Context context) {
	// Get correct resource handle
	boolean success = false;
	try {
		int device = JNILIB.getKernelVersion();
		int id = -1;
		// Only kernel versions 0 to 5 have a module resource; any other value returns false.
		if (device == 0)      { id = R.raw.dperflock0;}
		else if (device == 1) { id = R.raw.dperflock1;}
		else if (device == 2) { id = R.raw.dperflock2;}
		else if (device == 3) { id = R.raw.dperflock3;}
		else if (device == 4) { id = R.raw.dperflock4;}
		else if (device == 5) { id = R.raw.dperflock5;}
		
		// Check for valid id
		if (id < 0) { return false; }
		
		// Get module resource
		InputStream ins = context.getResources().openRawResource(id);
		
		// Read module file into buffer
		byte[] buffer = new byte [ins.available()];
		ins.read(buffer);
		ins.close();
		
		// Write to application data
		File moduleDir = context.getDir("module", Context.MODE_PRIVATE);
		String modulePath = moduleDir.getAbsolutePath() + "/dperflock.ko";
		FileOutputStream fos = new FileOutputStream(modulePath);
		fos.write(buffer);
		fos.close();
		
		// Rewrite vermagic
		JNILIB.rewriteVermagic(device);
		
		// Continue with extracting module; success only when it was loaded
		success = insertModule(modulePath);
	} catch (Exception e) { }
	
	return success;	
}
}
