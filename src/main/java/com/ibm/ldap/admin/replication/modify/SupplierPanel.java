/*
 * Opens the supplier-credentials dialog. init creates a SupplierBean (passing the subtree for any
 * operation other than "add"), attaches it to a new UserTaskManager under the parent task manager,
 * passes on the operation and parameters, runs initBean, then shows the dialog. The connection,
 * user context, parent task manager, operation and parameters must be set before init. If initBean
 * throws a ReplicationException, no dialog is shown. Any other exception is printed.
 */
package com.ibm.ldap.admin.replication.modify;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

public class SupplierPanel implements ApplicationAdapterPlus
{

    private UserTaskManager utm;
    private UserTaskManager parentutm;
    private UserContext uc;
    private IDSLDAPConnect ldapCon;
    private String strSubtree;
    private String strOperation;

    private Hashtable myHashtable;

    public SupplierPanel(IDSLDAPConnect connection)
    {
        this.ldapCon = connection;
    }

    public SupplierPanel(IDSLDAPConnect connection,String strSubtree)
    {
        this.ldapCon = connection;
        this.strSubtree = strSubtree;
    }

    public void setUserContext(UserContext userContext){
        uc = userContext;
    }

    public UserContext getUserContext(){
        return uc;
        }

    public void setParentUTM(UserTaskManager UTM)
    {
        parentutm = UTM;
    }

    public void setApplicationParms(Hashtable h)
    {
        myHashtable = h;
    }

    public Hashtable getApplicationParms()
    {
        return myHashtable;
    }

    public void setOperation(String strOperation)
    {
        this.strOperation = strOperation;
    }

    /**
     * Clears only the task manager and user context; the connection and the parent task manager
     * stay referenced.
     */
    public void destroy(){
          utm = null;
          uc = null;
    }

    public void init()
    {
        try
        {
                SupplierBean objBean;
                if(strOperation.equalsIgnoreCase("add"))
                {
                    objBean = new SupplierBean(ldapCon);
                }
                else
                {
                    objBean = new SupplierBean(ldapCon,strSubtree);
                }
                objBean.setUserContext(uc);
                // The task manager is created and handed to the bean before initBean, because in
                // edit mode initBean sets the caption and read-only state on it.
                utm = new UserTaskManager("com.ibm.ldap.admin.replication.modify.modifyreplication", "Supplier",
                                new DataBean[]{objBean},null,parentutm);
                objBean.setOperation(strOperation);
                objBean.setApplicationParms(myHashtable);
                objBean.setUserTaskManager(utm);
                try
                {
                    objBean.initBean();
                }
                catch(ReplicationException e)
                {
                    // The bean has already posted an error completion to the status manager, so
                    // init returns without opening the dialog.
                    return;
                }
                utm.invoke();
        }catch(Exception e){e.printStackTrace();}
    }

}// end of class
