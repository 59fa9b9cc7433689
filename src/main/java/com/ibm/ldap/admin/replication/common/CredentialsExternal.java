/*
 * Mutable holder of SSL client-certificate settings, with a getter and setter per field and no
 * validation. Every field starts as an empty string, so getters return non-null values unless a
 * setter was given null.
 */
package com.ibm.ldap.admin.replication.common;

/**
 * SSL client-certificate credentials (key file, password and label) that a supplier uses for its
 * agreements.
 */
public class CredentialsExternal {
	
	private String m_sCredentialsName = "";			// RDN, "cn=x"
	private String m_sCredentialsDescription = "";
	/**
	 * Path only; nothing here checks that the file exists.
	 */
	private String m_sKeyFile = "";
	private String m_sKeyPassword = "";
	private String m_sKeyLabel = "";
	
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
	
	public String getKeyFile() {
		return m_sKeyFile;
	}
	
	public void setKeyFile(String str) {
		m_sKeyFile = str;
	}
	
	public String getKeyPassword() {
		return m_sKeyPassword;
	}
	
	public void setKeyPassword(String str) {
		m_sKeyPassword = str;
	}
	
	public String getKeyLabel() {
		return m_sKeyLabel;
	}
	
	public void setKeyLabel(String str) {
		m_sKeyLabel = str;
	}
}
