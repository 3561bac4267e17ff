/*
 * Stand-in for the ad SDK's request that names test devices. It only keeps the names it is given.
 */
package com.google.ads;

import java.util.ArrayList;

public class d_2 {

	/** The name that stands for the emulator among the test devices. */
	public static final String a_3 = "emulator";

	public final ArrayList<String> testDevices = new ArrayList<String>();

	public void a(String testDevice) {
		testDevices.add(testDevice);
	}
}
