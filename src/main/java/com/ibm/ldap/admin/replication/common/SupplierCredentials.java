package com.ibm.ldap.admin.replication.common;

import javax.naming.Name;

/**
 * The credentials a replica uses to accept updates from its suppliers for one subtree (an
 * ibm-replicationSupplier entry below cn=configuration).
 */
public class SupplierCredentials {
	
	private String m_sCredentialsName = "";			// RDN, "cn=x"
	private Name replicaSubtree = null;
	private Name bindDN = null;
	private String m_sBindPassword = "";			// "" means not set
	
	public String getCredentialsName() {
		return m_sCredentialsName;
	}
	
	public void setCredentialsName(String str) {
		m_sCredentialsName = str;
	}
	
	public Name getReplicaSubtree() {
		return replicaSubtree;
	}
	
	public void setReplicaSubtree(Name dn) {
		replicaSubtree = dn;
	}
	
	public Name getBindDN() {
		return bindDN;
	}
	
	public void setBindDN(Name dn) {
		bindDN = dn;
	}
	
	public String getBindPassword() {
		return m_sBindPassword;
	}
	
	public void setBindPassword(String str) {
		m_sBindPassword = str;
	}
}
