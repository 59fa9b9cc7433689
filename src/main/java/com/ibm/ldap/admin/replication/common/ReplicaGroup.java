package com.ibm.ldap.admin.replication.common;

import java.util.Vector;

/**
 * A replica group of a replication context, holding its replica subentries.
 */
public class ReplicaGroup {
	
	private String m_sGroupName = "";				// RDN, "ibm-replicaGroup=default"
	private String m_sDescription = "";				// never set by the callers
	private String m_sFQGN = "";					// full DN of the group
	private Vector vecReplicaSubentries = new Vector();
	private String m_sTreeDisplay = "";
	private Object currentND = null;
	
	public String getGroupName() {
		return m_sGroupName;
	}
	
	public void setGroupName(String str) {
		m_sGroupName = str;
	}
	
	public String getDescription() {
		return m_sDescription;
	}
	
	public void setFQGN(String str) {
		m_sFQGN = str;
	}
	
	public Vector getReplicaSubentries() {
		return vecReplicaSubentries;
	}
	
	public void setReplicaSubentries(Vector vec) {
		vecReplicaSubentries = vec;
	}
	
	public void setTreeDisplay(String str) {
		m_sTreeDisplay = str;
	}
	
	public void setCurrentND(Object nd) {
		currentND = nd;
	}
}
