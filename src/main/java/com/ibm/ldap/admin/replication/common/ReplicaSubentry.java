package com.ibm.ldap.admin.replication.common;

import java.util.Vector;

/**
 * A replica subentry (one server of a replica group) with the agreements it supplies and its
 * place in the topology tree.
 */
public class ReplicaSubentry {
	
	private String m_sSubentryName = "";				// RDN, "cn=host"
	private String m_sReplicaServerId = "";
	private boolean bMaster = false;
	private String m_sSubentryDescription = "";		// never set by the callers
	private String m_sFQSN = "";						// full DN of the subentry
	private boolean bDone = false;					// already drawn in the tree
	private Vector vecReplicationAgreements = new Vector();
	private String m_sTreeDisplay = "";
	private Object currentND = null;					// this subentry's tree node
	private Object parentND = null;
	
	public String getSubentryName() {
		return m_sSubentryName;
	}
	
	public void setSubentryName(String str) {
		m_sSubentryName = str;
	}
	
	public String getReplicaServerId() {
		return m_sReplicaServerId;
	}
	
	public void setReplicaServerId(String str) {
		m_sReplicaServerId = str;
	}
	
	public boolean isbMaster() {
		return bMaster;
	}
	
	public void setbMaster(boolean b) {
		bMaster = b;
	}
	
	public String getSubentryDescription() {
		return m_sSubentryDescription;
	}
	
	public String getFQSN() {
		return m_sFQSN;
	}
	
	public void setFQSN(String str) {
		m_sFQSN = str;
	}
	
	public boolean getDone() {
		return bDone;
	}
	
	public void setDone(boolean b) {
		bDone = b;
	}
	
	public Vector getReplicationAgreements() {
		return vecReplicationAgreements;
	}
	
	public void setReplicationAgreements(Vector vec) {
		vecReplicationAgreements = vec;
	}
	
	public String getTreeDisplay() {
		return m_sTreeDisplay;
	}
	
	public void setTreeDisplay(String str) {
		m_sTreeDisplay = str;
	}
	
	public Object getCurrentND() {
		return currentND;
	}
	
	public void setCurrentND(Object nd) {
		currentND = nd;
	}
	
	public void setParentND(Object nd) {
		parentND = nd;
	}
}
