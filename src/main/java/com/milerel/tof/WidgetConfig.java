/*
 * Plain holder for one configuration's settings, matching the columns of the configurations table.
 */
package com.milerel.tof;

public class WidgetConfig {
	public String name;
	public String periodDays;
	public int hours;
	public int minutes;
	public long rangeValue;
	public long configId;
	public int searchType;
}
