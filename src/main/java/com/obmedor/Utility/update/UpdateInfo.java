/*
 * Holds the version and link read from the update XML and compares dotted version strings
 * numerically, part by part.
 */
package com.obmedor.Utility.update;

import java.util.ArrayList;
import java.util.List;

/**
 * The UpdateInfo class is data holder of update information
 * fetched from update xml file.
 */
public class UpdateInfo {
	/**
	 * Defaults apply when the XML lacks a version or url element.
	 */
	public String version = "1.0";	
	public String url = "";

	UpdateInfo() {}
	
	/**
	 * Copies the arguments in order into a new list; a String array passed alone is spread into
	 * its elements.
	 */
	public static List toList(Object... values){
      List result = new ArrayList();
      for (Object value : values) {
         result.add(value);
      }
      return result;
    }
	//compare with another version. 
	boolean isNewerThan(String otherVersion) {
		try{
		    // Dots become spaces and the string is split on spaces, so "1.10.2" gives ["1", "10",
		    // "2"].
		    List thisParts = toList(version.replace(".", " ").split(" "));
		    List otherParts = toList(otherVersion.replace(".", " ").split(" "));
		    
		    int thisSize = thisParts.size();
		    int otherSize = otherParts.size();		    
		    
		    // The shorter list counts as zeros past its end, so "2.0" against "2" compares 2=2
		    // then 0=0 and returns false.
		    int size = Math.max(thisSize,otherSize);
		    
		    for(int i=0;i<size;i++)
		    {
		    	int thisPart = 0;
		    	int otherPart = 0;
		    	
		    	if (otherSize>i)
		    		otherPart = Integer.valueOf((String) otherParts.get(i));
		    	
		    	if (thisSize>i)
		    		thisPart = Integer.valueOf((String) thisParts.get(i));
		    	
		    	// The first differing part decides: "1.10" against "1.9" gives 1=1, then 10>9, so
		    	// true.
		    	if (thisPart>otherPart)
		    		return true;
		    	
		    	if (thisPart<otherPart)
		    		return false;		    		
		    }
		}catch(Exception e)
		{ 
			// A part that is not an integer, such as "1.0b", throws and the answer is false.
			return false; 
		}
	    return false;
	}
}
