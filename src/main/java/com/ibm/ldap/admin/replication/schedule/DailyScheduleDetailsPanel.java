/*
 * Builds a DailyScheduleDetailsBean for the subtree, in add form when no schedule name was given
 * and in edit form otherwise. init then hands the bean the user context, its own task manager, the
 * application parameters and the operation, and registers it as a listener. The task opens only if
 * the bean's initBean succeeds.
 */
package com.ibm.ldap.admin.replication.schedule;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Builds the DailyScheduleDetails task around a DailyScheduleDetailsBean and shows it. The
 * operation ("add" or "edit") must be set before init.
 */
public class DailyScheduleDetailsPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	/**
	 * Stays null when the two-argument constructor is used, which init reads as adding a new
	 * schedule.
	 */
	private String strDailyName = null;
	private String strSubtree;
	private String strOperation;
	private Hashtable myHashtable;

	/**
	 * For adding a daily schedule to the subtree.
	 */
	public DailyScheduleDetailsPanel(IDSLDAPConnect ldapCon, String subtree)
	{
		this.ldapCon = ldapCon;
		strSubtree = subtree;
	}

	/**
	 * For editing the subtree's daily schedule dailyName (its cn).
	 */
	public DailyScheduleDetailsPanel(IDSLDAPConnect ldapCon, String dailyName, String subtree)
	{
		this.ldapCon = ldapCon;
		strDailyName = dailyName;
		strSubtree = subtree;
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

	public void setOperation(String operation)
	{
		strOperation = operation;
	}
	
	public void destroy()
	{
		utm = null;
		uc = null;
	}
	
	public void init()
	{
		try {
			DailyScheduleDetailsBean objBean;
			// A null name picks the add constructor; any name, even an empty one, picks the edit
			// constructor.
			if(strDailyName == null)
				objBean = new DailyScheduleDetailsBean(ldapCon, strSubtree);
			else
				objBean = new DailyScheduleDetailsBean(ldapCon, strDailyName, strSubtree);
			objBean.setUserContext(uc);
			// The task manager is the child of the manager given to setParentUTM.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.schedule.schedules","DailyScheduleDetails", new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
			objBean.setOperation(strOperation);
			// Registered as a listener so that the bean handles the task's actions itself.
			utm.addTaskActionListener(objBean);
			try{
				objBean.initBean(); 
			} catch(ReplicationException excep) {
				// If initBean fails, init returns quietly and the task is never invoked.
				return;
			}
			utm.invoke();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
}
