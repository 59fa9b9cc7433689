/*
 * Drives a replication-topology admin panel. It lists every replication-context subtree found
 * under the server's suffixes in a table, and draws the servers of a selected subtree as a tree:
 * groups, masters, gateways, forwarders and replicas. initBean connects to the directory and calls
 * refreshList, which rebuilds three shared caches: vecSubtree (DNs), hashRIObjects (per-row
 * summary) and hashRCObjects (group/subentry/agreement object graph). actionPerformed dispatches
 * button events, opens dialogs or writes through repAction, then rebuilds the caches and redraws
 * with clearTree and populateTree. populateTree records strCurrentSubtree, which the tree buttons
 * read later. The user context, task manager and application parameters must be set before
 * initBean.
 */
package com.ibm.ldap.admin.replication.topology;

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
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.admin.replication.common.ReplicationInfo;
import com.ibm.ldap.admin.replication.common.SubtreeQuiesceRequest;
import com.ibm.ldap.admin.replication.common.SubtreeQuiesceResponse;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.NodeDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
 * Acts as the data bean for the subtree table "tblSubtrees" and as the listener for every button
 * on the panel. All directory reads and writes go through the one LdapContext opened in initBean.
 */
public class TopologyBean implements DataBean, TaskActionListener
{
  private UserContext b_uc;
  private UserTaskManager b_utm;
  /**
   * Directory connection opened in initBean. It stays null if the connection fails. destroyContext
   * closes it when the panel is verified.
   */
  private LdapContext dirctx;
  /**
   * Helper built on dirctx. It runs the searches, adds and deletes, and shows the message and
   * confirmation dialogs used throughout this class.
   */
  private ReplicationAction repAction;
  private Locale locale;
  /**
   * Message bundles: topology-specific labels, shared status messages, and the console text used
   * for the configuration-mode error. Created in initBean with the user's locale.
   */
  private UtResourceLoader resLoaderSpecific;
  private UtResourceLoader resLoaderCommon;
  private UtResourceLoader resLoaderSafeMode;
  private IDSStatusManager statman;
  private IDSUserManagement userMgmt;
  private IDSServerInfo serverInfo;
  private IDSLDAPConnect ldapCon;
  private IDSUser idsUser;
  private String strTaskName;
  /**
   * Application parameters from the framework. "task-name" is read from it, and it is passed on to
   * every child dialog.
   */
  private Hashtable myHashtable;
  /**
   * DNs of all replication contexts found by the last refreshList, in search order.
   * formRepInfoObjects, populateSubtreeTable and formRCObject all iterate it by index.
   */
  private Vector vecSubtree = new Vector();
  /**
   * Table rows, one ItemDescriptor[3] per entry of vecSubtree and in the same order. The framework
   * reads it through gettblSubtreesRowCount and gettblSubtreesRowAt.
   */
  private Vector vecIDSSubtree = new Vector();
  /**
   * Maps a subtree DN to its ReplicationInfo (role, status, deletable flag). populateSubtreeTable
   * reads it, so it must be filled first.
   */
  private Hashtable hashRIObjects = new Hashtable();
  /**
   * Maps a subtree DN to its ReplicationContext object graph. populateTree, checkNoOfMasters,
   * checkNoOfGateways, getSingleMasterAgreements and the move dialogs all read it.
   */
  private Hashtable hashRCObjects = new Hashtable();
  /**
   * Subtree whose topology is currently drawn. It is empty until the first populateTree call. The
   * tree buttons use it as the base for searches and new entries.
   */
  private String strCurrentSubtree ="";
  /**
   * Set by the show-topology action from the subtree's role: true for master, gateway or implicit
   * master, false otherwise. It is passed as the read-only flag to the agreement and gateway edit
   * dialogs.
   */
  private boolean bStatusOfSubtree;
  private NameParser nParser;
  /**
   * FQSN of the supplier subentry, set before a replica is added or an agreement is moved. It is
   * set to "" when the moved agreement hangs under a forwarder.
   */
  private String parent;
  /**
   * Gates all System.out debug output in this class. It starts false.
   */
  private boolean bPrintOnConsole = false;
  /**
   * Extra gate on some tree-building debug output. The output prints only when this equals 2 and
   * console printing is on.
   */
  private int LEVEL = 2;
  /**
   * Counts filled as side effects of checkNoOfMasters and checkNoOfGateways. Each count is reset
   * to 0 on every call, so read it only right after the matching call.
   */
  private int iNoOfMasters = 0;
  private int iNoOfGateways = 0;

  /**
   * Classpath image paths for the tree node icons, one per node kind.
   */
  private String MasterGIF = "com/ibm/ldap/admin/replication/topology/master_server_16.gif";
  private String GatewayGIF = "com/ibm/ldap/admin/replication/topology/gateway_server_16.gif";
  private String ReplicaGIF = "com/ibm/ldap/admin/replication/topology/replica_16.gif";
  private String ForwarderGIF = "com/ibm/ldap/admin/replication/topology/forwarder_server_16.gif";
  private String TreeTopGIF = "com/ibm/ldap/admin/replication/topology/tree_topo_16.gif";

    
  /**
   * Backing fields for the framework's table accessors. Row data itself is served from
   * vecIDSSubtree.
   */
  private ItemDescriptor[]m_idtblSubtrees;  
  private ColumnDescriptor[]m_cdtblSubtreesStructure;  
  private int[]m_itblSubtreesSelection;

  /**
   * Closes the directory connection if one was opened. Any failure is printed rather than
   * rethrown, so closing never stops the caller.
   */
  public void destroyContext()
  {
    try
    {
      if( dirctx != null )
      {
        dirctx.close();
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  public void setUserContext( UserContext uc )
  {
    b_uc = uc;
  }
  public UserContext getUserContext( )
  {
    return b_uc;
  }
  public void setUserTaskManager( UserTaskManager utm )
  {
    b_utm = utm;
  }
  public UserTaskManager getUserTaskManager()
  {
    return b_utm;
  }
  /**
   * Stores the parameter table. It must be set before initBean, which reads "task-name" from it.
   */
  public void setApplicationParms(Hashtable appParms)
  {
    myHashtable = appParms;
  }
  
  public ColumnDescriptor[] gettblSubtreesRowStructure(){ return m_cdtblSubtreesStructure;}  
  
  public int gettblSubtreesRowStatus(){ return 3;}
  /**
   * Besides returning the row count, it enables the five subtree buttons when at least one row
   * exists and disables them otherwise. Every table refresh by the framework therefore resyncs
   * those buttons with the data.
   */
  public int gettblSubtreesRowCount(){
    
    if (vecIDSSubtree.size() > 0)
    {
        b_utm.setEnabled("btnEditSubtree", true);
        b_utm.setEnabled("btnShowTopology",true);
        b_utm.setEnabled("btnQuiesce",true);
        b_utm.setEnabled("btnACL",true);
        b_utm.setEnabled("btnDeleteSubtree",true);
    }
    else
    {
        b_utm.setEnabled("btnEditSubtree", false);
        b_utm.setEnabled("btnShowTopology",false);
        b_utm.setEnabled("btnQuiesce",false);
        b_utm.setEnabled("btnACL",false);
        b_utm.setEnabled("btnDeleteSubtree",false);
    }

    return vecIDSSubtree.size();
  }
  
  /**
   * Returns the cached row for the index. The index must be below the current size of
   * vecIDSSubtree.
   */
  public ItemDescriptor[] gettblSubtreesRowAt(int index) { 
      
       return (ItemDescriptor[])vecIDSSubtree.elementAt(index);
  }
 
  public void settblSubtreesRowAt(int index, ItemDescriptor[] rowData) throws IllegalUserDataException {  m_idtblSubtrees = rowData;}  
  
  public int[] gettblSubtreesSelection() { return m_itblSubtreesSelection;}
  
  public void settblSubtreesSelection(int[] selIndices) throws IllegalUserDataException { m_itblSubtreesSelection = selIndices; }
  
  public Capabilities getCapabilities()
  {
    return null;
  }
  
  /**
   * Verifying the panel ends the session's use of the directory by closing dirctx.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
    destroyContext();
  }

  public void save()
  {
  }

  public void load()
  {
  }
  
  /**
   * Prepares the panel in order: disable the tree buttons, load the message bundles, get the
   * status manager, user and server info from the user object, and connect. It then picks the
   * edit-button layout from gateway support, reports ready, rejects configuration-only mode,
   * creates the name parser and loads the table. Each failure is posted to the status manager
   * under the task name and then thrown as ReplicationException.
   */
  public void initBean() throws ReplicationException
  {
    // Tree-level buttons stay off until a topology is shown through btnShowTopology.
    b_utm.setEnabled("btnAddReplica",false);
    b_utm.setEnabled("btnEdit",false);
    b_utm.setEnabled("btnEditSrv",false);
    b_utm.setEnabled("btnMove",false);
    b_utm.setEnabled("btnDelete",false);

    locale = b_uc.getLocale();
    resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale); 
    resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.topology.topology",locale);
    resLoaderSafeMode = new UtResourceLoader("com.ibm.ldap.console_nls.IDSConsoleProp",locale);
    
    m_idtblSubtrees = new ItemDescriptor[0]; 
    m_cdtblSubtreesStructure= new ColumnDescriptor[0];
 
    m_itblSubtreesSelection = new int[0];

        
    // Session services are looked up by key from the user object; the server info is chosen by the
    // logged-in user's host name.
    userMgmt = (IDSUserManagement)b_uc.getUserObject();

    statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
    idsUser = (IDSUser)userMgmt.getObject("IDSUser");
    serverInfo = (  (IDSServersInfo)  userMgmt.getObject("IDSServersInfo") ).getServer(idsUser.getLDAPHostName() );
    ldapCon = new IDSLDAPConnect(idsUser, serverInfo);
    
    strTaskName  = (String)myHashtable.get("task-name");
    
    // A connection failure is only logged here. dirctx then stays null, and the null check below
    // reports the connect error.
    try
    {
      dirctx = ldapCon.getDirCtx();
    }
    catch(Exception e)
    {
      IDSTrace.logError("NamingException :"+e);
    }
    
    // Without gateway support the server-edit button stays off and the agreement-edit button gets
    // its own caption. With support, the "EditSrv2" group is removed from the panel.
    if(isGatewaySupported( dirctx ) == false )
    {
        b_utm.setEnabled("btnEditSrv",false);
        b_utm.setCaptionText("btnEdit", resLoaderSpecific.format("TITLE_EDIT_AGREEMENT"));
    }
    
    else
    {
        b_utm.removeGroup("EditSrv2");  
    }
    
    if(dirctx != null )
    {
      statman.putReady(strTaskName,"");
   
      repAction = new ReplicationAction(dirctx);
      
      // A safe-mode value of 1 means the server runs in configuration-only mode. The task is then
      // marked failed and initialization stops before any replication search.
      if(ldapCon.isSafeMode() == 1)
      {
        statman.putErrorCompletion(strTaskName, resLoaderSafeMode.format("STATUS_MSG_REPL_CFG_MODE"));
        throw new ReplicationException();
      }
      
      try
      {
        nParser = dirctx.getNameParser("");
      }
      catch(Exception e)
      {
        statman.putErrorCompletion(strTaskName, e.getMessage());
        throw new ReplicationException(e.getMessage());
      }
      // A search failure in refreshList surfaces here as ReplicationException. Its underlying
      // exception's message is rethrown after the generic search error has been posted.
      try
      {
        refreshList();
      }
      catch(ReplicationException e)
      {
        statman.putErrorCompletion(strTaskName,resLoaderCommon.format("UNABLE_SEARCH_DIT"));
        throw new ReplicationException(e.getActualException().getMessage());
      }
    }   
    else
    {
      statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
      throw new ReplicationException();
    }
  }

  /**
   * Rebuilds all cached data from the directory. It fetches the suffixes, drops the registry
   * naming contexts and fixed system suffixes, and collects every replication context under each
   * remaining suffix. It then builds the row summaries, the table rows and one object graph per
   * subtree. Callers refresh the table or redraw the tree afterwards, because this method only
   * changes the caches.
   */
  private void refreshList()
  {
      // hashRIObjects is cleared later in formRepInfoObjects, and vecIDSSubtree in
      // populateSubtreeTable or at the end of this method.
      vecSubtree.clear();
      hashRCObjects.clear();
    
    //suffixes of the server
    
    Vector vecSuffixes = repAction.getSuffixes();
    
    if (vecSuffixes.isEmpty())
    {
      IDSTrace.logInformation("No suffixes are available in the server.");
      return;
    }
    
    //IBMOSRegistryContext. 
    
    Vector vecIBMOSRegistryContext = repAction.getIBMOSRegistryContext();

    // Registry naming contexts reported by the server are removed from the suffix list so they are
    // never searched for replication contexts.
    if (!vecIBMOSRegistryContext.isEmpty())
    {
      String strName;
      
      for (int i=0;i<vecIBMOSRegistryContext.size();i++)
      {
        strName = (String)vecIBMOSRegistryContext.elementAt(i);
        
        if (vecSuffixes.contains(strName))
        {
          vecSuffixes.remove(strName);
          if (bPrintOnConsole) System.out.println("the OS/400 naming context "+strName+" is removed from the search.");
        }
      }
    }
     
     Enumeration e = vecSuffixes.elements();

     String strFQDN;
    
     //getsubtree for all suffixes
     
     while (e.hasMoreElements())
     {
       strFQDN = (String)e.nextElement();

       if (!strFQDN.equalsIgnoreCase("CN=SCHEMA"))
       {
		 if (!strFQDN.equalsIgnoreCase("CN=LOCALHOST"))
		 {
         	if (!strFQDN.equalsIgnoreCase("CN=CONFIGURATION"))
         	{
           		if (!strFQDN.equalsIgnoreCase("CN=PWDPOLICY"))
           		{
					if (!strFQDN.equalsIgnoreCase("CN=CHANGELOG"))
					{
             		 	getSubtree(strFQDN);
					}
           		}
         	}
		 }
       }
     }
     
     // formRepInfoObjects must run before populateSubtreeTable, because each table row reads its
     // ReplicationInfo from hashRIObjects. formRCObject then fills hashRCObjects for every
     // subtree.
     if (!vecSubtree.isEmpty())
     {
       formRepInfoObjects();
       populateSubtreeTable();

        for (int i=0; i<vecSubtree.size(); i++)
         {
           strFQDN = (String)vecSubtree.elementAt(i);
           formRCObject(strFQDN);
         }
     }
     
     // With no replication contexts found, the table is emptied so gettblSubtreesRowCount returns
     // 0 and disables the subtree buttons.
     if (vecSubtree.isEmpty())
     {
       vecIDSSubtree.clear();
     }
  }

  /**
   * Builds one ReplicationInfo per subtree DN, keyed by that DN. Each takes three directory
   * lookups: role, quiesce state and whether the default group can be removed.
   */
  private void formRepInfoObjects()
  {
    hashRIObjects.clear();

    String strFQDN;

    for (int i=0; i<vecSubtree.size(); i++)
    {
       strFQDN = (String)vecSubtree.elementAt(i);

       ReplicationInfo objRI = new ReplicationInfo();

       objRI.setSubtree(strFQDN);
       objRI.setRole(getSubtreeRole(strFQDN));
       objRI.setStatus(getSubtreeStatus(strFQDN));
       objRI.setSubtreeDelete(getSubtreeDeleteStatus(strFQDN));
        
       hashRIObjects.put (strFQDN, objRI);
    }
  }

  /**
   * Derives the role label. Without a default replica group the subtree is "IMPLICITMASTER". With
   * one, repAction.getRole decides between supplier and "REPLICA", and a supplier is "GATEWAY"
   * when repAction.isServerGateway says so, else "MASTER". For example, a subtree that has a
   * default group and getRole true but no gateway flag yields "MASTER".
   */
  private String getSubtreeRole(String strFQDN)
  {
      String strRole = "";
      
      if (repAction.checkDefaultGroup(strFQDN))
      {
        if (repAction.getRole(strFQDN))
          {
            if (repAction.isServerGateway(strFQDN)==true)
            {
                strRole = "GATEWAY";
            }
            else
            {
                strRole = "MASTER";
            }
          }
        else
          {
            strRole = "REPLICA";
          }
      }
      else
      {
        strRole = "IMPLICITMASTER"; 
      }

      return strRole;
  }

  /**
   * Returns "QUIESCED" when repAction reports the subtree quiesced, otherwise "NORMAL".
   * populateSubtreeTable and the quiesce button compare against these exact words.
   */
  private String getSubtreeStatus(String strFQDN)
  {
    String strStatus = "";
    
    if (repAction.checkQuiesced(strFQDN))
          strStatus = "QUIESCED";
        else
          strStatus = "NORMAL";
        
        return strStatus;
  }
   
  /**
   * Decides whether the subtree row may be deleted. A subtree without a default group is
   * deletable. With a group, it is deletable only when a one-level search under
   * "ibm-replicaGroup=default,<subtree>" returns nothing, meaning the group holds no subentries or
   * other children.
   */
  private boolean getSubtreeDeleteStatus(String strFQDN)
  {
      Vector vecTemp = new Vector();
      
      boolean bDelete;
        
      if (repAction.checkDefaultGroup(strFQDN))
      {
         String strDefaultGroupDN = "ibm-replicaGroup=default,"+strFQDN;

         String strFilter = "(objectclass=*)";
        
         vecTemp = repAction.customSearch(strDefaultGroupDN,strFilter,"one",false);
        
        if (vecTemp.isEmpty())
        {
            bDelete = true;
        }
        else
        {
            bDelete = false;
        }
      }
      else
      {
          bDelete = true;
      }
      return bDelete;
  }

  /**
   * Rebuilds the table rows from vecSubtree in the same order. Column 0 shows the DN and carries
   * the ReplicationInfo as user object, which every table action reads back. Column 1 shows the
   * localized role, with "IMPLICITMASTER" displayed as the master label. Column 2 shows the
   * localized status. A role or status outside the known words leaves that cell without a title.
   */
  private void populateSubtreeTable()
  {
    vecIDSSubtree.clear();
    
    String strFQDN;
    String strLabel;

    for (int i=0; i<vecSubtree.size(); i++)
    {
       strFQDN = (String)vecSubtree.elementAt(i);
       
       ReplicationInfo objRI = (ReplicationInfo)hashRIObjects.get(strFQDN);

       ItemDescriptor[] itemDesc = new ItemDescriptor[3];
       
       itemDesc[0] = new ItemDescriptor();
       itemDesc[0].setTitle( objRI.getSubtree());
       itemDesc[0].setUserObject(objRI);
       
       itemDesc[1] = new ItemDescriptor();
       
       if (objRI.getRole().equalsIgnoreCase("MASTER"))
       {
           strLabel = resLoaderSpecific.format("MASTER");
           itemDesc[1].setTitle(strLabel);
       }
       else if (objRI.getRole().equalsIgnoreCase("REPLICA"))
       {
           strLabel = resLoaderSpecific.format("REPLICA");
           itemDesc[1].setTitle(strLabel);
       }
       else if (objRI.getRole().equalsIgnoreCase("IMPLICITMASTER"))
       {
           strLabel = resLoaderSpecific.format("MASTER");
           itemDesc[1].setTitle(strLabel);
       }
       else if (objRI.getRole().equalsIgnoreCase("GATEWAY"))
       {
           strLabel = resLoaderSpecific.format("GATEWAY");
           itemDesc[1].setTitle(strLabel);
       }
      
       itemDesc[2] = new ItemDescriptor();
       
       if (objRI.getStatus().equalsIgnoreCase("QUIESCED"))
       {
           strLabel = resLoaderSpecific.format("QUIESCED");
           itemDesc[2].setTitle(strLabel);
       }
        else if (objRI.getStatus().equalsIgnoreCase("NORMAL"))
       {
           strLabel = resLoaderSpecific.format("NORMAL");
           itemDesc[2].setTitle(strLabel);
       }
        
       vecIDSSubtree.addElement(itemDesc);
    }
  }

  /**
   * Handles every panel button. The element name is matched case-insensitively against a series of
   * independent if blocks. Table actions use only the first selected table row, and tree actions
   * use only the first selected tree node; an empty selection returns at once. Actions that change
   * the directory end by calling refreshList and redrawing, so the table and tree match the server
   * again.
   */
  public void actionPerformed(TaskActionEvent taskActionEvent)
  {
	// The create dialog runs to completion in init before the list is reloaded and the table
	// refreshed.
	if(taskActionEvent.getElementName().equalsIgnoreCase("btnCreateSubtree"))
	{
	    CreateSubtreePanel csp = new CreateSubtreePanel(ldapCon);
        csp.setUserContext(b_uc);
    	csp.setParentUTM(b_utm);
    	csp.setApplicationParms(myHashtable);
    	csp.init();
        refreshList();
        b_utm.refreshElement("tblSubtrees");
    }
    
    // After the subtree is edited, the drawn tree may no longer match its data. The tree is
    // therefore removed, strCurrentSubtree is reset, and every tree button is turned off until a
    // topology is shown again.
    if (taskActionEvent.getElementName().equalsIgnoreCase("btnEditSubtree"))
    {
        int[] idx = b_utm.getSelectedRows( "tblSubtrees" );
    
    	if( idx.length == 0 )
    	    return;
 
       ItemDescriptor itemDesc[] = b_utm.getRow( "tblSubtrees", idx[0] );
       String strSubtree = itemDesc[ 0 ].getTitle();
       String strRole = ((ReplicationInfo)itemDesc[0].getUserObject()).getRole();
      
       EditSubtreePanel esp = new EditSubtreePanel(ldapCon,strSubtree,strRole);
        esp.setUserContext(b_uc);
    	esp.setParentUTM(b_utm);
    	esp.setApplicationParms(myHashtable);
    	esp.init();

        refreshList();
        b_utm.refreshElement("tblSubtrees");

        clearTree();
        strCurrentSubtree = "";
        b_utm.setEnabled("btnAddReplica",false);
        b_utm.setEnabled("btnEdit",false);
    	
        // With gateway support the server-edit button is only disabled; without it the button is
        // hidden.
        if (isGatewaySupported(dirctx)==true)
        {
            b_utm.setEnabled("btnEditSrv",false);
        }
        else
        {
            b_utm.setShown("btnEditSrv",false);
        }
 
        b_utm.setEnabled("btnMove",false);
        b_utm.setEnabled("btnDelete",false);
        b_utm.setValue("lblTOPOLOGY", resLoaderSpecific.format("ReplicationTopology.lblTOPOLOGY.VALUE"));
   }

   // Deletes replication from the selected subtree. Deletion is refused when the row's
   // ReplicationInfo says the default group still has children; otherwise the user must confirm.
   // The default group is removed first, when present, and then the replication auxiliary class on
   // the subtree entry. Any ReplicationException stops the action with a message before the list
   // is refreshed.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnDeleteSubtree"))
   {
       int[] idx = b_utm.getSelectedRows( "tblSubtrees" );
     
        if( idx.length == 0 )
            return;
    
     ItemDescriptor itemDesc[] = b_utm.getRow( "tblSubtrees", idx[0] );
     String strSubtree = itemDesc[ 0 ].getTitle();
     String strToken[] = {strSubtree};
     boolean mySubtreeDelete = ((ReplicationInfo)itemDesc[0].getUserObject()).getSubtreeDelete();

     if (mySubtreeDelete==false)
     {
         repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("GROUP_NOT_EMPTY"),b_utm);
         return;
     }
     
     if (mySubtreeDelete)
     {
         boolean b = repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("SUBTREE_DELETE_CONFIRMATION",strToken),b_utm);
    
         if (b==false)
         {
             return;
         }

         try
         {
     	     if (repAction.checkDefaultGroup(itemDesc[0].getTitle()))
             {
                 String strGroupFQGN = "ibm-replicaGroup=default,"+itemDesc[0].getTitle();
                 repAction.deleteGroup(strGroupFQGN);
             }
             
        
             repAction.removeAuxClass(itemDesc[0].getTitle());
          }
          catch(ReplicationException e)
             {
             repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("UNABLE_DELETE_SUBTREE")+" : "+e.getActualException().toString(),b_utm);
             return;
          }

         refreshList();
         b_utm.refreshElement("tblSubtrees");

         clearTree();
         strCurrentSubtree = "";
         b_utm.setEnabled("btnAddReplica",false);
         b_utm.setEnabled("btnEdit",false);
         if (isGatewaySupported(dirctx)==true)
         {
                b_utm.setEnabled("btnEditSrv",false);
         }

         b_utm.setEnabled("btnMove",false);
         b_utm.setEnabled("btnDelete",false);
         b_utm.setValue("lblTOPOLOGY", resLoaderSpecific.format("ReplicationTopology.lblTOPOLOGY.VALUE"));
    }
   }

   // Draws the topology of the selected table row and sets the tree buttons from its role. Masters
   // and gateways get add, move and delete. Implicit masters get only add, because their tree
   // holds a single placeholder server. Other roles get none of these and a read-only flag of
   // false.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnShowTopology"))
   {
       int[] idx = b_utm.getSelectedRows( "tblSubtrees" );

       if( idx.length == 0 )
           return;

          b_utm.setEnabled("btnEdit",true);
       
       ItemDescriptor itemDesc[] = b_utm.getRow( "tblSubtrees", idx[0] );
       String strSubtree = itemDesc[ 0 ].getTitle();
       ReplicationInfo objRI =  (ReplicationInfo)itemDesc[0].getUserObject();

       if (objRI.getRole().equalsIgnoreCase("MASTER") || objRI.getRole().equalsIgnoreCase("GATEWAY"))
       {
           bStatusOfSubtree = true;
        
           b_utm.setEnabled("btnAddReplica",true);
           b_utm.setEnabled("btnMove",true);
           b_utm.setEnabled("btnDelete",true);
           if (isGatewaySupported(dirctx) == true)
           {
            b_utm.setEnabled("btnEditSrv",true);
           }

       }
       else if (objRI.getRole().equalsIgnoreCase("IMPLICITMASTER"))
       {
           bStatusOfSubtree = true;
        
           b_utm.setEnabled("btnAddReplica",true);
           b_utm.setEnabled("btnMove",false);
           b_utm.setEnabled("btnDelete",false);
           if (isGatewaySupported(dirctx) == true)
           {
            b_utm.setEnabled("btnEditSrv",true);
           }
       }
       else
       {
           bStatusOfSubtree = false;   
           b_utm.setEnabled("btnAddReplica",false);
           b_utm.setEnabled("btnMove",false);
           b_utm.setEnabled("btnDelete",false);
           b_utm.setEnabled("btnEditSrv",false);
      }

       // If a tree is already drawn, it is removed and the caches are rebuilt before drawing.
       // Drawing marks subentries as done, and refreshList creates a fresh object graph whose
       // subentries are not yet marked. On the first show, strCurrentSubtree is still empty and
       // the caches from initBean are used directly.
       if (!strCurrentSubtree.equalsIgnoreCase(""))
       {
        clearTree();
        refreshList();
        populateTree(strSubtree);
       }
       else
       {
        populateTree(strSubtree);
        
       }
       
       // The topology label gets the selected DN appended, for example "<label> : o=sample".
       String strChk = resLoaderSpecific.format("ReplicationTopology.lblTOPOLOGY.VALUE");
       String strChk2 = strChk + " : " +strSubtree; 
       
       b_utm.setValue("lblTOPOLOGY", strChk2);
   }

   // Adds a replica under the selected tree node. The node's user object decides the path: a
   // subentry (master) gets a new agreement, an existing agreement turns its consumer into a
   // forwarder, and the implicit-master placeholder first gets a default group and subentry. Any
   // other node is refused with a message.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnAddReplica"))
   {
       AbstractDescriptor[] currentND = b_utm.getSelectedElements("treTopology" ); 
       
       if( currentND.length == 0 )
       {
         repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("PLEASE_SELECT_NODE"),b_utm);
         return;
       }
  
       Object obj = currentND[0].getUserObject();

       if (obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicaSubentry"))
       {
          ReplicaSubentry objSubentry = (ReplicaSubentry)obj; 
       
          // A subentry without a server ID cannot supply a replica, so the user is told which node
          // lacks it.
          if (objSubentry.getReplicaServerId().equalsIgnoreCase(""))
          {
            String strDisplay =  objSubentry.getTreeDisplay();
            String strToken[] = {strDisplay};
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("NO_VALID_ID",strToken),b_utm);
            return;
          }

          parent = objSubentry.getFQSN();
          ReplicationAgreement objAgreement = new ReplicationAgreement();
           
          // Both calls must run first, because they set iNoOfMasters and iNoOfGateways. The
          // multi-master dialog is used only when more than one master exists and not every master
          // is a gateway. For example, 3 masters with 1 gateway use the multi-master dialog, while
          // 2 masters that are both gateways use the single-supplier dialog.
          Vector vecMastersFQSN = checkNoOfMasters();
	      Vector vecGatewaysFQSN = checkNoOfGateways();

           if (vecMastersFQSN != null && iNoOfMasters>1 && iNoOfMasters!=iNoOfGateways)
              {
               if (bPrintOnConsole)
               {
                System.out.println("More than one master available");
                System.out.println("Masters FQDNs are : "+vecMastersFQSN);
               }
               
               launchReplicaDetailsForMultiMaster(objAgreement,parent,vecMastersFQSN,vecGatewaysFQSN);
           }
           else
           {
            if (bPrintOnConsole) {
				System.out.println("Only one master is available");
			}
            launchReplicaDetails(objAgreement,parent);
           }
        
           // The dialog reports acceptance through the agreement object passed in. Only then is a
           // replica node added under the supplier. Its name is "<supplier node name>:<agreement
           // name without its first three characters>", so "cn=host2" shows as "host2".
           if (objAgreement.getOKClicked())
           {
            objAgreement.setParentND(objSubentry.getCurrentND());

           String strReplicaName =  objAgreement.getAgreementName();
           strReplicaName = strReplicaName.substring(3);
           NodeDescriptor agNode = new NodeDescriptor(((AbstractDescriptor)objSubentry.getCurrentND()).getName()+":"+strReplicaName,strReplicaName);
           
           objAgreement.setCurrentND(agNode);
           objAgreement.setTreeDisplay(strReplicaName);
           
           agNode.setUserObject(objAgreement);
           agNode.setImageSrc(ReplicaGIF);
           b_utm.addNode("treTopology",((AbstractDescriptor)objSubentry.getCurrentND()).getName(),null,agNode);
           b_utm.setHintText(((AbstractDescriptor)objSubentry.getCurrentND()).getName()+":"+strReplicaName,resLoaderSpecific.format("REPLICA_SERVER"));

               // The tree is rebuilt from the still-selected table row so the new agreement
               // appears in its final place. If no row is selected, the method returns after the
               // node has been added.
               int[] idx = b_utm.getSelectedRows( "tblSubtrees" );

               if( idx.length == 0 )
                   return;

               b_utm.setEnabled("btnEdit",true);
          
               ItemDescriptor itemDesc1[] = b_utm.getRow( "tblSubtrees", idx[0] );
               String strSubtree = itemDesc1[ 0 ].getTitle();
          
               clearTree();
               refreshList();
               populateTree(strSubtree);

               String strToken1[] = {objAgreement.getTreeDisplay()};
               repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("FULLY_INITIALIZE_REPLICA_MESSAGE",strToken1),b_utm);
          }
       }
       else if (obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicationAgreement"))
       {
        ReplicationAgreement objReplicationAgreement = (ReplicationAgreement)obj;

           // A consumer ID that is empty or "UNKNOWN" cannot be matched to a subentry, so the
           // agreement node cannot act as a supplier.
           if (objReplicationAgreement.getReplicaConsumerId().equalsIgnoreCase("") || objReplicationAgreement.getReplicaConsumerId().equalsIgnoreCase("UNKNOWN"))
           {
             String strDisplay =  objReplicationAgreement.getTreeDisplay();
             String strToken[] = {strDisplay};
             repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("NO_VALID_ID",strToken),b_utm);
             return;
           }     
        
           String strID = objReplicationAgreement.getReplicaConsumerId();
        
           Vector vecSubentryFQSN = new Vector();
     
           try
           {
            // Looks one level under the default group for a subentry whose server ID equals the
            // consumer's ID. A match means the consumer already acts as a supplier, and its
            // subentry is reused.
            vecSubentryFQSN = repAction.customSearch("ibm-replicaGroup=default,"+strCurrentSubtree,"(&(objectclass=ibm-replicaSubentry)(ibm-replicaServerId="+strID+"))","one",true);
           }
           catch (ReplicationException e)
           {
            throw new IllegalUserDataException (resLoaderCommon.format("UNABLE_SEARCH_DIT")+e.getActualException().getMessage());
           }
   
           // No subentry exists yet, so one is created for the consumer as a non-master, named
           // after the agreement. This lets the consumer forward changes to the new replica. Its
           // full DN is rebuilt below by appending the group and subtree.
           if (vecSubentryFQSN.isEmpty())
           {
               ReplicaSubentry objSubentry = new ReplicaSubentry();
               objSubentry.setSubentryName(objReplicationAgreement.getAgreementName());
               objSubentry.setReplicaServerId(strID);
               objSubentry.setbMaster(false);
        
               try
               {
                repAction.addSubentry(objSubentry,"ibm-replicaGroup=default,"+strCurrentSubtree);
               }
               catch(ReplicationException e)
               {
                repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_ADD_RS")+e.getActualException().getMessage(),b_utm);
                return;
               }
            
            String strSubentry_FQSN = objSubentry.getSubentryName()+",ibm-replicaGroup=default,"+strCurrentSubtree;
        
            ReplicationAgreement objAgreement = new ReplicationAgreement();
            launchReplicaDetails(objAgreement,strSubentry_FQSN);
            if (objAgreement.getOKClicked())
            {
                //obtain replica name

                String strForwarderName =  objReplicationAgreement.getAgreementName();
                strForwarderName = strForwarderName.substring(3);

                //set current ND of forwarding server.(agreement)
            
                NodeDescriptor agNode = new NodeDescriptor(objReplicationAgreement.getParentND()+":"+strForwarderName,strForwarderName);
               
                //set the topology tree string name of the agreement(forwarding server)
                objReplicationAgreement.setTreeDisplay(strForwarderName);
                
                agNode.setUserObject(objReplicationAgreement);
               
                agNode.setImageSrc(ForwarderGIF);
                agNode.setImageSrcOpened(ForwarderGIF);
                
                // The existing replica node is replaced, not edited: it is removed and re-added
                // with the forwarder icon and hint. The new agreement's node is then placed under
                // it.
                b_utm.removeNode(((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName());
                b_utm.addNode("treTopology",((AbstractDescriptor)objReplicationAgreement.getParentND()).getName(),null,agNode);
                b_utm.setHintText(agNode.getName(),resLoaderSpecific.format("FORWARDING_SERVER"));

                //set the current ND of the agreement(forwarding server)
              
               objReplicationAgreement.setCurrentND(agNode);
              
                //the forwarding server becomes the parent ND of the new agreement

               objAgreement.setParentND(objReplicationAgreement.getCurrentND());
            
               String strReplicaName =  objAgreement.getAgreementName();
               strReplicaName = strReplicaName.substring(3);
              
               NodeDescriptor agNode1 = new NodeDescriptor(((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName()+":"+strReplicaName,strReplicaName);
               
               objAgreement.setCurrentND(agNode1);
               objAgreement.setTreeDisplay(strReplicaName);
              
               agNode1.setUserObject(objAgreement);
               
               agNode1.setImageSrc(ReplicaGIF);
               
               b_utm.addNode("treTopology",((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName(),null,agNode1);
                
               b_utm.setHintText(((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName()+":"+strReplicaName,resLoaderSpecific.format("REPLICA_SERVER"));

               String strToken3[] = {objAgreement.getTreeDisplay()};
               repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("FULLY_INITIALIZE_REPLICA_MESSAGE",strToken3),b_utm);
            }
           }
           else
           {
             // The consumer already has a subentry, so the new agreement is created under the
             // first one found and drawn under the existing agreement node.
             String strSubentry_FQSN = (String)vecSubentryFQSN.elementAt(0);
             
             ReplicationAgreement objAgreement = new ReplicationAgreement();
             launchReplicaDetails(objAgreement,strSubentry_FQSN);
             if (objAgreement.getOKClicked())
             {
               objAgreement.setParentND(objReplicationAgreement.getCurrentND());

               String strReplicaName =  objAgreement.getAgreementName();
               strReplicaName = strReplicaName.substring(3);
              
               NodeDescriptor agNode = new NodeDescriptor(((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName()+":"+strReplicaName,strReplicaName);
               
               objAgreement.setCurrentND(agNode);
               objAgreement.setTreeDisplay(strReplicaName);
              
               agNode.setUserObject(objAgreement);
               
               agNode.setImageSrc(ReplicaGIF);
               
               b_utm.addNode("treTopology",((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName(),null,agNode);
                
               b_utm.setHintText(((AbstractDescriptor)objReplicationAgreement.getCurrentND()).getName()+":"+strReplicaName,resLoaderSpecific.format("REPLICA_SERVER"));

               String strToken3[] = {objAgreement.getTreeDisplay()};
               repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("FULLY_INITIALIZE_REPLICA_MESSAGE",strToken3),b_utm);
             }
           }
       }
       else if(obj.getClass().getName().equals("java.lang.String") && ((String)obj).equalsIgnoreCase("IMPLICITMASTER"))
       {
           ReplicaGroup objRG = new ReplicaGroup();
           objRG.setGroupName("ibm-replicaGroup=default");

           try
           {
            repAction.addGroup(objRG,strCurrentSubtree);
           }
           catch(ReplicationException e)
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_ADD_RG")+e.getActualException().getMessage(),b_utm);
            return;
           }

           String strHostname;
           
           try
           {
                strHostname = repAction.getHostName();
           }
           catch(ReplicationException e)
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_HOSTNAME")+e.getActualException().getMessage(),b_utm);
            return;
           }
     
           ReplicaSubentry objSubentry = new ReplicaSubentry();
           //set the subentry name as the hostname
           if(strHostname.equalsIgnoreCase("") == false)
           {
        	objSubentry.setSubentryName("cn="+strHostname);
           }
           else
           {
        	objSubentry.setSubentryName("cn="+idsUser.getLDAPHostName());
           }
            
           String strServerID;
           try
           {
                strServerID = repAction.getServerID();
           }
           catch(ReplicationException e)
           {
               repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_SERVERID")+e.getActualException().getMessage(),b_utm);
            return;
           }

           objSubentry.setReplicaServerId(strServerID);
            
           objSubentry.setbMaster(true);
        
           try
           {
                repAction.addSubentry(objSubentry,"ibm-replicaGroup=default,"+strCurrentSubtree);
           }
           catch(ReplicationException e)
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_ADD_RS")+e.getActualException().getMessage(),b_utm);
            return;
           }
            
           String strSubentry_FQSN = objSubentry.getSubentryName()+",ibm-replicaGroup=default,"+strCurrentSubtree;
            
           ReplicationAgreement objAgreement = new ReplicationAgreement();
           launchReplicaDetails(objAgreement,strSubentry_FQSN);
           
           if (objAgreement.getOKClicked())
           {
               String strReplicaName =  objAgreement.getAgreementName().substring(3);
               String strToken[] = {strReplicaName};
               repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("FULLY_INITIALIZE_REPLICA_MESSAGE",strToken),b_utm);
           }    
        
           if (!strCurrentSubtree.equalsIgnoreCase(""))
           {
                clearTree();
                refreshList();
                populateTree(strCurrentSubtree);
           }
       }
       else
       {
        repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("ADD_REPLICA_TOPOLOGY_NODE"),b_utm);
        return;
       }
   }

   // Opens the agreement editor for the selected agreement node. Other node kinds are refused. The
   // supplier shown is the title of the agreement's parent tree node, and the read-only flag comes
   // from the role of the last shown subtree.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnEdit"))
   {
       AbstractDescriptor[] currentND = b_utm.getSelectedElements("treTopology" ); 
       
       if( currentND.length == 0 )
       {
         repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("PLEASE_SELECT_NODE"),b_utm);
         return;
       }        
          
       Object obj = currentND[0].getUserObject();
       
       if (!obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicationAgreement"))
       {
        repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("EDIT_NOT_ALLOWED"),b_utm);
        return;
       }

       ReplicationAgreement objAgreement = (ReplicationAgreement)obj;
       String strAgreement_FQSN = objAgreement.getFQAN();
     
       String strSupplier = ((AbstractDescriptor)objAgreement.getParentND()).getTitle();
       
       ReplicaDetailsPanel replicaDetailsP = new  ReplicaDetailsPanel(ldapCon,strCurrentSubtree,strAgreement_FQSN);
       replicaDetailsP.setUserContext(b_uc);
       replicaDetailsP.setParentUTM(b_utm);
       replicaDetailsP.setApplicationParms(myHashtable);
       replicaDetailsP.setOperation("EDIT");
       replicaDetailsP.setReadonly(bStatusOfSubtree);
       replicaDetailsP.setSupplier(strSupplier);
       replicaDetailsP.init();
   }

   // Opens the server editor for the selected master node. The subentry name minus its first three
   // characters becomes the server name; for example, "cn=host1" gives "host1". The gateway box is
   // pre-set from a directory search for a gateway entry with that server ID. The tree and table
   // are rebuilt afterwards because the role may have changed.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnEditSrv"))
   {
       AbstractDescriptor[] currentND = b_utm.getSelectedElements("treTopology" ); 
       
       if( currentND.length == 0 )
       {
         repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("PLEASE_SELECT_NODE"),b_utm);
        return;
       }
   
       Object obj = currentND[0].getUserObject();
       
       if (!obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicaSubentry"))
       {
          repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("NOT_A_MASTER"),b_utm);
          return;
       }

      ReplicaSubentry objSubentry = (ReplicaSubentry)obj;
      String strSrvName = objSubentry.getSubentryName();
      String strSrvID = objSubentry.getReplicaServerId();

      String strSrvName1 = strSrvName.substring(3);
        
      if (bPrintOnConsole)
      {
        System.out.println("");
        System.out.println("SrvName is : "+strSrvName);
 		System.out.println("SrvID is : "+strSrvID);
        System.out.println("");
      }
   
       EditGatewayPanel editgwp = new EditGatewayPanel(ldapCon);
       editgwp.setUserContext(b_uc);
       editgwp.setParentUTM(b_utm);
       editgwp.setApplicationParms(myHashtable);
       
       editgwp.setReadonly(bStatusOfSubtree);
       editgwp.settxtServerName(strSrvName1);
       editgwp.setGatewaySrvID(strSrvID);
       editgwp.setchkMaster(true);
         
       //try for gateway OC here. then proceed
       
       if (ischkGatewayAuxOC(strCurrentSubtree,strSrvID))
        {
        editgwp.setchkGateway(true);
        }
       else
       {
        editgwp.setchkGateway(false);
       }

       editgwp.settxtSubtreeDN(strCurrentSubtree);
       editgwp.init();

       clearTree();
       refreshList();
       populateTree(strCurrentSubtree);
    
       b_utm.refreshElement("tblSubtrees");      
   }
   
   // Deletes the selected master subentry or agreement, but only when its tree node has no
   // children. A parent must lose its replicas first. Placeholder and group nodes cannot be
   // deleted.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnDelete"))
   {
       AbstractDescriptor[] currentND = b_utm.getSelectedElements("treTopology" ); 
       
       if( currentND.length == 0 )
       {
         repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("PLEASE_SELECT_NODE"),b_utm);
        return;
       }        
        
       Object obj = currentND[0].getUserObject();
       
       //its a master server
       
       if (obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicaSubentry"))
       {
           ReplicaSubentry objReplicaSubentry = (ReplicaSubentry)obj;
        
           //check if it has any children. If it has do not allow deletion
       
           if ((b_utm.getChildElementNames(((AbstractDescriptor)objReplicaSubentry.getCurrentND()).getName())).length==0)
           {
                String strSubentry_FQSN = objReplicaSubentry.getFQSN();
                String strToken[] = {"master server "+objReplicaSubentry.getTreeDisplay()};
                boolean b = repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("DELETE_NODE_CONFIRMATION",strToken),b_utm);
        
                if (b==false)
                {
                    return;
                }
            
                try
                {
                    repAction.deleteSubentry(strSubentry_FQSN);
                }
                catch(ReplicationException e)
                       {
                    repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_DELETE_RS")+e.getActualException().getMessage(),b_utm);
                    return;
                }

            // After a subentry is deleted, the node is removed and the caches are reloaded,
            // because subentry counts drive the multi-master checks. Agreement deletion below only
            // removes the node.
            b_utm.removeNode(((AbstractDescriptor)objReplicaSubentry.getCurrentND()).getName());
             
             refreshList();
            
            b_utm.refreshElement("tblSubtrees");      
           }
           else
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("DELETE_ALL_CHILDREN"),b_utm);
            }

           return;
       }
       //a replica or forwarding server
       else if (obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicationAgreement"))
       {
           ReplicationAgreement objReplicaAgreement= (ReplicationAgreement)obj;
        
           if ((b_utm.getChildElementNames(((AbstractDescriptor)objReplicaAgreement.getCurrentND()).getName())).length==0)
           {
                String strAgreement_FQSN = objReplicaAgreement.getFQAN();
                String strToken[] = {"replica "+objReplicaAgreement.getTreeDisplay()};
                boolean b = repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("DELETE_NODE_CONFIRMATION",strToken),b_utm);
        
                if (b==false)
                {
                    return;
                }
            
                try
                {
                    repAction.deleteAgreement(strAgreement_FQSN);
                }
                catch(ReplicationException e)
                       {
                    repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_DELETE_RA")+e.getActualException().getMessage(),b_utm);
                    return;
                }
            
                b_utm.removeNode(((AbstractDescriptor)objReplicaAgreement.getCurrentND()).getName());
           }
           else
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("DELETE_ALL_CHILDREN"),b_utm);
            }
            
           return; 
       }
       else
       {
           repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("CANNOT_DELETE_NODE"),b_utm);
        return;
       }
   }

   
   // Toggles the quiesce state of the selected subtree using the extended operation on dirctx. The
   // flag is false to unquiesce a "QUIESCED" row and true to quiesce a "NORMAL" one. objRI is not
   // changed inside the first block, so at most one of the two blocks runs. Any non-zero result
   // code is reported by analyzeResponse, and the list is reloaded either way so the status column
   // shows the server's state.
   if (taskActionEvent.getElementName().equalsIgnoreCase("btnQuiesce"))
   {
       int[] idx = b_utm.getSelectedRows( "tblSubtrees" );

       if( idx.length == 0 )
           return;
    
       ItemDescriptor itemDesc[] = b_utm.getRow( "tblSubtrees", idx[0] );
       String strSubtree = itemDesc[ 0 ].getTitle();

       String strToken[] = {strSubtree};
        
         ReplicationInfo objRI =  (ReplicationInfo)itemDesc[0].getUserObject();
       
       //if its in a quiesced state then ask for unquiesce
       if (objRI.getStatus().equalsIgnoreCase("QUIESCED"))
       {
        boolean b = repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("UNQUIESCE_CONFIRMATION",strToken),b_utm);
    
        if (b==false)
        {
         return;
        }
        
        SubtreeQuiesceRequest objSQR = null;
		SubtreeQuiesceResponse objSQResponse = null;
       
		objSQR = new SubtreeQuiesceRequest(strSubtree,false);
		
		try 
		{
			objSQResponse = (SubtreeQuiesceResponse)dirctx.extendedOperation(objSQR);
		} 
		catch (Exception e2) 
		{
			IDSTrace.logError(e2);				
			repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_UNQUIESCE")+": "+e2.getMessage(),b_utm);
        	return;
		}
		
		analyzeResponse(objSQResponse);
       }
       
       if (objRI.getStatus().equalsIgnoreCase("NORMAL"))
       {
        boolean b = repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("QUIESCE_CONFIRMATION",strToken),b_utm);

        if (b==false)
        {
         return;
        }
        
        SubtreeQuiesceRequest objSQR = null;
		SubtreeQuiesceResponse objSQResponse = null;
       
		objSQR = new SubtreeQuiesceRequest(strSubtree,true);
		
		try 
		{
			objSQResponse = (SubtreeQuiesceResponse)dirctx.extendedOperation(objSQR);
		} 
		catch (Exception e1) 
		{
			IDSTrace.logError(e1);				
			repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_QUIESCE")+": "+e1.getMessage(),b_utm);
        	return;
		}
		
		analyzeResponse(objSQResponse);
       }

       //now refresh the list
       
       refreshList();
       b_utm.refreshElement("tblSubtrees");
   }

   // Opens the move dialog for the selected master or agreement node. Both kinds reload the caches
   // first so the subentry lists and counts are current. The dialog gets the subtree's
   // ReplicationContext and runs in multi-master mode or single mode. On acceptance the tree is
   // rebuilt; a cancelled dialog leaves it as drawn.
   if( taskActionEvent.getElementName().equalsIgnoreCase("btnMove"))
   {
       AbstractDescriptor[] currentND = b_utm.getSelectedElements("treTopology" ); 
       
       if( currentND.length == 0 )
       {
         repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("PLEASE_SELECT_NODE"),b_utm);
        return;
       }        
        
       Object obj = currentND[0].getUserObject();
        
       if (obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicaSubentry"))
       {
        ReplicaSubentry objReplicaSubentry = (ReplicaSubentry)obj;

        refreshList();
        b_utm.refreshElement("tblSubtrees");     
        
        MoveServerPanel mvsrvp;
        
        //now find out the total number of subentries and check if it the tree is a multi-master tree
        
        Vector vecFQDN = checkNoOfMasters();
        // A non-null result means the default group has more than one subentry. Here that alone
        // selects multi-master mode, without looking at iNoOfMasters.
        if (vecFQDN != null)
        {
          String strOperation = "MOVESERVER_MULTIMASTER";
          mvsrvp = new MoveServerPanel(ldapCon,strCurrentSubtree);
          mvsrvp.setUserContext(b_uc);
          mvsrvp.setParentUTM(b_utm);
          mvsrvp.setApplicationParms(myHashtable);
        
          mvsrvp.setObject(obj);
          mvsrvp.setNoOfSubentries(vecFQDN);
		  mvsrvp.setiNumofMasters(iNoOfMasters);
          mvsrvp.setOperation(strOperation);
          mvsrvp.setRCObject((ReplicationContext)hashRCObjects.get(strCurrentSubtree));
          mvsrvp.setReplicaSubentry(objReplicaSubentry);
          mvsrvp.init();
        }
        else
        {
          // Single mode receives every subentry FQSN of the default group, or null when there is
          // no group.
          Vector vecSubentryFQDNs = getSingleMasterAgreements();
         
          String strOperation = "MOVESERVER";
          mvsrvp = new MoveServerPanel(ldapCon,strCurrentSubtree);
          mvsrvp.setUserContext(b_uc);
          mvsrvp.setParentUTM(b_utm);
          mvsrvp.setApplicationParms(myHashtable);
         
        
          mvsrvp.setNoOfSubentries(vecSubentryFQDNs);
		  mvsrvp.setiNumofMasters(iNoOfMasters);
          mvsrvp.setObject(obj);
          mvsrvp.setOperation(strOperation);
          mvsrvp.setRCObject((ReplicationContext)hashRCObjects.get(strCurrentSubtree));
          mvsrvp.init();
        }
        
        if (mvsrvp.getOKClicked())
        {
            clearTree();
            refreshList();
            b_utm.refreshElement("tblSubtrees");
            populateTree(strCurrentSubtree);
            return;
        }
        
       }
       else if (obj.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicationAgreement"))
       {
            refreshList();
            b_utm.refreshElement("tblSubtrees");
            //now determine the agreement being moved.
            //--two cases--agreement of a replica or agreement of a forwarder.
            //from this find out parent is a subentry than its (master).
            //otherwise parent is the agreement of a forwarder.
            
            if (bPrintOnConsole) {
				System.out.println("ReplicationAgreement");
			}
            
            ReplicationAgreement objReplicaAgreement = (ReplicationAgreement)obj;
            String strRole;
            boolean bMaster;

            // The agreement's supplier is found from its parent tree node. Under a subentry the
            // supplier is a master, and bMaster is true only when that master is the server this
            // panel is connected to. Under another agreement the supplier is a forwarder, and
            // parent is left empty.
            Object objParent = ((AbstractDescriptor)objReplicaAgreement.getParentND()).getUserObject();
            
            if (objParent.getClass().getName().equals("com.ibm.ldap.admin.replication.common.ReplicaSubentry"))
            {
                //set the actual supplier now
                
                ReplicaSubentry objReplicaSubentryParent = (ReplicaSubentry)objParent;
                
                if (bPrintOnConsole) {
					System.out.println("Subentry information in Topoplogy bean:");
				}

                parent = objReplicaSubentryParent.getFQSN();
                
                String strSupplierID = objReplicaSubentryParent.getReplicaServerId();
                String strOwnServerID;
                try
                {
                    strOwnServerID = repAction.getServerID();
                }
                catch(ReplicationException e)
                {
                    repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_SERVERID")+e.getActualException().getMessage(),b_utm);
                    return;
                }

                if (strSupplierID.equals(strOwnServerID))
                {
                    bMaster = true;
                    strRole = "MASTER";
                }
                else
                {
                    bMaster = false;
                    strRole = "MASTER";
                }
            }
            else
            {
                parent = ""; 
                bMaster = false;
                strRole = "FORWARDER";
            } 
       
        Vector vecFQDN = checkNoOfMasters();
        MoveServerPanel mvsrvp;
        // Unlike the master case, the agreement case needs both more than one subentry and more
        // than one master for multi-master mode. For example, two subentries where one is a
        // forwarder give iNoOfMasters 1 and use single mode.
        if (vecFQDN != null && iNoOfMasters>1)
        {
          String strOperation = "MOVESERVER_MULTIMASTER";
          mvsrvp = new MoveServerPanel(ldapCon,strCurrentSubtree);
          mvsrvp.setUserContext(b_uc);
          mvsrvp.setParentUTM(b_utm);
          mvsrvp.setApplicationParms(myHashtable);
        
          mvsrvp.setObject(obj);
          mvsrvp.setNoOfSubentries(vecFQDN);
          mvsrvp.setParent(parent);
		  mvsrvp.setiNumofMasters(iNoOfMasters);
          mvsrvp.setOperation(strOperation);
          mvsrvp.setRCObject((ReplicationContext)hashRCObjects.get(strCurrentSubtree));
          mvsrvp.setPromoteDetails(strRole,bMaster);
          mvsrvp.init();
        }
        else
        {
          Vector vecSubentryFQDNs = getSingleMasterAgreements();
         
          String strOperation = "MOVESERVER";
          mvsrvp = new MoveServerPanel(ldapCon,strCurrentSubtree);
          mvsrvp.setUserContext(b_uc);
          mvsrvp.setParentUTM(b_utm);
          mvsrvp.setApplicationParms(myHashtable);
        
          mvsrvp.setObject(obj);
          mvsrvp.setOperation(strOperation);
          mvsrvp.setParent(parent);
          mvsrvp.setNoOfSubentries(vecSubentryFQDNs);
		  mvsrvp.setiNumofMasters(iNoOfMasters);
          mvsrvp.setRCObject((ReplicationContext)hashRCObjects.get(strCurrentSubtree));
          mvsrvp.setPromoteDetails(strRole,bMaster);
          mvsrvp.init();   
        }
        
        if (mvsrvp.getOKClicked())
        {
            clearTree();
            refreshList();
            b_utm.refreshElement("tblSubtrees");
            populateTree(strCurrentSubtree);
            return;
        }
        
       }
       else
       {
        repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("CANNOT_MOVE_NODE"),b_utm);
        return;
       }
   }

   // Opens the ACL editor on the default replica group of the selected subtree. Replica subtrees
   // are refused. An implicit master is first turned into an explicit one, after confirmation, by
   // adding the default group and a master subentry for this server, because the ACL is edited on
   // the group entry.
   if( taskActionEvent.getElementName().equalsIgnoreCase("btnACL"))
   {
       int[] idx = b_utm.getSelectedRows( "tblSubtrees" );
    
       if( idx.length == 0 )
           return;
              
       ItemDescriptor itemDesc[] = b_utm.getRow( "tblSubtrees", idx[0] );
       String strSubtree = itemDesc[ 0 ].getTitle();
      
          ReplicationInfo objRI = (ReplicationInfo)itemDesc[0].getUserObject();
         
          if (objRI.getRole().equalsIgnoreCase("REPLICA"))
         {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("CANNOT_EDIT_ACL"),b_utm);
            return;
        }
          else if (objRI.getRole().equalsIgnoreCase("IMPLICITMASTER"))
          {
            boolean b = repAction.getConfirmation(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("String_Cancel"),resLoaderSpecific.format("INITIALIZE_SUBTREE_FOR_ACL"),b_utm);
            if (b==false)
            {
               return;
           }
              
             ReplicaGroup objRG = new ReplicaGroup();
           objRG.setGroupName("ibm-replicaGroup=default");

           try
           {
              repAction.addGroup(objRG,strSubtree);
           }
           catch(ReplicationException e)
           {
              repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_ADD_RG")+e.getActualException().getMessage(),b_utm);
              return;
           }

           String strHostname;
           try
           {
                strHostname = repAction.getHostName();
           }
           catch(ReplicationException e)
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_HOSTNAME")+e.getActualException().getMessage(),b_utm);
            return;
           }
       
           ReplicaSubentry objSubentry = new ReplicaSubentry();
           if (!strHostname.equalsIgnoreCase(""))
           {
        	    objSubentry.setSubentryName("cn="+strHostname);
           }
           else
           {
               objSubentry.setSubentryName("cn="+idsUser.getLDAPHostName());
           }
            
           String strServerID;
           try
           {
                    strServerID = repAction.getServerID();
           }
           catch(ReplicationException e)
           {
               repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_SERVERID")+e.getActualException().getMessage(),b_utm);
            return;
           }

           objSubentry.setReplicaServerId(strServerID);
           objSubentry.setbMaster(true);
        
           try
           {
                repAction.addSubentry(objSubentry,"ibm-replicaGroup=default,"+strSubtree);
           }
           catch(ReplicationException e)
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_ADD_RS")+e.getActualException().getMessage(),b_utm);
            return;
           }
           // The row is a master now, so a second ACL edit does not add the group again.
           refreshList();
           b_utm.refreshElement("tblSubtrees");
          }
       
      // The group DN is parsed with the connection's own name parser so the ACL editor receives a
      // directory Name. A parse or lookup failure is shown to the user and stops the action.
      String strDIT = "ibm-replicaGroup=default,"+strSubtree;
          
      Name dn = null;
      NameParser nsp;
      
        try
        {
           nsp = dirctx.getNameParser("");
           dn = nsp.parse(strDIT);
        }
         catch(Exception ex)
        {
           repAction.giveMessage(resLoaderSpecific.format("String_OK"),ex.getMessage(),b_utm);
         return;
        }

      EditAclPanel objEditAclPanel = new EditAclPanel(dn) ;
      objEditAclPanel.setParentUTM(b_utm); 
      objEditAclPanel.setUserContext(b_uc); 
      objEditAclPanel.setApplicationParms(myHashtable) ; 
      objEditAclPanel.init();

   }
  }

  /**
   * Opens the add-replica dialog for the supplier entry strDN within the current subtree. The
   * dialog fills in the agreement passed in, and the caller checks its getOKClicked afterwards to
   * decide whether to draw the new node.
   */
  private void launchReplicaDetails(ReplicationAgreement objReplicationAgreement, String strDN)
  {
  
    ReplicaDetailsPanel replicaDetailsP = new  ReplicaDetailsPanel(ldapCon,strCurrentSubtree,strDN);

    replicaDetailsP.setUserContext(b_uc);
    replicaDetailsP.setParentUTM(b_utm);
    replicaDetailsP.setApplicationParms(myHashtable);
    replicaDetailsP.setRagToBeReturned(objReplicationAgreement);
    replicaDetailsP.setOperation("ADDREPLICA");
    replicaDetailsP.init();
  }

  /**
   * Appends to vecSubtree the full DN of every entry under the suffix, the suffix itself included,
   * that carries the replication-context object class. The DNs keep the order the search returns
   * them in.
   */
  private void getSubtree(String strFQDN)
  {
    Vector vecTemp = new Vector();

    String strFilter = "(objectclass=ibm-replicationContext)"; 
    vecTemp = repAction.customSearch(strFQDN,strFilter,"sub",true);
     
    Enumeration e = vecTemp.elements();

    String strDN;

    while (e.hasMoreElements())
    {
       strDN = (String)e.nextElement(); 
       vecSubtree.addElement(strDN);
    } 
  }
 
  /**
   * Builds and caches the ReplicationContext graph for one subtree: the default group, its
   * subentries, and each subentry's agreements. Searches made with the last argument false are
   * treated as names relative to the search base and joined with it. For example, group
   * "ibm-replicaGroup=default" under "o=sample" becomes the entry DN
   * "ibm-replicaGroup=default,o=sample". An unparsable subtree name is rethrown as
   * IllegalUserDataException.
   */
  private void formRCObject(String strSubtree)
  {
     ReplicationContext objRC = new ReplicationContext();
     
    try
     {
      objRC.setSubtree(new  CompositeName(strSubtree));
     }
     catch(Exception e)
     {
       throw new IllegalUserDataException (e.toString());
     }

     Vector vecGroups = new Vector();
    
     String strGroupDN = "",strFilter;
    
     strFilter = "(&(objectclass=ibm-replicaGroup)(ibm-replicaGroup=default))"; 
    
     Enumeration e = repAction.customSearch(strSubtree,strFilter,"one",false).elements();

     while (e.hasMoreElements())
     {
       strGroupDN = (String)e.nextElement(); 
       if (bPrintOnConsole) {
		System.out.println("The Group name is : "+strGroupDN);
	}
       vecGroups.addElement(formRGObject(strGroupDN,strSubtree));  
     }

     objRC.setReplicaGroups(vecGroups);

     hashRCObjects.put(strSubtree,objRC);
  }

  /**
   * Creates the group object with its relative and full names, then one ReplicaSubentry per entry
   * one level below the group.
   */
  private ReplicaGroup formRGObject(String strGroupDN, String strSubtree)
  {
     ReplicaGroup objRG = new ReplicaGroup();
     objRG.setGroupName(strGroupDN);
     objRG.setFQGN(strGroupDN+","+strSubtree);
     
     Vector vecSubentries = new Vector();
     
     String strSubentryDN = "";
     
     Enumeration e = repAction.customSearch(strGroupDN+","+strSubtree,"(objectclass=ibm-replicaSubentry)","one",false).elements();

     while (e.hasMoreElements())
     {
       strSubentryDN = (String)e.nextElement(); 
       vecSubentries.addElement(formRSObject(strSubentryDN,strGroupDN,strSubtree));
     }
     
     objRG.setReplicaSubentries(vecSubentries);
  
    return objRG;  
  }

  /**
   * Creates the subentry object, reading its master flag and server ID with base-scope searches on
   * the entry itself. The master flag is set only for "TRUE" or "FALSE", compared
   * case-insensitively; any other value leaves the object's default. Its agreements come from a
   * one-level search, and each becomes a ReplicationAgreement whose full name is the agreement RDN
   * followed by the subentry, group and subtree.
   */
  private ReplicaSubentry formRSObject(String strSubentryDN, String strGroupDN, String strSubtree)
  {
    ReplicaSubentry objRS = new ReplicaSubentry();
    objRS.setSubentryName(strSubentryDN);
    objRS.setFQSN(strSubentryDN+","+strGroupDN+","+strSubtree);
    
    Vector vecAgreements = new Vector();
    
    String strAgreementDN = "";

    Vector vecTemp;
    
    //get the master flag of the subentry
    
    vecTemp = repAction.specificSearch(strSubentryDN+","+strGroupDN+","+strSubtree,"(objectclass=ibm-replicaSubentry)","base","ibm-replicationServerIsMaster");
    
    if (((String)vecTemp.elementAt(0)).equalsIgnoreCase("TRUE"))
    {
        objRS.setbMaster(true);
    }
    else if (((String)vecTemp.elementAt(0)).equalsIgnoreCase("FALSE"))
    {
        objRS.setbMaster(false);
    }
       
    objRS.setReplicaServerId((String)repAction.specificSearch(strSubentryDN+","+strGroupDN+","+strSubtree,"(objectclass=ibm-replicaSubentry)","base","ibm-replicaServerId").elementAt(0));
    
    Enumeration e = repAction.customSearch(strSubentryDN+","+strGroupDN+","+strSubtree,"(objectclass=ibm-replicationAgreement)","one",false).elements();

    while (e.hasMoreElements())
    {
       strAgreementDN = (String)e.nextElement();
       if (bPrintOnConsole) {
		System.out.println("The agreement name is : "+strAgreementDN);
	}
       vecAgreements.addElement(formRAObject(strAgreementDN,strSubentryDN,strGroupDN,strSubtree));
    }
    
    objRS.setReplicationAgreements(vecAgreements);
    
    return objRS;
  }

  /**
   * The agreement's full name is the agreement RDN followed by the subentry, group and subtree
   * parts. Its consumer ID is read with a base-scope search on that entry.
   */
  private ReplicationAgreement formRAObject(String strAgreementDN, String strSubentryDN, String strGroupDN, String strSubtree)
  {
    ReplicationAgreement objRA = new ReplicationAgreement();
    objRA.setAgreementName(strAgreementDN);
    objRA.setFQAN(strAgreementDN+","+strSubentryDN+","+strGroupDN+","+strSubtree);
    
    objRA.setReplicaConsumerId((String)repAction.specificSearch(strAgreementDN+","+strSubentryDN+","+strGroupDN+","+strSubtree,"(objectclass=ibm-replicationAgreement)","base","ibm-replicaConsumerId").elementAt(0));
    
    return objRA;
  }
  
  /**
   * Draws the tree for one subtree and records it as strCurrentSubtree, so later tree actions use
   * the same subtree. A subtree with a default group is drawn from its cached object graph. A
   * subtree without one gets a root node with user object "IMPLICITGROUP" and a single master node
   * for this server with user object "IMPLICITMASTER". btnAddReplica and btnACL recognize the
   * implicit case from that string.
   */
  private void populateTree(String strSubtree)
  {
    strCurrentSubtree = strSubtree;

    ReplicationContext objRC = (ReplicationContext)hashRCObjects.get(strSubtree);
 
    Vector vecGroups = objRC.getReplicaGroups();
    
    if (bPrintOnConsole && LEVEL==2) {
		System.out.println("PopulateTree: groups are : "+vecGroups);
	}

    if (!vecGroups.isEmpty())
    {
     displayGroups(vecGroups);
    }
    else
    {
        NodeDescriptor currentND = new NodeDescriptor("replication_topology",resLoaderSpecific.format("REPLICATION_TOPOLOGY"));
        currentND.setUserObject("IMPLICITGROUP");
    
        currentND.setExpandRequested(true);
        
        currentND.setImageSrc(TreeTopGIF);
        currentND.setImageSrcOpened(TreeTopGIF);
        
        b_utm.addNode("treTopology", null,null,currentND);
        String strHostname;
           try
           {
             strHostname = repAction.getHostName();
           }
           catch(ReplicationException e)
           {
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_HOSTNAME")+e.getActualException().getMessage(),b_utm);
            return;
           }

        if(strHostname.equalsIgnoreCase(""))
        {
        	strHostname = idsUser.getLDAPHostName();
        }
        
        // Node names are built by plain concatenation, for example "replication_topology" +
        // "host1" gives "replication_topology" followed directly by "host1".
        NodeDescriptor agNode = new NodeDescriptor("replication_topology"+strHostname,strHostname);
        agNode.setUserObject("IMPLICITMASTER");
            
        agNode.setImageSrc(MasterGIF);
        b_utm.addNode("treTopology","replication_topology",null,agNode);
        
        b_utm.setHintText("replication_topology"+strHostname,resLoaderSpecific.format("MASTER_SERVER"));
     }
  }
     
  /**
   * Adds a root node named "replication_topology" for each group, with the group as its user
   * object. It then draws that group's master subentries beneath it. clearTree removes the tree by
   * that fixed name.
   */
  private void displayGroups(Vector vecGroups)
  {
    for (int i=0;i<vecGroups.size();i++)
    {
      ReplicaGroup objRG = (ReplicaGroup)vecGroups.elementAt(i);

      NodeDescriptor agNode = new NodeDescriptor("replication_topology",resLoaderSpecific.format("REPLICATION_TOPOLOGY"));

      agNode.setImageSrc(TreeTopGIF);
       agNode.setImageSrcOpened(TreeTopGIF);
  
      objRG.setTreeDisplay(resLoaderSpecific.format("REPLICATION_TOPOLOGY"));
                  
      objRG.setCurrentND(agNode);
      
      agNode.setUserObject(objRG);
      
      agNode.setExpandRequested(true);
           
      agNode.setImageSrc(TreeTopGIF);
      b_utm.addNode("treTopology", null,null,agNode);
    
      Vector vecSubentries = objRG.getReplicaSubentries();
       
       if (bPrintOnConsole && LEVEL==2) {
		System.out.println("InDisplaygroups. The Subentry vector is :  "+vecSubentries);
	}
    
      if (!vecSubentries.isEmpty())
      {
        displaySubentries(vecSubentries,agNode);
      }
    }
  }

  /**
   * Each master subentry not yet drawn becomes a child of the group node. The subentry name minus
   * its first three characters is the label, and a gateway icon is used when a gateway entry with
   * its server ID exists. buildTree then draws everything that master supplies.
   */
  private void displaySubentries(Vector vecSubentries, NodeDescriptor parentND)
  {
      ReplicaSubentry objRS;
    
      for (int i=0; i<vecSubentries.size(); i++)
     {
       objRS = (ReplicaSubentry)vecSubentries.elementAt(i);

       if (objRS.isbMaster() && !objRS.getDone())       //check if its a master
      {
           String strMasterName =  objRS.getSubentryName();
           strMasterName = strMasterName.substring(3);
           if (bPrintOnConsole && LEVEL==2) {
				System.out.println("The subentry is a Master");
				System.out.println("The subentry name is : "+strMasterName);
			}
        
           objRS.setParentND(parentND);    
           NodeDescriptor agNode = new NodeDescriptor(parentND.getName()+strMasterName,strMasterName);
       
           objRS.setTreeDisplay(strMasterName);
        
           objRS.setCurrentND(agNode);
           agNode.setUserObject(objRS);
       	
           if (ischkGatewayAuxOC(strCurrentSubtree,objRS.getReplicaServerId()))
           {
            agNode.setImageSrc(GatewayGIF);
            agNode.setImageSrcOpened(GatewayGIF);
            b_utm.addNode("treTopology",parentND.getName(),null,agNode);
        
            b_utm.setHintText(parentND.getName()+strMasterName,resLoaderSpecific.format("GATEWAY_SERVER"));
           }
           else
           {
            agNode.setImageSrc(MasterGIF);
            agNode.setImageSrcOpened(MasterGIF);
            b_utm.addNode("treTopology",parentND.getName(),null,agNode);
        
            b_utm.setHintText(agNode.getName(),resLoaderSpecific.format("MASTER_SERVER"));
           }

            buildTree(agNode,objRS,vecSubentries,strCurrentSubtree); 
        
      }
    }
  }

  /**
   * Marking the subentry done before drawing its agreements stops getMatchingSubentry and
   * displaySubentries from drawing it again. This also ends the recursion when agreements form a
   * loop between forwarders.
   */
  private void buildTree(NodeDescriptor supplierND, ReplicaSubentry objRS, Vector vecSubentries, String strSubtree)
  {
    objRS.setDone(true);
    
    Vector vecAgreements = objRS.getReplicationAgreements();

    if (!vecAgreements.isEmpty())
    {
     displayAgreements(vecAgreements,supplierND,vecSubentries,strSubtree);
    }
  }

  /**
   * Draws one child node per agreement of a supplier. An "unknown" consumer ID gives a replica. A
   * consumer whose ID matches an undrawn non-master subentry gives a forwarder, whose own
   * agreements are drawn beneath it by recursion. Otherwise the consumer name is checked against
   * the names of all master subentries: a match is drawn as a master or gateway leaf, since
   * masters get their own top-level nodes, and anything else is a replica. For example, agreement
   * "cn=host3" to master "cn=host3" shows "host3" with the master icon.
   */
  private void displayAgreements(Vector vecAgreements, NodeDescriptor currND, Vector vecSubentries, String strSubtree)
  {
    ReplicaSubentry objRS;
    ReplicationAgreement objRA;
    String strConsumerName, strConsumerID;
    ReplicaSubentry objSubentry;
       
    Vector vecMasters = new Vector();

    for (int i=0;i<vecSubentries.size();i++)
    {
       objRS = (ReplicaSubentry)vecSubentries.elementAt(i);
       if (objRS.isbMaster())
       {
        vecMasters.addElement(objRS.getSubentryName().substring(3));
       }
    }

     for (int i=0; i<vecAgreements.size(); i++)
     {
       objRA = (ReplicationAgreement)vecAgreements.elementAt(i);
        
       strConsumerName =  objRA.getAgreementName();
       strConsumerName = strConsumerName.substring(3);
        
       strConsumerID = objRA.getReplicaConsumerId();
      
       if (strConsumerID.equalsIgnoreCase("unknown"))
       {
        objRA.setParentND(currND);
    
        NodeDescriptor agNode = new NodeDescriptor(currND.getName()+strConsumerName,strConsumerName);
    
        objRA.setTreeDisplay(strConsumerName);
        
        objRA.setCurrentND(agNode);
    
        agNode.setUserObject(objRA);
           
        agNode.setImageSrc(ReplicaGIF);
        b_utm.addNode("treTopology",currND.getName(),null,agNode);
        b_utm.setHintText(currND.getName()+strConsumerName,resLoaderSpecific.format("REPLICA_SERVER"));

       }
       else
       {
        //check if the consumer has a subentry of its own that is not yet displayed (forwarder)
        
          objSubentry = getMatchingSubentry(strConsumerID, vecSubentries);
              
          if (objSubentry != null)
          {
           objRA.setParentND(currND);
    
           NodeDescriptor agNode = new NodeDescriptor(currND.getName()+strConsumerName,strConsumerName);
        
         objRA.setTreeDisplay(strConsumerName);
        
           objRA.setCurrentND(agNode);
    
           agNode.setUserObject(objRA);
           
           agNode.setImageSrc(ForwarderGIF);
           agNode.setImageSrcOpened(ForwarderGIF);
           b_utm.addNode("treTopology",currND.getName(),null,agNode);
           b_utm.setHintText(currND.getName()+strConsumerName,resLoaderSpecific.format("FORWARDING_SERVER"));

           buildTree(agNode, objSubentry, vecSubentries, strSubtree); 
           }
           else  //check if its a master or a replica
          {
          
           objRA.setParentND(currND);
    
           NodeDescriptor agNode = new NodeDescriptor(currND.getName()+strConsumerName,strConsumerName);
        
         objRA.setTreeDisplay(strConsumerName);
        
           objRA.setCurrentND(agNode);
    
           agNode.setUserObject(objRA);
           
           if (vecMasters.contains(strConsumerName))        //master
           {
            if (ischkGatewayAuxOC(strSubtree,strConsumerID))
            {
            agNode.setImageSrc(GatewayGIF);
            agNode.setImageSrcOpened(GatewayGIF);
            b_utm.addNode("treTopology",currND.getName(),null,agNode);
            b_utm.setHintText(currND.getName()+strConsumerName,resLoaderSpecific.format("GATEWAY_SERVER"));
        
            }
            else
            {
            agNode.setImageSrc(MasterGIF);
            agNode.setImageSrcOpened(MasterGIF);
            b_utm.addNode("treTopology",currND.getName(),null,agNode);
            b_utm.setHintText(currND.getName()+strConsumerName,resLoaderSpecific.format("MASTER_SERVER"));
            }
    
           }
           else                                        //replica
           {
            agNode.setImageSrc(ReplicaGIF);
            b_utm.addNode("treTopology",currND.getName(),null,agNode);
            b_utm.setHintText(currND.getName()+strConsumerName,resLoaderSpecific.format("REPLICA_SERVER"));
           }
        }
      }
    }
  }

  /**
   * Returns the first undrawn, non-master subentry whose server ID equals the given ID, compared
   * case-insensitively, or null when there is none. This is how a consumer is recognized as a
   * forwarder.
   */
  private ReplicaSubentry getMatchingSubentry(String strServerID, Vector vecSubentries)
  {
    ReplicaSubentry objSub;
    
    for (int i=0;i<vecSubentries.size(); i++)
      {
       objSub = (ReplicaSubentry)vecSubentries.elementAt(i);
      
       if (!objSub.getDone() && !objSub.isbMaster() && objSub.getReplicaServerId().equalsIgnoreCase(strServerID))
       {
        return objSub;
       }
    }
    
    return null;

  }
 
  private void clearTree()
  {
    b_utm.removeNode("replication_topology");
  }

  /**
   * Reports the result code of a quiesce or unquiesce request. Zero shows nothing, 50 and 257 map
   * to their own stored messages, and any other code is shown as a number formatted for the user's
   * locale. For example, 1234 appears as "1,234" in an English locale. The server's error text is
   * appended when present.
   */
  private void analyzeResponse(SubtreeQuiesceResponse objSQResponse)
   {
		if (objSQResponse.getRC() == 0)
		{
			return;
		}
		if (objSQResponse.getRC() == 50)
    	{
     			repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("LDAP_INSUFFICIENT_ACCESS"),b_utm);
        		return;
        }
		if (objSQResponse.getRC() == 257)
    	{
     			repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("LDAP_REPL_QUIESCE_BAD_STATE"),b_utm);
        		return;
        }
      		
        //check for other errors
        
        String rc = NumberFormat.getInstance(locale).format(objSQResponse.getRC());
        
        String strToken[] = {rc};
        
        if (objSQResponse.getErrorMessage()!=null && !objSQResponse.getErrorMessage().equalsIgnoreCase(""))
        {
            String strToken1[] = {objSQResponse.getErrorMessage()};
            repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",strToken)+" "+resLoaderCommon.format("LDAP_OTHERS_ERROR",strToken1),b_utm);
            return;
        }
        
        repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("LDAP_OTHERS_ONLYCODE",strToken),b_utm);
        return;
    }
  
  /**
   * Looks only at the first group of the current subtree. It returns null when there is no group
   * or at most one subentry. Otherwise it returns the FQSNs of all subentries, masters and
   * non-masters alike, and stores the master count in iNoOfMasters. For example, subentries A
   * (master), B (master) and C (non-master) return [A, B, C] and set iNoOfMasters to 2. On a null
   * return iNoOfMasters is 0.
   */
  private Vector checkNoOfMasters()
  {
    Vector vecSubentryFQDN = new Vector();
    
    ReplicationContext objRC = (ReplicationContext)hashRCObjects.get(strCurrentSubtree);
    
    Vector vecGroups = objRC.getReplicaGroups();
        
    iNoOfMasters = 0;
    
    int iTemp = 0;

    if (vecGroups.isEmpty())    //no default group
    {
        return null;
    }
    
    ReplicaGroup objRG = (ReplicaGroup)vecGroups.elementAt(0); 
    
    Vector vecSubentries = objRG.getReplicaSubentries();
    
    if ( vecSubentries.size() >1)    //more than one subentry exists (multi-master)
    {
        ReplicaSubentry objSubentry;
        String strFQSN;

        for (int i=0; i<vecSubentries.size(); i++)
        {
            objSubentry = (ReplicaSubentry)vecSubentries.elementAt(i);
        
            strFQSN = objSubentry.getFQSN();
            
            if (objSubentry.isbMaster())
            {
                iTemp += 1;
                iNoOfMasters = iTemp;
            }
            
            vecSubentryFQDN.addElement(strFQSN);
        }
        
        return vecSubentryFQDN;
    }
    else
    {
	    return null;
    }
  }

  /**
   * Mirrors checkNoOfMasters for the first group, but collects only masters that also have a
   * gateway entry. Each such check is a separate subtree search. The result can be empty while
   * non-null, for example when two masters exist and neither is a gateway. The count goes to
   * iNoOfGateways.
   */
  private Vector checkNoOfGateways()
  {
    Vector vecSubentryFQDNg = new Vector();
    
    ReplicationContext objRC = (ReplicationContext)hashRCObjects.get(strCurrentSubtree);
    
    Vector vecGroups = objRC.getReplicaGroups();
        
    iNoOfGateways = 0;
    
    int iTemp = 0;

    if (vecGroups.isEmpty())    //no default group
    {
        return null;
    }
    
    ReplicaGroup objRG = (ReplicaGroup)vecGroups.elementAt(0); 
    
    Vector vecSubentries = objRG.getReplicaSubentries();
    
    if ( vecSubentries.size() >1)    //more than one subentry exists (multi-master)
    {
        ReplicaSubentry objSubentry;
        String strFQSN;

        for (int i=0; i<vecSubentries.size(); i++)
        {
            objSubentry = (ReplicaSubentry)vecSubentries.elementAt(i);
        
            strFQSN = objSubentry.getFQSN();
            
            if (objSubentry.isbMaster() && ischkGatewayAuxOC(strCurrentSubtree,objSubentry.getReplicaServerId()))
            {
                iTemp += 1;
                iNoOfGateways = iTemp;
                
                vecSubentryFQDNg.addElement(strFQSN);
            }
            
        }
        
        return vecSubentryFQDNg;
    }
    else
    {
	    return null;
    }
  }

  /**
   * Returns the FQSNs of all subentries in the first group of the current subtree: null when there
   * is no group, an empty vector when the group has no subentries.
   */
  private Vector getSingleMasterAgreements()
  {
    Vector vecSubentryFQDN = new Vector();
    
    ReplicationContext objRC = (ReplicationContext)hashRCObjects.get(strCurrentSubtree);
    
    Vector vecGroups = objRC.getReplicaGroups();

    if (vecGroups.isEmpty())    //no default group
    {
        return null;
    }
    
    ReplicaGroup objRG = (ReplicaGroup)vecGroups.elementAt(0); 
    
    Vector vecSubentries = objRG.getReplicaSubentries();
    
    if ( vecSubentries.size() >=1)    
    {
        ReplicaSubentry objSubentry;
        String strFQSN;

        for (int i=0; i<vecSubentries.size(); i++)
        {
            objSubentry = (ReplicaSubentry)vecSubentries.elementAt(i);
            strFQSN = objSubentry.getFQSN();
            vecSubentryFQDN.addElement(strFQSN);
        }
        
        return vecSubentryFQDN;
    }
    else
    {
        return vecSubentryFQDN;
    }
  }

  /**
   * Same as launchReplicaDetails, but in multi-master mode. The dialog also gets the master
   * subentry list and the gateway subentry list.
   */
  private void launchReplicaDetailsForMultiMaster(ReplicationAgreement objAgreement, String parent, Vector vecMastersFQSN,Vector vecGatewaysFQSN)
  {
      if (bPrintOnConsole) System.out.println("***************************");
      if (bPrintOnConsole) System.out.println("The parent in LRM is "+parent);
      if (bPrintOnConsole) System.out.println("***************************");

     ReplicaDetailsPanel replicaDetailsP = new  ReplicaDetailsPanel(ldapCon,strCurrentSubtree,parent);
     replicaDetailsP.setUserContext(b_uc);
     replicaDetailsP.setParentUTM(b_utm);
     replicaDetailsP.setApplicationParms(myHashtable);
     replicaDetailsP.setRagToBeReturned(objAgreement);
     replicaDetailsP.setOperation("ADDREPLICA_MULTIMASTER");
     replicaDetailsP.setNoOfSubentries(vecMastersFQSN);
	 replicaDetailsP.setNoOfGateways(vecGatewaysFQSN);
     replicaDetailsP.init();
  }

  /**
   * Reads the "supportedcontrol" attribute of the server's root entry, named by the empty string,
   * and reports support only when the listed value is among the controls. A null context, any read
   * failure or a missing attribute gives false. Each call is a fresh directory read.
   */
  public boolean isGatewaySupported(LdapContext dirctx) 
  {
    String strEntry = "";
    String [] strListAttrs = new String[1];
    strListAttrs[0]="supportedcontrol"; 	
	    
    if (dirctx==null)
      return false;
        
    Attributes supportedcontrol;
    
    try 
    {
        supportedcontrol = dirctx.getAttributes(strEntry, strListAttrs); 		
    } 
    catch (OperationNotSupportedException e3) 
    {
        return false;
    }
    catch (Exception e4) 
    {
        return false;
	}   
	
	Attribute attr = supportedcontrol.get("supportedcontrol");
    	
    if (attr == null) 
    {
		return false;
    }	  
    	
    if (!attr.contains("1.3.18.0.2.10.18")) 
    {
        return false;
    }
    return true;
    }
  
  /**
   * Searches the whole subtree for an entry with the gateway object class and the given server ID.
   * Any match means that server is a gateway for this subtree. The ID is placed directly into the
   * filter string.
   */
  public boolean ischkGatewayAuxOC(String strSubtree,String strReplicaServerID)
  {
    Vector vecGatewaySrvs = new Vector();
    String strFilter = "(&(objectclass=ibm-replicaGateway)(ibm-replicaServerid="+strReplicaServerID+"))"; 
    
    vecGatewaySrvs = repAction.customSearch(strSubtree,strFilter,"sub",false);
    
    if (vecGatewaySrvs.isEmpty())
    {
        return false;
    }
    
    return true;
  }
}
