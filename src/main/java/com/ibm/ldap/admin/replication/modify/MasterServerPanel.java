/*
 * Opens the MasterServer task for the given connection. The panel creates a MasterServerBean,
 * builds the task manager around it, hands the bean its context, task manager and parameters, and
 * only then initializes it. The task is shown only when that initialization succeeds.
 */
package com.ibm.ldap.admin.replication.modify;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Builds the MasterServer task around a MasterServerBean and shows it.
 */
public class MasterServerPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private Hashtable myHashtable;

	public MasterServerPanel(IDSLDAPConnect ldapCon)
	{
		this.ldapCon = ldapCon;
	}

	public void setUserContext(UserContext uc)
	{
		this.uc = uc;
	}

	public UserContext getUserContext()
	{
		return uc;
	}

	public void setParentUTM(UserTaskManager parent)
	{
		parentutm = parent;
	}

	public void setApplicationParms(Hashtable appParms)
	{
		myHashtable = appParms;
	}

	public Hashtable getApplicationParms()
	{
		return myHashtable;
	}
	
	public void destroy()
	{
		utm = null;
		uc = null;
	}
	
	public void init()
	{
		try {
			MasterServerBean objBean = new MasterServerBean(ldapCon);
			objBean.setUserContext(uc);
			// The bean must exist before this line, because the task manager is built around it
			// and parented to the manager set through setParentUTM.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.modify.modifyreplication","MasterServer", new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
			try{
				// This call comes after all three setters, so the bean already holds its context,
				// task manager and parameters while it initializes.
				objBean.initBean(); 
			} catch(ReplicationException excep) {
				// initBean has already reported the error to the status manager, so the panel is
				// not invoked.
				return;
			}
			utm.invoke();
		} catch(Exception e) {
			// Any other failure is only printed, and because invoke was never reached, the task is
			// not shown.
			e.printStackTrace();
		}

	}
}
