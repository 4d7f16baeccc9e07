/*
 * Mutable holder for one GPU table row: label, frequency, voltage.
 */
package com.obmedor.CpuMaster;

public class FreqVoltEntry {
	public String freqLabel = "";
	public int frequency = 0;
	public int voltage = 0;
}
