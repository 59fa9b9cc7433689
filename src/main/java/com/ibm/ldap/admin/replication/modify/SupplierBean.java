/*
 * Backs the supplier-credentials dialog for replication: it holds the subtree, bind DN and
 * password fields that the form shows, fills them in initBean and writes a credentials entry in
 * verifyChanges. initBean reads the user context, operation, application parameters and task
 * manager, so their setters must run first. For "add" it gathers the replication-context subtrees
 * under each non-system suffix into the subtree choice list. For "edit" it finds the
 * ibm-slapdSupplier entry under cn=configuration whose subtree matches the constructor's subtree
 * and copies its values into the fields. verifyChanges then checks the password pair, completes
 * the shared SupplierCredentials object and hands it to ReplicationAction to add or modify.
 */
package com.ibm.ldap.admin.replication.modify;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.admin.replication.common.SupplierCredentials;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class SupplierBean implements DataBean
{

    private UserContext b_uc;
    private UserTaskManager b_utm;
    private DirContext dirctx;
    private IDSLDAPConnect ldapCon;
    /**
     * Set only by the two-argument constructor; formSCObject uses it in edit mode to pick which
     * supplier entry to load.
     */
    private String strSubtree;
    private String strOperation;
    private ReplicationAction repAction;
    /**
     * Built by formSCObject during initBean for edit, or by addVerifyChanges for add, then
     * submitted by verifyChanges.
     */
    private SupplierCredentials scObject;
    private Locale locale;
    private UtResourceLoader resLoaderSpecific;
    private UtResourceLoader resLoaderCommon;
    private IDSStatusManager statman;
    private IDSUserManagement userMgmt;
    private IDSServerInfo serverInfo;
    private IDSUser idsUser;
    private Hashtable myHashtable;
    private String strTaskName;
    /**
     * Collects subtrees across every getSubtree call, one call per eligible suffix, before
     * populateSubtrees turns them into the choice list.
     */
    private Vector vecSubtrees = new Vector();

        private String m_stxtBindDN;
        private String m_stxtPassword;
        private String m_stxtConfirmPassword;
        private String m_scboSubtree;

        /**
         * Choice-list entries for the subtree field; this stays null in add mode when no
         * replicated subtree was found.
         */
        private ValueDescriptor m_cdcboSubtree[];


/**
 * Used for "add", where no existing subtree is being edited, so strSubtree stays null.
 */
public SupplierBean(IDSLDAPConnect connection)
{
        this.ldapCon = connection;
}

/**
 * Used for "edit"; strSubtree names the supplier entry to load.
 */
public SupplierBean(IDSLDAPConnect connection,String strSubtree)
{
        this.ldapCon = connection;
        this.strSubtree = strSubtree;
}

public void setUserContext(UserContext userContext){
    b_uc = userContext;
}

public UserContext getUserContext(){
    return b_uc;
}

public void setUserTaskManager(UserTaskManager utm){
    b_utm = utm;
}

public UserTaskManager getUserTaskManager(){
    return b_utm;
}

public void setApplicationParms(Hashtable myHashtable)
{
        this.myHashtable = myHashtable;
}

public void setOperation(String strOperation)
{
        this.strOperation = strOperation;
}

public String getcboSubtree()
{
        return this.m_scboSubtree;
}

public void setcboSubtree(String m_scboSubtree)
        throws IllegalUserDataException
{
             this.m_scboSubtree = m_scboSubtree;
}

public ValueDescriptor[] getcboSubtreeList()
{
        return this.m_cdcboSubtree;
}

public String gettxtBindDN()
{
        return this.m_stxtBindDN;
}

public void settxtBindDN(String m_stxtBindDN)
        throws IllegalUserDataException
{
             this.m_stxtBindDN = m_stxtBindDN;
}

public String gettxtPassword()
{
        return this.m_stxtPassword;
}

public void settxtPassword(String m_stxtPassword)
        throws IllegalUserDataException
{
    this.m_stxtPassword = m_stxtPassword;
}

public String gettxtConfirmPassword()
{
        return this.m_stxtConfirmPassword;
}

public void settxtConfirmPassword(String m_stxtConfirmPassword)
        throws IllegalUserDataException
{
     this.m_stxtConfirmPassword = m_stxtConfirmPassword;
}

public Capabilities getCapabilities()
{
return null;
}

/**
 * Both passwords are trimmed before comparing, so " pw" and "pw " count as equal, and the trimmed
 * value is what gets stored. For an operation other than add or edit, only the password check
 * runs. On a ReplicationException, the error text is the localized message followed by the
 * underlying exception's message.
 */
public void verifyChanges()
        throws IllegalUserDataException
{
    m_stxtPassword         =m_stxtPassword.trim();
    m_stxtConfirmPassword = m_stxtConfirmPassword.trim();
    if(!m_stxtPassword.equals(m_stxtConfirmPassword))
    {
       throw new IllegalUserDataException(resLoaderSpecific.format("PASSWORD_NO_MATCH"));
    }
    if(strOperation.equalsIgnoreCase("add"))
    {
       addVerifyChanges();
       try
       {
           repAction.addSupplierCredentials(scObject);
       }
       catch(ReplicationException e)
       {
           throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_SUPPLIER_CREDENTIAL")+
                              e.getActualException().getMessage());
      }
    }
    if(strOperation.equalsIgnoreCase("edit"))
    {
        editVerifyChanges();
        try
        {
           repAction.editSupplierCredentials(scObject);
        }
        catch(ReplicationException e)
        {
            throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_MODIFY_SUPPLIER_CREDENTIAL")+
                              e.getActualException().getMessage());
        }
    }
}

/**
 * The entry name is "cn=Supplier" plus the current time in milliseconds, e.g. 1700000000000 gives
 * "cn=Supplier1700000000000". The subtree and bind DN are parsed with the directory's own name
 * parser, and any parse error becomes an IllegalUserDataException carrying the exception text.
 */
private void addVerifyChanges()
{
    scObject = new SupplierCredentials();
    String uniqueString = getUniqueString();
    scObject.setCredentialsName("cn=Supplier"+uniqueString);
    Name subtreename =null;
    try
    {
        NameParser replicaNP = dirctx.getNameParser("");
        subtreename = replicaNP.parse(m_scboSubtree);
        Name bindDN = replicaNP.parse(m_stxtBindDN);
        scObject.setReplicaSubtree(subtreename );
        scObject.setBindDN(bindDN);
    }
    catch(Exception e)
    {
         throw new IllegalUserDataException(e.toString());
    }
    // An empty password leaves the bind password unset on the new credentials.
    if(!(m_stxtPassword.equalsIgnoreCase("")))
    {
        scObject.setBindPassword(m_stxtPassword);
    }
    // The duplicate check runs after scObject is filled, so a rejected subtree still leaves a
    // replaced scObject; that object is not submitted because the exception stops verifyChanges.
    boolean bNewSubtree = checkSubtree(subtreename);
    if(!bNewSubtree)
    {
      String sParms[]={this.m_scboSubtree};
      throw new IllegalUserDataException(resLoaderSpecific.format("SUBTREE_ALREADY_EXISTS",sParms));
    }
}

/**
 * Updates the scObject that formSCObject loaded in initBean, keeping its credentials name. Unlike
 * the add path, an empty password is written explicitly as "".
 */
private void editVerifyChanges()
{
    Name bindDN = null;
    Name subtreename = null;
    try
    {
        NameParser replicaNP = dirctx.getNameParser("");
        subtreename = replicaNP.parse(m_scboSubtree);
        bindDN = replicaNP.parse(m_stxtBindDN);
        scObject.setReplicaSubtree(subtreename);
        scObject.setBindDN(bindDN);
    }
    catch(Exception e)
    {
        throw new IllegalUserDataException(e.toString());
    }
    if(!(m_stxtPassword.equalsIgnoreCase("")))
    {
        scObject.setBindPassword(m_stxtPassword);
    }
    else
    {
        scObject.setBindPassword("");
    }
}
/**
 * Left empty: reading happens in initBean and writing in verifyChanges.
 */
public void save()
{
}

public void load()
{
}

public void initBean()
 throws ReplicationException
{
    // Fields start as empty strings so the trim and equals calls in verifyChanges have non-null
    // values even if the form sets nothing.
    m_scboSubtree = "";
    m_stxtBindDN = "";
    m_stxtPassword = "";
    m_stxtConfirmPassword = "";
    locale=b_uc.getLocale();
    resLoaderCommon = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale);
    resLoaderSpecific = new UtResourceLoader("com.ibm.ldap.admin.replication.modify.modifyreplication",locale);
    userMgmt = ((IDSUserManagement)b_uc.getUserObject());
    statman=(IDSStatusManager)userMgmt.getObject("IDSStatusManager");
    idsUser = (IDSUser)userMgmt.getObject("IDSUser");
    // Server details are looked up by the LDAP host name of the logged-in user.
    serverInfo =((IDSServersInfo)userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());
    strTaskName = (String)myHashtable.get("task-name");
    try
    {
        dirctx = ldapCon.getDirCtx();
    }
    catch(Exception e)
    {
        IDSTrace.logError("NamingException :"+e);
    }
    if(dirctx!=null)
    {
        statman.putReady(strTaskName,"");
        repAction = new ReplicationAction(dirctx);
        if(strOperation.equalsIgnoreCase("add"))
        {
            Vector suffixes = null;
            try
            {
                suffixes = repAction.getSuffixes();
            }
            catch(ReplicationException e)
            {
                statman.putErrorCompletion(strTaskName,resLoaderCommon.format("UNABLE_SEARCH_SUFFIXES"));
                throw new ReplicationException(e.getActualException().getMessage());
            }
            if(!(suffixes.isEmpty()))
            {
                Enumeration e = suffixes.elements();
                while(e.hasMoreElements())
                {
                    String strSuffix= (String)e.nextElement();
                    // System suffixes (schema, localhost, configuration, password policy,
                    // changelog) are skipped, compared without regard to case.
                    if(!(strSuffix.equalsIgnoreCase("CN=SCHEMA") || strSuffix.equalsIgnoreCase("CN=LOCALHOST") ||
                      strSuffix.equalsIgnoreCase("CN=CONFIGURATION") || strSuffix.equalsIgnoreCase("CN=PWDPOLICY")||
                      strSuffix.equalsIgnoreCase("CN=CHANGELOG")))
                    {

                        try
                        {
                               getSubtree(strSuffix);
                        }
                        catch(ReplicationException er)
                          {
                               statman.putErrorCompletion(strTaskName,resLoaderCommon.format("UNABLE_GET_REPLICATED_SUBTREES"));
                               throw new ReplicationException(er.getActualException().getMessage());
                          }
                      }
                  }//end while
                  // An empty result only logs a message, so the choice list stays null and
                  // m_scboSubtree stays "".
                  if(vecSubtrees.isEmpty())
                  {
                      IDSTrace.logInformation("There are no subtrees which are configured for replication.");
                  }
                  else
                  {
                      populateSubtrees();
                 }//end else
            }//end if
            else
            {
                IDSTrace.logInformation("No suffixes are available in the server.");
            }
        }
        if(strOperation.equalsIgnoreCase("edit"))
        {
            b_utm.setCaptionText("Supplier",resLoaderSpecific.format("EDIT_SUPPLIER_CAPTION"));
            // In edit mode the subtree is shown but cannot be changed, because the credentials
            // being edited belong to that subtree.
            b_utm.setReadOnly("cboSubtree",true);
            try
            {
                formSCObject();
            }
            catch(IllegalUserDataException e)
            {
                statman.putErrorCompletion(strTaskName,e.getMessage());
                throw new ReplicationException(e.getMessage());
            }
            // This runs only after formSCObject succeeds, since it reads the subtree, bind DN and
            // password from scObject.
            fillTheBean();
        }
    }
    else
    {
           statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
           throw new ReplicationException();
     }
    return;
}

/**
 * Scans every ibm-slapdSupplier entry below cn=configuration and compares its
 * ibm-slapdReplicaSubtree with strSubtree without regard to case. If several entries match, a
 * later one's values overwrite an earlier one's. Any failure while reading an entry is rethrown as
 * an IllegalUserDataException with the exception text.
 */
private void formSCObject()
{
      scObject = new SupplierCredentials();
      SearchControls constraints = new SearchControls();
      constraints.setSearchScope(javax.naming.directory.SearchControls.SUBTREE_SCOPE);
      String filter = "(objectclass=ibm-slapdSupplier)";
      try
      {
        NamingEnumeration results = dirctx.search("cn=configuration",filter,constraints);
        while(results.hasMore())
        {
            try
            {
                SearchResult sr = (SearchResult)results.next();
                Attributes attrs = sr.getAttributes();
                String strReplicaSubtree = (String)attrs.get("ibm-slapdReplicaSubtree").get();
                if(strReplicaSubtree.equalsIgnoreCase(strSubtree))
                {
                    NamingEnumeration aenums = attrs.getAll();
                    while(aenums.hasMore())
                    {
                        Attribute retAttr = (Attribute) aenums.next();
                        String retAttrId = retAttr.getID();
                        if(retAttrId.equalsIgnoreCase("cn"))
                                scObject.setCredentialsName("cn="+(String)retAttr.get());
                        if(retAttrId.equalsIgnoreCase("ibm-slapdReplicaSubtree"))
                        {
                           String Supsubtreename =(String)retAttr.get();
                           Name subtreen = dirctx.getNameParser("").parse(Supsubtreename);
                           scObject.setReplicaSubtree(subtreen);
                        }
                        if(retAttrId.equalsIgnoreCase("ibm-slapdMasterDN"))
                        {
                           // The bind DN is kept as a CompositeName built from the raw string, not
                           // parsed by the LDAP name parser like the subtree.
                           scObject.setBindDN(new CompositeName((String)retAttr.get()));
                        }
                        if(retAttrId.equalsIgnoreCase("ibm-slapdMasterPW"))
                        {
                            String masterpw=null;
                            Object pwdObj = retAttr.get();
                            byte pwdBytes[];
                            // The password attribute can arrive as a String or as a byte array. A
                            // String is turned into bytes with the platform default charset, then
                            // decoded by repAction.UTFstring. If that throws, it falls back to a
                            // default-charset String.
                            if((pwdObj.getClass().getName()).equals("java.lang.String"))
                                 pwdBytes = ((String)pwdObj).getBytes();
                            else pwdBytes = (byte[])pwdObj;
                            try
                            {
                                masterpw = repAction.UTFstring(pwdBytes);
                                scObject.setBindPassword(masterpw);
                            }
                            catch(Exception exc)
                            {
                                masterpw = new String(pwdBytes);
                                scObject.setBindPassword(masterpw);
                            }
                         }
                    }
                }
          }
          catch(Exception eq)
          {
              throw new IllegalUserDataException(eq.toString());
          }
        }
    }
    catch(Exception e)
    {
            throw new IllegalUserDataException(e.toString());
    }
}

/**
 * The choice list holds only the current subtree, matching the read-only field set in initBean.
 * The password fields are filled only when a stored password exists; otherwise they keep the ""
 * set in initBean.
 */
private void fillTheBean()
{
    m_scboSubtree = scObject.getReplicaSubtree().toString();
    m_cdcboSubtree = new ValueDescriptor[1];
    m_cdcboSubtree[0] = new ValueDescriptor();
    m_cdcboSubtree[0].setTitle(m_scboSubtree);
    m_stxtBindDN = scObject.getBindDN().toString();
    if(!(scObject.getBindPassword().equalsIgnoreCase("")))
    {
        m_stxtPassword = scObject.getBindPassword();
        m_stxtConfirmPassword = scObject.getBindPassword();
    }
}

private String getUniqueString()
{
    return Long.toString(new Date().getTime());
}

// Returns false when a supplier entry already exists for the given subtree.
private boolean checkSubtree(Name subtree)
{
    SearchControls constraints = new SearchControls();
    constraints.setSearchScope(javax.naming.directory.SearchControls.SUBTREE_SCOPE);
    String filter = "(objectclass=ibm-slapdSupplier)";
    try
    {
        NamingEnumeration results = dirctx.search("cn=configuration",filter,constraints);
        while(results.hasMore())
        {
            try
            {
                SearchResult sr = (SearchResult)results.next();
                Attributes attrs = sr.getAttributes();
                String strReplicaSubtree = (String)attrs.get("ibm-slapdReplicaSubtree").get();
                Name supname = dirctx.getNameParser("").parse(strReplicaSubtree);
                if(supname.equals(subtree))
                {
                    results.close();
                    return false;
                }
            }
            catch(Exception ie)
            {
                results.close();
                throw new IllegalUserDataException(ie.toString());
            }
        }
    }
    catch(Exception e)
    {
        throw new IllegalUserDataException(e.toString());
    }
     return true;
}

/**
 * Runs a subtree search under the suffix for ibm-replicationContext entries and appends each
 * returned string to vecSubtrees, so duplicates across suffixes are kept.
 */
private void getSubtree(String suffix)
{
    Vector vecContexts = repAction.customSearch(suffix,"(objectclass=ibm-replicationContext)","sub",true);
    Enumeration enumContexts = vecContexts.elements();
    while(enumContexts.hasMoreElements())
    {
        String localSuffix = (String)enumContexts.nextElement();
        vecSubtrees.addElement(localSuffix);
    }
}

/**
 * Expects vecSubtrees to be non-empty, because elementAt(0) preselects the first entry; initBean
 * calls it only in that case. With two subtrees, for example, the list gets two titled entries and
 * the first is selected.
 */
private void populateSubtrees()
{
    m_cdcboSubtree = new ValueDescriptor[vecSubtrees.size()];
    m_scboSubtree = (String) vecSubtrees.elementAt(0);
    for(int i=0;i<vecSubtrees.size();i++)
    {
        String strSuffix = (String)vecSubtrees.elementAt(i);
        m_cdcboSubtree[i] = new ValueDescriptor();
        m_cdcboSubtree[i].setTitle(strSuffix);
    }
}

}// end of class
