package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Edit Subtree panel
 * This class handles the Subtree leaf of the Topology view.
 * This is used to give the consumer Information about subtrees.
 */

public class EditSubtreePanel implements ApplicationAdapterPlus {

	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private UserContext uc;
	private String strSubtree;
	private String strRole;
	private IDSLDAPConnect  ldapCon;
  	private Hashtable myHashtable;

  /**	EditSubtreePanel Constructor
	@param ldapCon IDSLDAPConnect object that contains the open connection this object
	needs
	*/
	public EditSubtreePanel(IDSLDAPConnect ldapCon, String	strSubtree, String strRole) {
		this.ldapCon = ldapCon;
		this.strSubtree = strSubtree;
		this.strRole = strRole;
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

  public void setParentUTM(UserTaskManager parentutm) {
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
 	 * Only the task manager and user context are released; the connection and parameters stay
 	 * referenced.
 	 */
 	public void destroy() {
    //Destroy structures.
		utm			= null;
		uc			= null;
  }

  /**
   * Initiate the panel.
   *
   *   1.  Create a user task.
   *   2.  Establish bindings.
   *   3.  Add TaskActionListeners.
   *   4.  Invoke the Task.
   *
   */

	public void init() {
		try {
			// The bean gets the subtree and role at construction, so a panel shows exactly one
			// subtree in one role.
			EditSubtreeBean	bean				= new EditSubtreeBean(ldapCon, strSubtree, strRole);
			bean.setUserContext(uc);
			utm	= new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology",
			                              "EditSubtree",
				                            new DataBean[] {bean},
				                            null,
				                            parentutm);
			//Establish binding
			bean.setUserTaskManager(utm);
			bean.setApplicationParms(this.myHashtable);
			utm.addTaskActionListener(bean);
			try {
				//call method to do remaining initiaization
				bean.initBean();
        		}
       			catch (ReplicationException replexc) {
       				// Initialization failure skips invoke, so no panel is shown; the bean has
       				// already reported the error on the status bar.
       				return;
       			}
			utm.invoke();
		}
		catch (Exception e) {
			// Other failures are only printed, and the panel is not shown.
			e.printStackTrace();
		}
	}
}
