/*
 * Holds one calendar's link to a configuration, with rowId defaulting to -1.
 */
package com.milerel.tof;

public class CalendarBinding {
	public String displayName;
	public String accountName;
	public int color;
	public int accessLevel;
	public long configId;
	public long rowId = -1;
	public long calId;
	public int searchType;
	
}
