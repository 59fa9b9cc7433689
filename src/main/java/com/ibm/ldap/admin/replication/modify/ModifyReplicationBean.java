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
import com.ibm.ldap.admin.replication.common.SupplierCredentials;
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

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This is the bean which initializes and loads data into UI for managing an existing replication topology.
 *
 */
public class ModifyReplicationBean implements DataBean, TaskActionListener
  {
    private UserContext b_uc; // UserContext
    private UserTaskManager b_utm; // UserTaskManager
    private DirContext dirctx;
    private ReplicationAction repAction;
    private Vector vecSupplierSubtrees;

    private Locale locale;
    private UtResourceLoader resLoaderSpecific;
    private UtResourceLoader resLoaderCommon;
    private UtResourceLoader resLoaderSafeMode;

    private IDSStatusManager statman;
    private IDSUserManagement userMgmt;
    private IDSServerInfo serverInfo;
    private IDSUser idsUser;
    private IDSLDAPConnect ldapCon;
    private Hashtable myHashtable;
    private String strTaskName;
    private String DEFAULT;

    // Beandata
    private double m_dtxtPendingChanges;
    private java.lang.String m_slstSupplier;
    private ValueDescriptor[] m_cdlstSupplier;

    /**
     * Destroys the context
     */
    public void destroyContext()
      {
        // A failure to close is only printed, so tearing down the bean never throws.
        try
          {
            if (dirctx != null)
              dirctx.close();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
      }

    /**
     * Sets the UserContext
     */
    public void setUserContext(UserContext uc)
      {
        b_uc = uc;
      }

    /**
     * Gets the UserContext
     */
    public UserContext getUserContext()
      {
        return b_uc;
      }

    /**
     * Sets the Application Parameters
     */
    public void setApplicationParms(Hashtable pms)
      {
        myHashtable = pms;
      }

    /**
     * Sets the UserTaskManager
     */
    public void setUserTaskManager(UserTaskManager utm)
      {
        b_utm = utm;
      }

    /**
     * Gets the UserTaskManager
     */
    public UserTaskManager getUserTaskManager()
      {
        return b_utm;
      }

    /**
     * Gets the data for txtPendingChanges
     */
    public double gettxtPendingChanges()
      {
        return m_dtxtPendingChanges;
      }

    /**
     * Sets the data for txtPendingChanges
     */
    public void settxtPendingChanges(double w) throws IllegalUserDataException
      {
        m_dtxtPendingChanges = w;
      }

    /**
     * Gets the data for lstSupplier
     */
    public java.lang.String getlstSupplier()
      {
        return m_slstSupplier;
      }

    /**
     * Sets the data for lstSupplier
     */
    public void setlstSupplier(java.lang.String w) throws IllegalUserDataException
      {
        m_slstSupplier = w;
      }

    /**
     * Gets the list items for lstSupplier
     */
    public ValueDescriptor[] getlstSupplierList()
      {
        return m_cdlstSupplier;
      }

    /**
     * Returns a Capabilities object
     */
    public Capabilities getCapabilities()
      {
        return null;
      }

    /**
     * Verify the changes in UI
     */
    public void verifyChanges() throws IllegalUserDataException
      {
        // The user has just clicked ok... do the changes
        try
          {
            // The cast drops any fractional part typed into the field, so 12.9 is stored as 12
            // pending changes.
            repAction.setMaxPendingChanges((int) m_dtxtPendingChanges);
          }
        catch (ReplicationException e)
          {
            throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_SET_MAX_PEN_CHANGES") + e.getActualException().getMessage());
          }
        // The success message asks for a server restart. It is posted only after the new maximum
        // was set without an exception.
        statman.putSuccessCompletion(strTaskName, resLoaderCommon.format("RESTART_SERVER"));
      }

    /**
     * Empty Implementation
     */
    public void save()
      {
      }

    /**
     * Empty Implementation
     */
    public void load()
      {
      }

    /**
     * Initialize the data in the bean
     */
    public void initBean() throws ReplicationException
      {
        // The field is reset first, so it reads 0 if loading stops before the server value is
        // read.
        m_dtxtPendingChanges = 0.00;

        // Get the locale, resource loader, context, etc...
        locale = b_uc.getLocale();
        resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", locale);
        resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.modify.modifyreplication", locale);
        resLoaderSafeMode = new UtResourceLoader("com.ibm.ldap.console_nls.IDSConsoleProp", locale);
        userMgmt = (IDSUserManagement) b_uc.getUserObject();
        // Get the status manager and the Connect objects from the User management
        statman = (IDSStatusManager) userMgmt.getObject("IDSStatusManager");
        idsUser = (IDSUser) userMgmt.getObject("IDSUser");
        // The server entry is chosen by the logged-in user's LDAP host name.
        serverInfo = ((IDSServersInfo) userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());
        ldapCon = new IDSLDAPConnect(idsUser, serverInfo);
        // The task name keys every status message posted by this bean.
        strTaskName = (String) myHashtable.get("task-name");
        // DEFAULT must be set before populatePanel runs. It titles slot 0 of the list, and
        // actionPerformed compares the selection against it to tell the master from a supplier.
        DEFAULT = resLoaderSpecific.format("MasterServer.TEXT");

        try
          {
            dirctx = ldapCon.getDirCtx();
          }
        catch (Exception e)
          {
            // A failed connection is only logged here. dirctx then stays null, and the else branch
            // below reports the connect error and throws.
            IDSTrace.logError("NamingException :" + e);
          }

        // If successful, populate the form...
        if (dirctx != null)
          {
            statman.putReady(strTaskName, "");
            // Create the Replication object for this program
            repAction = new ReplicationAction(dirctx);

            // Find out whether the server is in safe-mode or not.
            if (ldapCon.isSafeMode() == 1)
              {
                // A server in safe mode ends initialisation with an error. This happens after the
                // ready status was posted, so the error replaces it.
                statman.putErrorCompletion(strTaskName, (resLoaderSafeMode.format("STATUS_MSG_REPL_CFG_MODE")));
                throw new ReplicationException();
              }
            // Get the ServerID for the current folder (server)
            String serverID;
            try
              {
                serverID = repAction.getServerID();
              }
            catch (ReplicationException e)
              {
                statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_GET_SERVERID"));
                // Only the message of the underlying exception is carried into the new
                // ReplicationException. The status line already shows which step failed.
                throw new ReplicationException(e.getActualException().getMessage());
              }
            // Set the value for the serverID Text
            b_utm.setValue("txtServerID", serverID);

            // Get the maximum number of pending changes allowed on the server
            try
              {
                m_dtxtPendingChanges = repAction.getMaxPendingChanges();
              }
            catch (ReplicationException e)
              {
                statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_GET_MAX_PEN_CHANGES"));
                throw new ReplicationException(e.getActualException().getMessage());
              }
            // Initialize the UI components
            try
              {
                populatePanel();
              }
            catch (ReplicationException e)
              {
                statman.putErrorCompletion(strTaskName, resLoaderCommon.format("UNABLE_SEARCH_SUPPLIER_CREDENTIAL"));
                throw new ReplicationException(e.getActualException().getMessage());
              }
          }
        else
          {
            statman.putErrorCompletion(strTaskName, resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
            throw new ReplicationException();
          }
      }

    /**
     * Handles the Add, Edit, and Remove buttons
     */
    public void actionPerformed(TaskActionEvent e)
      {
        //***************************************************************//
        //************************* ADD SUPPLIER ************************//
        //***************************************************************//
        if (e.getElementName().equalsIgnoreCase("btnAdd"))
          {
            // This stores the typed pending-changes value into the bean first, so the refresh
            // after the panel closes does not lose it.
            b_utm.storeElement("txtPendingChanges");
            SupplierPanel supPanel = new SupplierPanel(ldapCon);
            supPanel.setUserContext(b_uc);
            supPanel.setParentUTM(b_utm);
            supPanel.setApplicationParms(myHashtable);
            supPanel.setOperation("add");
            supPanel.init();
            //Refresh the supplier list
            populatePanel();
            // populatePanel only rebuilds the bean's array. refreshElement pushes the new list to
            // the UI.
            b_utm.refreshElement("lstSupplier");
          }

        //***************************************************************//
        //****************** REMOVE SUPPLIER / MASTER *******************//
        //***************************************************************//
        if (e.getElementName().equalsIgnoreCase("btnRemove"))
          {
            b_utm.storeElement("txtPendingChanges");
            // The current list selection must be stored into m_slstSupplier before the empty and
            // master checks read it.
            b_utm.storeElement("lstSupplier");
            String CN;

            // Tell user to select an item and return
            if (m_slstSupplier.equalsIgnoreCase(""))
              {
                repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_LIST"), b_utm);
                return;
              }

            // The master is recognised only by its list title, compared without regard to case.
            // Every other title is treated as a supplier subtree.
            if (m_slstSupplier.equalsIgnoreCase(DEFAULT))
              {
                // MASTER TO BE DELETED
                Vector vecMaster;
                // Master credentials count as present when at least one ibm-slapdReplication entry
                // exists under cn=configuration.
                try
                  {
                    //Try to search for the master credentials.  If no exception is throw, continue.
                    vecMaster = repAction.customSearch("cn=configuration",
                                                      "(objectclass=ibm-slapdReplication)", "sub", false);
                  }
                catch (ReplicationException e2)
                  {
                    repAction.giveMessage(resLoaderSpecific.format("String_OK"),
                                          resLoaderCommon.format("UNABLE_SEARCH_MASTER_CREDENTIAL") + e2.getActualException().getMessage(), b_utm);
                    return;
                  }

                // If the master credentials do not exist, tell the user and return!
                if (vecMaster.isEmpty())
                  {
                    repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("NO_MASTER_AVAILABLE"), b_utm);
                    return;
                  }

                // Prompt to delete the master.
                if (repAction.getConfirmation(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("String_Cancel"),
                                              resLoaderSpecific.format("CREDENTIAL_DELETE"), b_utm))
                  {
                    // Delete the master credentials
                    MasterCredentials master = new MasterCredentials();
                    try
                      {
                        // The list is not rebuilt after this deletion, because the master row is
                        // added by populateList whatever the search finds.
                        repAction.deleteMasterCredentials(master);
                      }
                    catch (ReplicationException e2)
                      {
                        repAction.giveMessage(resLoaderSpecific.format("String_OK"),
                                              resLoaderCommon.format("UNABLE_DELETE_MASTER_CREDENTIAL") + e2.getActualException().getMessage(), b_utm);
                        return;
                      }
                  }
                // User did not want to delete
                else
                  return;
              }
            // A SUPPLIER IS TO BE DELETED
            else
              {
                // Prompt to delete the supplier.
                if (repAction.getConfirmation(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("String_Cancel"),
                                              resLoaderSpecific.format("CREDENTIAL_DELETE"), b_utm))
                  {
                    // Find the fullDN of the supplier
                    try
                      {
                        // This maps the selected subtree back to the supplier entry's cn. It
                        // returns "" when no entry has that subtree.
                        CN = this.getSupplierName(m_slstSupplier);
                      }
                    catch (IllegalUserDataException e2)
                      {
                        repAction.giveMessage(resLoaderSpecific.format("String_OK"), e2.getMessage(), b_utm);
                        return;
                      }

                    // With no matching supplier entry, nothing is deleted and the user gets no
                    // message; the case is only traced.
                    if (CN.equalsIgnoreCase(""))
                      {
                        IDSTrace.logError("Unable to find the full DN of the supplier.");
                        return;
                      }
                    // Delete the supplier credentials
                    SupplierCredentials supplier = new SupplierCredentials();
                    // The credentials are named by prefixing the found cn value with "cn=".
                    supplier.setCredentialsName("cn=" + CN);

                    try
                      {
                        repAction.deleteSupplierCredentials(supplier);
                      }
                    catch (ReplicationException e2)
                      {
                        repAction.giveMessage(resLoaderSpecific.format("String_OK"),
                                              resLoaderCommon.format("UNABLE_DELETE_SUPPLIER_CREDENTIAL") + e2.getActualException().getMessage(), b_utm);
                        return;
                      }

                    // Update UI
                    populatePanel();
                    b_utm.refreshElement("lstSupplier");
                  }
                // User did not want to remove
                else
                  return;
              }
          }

        //***************************************************************//
        //********************* EDIT MASTER / SUPPLIER ******************//
        //***************************************************************//
        if (e.getElementName().equalsIgnoreCase("btnEdit"))
          {
            b_utm.storeElement("txtPendingChanges");
            b_utm.storeElement("lstSupplier");

            // Tell user to select a supplier and return
            if (m_slstSupplier.equalsIgnoreCase(""))
              {
                repAction.giveMessage(resLoaderSpecific.format("String_OK"), resLoaderSpecific.format("SELECT_LIST"), b_utm);
                return;
              }

            // EDIT THE MASTER
            if (m_slstSupplier.equalsIgnoreCase(DEFAULT))
              {
                // Editing the master leaves the list as it is, since the master row does not come
                // from the supplier search.
                MasterServerPanel masterPanel = new MasterServerPanel(ldapCon);
                masterPanel.setUserContext(b_uc);
                masterPanel.setParentUTM(b_utm);
                masterPanel.setApplicationParms(myHashtable);
                masterPanel.init();
              }
            // EDIT A SUPPLIER
            else
              {
                // The selected subtree title is passed so the panel can open that supplier for
                // editing.
                SupplierPanel supPanel = new SupplierPanel(ldapCon, m_slstSupplier);
                supPanel.setUserContext(b_uc);
                supPanel.setParentUTM(b_utm);
                supPanel.setApplicationParms(myHashtable);
                supPanel.setOperation("edit");
                supPanel.init();
                //Refresh the supplier list!
                populatePanel();
                b_utm.refreshElement("lstSupplier");
              }
          }
      }

    /**
     * Populates the list box with supplier names and defaults
     */
    private void populateList()
      {
        // The selection is cleared whenever the list is rebuilt. Remove and Edit read it again
        // from the UI through storeElement before acting.
        m_slstSupplier = "";
        // The array gets one slot more than there are supplier subtrees. Slot 0 is always the
        // local master, and subtree y-1 goes into slot y, so two subtrees give three entries.
        m_cdlstSupplier = new ValueDescriptor[vecSupplierSubtrees.size() + 1];
        m_cdlstSupplier[0] = new ValueDescriptor(); //create a ValueDescripter for the local (master) server
        m_cdlstSupplier[0].setTitle(DEFAULT);

        if (!vecSupplierSubtrees.isEmpty())
          {
            //For each supplier subtree, add a list item titled with the subtree
            for (int y = 1; y < vecSupplierSubtrees.size() + 1; y++)
              {
                m_cdlstSupplier[y] = new ValueDescriptor();
                m_cdlstSupplier[y].setTitle((String) vecSupplierSubtrees.elementAt(y - 1));
              }
          }
      }

    /**
     * Populates the panel with data when it is drawn.
     */
    private void populatePanel()
      {
        // This collects the ibm-slapdReplicaSubtree value of every ibm-slapdSupplier entry under
        // cn=configuration. Each value becomes one list title after the master row.
        vecSupplierSubtrees = (repAction.specificSearch("cn=configuration", "(objectclass=ibm-slapdSupplier)", "sub",
                                                        "ibm-slapdReplicaSubtree"));
        populateList();
      }

    /**
     * Find a supplier name given a subtree value
     */
    private String getSupplierName(String strSubtree)
      {
        NamingEnumeration results;
        String cn = "";
        SearchControls searchControls = new SearchControls();

        // Setup the search
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String searchFilter = "(objectclass=ibm-slapdSupplier)";

        try
          {
            // This search covers the whole subtree under cn=configuration, with the same filter
            // populatePanel uses. The subtree values found here therefore line up with the list
            // titles.
            results = dirctx.search("cn=configuration", searchFilter, searchControls);
            // Every entry is checked and cn is overwritten on each match, so with duplicate
            // subtrees the last match wins.
            while (results.hasMore())
              {
                try
                  {
                    SearchResult sr = (SearchResult) results.next();
                    // Get the entry into a set of attributes
                    Attributes attributes = sr.getAttributes();
                    // Cycle through the supplier subtrees one at a time
                    if (((String) attributes.get("ibm-slapdReplicaSubtree").get()).equalsIgnoreCase(strSubtree))
                      cn = (String) attributes.get("cn").get();
                  }
                catch (Exception e)
                  {
                    // An entry without ibm-slapdReplicaSubtree or cn makes attributes.get return
                    // null. The resulting exception is wrapped here and stops the whole lookup,
                    // whose search is closed first.
                    results.close();
                    throw new IllegalUserDataException(e.toString());
                  }
              }
          }
        catch (Exception e)
          {
            // Exceptions from the inner catch are wrapped a second time, so the message shown
            // holds the nested toString text.
            throw new IllegalUserDataException(e.toString());
          }
        return cn;
      }
  }
