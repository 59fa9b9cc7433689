package com.ibm.ldap.admin.replication.common;

import java.util.Vector;

/**
 * A daily replication schedule: the times of day (Strings) at which batch replication and
 * immediate replication start, in UTC or local time.
 */
public class DailySchedule {
	
	private String m_sDailyScheduleName = "";		// bare name, no "cn="
	private String m_sDailyScheduleDescription = "";
	private boolean bReplicationTimesUTC = false;
	private Vector vecBatchStart = new Vector();
	private Vector vecImmediateStart = new Vector();
	
	public String getDailyScheduleName() {
		return m_sDailyScheduleName;
	}
	
	public void setDailyScheduleName(String str) {
		m_sDailyScheduleName = str;
	}
	
	public String getDailyScheduleDescription() {
		return m_sDailyScheduleDescription;
	}
	
	public void setDailyScheduleDescription(String str) {
		m_sDailyScheduleDescription = str;
	}
	
	public boolean isReplicationTimesUTC() {
		return bReplicationTimesUTC;
	}
	
	public void setReplicationTimesUTC(boolean b) {
		bReplicationTimesUTC = b;
	}
	
	public Vector getBatchStart() {
		return vecBatchStart;
	}
	
	public void setBatchStart(Vector vec) {
		vecBatchStart = vec;
	}
	
	public Vector getImmediateStart() {
		return vecImmediateStart;
	}
	
	public void setImmediateStart(Vector vec) {
		vecImmediateStart = vec;
	}
}
