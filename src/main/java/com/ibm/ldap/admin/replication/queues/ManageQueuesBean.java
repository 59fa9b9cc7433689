package com.ibm.ldap.admin.replication.queues;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ControlReplicationRequest;
import com.ibm.ldap.admin.replication.common.ControlReplicationResponse;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSFileLocator;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
 * Data bean behind the replication queue table: one row per replication agreement under this
 * server's replica subentries, with buttons to suspend or resume, force replication, open queue
 * details and refresh.
 */
public class ManageQueuesBean implements DataBean, TaskActionListener {


	// Number of agreements found in the last search
	private int iAgreementCount = 0;

	/**
	 * A single-element array, so initBean can preselect the first row by writing index 0 into it.
	 */
	private int [] iReplicaDetailSelection = new int[1];
 
	/**
	 * Rows selected at the last button press; updateAndRefresh hands them back as the table
	 * selection so the selection survives the reload.
	 */
	private int [] iIndex;

	private boolean boolOnHold = false;
	
	private String strTaskName;
	  
	/**
	 * One ReplicationAgreement per table row, in row order; rebuilt by every search().
	 */
	private Vector agreement;
		
	/**
	 * One Hashtable per agreement DN, in the same order as agreement: lower-cased attribute IDs
	 * map to Vectors of trimmed, lower-cased values, plus the extra key "searchdn".
	 */
	private Vector	vecAttributesVals;
				
	private LdapContext      ctx;

	private Hashtable myHashtable;

	private UtResourceLoader resLoader;

	private UtResourceLoader mainTableResLoader;

	private UtResourceLoader resLoaderSafeMode;

	private IDSStatusManager statman;

	private IDSUserManagement userMgmt;

	private IDSServerInfo serverInfo;

	private IDSUser idsUser;

	private IDSLDAPConnect ldapCon;

	private IDSFileLocator fileLocator = null;

	private ControlReplicationResponse resp = null;
 
	private ItemDescriptor[] idReplicaDetail = new ItemDescriptor[0];

	private ColumnDescriptor[] cdReplicaDetailStructure;

	// Requested by Framework
	private UserTaskManager utmManageQsBean;

	private UserContext ucManageQsBean;

	// A replication Action object...
	private ReplicationAction repAction;
		
	


	/**
	 * Constructor
	 */
	public ManageQueuesBean()
	{
	}


	// Cleans Up the LDAP Context
	public void destroyContext()
	{
		try
		{	
			if (ctx != null)
			{
				ctx.close();
			}
		}
		catch (Exception e)
			{
				e.printStackTrace();	
			}
	}

	private String getTranslatedMessage(String key)
	{
		return resLoader.format(key);
	}


	
	/**
	 * Get the task name
	 */
	public String getTaskName()
	{
		return strTaskName;
	}

	/**
	 * Set the task name
	 */
	public void setTaskName(String strTaskName)
	{
		this.strTaskName = strTaskName;
	}

	/**
	 * Get the user task manager object
	 */
	public UserTaskManager getUserTaskManager()
	{
		return utmManageQsBean;
	}

	/**
	 * Set the user task manager object
	 * @param utmManageQsBean com.ibm.ui.framework.UserTaskManager
	 */
	public void setUserTaskManager(UserTaskManager utmManageQsBean)
	{
		this.utmManageQsBean = utmManageQsBean;
	}


	/**
	 * Get the user context object
	 */
	public UserContext getUserContext()
	{
		return ucManageQsBean;
	}


	/**
	 * Set the context for the user
	 * 
	 * @param ucManageQsBean
	 * com.ibm.aui.UserContext
	 */
	public void setUserContext(UserContext ucManageQsBean)
	{
		this.ucManageQsBean = ucManageQsBean;
	}
 

 	/**
	 * Method used by the framework to show the row name for each row at table
	 */
	public ColumnDescriptor[] getReplicaDetailRowStructure()
	{
		mainTableResLoader = new UtResourceLoader("com.ibm.ldap.admin.replication.queues.ManageQueuesPanel", ucManageQsBean.getLocale());

		//Column Titles init
		cdReplicaDetailStructure = new ColumnDescriptor[5];

		// Five columns, in the same order getReplicaDetailRowAt fills them: name, subtree, last
		// result, state and pending change count.
		for (int i1=0; i1<5 ; i1++)
		{
			cdReplicaDetailStructure[i1] = new ColumnDescriptor();
		}
		
		cdReplicaDetailStructure[0].setTitle(mainTableResLoader.format("Main1.Column1.TEXT"));
		cdReplicaDetailStructure[1].setTitle(mainTableResLoader.format("Main1.SubTree.TEXT"));
		cdReplicaDetailStructure[2].setTitle(mainTableResLoader.format("Last.tb_LastResult.TEXT"));
		cdReplicaDetailStructure[3].setTitle(mainTableResLoader.format("Main1.Column2.TEXT"));
		cdReplicaDetailStructure[4].setTitle(mainTableResLoader.format("Main1.Column3.TEXT"));
		
	
		return cdReplicaDetailStructure;
	}


	/**
	 * Method used by the framework to show the row status
	 */	
	public int getReplicaDetailRowStatus()
	{
		return 3;
	}


	/**
	 * Method used by the framework to know how many rows are inside the table
	 */
	public int getReplicaDetailRowCount()
	{
		return iAgreementCount;	
	}



	/**
	 * Method used by the framework to know what the contents for the indicated
	 * row and column are
	 */
	public ItemDescriptor[] getReplicaDetailRowAt(int row)
	{
		String replicationLastResult = null;
		String searchDN = null;
		int j1 = 0;

		// need to manipulate each element and add it to the vector...
		idReplicaDetail = new ItemDescriptor[5];

 	    for (int i1=0; i1<5 ; i1++)
		{
		idReplicaDetail[i1] = new ItemDescriptor();
		}

		// Agreement NAME
		idReplicaDetail[j1++].setTitle( ( (ReplicationAgreement) agreement.elementAt(row)).getAgreementName());
		
		// Search Tree
		searchDN = ( (ReplicationAgreement) agreement.elementAt(row)).getSearchDN();
		idReplicaDetail[j1++].setTitle( extractSubTree(searchDN));

		//Last result
		replicationLastResult = ( (ReplicationAgreement) agreement.elementAt(row)).getReplicationLastResult();
		idReplicaDetail[j1++].setTitle( extractResultCode(replicationLastResult));

		//State
		idReplicaDetail[j1++].setTitle( ( (ReplicationAgreement) agreement.elementAt(row)).getReplicationState());

		// Changes
		idReplicaDetail[j1++].setTitle( "" + ( (ReplicationAgreement) agreement.elementAt(row)).getReplicationPendingChangeCount());
		
		return idReplicaDetail;
	}


	/**
	 * Method used by the framework to set the contents of indicated row and
	 * column
	 */
	public void setReplicaDetailRowAt(int i, ItemDescriptor[] idReplicaDetail) throws com.ibm.ui.framework.IllegalUserDataException
	{
		this.idReplicaDetail=idReplicaDetail;
	}


	/**
	 * Method used by the framework to get the user selection
	 */
	public int [] getReplicaDetailSelection()
	{
		return iReplicaDetailSelection;
	}


	/**
	 * Method used by the framework to set the user selection
	 */
	public void setReplicaDetailSelection(int [] iReplicaDetailSelection)
 	throws com.ibm.ui.framework.IllegalUserDataException
	{
		this.iReplicaDetailSelection= iReplicaDetailSelection;
	}


	/**
	 * This method gets the session information from the framework
	 */
	public void setApplicationParms(java.util.Hashtable ht)
	{
		myHashtable = ht;

	}

	public java.util.Hashtable getApplicationParms()
	{
		return myHashtable;


	}

	/**
	 * Used by the framework to get what capabilities the bean has
	 */
	public com.ibm.ui.framework.Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * This method is used by the framwork to allow the bean to verify the data
	 */
	public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException
	{
		return;
	}

 

	/**
	 *A method used by the framework to allow the application developer to
	 *customize the save behavior.
	 */
	public void save()
	{
		return;
	}


	/**
	 * This method is used by the framework to allow the application developer
	 * to customize the load behavior
	 */
	public void load()
	{
		return;
	}

	/**
	 * Method called always after the bean has been loaded, it is used to populate
	 * the data into the bean
	 */
	public void initBean() throws ReplicationException
	{
		// Preselects the first row before the table is filled.
		iReplicaDetailSelection[0] = 0;			
		
		// Log-On To Server
		serverLogon();
				
		if (ctx != null)
		{
			// Perform the search to populate the agreements found in the ldap server
			search();
		}
  
		enableDisableButtons();
	} 

 


   // Gets the information related for the log on server process
 	public void serverLogon()
 	{

		// gets the specific NLS resource bundle
		resLoader = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",ucManageQsBean.getLocale());
		// resource bundle for the console properties safe mode strings...
		resLoaderSafeMode = new UtResourceLoader("com.ibm.ldap.console_nls.IDSConsoleProp",ucManageQsBean.getLocale());

			// gets the user manager in the framework allows to use IDSUserManager's objects

			userMgmt = (IDSUserManagement)ucManageQsBean.getUserObject();


			// gets the status manager in the framework to populate the task status
			statman = (IDSStatusManager) userMgmt.getObject("IDSStatusManager");

			// gets the user object from the framework to authenticate the user ID
			// in the selected server
			idsUser = (IDSUser) userMgmt.getObject("IDSUser");

			// gets the server list to know where the user ID needs to authenticate
			serverInfo = ((IDSServersInfo) userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());

 
			// makes the ldap connection
			ldapCon = new IDSLDAPConnect(idsUser, serverInfo);

  			// gets the task name to populate the status at the end of the execution in the framework
			strTaskName = (String) myHashtable.get("task-name");

 
			try
			{
				// On NamingException ctx keeps its earlier value, and the null check below reports
				// the connect error.
				ctx = ldapCon.getDirCtx();
			}
			catch (NamingException exce)
 			{
 				IDSTrace.logError("NamingException :" + exce);
 			}
			
 			if (ctx != null)
			{
				// Ready is posted first; on a safe-mode server it is then replaced by the error
				// completion below.
				statman.putReady(strTaskName, "");   // put the flag to the upper level
				repAction = new ReplicationAction (ctx);
				
				// 1 means the server runs in configuration-only (safe) mode
 				if (ldapCon.isSafeMode() == 1)
				{	
					statman.putErrorCompletion(strTaskName, resLoaderSafeMode.format("STATUS_MSG_REPL_CFG_MODE"));
					// Aborts initBean, so no agreements are searched on a server in
					// configuration-only mode.
					throw new com.ibm.ldap.admin.replication.common.ReplicationException();		
				}
			}
 			else
 			{
 				IDSTrace.logError("Context is null");
 				statman.putErrorCompletion(strTaskName, resLoader.format("STR_SERVER_CONNECT_ERROR"));
 				throw new com.ibm.ldap.admin.replication.common.ReplicationException();
 			}
 	}
 
	
	// Performs the searches needed to populate the agreements found in the ldap server 
	public void search()
	{
		Vector	agreementDns = new Vector(); // Holds all the agreements found under each replication subentry..
		String serverID = null;
		String [] attr = {"cn", "ibm-replicaConsumerId", "ibm-replicaUrl", "ibm-replicaCredentialsDn", "description", "ibm-replicaScheduleDn", "ibm-replicaAgreementOnHold", "ibm-replicationOnHold", "ibm-replicaLastChangeId", "ibm-replicationLastResult", "ibm-replicationLastResultAdditional", "ibm-replicationChangeLDIF", "ibm-replicationState", "ibm-replicationLastActivationTime", "ibm-replicationLastFinishTime", "ibm-replicationNextTime", "ibm-replicationPendingChangeCount", "ibm-replicationPendingChanges"}; 
		Hashtable	hashLocal; 
		Attributes currentAttrs = null;
		NamingEnumeration all = null;
		Vector found = null;   // found vector: for the searches
		int counter = 0;
		
		Vector replDns = null; // Replica subentry vector
	
		
		
		// Get serverID....
		try
		{
			// Reads the root DSE and matches the ibm-serverid attribute ID case-insensitively.
			all = ctx.getAttributes("").getAll();
 			while (all.hasMoreElements())
			{
				Attribute attribute = (Attribute) all.nextElement();

				if (attribute.getID().compareToIgnoreCase("ibm-serverid") == 0)
				{
					serverID = (String) attribute.get();
			 
				}
			}
		}
		catch(NamingException exce)
		{
				IDSTrace.logError("NamingException :" + exce);
				exce.printStackTrace();	 
		}

		
  
		//Local Action for the all the searches
		ReplicationAction localAction = new ReplicationAction(ctx);

		//take all the suffixes, besides the ones backend namespaces...
		//get which are the suffixes for the server
		Vector suffixes = localAction.getSuffixes();
		counter = suffixes.size() - 1;
		
		replDns= new Vector();
		vecAttributesVals = new Vector();
		
		// Walks backwards so that removeElementAt never shifts an element that has not been
		// checked yet.
		for (int i1=counter ; i1 >= 0; i1--)
		{
			String ReplSuffix = (String) suffixes.elementAt(i1);
			// Whole-suffix, case-insensitive matches only; these internal suffixes cannot hold
			// replica subentries.
			if (ReplSuffix.compareToIgnoreCase("cn=schema")== 0 || ReplSuffix.compareToIgnoreCase("cn=configuration")== 0 || ReplSuffix.compareToIgnoreCase("cn=localhost")== 0 || ReplSuffix.compareToIgnoreCase("cn=pwdpolicy")== 0 || ReplSuffix.compareToIgnoreCase("cn=changelog")== 0)
			{
				suffixes.removeElementAt(i1);
			}
		}
		
 		// Perform a search looking for rep subentries for the server ID
		String filter = "(&(objectclass=ibm-replicasubentry)(ibm-replicaserverid=" + serverID + "))";
		
		for (int i1 =0 ; i1 < suffixes.size(); i1++)
		{

			try
 			{
 					found = localAction.customSearch((String)suffixes.elementAt(i1),filter,"sub", true);	
			}

			catch(Exception e)
			{
				IDSTrace.logError("Error is :" + e);
				e.printStackTrace();
				// this suffix adds nothing; found may still hold the previous suffix's results
				continue;
			}


			//Put them away
 			for (int j =0; j < found.size(); j++)
			{
				replDns.addElement( found.elementAt(j));
			}
		}
 		
		if (found != null)
		{
			found.removeAllElements(); //clean tmp vector
		}

		// Search agreement entries inside the replica Subentries...
		String agreementFilter = "(objectclass=ibm-replicationAgreement)";
 		for (int i1 = 0 ; i1 < replDns.size() ; i1++)
		{
			try
			{
				found =  localAction.customSearch( (String) replDns.elementAt(i1),agreementFilter,"sub", true);
			}
			catch(Exception e)
			{
				IDSTrace.logError("Error is :" + e);
				e.printStackTrace();
				continue;
			}

			for (int j =0; j < found.size(); j++)
			{
				agreementDns.addElement( found.elementAt(j));
			}	
		}
		
		
		// Taken from the DN count. One hashtable is appended per DN below, even when its lookup
		// fails, so the row count and vecAttributesVals stay aligned.
		iAgreementCount = agreementDns.size();
		
		// Now with that information, perform a search and get the attributes required to populate the instance
		// of each agreement object
		String  searchDN;
		Vector searchDNs; 
		Vector orderedVector;

		for (int i1 = 0; i1 < agreementDns.size(); i1++)
 		{
			counter = 0;
		 	hashLocal = new Hashtable();

			all = null;
			orderedVector = new Vector();
			searchDNs = new Vector();
			int sizeCriteria = 0;

			Enumeration eEnum;
			
			try
			{
 	     		searchDN = (String) agreementDns.elementAt(i1);
				// Fetches only the attributes listed in attr.
				currentAttrs = ctx.getAttributes(searchDN, attr);
				all = currentAttrs.getAll();
		   
				// goes one by one....
				while (all.hasMoreElements())
				{
					// Get the Attribute (LDAP Attribute type) object... 
					Attribute attribute = (Attribute) all.nextElement();

					// Gets the ID (A low case of the attribute name)
					String attrId = attribute.getID().toLowerCase(Locale.ENGLISH);

					// Enumeration for the values at the attribute...
					eEnum = attribute.getAll();

					// Vector skeleton
					orderedVector = new Vector();

					// go through the value's collection..
					while(eEnum.hasMoreElements())
					{
						// Values are cast to String and lower-cased with the user's locale, so
						// names and states are shown in lower case. The state checks below ignore
						// case anyway.
						orderedVector.addElement((((String) eEnum.nextElement()).trim()).toLowerCase(ucManageQsBean.getLocale()));
					}

					// Put the data into the register...
					hashLocal.put(attrId, orderedVector);

					// increments the size for the current agreement...
					sizeCriteria++;
				}

				// Stored under "searchdn", which is not an LDAP attribute, so it cannot collide
				// with a fetched attribute.
				searchDN = searchDN.toLowerCase(Locale.ENGLISH);
				searchDNs.addElement(searchDN);
				hashLocal.put("searchdn", searchDNs);

			}

			catch ( NamingException ne )
   			{
 	     		IDSTrace.logError("NamingException :" + ne);
 	     		ne.printStackTrace();
   			}

			
			// Once the Attrib and its value is gotten, fill out the object which
			// contains the data related ready to be displayed by just populating using the raw data 
			vecAttributesVals.addElement(hashLocal);

		}

	 
		//Convert this Array into ReplicationAgreements type...
		populateAgreements(vecAttributesVals);		

	}



 	// Populate all the returned hashes into the ReplicationAgreement world data object.
	public void populateAgreements(Vector in)
	{
 		
		// All objects are created first so that agreement index j always matches hashtable j.
		agreement = new Vector (in.size());
		for (int j =0 ; j < in.size(); j++)
		{
			agreement.addElement(new ReplicationAgreement());
		}

		for (int j =0; j < in.size(); j++)
		{
			populateTheAgreement ( (Hashtable) in.elementAt(j), (ReplicationAgreement) agreement.elementAt(j));
		}

	}

 
	//Populate the internals in 1 call
	public void populateTheAgreement( Hashtable in, ReplicationAgreement out)
	{
 		//Need to do the type conversion from Hashtable to ReplicationAgreement...
		CompositeName aux = null;

		// cn comes back as a Vector; a missing cn yields [""], so elementAt(0) always has an
		// element.
		out.setAgreementName((String) ((Vector) searchHashTable("cn", in)).elementAt(0));
		out.setReplicaConsumerId((String) searchHashTable ("ibm-replicaconsumerid", in) );
		out.setReplicaURL( (String)searchHashTable ("ibm-replicaurl", in) );


		// Besides returning a Boolean, this lookup sets boolOnHold, which the state selection at
		// the end of this method reads. It must stay ahead of that block.
		out.setReplicationOnHold( (Boolean) searchHashTable ("ibm-replicationonhold", in) );

		try
		{
			// A missing attribute yields "", giving an empty CompositeName. On
			// InvalidNameException the credentials DN is left unset.
			aux = new CompositeName( (String)searchHashTable ("ibm-replicacredentialsdn".toLowerCase(Locale.ENGLISH), in) );
			out.setReplicaCredentialsDN( aux );
		}
		catch ( InvalidNameException ine )
    	{
 		     IDSTrace.logError("InvalidNameException ..." + ine);
 		     ine.printStackTrace();
		}

		out.setAgreementDescription( (Vector )searchHashTable ("description", in) );
	
		aux = null;
		
		try
		{
			aux = new CompositeName (  (String)searchHashTable ("ibm-replicascheduledn".toLowerCase(Locale.ENGLISH), in) );
			out.setReplicaScheduleDN( aux ) ;
		}
		catch ( InvalidNameException ine )
    	{
 		     IDSTrace.logError("InvalidNameException ..." + ine);
 		     ine.printStackTrace();
    	}

		// Overrides the on-hold value set from ibm-replicationonhold above; a missing value yields
		// "" and so false.
		if ( ( ( (String) searchHashTable("ibm-replicaagreementonhold", in) )).compareToIgnoreCase("true") == 0)
		out.setReplicationOnHold(true);
		else
		out.setReplicationOnHold(false);

		try
		{	
			// A missing value arrives as "" and fails parsing, so the change ID falls back to 0.
			out.setReplicationLastChangeId( Integer.parseInt(  (String) searchHashTable ("ibm-replicalastchangeid".toLowerCase(Locale.ENGLISH), in)) );
		}
		catch (java.lang.NumberFormatException nfe )
		{
			out.setReplicationLastChangeId(0);
		}

		out.setReplicationLastResult( (String) searchHashTable ("ibm-replicationlastresult".toLowerCase(Locale.ENGLISH), in) );
		out.setReplicationLastResultAdditional((String) searchHashTable("ibm-replicationlastresultadditional".toLowerCase(Locale.ENGLISH), in));

		out.setReplicationChangeLDIF((String) searchHashTable("ibm-replicationchangeldif".toLowerCase(Locale.ENGLISH), in));
		out.setReplicationLastActivationTime((String) searchHashTable("ibm-replicationlastactivationtime".toLowerCase(Locale.ENGLISH), in));

		out.setReplicationLastFinishTime((String) searchHashTable("ibm-replicationlastfinishtime".toLowerCase(Locale.ENGLISH), in) );
		out.setReplicationNextTime( (String) searchHashTable ("ibm-replicationnexttime".toLowerCase(Locale.ENGLISH), in) );
 		out.setReplicationPendingChanges( (Vector) searchHashTable("ibm-replicationpendingchanges".toLowerCase(Locale.ENGLISH), in ));
		
		 

		try
		{
			// An empty or non-numeric value is caught below and stored as 0.
			out.setReplicationPendingChangeCount( Integer.parseInt( (String) searchHashTable ("ibm-replicationpendingchangecount".toLowerCase(Locale.ENGLISH), in) ));
		}
		catch (java.lang.NumberFormatException nnfe)
		{
			out.setReplicationPendingChangeCount(0);
		}

		//Search DN

		out.setSearchDN((String) searchHashTable("searchdn".toLowerCase(Locale.ENGLISH), in) );
		//Replication state
		
		String replicaState = (String) searchHashTable ("ibm-replicationstate".toLowerCase(Locale.ENGLISH), in);

 		// On hold wins over ibm-replicationstate. Any other state text leaves the state unset, and
 		// "binding" and "connecting" both show as CONNECTING. The stored text is the translated
 		// string that actionPerformed compares against.
 		if (boolOnHold == true )
		{
			out.setReplicationState( resLoader.format("SUSPENDED") );	
		}

		else if ( replicaState.compareToIgnoreCase("active") == 0 )
 		{
			out.setReplicationState( resLoader.format("ACTIVE") );
 		} 
		else if ( replicaState.compareToIgnoreCase("ready") == 0 )
 		{
			out.setReplicationState( resLoader.format("READY") );
 		} 
		else if ( replicaState.compareToIgnoreCase("waiting") == 0 )
 		{		
			out.setReplicationState( resLoader.format("WAITING") );
  		}
		else if ( replicaState.compareToIgnoreCase("binding") == 0 )
		{
			out.setReplicationState( resLoader.format("CONNECTING") );
  		}
 		else if ( replicaState.compareToIgnoreCase("connecting") == 0 )
 		{
			out.setReplicationState( resLoader.format("CONNECTING") );
		}
		
	}

 

	// Looks up an attribute in the hashtable built by search(): multi-valued attributes
	// come back as a Vector, the on-hold flag as a Boolean, all others as a String
	public Object  searchHashTable(String in, Hashtable register)
 	{
 		Object  value = null;
 		Vector  values = null;
		
		
		// These four keys get special return types; every other key yields its first value as a
		// String, or "" when it is absent.
		if ( in.compareToIgnoreCase("cn") == 0 ||  (in.compareToIgnoreCase("description") == 0) || (in.compareToIgnoreCase("ibm-replicationpendingchanges") == 0) || (in.compareToIgnoreCase("ibm-replicationonhold") == 0) )
 		{
			if (in.compareToIgnoreCase("ibm-replicationonhold") == 0 )
			{
				// Each agreement starts not on hold; only its own value sets the flag.
				boolOnHold = false;
				if( register.containsKey(in) == false)
				{
					// Absent, empty or null values all read as not on hold.
					return new Boolean(false);	
				}
				
				Vector onHoldValues = (Vector) register.get(in);
  
 				if (onHoldValues.isEmpty())
				{
					return new Boolean(false);	
				}
				else
				{
					value = (String) onHoldValues.elementAt(0);
					
					if (value != null)
					{
						// new Boolean(String) is true only for "true", ignoring case.
						Boolean bmark = new Boolean((String)value);
						boolOnHold = bmark.booleanValue();
						return (bmark);
					}
					else
					{
						return new Boolean(false);
					}	
				}
					
			}
			else
			{
			values = (Vector) register.get(in);
			if ( values != null)
			{
				// va a retornar un vector
				
				return values;
			}
			else
			{
			// retornar vector de cosas vacías
			Vector vec = new Vector();

			// A missing cn or description yields [""] so callers can take element 0; missing
			// pending changes yield an empty Vector.
			if (in.compareToIgnoreCase("ibm-replicationpendingchanges")!=0)
			{
			vec.addElement("");
			}
			return vec;
			}
		   }
		}
		else
		{
			
		if (register.get(in) != null)
		{
			values = (Vector) register.get(in);
			
			value = (String) values.elementAt(0);
			if (value != null)
			{
				return (value);
			}
			else
			{
				
				return ("");  // returns an empty string
			}
		}
		else
		{
			// returns an empty string 
			return ("");
		}

		}
		
	}

	/**
	 * statusChanged
	 * Receives the instruction from the upper level and sends the request to the server
	 * Sends a suspend or a restart or a force replication...
	 *
	 * @param String action - What action was done... Suspended/Resumed/Forced   
	 * 		  String search_dn - The DN, related in this case to the directory server we
	 * 		  					 are working
	 */ 
	public void statusChanged(String action, String search_dn)
	{
		IDSTrace.logDiagnostic("statusChanged Method called...!");

		try{
		// A null action throws inside the outer try and is only logged. Any action other than the
		// three below does nothing.
		if (action.compareToIgnoreCase("suspend") == 0)
		{
			try{
				// request type 0: suspend replication
	 		  			resp = (ControlReplicationResponse) ctx.extendedOperation( 
				  		new ControlReplicationRequest( 
				  		0,0,search_dn ));	
			}catch (Exception e)
			{	
				// The request failed before a response existed, so the method returns without
				// analysing a response.
				IDSTrace.logError(e);
				repAction.giveMessage(resLoader.format("OK"), (resLoader.format("ERROR_SUSPEND_REPLICATION") + ": " + e.getMessage()), utmManageQsBean);	
				return;
			}

			analyzeReplicationResponse(resp);

			// Success is posted only for RC 0; analyzeReplicationResponse has already shown a
			// message for every other code.
			if (resp.getRC() == 0)
			{
				//Comunicate the result message
				statman.putSuccessCompletion(strTaskName, resLoader.format("REP_SUSPENDED"));
			}
		}
		else if (action.compareToIgnoreCase("resume") == 0)
		{
				
		try
		{	
			// request type 1: resume replication
	 		  			resp = (ControlReplicationResponse) ctx.extendedOperation( 
				  		new ControlReplicationRequest( 
				  		1,0,search_dn ));	
				}catch (Exception e)
			{	
				IDSTrace.logError(e);
				repAction.giveMessage(resLoader.format("OK"), (resLoader.format("ERROR_RESUME_REPLICATION") + ": " +  e.getMessage()), utmManageQsBean);
				return;
			}

		analyzeReplicationResponse(resp);

		if (resp.getRC() == 0)
			{
 		      statman.putSuccessCompletion(strTaskName, resLoader.format("REP_RESUMED"));
	
			}
		}

		//FORCE REPLICATION
		else if (action.compareToIgnoreCase("force") == 0)
		{
			try{
				// request type 2: force replication
					resp = (ControlReplicationResponse) ctx.extendedOperation( 
				  		new ControlReplicationRequest( 
				  		2,0,search_dn ));	
				}catch (Exception e)
			{	
				IDSTrace.logError(e);
				repAction.giveMessage(resLoader.format("OK"), (resLoader.format("ERROR_FORCE_REPLICATION")+ ": " +  e.getMessage()), utmManageQsBean);
				return;
			}

			analyzeReplicationResponse(resp);

			if (resp.getRC() == 0)
			{
 		      statman.putSuccessCompletion(strTaskName, resLoader.format("REP_FORCED"));
	
			}
		
		}
		}
		catch(Exception e)
		{
			IDSTrace.logError("Exception :" + e);
		}

		
	}


	public void forceReplication(ReplicationAgreement in)
	{
		IDSTrace.logDiagnostic("forceReplication Method Called...!");
		 
		this.statusChanged("force", in.getSearchDN());
	}


	/**
	 * This method manages the action performed on TaskActionEvent
	 */
	public void actionPerformed(TaskActionEvent e)
	{
	

		// Only the first selected row is acted on, for every button.
		if ( e.getElementName().compareTo("btn_State") == 0)
		{
			iIndex = null;
			iIndex = utmManageQsBean.getSelectedRows("tbl_RepDetail");
			
			if (iIndex != null && iIndex.length > 0) // If something is selected...
			{
 				//Check what is the actual state for the selected...
				//Suspends or resumes the replication.
				String repState = ( (ReplicationAgreement) agreement.elementAt(iIndex[0])).getReplicationState();
				String searchDN = null;

 				// The state holds translated text from populateTheAgreement, so it must be
 				// compared against the same resLoader strings. Rows in any other state get no
 				// request.
 				if ( (repState.compareToIgnoreCase( resLoader.format("ACTIVE")  ) == 0 ) || (repState.compareToIgnoreCase( resLoader.format("WAITING")  ) == 0 ) || (repState.compareToIgnoreCase( resLoader.format("READY")  ) == 0 ) || (repState.compareToIgnoreCase( resLoader.format("CONNECTING")  ) == 0 ) )
				{
					//Suspend the agreement, accessing throug LDAP Server via search_DN of the agreement.
					searchDN = ( (ReplicationAgreement) agreement.elementAt(iIndex[0])).getSearchDN();

 					statusChanged("suspend", searchDN);
				}
				else if (repState.compareToIgnoreCase( resLoader.format("SUSPENDED")  ) == 0)
  				{
					//Restart the agreement replication...
					//Similar to the other one, only in the extended operation, is diferent...
					searchDN = ( (ReplicationAgreement) agreement.elementAt(iIndex[0])).getSearchDN();
 			   		statusChanged("resume",searchDN);
				}
			}	
			else // nothing is selected, warn to the user
			{
				 
				new  TaskMessage(utmManageQsBean, resLoader.format("SELECT_ROW"), 2).invoke();
				 
			}
			
			// Runs even when nothing was selected, reloading the table from the server.
			updateAndRefresh();
 		}

		else if ( e.getElementName().compareTo("btn_ForceRep") == 0)
		{

			IDSTrace.logDiagnostic("Force Replication Button clicked");	
			
			iIndex = null;
			iIndex = utmManageQsBean.getSelectedRows("tbl_RepDetail");
			if (iIndex != null && iIndex.length > 0)
			{
				forceReplication( (ReplicationAgreement) agreement.elementAt(iIndex[0]) );
 			}
			else
			{
				new  TaskMessage(utmManageQsBean, resLoader.format("SELECT_ROW"), 2).invoke();
 			}
			updateAndRefresh();
		}

		else if (e.getElementName().compareTo("btn_QueueDetails") == 0)
		{
			IDSTrace.logDiagnostic("Queue Details Button clicked");
			iIndex = null;
			iIndex = utmManageQsBean.getSelectedRows("tbl_RepDetail");

			if (iIndex != null && iIndex.length > 0)
			{
				try{
				QueueDetailsMainPanel qm = new QueueDetailsMainPanel (ldapCon);
				qm.setUserContext(ucManageQsBean);
				qm.setParentUTM(utmManageQsBean);

				qm.setReplicationAgreement( (ReplicationAgreement)agreement.elementAt(iIndex[0]) );	

				qm.setApplicationParms(myHashtable);
				qm.init();
			
				// Resets the task status once the details panel has been initialised.
				statman.putReady(strTaskName, "");   // put the flag to the upper level
				updateAndRefresh();
				}catch(Exception e2){
					IDSTrace.logError("Exception is :" + e2);
					e2.printStackTrace();
				}	
			}
			else
			{
				new  TaskMessage(utmManageQsBean, resLoader.format("SELECT_ROW"), 2).invoke();
			}
		}
		
		else if ( e.getElementName().compareTo("btn_Refresh") == 0)
		{
			IDSTrace.logDiagnostic("Refresh Button clicked");

			updateAndRefresh();
		
			// Posts progress after the reload has finished.
			statman.putProgress(strTaskName, "");
		} 
	}
 		 

	// Auxiliar Functions
	// Strips the first three RDNs of the agreement DN, leaving the replicated subtree
	public String extractSubTree(String incoming)
	{
		// Drops everything up to and including the third comma. For "cn=a,cn=b,cn=c,o=sample,c=us"
		// it returns "o=sample,c=us". When a comma is missing, indexOf gives -1 and substring(0)
		// keeps the rest unchanged, so "cn=a,o=x" gives "o=x". Escaped commas inside values count
		// as separators too.
		int firstComma=0;
		int secondComma=0;
		int thirdComma=0;

		firstComma = incoming.indexOf(',');
		String rest = incoming.substring(firstComma+1);
		secondComma = rest.indexOf(',');
		rest = rest.substring(secondComma+1);
		thirdComma = rest.indexOf(',');
		return (rest.substring(thirdComma+1));
	}



	public String extractResultCode(String incoming)
	{
		// Empty input or "n/a" in any case means NOT_APPLICABLE. Otherwise the third
		// space-separated token must be an integer followed by another space. For "a b 0 c" it
		// returns OK, and for "a b 32 c" it returns FAILED.
		incoming=incoming.trim();
  
		String res = "";
		int index1=0;
		int index2 = incoming.length();
		if (index2 > 0)
		{
			if (incoming.equalsIgnoreCase("n/a")== false)
			{
				// the result code is the third space-separated token
				index1 = incoming.indexOf(" ", 0);
		  		index2 =  incoming.indexOf(" ", (index1+1));
 		 		res  = (incoming.substring( index2+1, (incoming.indexOf(" ", (index2+1)))));

		 		if ( Integer.parseInt(res) == 0 )
		 		return (resLoader.format("OK"));
		 		else
		 		return (resLoader.format("FAILED"));
			}
				else
				{
					return (resLoader.format("NOT_APPLICABLE"));
				}
		}
		else
		{
			return (resLoader.format("NOT_APPLICABLE"));
		}
	}

	
	// makes a Calendar from a yyyyMMddHHmmss string
	public Calendar makeCalendar(String incoming)
	{
		String day;
		String month;
		String year;

		String hour;
		String mins;
		String secs;
 		
		// Expects at least 14 digits in yyyyMMddHHmmss order.
		year = incoming.substring(0,4);
		month = incoming.substring(4,6);
		day = incoming.substring(6,8);
		hour = incoming.substring(8,10);
		mins = incoming.substring(10,12);
		secs = incoming.substring(12,14);
		
		Calendar out = Calendar.getInstance(ucManageQsBean.getLocale());
		
		// Calendar months are zero-based, so a month of "03" is stored as 2. The time is taken in
		// the default time zone.
		out.set( Integer.parseInt(year),Integer.parseInt(month)- 1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(mins), Integer.parseInt (secs));
		
		
		return (out);
	}

	
	/**
	 * Enable and/or disable the proper buttons based on what is given
	 */
	public void enableDisableButtons()
	{
		// if there is nothing, disable all of the buttons to avoid error scenarios.
		if (iAgreementCount == 0)
		{
			//Buttons related to queue details are disabled.
			utmManageQsBean.setEnabled("btn_State", false);
			utmManageQsBean.setEnabled("btn_ForceRep", false);
			utmManageQsBean.setEnabled("btn_QueueDetails", false);

		}
		else
		{
			utmManageQsBean.setEnabled("btn_State", true);
			utmManageQsBean.setEnabled("btn_ForceRep", true);
			utmManageQsBean.setEnabled("btn_QueueDetails", true);

		}
	}

	/**
	 * Update the table directly from the server and refresh the UI
	 */
	public void updateAndRefresh()
	{
		// Search from the server...
		if (ctx != null)
		{
			search();	
		}
 
		// sets the buttons to be enabled/disabled
		enableDisableButtons();
		// Restores the rows selected before the reload; the indices refer to the new result order.
		setReplicaDetailSelection(iIndex);
		utmManageQsBean.refreshElement("tbl_RepDetail");
		utmManageQsBean.refreshAllElements();
	}
	
	private void analyzeReplicationResponse(ControlReplicationResponse localResp)
	{
		String[] args1 = null;

		if (localResp.getRC() == 0)
		{
			return;
		}
		else
		{
			// RC 50 is the LDAP insufficientAccessRights result code.
			if (localResp.getRC() == 50)
			{
				repAction.giveMessage(resLoader.format("OK"), resLoader.format("LDAP_INSUFFICIENT_ACCESS"), utmManageQsBean);
				return;
			}
			else
			{

			// The code is formatted for the user's locale, so 1234 shows as "1,234" in an English
			// locale.
			NumberFormat auxFormat = NumberFormat.getInstance(utmManageQsBean.getLocale());	
			String rc = auxFormat.format(localResp.getRC());

			args1= new String[1];
			args1[0] = rc;

				// A server error message takes precedence over the consumer name; without either,
				// only the code is shown.
				if (localResp.getErrorMessage() != null && localResp.getErrorMessage().equalsIgnoreCase("") == false)
				{
					String [] args2 = {localResp.getErrorMessage()};
 					repAction.giveMessage(resLoader.format("OK"), resLoader.format("LDAP_OTHERS_ONLYCODE", args1) + " " + resLoader.format("LDAP_OTHERS_ERROR", args2), utmManageQsBean);
					return;
				}
 				else
				{
					// Manage consumer case
					if (localResp.getConsumer() != null && localResp.getConsumer().equalsIgnoreCase("") == false)
					{
						String[] args2 = {localResp.getConsumer()};
						repAction.giveMessage(resLoader.format("OK"), resLoader.format("LDAP_ERROR_OCCURRED_WITH_CONSUMER", args2) + " " + resLoader.format("LDAP_OTHERS_ONLYCODE", args1), utmManageQsBean);
						return;
					}
					else
					{
					repAction.giveMessage(resLoader.format("OK"), resLoader.format("LDAP_OTHERS_ONLYCODE", args1), utmManageQsBean);
					return;
					}	
				}	
 			}
		}
	}
	
 
}
