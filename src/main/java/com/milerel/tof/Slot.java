/*
 * Holds a start and end time plus an allDay integer.
 */
package com.milerel.tof;

public class Slot {
	public Long start;
	public Long end;
	public int allDay;
}
