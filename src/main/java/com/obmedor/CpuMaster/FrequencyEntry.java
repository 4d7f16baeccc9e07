package com.obmedor.CpuMaster;

// Holds a single frequency value and its selection state
public class FrequencyEntry {
	private int scale = 1;
	private int index;
	private int value;
	boolean selected;
	
	// Constructor
	public FrequencyEntry(int index, int val) {
		// Handle scaling
		if ((val / 1000) > 200) { scale = 1000; }
		else { scale =  1; }
		
		this.index = index;
		this.value = val / scale;
		this.selected = false;
	}
	
	// Get cpu index
	public int getIndex() {
		return index;
	}
	
	// Get cpu clock
	public int getValue() {
		return value;
	}
	
	// Get value as unscaled string
	public String getValueString() {
		return String.valueOf(value);
	}
	
	// Get scaled clock
	public String getScaledValue() {
		return String.valueOf(value * scale);
	}
	
	// Set new value
	public void setValue(int val) {
		// The new value is taken in the scaled unit; scale itself is not changed.
		value = val;
	}
	
	// Set state
	public void setSelected(boolean state) {
		selected = state;
	}
	
	// Get selection state
	public boolean isSelected() {
		return selected;
	}
}
