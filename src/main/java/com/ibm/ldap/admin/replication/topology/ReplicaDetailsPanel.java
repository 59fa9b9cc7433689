/*
 * Shows the replica details dialog for a subtree. Callers create the panel with a connection, a
 * subtree and, optionally, a parent, then fill it through the setters. init builds a
 * ReplicaDetailsBean, wraps it in a UserTaskManager, copies all stored values into it, and
 * registers the bean as the task action and cancel listener. Only then does it prepare the bean
 * and invoke the dialog. Nothing is read back from the bean in this class after the dialog runs.
 */
package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.admin.replication.common.ReplicationAgreement;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.DirContext;

public class ReplicaDetailsPanel implements ApplicationAdapterPlus
{
    private UserTaskManager utm = null;
    private UserTaskManager parentutm = null;
    private UserContext uc = null;
    private DirContext dirctx;
    private IDSLDAPConnect ldapCon = null;
    private Hashtable myHashtable = null;
    private String strParent = null;
    private String strSubtree = null;
    private String strOperation;
    private ReplicationAgreement ragToBeReturned;
    private String strSupplier = "";
    /**
     * Set through setReadonly and passed unchanged to the bean's setReadonly in init.
     */
    private boolean bStatus = false;
    private Vector noOfSubentries;
    private Vector noOfGateways;
    private String m_stxtServerName;
    private String m_sGatewaySrvID;
    /**
     * Master starts checked and gateway starts unchecked, and the bean receives these defaults
     * unless the setters are called before init.
     */
    private boolean m_bchkMaster = true;
    private boolean m_bchkGateway;

    public ReplicaDetailsPanel(IDSLDAPConnect m_ldapCon, String m_strSubtree, String m_strParent)
    {
        ldapCon = m_ldapCon;
        strSubtree = m_strSubtree;
        strParent = m_strParent;
    }

    /**
     * This form leaves strParent null, and init passes that null to the ReplicaDetailsBean
     * constructor.
     */
    public ReplicaDetailsPanel(IDSLDAPConnect m_ldapCon, String m_strSubtree)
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


    public Hashtable getApplicationParms()
    {
        return myHashtable;
    }

    public void setOperation(String m_strOperation)
    {
        strOperation = m_strOperation;
    }

    public void setRagToBeReturned(ReplicationAgreement m_ragToBeReturned)
    {
        ragToBeReturned = m_ragToBeReturned;
    }

    public void setNoOfSubentries(Vector m_vSubentries)
    {
        noOfSubentries = m_vSubentries;
    }

    public void setNoOfGateways(Vector m_vGateways)
    {
        noOfGateways = m_vGateways;
    }

    public void setSupplier(String m_strSupplier)
    {
        strSupplier = m_strSupplier;
    }

    public void setReadonly(boolean m_status)
    {
        bStatus = m_status;
    }

    public String gettxtServerName() {
    return m_stxtServerName;

    }

    /**
     * The name is stored without any check; init forwards it through the bean's settxtServerName.
     */
    public void settxtServerName(String serverName) throws IllegalUserDataException {
    m_stxtServerName = serverName;
    }

    public String getGatewaySrvID() {
        return m_sGatewaySrvID;

    }

    public void setGatewaySrvID(String srvrID) throws IllegalUserDataException {
    m_sGatewaySrvID = srvrID;
    }

    public boolean ischkMaster() {
        return m_bchkMaster;

    }

    public void setchkMaster(boolean master) throws IllegalUserDataException {
    m_bchkMaster = master;
    }

    public boolean ischkGateway() {
        return m_bchkGateway;
    }

    public void setchkGateway(boolean gateway) throws IllegalUserDataException {
    m_bchkGateway = gateway;
    }


  /**
   * Clears only the task manager and user context, so a later init needs setUserContext again or
   * the bean gets a null context.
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
      // A new bean is built on every init from the connection, subtree and parent given to the
      // constructor.
      ReplicaDetailsBean bean = new ReplicaDetailsBean(ldapCon, strSubtree, strParent);
      bean.setUserContext(uc);
      utm = new UserTaskManager("com.ibm.ldap.admin.replication.topology.topology",
                                "propReplicaDetails",
                                new DataBean[] { bean }, null, parentutm );

      bean.setUserTaskManager(utm);
      bean.setOperation(strOperation);
      bean.setRagToBeReturned(ragToBeReturned);
      bean.setNoOfSubentries(noOfSubentries);
      bean.setNoOfGateways(noOfGateways);
      bean.setApplicationParms(myHashtable);
      bean.setSupplier(strSupplier);
      // An exception from any of these bean setters falls to the outer catch, which prints it, and
      // the dialog is never invoked.
      bean.settxtServerName(m_stxtServerName);
      bean.setGatewaySrvID(m_sGatewaySrvID);
      bean.setchkMaster(m_bchkMaster);
      bean.setchkGateway(m_bchkGateway);
      bean.setReadonly(bStatus);
      // The bean itself handles the dialog's task actions and cancel. The listeners are registered
      // before initBean and invoke so they are in place when the dialog appears.
      utm.addTaskActionListener(bean);
      utm.addCancelListener( bean );
      try
      {
        // If preparation fails with a ReplicationException, init returns without showing the
        // dialog.
        bean.initBean();
      }
      catch(ReplicationException e)
      {
        return;
      }
      // Nothing is read from the bean after invoke returns.
      utm.invoke();
    }
    catch (Exception e)
    {
      // All other exceptions are printed and swallowed, so callers get no error signal from init.
      e.printStackTrace();
    }
  }
}
