/*
 * Stand-in for the administration console host program: it logs one user in to one directory
 * server and opens one replication task, as the console does when a task is chosen.
 */
package com.ibm.ldap.console;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.credentials.CredentialsPanel;
import com.ibm.ldap.admin.replication.modify.ModifyReplicationPanel;
import com.ibm.ldap.admin.replication.queues.ManageQueuesPanel;
import com.ibm.ldap.admin.replication.topology.TopologyPanel;
import com.ibm.ui.application.ApplicationAdapterPlus;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Console start: TASK HOST PORT ADMIN_DN PASSWORD, TASK one of topology, credentials, properties,
 * queues. Returns when the task closes.
 */
public class Console
{
	public static void main(String[] args)
	{
		ApplicationAdapterPlus panel = null;
		int iPort = -1;
		if (args.length == 5)
		{
			if (args[0].equals("topology"))
				panel = new TopologyPanel();
			else if (args[0].equals("credentials"))
				panel = new CredentialsPanel();
			else if (args[0].equals("properties"))
				panel = new ModifyReplicationPanel();
			else if (args[0].equals("queues"))
				panel = new ManageQueuesPanel();
			try
			{
				iPort = Integer.parseInt(args[2]);
			}
			catch (NumberFormatException e)
			{
				panel = null;
			}
		}
		if (panel == null)
		{
			System.err.println("usage: Console topology|credentials|properties|queues HOST PORT ADMIN_DN PASSWORD");
			return;
		}

		IDSServersInfo servers = new IDSServersInfo();
		servers.add(new IDSServerInfo(args[1], iPort));
		IDSUserManagement userMgmt = new IDSUserManagement();
		userMgmt.putObject("IDSUser", new IDSUser(args[1], args[3], args[4]));
		userMgmt.putObject("IDSServersInfo", servers);
		userMgmt.putObject("IDSStatusManager", new IDSStatusManager());
		Hashtable appParms = new Hashtable();
		appParms.put("task-name", args[0]);

		panel.setUserContext(new UserContext(Locale.ENGLISH, userMgmt));
		panel.setApplicationParms(appParms);
		panel.init();
		panel.destroy();
	}
}
