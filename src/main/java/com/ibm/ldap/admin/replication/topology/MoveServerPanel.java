/*
 * Opens a dialog for moving a server in the replication topology. Callers first load the settings
 * through the setters. init then builds a fresh MoveServerBean and a UserTaskManager for it,
 * copies every stored setting into the bean, prepares the bean and invokes the task manager.
 * Afterwards getOKClicked reports the bean's OK state as it was read when invoke returned.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicaSubentry;
import com.ibm.ldap.admin.replication.common.ReplicationContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Vector;

public class MoveServerPanel implements ApplicationAdapterPlus
{
    private UserTaskManager utm = null;
    private UserTaskManager parentutm = null;
    private UserContext uc = null;
    private IDSLDAPConnect ldapCon = null;
    private Hashtable myHashtable = null;
    private String strSubtree = null;
    private Object fromObject;
    private ReplicationContext repCon;
    /**
     * Stays false unless init reaches the end of invoke; a failed initBean or any exception leaves
     * the previous value in place.
     */
    private boolean bOKClicked = false;
    private String promoteSupplier;
    private boolean promoteBoolean;
    private Vector noOfSubentries;
    private String strParent = "";
    private String strOperation = "";
    private int iNumofMasters = 0;
    /**
     * When true, init echoes the operation and parent to standard output before configuring the
     * bean.
     */
    private boolean bPrintOnConsole = false;
    private ReplicaSubentry replSubEntry;

    /**
     * The connection and subtree are kept until init, which hands them to the MoveServerBean
     * constructor.
     */
    public MoveServerPanel(IDSLDAPConnect m_ldapCon, String m_strSubtree)
    {
        ldapCon = m_ldapCon;
        strSubtree = m_strSubtree;
    }


    public void setUserContext(UserContext meuc)
    {
        uc = meuc;
    }


    public UserContext getUserContext()
    {
        return uc;
    }


    public void setParentUTM(UserTaskManager meutm)
    {
        parentutm = meutm;
    }


    public void setApplicationParms(Hashtable m_htParms)
    {
        myHashtable = m_htParms;
    }

    public void setNoOfSubentries(Vector m_vSubentries)
    {
        noOfSubentries = m_vSubentries;
    }

    public void setObject(Object m_object)
    {
        fromObject = m_object;
    }

    public void setRCObject(ReplicationContext m_object)
    {
        repCon = m_object;
    }

    public void setPromoteDetails(String strSupplierRole, boolean bSupplierIsThisServer)
    {
        promoteSupplier = strSupplierRole;
        promoteBoolean = bSupplierIsThisServer;
    }

    public void setParent(String strTheParent)
    {
        strParent = strTheParent;
    }

    public String getParent()
    {
        return strParent;
    }

    public void setiNumofMasters(int iTheMasters)
    {
        iNumofMasters = iTheMasters;
    }

    public int getiNumofMasters()
    {
        return iNumofMasters;
    }

    public void setOperation(String strOper)
    {
        strOperation = strOper;
    }

    public ReplicaSubentry getReplicaSubEntry()
    {
        return replSubEntry;
    }

    public void setReplicaSubentry(ReplicaSubentry replSubEntry)
    {
        this.replSubEntry = replSubEntry;
    }

    public Hashtable getApplicationParms()
    {
        return myHashtable;
    }


    public boolean getOKClicked()
    {
        return bOKClicked;
    }


    /**
     * Only the task manager and user context are cleared; the other settings stay, so a later init
     * would give the bean a null user context unless setUserContext is called again.
     */
    public void destroy()
    {
        utm = null;
        uc = null;
    }


    public void init()
    {
        try
        {
            // A new bean is made on each init, so no dialog state carries over from an earlier
            // call.
            MoveServerBean bean = new MoveServerBean(ldapCon, strSubtree);
            bean.setUserContext(uc);
            // The bean is the only data bean, and parentutm ties this dialog to the caller's task
            // manager.
            utm = new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology",
                                      "MoveServer",
                                      new DataBean[] { bean }, null, parentutm);

            if(bPrintOnConsole)
            {
                System.out.println("stroperation = " + strOperation + "");
                System.out.println("strParent = " + strParent + "");
                System.out.println("");
            }

            // The bean gets its settings only after utm exists, so it receives its own task
            // manager; values changed on this panel after init are not seen by the bean.
            bean.setUserTaskManager(utm);
            bean.setApplicationParms(myHashtable);
            bean.setObject(fromObject);
            bean.setRCObject(repCon);
            bean.setNoOfSubentries(noOfSubentries);
            bean.setiNumofMasters(iNumofMasters);
            bean.setOperation(strOperation);
            bean.setReplicaSubentry(replSubEntry);
            bean.setParent(strParent);
            bean.setPromoteDetails(promoteSupplier, promoteBoolean);

            try
            {
                // The bean must be prepared before invoke. A ReplicationException ends init
                // quietly without showing the dialog.
                bean.initBean();
            }
            catch(ReplicationException e)
            {
                return;
            }

            utm.invoke();
            // The OK state is copied here, after invoke returns, so getOKClicked reflects the
            // bean's state at that point.
            bOKClicked = bean.getOKClicked();
        }
        catch (Exception e)
        {
            // Any other failure is printed and swallowed, and bOKClicked keeps its earlier value.
            e.printStackTrace();
        }
    }
}
