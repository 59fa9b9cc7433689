/*
 * Holds a weekly replication schedule as a name, a description and one daily-schedule DN for each
 * of the seven days. Each day is stored and read on its own, so setting one day leaves the other
 * six unchanged.
 */
package com.ibm.ldap.admin.replication.common;

import javax.naming.Name;

/**
 * A weekly replication schedule: for each day the DN of the daily schedule to use, or null when
 * the day has none.
 */
public class WeeklySchedule {
	
	private String m_sWeeklyScheduleName = "";		// bare name, no "cn="
	private String m_sWeeklyScheduleDescription = "";
	/**
	 * All seven days start as null, and a getter returns null for any day that was never set.
	 */
	private Name scheduleSunday = null;
	private Name scheduleMonday = null;
	private Name scheduleTuesday = null;
	private Name scheduleWednesday = null;
	private Name scheduleThursday = null;
	private Name scheduleFriday = null;
	private Name scheduleSaturday = null;
	
	public String getWeeklyScheduleName() {
		return m_sWeeklyScheduleName;
	}
	
	public void setWeeklyScheduleName(String str) {
		m_sWeeklyScheduleName = str;
	}
	
	public String getWeeklyScheduleDescription() {
		return m_sWeeklyScheduleDescription;
	}
	
	public void setWeeklyScheduleDescription(String str) {
		m_sWeeklyScheduleDescription = str;
	}
	
	/**
	 * Returns whatever DN was last stored for the day, with no check that it names an existing
	 * daily schedule.
	 */
	public Name getScheduleSunday() {
		return scheduleSunday;
	}
	
	public void setScheduleSunday(Name dn) {
		scheduleSunday = dn;
	}
	
	public Name getScheduleMonday() {
		return scheduleMonday;
	}
	
	public void setScheduleMonday(Name dn) {
		scheduleMonday = dn;
	}
	
	public Name getScheduleTuesday() {
		return scheduleTuesday;
	}
	
	public void setScheduleTuesday(Name dn) {
		scheduleTuesday = dn;
	}
	
	public Name getScheduleWednesday() {
		return scheduleWednesday;
	}
	
	public void setScheduleWednesday(Name dn) {
		scheduleWednesday = dn;
	}
	
	public Name getScheduleThursday() {
		return scheduleThursday;
	}
	
	public void setScheduleThursday(Name dn) {
		scheduleThursday = dn;
	}
	
	public Name getScheduleFriday() {
		return scheduleFriday;
	}
	
	public void setScheduleFriday(Name dn) {
		scheduleFriday = dn;
	}
	
	public Name getScheduleSaturday() {
		return scheduleSaturday;
	}
	
	public void setScheduleSaturday(Name dn) {
		scheduleSaturday = dn;
	}
}
