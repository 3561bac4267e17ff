/*
 * Holds every stored configuration in memory as a ConfigEntry joined with its calendars and
 * periods, all read through ConfigDatabase. The list is static, so all instances share it, and
 * each new instance rebuilds it from the database. ConfigDatabase adds and removes entries after
 * its transactions, and other code reads them through getConfigs, findByConfigId and copyById.
 */
package com.milerel.tof;

import java.util.ArrayList;

public class ConfigCache {

	/**
	 * Shared by every instance and null until the first instance is built.
	 */
	private static ArrayList configs;
	
	/**
	 * Needs ConfigDatabase.db to be open, because both paths query it.
	 */
	public ConfigCache() {
		if(configs == null) load(); else reload();
	}

	private void load () {
		configs = new ArrayList();
		ArrayList configurations = ConfigDatabase.getAllConfigurations();
		for (Object o : configurations) {
			WidgetConfig config = (WidgetConfig) o;
			ArrayList configurationCalendars = ConfigDatabase.getCalendarsByConfig(config.configId);
			ArrayList configurationPeriods = ConfigDatabase.getPeriodsByConfig(config.configId);
			ConfigEntry entry = createEntry();
			entry.config = config;
			entry.calendars = configurationCalendars;
			entry.periods = configurationPeriods;
			configs.add(entry);
		}
	}
	
	/**
	 * Linear search that returns the first entry with that id, or null.
	 */
	public ConfigEntry findByConfigId(long configId) {
		for(Object o: configs) {
			ConfigEntry entry = (ConfigEntry) o;
			if (entry.config.configId == configId) return entry;
		}
		return null;
	}

	public void reload() {
		configs = new ArrayList();
		ArrayList configurations = ConfigDatabase.getAllConfigurations();
		for (Object o : configurations) {
			WidgetConfig config = (WidgetConfig) o;
			ArrayList configurationCalendars = ConfigDatabase.getCalendarsByConfig(config.configId);
			ArrayList configurationPeriods = ConfigDatabase.getPeriodsByConfig(config.configId);
			ConfigEntry entry = createEntry();
			entry.config = config;
			entry.calendars = configurationCalendars;
			entry.periods = configurationPeriods;
			configs.add(entry);
		}
	}
	
	public void add(ConfigEntry entry) {
		configs.add(entry);
	}
	/**
	 * Builds a separate entry with new lists and new binding and period objects, so edits to the
	 * copy leave the cached entry untouched. Calendar copies take only the fields readCalendars
	 * fills from the database. Returns null when no entry has the id.
	 */
	public ConfigEntry copyById(long configId) {
		for(Object o : configs) {
			ConfigEntry source = (ConfigEntry) o;
			if (source.config.configId == configId) {
				ConfigEntry copy = createEntry();
				copy.config.configId = source.config.configId;
				copy.config.name = source.config.name;
				copy.config.periodDays = source.config.periodDays;
				copy.config.hours = source.config.hours;
				copy.config.minutes = source.config.minutes;
				copy.config.searchType = source.config.searchType;
				copy.config.rangeValue = source.config.rangeValue;
				for(Object cal : source.calendars) {
					CalendarBinding calBind = (CalendarBinding) cal;
					CalendarBinding calBindCopy = new CalendarBinding();
					calBindCopy.rowId = calBind.rowId;
					calBindCopy.configId = calBind.configId;
					calBindCopy.calId = calBind.calId;
					calBindCopy.accessLevel = calBind.accessLevel;
					calBindCopy.searchType = calBind.searchType;
					copy.calendars.add(calBindCopy);
				}
				for(Object p: source.periods) {
					Period per = (Period) p;
					Period periodCopy = new Period();
					periodCopy.periodId = per.periodId;
					periodCopy.configId = per.configId;
					periodCopy.begin = per.begin;
					periodCopy.end = per.end;
					copy.periods.add(periodCopy);
				}
				return copy;
			}
		}
		return null;
	}
	public ArrayList getConfigs() {
		return configs;
	}

	/**
	 * ArrayList.remove uses equals, which ConfigEntry does not override, so only this exact
	 * instance is removed; a copy made by copyById never matches.
	 */
	public void remove(ConfigEntry entry) {
		configs.remove(entry);
		configs.trimToSize();
	}

	/**
	 * Every entry records this cache as its owner.
	 */
	public ConfigEntry createEntry () {
		return new ConfigEntry(this);
	}
	public void findEntry(ConfigEntry research) {
		findByConfigId(research.config.configId);
	}
}
