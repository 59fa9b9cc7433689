/*
 * Mutable holder of Kerberos credential settings with plain getters and setters and no checks.
 * String fields start empty, while the bind DN starts null, so callers must test it before calling
 * Name methods.
 */
package com.ibm.ldap.admin.replication.common;

import javax.naming.Name;

/**
 * Kerberos credentials that a supplier uses for its agreements. The bind DN may be null.
 */
public class CredentialsKerberos {
	
	private String m_sCredentialsName = "";			// RDN, "cn=x"
	private String m_sCredentialsDescription = "";
	private Name replicaBindDN = null;
	/**
	 * Empty until set; unlike the bind DN it is not null by default.
	 */
	private String m_sReplicaCredentials = "";
	
	public String getCredentialsName() {
		return m_sCredentialsName;
	}
	
	public void setCredentialsName(String str) {
		m_sCredentialsName = str;
	}
	
	public String getCredentialsDescription() {
		return m_sCredentialsDescription;
	}
	
	public void setCredentialsDescription(String str) {
		m_sCredentialsDescription = str;
	}
	
	public Name getReplicaBindDN() {
		return replicaBindDN;
	}
	
	public void setReplicaBindDN(Name dn) {
		replicaBindDN = dn;
	}
	
	public String getReplicaCredentials() {
		return m_sReplicaCredentials;
	}
	
	public void setReplicaCredentials(String str) {
		m_sReplicaCredentials = str;
	}
}
