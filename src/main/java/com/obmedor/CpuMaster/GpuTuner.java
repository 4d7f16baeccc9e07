package com.obmedor.CpuMaster;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds GPU clock and voltage tables divided by a scale factor, and writes them back to the GPU
 * clock and undervolt files through a root shell.
 */
public class GpuTuner {
	private List clocks = null;
	private List voltages = null;
	/**
	 * Scale factors are picked from the first value added to each table and multiply every entry
	 * back when a string is built.
	 */
	private int clockScale = 1;
	private int voltScale = 1;
	private boolean clockDirty;
	private boolean voltDirty;
	
	public GpuTuner() {
		clocks = new ArrayList();
		voltages = new ArrayList();
		clockScale = 1;
		voltScale = 1;
		clockDirty = false;
		voltDirty = false;
	}
	
	public int clockCount() {
		return clocks.size();
	}
	
	// Get clock by index
	public int getClock(int index) {
		// An index out of range yields 0 rather than an exception.
		try	{ return (Integer)clocks.get(index); } 
		catch (Exception e) { }
		return 0;
	}
	
	// Set engine clock
	public void setClock(int index, int clock) {
		try {
			int current = (Integer)clocks.get(index);
			// The dirty flag is set only on a real change, so writeChanges skips the root shell
			// when nothing differs.
			if (current != clock) {
				clocks.set(index, clock);
				clockDirty = true;
			}
		} catch (Exception e) { }
	}
	
	// Write clock setting
	public void applyGpuSettings(String engine, String voltage) {
		// Get current clock setting
		try	{
			// Get current GPU settings
			String curEngine = "";
			String curVoltage = "";
			
			// Build engine setting
			for (Iterator i = clocks.iterator(); i.hasNext(); ) {
				int e = (Integer)i.next();
				// Rebuilds the stored table in its original units, for example 200 with scale 1000
				// gives "200000 ".
				curEngine += (e * clockScale) + " ";
			}
			
			// Build voltage setting
			for (Iterator i = voltages.iterator(); i.hasNext(); ) {
				int v = (Integer)i.next();
				curVoltage += (v * voltScale) + " ";
			}
			
			// Check if anything changed
			boolean writeEngine = (engine.length() > 5 && !engine.equalsIgnoreCase(curEngine.trim()));
			boolean writeVoltage = (voltage.length() > 5 && !voltage.equalsIgnoreCase(curVoltage.trim()));
			if (writeEngine || writeVoltage) {
					// Grant su access
					Process process = Runtime.getRuntime().exec("su");
					OutputStream os = process.getOutputStream();
					DataOutputStream outData = new DataOutputStream(os);
					
					// Check for engine clock path
					File f = new File(JNILIB.getGPUClockPath());
					if (writeEngine && f.exists()) {
							// The value is escaped because it is placed inside single quotes in a
							// shell command.
							outData.writeBytes("echo \'" + escapeQuotes(engine) + "\' >" + f.getAbsolutePath() + "\n");
					}
					
					// Check for voltage path
					f = new File(JNILIB.getGPUUVPath());
					if (writeVoltage && f.exists()) {
							outData.writeBytes("echo \'" + escapeQuotes(voltage) + "\' >" + f.getAbsolutePath() + "\n");
					}
				
					// Terminate process
					outData.writeBytes("exit\n");
					outData.flush();
					outData.close();
					process.waitFor();
					process.destroy();
			}
		} catch (Exception e) { }
	}
	
	// Keep a value inside single quotes in the root shell
	private static String escapeQuotes(String value) {
		// Each quote becomes close-quote, escaped quote, reopen-quote, so "a'b" becomes "a'\''b".
		return value.replace("'", "'\\''");
	}
	
	// Get voltage by index
	public int getVoltage(int index) {
		try	{ return (Integer)voltages.get(index); } 
		catch(Exception e) { }
		return 0;
	}
	
	// Set voltage
	public void setVoltage(int index, int voltage) {
		try {
			int current = (Integer)voltages.get(index);
			if (current != voltage) {
				voltages.set(index, voltage);
				voltDirty = true;
			}
		} catch (Exception e) { }
	}
	
	// Check if data is valid
	public boolean isValid() {
		try	{
			// A table counts as valid only when clocks and voltages pair up and there are at least
			// two levels.
			if (clocks.size() == voltages.size() && clocks.size() > 1) {
				return true;
			}
		}
		catch(Exception e) { }
		return false;
	}
	
	// Get all frequencies as string
	public String getClockString() {
		try {
			// Get current clock setting
			String clock = "";
			for (Iterator i = clocks.iterator(); i.hasNext(); ) {
				int c = (Integer)i.next();
				clock += (c * clockScale) + " ";
			}
			return clock.trim();
		}
		catch(Exception e) { }
		return "";
	}
	
	// Add a clock level
	public void addClock(int clk) {
		// Handle scaling
		if (clocks.size() == 0) {
			// The first clock decides the scale for the whole table: 266000 gives 266 > 50, so
			// scale 1000 and 266 is stored; later values are divided by the same scale.
			if ((clk / 1000) > 50) { clockScale = 1000; }
			else { clockScale =  1; }
		}
		clocks.add(clk / clockScale);
	}
	
	// Get all voltages as string
	public String getVoltageString() {
		try	{
			// Get current voltages
			String voltage = "";
			for (Iterator i = voltages.iterator(); i.hasNext(); ) {
				int v = (Integer)i.next();
				voltage += (v * voltScale) + " ";
			}
			return voltage.trim();
		}
		catch(Exception e) { }
		return "";
	}
	
	// Add a voltage level
	public void addVoltage(int volt) {
		// Handle scaling
		if (voltages.size() == 0) {
			// Same rule for voltages with a threshold of 600: 1100000 / 1000 = 1100 > 600, so
			// scale 1000.
			if ((volt / 1000) > 600) { voltScale = 1000; }
			else { voltScale =  1; }
		}
		voltages.add(volt / voltScale);
	}
	
	// Write pending clock and voltage changes
	public void writeChanges() {
		try {
			if (clockDirty||voltDirty) {
				// Grant su access
				Process process = Runtime.getRuntime().exec("su");
				OutputStream os = process.getOutputStream();
				DataOutputStream outData = new DataOutputStream(os);
				
				// Check for engine clock path
				File f = new File(JNILIB.getGPUClockPath());
				// The dirty flag is cleared only when the file existed and the write was queued,
				// so a missing path leaves the change pending.
				if (clockDirty && f.exists()) {
						// Get current clock setting
						String clock = "echo \'";
						for (Iterator i = clocks.iterator(); i.hasNext(); ) {
							int c = (Integer)i.next();
							clock += (c * clockScale) + " ";
						}
						
						outData.writeBytes(clock.trim() + "\' >" + f.getAbsolutePath() + "\n");
						clockDirty = false;
				}

				// Check for voltage path
				f = new File(JNILIB.getGPUUVPath());
				if (voltDirty && f.exists()) {
						// Get current voltages
						String voltage = "echo \'";
						for (Iterator i = voltages.iterator(); i.hasNext(); ) {
							int v = (Integer)i.next();
							voltage += (v * voltScale) + " ";
						}
						
						outData.writeBytes(voltage.trim() + "\' >" + f.getAbsolutePath() + "\n");
						voltDirty = false;
				}
				
				// Terminate process
				outData.writeBytes("exit\n");
				outData.flush();
				outData.close();
				process.waitFor();
				process.destroy();
			}
		} catch (Exception e) { }
	}
}
