/*
 * Edits replication agreements in an LDAP directory for a replica details dialog, through a
 * ReplicationAction built on the connection's LdapContext. The caller sets the operation
 * (ADDREPLICA, ADDREPLICA_MULTIMASTER, EDIT or EDITSRV), the parent DN, the application
 * parameters, the user context and the task manager, and then calls initBean. initBean loads
 * localized resources and fills the bound fields, the schedule combo and the capabilities table.
 * The UI framework reads and writes fields through the get/set pairs, and actionPerformed opens
 * helper panels for the dialog's buttons. verifyChanges builds or updates the agreement and writes
 * it. For adds, it runs cascading replication extended operations around the write, and for
 * multimaster it also copies the agreement to other masters and deletes what it added if one add
 * fails.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.CascadingReplicationRequest;
import com.ibm.ldap.admin.replication.common.CascadingReplicationResponse;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.admin.replication.common.ServerAdminControl;
import com.ibm.ldap.admin.replication.credentials.EditCredentialsPanel;
import com.ibm.ldap.admin.replication.schedule.WeeklyScheduleDetailsPanel;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

/**
 * Holds two kinds of state: the m_ fields bound to dialog elements, and working state (repAgr,
 * vecIDSEC, the schedule names) shared by initBean, the button handlers and verifyChanges.
 */
public class ReplicaDetailsBean implements DataBean,TaskActionListener
{
	/**
	 * Use this form for ADDREPLICA, ADDREPLICA_MULTIMASTER and EDIT. For adds, strParent is the
	 * replica subentry under which the new agreement goes; for EDIT it is the DN of the agreement
	 * itself, whose attributes formRAObject reads.
	 */
	public ReplicaDetailsBean(IDSLDAPConnect ldapCon,String strSubtree,String strParent)
	{
		this.ldapCon=ldapCon;
		this.strSubtree=strSubtree;
		this.strParent=strParent;
	}

	/**
	 * strParent stays null here, so parseParent, formRAObject and the credential search would
	 * throw; this form fits only paths that never read it, such as EDITSRV.
	 */
	public ReplicaDetailsBean(IDSLDAPConnect ldapCon,String strSubtree)
	{
		this.ldapCon=ldapCon;
		this.strSubtree=strSubtree;
	}
	public void setUserContext(UserContext uc) 
	{
		b_uc=uc;
	}
	public UserContext getUserContext() 
	{
		return b_uc; 
	}
	public void setUserTaskManager(UserTaskManager utm) 
	{
		b_utm=utm;
	}
	public UserTaskManager getUserTaskManager() 
	{ 
		return b_utm; 
	}

	/**
	 * Must be set, non-null, before initBean and verifyChanges, which compare it
	 * case-insensitively to ADDREPLICA, ADDREPLICA_MULTIMASTER, EDIT or EDITSRV.
	 */
	public void setOperation(String strOperation)
	{
		this.strOperation=strOperation;
	}
	/**
	 * After a successful add, verifyChanges marks this object as OK-clicked and fills in its name,
	 * full DN and consumer ID so the caller can read the result; it must be set before then for
	 * either add operation.
	 */
	public void setRagToBeReturned(ReplicationAgreement ragToBeReturned)
	{
		this.ragToBeReturned=ragToBeReturned;
	}
	/**
	 * DNs of the subentries considered for multimaster copies; copyAgreementObjects iterates over
	 * it, so it must be set before verifyChanges runs for ADDREPLICA_MULTIMASTER.
	 */
	public void setNoOfSubentries(Vector noSubentries)
	{
		this.noOfSubentries=noSubentries;
	}
	/**
	 * Subentry DNs to skip when copying; when this is empty, copyAgreementObjects checks each
	 * server's master attribute instead.
	 */
	public void setNoOfGateways(Vector noOfGateways)
	{
		this.noOfGateways=noOfGateways;
	}
	/**
	 * Must hold task-name, the key used for status reports; the same table is passed on to every
	 * helper panel.
	 */
	public void setApplicationParms(Hashtable ht)
	{
		myHashtable=ht;
	}

	// The following are all the getter and setter methods

	// Getter Setter Method Definitions for txtSupplier
	public String gettxtSupplier()
	{
		return (m_stxtSupplier);
	}
	public void settxtSupplier(String stxtSupplier) throws IllegalUserDataException
	{
		m_stxtSupplier = stxtSupplier;
	}

	// Getter Setter Method Definitions for txtSubtree
	public String gettxtSubtree()
	{
		return (m_stxtSubtree);
	}
	public void settxtSubtree(String stxtSubtree) throws IllegalUserDataException
	{
		m_stxtSubtree = stxtSubtree;
	}

	// Getter Setter Method Definitions for txtHostName
	public String gettxtHostName()
	{
		return (m_stxtHostName);
	}
	public void settxtHostName(String stxtHostName) throws IllegalUserDataException
	{
		m_stxtHostName = stxtHostName;
	}

	// Getter Setter Method Definitions for txtPort
	public double gettxtPort()
	{
		return (m_dtxtPort);
	}
	public void settxtPort(double dtxtPort) throws IllegalUserDataException
	{
		m_dtxtPort = dtxtPort;
	}

	// Getter Setter Method Definitions for chkSSL
	public boolean ischkSSL()
	{
		return (m_bchkSSL);
	}
	public void setchkSSL(boolean bchkSSL) throws IllegalUserDataException
	{
		m_bchkSSL = bchkSSL;
	}

	// Getter Setter Method Definitions for txtReplicaName
	public String gettxtReplicaName()
	{
		return (m_stxtReplicaName);
	}
	public void settxtReplicaName(String stxtReplicaName) throws IllegalUserDataException
	{
		m_stxtReplicaName = stxtReplicaName;
	}

	// Getter Setter Method Definitions for txtReplicaID
	public String gettxtReplicaID()
	{
		return (m_stxtReplicaID);
	}
	public void settxtReplicaID(String stxtReplicaID) throws IllegalUserDataException
	{
		m_stxtReplicaID = stxtReplicaID;
	}

	// Getter Setter Method Definitions for txtDescription
	public String gettxtDescription()
	{
		return (m_stxtDescription);
	}
	public void settxtDescription(String stxtDescription) throws IllegalUserDataException
	{
		m_stxtDescription = stxtDescription;
	}

	// Getter Setter Method Definitions for cboSchedule
	public String getcboSchedule()
	{
		return (m_scboSchedule);
	}
	public void setcboSchedule(String scboSchedule) throws IllegalUserDataException
	{
		m_scboSchedule = scboSchedule;
	}
	public ValueDescriptor[] getcboScheduleList()
	{
		return (m_cdcboSchedule);
	}

	// Getter Setter Method Definitions for txtCredential
	public String gettxtCredential()
	{
		return (m_stxtCredential);
	}
	public void settxtCredential(String stxtCredential) throws IllegalUserDataException
	{
		m_stxtCredential = stxtCredential;
	}

	// Getter Setter Method Definitions for tblCapabilities
	public ColumnDescriptor[] gettblCapabilitiesRowStructure()
	{
		return (m_cdtblCapabilitiesStructure);
	}
	public int gettblCapabilitiesRowStatus()
	{
		return 3;
	}
	public int gettblCapabilitiesRowCount()
	{
		return (vecIDSEC.size());
	}
	/**
	 * Each row is a one-element ItemDescriptor array whose title is shown and whose user object
	 * holds the capability OID; nRow must be below gettblCapabilitiesRowCount.
	 */
	public ItemDescriptor[] gettblCapabilitiesRowAt(int nRow)
	{
		return ((ItemDescriptor[])(vecIDSEC.elementAt(nRow)));
	}
	/**
	 * Keeps the values in m_idtblCapabilities and leaves vecIDSEC as it is, so the rows the table
	 * shows still come from vecIDSEC.
	 */
	public void settblCapabilitiesRowAt(int nRow, ItemDescriptor[] rgitemValues) throws IllegalUserDataException
	{
		m_idtblCapabilities = rgitemValues;
	}
	/**
	 * Indexes of the checked rows; fillCapTable sets this so that newly added capabilities start
	 * checked.
	 */
	public int[] gettblCapabilitiesSelection()
	{
		return (m_itblCapabilitiesSelection);
	}
	public void settblCapabilitiesSelection(int[] iSelection) throws IllegalUserDataException
	{
		m_itblCapabilitiesSelection = iSelection;
	}

	public void setSupplier(String strSupplier)
	{
		this.strSupplier=strSupplier;
	}
	/**
	 * When false, initBean makes the EDIT dialog read-only and verifyChanges returns for EDIT
	 * without writing; it starts false.
	 */
	public void setReadonly(boolean status)
	{
		bStatus=status;
	}
	public Capabilities getCapabilities(){
		return null;
	}
	/**
	 * Nothing is loaded here; initBean fills the fields and verifyChanges does the writing.
	 */
	public void load() 
	{
	}
	/**
	 * Runs on OK. It rejects a missing credential. For adds, it builds a new agreement from the
	 * fields, copies it to other masters for multimaster, runs the cascading checks, writes every
	 * agreement and runs the final cascading request. For EDIT, it updates the existing agreement.
	 * Every failure surfaces as IllegalUserDataException with a localized message.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		// Resets the task status to ready before any check, so an earlier error status does not
		// stay in place.
		statman.putReady(strTaskName,"");
		// NO_CREDENTIAL_SELECTED is the placeholder initBean puts in the field for adds; the tab
		// switch brings the credential field into view before the error is raised.
		if(m_stxtCredential.equalsIgnoreCase(resLoaderSpecific.format("NO_CREDENTIAL_SELECTED")))
		{
			b_utm.setSelected("ReplicaAdditional",true);
			b_utm.setSelected("ReplicaServer",false);
			throw new IllegalUserDataException(resLoaderSpecific.format("CREDENTIAL_REQUIRED"));
		}

		if(strOperation.equalsIgnoreCase("ADDREPLICA")|| strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
		{
			// A fresh agreement and cleared capability vectors on each attempt, so a second OK
			// after a failed one does not carry values over.
			repAgr=new ReplicationAgreement();
			vecCapNotReplicated.clear();
			vecExcludedCapabilities.clear();
			// fillFinalEC must run first: fillNewRAObject turns the unchecked capability titles it
			// collects into excluded OIDs.
			fillFinalEC();
			fillNewRAObject();

		}
		if(strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
		{
			// Builds hashMultiMasterAgrObjects (the parent plus copies for other masters), then
			// lets the user pick in a panel which subentries also get the agreement; the chosen
			// DNs land in selectedFQSN.
			copyAgreementObjects();
			showAdditionalAgreementsTable();
			if(bPrintOnConsole)
			{
				System.out.println("The vector finally selected is : "+selectedFQSN);
			}
			if(!selectedFQSN.isEmpty())
			{
				// Only a credential DN ending in cn=localhost leads to a prompt for each selected
				// server; otherwise the copies keep the credential they got from copyAGR.
				String origCred = repAgr.getReplicaCredentialsDN().toString();
				if(bPrintOnConsole)System.out.println("ReplicaDetailsBean::origCred = "+origCred);
				if(origCred.endsWith("cn=localhost"))
				{
					boolean result=true;
					repAction.giveMessage(resLoaderSpecific.format("String_OK"),
											resLoaderSpecific.format("CREDENTIAL_COLLECTION_MESSAGE"),b_utm);
					// substring(3) drops the cn= prefix, so cn=replica1 gives replica1, which is
					// passed to each credentials panel.
					String agrName=repAgr.getAgreementName().trim().substring(3);
					for (int i=0; i < selectedFQSN.size(); i++)
					{
						String fqsName = (String)selectedFQSN.elementAt(i);
						if(bPrintOnConsole)System.out.println("Collecting the credential object for the subentry : " + fqsName);
						ReplicationAgreement currrep = (ReplicationAgreement)hashMultiMasterAgrObjects.get(fqsName);
						String selCred=currrep.getReplicaCredentialsDN().toString();
						if(bPrintOnConsole)System.out.println("The credential object is : "+selCred);

						Vector vecServer = new Vector();							
						try
						{
							// Base searches on the subentry read its cn, used as the supplier, and
							// its server ID; each falls back to an empty string when the search
							// finds nothing.
							vecServer=repAction.specificSearch(fqsName,"(objectclass=ibm-replicaSubentry)","base","cn");
						}
						catch(ReplicationException repE)
						{
							throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_SEARCH_DIT")+repE.getActualException().toString());
						}
	
						String strSupplier="";
						if(!vecServer.isEmpty())
						{
							strSupplier=(String)vecServer.elementAt(0);
						}
	
						Vector vecServerID = new Vector();							
						try
						{
							vecServerID=repAction.specificSearch(fqsName,"(objectclass=ibm-replicaSubentry)","base","ibm-replicaServerId");
						}
						catch(ReplicationException repE)
						{
							throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_SEARCH_DIT")+repE.getActualException().toString());
						}
						String strSupID="";
						if(!vecServerID.isEmpty())
						{
							strSupID=(String)vecServerID.elementAt(0);
						}
	
	
						// Repeats until the chosen DN parses or the user confirms the cancel.
						// Answering yes returns from verifyChanges before any agreement is written
						// and without an exception; answering no reopens the panel.
						do
						{
							result=true;
							SelectCredentialsPanel newPanel = new SelectCredentialsPanel(ldapCon,strSupplier,agrName,strSubtree,strSupID,selCred);
							newPanel.setUserContext(b_uc);
							newPanel.setParentUTM(b_utm);
							newPanel.setApplicationParms(myHashtable);
							newPanel.init();
							if(newPanel.getCancelClicked())
							{
								String emsg = resLoaderSpecific.format("MULTIPLE_MASTERS_CANCEL_CONFIRMATION");
								boolean answer = repAction.getConfirmation(resLoaderSpecific.format("STRING_YES"),resLoaderSpecific.format("STRING_NO"), emsg, b_utm);
								if(answer)
								{
									return;
								}
								result = true;
							}
							else
							{
								String newdnstr = newPanel.getStrReturnDN();
								try
								{
									// A DN that does not parse shows the parser's error, and the
									// panel reopens for this same subentry.
									Name cd=dirctx.getNameParser("").parse(newdnstr);
									currrep.setReplicaCredentialsDN(cd);
									if(bPrintOnConsole)System.out.println("After changing the credential object is : "+newdnstr);
									result = false;
								}
								catch(Exception ne)
								{
									result = true;
									String error = ne.toString();
									repAction.giveMessage(resLoaderSpecific.format("String_OK"),error,b_utm);
								}
							}
						}
						while(result == true);
					}
				}
			}
		}//end of if cond

		// Cascading requests with codes 0, 2 and 3 run in that order on the subtree before any
		// agreement is added; analyzeResponse throws on any non-zero return code, so a failure
		// here stops the add.
		if(strOperation.equalsIgnoreCase("ADDREPLICA")||strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
		{

			CascadingReplicationResponse check = null;
			try
			{
				check = (CascadingReplicationResponse) dirctx.extendedOperation(new CascadingReplicationRequest(0,300,strSubtree));

			}
			catch(Exception e)
			{
				IDSTrace.logError(e);
				throw new IllegalUserDataException(resLoaderCommon.format("CASC_REPL_EXOP_FAILED")+": "+e.getMessage());
			}
			analyzeResponse(check);
			

			CascadingReplicationResponse pre = null;
			try
			{
				pre = (CascadingReplicationResponse) dirctx.extendedOperation(new CascadingReplicationRequest(2,300,strSubtree));
			}
			catch(Exception e)
			{
				IDSTrace.logError(e);
				throw new IllegalUserDataException(resLoaderCommon.format("CASC_REPL_EXOP_FAILED")+": "+e.getMessage());
			}
			analyzeResponse(pre);


			CascadingReplicationResponse ccpre = null;
			try
			{
				ccpre = (CascadingReplicationResponse) dirctx.extendedOperation(new CascadingReplicationRequest(3,300,strSubtree));
			}
			catch(Exception e)
			{
				IDSTrace.logError(e);
				throw new IllegalUserDataException(resLoaderCommon.format("CASC_REPL_EXOP_FAILED")+": "+e.getMessage());
			}
			analyzeResponse(ccpre);
		}

		if(strOperation.equalsIgnoreCase("ADDREPLICA")|| strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
		{
			// Request controls set on the context accompany the requests that follow it, so the
			// adds below carry ServerAdminControl until the controls are cleared after them.
			Control ctls[] = new Control[1];
			ctls[0] = new ServerAdminControl();

			try
			{
				dirctx.setRequestControls(ctls);

			}
			catch(Exception ne)
			{
				IDSTrace.logError(ne.toString());
				throw new IllegalUserDataException(ne.toString());
			}

			if(strOperation.equalsIgnoreCase("ADDREPLICA"))
			{
				try
				{
					// A single add puts the agreement under strParent; ragToBeReturned then gets
					// the cn=name form, the full DN cn=name,strParent and the consumer ID.
					repAction.addAgreement(repAgr,strParent);

				}
				catch(ReplicationException ne)
				{
					throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RA")+(ne.getActualException()).toString());
				}

				ragToBeReturned.setOKClicked(true);
				ragToBeReturned.setAgreementName("cn="+m_stxtReplicaName);
				ragToBeReturned.setFQAN("cn="+m_stxtReplicaName+","+strParent);
				ragToBeReturned.setReplicaConsumerId(m_stxtReplicaID);
			}
			if(strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
			{
				if(bPrintOnConsole)
				{
					System.out.println("original cred is : "+repAgr.getReplicaCredentialsDN().toString());
					for (int i=0; i < selectedFQSN.size(); i++)
					{
						String fqsName = (String)selectedFQSN.elementAt(i);
						ReplicationAgreement currrep = (ReplicationAgreement)hashMultiMasterAgrObjects.get(fqsName);
						System.out.println("The rag is : "+currrep);
						System.out.println("cred is : "+currrep.getReplicaCredentialsDN().toString());
					}
				}
				// Records the DN of every agreement written so far, the original first, so that a
				// later failure can delete them all.
				Vector addedDN = new Vector();
				try
				{
					repAction.addAgreement(repAgr,strParent);
					if(bPrintOnConsole)
					{
						System.out.println("Original agreement added under : "+strParent);
					}
					addedDN.addElement(repAgr.getAgreementName()+","+strParent);
				}
				catch(ReplicationException ne)
				{
					throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RA")+(ne.getActualException()).toString());
				}
				for (int i=0; i < selectedFQSN.size(); i++)
				{
					String fqsName = (String)selectedFQSN.elementAt(i);
					ReplicationAgreement currrep = (ReplicationAgreement)hashMultiMasterAgrObjects.get(fqsName);
					try
					{
						repAction.addAgreement(currrep,fqsName);
						if(bPrintOnConsole)System.out.println("user selected agreement added under : "+fqsName);
						addedDN.addElement(currrep.getAgreementName()+","+fqsName);
					}
					catch(ReplicationException er)
					{
						// On a failure, every agreement already added, including the original, is
						// deleted before UNABLE_ADD_RA is thrown. If a delete fails,
						// UNABLE_DELETE_RA is thrown at once and the agreements not yet deleted
						// stay in the directory.
						if(!addedDN.isEmpty())
						{
							for (int j=0; j < addedDN.size(); j++)
							{ 
								String name = (String)addedDN.elementAt(j);
								try
								{
									repAction.deleteAgreement(name);
								}
								catch(ReplicationException ne)
								{
									throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_DELETE_RA")+(ne.getActualException()).toString());
								}
							}
						}
						throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_RA")+(er.getActualException()).toString());
					}
				}//end of for
				if(bPrintOnConsole)System.out.println("agr DNS are : "+addedDN);

				ragToBeReturned.setOKClicked(true);
				ragToBeReturned.setAgreementName("cn="+m_stxtReplicaName);
				ragToBeReturned.setFQAN("cn="+m_stxtReplicaName+","+strParent);
				ragToBeReturned.setReplicaConsumerId(m_stxtReplicaID);
			}
			try
			{
				// Clears the controls so that later requests on the shared context go without
				// ServerAdminControl.
				dirctx.setRequestControls(null);
			}

			catch(Exception ne)
			{
				IDSTrace.logError(ne.toString());
				throw new IllegalUserDataException(ne.toString());
			}
	
			CascadingReplicationResponse rfinal = null;
			try
			{
				// The request with code 1 runs last, after the agreements are written, and its
				// return code is checked the same way.
				rfinal = (CascadingReplicationResponse) dirctx.extendedOperation(new CascadingReplicationRequest(1,300,strSubtree));
			}
			catch(Exception e)
			{
				IDSTrace.logError(e);
				throw new IllegalUserDataException(resLoaderCommon.format("CASC_REPL_EXOP_FAILED")+": "+e.getMessage());
			}
			analyzeResponse(rfinal);
		}

		if(strOperation.equalsIgnoreCase("EDIT"))
		{
			// Read-only edits (bStatus false) write nothing.
			if(bStatus == false)
			{
				return;
			}
			if(m_bchkSSL==true)
			{
				repAgr.setReplicaURL("ldaps://"+m_stxtHostName+":"+(int)m_dtxtPort);
			}
			else
			{
				repAgr.setReplicaURL("ldap://"+m_stxtHostName+":"+(int)m_dtxtPort);
			}

			// A previous ID of Unknown (in any case) is the state in which initBean left the ID
			// field editable, so the entered ID is sent; otherwise an empty ID is set on the
			// agreement.
			if(strPreviousReplicaID.equalsIgnoreCase("Unknown"))
			{
				repAgr.setReplicaConsumerId(m_stxtReplicaID);
			}
			else
			{
				repAgr.setReplicaConsumerId("");
			}

			// An empty description is stored as null; any other text as a one-element vector.
			if(m_stxtDescription.equalsIgnoreCase(""))
			{
				repAgr.setAgreementDescription(null);
			}
			else
			{
				Vector vec=new Vector();
				vec.addElement(m_stxtDescription);
				repAgr.setAgreementDescription(vec);
			}
			try
			{
				NameParser dnp = dirctx.getNameParser("");
				// None or an empty value clears the schedule. A name found in the weekly list is
				// used as a DN if it starts with cn=; otherwise it becomes
				// cn=name,ibm-replicaGroup=default,subtree, so Weekly1 under o=sample gives
				// cn=Weekly1,ibm-replicaGroup=default,o=sample. Any other value is parsed as a DN
				// as it stands.
				if(vecNamesWeeklySchedules.isEmpty())
				{
					if(!m_scboSchedule.equalsIgnoreCase(None))
					{
						if(((m_scboSchedule).equalsIgnoreCase("")))
						{
							repAgr.setReplicaScheduleDN(null);
						}
						else
						{
							Name n=dnp.parse(m_scboSchedule);
							repAgr.setReplicaScheduleDN(n);
						}
					}
					else
					{
						repAgr.setReplicaScheduleDN(null);
					}
				}
				else if(!m_scboSchedule.equalsIgnoreCase(None))
				{
					if(vecNamesWeeklySchedules.contains(m_scboSchedule))
					{
						if(m_scboSchedule.startsWith("cn="))
						{
							Name n=dnp.parse(m_scboSchedule);
							repAgr.setReplicaScheduleDN(n);
						}
						else
						{
							Name n=dnp.parse("cn="+m_scboSchedule+",ibm-replicaGroup=default,"+strSubtree);
							repAgr.setReplicaScheduleDN(n);
						}
					}
					else 
					{
						if(((m_scboSchedule).equalsIgnoreCase("")))
						{
							repAgr.setReplicaScheduleDN(null);
						}
						else
						{
							Name n=dnp.parse(m_scboSchedule);
							repAgr.setReplicaScheduleDN(n);
						}
					}
				}
				else
				{
					repAgr.setReplicaScheduleDN(null);
				}
			}
			catch(Exception e)
			{
				// Parse errors switch to the ReplicaAdditional tab, which holds the schedule and
				// credential fields, before the error is thrown.
				b_utm.setSelected("ReplicaAdditional",true);
				b_utm.setSelected("ReplicaServer",false);
				throw new IllegalUserDataException(e.toString());
			}
			try
			{
				NameParser dnp = dirctx.getNameParser("");
				Name n = dnp.parse(m_stxtCredential);
				repAgr.setReplicaCredentialsDN(n);
			}
			catch(Exception e)
			{
				b_utm.setSelected("ReplicaAdditional",true);
				b_utm.setSelected("ReplicaServer",false);
				throw new IllegalUserDataException(e.toString());
			}


			// Rebuilt from the current table state. Each unchecked row's title maps back to its
			// OID through hashStringToOID; a title with no mapping is used as it stands, because
			// rows for unknown OIDs show the OID itself. With no unchecked rows, the exclusion
			// list is set to null.
			vecCapNotReplicated.clear();
			vecExcludedCapabilities.clear();
			fillFinalEC();
			if(!vecCapNotReplicated.isEmpty())
			{
				for(int i = 0;i<vecCapNotReplicated.size();i++)
				{
					String newOIDString=(String)vecCapNotReplicated.elementAt(i);
					String newOIDValueString;
					if(hashStringToOID.containsKey(newOIDString))
					{
						newOIDValueString=(String)hashStringToOID.get(newOIDString);
					}
					else
					{
						newOIDValueString=newOIDString;	
					}
					vecExcludedCapabilities.addElement(newOIDValueString);
				}
				repAgr.setExcludedCapability(vecExcludedCapabilities);
			}
			else
			{
				repAgr.setExcludedCapability(null);
			}

			try
			{
				// For EDIT, strParent is the DN of the agreement that formRAObject read.
				repAction.editAgreement(repAgr,strParent);
			}
			catch(ReplicationException ne)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_EDIT_RA")+(ne.getActualException()).toString());
			}
		}
	}
	public void save()
	{
	}
	 
	//All these are the methods which are called by the various task modes
	public void initBean() throws ReplicationException
	{
		// Resets each bound field to its add-mode default (port 389, no SSL, empty text) before
		// the operation-specific setup below may overwrite it.
		m_stxtSubtree=strSubtree;
		m_stxtHostName="";
		m_dtxtPort=389D;
		m_bchkSSL=false;
		m_stxtReplicaName="";
		m_stxtReplicaID="";
		m_stxtDescription="";
		m_stxtCredential="";

		// Needs setUserContext, setUserTaskManager, setApplicationParms and setOperation first,
		// because the locale, the managers, the task name and the operation all come from them.
		locale=b_uc.getLocale();
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology",locale);
		None=resLoaderSpecific.format("NONE");
		userMgmt = (IDSUserManagement)b_uc.getUserObject();
		statman=(IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser=(IDSUser)userMgmt.getObject("IDSUser");
		servers = (IDSServersInfo)userMgmt.getObject("IDSServersInfo");
		serverInfo = servers.getServer(idsUser.getLDAPHostName());
		strTaskName=(String)myHashtable.get("task-name");

		try
		{
            // A failed connection is only logged here; the null check below turns it into an error
            // status and a ReplicationException.
            dirctx=ldapCon.getDirCtx();
		}
		catch(Exception e)
		{
			IDSTrace.logError("NamingException :" +e);
		}

		if(dirctx!=null)
		{
			statman.putReady(strTaskName,"");
			repAction = new ReplicationAction(dirctx);

			vecOIDsToRemove=new Vector();
			vecOIDsToRemove.addElement("1.3.18.0.2.32.1");
			vecOIDsToRemove.addElement("1.3.18.0.2.32.2");
			vecOIDsToRemove.addElement("1.3.18.0.2.32.3");
			vecOIDsToRemove.addElement("1.3.18.0.2.32.6");

			// The two maps translate in both directions between the two known capability OIDs and
			// their localized titles; other OIDs have no entry and are shown as the OID itself.
			hashOIDToString=new Hashtable();
			hashOIDToString.put("1.3.18.0.2.32.4",resLoaderSpecific.format("FILTER_ACLS"));
 			hashOIDToString.put("1.3.18.0.2.32.5",resLoaderSpecific.format("PASSWORD_POLICY"));

			hashStringToOID=new Hashtable();
			hashStringToOID.put(resLoaderSpecific.format("FILTER_ACLS"),"1.3.18.0.2.32.4");
			hashStringToOID.put(resLoaderSpecific.format("PASSWORD_POLICY"),"1.3.18.0.2.32.5");

			if(strOperation.equalsIgnoreCase("ADDREPLICA")|| strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
			{
				try
				{
					// For adds: the schedule combo is filled with None selected, and the supplier
					// field shows the value of the parent's first RDN. The credential field gets
					// the placeholder that verifyChanges rejects, and the edit-credential button
					// stays off until a credential is chosen. The table lists every known
					// capability, all checked.
					fillSchedules();
				}
				catch(ReplicationException repE)
				{
					statman.putErrorCompletion(strTaskName,resLoaderCommon.format("UNABLE_GET_WS"));
					throw new ReplicationException(repE.getActualException().getMessage());
				}

				m_stxtSupplier=parseParent();
				b_utm.setCaptionText("propReplicaDetails",resLoaderSpecific.format("ADDREPLICA"));
				m_stxtCredential=resLoaderSpecific.format("NO_CREDENTIAL_SELECTED");
				b_utm.setEnabled("ReplicaAdditional.btnEditCredential",false);

				fillCapTable();
			}
			if(strOperation.equalsIgnoreCase("EDIT"))
			{
				// For EDIT, strParent is the agreement, so parseParent yields its cn value for the
				// caption; the replica name is read-only.
				String strArgs[]={parseParent()};
				b_utm.setCaptionText("propReplicaDetails",resLoaderSpecific.format("EDITREPLICA",strArgs));
				b_utm.setReadOnly("ReplicaServer.txtReplicaName",true);
				try
				{
					// formRAObject must run before fillTheBean, which reads every field from
					// repAgr; a failure in either becomes an error status plus a
					// ReplicationException.
					formRAObject();
				}
				catch(IllegalUserDataException e)
				{
					statman.putErrorCompletion(strTaskName,e.getMessage());
					throw new ReplicationException(e.getMessage());
				}
				try
				{
					fillTheBean();
				}
				catch(ReplicationException repE)
				{
					statman.putErrorCompletion(strTaskName,resLoaderCommon.format("UNABLE_GET_WS"));
					throw new ReplicationException(repE.getActualException().getMessage());
				}
				// Only an agreement whose consumer ID is UNKNOWN, in any case, lets the user type
				// in or fetch an ID.
				if(((repAgr.getReplicaConsumerId()).equalsIgnoreCase("UNKNOWN")))
				{
					b_utm.setReadOnly("ReplicaServer.txtReplicaID",false);
					b_utm.setEnabled("ReplicaServer.btnGetReplicaID",true);
				}
				else
				{
					b_utm.setReadOnly("ReplicaServer.txtReplicaID",true);
					b_utm.setEnabled("ReplicaServer.btnGetReplicaID",false);
				}
				// In read-only mode every editable element on both tabs is disabled or made
				// read-only.
				if(bStatus == false)
				{
					b_utm.setReadOnly("ReplicaServer.txtHostName",true);
					b_utm.setReadOnly("ReplicaServer.txtPort",true);
					b_utm.setReadOnly("ReplicaServer.chkSSL",true);
					b_utm.setReadOnly("ReplicaServer.txtReplicaID",true);
					b_utm.setEnabled("ReplicaServer.btnGetReplicaID",false);
					b_utm.setReadOnly("ReplicaServer.txtDescription",true);

					b_utm.setEnabled("ReplicaAdditional.cboSchedule",false);
					b_utm.setEnabled("ReplicaAdditional.btnAddSchedule",false);
					b_utm.setReadOnly("ReplicaAdditional.txtCredential",true);
					b_utm.setEnabled("ReplicaAdditional.btnSelectCredential",false);
					b_utm.setEnabled("ReplicaAdditional.btnEditCredential",false);
					b_utm.setReadOnly("ReplicaAdditional.tblCapabilities",true);
				}
			}
			// EDITSRV uses the gateway server page; the server name, set through settxtServerName,
			// goes into the caption, and the name and ID stay read-only.
			if(strOperation.equalsIgnoreCase("EDITSRV"))
			{
				String strArgs[]={gettxtServerName()};
				if(bPrintOnConsole)
					System.out.println("the server name is " + gettxtServerName());
					
				b_utm.setCaptionText("GatewayServer",resLoaderSpecific.format("EDITSERVER",strArgs));
				b_utm.setReadOnly("GatewayServer.SrvName",true);
				b_utm.setReadOnly("GatewayServer.SrvID",true);
			}
			if(bPrintOnConsole)
				System.out.println("the vector is : "+noOfSubentries);
		}
		else
		{
			// With no directory context, a connection error is reported and initBean stops before
			// repAction is created.
			statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}
	}

	// Overriders
	public void actionPerformed(TaskActionEvent event)
	{
		// Each element name is tested in turn, without regard to case, against the names of the
		// dialog's elements.
		if(event.getElementName().equalsIgnoreCase("ReplicaServer.btnGetReplicaID"))
		{
			// Only host and port are stored before the check; the SSL flag used below is whatever
			// value chkSSL last stored.
			b_utm.storeElement("ReplicaServer.txtHostName");
			b_utm.storeElement("ReplicaServer.txtPort");
			if(!b_utm.isValid("ReplicaServer.txtPort"))
				return;
			// An empty host or a port of 0 shows ENTER_HOSTNAME_PORT instead of connecting.
			if(m_stxtHostName.equalsIgnoreCase("")||(int)m_dtxtPort==0)
			{
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("ENTER_HOSTNAME_PORT"),b_utm);
				return;
			}
			String host="ldap://"+m_stxtHostName+":"+(int)m_dtxtPort;
			String replicaSERVERID=null;
			try
			{
				if(m_bchkSSL)
                {
					IDSLDAPConnect newconnect = new IDSLDAPConnect("","",host);
					newconnect.setSSLEnv(servers);
                    replicaSERVERID = repAction.getReplicaServerIDSSL(newconnect);
				}
				else
				{
					replicaSERVERID = repAction.getReplicaServerID(host);
				}
			}
			catch(ReplicationException ne)
			{
				// A failed lookup shows a message but does not return, so the null ID then becomes
				// Unknown.
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),(resLoaderCommon.format("UNABLE_GET_REPLICA_SERVERID"))+(ne.getActualException().toString()),b_utm);
			}
			// A null or empty ID is stored as Unknown, the value the EDIT path checks for.
			if(replicaSERVERID!=null)
			{
				if(replicaSERVERID.equalsIgnoreCase(""))
				{
					m_stxtReplicaID="Unknown";
				}
				else
				{
					m_stxtReplicaID=replicaSERVERID;
				}
			}
			else
			{
				m_stxtReplicaID="Unknown";
			}
			b_utm.refreshElement("ReplicaServer.txtReplicaID");
		}
		if(event.getElementName().equalsIgnoreCase("ReplicaAdditional.btnAddSchedule"))
		{
			// Stores every field's current value in the bean before the panel opens.
			b_utm.storeAllElements();
			
			Vector vecExistingDailySchedules;
			try
			{
				// The default group's existing daily schedules are handed to the weekly schedule
				// panel, which opens in add mode.
				vecExistingDailySchedules=repAction.getExistingDailySchedules("default",strSubtree);
			}
			catch(ReplicationException repE)
			{
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),(resLoaderCommon.format("UNABLE_GET_DS"))+(repE.getActualException().toString()),b_utm);
				return;
			}
			WeeklyScheduleDetailsPanel wdp=new WeeklyScheduleDetailsPanel(ldapCon,vecExistingDailySchedules,strSubtree);
			wdp.setOperation("add");
			wdp.setUserContext(b_uc);
			wdp.setParentUTM(b_utm);
			wdp.setApplicationParms(myHashtable);
			wdp.init();
			// Now fill the combo again
			try
			{
				// Refilling reloads the weekly schedule names and resets the selection to None, so
				// a schedule chosen earlier is dropped.
				fillSchedules();
			}
			catch(ReplicationException repE)
			{
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),(resLoaderCommon.format("UNABLE_GET_WS"))+(repE.getActualException().toString()),b_utm);
				return;
			}
			b_utm.refreshElement("ReplicaAdditional.cboSchedule");
		}
		if(event.getElementName().equalsIgnoreCase("ReplicaAdditional.btnSelectCredential"))
		{
			b_utm.storeAllElements();
			// These locals shadow the fields of the same names.
			String strSupplier=m_stxtSupplier;
			String strSubtree=m_stxtSubtree;
			String strReplicaName;
			// Without a replica name, the host name labels the credential.
			if(!m_stxtReplicaName.equalsIgnoreCase(""))
			{
				strReplicaName=m_stxtReplicaName;
			}
			else
			{
				strReplicaName=m_stxtHostName;
			}
			String strParent="";
			// strParent must name the subentry. For EDIT, this.strParent is the agreement, so its
			// first RDN is cut off: cn=agr1,ibm-replicaServerId=s1,o=x gives
			// ibm-replicaServerId=s1,o=x.
			if(strOperation.equalsIgnoreCase("ADDREPLICA")||strOperation.equalsIgnoreCase("ADDREPLICA_MULTIMASTER"))
			{
				strParent=this.strParent;
			}
			else
			{
				int pLoc=this.strParent.indexOf(",");
				strParent=this.strParent.substring(pLoc+1);
			}
			Vector vecServerID;
			try
			{
				vecServerID=repAction.specificSearch(strParent,"(objectclass=ibm-replicaSubentry)","base","ibm-replicaServerId");
			}
			catch(ReplicationException repE)
			{
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),(resLoaderCommon.format("UNABLE_SEARCH_DIT"))+(repE.getActualException().toString()),b_utm);
				return;
			}
			String strSupID="";
			if(!vecServerID.isEmpty())
			{
				strSupID=(String)vecServerID.elementAt(0);
			}
			String strCredential=m_stxtCredential;
			SelectCredentialsPanel scp=new SelectCredentialsPanel(ldapCon,strSupplier,strReplicaName,strSubtree,strSupID,strCredential);
			scp.setUserContext(b_uc);
			scp.setParentUTM(b_utm);
			scp.setApplicationParms(myHashtable);
			scp.init();
			// Now refresh the txtCredential field
			m_stxtCredential=scp.getStrReturnDN();
			b_utm.refreshElement("ReplicaAdditional.txtCredential");
			if(m_stxtCredential.equalsIgnoreCase(resLoaderSpecific.format("NO_CREDENTIAL_SELECTED")))
			{
				// Disable edit button
				b_utm.setEnabled("ReplicaAdditional.btnEditCredential",false);
			}
			else
			{
				b_utm.setEnabled("ReplicaAdditional.btnEditCredential",true);
			}
		}
		if(event.getElementName().equalsIgnoreCase("ReplicaAdditional.btnEditCredential"))
		{
			b_utm.storeAllElements();
			// An empty field shows NO_CREDENTIAL_FOR_EDITING.
			if(m_stxtCredential.equalsIgnoreCase(""))
			{
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("NO_CREDENTIAL_FOR_EDITING"),b_utm);
				return;
			}
			// The location is the credential DN's parent, so cn=cred1,cn=creds,o=sample gives
			// cn=creds,o=sample.
			String strLocation=getLocationFromCredDN();
			String strCredType="";
			Object credObj=null;
			try
			{
				credObj=repAction.getCredentialObject(m_stxtCredential);
			}
			catch(ReplicationException repE)
			{
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),(resLoaderCommon.format("UNABLE_GET_CREDENTIAL_OBJECT"))+(repE.getActualException().toString()),b_utm);
				return;
			}
			if(credObj==null)
			{
				IDSTrace.logError("Unable to get the credential object from the server");
				repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_CREDENTIAL_OBJECT"),b_utm);
				return;
			}

			// The type is chosen by the object's class name; any other class leaves the type empty
			// for the edit panel.
			if(credObj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.CredentialsSimple"))
			{
				strCredType="SIMPLE";
			}
			else if(credObj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.CredentialsKerberos"))
			{
				strCredType="KERBEROS";
			}
			else if(credObj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.CredentialsExternal"))
			{
				strCredType="EXTERNAL";
			}

			EditCredentialsPanel ecp=new EditCredentialsPanel(ldapCon,strCredType,strLocation);
			ecp.setUserContext(b_uc);
			ecp.setParentUTM(b_utm);
			ecp.setApplicationParms(myHashtable);
			ecp.setCredObject(credObj);
			ecp.init();
		}

		// Cancel resets the task status to ready; this check is independent of the button checks
		// above.
		if(event.getActionCommand().equalsIgnoreCase("CANCEL"))
		{
			statman.putReady(strTaskName,"");
		}
	}

	// All other methods of ReplicaDetailsClass
	private void fillNewRAObject()
	{
		// get replicaname
		if(m_stxtReplicaName.equalsIgnoreCase(""))
		{
			// An empty replica name falls back to the host name, and the field itself is updated,
			// so ragToBeReturned later gets the same name.
			m_stxtReplicaName=m_stxtHostName;
		}
		// The agreement RDN is cn= plus the name, so replica1 gives cn=replica1.
		repAgr.setAgreementName("cn="+m_stxtReplicaName);
		// get replicaid
		repAgr.setReplicaConsumerId(m_stxtReplicaID);
		// get replicaURL
		if(m_bchkSSL==true)
		{
			repAgr.setReplicaURL("ldaps://"+m_stxtHostName+":"+(int)m_dtxtPort);
		}
		else
		{
			repAgr.setReplicaURL("ldap://"+m_stxtHostName+":"+(int)m_dtxtPort);
		}
		// get credential
		try
		{
			// The credential field must hold a parsable DN; verifyChanges has already rejected the
			// placeholder.
			NameParser dnp = dirctx.getNameParser("");
			Name n = dnp.parse(m_stxtCredential);
			repAgr.setReplicaCredentialsDN(n);
		}
		catch(Exception e)
		{
			b_utm.setSelected("ReplicaAdditional",true);
			b_utm.setSelected("ReplicaServer",false);
			throw new IllegalUserDataException(e.toString());
		}
		// get schedule
		try
		{
			NameParser dnp = dirctx.getNameParser("");
			// With no weekly schedules, any value other than None is parsed as a DN. With
			// schedules, a listed name becomes cn=name,ibm-replicaGroup=default,subtree and other
			// values are parsed as they stand. None sets no schedule.
			if(vecNamesWeeklySchedules.isEmpty())
			{
				if(!m_scboSchedule.equalsIgnoreCase(None))
				{
					Name n=dnp.parse(m_scboSchedule);
					repAgr.setReplicaScheduleDN(n);
				}
			}
			else if(!m_scboSchedule.equalsIgnoreCase(None))
			{
				if(vecNamesWeeklySchedules.contains(m_scboSchedule))
				{
					Name n=dnp.parse("cn="+m_scboSchedule+",ibm-replicaGroup=default,"+strSubtree);
					repAgr.setReplicaScheduleDN(n);
				}
				else
				{
					Name n=dnp.parse(m_scboSchedule);
					repAgr.setReplicaScheduleDN(n);
				}
			}
		}
		catch(Exception e)
		{
			b_utm.setSelected("ReplicaAdditional",true);
			b_utm.setSelected("ReplicaServer",false);
			throw new IllegalUserDataException(e.toString());
		}
		// get replica description
		Vector vec=new Vector();
		// The description is always set as a one-element vector, even when it is empty.
		vec.addElement(m_stxtDescription);
		repAgr.setAgreementDescription(vec);
		// Unchecked titles go back to OIDs as in the EDIT path; with nothing unchecked, no
		// excluded capability is set.
		if(!vecCapNotReplicated.isEmpty())
		{
			// create exclude caps here
			for(int i = 0;i<vecCapNotReplicated.size();i++)
			{
				String newOIDString=(String)vecCapNotReplicated.elementAt(i);
				String newOIDValueString;
				if(hashStringToOID.containsKey(newOIDString))
				{
					newOIDValueString=(String)hashStringToOID.get(newOIDString);
				}
				else
				{
					newOIDValueString=newOIDString;	
				}
				vecExcludedCapabilities.addElement(newOIDValueString);
			}
			repAgr.setExcludedCapability(vecExcludedCapabilities);
		}
	}

	/**
	 * Entry 0 is always None, followed by the names of the default group's weekly schedules, so
	 * two names give an array of 3; the selection is reset to None.
	 */
	private void fillSchedules()
	{
		vecNamesWeeklySchedules=repAction.getExistingWeeklySchedules("default",strSubtree);
		m_cdcboSchedule=new ValueDescriptor[vecNamesWeeklySchedules.size()+1];
		m_cdcboSchedule[0]=new ValueDescriptor();
		m_cdcboSchedule[0].setTitle(None);
		for(int i=1;i<vecNamesWeeklySchedules.size()+1;i++)
		{
			m_cdcboSchedule[i]=new ValueDescriptor();
			m_cdcboSchedule[i].setTitle((String)vecNamesWeeklySchedules.elementAt(i-1));
		}
		m_scboSchedule=None;
	}

	/**
	 * Puts str (a schedule DN outside the default group, or a name missing from the list) at index
	 * 1, ahead of the names, so two names give 4 entries; the selection is left as it is.
	 */
	private void fillSchedules(String str)
	{
		vecNamesWeeklySchedules=repAction.getExistingWeeklySchedules("default",strSubtree);
		m_cdcboSchedule=new ValueDescriptor[vecNamesWeeklySchedules.size()+2];
		m_cdcboSchedule[0]=new ValueDescriptor();
		m_cdcboSchedule[0].setTitle(None);
		m_cdcboSchedule[1]=new ValueDescriptor();
		m_cdcboSchedule[1].setTitle(str);
		for(int i=2;i<vecNamesWeeklySchedules.size()+2;i++)
		{
			m_cdcboSchedule[i]=new ValueDescriptor();
			m_cdcboSchedule[i].setTitle((String)vecNamesWeeklySchedules.elementAt(i-2));
		}
	}

	/**
	 * Returns the value of strParent's first RDN, so ibm-replicaServerId=s1,cn=x gives s1;
	 * strParent must contain a comma.
	 */
	private String parseParent()
	{
		int num=strParent.indexOf(",");
		String str=strParent.substring(0,num);
		str=str.substring(str.indexOf("=")+1);
		return str;
	}

	/**
	 * Reads every attribute of the agreement entry at strParent into a new repAgr. Single-valued
	 * attributes take their first value, and ibm-replicationExcludedCapability collects all its
	 * values. Attributes not listed are ignored, and any naming error becomes
	 * IllegalUserDataException.
	 */
	private void formRAObject()
	{
		repAgr=new ReplicationAgreement();
		Attributes atrbutes;
		try
		{
			atrbutes=dirctx.getAttributes(strParent);
		}
		catch(Exception e)
		{
			throw new IllegalUserDataException(e.toString());
		}

		try
		{
			String agrID;
			String replicaCONSUMERID;
			String replicaURL;
			String replicaCredDN;
			String replicaSchDN;
			String description;
			NamingEnumeration ne=atrbutes.getAll();
			while(ne.hasMore())
			{
				Attribute atr=(Attribute)ne.next();
				String atrName=((atr.getID()).trim());
				if(atrName.equalsIgnoreCase("cn"))
				{
					agrID="cn="+(String)atr.get();
					repAgr.setAgreementName(agrID);
				}
				else if(atrName.equalsIgnoreCase("ibm-replicaConsumerId"))
				{
					replicaCONSUMERID=(String)atr.get();
					repAgr.setReplicaConsumerId(replicaCONSUMERID);
					// If the entry has no consumer ID attribute, strPreviousReplicaID keeps its
					// earlier value, which is empty by default.
					strPreviousReplicaID=(String)atr.get();	//this is used for comparison later
				}
				else if(atrName.equalsIgnoreCase("ibm-replicaURL"))
				{
					replicaURL=(String)atr.get();
					repAgr.setReplicaURL(replicaURL);
				}
				else if(atrName.equalsIgnoreCase("ibm-replicaCredentialsDN"))
				{
					replicaCredDN=(String)atr.get();
					// Credential and schedule DNs are wrapped as CompositeName rather than parsed
					// with the LDAP name parser.
					Name name=new CompositeName(replicaCredDN);
					repAgr.setReplicaCredentialsDN(name);
				}
				else if(atrName.equalsIgnoreCase("ibm-replicaScheduleDN"))
				{
					replicaSchDN=(String)atr.get();
					Name name=new CompositeName(replicaSchDN);
					repAgr.setReplicaScheduleDN(name);
				}
				else if(atrName.equalsIgnoreCase("description"))
				{
					description=(String)atr.get();
					Vector vec=new Vector();
					vec.addElement(description);
					repAgr.setAgreementDescription(vec);
				}
				else if(atrName.equalsIgnoreCase("ibm-replicationExcludedCapability"))
				{
					Vector vecTemp=new Vector();
					String temp;
					NamingEnumeration enm=atr.getAll();
					while(enm.hasMoreElements())
					{
						temp=(String)enm.next();
						vecTemp.addElement(temp);
					}
					repAgr.setExcludedCapability(vecTemp);
				}
			}
		}
		catch(Exception e)
		{
			throw new IllegalUserDataException(e.toString());
		}
	}

	/**
	 * Copies repAgr into the bound fields for EDIT and builds the schedule combo and the
	 * capability rows; repAgr must come from formRAObject.
	 */
	private void fillTheBean()
	{
		// step 1 : supplier
		m_stxtSupplier=strSupplier;
		// step2 : subtree
		m_stxtSubtree=strSubtree;
		// step 3 : hostname and port and ssl
		m_stxtHostName=getHost();
		// getHost has already set m_bchkSSL from the URL scheme; getPort reads only the port.
		m_dtxtPort=getPort();

		// step 4 : name
		m_stxtReplicaName=(repAgr.getAgreementName()).substring(3);
		// step 5 : id
		m_stxtReplicaID=repAgr.getReplicaConsumerId();
		// step 6 : description
		if(repAgr.getAgreementDescription()!=null)
		{
			// Only the first description value is shown.
			m_stxtDescription=(String)repAgr.getAgreementDescription().elementAt(0);
		}
		// step 7 : schedule
		if(repAgr.getReplicaScheduleDN()!=null)
		{
			// A schedule under this subtree's default group shows as its short name via
			// getScheduleString. Any other schedule DN is added to the combo at index 1 and
			// selected as the full DN. With no schedule, the combo is filled with None selected.
			if((repAgr.getReplicaScheduleDN().toString()).endsWith("ibm-replicaGroup=default,"+strSubtree))
			{
				//step1:fill the table
				fillSchedules();
				m_scboSchedule=getScheduleString();
			}
			else
			{
				fillSchedules(repAgr.getReplicaScheduleDN().toString());
				m_scboSchedule=getScheduleString();
			}
		}
		else
		{
			fillSchedules();
		}
		// step 8 : credential
		m_stxtCredential=repAgr.getReplicaCredentialsDN().toString();
		// step 9 and 10 : uncheck the correct check boxes and accordingly create a new Vector of capabilities
		if(repAgr.getExcludedCapability()!=null)
		{
			// Each excluded OID becomes a row before fillCapTable runs, and fillCapTable's
			// selection never includes these rows, so they show unchecked. hashOIDToString
			// supplies the title, or the OID itself when it is unknown.
			for(int i=0;i<(repAgr.getExcludedCapability()).size();i++)
			{
				String oid=(String)(repAgr.getExcludedCapability()).elementAt(i);
				String oidValue;
				if(hashOIDToString.containsKey(oid.trim()))
				{
					oidValue=(String)hashOIDToString.get(oid);
				}
				else
				{
					oidValue=oid;
				}
				ItemDescriptor[] sValues = new ItemDescriptor[1];
				sValues[0] = new ItemDescriptor();
				sValues[0].setUserObject(oid.trim());
				sValues[0].setTitle(oidValue);
				vecIDSEC.addElement(sValues);
			}
		}
		fillCapTable();
	}

	private double getPort()
	{
		int pLoc=(repAgr.getReplicaURL()).lastIndexOf(":");
		// if this is the default port then
		if(pLoc==4)
		{
			return Double.parseDouble("389");
		}
		return Double.parseDouble((repAgr.getReplicaURL()).substring(pLoc+1));
	}

	private String getHost()
	{
		String temp=(repAgr.getReplicaURL()).trim();
		if((temp).charAt(4)=='s')
		{
			m_bchkSSL=true;
		}
		int lLoc=(repAgr.getReplicaURL()).trim().lastIndexOf(":");
		String str=(repAgr.getReplicaURL()).substring(0,lLoc);
		if(str.equalsIgnoreCase("ldap"))
		{
			if(m_bchkSSL)
			{
				temp=temp.substring(8);
			}
			else
			{
				temp=temp.substring(7);
			}
			return temp;
		}
		else
		{
			if(m_bchkSSL)
			{
				str=str.substring(8);
			}
			else
			{
				str=str.substring(7);
			}
			return str;
		}
	}

	private String getScheduleString()
	{
		// For a DN ending in ibm-replicaGroup=default,subtree, returns the value of the first RDN:
		// cn=Weekly1,ibm-replicaGroup=default,o=sample gives Weekly1. If the weekly list lacks
		// that name, it is added to the combo through fillSchedules(str). Any other DN comes back
		// unchanged.
		String str=repAgr.getReplicaScheduleDN().toString();
		if(str.endsWith("ibm-replicaGroup=default,"+strSubtree))
		{
			int cLoc=str.indexOf(",");
			str=str.substring(0,cLoc);
			str=str.substring(3);
			//and check
			if(!vecNamesWeeklySchedules.contains(str))
			{
				fillSchedules(str);
			}
			return str;
		}
		return str;
	}

	private String getLocationFromCredDN()
	{
		// Returns the text after the first comma, which is the credential's parent DN, or an empty
		// string when there is no comma.
		int dLoc=m_stxtCredential.indexOf(",");
		if(dLoc==-1)
			return "";
		String str=m_stxtCredential.substring(dLoc+1);
		if(str==null)
			return "";
		return str;
	}

	private int[] getSelectAllArray()
	{
		// Selects every row: for 3 rows it returns {0,1,2}.
		int num=vecIDSEC.size();
		int[] array=new int[num];
		for(int i=0;i<num;i++)
		{
			array[i]=i;
		}
		return array;
	}

	private int[] getSelectNewArray(Vector vecSearch)
	{
		// Maps each OID to the index of its row in vecIDSEC, taking the last match if an OID
		// repeats; rows [A, B] with search [B] give {1}. An OID with no row leaves index 0 in its
		// slot.
		int[] array=new int[vecSearch.size()];
		for(int i=0;i<vecSearch.size();i++)
		{
			String originalOID=(String)vecSearch.elementAt(i);
			for(int j=0;j<vecIDSEC.size();j++)
			{
				ItemDescriptor[] sValues=(ItemDescriptor[])vecIDSEC.elementAt(j);
				String OID=(String)sValues[0].getUserObject();
				if(OID.equalsIgnoreCase(originalOID))
				{
					array[i]=j;
				}
			}
		}
		return array;
	}

	// Adds the titles of the unchecked capability rows to vecCapNotReplicated
	private void fillFinalEC()
	{
		// no capabilities in the table, so nothing is excluded
		if(vecIDSEC.isEmpty())
		{
			vecCapNotReplicated.clear();
			return;
		}
		// index numbers of the unchecked rows
		int[] unrows=getUncheckedRows();
		
		for(int i=0;i<unrows.length;i++)
		{
			// Titles are read back from the task manager's table, not from vecIDSEC.
			ItemDescriptor[] sValues=b_utm.getRow("ReplicaAdditional.tblCapabilities",unrows[i]);
			String strName=sValues[0].getTitle();
			vecCapNotReplicated.addElement(strName);
		}
	}

	private int[] getUncheckedRows()
	{
		// Returns the indexes that are not among the selected rows, in ascending order; 3 rows
		// with {1} selected give {0,2}. The result size is the row count minus the selection size,
		// so the selection must hold distinct, valid indexes.
		int[] selR=b_utm.getSelectedRows("ReplicaAdditional.tblCapabilities");
		if(selR.length==0)
		{
			// no row is checked, so every row is unchecked
			return getSelectAllArray();
		}
		int[] unrow=new int[vecIDSEC.size()-selR.length];
		int ii=0;
		for(int i=0;i<vecIDSEC.size();i++)
		{
			for(int j=0;j<selR.length;j++)
			{
				if(selR[j]==i)
				{
					break;
				}
				// only if you are at the end of the array then add
				else if(j==selR.length-1)
				{
					unrow[ii]=i;
					ii++;
				}
			}
		}
		return unrow;
	}

	private boolean ifAlreadyExists(String newItem)
	{
		// Compares against each row's OID, ignoring case.
		for(int i=0;i<vecIDSEC.size();i++)
		{
			ItemDescriptor[] sValues=(ItemDescriptor[])vecIDSEC.elementAt(i);
			String OID=(String)sValues[0].getUserObject();
			if(OID.equalsIgnoreCase(newItem))
			{
				return true;
			}
		}
		return false;
	}

	private void fillCapTable()
	{
		// Update the vecIDSEC with the new values here
		vecCapSupplier= new Vector();
		// The supplier capability list is fixed to the two known OIDs.
		vecCapSupplier.addElement("1.3.18.0.2.32.4");
		vecCapSupplier.addElement("1.3.18.0.2.32.5");
		// An empty table (the add path) gets one row per OID, and every row is selected.
		if(vecIDSEC.size()==0)
		{
			// this is the case where all the items in the vector (for capSupplier) need to be added
			for(int i=0;i<vecCapSupplier.size();i++)
			{
				ItemDescriptor[] sValues = new ItemDescriptor[1];
				sValues[0] = new ItemDescriptor();
				String oid=(String)vecCapSupplier.elementAt(i);
				String strTitle;
				if(hashOIDToString.containsKey(oid))
				{
					strTitle=(String)hashOIDToString.get(oid);
				}
				else
				{
					strTitle=oid;
				}
				sValues[0].setUserObject(oid.trim());
				sValues[0].setTitle(strTitle);
				vecIDSEC.addElement(sValues);
			}
			m_itblCapabilitiesSelection=getSelectAllArray();
			b_utm.refreshElement("ReplicaAdditional.tblCapabilities");
		}
		else
		{
			// Otherwise (the edit path, where the rows already hold the excluded OIDs), only
			// missing OIDs are appended, and only those become the selection: rows [X] plus a new
			// Y give {1}. With nothing new, the selection is left unchanged.
			Vector vecNewOID=new Vector();
			for(int i=0;i<vecCapSupplier.size();i++)
			{
				String oid=((String)vecCapSupplier.elementAt(i)).trim();
				if(!ifAlreadyExists(oid))
				{
					ItemDescriptor[] sValues = new ItemDescriptor[1];
					sValues[0] = new ItemDescriptor();
					String strTitle;
					if(hashOIDToString.containsKey(oid))
					{
						strTitle=(String)hashOIDToString.get(oid);
					}
					else
					{
						strTitle=oid;
					}
					sValues[0].setUserObject(oid);
					vecNewOID.addElement(oid);
					sValues[0].setTitle(strTitle);
					vecIDSEC.addElement(sValues);
				}
			}
			if(vecNewOID.size()!=0)
			{
				m_itblCapabilitiesSelection=getSelectNewArray(vecNewOID);
			}
			b_utm.refreshElement("ReplicaAdditional.tblCapabilities");
		}
	}

	private void analyzeResponse(CascadingReplicationResponse cr)
	{
		// Returns only when the return code is 0; every other code throws. The message names both
		// supplier and consumer when both are non-empty, the supplier alone when only it is, and
		// neither otherwise, even when a consumer is set. Code 50 adds LDAP_INSUFFICIENT_ACCESS
		// and 257 adds LDAP_TIMEOUT. Any other code is formatted for the locale (1234 as 1,234 in
		// an English locale) and is followed by the server's error message when that is non-empty.
		if(cr.getRC()==0)
		{
			return;
		}
		if((cr.getSupplier()!=null)&&(!(cr.getSupplier()).equalsIgnoreCase("")) && (cr.getConsumer()!=null)&&(!(cr.getConsumer()).equalsIgnoreCase("")))
		{
			String arg[]={cr.getSupplier(),cr.getConsumer()};
			if(cr.getRC()==50)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP_AND_CONSUMER",arg)+" "+
					(resLoaderCommon.format("LDAP_INSUFFICIENT_ACCESS")));
			}
			else if(cr.getRC()==257)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP_AND_CONSUMER",arg)+" "+
					(resLoaderCommon.format("LDAP_TIMEOUT")));
			}
			String rcS=NumberFormat.getInstance(locale).format(cr.getRC());
			String arg2[]={rcS};
			if((cr.getErrorMessage()!=null)&&(!(cr.getErrorMessage()).equalsIgnoreCase("")))
			{
				String arg1[]={cr.getErrorMessage()};
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP_AND_CONSUMER",arg)+" "+
					(resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",arg2))+" "+
					(resLoaderCommon.format("LDAP_OTHERS_ERROR",arg1))
				);
			}
			throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP_AND_CONSUMER",arg)+" "+
				(resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",arg2))
			);
		}
		else if((cr.getSupplier()!=null)&&(!(cr.getSupplier()).equalsIgnoreCase("")))
		{
			String arg1[]={cr.getSupplier()};
			if(cr.getRC()==50)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP",arg1)+" "+
					(resLoaderCommon.format("LDAP_INSUFFICIENT_ACCESS")));
			}
			else if(cr.getRC()==257)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP",arg1)+" "+
					(resLoaderCommon.format("LDAP_TIMEOUT")));
			}
			String rcS=NumberFormat.getInstance(locale).format(cr.getRC());
			String arg2[]={rcS};
			if((cr.getErrorMessage()!=null)&&(!(cr.getErrorMessage()).equalsIgnoreCase("")))
			{
				String arg[]={cr.getErrorMessage()};
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP",arg1)+" "+
					(resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",arg2))+" "+
					(resLoaderCommon.format("LDAP_OTHERS_ERROR",arg))
				);
			}
			throw new IllegalUserDataException(resLoaderCommon.format("LDAP_CASC_ERROR_SUPP",arg1)+" "+
				(resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",arg2))
			);

		}
		// throws plain errors as the consumer and supplier attributes are empty
		else
		{
			if(cr.getRC()==50)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_INSUFFICIENT_ACCESS"));
			}
			else if(cr.getRC()==257)
			{
				throw new IllegalUserDataException(resLoaderCommon.format("LDAP_TIMEOUT"));
			}
			String rcS=NumberFormat.getInstance(locale).format(cr.getRC());
			String arg2[]={rcS};
			if((cr.getErrorMessage()!=null)&&!((cr.getErrorMessage()).equalsIgnoreCase("")))
			{
				String arg1[]={cr.getErrorMessage()};
				throw new IllegalUserDataException((resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",arg2))+" "+
					(resLoaderCommon.format("LDAP_OTHERS_ERROR",arg1)));
			}
			throw new IllegalUserDataException(resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",arg2));
		}
	}

	private boolean isServerMaster(String str)
	{
		// Returns true only when the entry at str has ibm-replicationServerIsMaster equal to true,
		// ignoring case; a missing attribute or any lookup error gives false, and the error is
		// logged.
		Attributes atrbutes = null;
		try
		{
			atrbutes=dirctx.getAttributes(str);
			Attribute attr = atrbutes.get("ibm-replicationServerIsMaster");
			String val = (attr != null) ? (String) attr.get() : null;
			if(attr!=null && val.equalsIgnoreCase("true"))
			{
				return true;
			}
		}
		catch (Exception e)
		{
			IDSTrace.logError("NamingException :" +e);
			e.printStackTrace();
		}
		return false;
	}

	private void copyAgreementObjects()
	{
		// Maps subentry DN to agreement: strParent to repAgr itself, and each other subentry to a
		// new agreement filled through repAgr.copyAGR. With no gateways, only subentries whose
		// server is a master are added; otherwise every subentry not in noOfGateways is added,
		// with no master check. A repeated DN overwrites the same key.
		hashMultiMasterAgrObjects = new Hashtable();
		hashMultiMasterAgrObjects.put(strParent,repAgr);
		String eachsub;
		for (int i=0; i < noOfSubentries.size(); i++)
		{
			eachsub=(String)noOfSubentries.elementAt(i);
			if(!eachsub.equalsIgnoreCase(strParent))		//checks whether the to be added agr if not equal to the default agr
			{
				ReplicationAgreement currrep = new ReplicationAgreement();
				repAgr.copyAGR(currrep);
 				if (noOfGateways.size() == 0) 
				{
						if (isServerMaster(eachsub))
 						hashMultiMasterAgrObjects.put(eachsub,currrep);
				}
				else 
				{
						if (!noOfGateways.contains(eachsub))
 						hashMultiMasterAgrObjects.put(eachsub,currrep);
				}
			}
		}
		if(bPrintOnConsole)System.out.println("the hashtable is : "+hashMultiMasterAgrObjects);
	}

	private void showAdditionalAgreementsTable()
	{
		// The panel receives the full map and strParent; selectedFQSN is replaced with a new empty
		// vector before init, so choices from an earlier run are not kept.
		AdditionalAgreementsPanel agrPanel=new AdditionalAgreementsPanel(ldapCon);
		agrPanel.setParentUTM(b_utm);
		agrPanel.setUserContext(b_uc);
		agrPanel.setApplicationParms(myHashtable);
		if(bPrintOnConsole)System.out.println("The strParent is : "+strParent);
		agrPanel.setParentAndHashtable(strParent,hashMultiMasterAgrObjects);
		if(bPrintOnConsole)System.out.println("ReplicaDetailsBean:ShowAdditionalAgreementsTable: hashMultiMasterAgrObjects:: "+hashMultiMasterAgrObjects);
		//this function is called after creating an empty vector from here ie. ReplicaDetailsBean and use the same vector and read it later here
		selectedFQSN = new Vector();
		agrPanel.setSelectedFQSN(selectedFQSN);
		if(bPrintOnConsole)System.out.println("in ShowAdditional agreements: after setSelectedFQSN = "+selectedFQSN);
		agrPanel.init();
	}

	//Getter Setter methods of the common panel variables
	public String gettxtServerName()
	{
        return (m_stxtServerName);
	}
     
	public void settxtServerName(String stxtServerName) throws IllegalUserDataException
	{
		m_stxtServerName = stxtServerName;
	}
     
	public String getGatewaySrvID()
	{
        return (m_sGatewaySrvID);
	}
     
	public void setGatewaySrvID(String sGatewaySrvID) throws IllegalUserDataException
	{
		m_sGatewaySrvID = sGatewaySrvID;
	}
     
	public boolean ischkMaster()
	{
        return (m_bchkMaster);
	}
     
	public void setchkMaster(boolean bchkMaster) throws IllegalUserDataException
	{
		m_bchkMaster = bchkMaster;
	}
     
	public boolean ischkGateway()
	{
        return (m_bchkGateway);
	}
     
	public void setchkGateway(boolean bchkGateway) throws IllegalUserDataException
	{
		m_bchkGateway = bchkGateway;
	}
     
	private String                   m_stxtServerName;
	private String                   m_sGatewaySrvID;
	private boolean                  m_bchkMaster = true;
	private boolean                  m_bchkGateway = false;

	private UserContext b_uc;
	private UserTaskManager b_utm;
	/**
	 * Shared by repAction and the direct calls here; request controls set on it apply to every
	 * later request made through it.
	 */
	private LdapContext dirctx;
	private IDSLDAPConnect ldapCon;
	/**
	 * Created in initBean only when the directory context is available.
	 */
	private ReplicationAction repAction ;

	private Locale locale;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;
	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private IDSServerInfo serverInfo;
	private IDSServersInfo servers;
	private IDSUser idsUser;
	private Hashtable myHashtable;
	/**
	 * Key under which this task's status is reported.
	 */
	private String strTaskName;
	private String strParent;
	private String strSubtree;
	/**
	 * The agreement being added or edited; verifyChanges replaces it with a new one on each add
	 * attempt.
	 */
	private ReplicationAgreement repAgr;
	/**
	 * Names of the weekly schedules in strSubtree's default group, as loaded by the last
	 * fillSchedules call.
	 */
	private Vector vecNamesWeeklySchedules;
	private String strOperation;
	private ReplicationAgreement ragToBeReturned;
	private Vector vecCapSupplier;
	private Vector vecOIDsToRemove;
	private Hashtable hashOIDToString;
	private Hashtable hashStringToOID;
	/**
	 * Supplier name passed in by setSupplier and shown by fillTheBean for EDIT; empty by default.
	 */
	private String strSupplier="";
	private boolean bStatus=false;
	/**
	 * Consumer ID read by formRAObject; Unknown, in any case, lets verifyChanges send the edited
	 * ID.
	 */
	private String strPreviousReplicaID="";
	/**
	 * Capability table rows, one single-element ItemDescriptor array per OID, shared by the table
	 * getters, fillCapTable and fillTheBean.
	 */
	private Vector vecIDSEC=new Vector();
	/**
	 * Titles of the unchecked capability rows, filled by fillFinalEC.
	 */
	private Vector vecCapNotReplicated=new Vector();
	/**
	 * OIDs derived from those titles and set on the agreement as excluded capabilities.
	 */
	private Vector vecExcludedCapabilities=new Vector();

	/**
	 * Localized title of the no-schedule combo entry, set in initBean.
	 */
	private String None;
	/**
	 * Turns on console tracing of the multimaster steps.
	 */
	private boolean bPrintOnConsole = false;
	
	/**
	 * Maps subentry DN to agreement, built by copyAgreementObjects; the DNs in selectedFQSN are
	 * looked up here.
	 */
	private Hashtable hashMultiMasterAgrObjects;
	private Vector noOfSubentries;
	/**
	 * Subentry DNs chosen in the additional agreements panel.
	 */
	private Vector selectedFQSN;
	private Vector noOfGateways;

	// Instance Variables for txtSupplier
	private String                   m_stxtSupplier;
     
	// Instance Variables for txtSubtree
	private String                   m_stxtSubtree;
     
	// Instance Variables for txtHostName
	private String                   m_stxtHostName;
     
	// Instance Variables for txtPort
	private double                   m_dtxtPort;
     
	// Instance Variables for chkSSL
	private boolean                  m_bchkSSL;
     
	// Instance Variables for txtReplicaName
	private String                   m_stxtReplicaName;
     
	// Instance Variables for txtReplicaID
	private String                   m_stxtReplicaID;
     
	// Instance Variables for txtDescription
	private String                   m_stxtDescription;
     
	// Instance Variables for cboSchedule
	private String                   m_scboSchedule;
	/**
	 * Combo entries; index 0 is always the None entry.
	 */
	private ValueDescriptor[]        m_cdcboSchedule;
     
	// Instance Variables for txtCredential
	private String                   m_stxtCredential;
     
	// Instance Variables for tblCapabilities
	private ItemDescriptor[]         m_idtblCapabilities;
	private ColumnDescriptor[]       m_cdtblCapabilitiesStructure;
	/**
	 * Indexes of the checked capability rows; null until fillCapTable sets them.
	 */
	private int[]                    m_itblCapabilitiesSelection;
}
