package com.milerel.tof;

import java.util.ArrayList;

public class Bucket {
	/**
	 * Comparing buckets throws if sortKey is null.
	 */
	Long sortKey;
	Long value;
	ArrayList items;
}
