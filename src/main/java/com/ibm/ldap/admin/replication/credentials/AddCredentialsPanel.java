package com.ibm.ldap.admin.replication.credentials;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Builds the AddCredential wizard around an AddCredentialsBean, which is also the wizard's state
 * machine, and shows it.
 */
public class AddCredentialsPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private String strLocation;
	private Hashtable myHashtable;

	public AddCredentialsPanel(IDSLDAPConnect ldapCon, String location)
	{
		this.ldapCon = ldapCon;
		strLocation = location;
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
			AddCredentialsBean objBean = new AddCredentialsBean(ldapCon, strLocation);
			objBean.setUserContext(uc);
			// The bean reads the task manager when the wizard asks it for the next page, so it
			// gets the manager before initBean.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.credentials.credentials","AddCredential", new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
			try{
				objBean.initBean(); 
			} catch(ReplicationException excep) {
				// initBean has already reported the error to the status manager, so the wizard is
				// not invoked.
				return;
			}
			utm.invoke();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
}
