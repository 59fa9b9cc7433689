package com.ibm.ldap.admin.replication.schedule;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Bean of the DailyScheduleDetails task. The daily schedule dialog is finished separately: until
 * then initBean refuses, so the task does not open.
 */
public class DailyScheduleDetailsBean implements DataBean
{
	public DailyScheduleDetailsBean(IDSLDAPConnect ldapCon, String strSubtree)
	{
	}

	public DailyScheduleDetailsBean(IDSLDAPConnect ldapCon, String strDailyName, String strSubtree)
	{
	}

	public void setUserContext(UserContext b_uc)
	{
	}

	public void setUserTaskManager(UserTaskManager b_utm)
	{
	}

	public void setApplicationParms(Hashtable myHashtable)
	{
	}

	public void setOperation(String strOperation)
	{
	}

	public void initBean() throws ReplicationException
	{
		throw new ReplicationException();
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	public void save()
	{
	}
}
