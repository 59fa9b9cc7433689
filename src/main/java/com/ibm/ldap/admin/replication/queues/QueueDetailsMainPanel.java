package com.ibm.ldap.admin.replication.queues;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Builds the QueueDetails property sheet (pages Status, Last, Pending) of one agreement around a
 * QueueDetailsBean and shows it.
 */
public class QueueDetailsMainPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private ReplicationAgreement agreement;
	private Hashtable myHashtable;

	public QueueDetailsMainPanel(IDSLDAPConnect ldapCon)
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
	 * The agreement shown. The bean updates this same object on a refresh.
	 */
	public void setReplicationAgreement(ReplicationAgreement repAgreement)
	{
		agreement = repAgreement;
	}
	
	public void destroy()
	{
		utm = null;
		uc = null;
	}
	
	public void init()
	{
		try {
			QueueDetailsBean objBean = new QueueDetailsBean(agreement, ldapCon);
			objBean.setUserContext(uc);
			// initBean sets an attribute of the pending table through the task manager, so the
			// bean gets the manager before initBean.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.queues.ManageQueuesPanel","QueueDetails", new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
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
