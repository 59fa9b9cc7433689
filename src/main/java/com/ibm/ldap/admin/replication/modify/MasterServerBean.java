/*
 * Backs a form that edits the master server credentials used by replication. initBean takes the
 * user context, resource bundles, user objects and a directory context from the supplied
 * connection, then searches cn=configuration for replication entries to choose between add mode
 * and modify mode. In modify mode, formMCObject reads the fixed Master Server entry into a
 * MasterCredentials object, and fillTheBean copies that object into the text fields. The framework
 * sets the fields through the setters, and verifyChanges then validates them, copies them back
 * with fillMCObject and adds or edits the credentials through ReplicationAction. setUserContext
 * and setApplicationParms must run before initBean, and initBean must run before verifyChanges.
 */
package com.ibm.ldap.admin.replication.modify;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.MasterCredentials;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class MasterServerBean implements DataBean
{ 
	private UserContext         b_uc;
	private UserTaskManager     b_utm;
	private DirContext	   	     	dirctx;
	private IDSLDAPConnect		  	ldapCon;
	private ReplicationAction		repAction;
	/**
	 * In modify mode this holds the object built by formMCObject, so values that fillMCObject does
	 * not set, such as the credentials name, keep what was read from the directory; in add mode
	 * verifyChanges replaces it with a fresh object.
	 */
	private MasterCredentials		mcObject;
	/**
	 * Set by initBean to true when the replication search returns at least one entry;
	 * verifyChanges uses it to choose between editMasterCredentials and addMasterCredentials.
	 */
	private boolean                 bAlreadyExists;
	private Locale					locale;
	private UtResourceLoader		resLoaderSpecific;
	private UtResourceLoader        resLoaderCommon;

	private IDSStatusManager		statman;
	private IDSUserManagement       userMgmt;
	private IDSServerInfo		    serverInfo;
	private IDSUser             	idsUser;
	private Hashtable               myHashtable;

	/**
	 * Key under which the status manager reports this task as ready or failed; read from the
	 * "task-name" application parameter.
	 */
	private String                  strTaskName;
	private String                  m_stxtReferralURL;
	private String                  m_stxtBindDN;
	private String                  m_stxtPassword;
	private String                  m_stxtConfirmPassword;

	/**
	 * The connection is used only in initBean, to obtain the DirContext.
	 */
	public MasterServerBean (IDSLDAPConnect ldapCon)
	{
		this.ldapCon = ldapCon;
	}

	public void setUserContext(UserContext uc)
	{
		b_uc = uc;
	}

	public UserContext getUserContext()
	{
		return b_uc;
	}

	public void setUserTaskManager(UserTaskManager utm)
	{
		b_utm = utm;
	}

	public UserTaskManager getUserTaskManager()
	{
		return b_utm;
	}

	public void setApplicationParms(Hashtable ht)
	{ 
		myHashtable = ht;
	}

	public java.lang.String gettxtReferralURL()
	{
		return m_stxtReferralURL;
	}
	public void settxtReferralURL(java.lang.String newtxtReferralURL) throws IllegalUserDataException
	{
		m_stxtReferralURL = newtxtReferralURL;
	}

	public java.lang.String gettxtBindDN()
	{
		return m_stxtBindDN;
	}
	public void settxtBindDN(java.lang.String newtxtBindDN) throws IllegalUserDataException
	{
		m_stxtBindDN = newtxtBindDN;
	}

	public java.lang.String gettxtPassword()
	{
		return m_stxtPassword;
	}
	public void settxtPassword(java.lang.String newtxtPassword) throws IllegalUserDataException
	{
		m_stxtPassword = newtxtPassword;
	}

	public java.lang.String gettxtConfirmPassword()
	{
		return m_stxtConfirmPassword;
	}
	public void settxtConfirmPassword(java.lang.String newtxtConfirmPassword) throws IllegalUserDataException
	{
		m_stxtConfirmPassword = newtxtConfirmPassword;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
		// Check for valid entries
		if ((!m_stxtReferralURL.equalsIgnoreCase("")) && (!m_stxtReferralURL.startsWith("ldap://")) && (!m_stxtReferralURL.startsWith("LDAP://"))) 
			throw new IllegalUserDataException(resLoaderSpecific.format("ENTER_VALID_LDAP_URL"));

        m_stxtPassword = m_stxtPassword.trim();
		m_stxtConfirmPassword = m_stxtConfirmPassword.trim();

		// Password and Confirm Password must be the same
		if (!(m_stxtPassword.equals(m_stxtConfirmPassword)))
			throw new IllegalUserDataException(resLoaderSpecific.format("PASSWORD_NO_MATCH"));

		// Input is valid; now save it
		if (bAlreadyExists) { // modify mode
			fillMCObject();
			try
			{
				repAction.editMasterCredentials(mcObject);
			}
			catch(ReplicationException re)
			{
				// The localized prefix is joined directly with the message of the wrapped
				// exception to give the error shown to the user.
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_MODIFY_MASTER_CREDENTIAL") + re.getActualException().getMessage());
			}
		} 
		else 
		{ // add mode
			mcObject = new MasterCredentials();
			fillMCObject();
			try
			{
				repAction.addMasterCredentials(mcObject);
			}
			catch(ReplicationException re)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_MASTER_CREDENTIAL") + re.getActualException().getMessage());
			}
		}
	}

	/**
	 * Nothing is persisted here; verifyChanges already writes the credentials.
	 */
	public void save() 
	{
	}
	public void load() 
	{
	}

	/**
	 * Fails with ReplicationException, after first recording an error completion on the status
	 * manager, if no directory context is available or the search fails. The resource loaders and
	 * the idsUser object are set here, and verifyChanges and fillMCObject depend on them.
	 */
	public void initBean() throws ReplicationException 
	{
		m_stxtReferralURL = "";
		m_stxtBindDN = "";
		m_stxtPassword = "";
		m_stxtConfirmPassword = "";
		locale = b_uc.getLocale();
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.modify.modifyreplication", locale);
		userMgmt = (IDSUserManagement) b_uc.getUserObject();
		statman= (IDSStatusManager) userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser) userMgmt.getObject("IDSUser");
		serverInfo =  ((IDSServersInfo)userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());
		strTaskName= (String)myHashtable.get("task-name");
		try 
		{
			// A failure here is only logged; it leaves dirctx null, which sends control to the
			// connection-error branch below.
			dirctx	=	ldapCon.getDirCtx();
		} 
		catch (Exception e1) 
		{
			IDSTrace.logError("NamingException :" + e1);
		}
		if (dirctx != null) 
		{
			// The task is marked ready before the search, so a later failure replaces that state
			// with an error completion.
			statman.putReady(strTaskName, "");
			repAction = new ReplicationAction(dirctx);
			Vector v;
			try
			{
				// Only whether the result is empty matters; the entry actually read later is the
				// fixed Master Server DN in formMCObject.
				v = repAction.customSearch("cn=configuration", "(objectclass=ibm-slapdReplication)", 
				"sub", false);
			}
			catch (ReplicationException re)
			{
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_SEARCH_MASTER_CREDENTIAL"));
				throw new ReplicationException(re.getActualException().getMessage());
			}
			if (v.isEmpty()) 
			{ 
				bAlreadyExists = false;
			} 
			else 
			{ 
				bAlreadyExists = true;
				try
				{
					formMCObject();
				}
				catch(IllegalUserDataException iude)
				{
					statman.putErrorCompletion(strTaskName,iude.getMessage());
					throw new ReplicationException(iude.getMessage());
				}
				fillTheBean();
			}
		} else {
			statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
	}

	/**
	 * Reads every attribute of cn=Master Server,cn=Configuration, matching attribute IDs after
	 * trimming and ignoring case, and uses only the first value of each. Attributes it does not
	 * recognize are skipped. Any failure is rethrown as IllegalUserDataException carrying the
	 * cause's toString. The cn value gets a "cn=" prefix, so "Master Server" becomes "cn=Master
	 * Server".
	 */
	private void formMCObject() 
	{
		mcObject = new MasterCredentials();
		Attributes attrs;
		try
		{
			attrs = dirctx.getAttributes("cn=Master Server,cn=Configuration");
		}
		catch(Exception e)
		{
			throw new IllegalUserDataException(e.toString());
		}
		
		try
		{
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMore();)
			{
				Attribute attr = (Attribute)ne.next();
				String attrID = attr.getID();
				if (attrID.trim().equalsIgnoreCase("cn"))
				{
					mcObject.setCredentialsName("cn="+(String)attr.get());
				}
				else if (attrID.trim().equalsIgnoreCase("ibm-slapdMasterReferral"))
				{
					mcObject.setMasterReferral((String)attr.get());
				}
				else if (attrID.trim().equalsIgnoreCase("ibm-slapdMasterDN"))
				{
					mcObject.setBindDN(new CompositeName((String)attr.get()));
				}
				else if (attrID.trim().equalsIgnoreCase("ibm-slapdMasterPW"))
				{
					byte pwdBytes[];
					Object pwdObj = attr.get();
					// The directory can return the password as a String or as raw bytes; a String
					// is turned into bytes with the platform default charset so that both cases
					// share one decoding path.
					if (pwdObj.getClass().getName().equals("java.lang.String"))
						pwdBytes = ((String)pwdObj).getBytes();
					else
						pwdBytes = (byte [])pwdObj;			 
					try
					{
						mcObject.setBindPassword(repAction.UTFstring( pwdBytes ));
					}
					catch(Exception e)
					{
						// Fall back to the platform encoding if UTF decoding fails
						String strOfBytes = new String(pwdBytes);
						mcObject.setBindPassword(strOfBytes);
					}
				}
			}
			
		}catch(Exception e){
			throw new IllegalUserDataException(e.toString());
		}
	}

	/**
	 * A field is overwritten only when the stored value is non-empty; otherwise it keeps the ""
	 * from initBean. Both password fields receive the same value, so verifyChanges passes the
	 * match check if the user leaves them untouched.
	 */
	private void fillTheBean() 
	{
		if(!mcObject.getMasterReferral().equalsIgnoreCase("" ))
			m_stxtReferralURL = mcObject.getMasterReferral();
		if(mcObject.getBindDN() != null)
			m_stxtBindDN = mcObject.getBindDN().toString();
		if(!mcObject.getBindPassword().equalsIgnoreCase(""))
		{
			m_stxtPassword = mcObject.getBindPassword();
			m_stxtConfirmPassword = mcObject.getBindPassword();
		}
	}
			
	/**
	 * An empty bind DN is stored as null. For user types 0 and 3, the bind DN and the current
	 * user's name are both parsed with the directory's name parser and compared as Name objects,
	 * not as raw strings, and the DN is rejected when they are equal. Other user types skip this
	 * comparison. A DN that cannot be parsed surfaces as IllegalUserDataException carrying the
	 * parser's message.
	 */
	private void fillMCObject() 
	{
		mcObject.setMasterReferral(m_stxtReferralURL);
		if(!m_stxtBindDN.equalsIgnoreCase("" ))
		{
			if((idsUser.getUserType() == 0) || (idsUser.getUserType() == 3))
			{
				String strUserName = idsUser.getUserName();
				// The bind DN must differ from the current user's DN
				try
				{
					NameParser nameParser = dirctx.getNameParser("");					
					Name bindDN = nameParser.parse(m_stxtBindDN);
					Name userDN = nameParser.parse(strUserName);
					if(bindDN.equals(userDN))
						throw new IllegalUserDataException(resLoaderSpecific.format("MASTER_ADMIN_DN_SAME"));
					else
						mcObject.setBindDN(bindDN);
				} 
				catch (NamingException e) 
				{
					throw new IllegalUserDataException(e.getMessage());
				}
			}
			else
			{
				try
				{
					NameParser nameParser = dirctx.getNameParser("");					
					Name bindDN = nameParser.parse(m_stxtBindDN);
					mcObject.setBindDN(bindDN);
				} 
				catch (NamingException e) 
				{
					throw new IllegalUserDataException(e.getMessage());
				}
			}
		}
		else
			mcObject.setBindDN(null);
		// An empty password is stored as "" rather than null, matching the empty check that
		// fillTheBean applies when reading it back.
		if(!m_stxtPassword.equalsIgnoreCase("" ))
				mcObject.setBindPassword(m_stxtPassword);
		else
			mcObject.setBindPassword("");
	}
}
