package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicaGroup;
import com.ibm.ldap.admin.replication.common.ReplicaSubentry;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.admin.replication.common.ServerAdminControl;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

/**
 * EditSubtreeBean.java
 *
 * This class handles the Subtree leaf of the Topology view.
 * This is used to give the consumer Information about subtrees.
 */

public class EditSubtreeBean implements DataBean, TaskActionListener{
	private UserContext 	b_uc;
	private UserTaskManager b_utm;
	private LdapContext 	dirctx;
	private IDSLDAPConnect  ldapCon;
	private String			strSubtree;
	private String			strRole;
	private ReplicationAction repAction;
	private ReplicationContext repCon;
	private Locale locale;
    private UtResourceLoader resLoaderSpecific;
    private UtResourceLoader  resLoaderCommon;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt = null;
	private IDSServerInfo serverInfo = null;
	private IDSUser idsUser=null;
	private Hashtable myHashtable;
	private String strTaskName; //task name for statman tasks
	private String m_stxtReferralURL;

	/**
	* EditSubstreeBean constructor
	*
	* @param ldapCon IDSLDAPConnect object
	* @param strSubtree String
	* @param strRole String
	*/
	public EditSubtreeBean(IDSLDAPConnect ldapCon, String strSubtree, String strRole) {
		this.ldapCon = ldapCon;
		this.strSubtree = strSubtree;
		this.strRole = strRole;
	}

  /**
   * Set user context.
   * @param uc UserContext
   */

  public void setUserContext(UserContext uc) {
    b_uc = uc;
  }

  /**
   * Get user context
   * @return UserContext
   */

  public UserContext getUserContext() {
    return b_uc;
  }

  /**
   * Set user task manager.
   * @param utm UserTaskManager
   */

  public void setUserTaskManager(UserTaskManager utm) {
    b_utm = utm;
  }

  /**
   * Get user task manager
   * @return UserTaskManager
   */

  public UserTaskManager getUserTaskManager() {
    return b_utm;
  }

  /**
   * set application parameters
   * @param myHashtable Hashtable
   */

 	public void setApplicationParms(Hashtable myHashtable) {
 		this.myHashtable	= myHashtable;
 	}

	public String gettxtReferralURL() {

		return m_stxtReferralURL;
	}

	public void settxtReferralURL(String str) throws IllegalUserDataException {
		this.m_stxtReferralURL = str;
	}

  /**
   * Implement DataBean interface, no capabilities supported
   */

	public Capabilities getCapabilities() {
		return null;
	}

  /**
   * Implement verifyChanges()
   * @throws IllegalUserDataException
   * Throws exception if given user data is invalid
   */

	public void verifyChanges() throws IllegalUserDataException{
		try {
			// The subtree string is parsed into a Name with the context's parser; an unparsable DN
			// is reported as invalid user data.
			Name name = dirctx.getNameParser("").parse(strSubtree);
			repCon.setSubtree(name);
		}
		catch (Exception e) {
			throw new IllegalUserDataException(e.getMessage());
			}
		//form replication context based on new info entered by user in panel
		if ((!m_stxtReferralURL.equalsIgnoreCase("")) && (!m_stxtReferralURL.startsWith("ldap://"))
					&& (!m_stxtReferralURL.startsWith("LDAP://"))) {
			throw new IllegalUserDataException(resLoaderSpecific.format("ENTER_VALID_LDAP_URL"));
			}
		repCon.setReferralURL(m_stxtReferralURL);
 		// The server administration control is attached only for the edit. It is removed again
 		// below so that later requests on the shared context do not carry it.
 		Control[] ctrls = new Control[1];
		//pass the server administration control
		ctrls[0]  = new ServerAdminControl();

		try {
			dirctx.setRequestControls(ctrls);
		}
		catch (Exception e) {
			IDSTrace.logError(e.toString());
			throw new IllegalUserDataException(e.toString());
		}
		try {
			repAction.editReplicationContext(repCon);
			}
			catch (ReplicationException replexc) {
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_EDIT_RC") + replexc.getActualException().getMessage());
			}
		//clear the request controls so that subsequent calls do not use them
		try {
		 	dirctx.setRequestControls(null);
		}
		catch (Exception e) {
			IDSTrace.logError(e.toString());
			throw new IllegalUserDataException(e.toString());
		}
	}

	public void save() {

	}
	public void load() {
	
	}

  /**
   * Initialize the bean
   * @throws ReplicationException
   * This method will be called after setting the user task manager and application parameters
   */

	public void initBean() throws ReplicationException{
		//set the text box to the subtree selected
		b_utm.setValue("txtSubtreeDN", strSubtree);
		//initialize required bundles and interfaces for this task
		locale = b_uc.getLocale();
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology", locale);
		userMgmt = (IDSUserManagement) b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser)userMgmt.getObject("IDSUser");
		serverInfo = ((IDSServersInfo)userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());
		strTaskName = (String)myHashtable.get("task-name");
		//get the dir ctx from the object passed in
		try {
			// A failure to get the context is only logged; it leaves dirctx null, which the else
			// branch below reports as a connection error.
			dirctx = ldapCon.getDirCtx();
			}
			catch (Exception e) {
				IDSTrace.logError("NamingException :" + e);
				}
		if(dirctx != null)
		{
		// set the status bar to Ready state
		statman.putReady(strTaskName,"");
		//Initialize the replication action
		repAction = new ReplicationAction(dirctx);
		String strServerID = null;
//get the serverID first
		try {
			strServerID = repAction.getServerID();
		}
		catch (ReplicationException replexc) {
			//set the status bar and throw an exception
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_GET_SERVERID") );
			throw new ReplicationException(replexc.getActualException().getMessage());
		}
		//check if the role of this server for this subtree is "master"
		if (strRole.equalsIgnoreCase("MASTER")) {
			boolean bDefaultFlag = true;
			boolean bDefaultRS = false;
			Vector defaultRSVector = null;

			try {
				//check if the default replicaGroup is defined for this subtree
				bDefaultFlag = repAction.checkDefaultGroup(strSubtree);
				/*
				if the replicaGroup is defined. then check if a replicaSubentry is defined that
				specifies this server as master
				*/
				defaultRSVector = repAction.customSearch("ibm-replicaGroup=default," +strSubtree,"(&(objectclass=ibm-replicaSubentry)(ibm-replicaServerId=" + strServerID + "))", "one", true);

			}
			catch (ReplicationException replexc) {
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_SEARCH_DIT"));
				throw new ReplicationException(replexc.getActualException().getMessage());
			}


			if (defaultRSVector.isEmpty()) {
				bDefaultRS = false;
			}
			else
				bDefaultRS = true;

			// The server counts as master only when the default group exists and holds a subentry
			// for this server ID. Otherwise the replicate button is offered, captioned as making
			// this server a master.
			if ((bDefaultFlag == false) || (bDefaultRS == false)) {
				b_utm.setShown("lblNotReplicated", true);
				b_utm.setShown("btnReplicateSubtree", true);
				b_utm.setCaptionText("btnReplicateSubtree", resLoaderSpecific.format("EditSubtree.btnMakeMaster.TEXT"));
				//set the label to no master server defined
				b_utm.setCaptionText("lblNotReplicated", resLoaderSpecific.format("NO_MASTER_SERVER_DEFINED"));
			}
			else
				b_utm.setShown("lblMaster", true);
		}
		if (strRole.equalsIgnoreCase("REPLICA")) {
			b_utm.setShown("lblReplica", true);
			// The role is lowercased with the user's locale before being inserted into the label
			// text.
			String sParms[] = {strRole.toLowerCase(locale)};
			b_utm.setCaptionText("lblReplica", resLoaderSpecific.format("EditSubtree.lblReplica.TEXT", sParms));
			b_utm.setShown("btnMakeMaster", true);
		}
		if (strRole.equalsIgnoreCase("IMPLICITMASTER")) {
			b_utm.setShown("lblNotReplicated", true);
			b_utm.setShown("btnReplicateSubtree", true);
		}
		String[] sprop = {strSubtree};
		b_utm.setCaptionText("EditSubtree", resLoaderSpecific.format("EDIT_SUBTREE_TITLE", sprop));
		//form the replication context object
		try {
			// The replication context must be formed here, because verifyChanges edits it and
			// reads the referral URL this step fills.
			formRCObject();
		}
		catch (IllegalUserDataException e) {
			//put the status on statman and throw exception
			statman.putErrorCompletion(strTaskName, e.getMessage());
			throw new ReplicationException(e.getMessage());
		}
		// This copies the referral URL stored on the subtree, or an empty string if none was set,
		// into the field verifyChanges validates.
		if (repCon.getReferralURL().equalsIgnoreCase("")) {
			m_stxtReferralURL = "";
		}
		else {
			m_stxtReferralURL = repCon.getReferralURL();
			}
		}//end of if dirCtx !=null
		//trap for if dirCtx is null
		else {
			//put a failed state in status bar
		    statman.putErrorCompletion(strTaskName, resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
	}


	public void actionPerformed(TaskActionEvent event) {
		// Exceptions thrown here are unchecked and go back to the task framework. The message-box
		// paths return without clearing the request controls.
		if (event.getElementName().equalsIgnoreCase("btnMakeMaster")) {
			//first confirm if user really wants to make it a master

			if (!repAction.getConfirmation(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("String_Cancel"), resLoaderSpecific.format("MAKE_SERVER_A_MASTER"), b_utm))
				return;//user cancelled so do not take the action

				//if the above check returns true then move on

			Control[] ctrls = new Control[1];
			ctrls[0]  = new ServerAdminControl();
			try {
				// The server administration control is attached before the default group and
				// subentry are created or edited.
				dirctx.setRequestControls(ctrls);
			}
			catch (Exception e) {
				IDSTrace.logError(e.toString());
				throw new IllegalUserDataException(e.toString());
			}
			//check for the existence of the default replicaGroup
			if (!repAction.checkDefaultGroup(strSubtree)) {
				//create a default replicaGroup entry and add it
				ReplicaGroup defaultReplicaGroup = new ReplicaGroup();
				defaultReplicaGroup.setGroupName("ibm-replicaGroup=default");
				try {
					repAction.addGroup(defaultReplicaGroup, strSubtree);
				}
				catch (ReplicationException replexc) {
					//put up a message box and abort the action
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_ADD_RG") + replexc.getActualException().getMessage(), b_utm);
					return;
				}
			}
			String strServerID = null;
			//get the serverID
			try {
				strServerID = repAction.getServerID();
			}
			catch (ReplicationException replexc) {
				//put up a message box and abort the action
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_SERVERID") + replexc.getActualException().getMessage(), b_utm);
				return;
			}
			//check for existence of a replicaSubentry that specifies this server id
			Vector defaultRSVector = null;
			try {
				// strServerID is used to find an existing subentry; a new subentry takes the ID
				// fetched again below.
				defaultRSVector = repAction.customSearch("ibm-replicaGroup=default," +strSubtree,"(&(objectclass=ibm-replicaSubentry)(ibm-replicaServerId=" + strServerID + "))", "one", true);
			}
			catch (ReplicationException replexc) {
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_SEARCH_DIT") + replexc.getActualException().getMessage());
			}
			// With no matching subentry, a new master subentry is created; otherwise only the
			// first match is edited.
			if (defaultRSVector.isEmpty()) {
				//then create a replicaSubentry and give it the serverID of this server
				ReplicaSubentry repSubentry = new ReplicaSubentry();
				String strHostName = null;
				try {
					strHostName = repAction.getHostName();
				}
				catch (ReplicationException replexc) {//something went wrong -abort this operation
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_HOSTNAME") + replexc.getActualException().getMessage() , b_utm);
					return;
				}
				// When the directory returns no host name, the login host is used instead. For
				// example, host "hostA" gives the subentry name "cn=hostA".
				if (!strHostName.equalsIgnoreCase("")) {
					repSubentry.setSubentryName("cn=" + strHostName);
					}
				else {//no host name was returned, so use the server host name

					repSubentry.setSubentryName("cn=" +idsUser.getLDAPHostName());
				}
				String serverID = null;
				try {
					serverID = repAction.getServerID();
				}
				catch (ReplicationException replexc) {//something went wrong
					//put up a message box and abort the action
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_SERVERID") + replexc.getActualException().getMessage() , b_utm);
					return;
				}
				repSubentry.setReplicaServerId(serverID);
				repSubentry.setbMaster(true);
				try {
					repAction.addSubentry(repSubentry, "ibm-replicaGroup=default," +strSubtree);
				}
				catch (ReplicationException replexc) {//something went wrong in adding the subentry
					//put up a message box and abort the action
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_ADD_RS") + replexc.getActualException().getMessage() , b_utm);
					return;
				}
			}
			else {
				//edit the replicaSubentry to enable the 'master' flag
				repAction.editSubentry((String)defaultRSVector.elementAt(0));
			}
			//set the panel for this server to be a master
			b_utm.setShown("lblMaster", true);
			b_utm.setShown("lblReplica", false);
			b_utm.setShown("btnMakeMaster", false);
			//clear the request controls
			try {
				dirctx.setRequestControls(null);
				}
				catch (Exception e) {
					IDSTrace.logError(e.toString());
					throw new IllegalUserDataException(e.toString());
				}
		}


		// Unlike btnMakeMaster, this path asks for no confirmation, attaches no server
		// administration control, and adds a subentry without first searching for an existing one.
		if (event.getElementName().equalsIgnoreCase("btnReplicateSubtree")) {
			//check for the existence of the default replicaGroup
			if (!repAction.checkDefaultGroup(strSubtree)) {
				//create a default replicaGroup entry and add it
				ReplicaGroup defaultReplicaGroup = new ReplicaGroup();
				defaultReplicaGroup.setGroupName("ibm-replicaGroup=default");
				try {
					repAction.addGroup(defaultReplicaGroup, strSubtree);
				}
				catch (ReplicationException replexc) {
					//put up a message box and abort the action
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_ADD_RG") + replexc.getActualException().getMessage(), b_utm);
					return;
				}
			}
				//create a replicaSubentry and give it the serverID of this server
				ReplicaSubentry repSubentry = new ReplicaSubentry();
				String strHostName = null;
				try {
					strHostName = repAction.getHostName();
				}
				catch (ReplicationException replexc) {//something went wrong -abort this operation
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_HOSTNAME") + replexc.getActualException().getMessage() , b_utm);
					return;
				}
				if (!strHostName.equalsIgnoreCase("")) {
					repSubentry.setSubentryName("cn=" + strHostName);
					}
				else {//no host name was returned, so use the server host name
					repSubentry.setSubentryName("cn=" +idsUser.getLDAPHostName());
				}
				String serverID = null;
				try {
					serverID = repAction.getServerID();
				}
				catch (ReplicationException replexc) {//something went wrong
					//put up a message box and abort the action
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_SERVERID") + replexc.getActualException().getMessage() , b_utm);
					return;
				}
				repSubentry.setReplicaServerId(serverID);
				repSubentry.setbMaster(true);
				try {
					repAction.addSubentry(repSubentry, "ibm-replicaGroup=default," +strSubtree);
				}
				catch (ReplicationException replexc) {//something went wrong in adding the subentry
					//put up a message box and abort the action
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_ADD_RS") + replexc.getActualException().getMessage() , b_utm);
					return;
				}

			//set the panel for this server to be a master
			b_utm.setShown("lblMaster", true);
			b_utm.setShown("lblNotReplicated", false);
			b_utm.setShown("btnReplicateSubtree", false);
		}
	}
	/** This method will form the RC object for this subtree and use this later for doing
	replicaGroup, replicaSubentry modifications
	@exception IllegalUserDataException
	*/
	private void formRCObject() {
		// A new context object is built on each call. The referral URL is set only when the
		// subtree entry has ibm-replicaReferralURL.
		repCon = new ReplicationContext();
		Attributes attrs;
		try {
			attrs = dirctx.getAttributes(strSubtree);
		}
		catch (Exception e) {
			// The caller catches this and converts it to a ReplicationException after posting the
			// message on the status bar.
			throw new IllegalUserDataException(e.toString());
		}
		try {
			Attribute tempAttr = attrs.get("ibm-replicaReferralURL");
			if (tempAttr != null)
				repCon.setReferralURL((String)tempAttr.get());
			}
		catch (Exception e) {
			throw new IllegalUserDataException(e.toString());
			}
	}
}
