/*
 * Reads and changes CPU frequency, governor, I/O scheduler, voltage and GPU settings on a rooted
 * device, mostly through native JNILIB calls and shell commands sent to an su process. Frequency,
 * governor and scheduler lists, the Tegra flag and the per-governor permission flags live in
 * static fields, so a result is computed once per process and reused until a refresh or a reset.
 * getFreqs tries the native list, then time_in_state, then the voltage table, and finally falls
 * back to initFreqTable. getGpuTableEntries uses that cached frequency list to label GPU rows.
 * Write methods send chmod or echo lines to su, then send exit and wait for the process.
 */
package com.obmedor.CpuMaster;

import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CpuTuner {
	/**
	 * grantCpufreqAccess sets this from the su error output; while it is true, later calls skip
	 * the chmod batch unless forced.
	 */
	private static boolean suAllowed = false;
	/**
	 * grantGovernorAccess sets each of these three flags once it has chmodded that governor's
	 * directory; resetGovernorFlags clears all three.
	 */
	private static boolean ondemandReady = false;
	private static boolean conservativeReady = false;
	private static boolean interactiveReady = false;
	/**
	 * Holds the cached result of isTegraDevice; once it is true, /proc/cpuinfo is not read again.
	 */
	private static boolean tegraDevice = false;
	/**
	 * Holds sorted kHz values as strings, each value once, filled by getFreqs or initFreqTable and
	 * shared with getFreqLabels and getGpuTableEntries.
	 */
	private static List freqList = null;
	/**
	 * Built from freqList on first use and not rebuilt when getFreqs refreshes.
	 */
	private static List freqLabels = null;
	/**
	 * These lists come from space-separated native text; ioSchedulerList is also reloaded after
	 * writeIoScheduler.
	 */
	private static List governorList = null;
	private static List ioSchedulerList = null;

	/**
	 * Lowers the voltage by 25 per step, so step 3 on "1200" gives "1125"; a step of 0 or less, or
	 * non-numeric text, returns the input unchanged.
	 */
	public static String applyVoltageStep(int step, String voltage) {
		if (step > 0) {
			try {
				voltage = (Integer.valueOf(voltage)-(step*25))+"";
			}
			catch (Exception e) {}
		}

		return voltage;
	}

	public static String formatFreqString (String s) {
		// Throws NumberFormatException on non-numeric text; the values getFreqLabels passes come
		// from freqList, which holds only parsed integers.
		return formatFreqMhz(Integer.valueOf(s));
	}

	/**
	 * Divides kHz by 1000: 1200000 goes through integer division to "1200 MHz", while 1216500 is
	 * not a multiple of 1000 and goes through float to "1216.5 MHz".
	 */
	public static String formatFreqMhz(int freq) {
		String label;
		
		if(freq%1000 != 0) {
			label = ((float)freq/1000) + " MHz";
		}
		else {
			label = freq/1000+" MHz";
		}
		
		return label;
	}
	
	/**
	 * Takes space-separated target voltages, one per frequency/voltage table line, and pairs each
	 * with the second column of its line.
	 */
	public static void applyUndervoltTable(String uvTable) {
		try {
			String[] userValues = uvTable.split(" ");
			List tableLines = CpuTuner.toList(JNILIB.getFV().trim().split("\n"));

			// If the counts differ, nothing is written.
			if (tableLines.size() == userValues.length) {
				String dataString = "";

				for (int i = 0; i < tableLines.size(); i++) {
					String tableLine = ((String)tableLines.get(i)).trim();
					String[] columns = tableLine.split(" ");

					// A line that does not split into exactly three columns returns before setUV,
					// so nothing is written.
					if (columns.length != 3) return;

					if (i > 0) {
						dataString = dataString + "\n";
					}

					// Stores the undervolt as table voltage minus requested voltage, so a line
					// "1200000 1300 0" with user value 1250 becomes "1200000 1300 50".
					int diff = Integer.valueOf(columns[1]) - Integer.valueOf(userValues[i]);
					dataString = dataString + columns[0]+" "+columns[1]+" "+diff;
				}

				// Passes the raw user string along with the rebuilt newline-joined table.
				JNILIB.setUV(uvTable, dataString);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Returns consecutive Integers from the smaller bound, raised to at least 100, up to the
	 * larger bound plus 120, capped at 400 once the larger bound exceeds 280. For example (150,
	 * 200) yields 150..320, (50, 300) yields 100..400, and the list is empty when the smaller
	 * bound exceeds 400.
	 */
	public static List buildIntRange(int from, int to) {
		int low;
		int high;
		List list = new ArrayList();

		try {
			low = Math.min(from, to);
			high = Math.max(from, to);

			if (low <= 100) {
				low = 100;
			}

			if (high <= 280) {
				high = high+120;
			}
			else {
				high = 400;
			}

			while (low <= high) {
				list.add(Integer.valueOf(low));

				low++;
			}	
		}
		catch (Exception e) {
		}

		return list;
	}

	public static List getFreqLabels() {
		// The labels are built on first call and never rebuilt, so they follow freqList as it was
		// at that time.
		if (freqLabels == null) {
			List freqs = getFreqs(false);
			freqLabels = new ArrayList();
			Iterator iterator = freqs.iterator();

			while (iterator.hasNext()) {
				String freq = ((String)iterator.next());
				freqLabels.add(formatFreqString(freq));
			}
		}

		return freqLabels;
	}

	public static List getFreqs(boolean refresh) {
		List list = null;

		try {
			// The list is recomputed only on refresh or first use; otherwise the cached list is
			// returned.
			if (refresh || freqList == null) {
				list = toList(JNILIB.getFreqs().trim().split(" "));
				// Fewer than two entries counts as no list, so the next source is tried; an empty
				// native string, for example, splits into a single empty element.
				if (list == null || list.size() < 2 || list.get(1) == null) {
					list = readTimeInStateFreqs();
				}
				if (list == null || list.size() < 2 || list.get(1) == null) {
					list = readFreqVoltageTable();
				}
				// sortUniqueFreqs throws on a null list, which lands in the catch and leaves
				// freqList as it was.
				freqList = sortUniqueFreqs(list);
			}
			// initFreqTable acts only while freqList is still null, and then builds a fallback
			// from the default min and max.
			initFreqTable();
		}
		catch (Exception exception) {
			initFreqTable();
		}
		
		return freqList;
	}

	/**
	 * Takes the first space-delimited token of each of up to 99 lines of cpu0's time_in_state,
	 * skipping tokens of one character or less; on a read error it returns whatever was gathered,
	 * which may be empty and so fail the size check in getFreqs.
	 */
	private static List readTimeInStateFreqs() {
		List list;
		FileInputStream fileinputstream;
		InputStreamReader inputstreamreader;
		LineNumberReader linenumberreader;
		String s;
		list = null;
		 
		try {
			list = new ArrayList();
			fileinputstream = new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state");
			inputstreamreader = new InputStreamReader(fileinputstream);
			linenumberreader = new LineNumberReader(inputstreamreader);
			int i = 1;

			while (i < 100) {
				s = linenumberreader.readLine();

				if (s == null) {
					break;
				}

				s = s.trim();

				if (s.contains(" ")) {
					s = s.substring(0, s.indexOf(" ")).trim();
				}

				if (s.length() > 1) {
					list.add(s);
				}

				i++;
			}

			linenumberreader.close();

			// When more than two frequencies were found, the native default min and max are
			// appended as well; sortUniqueFreqs removes any duplicates later.
			if (list.size() > 2) {
				list.add(JNILIB.getMinDef()+"");
				list.add(JNILIB.getMaxDef()+"");
			}
		} 
		catch (Exception exception) {
		}
		
		return list;
	}
	
	/**
	 * Reads the same first-column tokens from cpu0's frequency/voltage table, using the
	 * freq_voltage_table name when frequency_voltage_table does not exist.
	 */
	private static List readFreqVoltageTable() {
		LineNumberReader lineReader;
		List<String> freqs;

		try {
		    File freqVoltTable = new File("/sys/devices/system/cpu/cpu0/cpufreq/frequency_voltage_table");
		    
		    if(!freqVoltTable.exists()) {
			    freqVoltTable = new File("/sys/devices/system/cpu/cpu0/cpufreq/freq_voltage_table");			    	
		    }
		    
		    FileInputStream inputStream = new FileInputStream(freqVoltTable);
		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream); 
		    lineReader   = new LineNumberReader(inputStreamReader);  		
		    freqs = new ArrayList<String>();
		}
		catch (Exception e) {
			// A null result makes sortUniqueFreqs throw in getFreqs, which sends it on to
			// initFreqTable.
			return null;
		}

		try {
			// keep the first column of each line of the table
		    for(int i=1; i<100; i++) {
			    String line = lineReader.readLine();
			    if(line == null)  // eof
			    	break;

			    // clean up the line we read
			    line = line.trim();
			    if(line.contains(" "))
			    	line = line.substring(0,line.indexOf(" "));
			    line = line.trim();
			    
			    // add the trimmed version if it is valid
			    if(line.length() > 1) {
				    freqs.add(line);		    	
			    }
		    }  // end of for-loop
		    
		    // A failure during the read keeps the tokens gathered so far and skips the default
		    // min/max append.
		    lineReader.close();	
	    	// also add the default min and max frequencies
		    if(freqs.size() > 2) {
			    freqs.add(JNILIB.getMinDef()+"");
			    freqs.add(JNILIB.getMaxDef()+"");		    	
		    }
		}
		catch (Exception e) {
		}
	    
	    return freqs;	    
	}
	
	/**
	 * Parses each entry as an int, dropping non-numeric ones, sorts ascending and keeps each value
	 * once, so ["800000","200000","800000","x"] gives ["200000","800000"].
	 */
	private static List sortUniqueFreqs(List list) {
		List sorted = new ArrayList();
		Iterator iterator = list.iterator();
		
		// convert to ints
		while (iterator.hasNext()) {
			try {
				int i = Integer.valueOf((String)iterator.next());
				sorted.add(Integer.valueOf(i));
			}
			catch (Exception e) {}
		}
		
		Collections.sort(sorted);
		
		List unique = new ArrayList();
		
		// filter the list to remove duplicates
		Iterator sortedIterator = sorted.iterator();
	    // Because this starts at 0, a parsed value of 0 is dropped as if it were a repeat.
	    int oldInt = 0;
	    
	    while (sortedIterator.hasNext()) {
	    	int nextInt = ((Integer)sortedIterator.next()).intValue();

	    	try {
	    		if(nextInt != oldInt) {
	    			unique.add(""+nextInt);
	    			oldInt = nextInt;
	    		}
	    	}
	    	catch (Exception ex) {}
	    }

	    return unique;
	}

	/**
	 * Builds a fallback list from the native default min j and max i, only when 0 < min <= max.
	 */
	private static void initFreqTable() {
		try {
			if (freqList == null) {
				int i = JNILIB.getMaxDef();
				int j = JNILIB.getMinDef();

				if (j <= i && j > 0) {
					boolean isTegraDevice = isTegraDevice();
					freqList = new ArrayList();
					freqList.add(j+"");

					// On Tegra devices, fixed steps lying strictly between min and max are
					// inserted in ascending order, so the list stays sorted from min to max.
					if (isTegraDevice) {
						addFreqIfInRange(216000, j, i);
						addFreqIfInRange(300000, j, i);
						addFreqIfInRange(456000, j, i);
						addFreqIfInRange(500000, j, i);
						addFreqIfInRange(608000, j, i);
						addFreqIfInRange(760000, j, i);
						addFreqIfInRange(800000, j, i);
						addFreqIfInRange(912000, j, i);
						addFreqIfInRange(950000, j, i);
						addFreqIfInRange(1000000, j, i);
						addFreqIfInRange(1100000, j, i);
						addFreqIfInRange(1200000, j, i);
						addFreqIfInRange(1300000, j, i);
						addFreqIfInRange(1400000, j, i);
						addFreqIfInRange(1500000, j, i);
					}

					freqList.add(i+"");
				}
			}
		}
		catch (Exception exception) {}
	}

	/**
	 * Adds freq only when it lies strictly inside (min, max), so the bounds are not added twice;
	 * with min 216000, for example, the 216000 step is skipped.
	 */
	private static void addFreqIfInRange(int freq, int min, int max) {
		try {
			if (freqList == null) return;
			if (min < freq &&  freq < max) {
				freqList.add(freq+"");
			}
		}
		catch (Exception exception) {}
	}
	
	/**
	 * After these are cleared, the next grantGovernorAccess call for each governor reruns its
	 * chmod.
	 */
	public static void resetGovernorFlags() {
		ondemandReady = false;
		conservativeReady = false;
		interactiveReady = false;
	}

	/**
	 * Opens the cpufreq directories under both native paths, along with their stats and governor
	 * subdirectories, in one su shell. Success is judged from the first stderr line only: text
	 * containing "not allowed to su" or "denied" means refused, and anything else, including no
	 * output, means allowed.
	 */
	public static boolean grantCpufreqAccess(boolean force) {
		String s;
		String s1;

		try {
			// Permissions are granted once per process unless force asks for another attempt.
			if (!suAllowed || force) {
				s = JNILIB.getCpufreqPath();
				s1 = JNILIB.getCpufreqPath2();
				java.lang.Process process = Runtime.getRuntime().exec("su");
				OutputStream outputstream = process.getOutputStream();
				DataOutputStream dataoutputstream = new DataOutputStream(outputstream);

				dataoutputstream.writeBytes("chmod 777 "+s+"\n");
				dataoutputstream.writeBytes("chmod 666 "+s+"*\n");
				dataoutputstream.writeBytes("chmod 777 "+s+"stats/\n");
				dataoutputstream.writeBytes("chmod 666 "+s+"stats/*\n");
				dataoutputstream.writeBytes("chmod 777 "+s+"ondemand/\n");
				dataoutputstream.writeBytes("chmod 666 "+s+"ondemand/*\n");
				dataoutputstream.writeBytes("chmod 777 "+s+"conservative/\n");
				dataoutputstream.writeBytes("chmod 666 "+s+"conservative/*\n");
				dataoutputstream.writeBytes("chmod 777 "+s+"interactive/\n");
				dataoutputstream.writeBytes("chmod 666 "+s+"interactive/*\n");
				dataoutputstream.writeBytes("chmod 777 "+s1+"ondemand/\n");
				dataoutputstream.writeBytes("chmod 666 "+s1+"ondemand/*\n");
				dataoutputstream.writeBytes("chmod 777 "+s1+"conservative/\n");
				dataoutputstream.writeBytes("chmod 666 "+s1+"conservative/*\n");
				dataoutputstream.writeBytes("chmod 777 "+s1+"interactive/\n");
				dataoutputstream.writeBytes("chmod 666 "+s1+"interactive/*\n");
				dataoutputstream.writeBytes("exit\n");
				dataoutputstream.flush();
				dataoutputstream.close();

				// Stdin was closed after exit, so waitFor returns once the shell has run every
				// command, and only then is stderr read.
				process.waitFor();

				InputStream inputstream = process.getErrorStream();

				DataInputStream datainputstream = new DataInputStream(inputstream);
				String errorLine = datainputstream.readLine();

				process.destroy();

				if (errorLine != null && (errorLine.contains("not allowed to su") || errorLine.contains("denied"))) {
					suAllowed = false;
				}
				else {
					suAllowed = true;
				}
			}
		}
		catch (Exception exception) {
			// On an exception the earlier suAllowed value is kept and returned.
			return suAllowed;
		}

		return suAllowed;
	}
	
	/**
	 * Returns true at once for governors outside the three tracked ones, and for any governor
	 * already marked ready.
	 */
	public static boolean grantGovernorAccess(String governor) {
		byte governorFlag = 0;

		// Only these three governors have tunable subdirectories needing permissions; governorFlag
		// records which flag to set.
		if (governor.compareTo("ondemand") == 0) {
			if (ondemandReady) {
				return true;
			}

			governorFlag = 1;
		}
		else if (governor.compareTo("conservative") == 0) {
			if (conservativeReady) {
				return true;
			}

			governorFlag = 2;
		}
		else if (governor.compareTo("interactive") == 0) {
			if (interactiveReady) {
				return true;
			}

			governorFlag = 3;
		}
		else {
			// other governors need no extra permissions
			return true;
		}

		try {
			String path = JNILIB.getCpufreqPath();
			java.lang.Process process = Runtime.getRuntime().exec("su");
			OutputStream outputstream = process.getOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(outputstream);

			// Only the first native path is used here, while grantCpufreqAccess also covers the
			// second.
			path = path+governor+"/";
			dataoutputstream.writeBytes("chmod 777 "+path+"\n");
			dataoutputstream.writeBytes("chmod 666 "+path+"*\n");
			dataoutputstream.writeBytes("exit\n");
			dataoutputstream.flush();
			dataoutputstream.close();

			process.waitFor();

			InputStream inputstream = process.getErrorStream();
			DataInputStream datainputstream = new DataInputStream(inputstream);
			String errorLine = datainputstream.readLine();

			process.destroy();

			// A refusal returns false without setting the flag, so the next call tries again.
			if (errorLine != null && (errorLine.contains("not allowed to su") || errorLine.contains("denied"))) {
				return false;
			}

			switch (governorFlag) {
				case 1: {
					ondemandReady = true;
					break;
				}
				case 2: {
					conservativeReady = true;
					break;
				}
				case 3: {
					interactiveReady = true;
					break;
				}
			}
		}
		catch (Exception exception) {
			// If su cannot be started or read, the governor's existing flag decides the result;
			// governorFlag is 1 to 3 by this point.
			switch (governorFlag) {
				case 1: {
					return ondemandReady;
				}

				case 2: {
					return conservativeReady;
				}

				case 3: {
					return interactiveReady;
				}

				default: {
					return false;
				}
			}
		}

		return true;
	}

	public static boolean isTegraDevice() {		
		// A false result is not cached, so a device that does not match rereads cpuinfo on every
		// call.
		if(CpuTuner.tegraDevice)
			return true;
		
		try {
			FileInputStream fileinputstream = new FileInputStream("/proc/cpuinfo");
			InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream);
			LineNumberReader linenumberreader = new LineNumberReader(inputstreamreader);

			int i = 1;

			while (i < 100) {
				String s = linenumberreader.readLine();

				if (s == null) {
					break;
				}

				// Compares the text after the colon of the first line containing "Hardware" with
				// two exact board strings; the second also requires a matching Build.MANUFACTURER.
				if (s.indexOf("Hardware") > -1) {
					s = s.substring(s.indexOf(":")+1, s.length());
					s = s.trim();

					if (s.contentEquals("Tegra 2 Development System")) {
						CpuTuner.tegraDevice = true;
					}
					else if (s.contentEquals("NVIDIA Harmony Development System") && Build.MANUFACTURER.equals("TIANYU")) {
						CpuTuner.tegraDevice = true;
					}

					// Stops after the first Hardware line whether or not it matched.
					break;
				}

				i++;
			}

			linenumberreader.close();
		}
		catch (Exception exception) {}

		return CpuTuner.tegraDevice;
	}

	/**
	 * Echoes the scheduler name into the native scheduler path through su, then rereads the
	 * scheduler list and replaces the cached list that getIoSchedulers returns.
	 */
	public static void writeIoScheduler(String scheduler) {
		String path;

		try {
			java.lang.Process process = Runtime.getRuntime().exec("su");
			OutputStream outputstream = process.getOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(outputstream);

			path = JNILIB.getIOschedulerPath();
			dataoutputstream.writeBytes("echo "+scheduler+" >"+path+"\n");
			dataoutputstream.writeBytes("exit\n");
			dataoutputstream.flush();
			dataoutputstream.close();
			process.waitFor();
			process.destroy();
			ioSchedulerList = toList(JNILIB.getIOscheduler().trim().split(" "));
		}
		catch (Exception exception) {}
	}

	public static void setUndervolt(String table, String labels) {
		try {
			JNILIB.setUV(table, labels);
		}
		catch (Exception exception) {}
	}

	/**
	 * Writes one "index value" echo per selected FrequencyEntry to the native SVS path in a single
	 * su session, then stores the native SVS text through saveSVSValues.
	 */
	public static void writeSvsTable(List list) {
		try {
			String path = JNILIB.getSVSPath();

			// An empty path means there is no SVS control, so nothing is written.
			if (path.length() < 1) return;

			java.lang.Process process = Runtime.getRuntime().exec("su");
			OutputStream outputstream = process.getOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(outputstream);
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				FrequencyEntry frequencyentry = (FrequencyEntry)iterator.next();

				if (frequencyentry.isSelected()) {
					dataoutputstream.writeBytes("echo '"+frequencyentry.getIndex()+" "+frequencyentry.getScaledValue()+"' >"+path+"\n");
					// Selection is cleared before the shell runs, so an entry counts as written
					// even if the su commands fail later.
					frequencyentry.selected = false;
				}
			}

			dataoutputstream.writeBytes("exit\n");
			dataoutputstream.flush();
			dataoutputstream.close();
			process.waitFor();
			process.destroy();
			JNILIB.saveSVSValues(JNILIB.getSVS());
		}
		catch (Exception exception) {}
	}

	public static List getGovernors() {
		try {
			// The list is cached after the first successful read and never refreshed.
			if (governorList == null) {
				governorList = toList(JNILIB.getGovernors().trim().split(" "));
			}
		}
		catch (Exception exception) {}

		return governorList;
	}

	public static List getIoSchedulers() {
		try {
			if (ioSchedulerList == null) {
				ioSchedulerList = toList(JNILIB.getIOscheduler().trim().split(" "));
			}
		}
		catch (Exception exception) {}

		return ioSchedulerList;
	}

	/**
	 * Returns the first line, null for an empty file, or an empty string when the file cannot be
	 * opened or read.
	 */
	public static String readFileLine(String path) {
		String line;

		try {
			LineNumberReader linenumberreader = new LineNumberReader(new InputStreamReader(new FileInputStream(path)));
			line = linenumberreader.readLine();
			linenumberreader.close();

			return line;
		}
		catch (IOException ioexception) {
			line = "";
		}

		return line;
	}

	/**
	 * Reads the whole file in 512-byte chunks; the four-argument String constructor with a zero
	 * high byte maps each byte to one char. Returns "" on an I/O error.
	 */
	public static String readFileText(String path) {
		String text;

		try {
			byte[] buffer = new byte[512];
			FileInputStream fileInputStream = new FileInputStream(path);
			String content = "";

			while (true) {
				int count = fileInputStream.read(buffer);

				// read returns -1 at end of file, and 0 is treated as the end as well.
				if (count <= 0) {
					break;
				}

				content = content+new String(buffer, 0, 0, count);
			}

			fileInputStream.close();

			return content;
		}
		catch (IOException ioexception) {
			text = "";
		}

		return text;
	}

	public static String appendMhz(String value) {
		return value+" MHz";
	}

	/**
	 * Appends the i-th native undervolt value to the i-th frequency/voltage table line, so
	 * "1200000 1300" with "50" becomes "1200000 1300 50"; returns null if either native read
	 * throws or the counts differ.
	 */
	public static List getUndervoltTable() {
		String[] voltages;
		List tableLines;

		try {
			voltages = JNILIB.getUV().trim().split(" ");
			tableLines = toList(JNILIB.getFV().trim().split("\n"));
		}
		catch (Exception exception) {
			return null;
		}

		try {
			if (tableLines.size() != voltages.length) return null;

			// append the undervolt value to each table line
			for (int i = 0; i < tableLines.size(); i++) {
				tableLines.set(i, ((String)tableLines.get(i)).trim()+" "+voltages[i].trim());
			}
		}
		catch (Exception exception) {
			// A failure part way through returns the lines with only the earlier ones extended.
			return tableLines;
		}

		return tableLines;
	}

	public static String appendMv(String value) {
		String text = "";

		try {
			text = value+" mV";
		}
		catch (Exception exception) {}

		return text;
	}

	/**
	 * Returns the token wrapped in square brackets without them, so "noop [cfq] deadline" gives
	 * "cfq"; when no token is bracketed, the last token is returned.
	 */
	public static String getActiveIoScheduler() {
		String scheduler = "";

		try {
			List ioschedulers = toList(JNILIB.getIOscheduler().trim().split(" "));
			scheduler = "";

			for (int i = 0; i < ioschedulers.size(); i++) {
				scheduler = (String)ioschedulers.get(i);

				if (scheduler.indexOf("[") == 0 && scheduler.indexOf("]") == scheduler.length()-1) {
					return scheduler.substring(1, scheduler.length()-1);
				}
			}

			return scheduler;
		}
		catch (Exception exception) {}

		return scheduler;
	}

	/**
	 * Turns colons into spaces and collapses a double space, keeping only lines that then split
	 * into exactly two integers; "3: 1050" becomes "3  1050", then "3 1050", giving an entry of 3
	 * and 1050.
	 */
	public static List getSvsEntries() {
		List list = null;
	
		try {
			list = new ArrayList();
			String[] content = JNILIB.getSVS().trim().split("\n");
	
			for (int i = 0; i < content.length; i++) {
				try {
					String[] pieces = content[i].trim().replace(":", " ").replace("  ", " ").split(" ");

					if (pieces.length == 2) {
						list.add(new FrequencyEntry(Integer.valueOf(pieces[0]), Integer.valueOf(pieces[1])));
					}
				}
				catch (Exception exception) {}
			}
	
			return list;
		}
		catch (Exception exception) {}
	
		// A failing native read after the list is created returns the list empty.
		return list;
	}

	/**
	 * Replays the SVS text that writeSvsTable stored through saveSVSValues into the native SVS
	 * path, one echo for each line that parses into two fields.
	 */
	public static void writeSvsValues() {
		try {
			String path = JNILIB.getSVSPath();

			if (path.length() < 1) return;

			String content = JNILIB.getSVSValues().trim();
			String[] pieces = content.split("\n");

			if (pieces.length < 1) return;

			java.lang.Process process = Runtime.getRuntime().exec("su");
			OutputStream outputstream = process.getOutputStream();
			DataOutputStream outstream = new DataOutputStream(outputstream);

			for (int i = 0; i < pieces.length; i++) {
				content = pieces[i].trim().replace(":", " ").replace("  ", " ");
				String[] splits = content.split(" ");

				if (splits.length == 2) {
					outstream.writeBytes("echo '"+splits[0]+" "+splits[1]+"' >"+path+"\n");
				}
			}

			outstream.writeBytes("exit\n");
			outstream.flush();
			outstream.close();
			
			process.waitFor();
			process.destroy();
		}
		catch (Exception e) {}
	}

	/**
	 * Accepts rows joined by '|' and turns them into newline-separated text. It writes only when
	 * the current native table is longer than five characters and differs from the new text; input
	 * shorter than five characters is ignored.
	 */
	public static void setGpuTable(String table) {
		if (table == null || table.length() < 5) return;

		try {
			table = table.replace("|", "\n");
			String gpuTable = JNILIB.getGPUTable().trim();

			if (gpuTable != null && gpuTable.length() > 5  && !table.equals(gpuTable)) {
				JNILIB.setGPUTable(table);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Reads up to three "stepN: value" lines from the native clock text, then from the GPU
	 * undervolt text, so "step0: 400" adds clock 400. A line that does not fit this form, or a
	 * value that is not positive, ends its loop, while a non-numeric value only skips its line.
	 */
	public static GpuTuner getGpuClockConfig() {
		GpuTuner clockConfig = new GpuTuner();
		String[] clockLines = JNILIB.getGPUClock().trim().split("\n");

		if (clockLines.length < 1) return clockConfig;

		for (int step = 0; step < clockLines.length && step < 3; step++) {
			try {
				String line = clockLines[step].trim().replace(":", " ").replace("  ", " ");
				String[] splits = line.split(" ");

				if (splits.length != 2 || !splits[0].toLowerCase().startsWith("step")) break;

				int value = Integer.valueOf(splits[1]);
				if (value <= 0) break;

				clockConfig.addClock(value);
			}
			catch (Exception e) {}
		}

		clockLines = JNILIB.getGPUUV().trim().split("\n");

		if (clockLines.length < 1) return clockConfig;

		for (int step = 0; step < clockLines.length && step < 3; step++) {
			try {
				String line = clockLines[step].trim().replace(":", " ").replace("  ", " ");
				String[] splits = line.split(" ");

				if (splits.length != 2 || !splits[0].toLowerCase().startsWith("step")) break;

				int value = Integer.valueOf(splits[1]);
				if (value <= 0) break;

				clockConfig.addVoltage(value);
			}
			catch (Exception e) {}
		}

		return clockConfig;
	}

	/**
	 * Returns 31 Integers from 750 to 1500 in steps of 25.
	 */
	public static List getVoltageSteps() {
		List steps = new ArrayList();

		for (int i= 750; i <= 1500; i += 25) {
			try {
				steps.add(Integer.valueOf(i));
			}
			catch (Exception e) {
				break;
			}
		}

		return steps;
	}

	/**
	 * Returns a fixed list of eight GPU frequency strings in ascending order.
	 */
	public static List getGpuFreqList() {
		List stringList = new ArrayList();

		try {
			stringList.add("100");
			stringList.add("114");
			stringList.add("133");
			stringList.add("160");
			stringList.add("200");
			stringList.add("267");
			stringList.add("300");
			stringList.add("400");
		}
		catch (Exception e) {}

		return stringList;
	}

	/**
	 * Returns ten strings from 800 to 1250 in steps of 50.
	 */
	public static List getGpuVoltageSteps() {
		List steps = new ArrayList();

		for (int i = 800; i <= 1250; i += 50) {
			try {
				steps.add(i+"");
			}
			catch (Exception e) {
				break;
			}
		}

		return steps;
	}

	/**
	 * Pairs the two integers of each GPU table line with a raw kHz string from freqList, loading
	 * the list first if needed; returns null unless the table has as many lines as freqList, or if
	 * reading the native table throws.
	 */
	public static List getGpuTableEntries() {
		FreqVoltEntry freqVoltEntry;
		List entryList;

		try {
			String[] content = JNILIB.getGPUTable().trim().split("\n");

			if (freqList == null) getFreqs(false);

			if (content.length < 1 || freqList == null || freqList.size() != content.length) return null;

			entryList = new ArrayList();

			int arraySize;

			try {
				arraySize = freqList.size();
			}
			catch (Exception e) {
				return entryList;
			}

			for (int i = 0; i < arraySize; i++) {
				try {
					String[] pieces = content[i].trim().replace("  ", " ").split(" ");

					// A line without exactly two fields ends parsing and returns the rows so far,
					// while a non-numeric field only skips that line.
					if (pieces.length != 2) return entryList;

					int freq = Integer.valueOf(pieces[0]);
					int volt = Integer.valueOf(pieces[1]);
					freqVoltEntry = new FreqVoltEntry();
					// the table lists frequencies in reverse order
					freqVoltEntry.freqLabel = ((String)freqList.get(arraySize-i-1));
					freqVoltEntry.frequency = freq;
					freqVoltEntry.voltage = volt;
					entryList.add(freqVoltEntry);
				}
				catch (Exception e) {}
			}

			return entryList;
		}
		catch (Exception e) {}

		return null;
	}

	/**
	 * Copies the varargs into a new ArrayList; a lone String[] is passed as the varargs array, so
	 * its elements become the entries, which is how callers turn split results into lists.
	 */
	public static List toList(Object... objArray) {
		List list = new ArrayList();
		int len = objArray.length;
		
		for (int i = 0; i < len; i++) {
			list.add(objArray[i]);
		}
		
		return list;
	}
}
