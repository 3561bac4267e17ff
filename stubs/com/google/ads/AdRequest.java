/*
 * Stand-in for the ad SDK's banner request. It only keeps the test devices it is given.
 */
package com.google.ads;

import java.util.ArrayList;

public class AdRequest {

	/** The name that stands for the emulator among the test devices. */
	public static final String TEST_EMULATOR = "emulator";

	public final ArrayList<String> testDevices = new ArrayList<String>();

	public void addTestDevice(String testDevice) {
		testDevices.add(testDevice);
	}
}
