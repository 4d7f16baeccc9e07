/*
 * Bridges Java to the native "cpuMaster" library, which does the actual reading and writing of CPU
 * frequency, governor, voltage, GPU, I/O scheduler, battery and governor-tuning values. Most
 * members are bare static native declarations. The Java wrappers for max and min frequency add
 * fallbacks: reads try one native source after another until a positive value appears, and writes
 * push the value through more than one native writer. The wrappers swallow every Exception, and
 * the setters always return 0, so callers never learn whether a write worked.
 */
package com.obmedor.CpuMaster;

public class JNILIB
{
	public JNILIB()
	{
	}
	
	/**
	 * Private, so code outside this class reaches these four only through getMaxFrequency and
	 * setMaxFrequency.
	 */
	private static native int getMaxSet();
	private static native int getMaxNew();
	private static native int writeMax(int number, int type);
	private static native int writeMaxNew(int number);
	public static native int getMaxDef();

	/**
	 * Returns the first positive result of getMaxNew, then getMaxSet, then getMaxDef. For example,
	 * 0 from getMaxNew and 1200000 from getMaxSet returns 1200000 without calling getMaxDef. If
	 * all three are non-positive, getMaxDef's result is returned as is. If an exception is thrown,
	 * the last value assigned is returned, starting from 0.
	 */
	public static int getMaxFrequency()
	{
		int value = 0;
		try
		{
			value = getMaxNew();
			if (value <= 0)
			{
				value = getMaxSet();
			}
			if (value <= 0)
			{
				value = getMaxDef();
			}
		}
		catch (Exception e)
		{
		}
		return value;
	}

	/**
	 * Non-positive numbers are ignored. The return codes of writeMaxNew and of writeMax type 0 are
	 * summed, and writeMax is retried with type 1 only when the sum is below -1. For example, -1
	 * and -1 give -2, which triggers the retry, while -1 and 0 do not.
	 */
	public static int setMaxFrequency(int number)
	{
		try
		{
			if (number > 0)
			{
				int value = writeMaxNew(number);
				value += writeMax(number, 0);
				if (value < -1)
				{
					writeMax(number, 1);
				}
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	public static int setMaxFrequencyFromString(String number)
	{
		try
		{
			// Integer.valueOf throws NumberFormatException for null or non-numeric text; it is
			// caught here, so nothing is written.
			int num = Integer.valueOf(number);
			if (num > 0)
			{
				setMaxFrequency(num);
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	private static native int getMinSet();
	private static native int getMinNew();
	private static native int writeMin(int number, int type);
	private static native int writeMinNew(int number);
	public static native int getMinDef();
	
	/**
	 * Unlike the max path, there is no getMinDef fallback, so if both sources are non-positive,
	 * getMinSet's result is returned.
	 */
	public static int getMinFrequency()
	{
		int value = 0;
		try
		{
			value = getMinNew();
			if (value <= 0)
			{
				value = getMinSet();
			}
		}
		catch (Exception e)
		{
		}
		return value;
	}

	/**
	 * Both writers run for any positive number. Their results are ignored and there is no type 1
	 * retry as there is for max.
	 */
	public static int setMinFrequency(int number)
	{
		try
		{
			if (number > 0)
			{
				writeMinNew(number);
				writeMin(number, 0);
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	public static int setMinFrequencyFromString(String number)
	{
		try
		{
			// Bad text is handled as in setMaxFrequencyFromString: the parse failure is caught and
			// nothing is written.
			int num = Integer.valueOf(number);
			if (num > 0)
			{
				setMinFrequency(num);
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}
	
	public static native int writeGovernor(String g);
	
	public static native String getFreqs();
	public static native String getGovernors();
	public static native String getCurGove();
	
	public static native int getCurFreq();
	
	public static native String getKernelInfo();
	
	public static native String getUV();
	public static native String getFV();
	public static native int haveUV();
	public static native int setUV(String uv, String p);
	public static native int haveSVS();
	public static native String getSVS();
	public static native String getSVSPath();
	public static native String getSVSValues();
	public static native int saveSVSValues(String value);

	public static native int getCurFreq2();
	public static native String getCpufreqPath();
	
	public static native int rewriteVermagic(int num);
	public static native int getKernelVersion();
	public static native int setSafemode();
	public static native int isSafemode();
	public static native int cleanSafemode();
	
	public static native String getGPUClock();
	public static native String getGPUTable();
	public static native int setGPUTable(String value);
	public static native String getGPUUV();
	public static native String getGPUClockPath();
	public static native String getGPUUVPath();
	
	public static native String getIOscheduler();
	public static native String getIOschedulerPath();

	public static native int getBatteryTemp();
	public static native int getBatteryLevel();
	
	public static native int getInteractiveGoMaxspeedLoad();
	public static native int getInteractiveMinSampleTime();
	public static native int setInteractiveGoMaxspeedLoad(int value);
	public static native int setInteractiveMinSampleTime(int value);
	
	public static native int getOndemandIgnoreNiceLoad();
	public static native int getOndemandPowersaveBias();
	public static native int getOndemandSamplingRate();
	public static native int getOndemandSamplingRateMax();
	public static native int getOndemandSamplingRateMin();
	public static native int getOndemandUpThreshold();;
	public static native int setOndemandIgnoreNiceLoad(int value);
	public static native int setOndemandPowersaveBias(int value);
	public static native int setOndemandSamplingRate(int value);
	public static native int setOndemandUpThreshold(int value);;
	
	public static native int getConservativeDownThreshold();
	public static native int getConservativeFreqStep();
	public static native int getConservativeIgnoreNiceLoad();
	public static native int getConservativeSamplingRate();
	public static native int getConservativeSamplingRateMax();
	public static native int getConservativeSamplingRateMin();
	public static native int getConservativeUpThreshold();
	public static native int setConservativeDownThreshold(int value);
	public static native int setConservativeFreqStep(int value);
	public static native int setConservativeIgnoreNiceLoad(int value);
	public static native int setConservativeSamplingRate(int value);
	public static native int setConservativeUpThreshold(int value);

	public static native String getCpufreqPath2();

	/**
	 * Runs once, when the class is first initialized. A missing library raises
	 * UnsatisfiedLinkError, which is an Error rather than an Exception, so the catch blocks in the
	 * wrappers do not absorb it.
	 */
	static
	{
		System.loadLibrary("cpuMaster");
	}
}
