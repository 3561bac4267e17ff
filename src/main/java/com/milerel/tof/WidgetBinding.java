/*
 * Plain record pairing a widget id (wid) with its configId and rowId.
 */
package com.milerel.tof;

public class WidgetBinding {
	public long configId;
	public long rowId;
	public int wid;
}
