/*
 * Groups one configuration with its calendar bindings and periods, starting from an empty
 * WidgetConfig and empty lists.
 */
package com.milerel.tof;

import java.util.ArrayList;

public class ConfigEntry {


	public WidgetConfig config;
	public ArrayList calendars;
	public ArrayList periods;
	final ConfigCache owner;

	public ConfigEntry(ConfigCache owner) {
		this.owner = owner;
		config = new WidgetConfig();
		calendars = new ArrayList();
		periods = new ArrayList();
	}

	/**
	 * Splits periodDays on semicolons into Integers, so "1;3;5" gives [1, 3, 5].
	 */
	public ArrayList getPeriodDayList() {
		String periodDays = config.periodDays;
		ArrayList daysList = new ArrayList();
		String[] days = periodDays.split(";");
		for(int i = 0; i < days.length;i++) {
			daysList.add(Integer.valueOf(days[i]));
		}
		return daysList;
	}
}
