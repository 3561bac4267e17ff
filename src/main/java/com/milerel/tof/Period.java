/*
 * Time span for one configuration; onUpgrade fills begin and end with epoch milliseconds.
 */
package com.milerel.tof;

public class Period {
	public long periodId = -1;
	public Long begin;
	public Long end;
	public long configId;
}
