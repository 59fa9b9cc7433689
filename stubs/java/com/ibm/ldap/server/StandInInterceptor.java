/*
 * Part of the stand-in for the replicating LDAP directory server (see DirectoryStandIn): what that
 * server does around each operation.
 */
package com.ibm.ldap.server;

import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedCompareRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedExtendedRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.CompareRequest;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ModifyDNRequest;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.SearchRequest;

import java.util.Iterator;
import java.util.List;

/**
 * Accepts the server administration control on any operation (the in-memory server refuses it
 * when critical, so it is taken off the request) and adds ibm-replicationIsQuiesced and
 * ibm-replicationThisServerIsMaster to replication contexts in search results.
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

	public void processAddRequest(InMemoryInterceptedAddRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			AddRequest r = request.getRequest().duplicate();
			r.removeControl(DirectoryStandIn.SERVER_ADMIN_CONTROL);
			request.setRequest(r);
		}
	}

	public void processCompareRequest(InMemoryInterceptedCompareRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			CompareRequest r = request.getRequest().duplicate();
			r.removeControl(DirectoryStandIn.SERVER_ADMIN_CONTROL);
			request.setRequest(r);
		}
	}

	public void processDeleteRequest(InMemoryInterceptedDeleteRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			DeleteRequest r = request.getRequest().duplicate();
			r.removeControl(DirectoryStandIn.SERVER_ADMIN_CONTROL);
			request.setRequest(r);
		}
	}

	public void processExtendedRequest(InMemoryInterceptedExtendedRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			// No other control is sent, so the request is rebuilt without controls.
			ExtendedRequest r = request.getRequest();
			request.setRequest(new ExtendedRequest(r.getOID(), r.getValue()));
		}
	}

	public void processModifyRequest(InMemoryInterceptedModifyRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			ModifyRequest r = request.getRequest().duplicate();
			r.removeControl(DirectoryStandIn.SERVER_ADMIN_CONTROL);
			request.setRequest(r);
		}
	}

	public void processModifyDNRequest(InMemoryInterceptedModifyDNRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			ModifyDNRequest r = request.getRequest().duplicate();
			r.removeControl(DirectoryStandIn.SERVER_ADMIN_CONTROL);
			request.setRequest(r);
		}
	}

	public void processSearchRequest(InMemoryInterceptedSearchRequest request)
	{
		if (request.getRequest().hasControl(DirectoryStandIn.SERVER_ADMIN_CONTROL))
		{
			SearchRequest r = request.getRequest().duplicate();
			r.removeControl(DirectoryStandIn.SERVER_ADMIN_CONTROL);
			request.setRequest(r);
		}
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
