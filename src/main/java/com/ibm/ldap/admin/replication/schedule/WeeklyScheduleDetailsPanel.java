package com.ibm.ldap.admin.replication.schedule;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the WeeklyScheduleDetails task around a WeeklyScheduleDetailsBean and shows it. The
 * operation must be set before init.
 */
public class WeeklyScheduleDetailsPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private Vector vecDailyNames;
	private String strSubtree;
	private String strOperation;
	private Hashtable myHashtable;

	/**
	 * vecDSNames holds the names of the subtree's daily schedules; the bean appends None to it.
	 */
	public WeeklyScheduleDetailsPanel(IDSLDAPConnect ldapCon, Vector vecDSNames, String subtree)
	{
		this.ldapCon = ldapCon;
		vecDailyNames = vecDSNames;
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
			WeeklyScheduleDetailsBean objBean = new WeeklyScheduleDetailsBean(ldapCon, vecDailyNames, strSubtree);
			objBean.setUserContext(uc);
			// initBean sets the caption by operation and adds the table rows through the task
			// manager, so both are set before it.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.schedule.schedules","WeeklyScheduleDetails", new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
			objBean.setOperation(strOperation);
			utm.addTaskActionListener(objBean);
			try{
				objBean.initBean(); 
			} catch(ReplicationException excep) {
				// initBean has already reported the error to the status manager, so the panel is
				// not invoked.
				return;
			}
			utm.invoke();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
}
