package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicaSubentry;
import com.ibm.ldap.admin.replication.common.ReplicationContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Bean of the MoveServer task. The move server dialog is finished separately: until then initBean
 * refuses, so the task does not open and nothing is moved.
 */
public class MoveServerBean implements DataBean
{
	public MoveServerBean(IDSLDAPConnect ldapCon, String strSubtree)
	{
	}

	public void setUserContext(UserContext uc)
	{
	}

	public void setUserTaskManager(UserTaskManager utm)
	{
	}

	public void setApplicationParms(Hashtable myHashtable)
	{
	}

	public void setObject(Object fromObject)
	{
	}

	public void setRCObject(ReplicationContext repCon)
	{
	}

	public void setNoOfSubentries(Vector noOfSubentries)
	{
	}

	public void setiNumofMasters(int iNumofMasters)
	{
	}

	public void setOperation(String strOperation)
	{
	}

	public void setReplicaSubentry(ReplicaSubentry replSubEntry)
	{
	}

	public void setParent(String strParent)
	{
	}

	public void setPromoteDetails(String promoteSupplier, boolean promoteBoolean)
	{
	}

	public void initBean() throws ReplicationException
	{
		throw new ReplicationException();
	}

	public boolean getOKClicked()
	{
		return false;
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
