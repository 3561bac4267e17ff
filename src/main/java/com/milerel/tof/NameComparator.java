/*
 * Orders Period objects by the natural order of their begin fields; non-Period arguments throw
 * ClassCastException.
 */
package com.milerel.tof;

import java.util.Comparator;

public class NameComparator implements Comparator {
    public int compareBegins(Period p1, Period p2) {
        return p1.begin.compareTo(p2.begin);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBegins((Period) o1, (Period) o2);
    }
}
