package com.ibm.ldap.IDSUserManagement;

/**
 * The user logged in to the console, and the host it logged in to.
 */
public class IDSUser
{
	private String m_sLDAPHostName;
	private String m_sUserName;
	private String m_sPassword;

	public IDSUser(String strLDAPHostName, String strUserName, String strPassword)
	{
		m_sLDAPHostName = strLDAPHostName;
		m_sUserName = strUserName;
		m_sPassword = strPassword;
	}

	public String getLDAPHostName()
	{
		return m_sLDAPHostName;
	}

	public String getUserName()
	{
		return m_sUserName;
	}

	public String getPassword()
	{
		return m_sPassword;
	}

	/**
	 * 0: the user name is an LDAP DN, the only kind of login the console makes.
	 */
	public int getUserType()
	{
		return 0;
	}
}
