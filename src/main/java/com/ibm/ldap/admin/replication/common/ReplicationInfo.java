package com.ibm.ldap.admin.replication.common;

/**
 * One row of the topology task's subtree table: a replicated subtree, this server's role in it
 * ("MASTER", "GATEWAY", "REPLICA" or "IMPLICITMASTER") and its status ("QUIESCED" or "NORMAL").
 */
public class ReplicationInfo {
	
	private String m_sSubtree = "";
	private String m_sRole = "";
	private String m_sStatus = "";
	private boolean bSubtreeDelete = false;
	
	public String getSubtree() {
		return m_sSubtree;
	}
	
	public void setSubtree(String str) {
		m_sSubtree = str;
	}
	
	public String getRole() {
		return m_sRole;
	}
	
	public void setRole(String str) {
		m_sRole = str;
	}
	
	public String getStatus() {
		return m_sStatus;
	}
	
	public void setStatus(String str) {
		m_sStatus = str;
	}
	
	public boolean getSubtreeDelete() {
		return bSubtreeDelete;
	}
	
	public void setSubtreeDelete(boolean b) {
		bSubtreeDelete = b;
	}
}
