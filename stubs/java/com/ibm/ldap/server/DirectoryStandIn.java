/*
 * Stand-in for the replicating LDAP directory server, which cannot be had here. It is UnboundID's
 * in-memory server loaded from an LDIF file, with that server's root DSE, its computed replication
 * attributes, its server administration control and its replication extended operations. It
 * replicates nothing to other machines.
 */
package com.ibm.ldap.server;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Directory server stand-in: main(PORT SERVER_ID [LDIF_PATH [SERVICE_NAME]]) or start(...).
 */
public class DirectoryStandIn
{
	public static final String ADMIN_DN = "cn=admin";
	public static final String ADMIN_PASSWORD = "secret";
	static final String SERVER_ADMIN_CONTROL = "1.3.18.0.2.10.15";

	private InMemoryDirectoryServer m_server;
	private String m_sServerId;
	/** DNs of the replication contexts that are quiesced; all others are not. */
	private Vector m_vecQuiesced = new Vector();

	/**
	 * Starts the stand-in and runs until killed. Default LDIF stubs/sample.ldif, default service
	 * name "localhost".
	 */
	public static void main(String[] args)
	{
		String strLdif = (args.length > 2) ? args[2] : "stubs/sample.ldif";
		String strService = (args.length > 3) ? args[3] : "localhost";
		DirectoryStandIn standIn = start(Integer.parseInt(args[0]), args[1], strLdif, strService);
		System.out.println("directory stand-in listening on 127.0.0.1:" + standIn.getPort() + " (server ID " + args[1] + ")");
	}

	/**
	 * Loads the LDIF and listens on 127.0.0.1:port (0 = a free port). The base DNs are the entries
	 * of the LDIF whose parent is not in it.
	 */
	public static DirectoryStandIn start(int port, String serverId, String ldifPath, String serviceName)
	{
		DirectoryStandIn standIn = new DirectoryStandIn();
		standIn.m_sServerId = serverId;
		try
		{
			Vector vecEntries = new Vector();
			Hashtable hashDNs = new Hashtable();
			LDIFReader reader = new LDIFReader(ldifPath);
			for (Entry entry = reader.readEntry(); entry != null; entry = reader.readEntry())
			{
				vecEntries.addElement(entry);
				hashDNs.put(entry.getParsedDN(), entry);
			}
			reader.close();
			Vector vecBaseDNs = new Vector();
			for (Enumeration e = vecEntries.elements(); e.hasMoreElements(); )
			{
				DN dn = ((Entry)e.nextElement()).getParsedDN();
				if (dn.getParent() == null || !hashDNs.containsKey(dn.getParent()))
				{
					vecBaseDNs.addElement(dn);
				}
			}

			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig((DN[])vecBaseDNs.toArray(new DN[0]));
			config.setSchema(null);
			config.setGenerateOperationalAttributes(false);
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
			config.addAdditionalBindCredentials(ADMIN_DN, ADMIN_PASSWORD);
			// namingContexts (the base DNs) comes from the in-memory server; these are added to it.
			config.setCustomRootDSEAttributes(Arrays.asList(new Attribute[] {
				new Attribute("ibm-serverid", serverId),
				new Attribute("ibm-ldapservicename", serviceName),
				new Attribute("ibm-slapdisconfigurationmode", "FALSE"),
				new Attribute("supportedcontrol", "1.3.18.0.2.10.18", SERVER_ADMIN_CONTROL) }));
			config.addInMemoryOperationInterceptor(new StandInInterceptor(standIn));
			config.addExtendedOperationHandler(new ReplicationOperations(standIn));

			standIn.m_server = new InMemoryDirectoryServer(config);
			standIn.m_server.addEntries(vecEntries);
			standIn.m_server.startListening();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("directory stand-in not started: " + e, e);
		}
		return standIn;
	}

	public int getPort()
	{
		return m_server.getListenPort();
	}

	public void stop()
	{
		m_server.shutDown(true);
	}

	/**
	 * The stored entry, or null when the DN is not valid or has no entry.
	 */
	Entry getEntry(String strDN)
	{
		try
		{
			return m_server.getEntry(strDN);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	boolean isQuiesced(DN dn)
	{
		return m_vecQuiesced.contains(dn);
	}

	void setQuiesced(DN dn, boolean b)
	{
		m_vecQuiesced.removeElement(dn);
		if (b)
		{
			m_vecQuiesced.addElement(dn);
		}
	}

	/**
	 * True when the context's default group holds a master subentry with this server's ID.
	 */
	boolean isMaster(DN dn)
	{
		Filter filter = Filter.createANDFilter(
			Filter.createEqualityFilter("objectclass", "ibm-replicaSubentry"),
			Filter.createEqualityFilter("ibm-replicaServerId", m_sServerId),
			Filter.createEqualityFilter("ibm-replicationServerIsMaster", "TRUE"));
		try
		{
			return m_server.search("ibm-replicaGroup=default," + dn, SearchScope.ONE, filter).getEntryCount() > 0;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
