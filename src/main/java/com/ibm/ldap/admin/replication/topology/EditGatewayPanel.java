/*
 * Gathers a Gateway Server node's values and shows them in the "GatewayServer" panel of the
 * topology resource bundle. Callers set the user context, parent task manager, application
 * parameters and field values first, because init() copies them into a new EditGatewayBean once.
 * init() then builds a UserTaskManager around that bean, makes the bean its action listener, runs
 * initBean() and only then invokes the task.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Gateway Server Panel

 * This class handles the Gateway Server node of the Topology view.
 * This is used to give the consumer Information about Gateway Servers.
 */


public class EditGatewayPanel implements ApplicationAdapterPlus{


	private String strtxtServerName;
	private String m_sGatewaySrvID;
	/**
	 * init() never reads this field and passes true to the bean directly, so setchkMaster has no
	 * effect on the panel.
	 */
	private boolean m_bchkMaster = true; //a gateway server is always shown as master
	private boolean boolchkGateway;
	private String strSubentryName;
	private String m_stxtSubtreeDN;

	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private IDSLDAPConnect ldapCon;
	private Hashtable myHashtable;
	/**
	 * Stays false unless setReadonly is called; init() forwards it to the bean unchanged.
	 */
	private boolean bStatus = false;

  /**
   *  Constructor to initialize internal variables
   */

	public EditGatewayPanel(IDSLDAPConnect ldapCon)	{
		this.ldapCon = ldapCon;
	}

  /**
   * Set user context.
   * @param uc UserContext
   */

	public void setUserContext(UserContext uc) {
		this.uc = uc;
	}

  /**
   * Get user context
   * @return UserContext
   */

	public UserContext getUserContext() {
		return this.uc;
	}


  /**
   *  Set parent Usertask manager
   */

	public void setParentUTM(UserTaskManager parentutm)	{
		this.parentutm = parentutm;
	}
  /**
   *  Set application parameters.
   */

	public void setApplicationParms(Hashtable myHashtable) {
		this.myHashtable	= myHashtable;
	}

 	public Hashtable getApplicationParms() {
 		return this.myHashtable;
 	}

 	/**
 	 * Only the task manager and user context are cleared, so setUserContext must be called again
 	 * before any later init().
 	 */
 	public void destroy() {
    	//Destroy structures.
    	utm			= null;
    	uc			= null;
 	}

	public void setReadonly(boolean bStatus) {
		this.bStatus = bStatus;
	}

	public String gettxtServerName() {
		return strtxtServerName;
	}

	public void settxtServerName(String strtxtServerName) throws IllegalUserDataException {
		this.strtxtServerName = strtxtServerName;
	}
	public String getGatewaySrvID() {
		return  m_sGatewaySrvID;
	}

	public void setGatewaySrvID(String str) throws IllegalUserDataException {
		this.  m_sGatewaySrvID= str;
	}

	public boolean ischkMaster() {
		return m_bchkMaster;
	}

	public void setchkMaster(boolean bchkMaster) throws IllegalUserDataException {
		this.m_bchkMaster = bchkMaster;
	}

	public boolean ischkGateway() {
		return boolchkGateway;
	}

	public void setchkGateway(boolean boolchkGateway) throws IllegalUserDataException {
		this.boolchkGateway = boolchkGateway;
	}

	   public String getSubentryName () {
    		return strSubentryName;
	}

    public void setSubentryName(String str) {
    		strSubentryName = str;
    }

	public String gettxtSubtreeDN() {
		return m_stxtSubtreeDN;
	}

	public void settxtSubtreeDN(String str) throws IllegalUserDataException {
		this.m_stxtSubtreeDN = str;
	}

	public void init() {

		try {

			EditGatewayBean bean = new EditGatewayBean(ldapCon);
			bean.setUserContext(uc);
		    // The bean must exist before the task manager, since it goes in the DataBean array; it
		    // gets the manager back right after.
		    utm = new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology",
		     	                      "GatewayServer",
		                              new DataBean[] {bean},
			                      null,
			                      parentutm);
		    bean.setUserTaskManager(utm);

		    // Set before initBean(), which needs these parameters.
		    bean.setApplicationParms(this.myHashtable);

		    bean.settxtServerName(strtxtServerName);
		    bean.setGatewaySrvID(m_sGatewaySrvID);
		    bean.setReadonly(bStatus);
		    bean.setchkMaster(true);
		    bean.setchkGateway(boolchkGateway);
		    bean.settxtSubtreeDN(m_stxtSubtreeDN);

			// Registered before invoke() so the bean receives the panel's actions from the start.
			utm.addTaskActionListener(bean);
			try {
				bean.initBean();

			}
			catch (ReplicationException replexc) {
				// A failed bean initialization returns here and the panel is never invoked.
				return;
			}
		     utm.invoke();
		}
		catch (Exception e) {
			// Any other failure, such as an IllegalUserDataException from a bean setter, is only
			// printed; if it happens before invoke(), no panel appears.
			e.printStackTrace();
		}

	}

	public void load() {
	}
}
