package com.ibm.ldap.admin.replication.common;

import javax.naming.Name;

/**
 * The credentials a replica accepts from a master for all subtrees (the "cn=Master Server" entry
 * below cn=configuration), and the referral to that master.
 */
public class MasterCredentials {
	
	private String m_sCredentialsName = "cn=Master Server";
	private String m_sMasterReferral = "";
	private Name bindDN = null;						// null means not set
	private String m_sBindPassword = "";
	
	public String getCredentialsName() {
		return m_sCredentialsName;
	}
	
	public void setCredentialsName(String str) {
		m_sCredentialsName = str;
	}
	
	public String getMasterReferral() {
		return m_sMasterReferral;
	}
	
	public void setMasterReferral(String str) {
		m_sMasterReferral = str;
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
