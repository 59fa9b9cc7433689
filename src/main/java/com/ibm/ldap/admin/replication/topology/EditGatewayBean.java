/*
 * Lets the user turn the ibm-replicaGateway object class on or off for one server's replica
 * subentry under a replicated subtree. The server name, gateway server ID and subtree DN must be
 * set before initBean. initBean reads them, opens the directory connection, searches for an
 * existing gateway entry to preset the checkbox, and sets the caption and read-only fields.
 * verifyChanges then compares the checkbox with the directory and adds or removes the class only
 * when the two differ.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.directory.DirContext;

public class EditGatewayBean implements DataBean, TaskActionListener
{
	private UserContext b_uc;
	private UserTaskManager b_utm;
	private DirContext dirctx;
	private IDSLDAPConnect ldapCon;
	private ReplicationAction repAction;
	private Locale locale;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private IDSServerInfo serverInfo;
	private IDSServerInfo IDSServer;
	private IDSUser idsUser;
	private Hashtable myHashtable;
	private String strTaskName;
	private String strSubentryName;
	private String m_stxtSubtreeDN;
	private String m_stxtServerName;
	private String m_sGatewaySrvID;
	/**
	 * Both checkboxes start as true; initBean overwrites m_bchkGateway with what the directory
	 * actually holds.
	 */
	private boolean m_bchkMaster = true;
	private boolean m_bchkGateway = true;
	private boolean bStatus = false;
	/**
	 * Always false here, so every System.out debug line in this class is skipped.
	 */
	private boolean bPrintOnConsole = false;
	
	public EditGatewayBean(IDSLDAPConnect ldapCon)
	{
		this.ldapCon = ldapCon;
	}

	public void setUserContext(UserContext uc)
	{
		this.b_uc = uc;
	}
	
	public UserContext getUserContext()
	{
		return this.b_uc;
	}
	public void setUserTaskManager(UserTaskManager utm)
	{
		this.b_utm = utm;
	}
	public UserTaskManager getUserTaskManager()
	{
		return this.b_utm;
	}
	public void setApplicationParms(Hashtable appParms)
	{
		myHashtable = appParms;
	}
	
	public String gettxtServerName()
	{
		return m_stxtServerName;
	}
	public void settxtServerName(String stxtServerName)throws IllegalUserDataException
	{
		m_stxtServerName = stxtServerName;
	}
	
	public String getGatewaySrvID()
	{
		return m_sGatewaySrvID;
	}
	public void setGatewaySrvID(String sGatewaySrvID)throws IllegalUserDataException
	{
		m_sGatewaySrvID = sGatewaySrvID;
	}
	
	public boolean ischkMaster()
	{
		return m_bchkMaster;
	}
	public void setchkMaster(boolean chkMaster)throws IllegalUserDataException
	{
		m_bchkMaster = chkMaster;
	}
	
	public boolean ischkGateway()
	{
		return m_bchkGateway;
	}
	public void setchkGateway(boolean chkGateway)throws IllegalUserDataException
	{
		m_bchkGateway = chkGateway;
	}
	
	public Capabilities getCapabilities()
	{
		return null;
	}

	public void setReadonly(boolean status)
	{
		bStatus = status;
	}
	public String getSubentryName()
	{
		return strSubentryName;
	}
	public void setSubentryName(String name)
	{
		strSubentryName = name;
	}
	public String gettxtSubtreeDN()
	{
		return m_stxtSubtreeDN;
	}
	public void settxtSubtreeDN(String stxtSubtreeDN)throws IllegalUserDataException
	{
		m_stxtSubtreeDN = stxtSubtreeDN;
	}

	/**
	 * Four cases are possible. When the checkbox and the directory agree, whether both true or
	 * both false, nothing is written. Each ischkGatewayAuxOC call is a fresh subtree search, so
	 * one save may search up to three times.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		/*
		 * add or remove the gateway auxillary object class on this server's subentry,
		 * depending on the checkbox and on whether the class is already there.
		 */
		
		   if(ischkGateway() && ischkGatewayAuxOC(gettxtSubtreeDN()))
			   {
			   //do nothing
			   	if(bPrintOnConsole)
			   	System.out.println("do nothing");
			   }
		   else if(!ischkGateway() && ischkGatewayAuxOC(gettxtSubtreeDN()))
			   {
			   		//need to delete the object class from this server
			   		repAction = new ReplicationAction(dirctx);
			   		if(bPrintOnConsole)
			   		System.out.println("deleting the aux OC");
			   		// The removal DN is built as cn=<server>,ibm-replicaGroup=default,<subtree>.
			   		// For example, server "host1" under subtree "o=sample" gives
			   		// "cn=host1,ibm-replicaGroup=default,o=sample".
			   		repAction.removeReplicaGateway("cn="+gettxtServerName()+","+"ibm-replicaGroup=default"+","+gettxtSubtreeDN());
			   }
		   else if(ischkGateway() && !ischkGatewayAuxOC(gettxtSubtreeDN()))
		   {
		   		//need to add the object class to the entry.
		   		repAction = new ReplicationAction(dirctx);
		   		if(bPrintOnConsole)
		   		{
		   		System.out.println(" The subentry name is "+gettxtServerName());
		   		System.out.println(" The subtree dn name is "+gettxtSubtreeDN());
		   		}

				// Adding takes the subentry RDN, group RDN and subtree as separate parts rather
				// than one joined DN.
				repAction.addReplicaGateway("cn="+gettxtServerName(),"ibm-replicaGroup=default",gettxtSubtreeDN() );
		   }
	}
	
	/**
	 * This needs repAction, which is created in initBean. It runs a "sub" scope search for entries
	 * that have the gateway class and this server ID, and returns true if any match is found.
	 */
	public boolean ischkGatewayAuxOC(String subTree)
	{
		// The server ID is escaped first, so an ID such as "a*b" becomes "a\2ab" and matches
		// literally rather than as a wildcard.
		Vector vList = repAction.customSearch(subTree,"(&(objectclass=ibm-replicaGateway)(ibm-replicaServerid="+escapeFilterValue(m_sGatewaySrvID)+"))","sub",false);
		if(vList.isEmpty())
			return false;
		else
			return true;	
		
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter value.
	 */
	private static String escapeFilterValue(String value)
	{
		// A null value passes through unchanged and is then concatenated into the filter as-is.
		if(value == null)
			return value;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				// Each special character becomes a backslash plus its two-digit hex code, as LDAP
				// filter syntax requires.
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void save()
	{
		
	}
	public void actionPerformed(TaskActionEvent tae)
	{
		
	}
	
	public void initBean() throws ReplicationException
	{
		locale = b_uc.getLocale();
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology",locale);
		userMgmt = (IDSUserManagement)b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser)userMgmt.getObject("IDSUser");
		IDSServersInfo servers = (IDSServersInfo)userMgmt.getObject("IDSServersInfo");
		serverInfo = servers.getServer(idsUser.getLDAPHostName());
		IDSServer = servers.getServer(idsUser.getLDAPHostName());
		// The "task-name" entry keys the status messages posted below.
		strTaskName = (String)myHashtable.get("task-name");
		try {
			dirctx = ldapCon.getDirCtx();
		}catch(Exception e){
			IDSTrace.logError("NamingException :" + e);
		}
		// Without a connection, the error is posted and a ReplicationException is thrown, so the
		// caller does not show the panel.
		if(dirctx != null) {
			statman.putReady(strTaskName,"");
			repAction = new ReplicationAction(dirctx);
			String srvName = parseServerName();
			String strerr[] = {srvName};
			// The checkbox reflects the directory's current state, which gives verifyChanges its
			// baseline for the comparison.
			if(ischkGatewayAuxOC(gettxtSubtreeDN()))
			{
				m_bchkGateway = true;
			}
			else
			{
				m_bchkGateway = false;
			}
		   	if(bPrintOnConsole)
		   	System.out.println("the server name is "+ srvName);
			b_utm.setCaptionText("GatewayServer",resLoaderSpecific.format("EDITSERVER",strerr));
			// Name and ID identify the subentry that verifyChanges edits, so they cannot be edited
			// here.
			b_utm.setReadOnly("SrvName",true);
			b_utm.setReadOnly("SrvID",true);
		}
		else
		{
			statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
		if(bPrintOnConsole)
		System.out.println("ServerName is : "+m_stxtServerName+"ServerID is : "+m_sGatewaySrvID);
	}
	
	/**
	 * Returns the text after the first "=", so "cn=host1" gives "host1". If there is no "=",
	 * indexOf returns -1 and the whole string comes back.
	 */
	private String parseServerName()
	{
		int iIndex = m_stxtServerName.indexOf("=");
		return m_stxtServerName.substring(iIndex+1);	
	}

	public void load()
	{
	}
}
