package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.dit.DITMain;
import com.ibm.ldap.admin.replication.common.ReplicaGroup;
import com.ibm.ldap.admin.replication.common.ReplicaSubentry;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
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
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Data bean for the CreateSubtree panel. All directory writes happen in verifyChanges; save and
 * load do nothing.
 */
public class CreateSubtreeBean implements DataBean, TaskActionListener
{
	private UserContext b_uc;
	private UserTaskManager b_utm;
	private DirContext dirctx;
	private IDSLDAPConnect ldapCon;
	private ReplicationAction repAction;
	private Locale locale;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private IDSServerInfo serverInfo;
	private IDSServerInfo IDSServer;
	private IDSUser idsUser;
	private Hashtable myHashtable;
	private String strTaskName;
	private Vector vecSuffixes;							//Vector of all the suffixes of this server.
	private Hashtable hashACL = new Hashtable();		//Holds the values of the ACls attributes for comparision
	private static final String OWNERSOURCE = "ownersource";
	private static final String OWNERPROPAGATE = "ownerpropagate";
	private static final String ACLSOURCE = "aclsource";
	private static final String ACLPROPAGATE = "aclpropagate";
	private static final String IBMFILTERACLINHERIT = "ibm-filteraclinherit";
	private String m_stxtSubtreeDN;
	private String m_stxtReferralURL;

	
	public CreateSubtreeBean(IDSLDAPConnect ldapCon)
	{
		this.ldapCon = ldapCon;
	}

	public void setUserContext(UserContext uc)
	{
		this.b_uc = uc;
	}
	public UserContext getUserContext()
	{
		return this.b_uc;
	}
	public void setUserTaskManager(UserTaskManager utm)
	{
		this.b_utm = utm;
	}
	public UserTaskManager getUserTaskManager()
	{
		return this.b_utm;
	}
	public void setApplicationParms(Hashtable appParms)
	{
		myHashtable = appParms;
	}
	
	public String gettxtSubtreeDN()
	{
		return m_stxtSubtreeDN;
	}
	public void settxtSubtreeDN(String stxtSubtreeDN)throws IllegalUserDataException
	{
		m_stxtSubtreeDN = stxtSubtreeDN;
	}
	
	public String gettxtReferralURL()
	{
		return m_stxtReferralURL;
	}
	public void settxtReferralURL(String stxtReferralURL)throws IllegalUserDataException
	{
		m_stxtReferralURL = stxtReferralURL;
	}
	
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Validation and creation happen together. In order, it adds the replication context to the
	 * subtree, then the default group under it, then this server's master subentry under the
	 * group. Each step needs the entry made by the one before. Nothing here removes earlier
	 * entries if a later step throws.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		
		//Check the entered URL
		if(!m_stxtReferralURL.equalsIgnoreCase(""))
		{
			if(!((m_stxtReferralURL.startsWith("ldap://")) || (m_stxtReferralURL.startsWith("LDAP://"))))
			{
				throw new IllegalUserDataException(resLoaderSpecific.format("ENTER_VALID_LDAP_URL"));
			}
		
		}
		
		/*Check if the ACLs are proper. If subtree dn is not there in the suffix list the ACLs
		 * *must* be checked.
		 */
		boolean boolACLs = checkACL();
		
		// Reached when the subtree is neither a suffix nor has ownersource and aclsource pointing
		// at itself.
		if(!boolACLs) {
			String strerr[] = {m_stxtSubtreeDN};
			throw new IllegalUserDataException(resLoaderSpecific.format("NO_PROPER_ACLS_DEFINED",strerr));
		}
			
			//If all the above conditions are OK. add the auxillary classes for the subtree.
		setAuxillaryClass();
		
		//Create a default ReplicationGroup and add it under the subtree.
		ReplicaGroup repGrp = new ReplicaGroup();
		// This name must match the parent DN built for the subentry below.
		repGrp.setGroupName("ibm-replicaGroup" + "=" + "default");
		try {
			repAction.addGroup(repGrp,m_stxtSubtreeDN);
		} catch(ReplicationException excep) {
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RG") + excep.getActualException().getMessage());
		}
		
		//Create a default ReplicaSubentry and add it under the replicagroup.
		ReplicaSubentry rs = new ReplicaSubentry();
		String hName = "";
		try {
			hName = repAction.getHostName();
		} catch(ReplicationException excep) {
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_GET_HOSTNAME") + excep.getActualException().getMessage());
		}
		// An empty host name from the server falls back to the host this session logged in to.
		if(!hName.equalsIgnoreCase(""))	{
			rs.setSubentryName("cn" + "=" + hName);
		} else {
			rs.setSubentryName("cn" + "=" + idsUser.getLDAPHostName());
		}
		String serverID = "";
		try {
			serverID = repAction.getServerID();
		} catch(ReplicationException excep) {
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_GET_SERVERID") + excep.getActualException().getMessage());
		}
		rs.setReplicaServerId(serverID);
		// The server running the task becomes a master of the new subtree.
		rs.setbMaster(true);
		
		try {
			// For subtree "o=sample" the parent is "ibm-replicaGroup=default,o=sample".
			repAction.addSubentry(rs,"ibm-replicaGroup" + "=" + "default" + "," + m_stxtSubtreeDN);
		} catch(ReplicationException excep) {
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RS") + excep.getActualException().getMessage());
		}
	}

	public void save() { }

	public void load() { }
	
	/**
	 * Must run after setUserContext and setApplicationParms, since it reads the user context and
	 * "task-name". repAction exists only when a connection is found. Otherwise the error goes to
	 * the status manager and ReplicationException tells the panel not to show.
	 */
	public void initBean() throws ReplicationException
	{
		m_stxtSubtreeDN = "";
		m_stxtReferralURL = "";
		locale = b_uc.getLocale();
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology",locale);
		userMgmt = (IDSUserManagement)b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser)userMgmt.getObject("IDSUser");
		IDSServersInfo servers = (IDSServersInfo)userMgmt.getObject("IDSServersInfo");
		serverInfo = servers.getServer(idsUser.getLDAPHostName());
		IDSServer = servers.getServer(idsUser.getLDAPHostName());
		strTaskName = (String)myHashtable.get("task-name");
		try {
			dirctx = ldapCon.getDirCtx();
		}catch(Exception e){
			IDSTrace.logError("NamingException :" + e);
		}
		// getDirCtx failures are only logged, so a null context is the only sign of a failed
		// connection.
		if(dirctx != null) {
			statman.putReady(strTaskName,"");
			repAction = new ReplicationAction(dirctx);
			String srvName = IDSServer.getHostName();
			int srvPort = IDSServer.getPort();
			m_stxtReferralURL = "ldap://" + srvName + ":" + srvPort;
		} else {
			statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
	}
	
	/**
	 * Only the Browse button is handled.
	 */
	public void actionPerformed(TaskActionEvent tae)
	{
		String elementName = tae.getElementName();
		if(elementName.equalsIgnoreCase("btnBrowse")) {
			// Typed values are taken before the DN is read. An invalid DN is replaced by an empty
			// one so the browser still opens.
			b_utm.storeAllElements();
			if(!b_utm.isValid("txtSubtreeDN")) {
				m_stxtSubtreeDN = "";
			}
			DITMain mDITMain = new DITMain();
			mDITMain.setUserContext(b_uc);
			Name dnstr = null;
			try
			{
				NameParser np = dirctx.getNameParser("");
				dnstr = np.parse(m_stxtSubtreeDN);
			} catch(Exception nex) {
				String strOK = resLoaderSpecific.format("String_OK");
				repAction.giveMessage(strOK,nex.getMessage(),b_utm);
				return;
			}
			mDITMain.setBrowse(b_utm,dnstr);
			mDITMain.setApplicationParms(myHashtable);
			mDITMain.init();
			// With no selection the typed DN is kept.
			if(mDITMain.getSelected() != null) {
				m_stxtSubtreeDN = mDITMain.getSelected().toString();
			}
			// refresh the gui so new dn is shown automatically
			b_utm.refreshElement("txtSubtreeDN");
		}
	}
	
	/**
	 * Add the Replication Auxillary object class for the replication context entry.
	 */
	private void setAuxillaryClass()
	{
		// Failures become IllegalUserDataException so verifyChanges stops before the group is
		// added.
		ReplicationContext repCtx = new ReplicationContext();
		try{
			NameParser np = dirctx.getNameParser("");
			Name nmSubTree = np.parse(m_stxtSubtreeDN);
			repCtx.setSubtree(nmSubTree);
		}catch(Exception e) {
			throw new IllegalUserDataException(e.getMessage());
		}
		repCtx.setReferralURL(m_stxtReferralURL);
		try {
			repAction.addReplicationContext(repCtx);
		} catch(ReplicationException excep){
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RC") + excep.getActualException().getMessage());
		}
	}
	
	/**
	 * Checks if the two DNs passed to it are same or not
	 * @param subtree - The subtree that is being enabled.
	 * @param suffix - The DN to be compared with.
	 * @return boolean - If the two dns are same then true else false.
	 */
	private boolean checkDNs(String subtree,String suffix)
	{
		// Both DNs go through the directory's name parser and are then compared ignoring case. A
		// parse failure throws instead of returning false.
		boolean boolHit = false;
		try{
			NameParser np = dirctx.getNameParser("");
			Name nmSubTree = np.parse(subtree);
			Name nmSuffix = np.parse(suffix);
			if(nmSubTree.toString().equalsIgnoreCase(nmSuffix.toString()))
				boolHit = true;
			else
				boolHit = false;
		}catch(Exception e) {
			throw new IllegalUserDataException(e.getMessage());
		}
		return boolHit;
	}

	/**
	 * Check if the subtree is a suffix or if its ACLs are defined on the subtree itself.
	 * @return boolean - If any one of them is true (ACLs are OK) return true.
	 */
	private boolean checkACL() {
		boolean boolOK = false;
		
		try {
			vecSuffixes = repAction.getSuffixes();
		} catch(ReplicationException excep) {
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_SEARCH_SUFFIXES"));
		}
		// A subtree equal to any suffix is accepted without reading its ACL attributes.
		for(int i = 0;i < vecSuffixes.size();i++) {
			String suffix = (String)vecSuffixes.elementAt(i);
			boolOK = checkDNs(m_stxtSubtreeDN,suffix);
			if(boolOK) {
				return true;
			}
		}
		
		// Drops values read during an earlier verify.
		hashACL.clear();

		boolOK = getACLsAndCheck();
		if(boolOK) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Get the values of the ACL related attributes and checks for proper values.
	 * @return boolean - If the Acls are veriifed OK.
	 */
	private boolean getACLsAndCheck()	{
		// An empty string marks an absent attribute, so the checks below never meet null.
		hashACL.put(OWNERSOURCE,"");
		hashACL.put(OWNERPROPAGATE,"");
		hashACL.put(ACLSOURCE,"");
		hashACL.put(ACLPROPAGATE,"");
		hashACL.put(IBMFILTERACLINHERIT,"");
		Attribute attr = null;
		
		//use the following array while calling the getAttributes
		String[] attrids = {OWNERSOURCE,OWNERPROPAGATE,ACLSOURCE,ACLPROPAGATE,IBMFILTERACLINHERIT};
		
		//get the attributes of the entry
		Attributes attributes = null;
		
		try{
			// Only the five listed attributes are requested. Any failure, including a missing
			// entry, is reported as insufficient authority.
			attributes = dirctx.getAttributes(m_stxtSubtreeDN,attrids);
		} catch (Exception e) {
			IDSTrace.logError(e);
			throw new IllegalUserDataException(resLoaderSpecific.format("INSUFFICIENT_AUTHORITY_TOADDAUX"));
		}

		NamingEnumeration aux = null;

		try{
			aux = attributes.getAll();
			while (aux.hasMore()) {
				attr = (Attribute)aux.next();
				String strAttrName = attr.getID().trim();
				if(strAttrName.equalsIgnoreCase(OWNERSOURCE)) {
					// Only the first value of each attribute is kept.
					hashACL.put(OWNERSOURCE,(String)attr.get());
				}
				if(strAttrName.equalsIgnoreCase(OWNERPROPAGATE)) {
					hashACL.put(OWNERPROPAGATE,(String)attr.get());
				}
				if(strAttrName.equalsIgnoreCase(ACLSOURCE)) {
					hashACL.put(ACLSOURCE,(String)attr.get());
				}
				if(strAttrName.equalsIgnoreCase(ACLPROPAGATE)) {
					hashACL.put(ACLPROPAGATE,(String)attr.get());
				}
				if(strAttrName.equalsIgnoreCase(IBMFILTERACLINHERIT)) {
					hashACL.put(IBMFILTERACLINHERIT,(String)attr.get());
				}
			}
		} catch(Exception e)	{
			throw new IllegalUserDataException(resLoaderSpecific.format("UNABLE_GET_ACL_INFO"));
		}
		
		/**
		 * The Checks to be performed on ACL related attributes in the specified subtree :
		 * 1)	If "ownersource" attribute is missing or " ownersource" has a value set as "default"
		 *   	- we are not interested
		 * 2)	Now check "ownerpropagate"
		 *      - If missing or "False" - we are not interested
		 * 3)	Check the "aclsource"
		 *      - If missing or "default" - we are not interested
		 * 4)	Now check "aclpropagate"
		 *      - If has a " False" value - we are not interested
		 * 5)   If "aclpropagate" missing, check for ibm-filteraclinherit
		 * 	    - If present t/f value is T - we are not interested
		 */
		
		//*OWNERSOURCE check
		if(((String)hashACL.get(OWNERSOURCE)).equalsIgnoreCase("") || ((String)hashACL.get(OWNERSOURCE)).equalsIgnoreCase("default")) {
			return false;
		}
		
		//*OWNERPROPAGATE check
		if(((String)hashACL.get(OWNERPROPAGATE)).equalsIgnoreCase(""))	{
			return false;
		}
		
		//*Check for the overlap between the ownersource and subtree
		boolean boolHit = checkDNs(m_stxtSubtreeDN,(String)hashACL.get(OWNERSOURCE));
		if(!boolHit) {
			return false;
		}
		
		//*If OWNERPROPAGATE is "false" then we are not interested
		if(((String)hashACL.get(OWNERPROPAGATE)).equalsIgnoreCase("FALSE"))	{
			return false;
		}
		
		//*ACLPROPAGATE check
		if(((String)hashACL.get(ACLPROPAGATE)).equalsIgnoreCase("")) {
			
			//If ACLPROPAGATE attribute missing, check for ibm-filteraclinherit
			if(((String)hashACL.get(IBMFILTERACLINHERIT)).equalsIgnoreCase("TRUE")) {
				return false;
			}
		}
			
			//*ACLSOURCE check
			if(((String)hashACL.get(ACLSOURCE)).equalsIgnoreCase("") || ((String)hashACL.get(ACLSOURCE)).equalsIgnoreCase("default")) {
				return false;
			}
		
			//*Check for the overlap between the aclsource and subtree
			boolHit = checkDNs(m_stxtSubtreeDN,(String)hashACL.get(ACLSOURCE));
			if(!boolHit) {
				return false;
			}
			//If ACLPROPAGATE is "false" then we are not interested
			if(((String)hashACL.get(ACLPROPAGATE)).equalsIgnoreCase("FALSE")) {
				return false;
			}
		return true;
	}
}
