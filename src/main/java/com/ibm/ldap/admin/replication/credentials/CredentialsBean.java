/*
 * Backs the panel that lists replication subtrees and manages the credentials stored under them.
 * initBean must run first: it connects with the logged-in user's server details, stops if the
 * connection fails or the server is in configuration mode, creates missing cn=replication
 * containers, and gathers the replication-context subtrees under each non-system suffix into the
 * subtree list. actionPerformed then handles the panel's buttons, working on the subtree and
 * credential that storeElement writes into fields through the setters. Both replication containers
 * hold credentials directly, while any other subtree holds them under its ibm-replicaGroup=default
 * entry. getCredentials rebuilds the credential list, and that list's getter enables or disables
 * the edit, delete and ACL buttons.
 */
package com.ibm.ldap.admin.replication.credentials;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.dit.EditAclPanel;
import com.ibm.ldap.admin.replication.common.ReplicaGroup;
import com.ibm.ldap.admin.replication.common.ReplicaSubentry;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

/**
     * <br> 
     * 		A DataBean to search for the available credentials from the server.
     */

public class CredentialsBean implements DataBean, TaskActionListener {
	
	private Locale locale;
	private UserContext b_uc;
	private UserTaskManager b_utm;
	/**
	 * Opened in initBean and closed by destroyContext; it is shared with ReplicationAction and
	 * also used to parse the ACL target name.
	 */
	private DirContext dirctx;  
	/**
	 * Filled by getSubtree, one suffix after another, and turned into list entries by
	 * populateSubtreeList.
	 */
	private Vector vecSubtrees = new Vector();
	private ReplicationAction repAction;
	/**
	 * Application parameters: initBean reads "task-name" from it, and each child panel receives
	 * the same table.
	 */
	private Hashtable myHashtable;
	private String strTaskName;

	/**
	 * Names from the last successful getExistingCredentials call; it stays null until one
	 * succeeds.
	 */
	private Vector vecCredentialNames;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;
	private UtResourceLoader resLoaderSafeMode;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private IDSServerInfo serverInfo;
	private IDSUser idsUser;
	private IDSLDAPConnect ldapCon;
	/**
	 * Set by the edit action from the credential object's class name; if the class matches none of
	 * the three names, the previous value is kept.
	 */
	private String authType="";

	/**
	 * DN of the selected subtree, written by the setter when storeElement("lstSubtrees") runs;
	 * populateSubtreeList resets it to empty.
	 */
	private String m_slstSubtrees;
	/**
	 * Subtree list entries; populateSubtreeList sets them, so they stay null if initBean returns
	 * before that call.
	 */
	private ValueDescriptor m_cdlstSubtrees[];
	private String m_slstCredentials;
	/**
	 * Credential list entries; initBean starts them empty and getCredentials rebuilds them.
	 */
	private ValueDescriptor m_cdlstCredentials[];

		
	/**
	 * <br>
	 *		Closes the directory context, if one is open.
	 */
	public void destroyContext() {
		// Errors from close are printed and swallowed, so verifyChanges never fails because of
		// them; dirctx keeps its reference afterwards.
		try {
			if (dirctx != null)
				dirctx.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <br>
	 *		Sets the UserContext.
	 * @param userContext The UserContext for the current login.
	 */	
	public void setUserContext(UserContext userContext) {
		b_uc = userContext;
	}
        
    	/**
	 * <br>
	 *		Retrieves the current UserContext.
	 *	@return b_uc The UserContext
	 */
	public UserContext getUserContext() {
		return b_uc;
		}
	
	/**
	 * <br>
	 * 	Sets the UserTaskManager.
	 * @param userTaskManager The UserTaskManager.
	 */
	public void setUserTaskManager(UserTaskManager userTaskManager) {
		b_utm = userTaskManager;
	}
        
    	/**
	 *	<br>
	 *		Get the current UserTaskManager.
	 *	@return b_utm The UserTaskManager.
	 */
	public UserTaskManager getUserTaskManager() {
		return b_utm;
	}
	
	/**
	 * <br>
	 *      Sets the application-specific parameters.
	 * @param myHashtable The Hashtable containing the application parameters.
	 */
	public void setApplicationParms(Hashtable myHashtable) {
			this.myHashtable = myHashtable;
	}

		/**
		 * <br>
		 *	Getter and Setter for the Subtree List.
		 *	@return - the currently selected Subtree
		 */
	public String getlstSubtrees()   {
		return this.m_slstSubtrees;
	}
		
	/**
	 * Called by the framework during storeElement; the value is stored without any check.
	 */
	public void setlstSubtrees(String lsttemp) throws IllegalUserDataException{
		this.m_slstSubtrees = lsttemp;
	}

	public ValueDescriptor[] getlstSubtreesList()   {
		return this.m_cdlstSubtrees;
	}
		/**
		 * <br>
		 *	Getter and Setter for the Credentials List.
		 *	@return - the currently selected Credentials
   		 */	
		
	public String getlstCredentials()   {
		return this.m_slstCredentials;
	}
		
	public void setlstCredentials(String lsttemp) throws IllegalUserDataException{
		this.m_slstCredentials = lsttemp;
	}

	public ValueDescriptor[] getlstCredentialsList()   {
		// The length check needs initBean to have run, because that is where the array and b_utm
		// are set. For example, if getCredentials finds three names, all three buttons are
		// enabled; if it finds none, they are disabled.
		if (this.m_cdlstCredentials.length == 0)
		{
			b_utm.setEnabled("btnEdit",false);
			b_utm.setEnabled("btnDelete",false);
			b_utm.setEnabled("btnACL",false);
		}
		else
		{
			b_utm.setEnabled("btnEdit",true);
			b_utm.setEnabled("btnDelete",true);
			b_utm.setEnabled("btnACL",true);
		}
		return this.m_cdlstCredentials;
	}

	/**
	 * <br>
	 *		Retrieves the current Capabilities. NULL for now, we do nothing with it at the moment.
	 *	@return DataBean's Capabilities (always null)
	 */
	public Capabilities getCapabilities() {
		return null;
		}
        
    	/**
	 * <br>
	 *	Verify User's changes. Nothing is verified; the directory context is closed.
	 *	@throws IllegalUserDataException if the user data is invalid.
	 */
		public void verifyChanges() throws IllegalUserDataException {
			destroyContext();
		}

	/**
	 * <br>
	 *	Does nothing.
	 */
		public void save() {
		}

	/**
	 * <br>
	 *	User data loader for UIF. Does nothing, currently.
	 */
		public void load() {
		}

	/**
	 * <br>
	 *      User data initializer for UIF. Connects to the server, makes sure the replication
	 *      containers exist and fills the subtree list.
	 */
	public void initBean() throws ReplicationException {
		// The credential state is reset before anything that can throw, so the list getter has an
		// empty array even when initialization fails.
		m_slstCredentials = "";
		m_cdlstCredentials = new ValueDescriptor[0];
		locale = b_uc.getLocale();
		resLoaderCommon =
			new UtResourceLoader(
				"com.ibm.ldap.admin.replication.common.StatusMessage",
				locale);
		resLoaderSpecific =
			new UtResourceLoader(
				"com.ibm.ldap.admin.replication.credentials.credentials",
				locale);
		resLoaderSafeMode = new UtResourceLoader("com.ibm.ldap.console_nls.IDSConsoleProp", locale);

		// The user object has to be an IDSUserManagement; the status manager, user and server list
		// are looked up in it by key, and the server is chosen by the user's LDAP host name.
		userMgmt=(IDSUserManagement)b_uc.getUserObject();
		statman=(IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser=(IDSUser)userMgmt.getObject("IDSUser");
		serverInfo=((IDSServersInfo)userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());
		ldapCon=new IDSLDAPConnect(idsUser,serverInfo);
		strTaskName = (String) myHashtable.get("task-name");

		// A connection failure is only logged here; the null check below turns it into an error
		// status and a ReplicationException.
		try {
			dirctx = ldapCon.getDirCtx();
		}
		catch (Exception ne) {
			IDSTrace.logError("NamingException :" + ne);
		}
		if(dirctx == null) {
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
		// The ready status is posted only after a context exists; the configuration-mode check
		// that follows can replace it with an error.
		statman.putReady(strTaskName, "");
		repAction = new ReplicationAction(dirctx);

		if (ldapCon.isSafeMode() == 1) { // Check to see if the server is in Configuration Mode
			statman.putErrorCompletion(strTaskName, resLoaderSafeMode.format("STATUS_MSG_REPL_CFG_MODE"));
			throw new ReplicationException();
		}

		Vector vecReplicationContextExist;
		try {
			// One-level search under cn=localhost for cn=replication that returns cn values; an
			// empty vector means the container is missing.
			vecReplicationContextExist = repAction.specificSearch("cn=localhost", "(cn=replication)", "one", "cn");
			
		} catch (ReplicationException e) {
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_SEARCH_REPLICATION_CONTAINER"));
			throw new ReplicationException(e.getActualException().getMessage());
		}
		if (vecReplicationContextExist.isEmpty()){
			//Add cn=replication container if it doesn't exist
			try {
				repAction.addReplicationContainer("cn=replication,cn=localhost");
			} 
			catch (ReplicationException e) {
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_ADD_CONTAINER"));
				throw new ReplicationException(e.getActualException().getMessage());
			}
		}
		else {
			// If an entry is found, its first value is only checked so the trace can be logged;
			// nothing is created.
			String strFirstValue = (String) vecReplicationContextExist.elementAt(0);
			if (strFirstValue.equalsIgnoreCase("replication")) {
				IDSTrace.logInformation("The container object for replication exists.");
			}
		}
		// Replication container under cn=IBMpolicies
		Vector vecReplicationContextExistAtIBM;
		try {
			// Same check under cn=ibmpolicies. Because of the short-circuit below, the server's
			// capabilities are read only when this search comes back empty.
			vecReplicationContextExistAtIBM = repAction.specificSearch("cn=ibmpolicies", "(cn=replication)", "one", "cn");
			
		} catch (ReplicationException e) {
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_SEARCH_REPLICATION_IBMCONTAINER"));
			throw new ReplicationException(e.getActualException().getMessage());
		}
	
		if ((vecReplicationContextExistAtIBM.isEmpty()) && isIBMpoliciesSupported((LdapContext)dirctx)){
			//Add cn=replication container if it doesn't exist
			try {
				repAction.addReplicationContainer("cn=replication,cn=IBMpolicies");
			} 
			catch (ReplicationException e) {
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_ADD_IBMCONTAINER"));
				throw new ReplicationException(e.getActualException().getMessage());
			}
		}

		
		Vector vecSuffixes;
	 
		try  {
			// If the server has no suffixes, initBean returns early, so the subtree list and the
			// button states are left unset.
			vecSuffixes = repAction.getSuffixes();
		}
		catch (ReplicationException re)
		{
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_SEARCH_SUFFIXES"));
			throw new ReplicationException(re.getActualException().getMessage());
		}	
							
		if(vecSuffixes.isEmpty()) {
			IDSTrace.logInformation("No suffixes are available in the server.");
			return;
		}
				
		String strEachSuffix;
		Enumeration enumCurrentSuffix = vecSuffixes.elements();
		while(enumCurrentSuffix.hasMoreElements()) {
			strEachSuffix = (String) enumCurrentSuffix.nextElement();
			// System suffixes are skipped regardless of case; for example, "cn=schema" matches
			// "CN=SCHEMA" and is not searched.
			if(strEachSuffix.equalsIgnoreCase("CN=SCHEMA") || strEachSuffix.equalsIgnoreCase("CN=LOCALHOST") || strEachSuffix.equalsIgnoreCase("CN=CONFIGURATION")|| strEachSuffix.equalsIgnoreCase("CN=PWDPOLICY")|| strEachSuffix.equalsIgnoreCase("CN=CHANGELOG"))
			continue;
			try {
				getSubtree(strEachSuffix);
			}
			catch (ReplicationException re) {
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_GET_REPLICATED_SUBTREES"));
				throw new ReplicationException(re.getActualException().getMessage());
			}
		}

		// Built once, after the subtrees of every suffix have been collected.
		populateSubtreeList();  
		
		//Disable the Credentials Edit/Delete/ACL buttons...
		
		b_utm.setEnabled("btnEdit",false);
		b_utm.setEnabled("btnDelete",false);
		b_utm.setEnabled("btnACL",false);	
		
	}

	/**
	 * <br>
	 * 	Generic actionPerformed listener for the UIF Tasks. For each button in the panel, there's a separate
	 * 	action in the actionPerformed.
	 * @param TAevent The TaskActionEvent that was generated. It identifies the GUI widget by name, so an IF -EQUALS
	 *	statement determines what to do.
	 */
	public void actionPerformed(TaskActionEvent TAevent) {
		// Each button has its own if-block; the names are compared without regard to case, so at
		// most one block matches a given event.
		if (TAevent.getElementName().equalsIgnoreCase("btnShowCredentials")) {
			// storeElement moves the widget's selection into m_slstSubtrees through the setter
			// before the empty check reads it.
			b_utm.storeElement("lstSubtrees");
			if(m_slstSubtrees.equalsIgnoreCase("")) {
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_SUBTREE"), b_utm);
			return;
			}
			//Set the label 
			String labelValue=resLoaderSpecific.format("ManageCredentialsMain.lblCRED.VALUE");
			b_utm.setValue("lblCRED", labelValue + " : " + m_slstSubtrees);
			getCredentials();
		} 

		if (TAevent.getElementName().equalsIgnoreCase("btnAdd")) {
			b_utm.storeElement("lstSubtrees");
			if(m_slstSubtrees.equalsIgnoreCase("")) {
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_SUBTREE"), b_utm);
				return;
			}
			boolean bDefaultGroupExists;
			String strDoesntExistMessage;
			String strDefaultGroup;
			
			// Any subtree other than the two containers needs a default replica group. If the
			// group is missing, it is created after confirmation, together with a master subentry
			// for this server.
			if (!m_slstSubtrees.equalsIgnoreCase("cn=replication,cn=localhost") && !m_slstSubtrees.equalsIgnoreCase("cn=replication,cn=IBMpolicies"))
			{		
		 	try {
				bDefaultGroupExists = repAction.checkDefaultGroup(m_slstSubtrees);
			}
			catch (ReplicationException re) {
				strDoesntExistMessage =	resLoaderCommon.format("UNABLE_SEARCH_DEFAULT_GROUP") +	re.getActualException().getMessage();
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), strDoesntExistMessage, b_utm);
				return;
			}
			if (bDefaultGroupExists) {
				// For example, the subtree "o=sample" gives the parent
				// "ibm-replicaGroup=default,o=sample".
				strDefaultGroup = "ibm-replicaGroup=default," + m_slstSubtrees;
			}
			else {
				String strOKButton = resLoaderSpecific.format("String_OK");
				String strCancelButton = resLoaderSpecific.format("String_Cancel");
				String strWarnCreateEntry	= resLoaderSpecific.format("CONFIRM_SUBENTRY_CREATION");
				if(!repAction.getConfirmation(strOKButton, strCancelButton, strWarnCreateEntry, b_utm))
					return;
				// The group is added first because the subentry is created under it; a failure in
				// any later step returns and leaves the earlier entries in place.
				ReplicaGroup rg = new ReplicaGroup();
				rg.setGroupName("ibm-replicaGroup=default");
				try {
					repAction.addGroup(rg, m_slstSubtrees);
				} catch (ReplicationException e) {
					String strError = resLoaderCommon.format("UNABLE_ADD_RG") + e.getActualException().getMessage();
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), strError, b_utm);
					return;
				}
				ReplicaSubentry rs = new ReplicaSubentry();
				String strHostName;
				try {
					strHostName = repAction.getHostName();
				}
				catch (ReplicationException re) {
					String strError = resLoaderCommon.format("UNABLE_GET_HOSTNAME") + re.getActualException().getMessage();
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), strError, b_utm);
					return;
				}
			
				// When the server reports an empty host name, the subentry is named after the host
				// the user logged in to.
				if (strHostName.equalsIgnoreCase("")) {
					rs.setSubentryName("cn=" + idsUser.getLDAPHostName());
				}
				else {
					rs.setSubentryName("cn=" + strHostName);
				}

				String strServerID;
				try {
					strServerID = repAction.getServerID();
				} catch (ReplicationException e) {
					String strError = resLoaderCommon.format("UNABLE_GET_SERVERID") + e.getActualException().getMessage();
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), strError, b_utm);
					return;
				}
				rs.setReplicaServerId(strServerID);
				rs.setbMaster(true);
				try {
					repAction.addSubentry(rs, "ibm-replicaGroup=default," +	m_slstSubtrees);
				} catch (ReplicationException e) {
					String strError = resLoaderCommon.format("UNABLE_ADD_RS") + e.getActualException().getMessage();
					repAction.giveMessage(resLoaderSpecific.format("String_OK"),strError, b_utm);
					return;
				} 
				strDefaultGroup = "ibm-replicaGroup=default," + m_slstSubtrees;
			}
			} // If not for IBMPolicies
			else {
				strDefaultGroup = m_slstSubtrees;
				
			}
			// The credential list is refreshed after the add panel's init returns.
			AddCredentialsPanel addCPanel = new AddCredentialsPanel(ldapCon, strDefaultGroup);
			addCPanel.setUserContext(b_uc);
			addCPanel.setParentUTM(b_utm);
			addCPanel.setApplicationParms(myHashtable);
			addCPanel.init();
			getCredentials();				
		}
		if (TAevent.getElementName().equalsIgnoreCase("btnEdit")) {
			b_utm.storeElement("lstCredentials");
			if(m_slstCredentials.equalsIgnoreCase("")) {
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_CREDENTIAL"), b_utm);
				return;
			}
			String strDefaultGroup;
			if (m_slstSubtrees.equalsIgnoreCase("cn=replication,cn=localhost") || m_slstSubtrees.equalsIgnoreCase("cn=replication,cn=IBMpolicies"))
				strDefaultGroup = m_slstSubtrees;
			else 
				strDefaultGroup = "ibm-replicaGroup=default," + m_slstSubtrees;
			
			Object objCurrentCredential = null;
			try {
				// For example, credential "cred1" under "o=sample" is read from
				// "cn=cred1,ibm-replicaGroup=default,o=sample".
				objCurrentCredential = repAction.getCredentialObject("cn=" + m_slstCredentials + "," +	strDefaultGroup);
			} catch (ReplicationException re) {
				String strErrorGetCredentialObject = resLoaderCommon.format("UNABLE_GET_CREDENTIAL_OBJECT") + re.getActualException().getMessage();
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), strErrorGetCredentialObject, b_utm);
				return;
			}
			// A null result with no exception is reported through the task status instead of a
			// dialog.
			if(objCurrentCredential == null) {
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_GET_CREDENTIAL_OBJECT"));
				IDSTrace.logWarning("Unable to get the credential object from the server.");
				return;
			}

			// Class names are compared as strings, so a subclass of any of these three types
			// matches none of them.
			if(objCurrentCredential.getClass().getName().equals("com.ibm.ldap.admin.replication.common.CredentialsSimple")) {
				authType = "SIMPLE";
			}
			else if(objCurrentCredential.getClass().getName().equals("com.ibm.ldap.admin.replication.common.CredentialsKerberos")) {
				authType = "KERBEROS";
			}
			else if(objCurrentCredential.getClass().getName().equals("com.ibm.ldap.admin.replication.common.CredentialsExternal")) {
				authType = "EXTERNAL";
			}
			EditCredentialsPanel editCPanel = new EditCredentialsPanel(ldapCon, authType,	strDefaultGroup);
			editCPanel.setUserContext(b_uc);
			editCPanel.setParentUTM(b_utm);
			editCPanel.setApplicationParms(myHashtable);
			editCPanel.setCredObject(objCurrentCredential);
			editCPanel.init();
		} 
		
		if (TAevent.getElementName().equalsIgnoreCase("btnDelete")) {
			b_utm.storeElement("lstCredentials");
			if(m_slstCredentials.equalsIgnoreCase("")) {
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_CREDENTIAL"), b_utm);
				return;
			}
			
			String strOKButton = resLoaderSpecific.format("String_OK");
			String strCancelButton = resLoaderSpecific.format("String_Cancel");
			String strConfirmDelete = resLoaderSpecific.format("DELETE_CONFIRM_CREDENTIAL");
			// Nothing is deleted unless the user confirms; on success the list is reloaded, which
			// also clears the selection.
			if (!repAction.getConfirmation(strOKButton, strCancelButton, strConfirmDelete, b_utm))
				return;

			String strDefaultGroup;
			if (m_slstSubtrees.trim().equalsIgnoreCase("cn=replication,cn=localhost") || m_slstSubtrees.trim().equalsIgnoreCase("cn=replication,cn=IBMpolicies"))
				strDefaultGroup = m_slstSubtrees;
			else 
				strDefaultGroup = "ibm-replicaGroup=default," + m_slstSubtrees;

			try {
				repAction.deleteCredential(m_slstCredentials, strDefaultGroup);
			} catch (ReplicationException re) {
				String strErrorDeleteCredential = resLoaderCommon.format("UNABLE_DELETE_CREDENTIAL") + re.getActualException().getMessage();
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), strErrorDeleteCredential, b_utm);
				return;
			}
			getCredentials();
		}

		if (TAevent.getElementName().equalsIgnoreCase("btnACL")) {
			b_utm.storeElement("lstCredentials");
			if(m_slstCredentials.equalsIgnoreCase("")) {
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_CREDENTIAL"), b_utm);
				return;
			}

			String strTarget ="";
			// The target DN is built the same way as for editing: the credential sits directly
			// under a container, or else under the subtree's default group.
			if (!m_slstSubtrees.equalsIgnoreCase("cn=replication,cn=localhost") && !m_slstSubtrees.equalsIgnoreCase("cn=replication,cn=IBMpolicies"))
				strTarget = "cn="+ m_slstCredentials + ",ibm-replicaGroup=default,"+ m_slstSubtrees;				
			else
				strTarget = "cn="+ m_slstCredentials + "," + m_slstSubtrees;				

			Name targetCtx = null;
			try {
				// Parsed with the context's own name parser so that EditAclPanel receives a Name
				// and not a string; a parse failure is reported and stops the action.
				targetCtx = dirctx.getNameParser("").parse(strTarget);
			} catch (Exception ne) {
				IDSTrace.logError(ne);
				String strErrorParse = resLoaderCommon.format("UNABLE_PARSE") + ne.getMessage();
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), strErrorParse, b_utm);
				return;
			}
			EditAclPanel editACLPanel = new EditAclPanel(targetCtx);
			editACLPanel.setParentUTM(b_utm);
			editACLPanel.setUserContext(b_uc);
			editACLPanel.setApplicationParms(myHashtable);
			editACLPanel.init();
		}
	}

 
	/**
	 * <br>
	 *	This is a custom method to get the Credentials on the currently selected Subtree.
	 */
	private void getCredentials()    {
		String strTarget;
		
		// Trimmed comparison: a container is read directly, and any other subtree is read through
		// its default group.
		if (m_slstSubtrees.trim().equalsIgnoreCase("cn=replication,cn=localhost") || m_slstSubtrees.trim().equalsIgnoreCase("cn=replication,cn=IBMpolicies"))
			strTarget = m_slstSubtrees;
		else {

			boolean bDefaultGroupExists;
			String strDoesntExistMessage;
			try {
				bDefaultGroupExists = repAction.checkDefaultGroup(m_slstSubtrees);
			
			} 
			catch (ReplicationException re) {
				strDoesntExistMessage = resLoaderCommon.format("UNABLE_SEARCH_DEFAULT_GROUP") + re.getActualException().getMessage();
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), strDoesntExistMessage, b_utm);
				return;
			}
			if (bDefaultGroupExists) {
				strTarget = "ibm-replicaGroup=default," + m_slstSubtrees;
			} else {
				// No default group: clear the credentials list
			if (vecCredentialNames != null) {
					vecCredentialNames.clear();
					m_cdlstCredentials = new ValueDescriptor[vecCredentialNames.size()];
				}
				b_utm.refreshElement("lstCredentials");
				return;
			}
		}

		try {
			// If the fetch fails, the previous list and selection are kept and only a message is
			// shown.
			vecCredentialNames = repAction.getExistingCredentials(strTarget);
		} catch (ReplicationException re) {
			String strErrorGetCredentials = resLoaderCommon.format("UNABLE_GET_CREDENTIALS") + re.getActualException().getMessage();
			repAction.giveMessage(resLoaderSpecific.format("String_OK"), strErrorGetCredentials, b_utm);
			return;
		}

		// The selection is cleared because its entries are about to be replaced.
		m_slstCredentials = "";
		m_cdlstCredentials = new ValueDescriptor[vecCredentialNames.size()];
		for (int i = 0; i < vecCredentialNames.size(); i++) {
			m_cdlstCredentials[i] = new ValueDescriptor();
			m_cdlstCredentials[i].setTitle((String) vecCredentialNames.elementAt(i));
		}
		b_utm.refreshElement("lstCredentials");
	 }	
	 
	 	/**
	 	 * Subtree search under the suffix for ibm-replicationContext entries; each returned DN is
	 	 * appended to vecSubtrees in the order customSearch gives them.
	 	 */
	 	private void getSubtree(String strSuffix) {
		Vector vecSubTree =
			repAction.customSearch(
				strSuffix,
				"(objectclass=ibm-replicationContext)",
				"sub",
				true);
		Enumeration enumCurrentSubtree;
		String strCurrentSubtree;
		enumCurrentSubtree = vecSubTree.elements();
		while(enumCurrentSubtree.hasMoreElements()) {
			strCurrentSubtree = (String) enumCurrentSubtree.nextElement();
			vecSubtrees.addElement(strCurrentSubtree);
		}
	}

	/**
	 * Index 0 is always the cn=localhost container. When the server supports the capability, index
	 * 1 is the cn=IBMpolicies container and the discovered subtrees follow at offset 2; otherwise
	 * they follow at offset 1. For example, three subtrees with support give five entries, with
	 * subtree i at index i+2. The capability is queried again from the server here.
	 */
	private void populateSubtreeList(){
		
		String strCurrentSubtreeDN;
		m_slstSubtrees="";
		// The cn=IBMpolicies replication container is listed only when the server supports it
		if (!(isIBMpoliciesSupported((LdapContext)dirctx)) ){
			m_cdlstSubtrees=new ValueDescriptor[vecSubtrees.size()+1];
			int i=0;
			m_cdlstSubtrees[i]=new ValueDescriptor();
			m_cdlstSubtrees[i].setTitle("cn=replication,cn=localhost");

			while(i < vecSubtrees.size()) {
				strCurrentSubtreeDN=(String)vecSubtrees.elementAt(i);
		
				m_cdlstSubtrees[i+1]=new ValueDescriptor();
				m_cdlstSubtrees[i+1].setTitle(strCurrentSubtreeDN);

				i++;
			}
		}
		else {
			m_cdlstSubtrees=new ValueDescriptor[vecSubtrees.size()+2];
			int i=0;
			m_cdlstSubtrees[i]=new ValueDescriptor();
			m_cdlstSubtrees[i].setTitle("cn=replication,cn=localhost");
		
			m_cdlstSubtrees[i+1]=new ValueDescriptor();
			m_cdlstSubtrees[i+1].setTitle("cn=replication,cn=IBMpolicies");


			while(i < vecSubtrees.size()) {
				strCurrentSubtreeDN=(String)vecSubtrees.elementAt(i);
		
				m_cdlstSubtrees[i+2]=new ValueDescriptor();
				m_cdlstSubtrees[i+2].setTitle(strCurrentSubtreeDN);

				i++;
			}
		}
	}
	/**
	 * <br>
	 *      Checks whether the server supports the cn=IBMpolicies capability.
	 * 
	 */
	
	 public boolean isIBMpoliciesSupported(LdapContext dirctx) {
		 // Reads ibm-supportedcapabilities from the entry with the empty name (the root DSE). It
		 // returns false for a null context, for any exception, or when the attribute is present
		 // but does not contain the OID below. It returns true when the attribute is absent or
		 // contains that OID.
		 String[] IBMpolicies = { "ibm-supportedcapabilities"};
		 String IBMpoliciesOid="1.3.18.0.2.32.18";
		 if (dirctx == null) return false;
		 Attributes attrs = null;
		 try {
		 	 attrs = dirctx.getAttributes("", IBMpolicies); 
		 } catch (OperationNotSupportedException ne) {
			return false;
		 }catch (Exception e) {e.printStackTrace(); return false;}
		 Attribute vals = attrs.get(IBMpolicies[0]);
		 if (vals == null) {
		   	return true; // the attribute has not been defined
		 } else {
		    	if (!(vals.contains(IBMpoliciesOid))) { 
				return false;
			}
		}
		return true;

	}

}
