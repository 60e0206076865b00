package com.platform.drm.wm;

import com.platform.drm.FilterObject;
import com.platform.drm.util.Debug;

import java.util.Arrays;

/**
 * The job filter is used to filter jobs.
 */
public class JobFilter extends FilterObject {
    
    /**
	 * The valid field names, kept sorted for binary search.
	 */
    public static String[] validFields = { "Exec_Hosts", "JobId",
        "JobName", "Options", "Queue", "UserName", };
    
    /**
     * Creates an instance with no filters.
     */
    public JobFilter() {
    	super("JobFilter");
    }

	/**
	 * Adds a field name and its value.
	 */    
    public void addField(String name, String value)
    {
    	Debug.print(this, "addField", 1, true, "Name: "+name+" value: "+value);
    	// binarySearch needs validFields sorted by String.compareTo, so new names must keep that
    	// order. A null name throws NullPointerException.
    	int index = Arrays.binarySearch(validFields, name);
    	if (index < 0) {
    		Debug.print(this, "addField", 1, true, "Name not found!");
    		return;
    	}
    	// Exec_Hosts is the accepted name, but the filter field sent on is "Host".
    	if (name.equals("Exec_Hosts"))
    		name = "Host";
    	super.addField(name, value);
    }

}
