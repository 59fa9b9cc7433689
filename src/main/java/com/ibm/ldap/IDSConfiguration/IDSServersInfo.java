package com.ibm.ldap.IDSConfiguration;

import java.util.Hashtable;

/**
 * The directory servers known to the console, by host name.
 */
public class IDSServersInfo
{
	private Hashtable m_htServers = new Hashtable();

	public void add(IDSServerInfo server)
	{
		m_htServers.put(server.getHostName(), server);
	}

	/**
	 * The server with that host name, or null.
	 */
	public IDSServerInfo getServer(String strHostName)
	{
		return (IDSServerInfo) m_htServers.get(strHostName);
	}
}
