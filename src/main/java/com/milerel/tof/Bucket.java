package com.milerel.tof;

import java.util.ArrayList;

public class Bucket {
	/**
	 * Comparing buckets throws if start is null.
	 */
	Long start;
	Long end;
	ArrayList calendars;
}
