/*
 * Part of the stand-in for the replicating LDAP directory server (see DirectoryStandIn): what that
 * server does around each operation.
 */
package com.ibm.ldap.server;

import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;

import java.util.Iterator;
import java.util.List;

/**
 * Adds ibm-replicationIsQuiesced and ibm-replicationThisServerIsMaster to replication contexts in
 * search results.
 */
class StandInInterceptor extends InMemoryOperationInterceptor
{
	private static final String QUIESCED = "ibm-replicationIsQuiesced";
	private static final String MASTER = "ibm-replicationThisServerIsMaster";

	private DirectoryStandIn m_standIn;

	StandInInterceptor(DirectoryStandIn standIn)
	{
		m_standIn = standIn;
	}

	/**
	 * The computed attributes go on a replication context when they are asked for by name or all
	 * user attributes are asked for (no list or "*").
	 */
	public void processSearchEntry(InMemoryInterceptedSearchEntry result)
	{
		List listAttrs = result.getRequest().getAttributeList();
		boolean bQuiesced = listAttrs.isEmpty() || contains(listAttrs, "*") || contains(listAttrs, QUIESCED);
		boolean bMaster = listAttrs.isEmpty() || contains(listAttrs, "*") || contains(listAttrs, MASTER);
		if (!bQuiesced && !bMaster)
		{
			return;
		}
		Entry stored = m_standIn.getEntry(result.getSearchEntry().getDN());
		if (stored == null || !stored.hasObjectClass("ibm-replicationContext"))
		{
			return;
		}
		Entry entry = result.getSearchEntry().duplicate();
		try
		{
			if (bQuiesced)
			{
				entry.setAttribute(QUIESCED, m_standIn.isQuiesced(stored.getParsedDN()) ? "TRUE" : "FALSE");
			}
			if (bMaster)
			{
				entry.setAttribute(MASTER, m_standIn.isMaster(stored.getParsedDN()) ? "TRUE" : "FALSE");
			}
		}
		catch (LDAPException e)
		{
			return;
		}
		result.setSearchEntry(entry);
	}

	private static boolean contains(List list, String str)
	{
		for (Iterator it = list.iterator(); it.hasNext(); )
		{
			if (str.equalsIgnoreCase((String)it.next()))
			{
				return true;
			}
		}
		return false;
	}
}
