package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.admin.replication.credentials.AddCredentialsPanel;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

/**
 * Data bean for the dialog that picks a replication credential for a supplier/replica pair. The
 * chosen entry ends up in credentialDN, which SelectCredentialsPanel reads after the dialog
 * closes.
 */
public class SelectCredentialsBean implements DataBean, TaskActionListener
{
	// element(s)
	private String m_stxtSupplierServer;
	private String m_stxtReplicaServer;
	private String[] m_sbtngrpCredentialLocationSelection;
	private String m_scboCredential;
	private ValueDescriptor[] m_cdcboCredential;

	private IDSLDAPConnect ldapCon;
	private DirContext dirctx;
	private UserContext b_uc;
	private UserTaskManager b_utm;
	private ReplicationAction repAction;

	private Locale locale;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private IDSServerInfo serverInfo;
	private IDSUser idsUser;
	private Hashtable myHashtable;
	private String strTaskName;
	private String strLocationSelected;

	private String strSupplier;
	private String strReplica;
	private String strSubtree;
	private String strSupplierId;
	private Vector vecCredentialNames;
	private String localid;
	private String strPrevCredDN;

	/**
	 * Result of the dialog. It stays empty until verifyChanges runs or Cancel restores
	 * strPrevCredDN.
	 */
	protected String credentialDN = "";

	private boolean bCancelClicked = false;

	/**
	 * Constructor.
	 */
	public SelectCredentialsBean(IDSLDAPConnect ldapCon, String strSupplier, String strReplica, String strSubtree, String strSupplierId, String strPrevCredDN)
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
		b_uc = uc;
	}

	/**
	 * Gets the usercontext.
	 * @return uc usercontext
	 */
	public UserContext getUserContext()
	{
		return b_uc;
	}

	/**
	 * Sets the UserTaskManager.
	 * @param UserTaskManager
	 */
	public void setUserTaskManager(UserTaskManager utm)
	{
		b_utm = utm;
	}

	/**
	 * Gets the UserTaskManager.
	 * @return UserTaskManager
	 */
	public UserTaskManager getUserTaskManager()
	{
		return b_utm;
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
	 * Set application parms from application adapter.
	 * @param hashtable
	 */
	public void setApplicationParms(Hashtable ht)
	{
		myHashtable = ht;
	}

	public String gettxtSupplierServer()
	{
		return m_stxtSupplierServer;
	}
	public void settxtSupplierServer(String param) throws IllegalUserDataException
	{
		m_stxtSupplierServer = param;
	}

	public String gettxtReplicaServer()
	{
		return m_stxtReplicaServer;
	}
	public void settxtReplicaServer(String param) throws IllegalUserDataException
	{
		m_stxtReplicaServer = param;
	}

	public String[] getbtngrpCredentialLocationSelection()
	{
		return m_sbtngrpCredentialLocationSelection;
	}
	public void setbtngrpCredentialLocationSelection(String[] param) throws IllegalUserDataException
	{
		m_sbtngrpCredentialLocationSelection = param;
	}

	public String getcboCredential()
	{
		return m_scboCredential;
	}
	public void setcboCredential(String param) throws IllegalUserDataException
	{
		m_scboCredential = param;
	}

	public ValueDescriptor[] getcboCredentialList()
	{
		return m_cdcboCredential;
	}

	/**
	 * Method getCapabilities
	 * @return Capabilities
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Method verifyChanges
	 * @throws IllegalUserDataException
	 */
	public void verifyChanges() throws IllegalUserDataException
	{

		// Pulls the combo text into m_scboCredential. A name found in the last listing is expanded
		// to a full DN under the location it was listed from. Any other text, including typed
		// input, is kept verbatim as a DN.
		b_utm.storeElement("cboCredential");

		// vecCredentialNames is assigned only in actionPerformed, and fillCredentials then sets
		// strLocationSelected. So when it is non-null, strLocationSelected is set too. While it
		// is null, nothing has been listed yet.
		if(vecCredentialNames != null)
		{
			if(strLocationSelected.equalsIgnoreCase("btnLOCALHOST"))
			{
				if(vecCredentialNames.contains(m_scboCredential))
				{
					// Example: "cred1" listed under localhost becomes
					// "cn=cred1,cn=replication,cn=localhost". This prefix must match the base used
					// by the Show and Add branches.
					credentialDN = "cn=" + m_scboCredential + ",cn=replication,cn=localhost";
				} else
				{
					credentialDN = m_scboCredential;
				}
			} else if(strLocationSelected.equalsIgnoreCase("btnIBMpol"))
			{
				if(vecCredentialNames.contains(m_scboCredential))
				{
					credentialDN = "cn=" + m_scboCredential + ",cn=replication,cn=IBMpolicies";
				} else
				{
					credentialDN = m_scboCredential;
				}
			} else if(strLocationSelected.equalsIgnoreCase("btnSUBTREE"))
			{
				if(vecCredentialNames.contains(m_scboCredential))
				{
					// Example: "cred1" with strSubtree "o=sample" becomes
					// "cn=cred1,ibm-replicaGroup=default,o=sample".
					credentialDN = "cn=" + m_scboCredential + ",ibm-replicaGroup=default," + strSubtree;
				}else
				{
					credentialDN = m_scboCredential;
				}
			}
		} else
		{
			credentialDN = m_scboCredential;
		}
	}

	/**
	 * Method save
	 */
	public void save()
	{
	}

	/**
	 * Method load
	 */
	public void load()
	{
	}

	/**
	 * Method initBean
	 * @throws ReplicationException
	 */
	public void initBean() throws ReplicationException
	{
		// INITIALIZE THE beans variables
		m_stxtSupplierServer = strSupplier;
		m_stxtReplicaServer = strReplica;
		// One-element holder for the radio group value. It is filled by storeElement, or preset
		// below when localhost is hidden.
		m_sbtngrpCredentialLocationSelection = new String[1];

		// The subtree option is captioned with the subtree DN itself.
		b_utm.setCaptionText("btnSUBTREE", strSubtree);

		// Loads the locale in the resource loader
		locale = b_uc.getLocale();

		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology", locale);

		userMgmt = (IDSUserManagement) b_uc.getUserObject();
		statman = (IDSStatusManager) userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser) userMgmt.getObject("IDSUser");

		IDSServersInfo servers = (IDSServersInfo) userMgmt.getObject("IDSServersInfo");
		serverInfo = servers.getServer(idsUser.getLDAPHostName());

		// The task name keys every status message put to statman.
		strTaskName = (String) myHashtable.get("task-name");

		try
		{
			// On failure dirctx stays null, and the else branch below reports the error and
			// throws.
			dirctx = ldapCon.getDirCtx();
		} catch (Exception nex)
		{
			IDSTrace.logError("NamingException :" + nex);
		}

		if (dirctx != null)
		{
			statman.putReady(strTaskName, "");

			repAction = new ReplicationAction(dirctx);

			// Hides the IBMpolicies location when the server does not report the capability, or
			// when the check fails.
			if (!isIBMpoliciesSupported((LdapContext) dirctx))
			{
				b_utm.setShown("btnIBMpol", false);
			}

			String strServerId;

			try
			{
				strServerId = repAction.getServerID();
			} catch(ReplicationException e)
			{
				statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_GET_SERVERID"));
				// The caller catches this and returns without showing the dialog.
				throw new ReplicationException(e.getActualException().getMessage());
			}

			// credentials under cn=localhost are only offered when connected to the supplier itself
			if(!strSupplierId.equalsIgnoreCase(strServerId))
			{
				b_utm.setShown("btnLOCALHOST", false);
				// With localhost hidden, the subtree option is preselected so the group still has
				// a valid choice.
				m_sbtngrpCredentialLocationSelection[0] = "btnSUBTREE";
			}

		} else
		{
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}

	}

	/**
	 * Processes the following :
	 * <b>Show Button</b> : Fills the combo with the credentials of the selected location.
	 * <b>Add Button</b> : Displays a panel where a new credential can be added.
	 * <b>Cancel</b> : Restores the previous credential DN.
	 */
	public void actionPerformed(TaskActionEvent event)
	{
		if (event.getElementName().equalsIgnoreCase("btnShowCredentials"))
		{
			// try to get credentials from the selected server
			// fill the combo dropdown list

			//obtain which button was selected
			b_utm.storeElement("btngrpCredentialLocation");

			if(m_sbtngrpCredentialLocationSelection[0].equalsIgnoreCase("btnLOCALHOST"))
			{
				//check if this is the same server
				try
				{
					localid = repAction.getServerID();
				} catch(ReplicationException e)
				{
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_SERVERID") + e.getActualException().getMessage(), b_utm);
					return;
				}

				// The connection is not to the supplier, so cn=localhost credentials do not apply
				// here. The old list is cleared and the combo refreshed, so stale names are no
				// longer expanded.
				if(!strSupplierId.equalsIgnoreCase(localid))//is not the same server, nothing to do here
				{
					if(vecCredentialNames != null)
					{
						vecCredentialNames.clear();
						fillCredentials();
					}
					return;
				}

				String strBase;
				strBase = "cn=replication,cn=localhost";

				try
				{
					// This base must stay in step with the prefix built in verifyChanges.
					vecCredentialNames = repAction.getExistingCredentials(strBase);
				} catch(ReplicationException e)
				{
					// report the error
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_CREDENTIALS") + e.getActualException().getMessage(), b_utm);
					return;
				}

				// display the stuff
				fillCredentials();

			} else if(m_sbtngrpCredentialLocationSelection[0].equalsIgnoreCase("btnIBMpol"))
			{
				String strBase;
				strBase = "cn=replication,cn=IBMpolicies";

				try
				{
					vecCredentialNames = repAction.getExistingCredentials(strBase);
				} catch(ReplicationException e)
				{
					// report the error
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_CREDENTIALS") + e.getActualException().getMessage(), b_utm);
					return;
				}

				// display the stuff
				fillCredentials();
			} else if(m_sbtngrpCredentialLocationSelection[0].equalsIgnoreCase("btnSUBTREE"))
			{
				String strBase;
				strBase = "ibm-replicaGroup=default," + strSubtree;

				try
				{
					vecCredentialNames = repAction.getExistingCredentials(strBase);
				} catch(ReplicationException e)
				{
					// report the error
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_CREDENTIALS") + e.getActualException().getMessage(), b_utm);
					return;
				}

				// display the stuff
				fillCredentials();
			}

		}

		if (event.getElementName().equalsIgnoreCase("btnAddCredentials"))
		{
			// KEEP LAST BUTTON PUSHED
			b_utm.storeElement("btngrpCredentialLocation");

			// get the subtree selected
			String strLocation = "";

			if(m_sbtngrpCredentialLocationSelection[0].equalsIgnoreCase("btnLOCALHOST"))
			{
				// check if replication container object exists under cn=localhost
				Vector vecCreds;

				try
				{
					// Searches one level below cn=localhost for the replication container,
					// returning its cn. An empty result means the container must be created before
					// a credential can be added under it.
					vecCreds = repAction.specificSearch("cn=localhost", "(cn=replication)", "one", "cn");
				} catch(ReplicationException e)
				{
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_SEARCH_REPLICATION_CONTAINER") + e.getActualException().getMessage(), b_utm);
					return;
				}

				if(vecCreds.isEmpty())//if Vector is empty then the container needs to be added
				{
					try
					{
						repAction.addReplicationContainer("cn=replication,cn=localhost");
					} catch(ReplicationException e)
					{
						repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_ADD_CONTAINER") + e.getActualException().getMessage(), b_utm);
						return;
					}
				} else
				{
					// Only logs. A non-empty result needs no further action.
					if(((String)vecCreds.elementAt(0)).equalsIgnoreCase("replication"))
					{
						IDSTrace.logInformation("The container object for replication exists.");
					}
				}

				// Names the same container as the Show branch's base. It is used both as the
				// parent for the new credential and for rereading the list.
				strLocation = "cn=replication, cn=localhost";

			} else if(m_sbtngrpCredentialLocationSelection[0].equalsIgnoreCase("btnIBMpol"))
			{
				// check if replication container object exists under cn=IBMpolicies
				Vector vecCreds;

				try
				{
					vecCreds = repAction.specificSearch("cn=IBMpolicies", "(cn=replication)", "one", "cn");
				} catch(ReplicationException e)
				{
					repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_SEARCH_REPLICATION_IBMCONTAINER") + e.getActualException().getMessage(), b_utm);
					return;
				}

				if(vecCreds.isEmpty())//if Vector is empty then the container needs to be added
				{
					try
					{
						repAction.addReplicationContainer("cn=replication,cn=IBMpolicies");
					} catch(ReplicationException e)
					{
						repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_ADD_IBMCONTAINER") + e.getActualException().getMessage(), b_utm);
						return;
					}
				} else
				{
					if(((String)vecCreds.elementAt(0)).equalsIgnoreCase("replication"))
					{
						IDSTrace.logInformation("The container object for replication exists.");
					}
				}

				strLocation = "cn=replication, cn=IBMpolicies";

			} else if(m_sbtngrpCredentialLocationSelection[0].equalsIgnoreCase("btnSUBTREE"))
			{
				// No container check is made for the subtree location.
				strLocation = "ibm-replicaGroup=default," + strSubtree;
			}

			// calls add credential
			AddCredentialsPanel panel = new AddCredentialsPanel(ldapCon, strLocation);
			panel.setUserContext(b_uc);
			panel.setParentUTM(b_utm);
			panel.setApplicationParms(myHashtable);
			panel.init();

			// repopulate the combo
			try
			{
				vecCredentialNames = repAction.getExistingCredentials(strLocation);
			} catch(ReplicationException e)
			{
				// report the error
				repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderCommon.format("UNABLE_GET_CREDENTIALS") + e.getActualException().getMessage(), b_utm);
				return;
			}

			// display the stuff in the combobox
			fillCredentials();

		}
		else if (event.getActionCommand().equalsIgnoreCase("CANCEL"))
		{
			// cancel click return old value
			credentialDN = strPrevCredDN;
			bCancelClicked = true;
		}
	}

	/**
	 * Rebuilds the combo from vecCredentialNames and clears the current selection. An empty list
	 * gives an empty combo. The caller must ensure the list is non-null.
	 */
	private void fillCredentials()
	{
		// Remembers the location the list was read from, so verifyChanges expands names against
		// the same base; a listing that fails leaves both the list and the location as they were.
		strLocationSelected = m_sbtngrpCredentialLocationSelection[0];
		m_scboCredential = "";
		m_cdcboCredential = new ValueDescriptor[vecCredentialNames.size()];

		for (int j = 0; j < vecCredentialNames.size(); j++)
		{
			m_cdcboCredential[j] = new ValueDescriptor();
			m_cdcboCredential[j].setTitle((String)vecCredentialNames.elementAt(j));
		}

		b_utm.refreshElement("cboCredential");
	}

	/**
	 * Reads ibm-supportedcapabilities from the root DSE. Returns false for a null context, an
	 * unsupported or failed read, or an attribute that lacks the OID. Returns true when the
	 * attribute is absent.
	 */
	public boolean isIBMpoliciesSupported(LdapContext ctx)
	{
		Attribute at = null;
		Attributes answer = null;
		String[] attributes =
		{
			"ibm-supportedcapabilities" };

		if (ctx == null)
			return false;

		try
		{
			answer = ctx.getAttributes("", attributes);
		} catch (OperationNotSupportedException e)
		{
			return false;
		} catch (Exception ne)
		{
			ne.printStackTrace();
			return false;
		}

		// answer is non-null here, because every failed read has already returned.
		at = answer.get("ibm-supportedcapabilities");

		if (at != null)
		{
			if (!at.contains("1.3.18.0.2.32.18"))
			{
				return false;
			}
		}

		return true;
	}
}
