package com.ibm.ldap.admin.replication.credentials;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Builds the EditCredential task of the credential's type (SIMPLE, KERBEROS or EXTERNAL) around
 * an EditCredentialsBean and shows it.
 */
public class EditCredentialsPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private String strType;
	private String strLocation;
	private Object credObject;
	private Hashtable myHashtable;

	public EditCredentialsPanel(IDSLDAPConnect ldapCon, String type, String location)
	{
		this.ldapCon = ldapCon;
		strType = type;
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

	/**
	 * The credential to edit, of the class matching the type.
	 */
	public void setCredObject(Object obj)
	{
		credObject = obj;
	}
	
	public void destroy()
	{
		utm = null;
		uc = null;
	}
	
	public void init()
	{
		try {
			// One task per type; a type other than KERBEROS or EXTERNAL gets the simple one.
			String strPanel = "EditCredential_Simple";
			if(strType.equalsIgnoreCase("KERBEROS"))
				strPanel = "EditCredential_Kerberos";
			else if(strType.equalsIgnoreCase("EXTERNAL"))
				strPanel = "EditCredential_External";
			EditCredentialsBean objBean = new EditCredentialsBean(ldapCon, strType, strLocation);
			objBean.setUserContext(uc);
			// initBean fills the fields from the credential through the task manager, so both are
			// set before it.
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.credentials.credentials",strPanel, new DataBean[] { objBean }, null,parentutm );
			objBean.setUserTaskManager(utm);
			objBean.setApplicationParms(myHashtable);
			objBean.setCredObject(credObject);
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
