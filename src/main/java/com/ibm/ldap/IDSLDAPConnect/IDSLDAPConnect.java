package com.ibm.ldap.IDSLDAPConnect;

import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.utils.IDSTrace;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * One JNDI connection to a directory server. It connects on the first getDirCtx and hands out the
 * same context after that, so every panel of a task shares it; the top-level bean closes it.
 */
public class IDSLDAPConnect
{
	private String m_sURL;
	private String m_sBindDN;
	private String m_sPassword;
	private boolean m_bSSL = false;
	private LdapContext ctx = null;

	/**
	 * The console user's connection to the server it logged in to. Nothing is checked here: a
	 * missing server or a failed bind shows in getDirCtx.
	 */
	public IDSLDAPConnect(IDSUser user, IDSServerInfo server)
	{
		if (server != null)
			m_sURL = "ldap://" + server.getHostName() + ":" + server.getPort();
		m_sBindDN = user.getUserName();
		m_sPassword = user.getPassword();
	}

	/**
	 * A connection to strURL ("ldap://host:port"). An empty bind DN binds anonymously.
	 */
	public IDSLDAPConnect(String strBindDN, String strPassword, String strURL)
	{
		m_sBindDN = strBindDN;
		m_sPassword = strPassword;
		m_sURL = strURL;
	}

	/**
	 * The next connection uses SSL, trusting what the JVM's trust store trusts.
	 */
	public void setSSLEnv(IDSServersInfo servers)
	{
		m_bSSL = true;
	}

	/**
	 * Connects on the first call and returns the same context on every later call.
	 */
	public LdapContext getDirCtx() throws NamingException
	{
		if (ctx == null)
		{
			if (m_sURL == null)
				throw new NamingException("No server information for the console host");
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, m_sURL);
			env.put("com.sun.jndi.ldap.connect.timeout", "10000");
			if (m_sBindDN.equals(""))
			{
				env.put(Context.SECURITY_AUTHENTICATION, "none");
			}
			else
			{
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				env.put(Context.SECURITY_PRINCIPAL, m_sBindDN);
				env.put(Context.SECURITY_CREDENTIALS, m_sPassword);
			}
			if (m_bSSL)
				env.put(Context.SECURITY_PROTOCOL, "ssl");
			ctx = new InitialLdapContext(env, null);
		}
		return ctx;
	}

	/**
	 * 1 when the server runs in configuration-only mode (root DSE ibm-slapdisconfigurationmode
	 * TRUE), 0 otherwise, -1 when the root DSE cannot be read.
	 */
	public int isSafeMode()
	{
		try
		{
			Attribute attr = getDirCtx().getAttributes("", new String[] { "ibm-slapdisconfigurationmode" })
				.get("ibm-slapdisconfigurationmode");
			if (attr != null && String.valueOf(attr.get()).equalsIgnoreCase("TRUE"))
				return 1;
			return 0;
		}
		catch (Exception e)
		{
			IDSTrace.logError(e);
			return -1;
		}
	}
}
