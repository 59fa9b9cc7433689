/*
 * Opens the AdditionalAgreements panel: setters collect the connection, parameters, parent
 * agreement, agreement table, output vector and promote flag, then init builds an
 * AdditionalAgreementsBean, passes all of them on and shows the panel. The setters must run before
 * init, since init copies their current values into the bean.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class AdditionalAgreementsPanel  implements ApplicationAdapterPlus {
	private UserTaskManager utm;
	private UserContext uc;
	private UserTaskManager parentUTM;
	private IDSLDAPConnect ldapCon = null;
	private Hashtable myHashtable, hashAgrs;
	private Locale locale;
	private UtResourceLoader resLoaderCommon;
	private String strParent;
	private Vector selectedFQSN;
	private boolean ispromote = false;
	
	public AdditionalAgreementsPanel(IDSLDAPConnect ldapCon)  {
		this.ldapCon = ldapCon;
	}

	public void setApplicationParms(Hashtable parms) {
		this.myHashtable = parms;
	}

	public Hashtable getApplicationParms() {
		return myHashtable;
	}                  

	public void setUserContext(UserContext uc) {
		this.uc = uc;
	}

	public UserContext getUserContext() {
		return uc;
	}

	/**
	 * Only drops the task manager reference.
	 */
	public void destroy() {
		utm = null;        
	}

	public void setParentUTM(UserTaskManager utm) {
		this.parentUTM = utm;
	}        

	public void setParentAndHashtable(String strParent, Hashtable hashAgrs)  {
		this.strParent = strParent;
		this.hashAgrs = hashAgrs;
	}
	
	public void setHashtable(Hashtable hashAgrs)  {
		this.hashAgrs = hashAgrs;
	}
	
	/**
	 * The same Vector is handed to the bean, which appends the chosen agreement keys to it, so the
	 * caller reads the result through its own reference.
	 */
	public void setSelectedFQSN(Vector selectedFQSN)  {
		this.selectedFQSN = selectedFQSN;
	}

	public void setPromoteBool(boolean ispromote)  {
		this.ispromote = ispromote;
	}
	
	public boolean getPromoteBool()  {
		return ispromote;
	}
	
	/**
	 * The task manager is created with the bean as its only data bean and the parent task manager
	 * as owner, and the bean is given its reference afterwards. If initBean throws
	 * ReplicationException the panel is not shown, since the bean has already reported the error
	 * to the status manager; any other exception is only printed.
	 */
	public void init() {
		try {
			// Create the DataBeans
			AdditionalAgreementsBean bean = new AdditionalAgreementsBean(ldapCon);
			DataBean[] db = { bean };
			bean.setUserContext(uc);

			// Create the UserTaskManager with the created DataBeans
			utm = new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology","AdditionalAgreements",db,null,parentUTM);

			// Set the DataBean's UserTaskManager reference
			bean.setUserTaskManager(utm);

			bean.setApplicationParms(myHashtable);
			bean.setParentAndHashtable(strParent, hashAgrs);
			bean.setSelectedFQSN(selectedFQSN);
			bean.setbPromoteBool(ispromote);
			
			// Add listeners to the UserTaskManager
			utm.addTaskActionListener(bean);
			
			try {				
				bean.initBean();
			}catch(ReplicationException r) {
				return;
			} 
			// If there is no error, display the UserTaskManager
			utm.invoke();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
