package com.ibm.ldap.admin.replication.common;

import java.util.Vector;

import javax.naming.Name;

/**
 * A replication context: the subtree that is replicated, its referral URL and its replica groups.
 * The subtree is set with setSubtree and read with getSubTree.
 */
public class ReplicationContext {
	
	private Name subtree = null;
	private String m_sReferralURL = "";				// "" means no referral
	private Vector vecReplicaGroups = new Vector();
	
	public Name getSubTree() {
		return subtree;
	}
	
	public void setSubtree(Name dn) {
		subtree = dn;
	}
	
	public String getReferralURL() {
		return m_sReferralURL;
	}
	
	public void setReferralURL(String str) {
		m_sReferralURL = str;
	}
	
	public Vector getReplicaGroups() {
		return vecReplicaGroups;
	}
	
	public void setReplicaGroups(Vector vec) {
		vecReplicaGroups = vec;
	}
}
