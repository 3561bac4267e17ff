/*
 * Orders Bucket objects by ascending start, casting each raw Comparator argument to Bucket.
 */
package com.milerel.tof;

import java.util.Comparator;

public class BucketComparator implements Comparator {

	public int compareKeys(Bucket x, Bucket y) {
		return x.start.compareTo(y.start);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareKeys((Bucket) lhs, (Bucket) rhs);
	}
}
