package com.ibm.ldap.IDSUserManagement;

import java.util.Hashtable;

/**
 * The console session's objects by name: "IDSUser", "IDSServersInfo", "IDSStatusManager".
 */
public class IDSUserManagement
{
	private Hashtable m_htObjects = new Hashtable();

	public void putObject(String strKey, Object obj)
	{
		m_htObjects.put(strKey, obj);
	}

	public Object getObject(String strKey)
	{
		return m_htObjects.get(strKey);
	}
}
