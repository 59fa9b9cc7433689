package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Adapter that shows SelectCredentialsBean as a child task of parentutm. The results are read
 * through getStrReturnDN and getCancelClicked once init returns.
 */
public class SelectCredentialsPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private Hashtable myHashtable;
	private String strSupplier;
	private String strReplica;
	private String strSubtree;
	private String strSupplierId;
	private String strPrevCredDN;

	private boolean bCancelClicked = false;
	private String strReturnDN;

	/**
	 * Constructor with IDSLDAPConnect
	 */
	public SelectCredentialsPanel(IDSLDAPConnect ldapCon, String strSupplier, String strReplica, String strSubtree, String strSupplierId, String strPrevCredDN)
	{
		this.ldapCon = ldapCon;
		this.strSupplier = strSupplier;
		this.strReplica = strReplica;
		this.strSubtree = strSubtree;
		this.strSupplierId = strSupplierId;
		this.strPrevCredDN = strPrevCredDN;
	}

	/**
	 * Sets the usercontext.
	 * @param uc usercontext
	 */
	public void setUserContext(UserContext uc)
	{
		this.uc = uc;
	}

	/**
	 * Gets the usercontext.
	 * @return uc usercontext
	 */
	public UserContext getUserContext()
	{
		return uc;
	}

	/**
	 * set reference to parent usertaskmanager
	 * @param utm UserTaskManger
	 */
	public void setParentUTM(UserTaskManager utm)
	{
		parentutm = utm;
	}


	/**
	 * Used by Application Adapter.
	 * @param hashtable
	 */
	public void setApplicationParms(Hashtable ht)
	{
		myHashtable = ht;
	}

	/**
	 * Used by Application Adapter.
	 * @return hashtable
	 */
	public Hashtable getApplicationParms()
	{
		return myHashtable;
	}

	/**
	 * Method to get if the Cancel button is pressed
	 * @return boolean
	 */
	public boolean getCancelClicked()
	{
		return bCancelClicked;
	}

	/**
	 * Method to get the selected credential DN
	 * @return String
	 */
	public String getStrReturnDN()
	{
		return strReturnDN;
	}

	/**
	 * cleans up uc and utm references
	 */
	public void destroy()
	{
		utm = null;
		uc = null;
	}

	/**
	 * initiates the panel UserTaskManager.invoke
	 * returns without showing the panel if the bean cannot be initialized
	 */
	public void init()
	{
		SelectCredentialsBean b_tp;
		try
		{
			b_tp = new SelectCredentialsBean(ldapCon, strSupplier, strReplica, strSubtree, strSupplierId, strPrevCredDN);
			b_tp.setUserContext(uc);
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology", "SelectCredentials", new DataBean[] { b_tp }, null, parentutm);

			// Pass the utm ref to bean after the taskmanager is created
			b_tp.setUserTaskManager(utm);
			b_tp.setApplicationParms(myHashtable);
			utm.addTaskActionListener(b_tp);
			// The bean is also the cancel listener, so Cancel restores strPrevCredDN and sets its
			// flag.
			utm.addCancelListener(b_tp);

			try
			{
				b_tp.initBean();
			} catch (ReplicationException rx)
			{
				// The bean has already posted the error to the status manager. strReturnDN stays
				// null and bCancelClicked false.
				return;
			}

			utm.invoke();
			// Read only after invoke, once verifyChanges or Cancel has set credentialDN.
			strReturnDN = b_tp.credentialDN;

			bCancelClicked = b_tp.getCancelClicked();

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
