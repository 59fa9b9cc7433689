package com.ibm.ldap.IDSConfiguration;

/**
 * One directory server known to the console.
 */
public class IDSServerInfo
{
	/**
	 * Also the key under which the servers list stores this server, so a later server with the
	 * same host replaces it.
	 */
	private String m_sHostName;
	private int m_iPort;

	public IDSServerInfo(String strHostName, int iPort)
	{
		m_sHostName = strHostName;
		m_iPort = iPort;
	}

	public String getHostName()
	{
		return m_sHostName;
	}

	public int getPort()
	{
		return m_iPort;
	}
}
