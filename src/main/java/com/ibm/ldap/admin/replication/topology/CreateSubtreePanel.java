/*
 * Builds the "CreateSubtree" task panel around a CreateSubtreeBean and shows it. setUserContext
 * and setApplicationParms must come before init, because init passes both to the bean, whose
 * initBean reads them. The panel is displayed only when the bean's initialisation succeeds.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

public class CreateSubtreePanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private Hashtable myHashtable;

	public CreateSubtreePanel(IDSLDAPConnect ldapCon)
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
	
	/**
	 * Drops only the task manager and user context; the connection and application parameters stay
	 * set.
	 */
	public void destroy()
	{
		utm = null;
		uc = null;
	}
	
	public void init()
	{
		try {
			CreateSubtreeBean objBean = new CreateSubtreeBean(ldapCon);
			objBean.setUserContext(uc);
			// The bean is the task manager's only data bean, and parentutm becomes the parent
			// window.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology","CreateSubtree", new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
			// Registering the bean as listener sends its own "btnBrowse" button events to it.
			utm.addTaskActionListener(objBean);
			try{
				/**
				 * This will initialise the bean. 
				 * Need to handle Error only. No special handling required.
				 */
				objBean.initBean(); 
			} catch(ReplicationException excep) {
				// initBean has already posted the connection error to the status manager before
				// throwing, so the panel just stays hidden.
				return;
			}
			utm.invoke();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
}
