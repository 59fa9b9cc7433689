package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicaGroup;
import com.ibm.ldap.admin.replication.common.ReplicaSubentry;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Bean of the MoveServer task. The node handed in by setObject is either an agreement (a replica or
 * forwarder: it gets another supplier, or is promoted to master) or a master subentry (it becomes a
 * replica of another master). No listener is registered, so all the work happens in verifyChanges.
 */
public class MoveServerBean implements DataBean
{
	private UserContext b_uc;
	private UserTaskManager b_utm;
	private IDSLDAPConnect ldapCon;
	private DirContext dirctx;
	private ReplicationAction repAction;
	private Locale locale;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private Hashtable myHashtable;
	private String strTaskName;
	private String strSubtree;
	private Object fromObject;
	private ReplicationContext repCon;
	private Vector noOfSubentries;
	private int iNumofMasters = 0;
	private String strOperation = "";
	private ReplicaSubentry replSubEntry;
	private String strParent = "";
	/** Role of the old supplier ("MASTER" or "FORWARDER") and whether it is the connected server. */
	private String promoteSupplier;
	private boolean promoteBoolean;
	private boolean bOKClicked = false;
	/** Title of each new supplier offered -> its subentry DN. */
	private Hashtable hashNewSuppliers = new Hashtable();

	private String m_stxtServer = "";
	private String m_stxtSupplier = "";
	private ValueDescriptor[] m_vdlstNewSupplier;
	private String m_slstNewSupplier = "";
	private boolean m_bchkPromote = false;

	public MoveServerBean(IDSLDAPConnect ldapCon, String strSubtree)
	{
		this.ldapCon = ldapCon;
		this.strSubtree = strSubtree;
	}

	public void setUserContext(UserContext uc)
	{
		b_uc = uc;
	}

	public void setUserTaskManager(UserTaskManager utm)
	{
		b_utm = utm;
	}

	public void setApplicationParms(Hashtable myHashtable)
	{
		this.myHashtable = myHashtable;
	}

	public void setObject(Object fromObject)
	{
		this.fromObject = fromObject;
	}

	public void setRCObject(ReplicationContext repCon)
	{
		this.repCon = repCon;
	}

	public void setNoOfSubentries(Vector noOfSubentries)
	{
		this.noOfSubentries = noOfSubentries;
	}

	public void setiNumofMasters(int iNumofMasters)
	{
		this.iNumofMasters = iNumofMasters;
	}

	public void setOperation(String strOperation)
	{
		this.strOperation = strOperation;
	}

	public void setReplicaSubentry(ReplicaSubentry replSubEntry)
	{
		this.replSubEntry = replSubEntry;
	}

	public void setParent(String strParent)
	{
		this.strParent = strParent;
	}

	public void setPromoteDetails(String promoteSupplier, boolean promoteBoolean)
	{
		this.promoteSupplier = promoteSupplier;
		this.promoteBoolean = promoteBoolean;
	}

	public String gettxtServer()
	{
		return m_stxtServer;
	}

	public String gettxtSupplier()
	{
		return m_stxtSupplier;
	}

	public ValueDescriptor[] getlstNewSupplierList()
	{
		return m_vdlstNewSupplier;
	}

	public String getlstNewSupplier()
	{
		return m_slstNewSupplier;
	}

	public void setlstNewSupplier(String slstNewSupplier) throws IllegalUserDataException
	{
		m_slstNewSupplier = slstNewSupplier;
	}

	public boolean ischkPromote()
	{
		return m_bchkPromote;
	}

	public void setchkPromote(boolean bchkPromote) throws IllegalUserDataException
	{
		m_bchkPromote = bchkPromote;
	}

	/**
	 * Fills the window from the node. The new suppliers offered are the subentries handed in, less
	 * the current supplier and the server's own subentry; a master is offered the other masters
	 * only. With nothing to offer and no promotion possible, CANNOT_MOVE_NODE is shown and the
	 * task does not open.
	 */
	public void initBean() throws ReplicationException
	{
		locale = b_uc.getLocale();
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology", locale);
		userMgmt = (IDSUserManagement)b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		strTaskName = (String)myHashtable.get("task-name");
		try
		{
			dirctx = ldapCon.getDirCtx();
		}
		catch(Exception e)
		{
			IDSTrace.logError("NamingException :" + e);
		}
		if(dirctx == null)
		{
			statman.putErrorCompletion(strTaskName, resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
		statman.putReady(strTaskName, "");
		repAction = new ReplicationAction(dirctx);

		boolean bMoveMaster = fromObject instanceof ReplicaSubentry;
		String strOldSupplier = "";
		String strOwnDN = "";
		if(bMoveMaster)
		{
			strOwnDN = ((ReplicaSubentry)fromObject).getFQSN();
			m_stxtServer = rdnValue(strOwnDN);
			b_utm.setShown("txtSupplier", false);
		}
		else
		{
			ReplicationAgreement objRA = (ReplicationAgreement)fromObject;
			m_stxtServer = objRA.getAgreementName().substring(3);
			// The parent is empty under a forwarder; the supplier is then the agreement's parent entry.
			strOldSupplier = strParent;
			if(strOldSupplier.equals(""))
				strOldSupplier = objRA.getFQAN().substring(objRA.getFQAN().indexOf(",") + 1);
			m_stxtSupplier = rdnValue(strOldSupplier);
			ReplicaSubentry objOwn = getSubentry(objRA.getReplicaConsumerId(), true);
			if(objOwn != null)
				strOwnDN = objOwn.getFQSN();
		}

		Vector vecChoices = new Vector();
		for(int i = 0; i < noOfSubentries.size(); i++)
		{
			String strDN = (String)noOfSubentries.elementAt(i);
			if(strDN.equalsIgnoreCase(strOldSupplier) || strDN.equalsIgnoreCase(strOwnDN) || (bMoveMaster && !getSubentry(strDN, false).isbMaster()))
				continue;
			hashNewSuppliers.put(rdnValue(strDN), strDN);
			vecChoices.addElement(new ValueDescriptor(strDN, rdnValue(strDN)));
		}
		m_vdlstNewSupplier = new ValueDescriptor[vecChoices.size()];
		vecChoices.copyInto(m_vdlstNewSupplier);

		// Only a replica or forwarder of a multi-master topology can be promoted.
		boolean bPromote = !bMoveMaster && strOperation.equalsIgnoreCase("MOVESERVER_MULTIMASTER");
		b_utm.setShown("chkPromote", bPromote);
		if(vecChoices.isEmpty() && !bPromote)
		{
			repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("CANNOT_MOVE_NODE"), b_utm);
			throw new ReplicationException();
		}
	}

	public boolean getOKClicked()
	{
		return bOKClicked;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Promotes the server when the box is checked, else moves it under the chosen supplier. A
	 * missing choice or a failed directory step keeps the window open with the message.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		statman.putReady(strTaskName, "");
		if(m_bchkPromote)
		{
			promoteServer();
		}
		else
		{
			String strNewSupplier = (String)hashNewSuppliers.get(m_slstNewSupplier);
			if(strNewSupplier == null)
				throw new IllegalUserDataException(resLoaderSpecific.format("SELECT_NEW_SUPPLIER"));
			if(fromObject instanceof ReplicaSubentry)
				moveMaster(strNewSupplier);
			else
				moveAgreement(strNewSupplier);
		}
		bOKClicked = true;
	}

	public void save()
	{
	}

	/**
	 * Adds the agreement again, with all its fields, under the new supplier, then deletes the old
	 * one.
	 */
	private void moveAgreement(String strNewSupplier)
	{
		String strFQAN = ((ReplicationAgreement)fromObject).getFQAN();
		addAgreement(readAgreement(strFQAN), strNewSupplier);
		try
		{
			repAction.deleteAgreement(strFQAN);
		}
		catch(ReplicationException e)
		{
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_DELETE_RA") + e.getActualException().toString());
		}
	}

	/**
	 * Gives the server a master subentry with its consumer ID as server ID, then adds the agreements
	 * from it to the other masters the user picks. Their consumer data come from existing
	 * agreements to each master, their credentials from the moved agreement.
	 */
	private void promoteServer()
	{
		ReplicationAgreement objRA = readAgreement(((ReplicationAgreement)fromObject).getFQAN());
		String strID = objRA.getReplicaConsumerId();
		if(strID.equals("") || strID.equalsIgnoreCase("UNKNOWN"))
		{
			String strArgs[] = {m_stxtServer};
			throw new IllegalUserDataException(resLoaderSpecific.format("NO_VALID_ID", strArgs));
		}
		ReplicaSubentry objMaster = getSubentry(strID, true);
		String strMasterDN;
		if(objMaster == null)
		{
			objMaster = new ReplicaSubentry();
			objMaster.setSubentryName(objRA.getAgreementName());
			objMaster.setReplicaServerId(strID);
			objMaster.setbMaster(true);
			strMasterDN = objRA.getAgreementName() + ",ibm-replicaGroup=default," + strSubtree;
			try
			{
				repAction.addSubentry(objMaster, "ibm-replicaGroup=default," + strSubtree);
			}
			catch(ReplicationException e)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RS") + e.getActualException().toString());
			}
		}
		else
		{
			strMasterDN = objMaster.getFQSN();
			try
			{
				repAction.editSubentry(strMasterDN);
			}
			catch(ReplicationException e)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_EDIT_RS") + e.getActualException().toString());
			}
		}

		// The new master's own key names it in the table; every other master with a known
		// agreement to it is a row.
		Hashtable hashAgrs = new Hashtable();
		hashAgrs.put(strMasterDN, objRA);
		Vector vecSubentries = getSubentries();
		for(int i = 0; i < vecSubentries.size(); i++)
		{
			ReplicaSubentry objRS = (ReplicaSubentry)vecSubentries.elementAt(i);
			if(!objRS.isbMaster() || objRS.getFQSN().equalsIgnoreCase(strMasterDN))
				continue;
			String strAgreement = findAgreementTo(objRS.getReplicaServerId(), "");
			if(strAgreement != null)
			{
				ReplicationAgreement objNew = readAgreement(strAgreement);
				objNew.setReplicaCredentialsDN(objRA.getReplicaCredentialsDN());
				hashAgrs.put(objRS.getFQSN(), objNew);
			}
		}
		Vector selectedFQSN = new Vector();
		AdditionalAgreementsPanel agrPanel = new AdditionalAgreementsPanel(ldapCon);
		agrPanel.setParentUTM(b_utm);
		agrPanel.setUserContext(b_uc);
		agrPanel.setApplicationParms(myHashtable);
		agrPanel.setParentAndHashtable(strMasterDN, hashAgrs);
		agrPanel.setSelectedFQSN(selectedFQSN);
		agrPanel.setPromoteBool(true);
		agrPanel.init();
		for(int i = 0; i < selectedFQSN.size(); i++)
			addAgreement((ReplicationAgreement)hashAgrs.get(selectedFQSN.elementAt(i)), strMasterDN);
	}

	/**
	 * Makes the master a replica of the chosen master: that master's agreement to it is kept, or
	 * added from another agreement to it; the other agreements to it and its agreements to the
	 * masters are deleted; its master flag becomes FALSE. Its agreements to replicas stay.
	 */
	private void moveMaster(String strNewSupplier)
	{
		ReplicaSubentry objMaster = getSubentry(((ReplicaSubentry)fromObject).getFQSN(), false);
		String strID = objMaster.getReplicaServerId();
		String strKeep = findAgreementTo(strID, strNewSupplier);
		if(strKeep == null)
		{
			String strOther = findAgreementTo(strID, "");
			if(strOther == null)
				throw new IllegalUserDataException(resLoaderSpecific.format("CANNOT_MOVE_NODE"));
			ReplicationAgreement objRA = readAgreement(strOther);
			addAgreement(objRA, strNewSupplier);
			strKeep = objRA.getAgreementName() + "," + strNewSupplier;
		}

		Vector vecMasterIDs = new Vector();
		Vector vecSubentries = getSubentries();
		for(int i = 0; i < vecSubentries.size(); i++)
		{
			ReplicaSubentry objRS = (ReplicaSubentry)vecSubentries.elementAt(i);
			if(objRS.isbMaster() && objRS != objMaster)
				vecMasterIDs.addElement(objRS.getReplicaServerId().toLowerCase());
		}
		try
		{
			for(int i = 0; i < vecSubentries.size(); i++)
			{
				ReplicaSubentry objRS = (ReplicaSubentry)vecSubentries.elementAt(i);
				Vector vecAgreements = objRS.getReplicationAgreements();
				for(int j = 0; j < vecAgreements.size(); j++)
				{
					ReplicationAgreement objRA = (ReplicationAgreement)vecAgreements.elementAt(j);
					String strConsumer = objRA.getReplicaConsumerId();
					boolean bToMaster = objRS == objMaster && vecMasterIDs.contains(strConsumer.toLowerCase());
					boolean bToMoved = strConsumer.equalsIgnoreCase(strID) && !objRA.getFQAN().equalsIgnoreCase(strKeep);
					if(bToMaster || bToMoved)
						repAction.deleteAgreement(objRA.getFQAN());
				}
			}
		}
		catch(ReplicationException e)
		{
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_DELETE_RA") + e.getActualException().toString());
		}
		try
		{
			repAction.demoteSubentry(objMaster.getFQSN());
		}
		catch(ReplicationException e)
		{
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_EDIT_RS") + e.getActualException().toString());
		}
	}

	private void addAgreement(ReplicationAgreement objRA, String strSupplier)
	{
		try
		{
			repAction.addAgreement(objRA, strSupplier);
		}
		catch(ReplicationException e)
		{
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RA") + e.getActualException().toString());
		}
	}

	/**
	 * Reads an agreement entry with every field addAgreement writes; its name is the entry's RDN.
	 */
	private ReplicationAgreement readAgreement(String strDN)
	{
		ReplicationAgreement objRA = new ReplicationAgreement();
		try
		{
			Attributes attrs = dirctx.getAttributes(strDN);
			objRA.setAgreementName(strDN.substring(0, strDN.indexOf(",")));
			objRA.setReplicaConsumerId((String)attrs.get("ibm-replicaConsumerId").get());
			objRA.setReplicaURL((String)attrs.get("ibm-replicaURL").get());
			objRA.setReplicaCredentialsDN(new CompositeName((String)attrs.get("ibm-replicaCredentialsDN").get()));
			if(attrs.get("ibm-replicaScheduleDN") != null)
				objRA.setReplicaScheduleDN(new CompositeName((String)attrs.get("ibm-replicaScheduleDN").get()));
			objRA.setAgreementDescription(values(attrs.get("description")));
			objRA.setExcludedCapability(values(attrs.get("ibm-replicationExcludedCapability")));
		}
		catch(Exception e)
		{
			IDSTrace.logError(e);
			throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_SEARCH_DIT") + e.toString());
		}
		return objRA;
	}

	/**
	 * Every value of the attribute, or null when the entry has none.
	 */
	private Vector values(Attribute attr) throws Exception
	{
		if(attr == null)
			return null;
		Vector vec = new Vector();
		for(NamingEnumeration ne = attr.getAll(); ne.hasMore(); )
			vec.addElement(ne.next());
		return vec;
	}

	/**
	 * DN of the first agreement with that consumer ID, under the given supplier ("" for any), or
	 * null.
	 */
	private String findAgreementTo(String strID, String strSupplier)
	{
		Vector vecSubentries = getSubentries();
		for(int i = 0; i < vecSubentries.size(); i++)
		{
			ReplicaSubentry objRS = (ReplicaSubentry)vecSubentries.elementAt(i);
			Vector vecAgreements = objRS.getReplicationAgreements();
			for(int j = 0; j < vecAgreements.size() && (strSupplier.equals("") || objRS.getFQSN().equalsIgnoreCase(strSupplier)); j++)
			{
				ReplicationAgreement objRA = (ReplicationAgreement)vecAgreements.elementAt(j);
				if(objRA.getReplicaConsumerId().equalsIgnoreCase(strID))
					return objRA.getFQAN();
			}
		}
		return null;
	}

	/**
	 * The subentries of the default group, as read by the topology task before the move.
	 */
	private Vector getSubentries()
	{
		return ((ReplicaGroup)repCon.getReplicaGroups().elementAt(0)).getReplicaSubentries();
	}

	/**
	 * The subentry with that server ID (bByID) or DN, or null.
	 */
	private ReplicaSubentry getSubentry(String str, boolean bByID)
	{
		Vector vecSubentries = getSubentries();
		for(int i = 0; i < vecSubentries.size(); i++)
		{
			ReplicaSubentry objRS = (ReplicaSubentry)vecSubentries.elementAt(i);
			if((bByID ? objRS.getReplicaServerId() : objRS.getFQSN()).equalsIgnoreCase(str))
				return objRS;
		}
		return null;
	}

	/**
	 * The value of the first RDN, e.g. "cn=peer,ibm-replicaGroup=default,o=x" gives "peer".
	 */
	private String rdnValue(String strDN)
	{
		return strDN.substring(strDN.indexOf("=") + 1, strDN.indexOf(","));
	}
}
