/*
 * Backs a table of replication agreements that a user can pick in addition to one already chosen
 * agreement, and hands the picks back through a Vector the caller supplies. initBean loads the
 * locale, resources, status manager and a directory context, then fillTable builds one row per
 * agreement key other than the parent. The row-count getter marks every row selected by default,
 * and verifyChanges copies the full keys of the selected rows into the shared vector. Every setter
 * must be called before initBean, because it reads the context, parameters, agreement table,
 * parent and promote flag they store.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.directory.DirContext;

public class AdditionalAgreementsBean implements DataBean, TaskActionListener{
	// IDS Server Connection Object	
	private UserContext b_uc;
	private UserTaskManager b_utm;
	private IDSLDAPConnect ldapCon = null;
	private DirContext dirctx = null;
	private ReplicationAction repAction = null;
	
	// Resource loader
	private Locale locale;
	private UtResourceLoader resLoaderSpecific;
	private UtResourceLoader resLoaderCommon;

	private IDSStatusManager statman;
	private IDSUserManagement userMgmt;
	private IDSServerInfo serverInfo;
	private IDSUser idsUser;
	/**
	 * myHashtable carries the application parameters, whose "task-name" entry names the status
	 * task; hashAgrs maps agreement keys to ReplicationAgreement objects and is shared with the
	 * caller.
	 */
	private Hashtable myHashtable, hashAgrs;
	private String strTaskName, strParent;
	/**
	 * Caller-owned output vector: verifyChanges appends to it and never clears it.
	 */
	private Vector selectedFQSN;
	/**
	 * One entry per table row: element 0 holds the agreement key as user object and its text
	 * before the first comma as title, element 1 the parent's shortened agreement name.
	 */
	private Vector<ItemDescriptor []> vecIDSAgrs = new Vector<ItemDescriptor []>();
	/**
	 * When true, initBean relabels both columns and the instruction label for the promote-server
	 * flow.
	 */
	private boolean bpromote = false;
	
	// Table items

	private boolean bPrintOnConsole = false;

	private ItemDescriptor[] m_idtblAgreements;
	private ColumnDescriptor[] m_cdtblAgreementsStructure;
	/**
	 * Indices of the selected rows; rebuilt to select all rows each time the row count is
	 * requested.
	 */
	private int[] m_itblAgreementsSelection;
	
	public AdditionalAgreementsBean(IDSLDAPConnect ldapCon)  {
		this.ldapCon = ldapCon;
	}

	public void setUserContext(UserContext b_uc)  {
		this.b_uc = b_uc;
	}

	public UserContext getUserContext()  {
		return b_uc;
   }

	public void setUserTaskManager(UserTaskManager b_utm)  {
		this.b_utm = b_utm;
	}

	public UserTaskManager getUserTaskManager()  {
		return b_utm;
   }
   
	public void setApplicationParms(Hashtable myHashtable)  {
	    this.myHashtable = myHashtable;
	}
	
	public void setParentAndHashtable(String strParent, Hashtable hashAgrs)  {
	    this.strParent = strParent;
	    this.hashAgrs = hashAgrs;
	}
	
	public void setHashtable(Hashtable hashAgrs)  {
	    this.hashAgrs = hashAgrs;
	}
		
	public void setSelectedFQSN(Vector selectedFQSN)  {
	    this.selectedFQSN = selectedFQSN;
	}

	public ColumnDescriptor[] gettblAgreementsRowStructure()  {
       	return m_cdtblAgreementsStructure;
   }

   public int gettblAgreementsRowStatus()  {
       return 3;
   }

   /**
    * Besides returning the row count, rebuilds the selection as 0..n-1 so every row starts
    * selected; with three rows the selection becomes {0,1,2}, replacing any earlier selection.
    */
   public int gettblAgreementsRowCount()  {

   	m_itblAgreementsSelection = new int [vecIDSAgrs.size()];
   	for (int i = 0; i < vecIDSAgrs.size(); i++)
   		m_itblAgreementsSelection[i] = i;
       	return vecIDSAgrs.size();
   }

   public ItemDescriptor[] gettblAgreementsRowAt(int row)  {
       	return vecIDSAgrs.elementAt(row);
   }

   /**
    * Keeps only the last row passed in and ignores the index; the rows in vecIDSAgrs stay as they
    * are.
    */
   public void settblAgreementsRowAt(int row, ItemDescriptor[] itemList) throws IllegalUserDataException  {
   		m_idtblAgreements = itemList;
   }

   public int[] gettblAgreementsSelection()  {
   		return m_itblAgreementsSelection;
   }

   public void settblAgreementsSelection(int[] selectedRows) throws IllegalUserDataException  {
   		m_itblAgreementsSelection = selectedRows;
   }
	
	public Capabilities getCapabilities()  {
		return null;
	}	

	/**
	 * For each selected index, reads column 0 back from the task manager and appends its user
	 * object, the full agreement key, to selectedFQSN; a second call appends the same keys again.
	 */
	public void verifyChanges() throws IllegalUserDataException  {
		
		for (int i=0; i < m_itblAgreementsSelection.length; i++) {
			String fqsName = (String)b_utm.getRow("tblAgreements", m_itblAgreementsSelection[i])[0].getUserObject();
			
			selectedFQSN.addElement(fqsName);
			}
	}
	
	public void save()  {		
		return;
	}
	
	public void load()  {
		return;
	}
	
	public void setbPromoteBool(boolean bpromote)  {
	    this.bpromote = bpromote;
	}
	
	public boolean getbPromoteBool()  {
	    return bpromote;
	}
	
	/**
	 * A failed connection is logged, reported to the status manager as an error completion and
	 * signalled by ReplicationException so the caller can skip showing the panel; on success the
	 * status is set to ready before the table is filled.
	 */
	public void initBean() throws ReplicationException
	{
		
		// Headings
		m_idtblAgreements = new ItemDescriptor [0];
			
		m_cdtblAgreementsStructure = new ColumnDescriptor [0];
	
		// Set the locale 
		locale    = b_uc.getLocale();

		// Load the resources
		resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", locale);
		resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology", locale);
				
		// The context's user object is the user-management store from which the status manager,
		// current user and server list are looked up by name.
		userMgmt = (IDSUserManagement) b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser) userMgmt.getObject("IDSUser");

		IDSServersInfo serverList = (IDSServersInfo) userMgmt.getObject("IDSServersInfo");
		serverInfo = serverList.getServer(idsUser.getLDAPHostName());		
		
		strTaskName = (String)myHashtable.get("task-name");

		if (bpromote) {
			b_utm.setCaptionText("Column1", resLoaderSpecific.format("CONSUMER"));
			b_utm.setCaptionText("Column2", resLoaderSpecific.format("SUPPLIER"));
			b_utm.setValue("lblMultipleAgreements", resLoaderSpecific.format("PROMOTESRV_ADDCRED_LABEL"));
		}
		
		// Get the instance of the connect object
		try {
			// Any exception here is only logged; the null check below turns it into the error
			// path.
			dirctx  = ldapCon.getDirCtx();
		}catch(Exception e) {
			IDSTrace.logError("NamingException :"+e);
			}
		
		if(dirctx != null) {
			// Update the status to indicate initialization is complete
			statman.putReady(strTaskName, "");
			repAction = new ReplicationAction(dirctx);
			fillTable();			
		} else {
			statman.putErrorCompletion(strTaskName,
							resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
			throw new ReplicationException();
		}		
	}
	
	/**
	 * Reacts only to btnCancel, and closes the panel only when the user confirms the cancel
	 * prompt; other elements are ignored.
	 */
	public void actionPerformed(TaskActionEvent event) {
		String elemName = event.getElementName();
		
		if (elemName.equalsIgnoreCase("btnCancel")) {
			if (repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("MULTIPLE_MASTERS_CANCEL_CONFIRMATION"),b_utm) == true) 
				b_utm.dispose();
			else
				return;
		}
	}
	
	private void fillTable()  {
		// Requires hashAgrs to hold strParent; the second column shows this same text in every
		// row, the trimmed name minus its first three characters, so "abcdefg" becomes "defg".
		String strAgreementName = ((ReplicationAgreement)hashAgrs.get(strParent)).getAgreementName().trim();
		String strReplicaName = strAgreementName.substring(3);
		
		String title="";
		ItemDescriptor[] idAgs;
		Enumeration agrNames;
			
		// Sized from the vector before any rows are added; gettblAgreementsRowCount resizes it
		// later.
		m_itblAgreementsSelection = new int [vecIDSAgrs.size()];
		
   		// Rows appear in the hashtable's enumeration order, which is not sorted.
   		for(agrNames= hashAgrs.keys(); agrNames.hasMoreElements();) {
 			// Ignore the selection agreement and don't render the content
			String strAgreement = (String) agrNames.nextElement();
			// The comparison ignores case, so the parent is skipped whatever its case.
			if (strAgreement.equalsIgnoreCase(strParent)) continue;
		       	idAgs = new ItemDescriptor[2];
		       	
   			idAgs[0] = new ItemDescriptor();
			idAgs[1] = new ItemDescriptor();

			idAgs[0].setUserObject(strAgreement);
   			// The title is the key up to its first comma, so "abc,def" gives "abc"; a key with no
   			// comma makes indexOf return -1 and substring throw.
   			title= strAgreement.substring(0,strAgreement.indexOf(','));
  			idAgs[0].setTitle(title);
	   		idAgs[1].setTitle(strReplicaName);
   			
   			vecIDSAgrs.addElement(idAgs);
  		}	
   	}    
}
