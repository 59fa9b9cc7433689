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
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapContext;

/** The QueueDetailsBean class is used to hold the contents of the properties
 *  view for the Queue Details Wizard.  
 */
public class QueueDetailsBean implements DataBean, TaskActionListener {


    /**
     * Filled from the agreement's int count and reset to 0 by load.
     */
    private double m_dPendingCount; 

    private String m_sStatusReplica; 
    private String m_sStatusSubtree; 
    private String m_sSatusState; 
    private String m_sUpdateType; 
    private String m_sLastResult; 
    private String m_sFailedLDIF; 
    private String m_sErrMsg; 
    private String m_sPendingReplica; 
    private String m_sPendingSubtree; 
    private String m_sLastReplica; 
    private String m_sLastSubtree; 
    private String m_sEntryDN; 

    /**
     * null means no value and is displayed as an empty string.
     */
    private Calendar m_cSatusLastStartTime; 
    private Calendar m_cSatusFinishTime; 
    private Calendar m_cSatusNextStartTime; 
    private Calendar m_cLastReplicationTime; 

    // Array to keep a track and display pending changes
    private  ItemDescriptor [] idPendingChangesDetail = new ItemDescriptor[0];

    // ColumnDescriptor for pending changes details table
    private ColumnDescriptor [] cdPendingChangesDetailStructure = new ColumnDescriptor[0];

    // Counter for number of pending Changes
    private int iPendingChangesCount = 0;
    
    // Array to keep a track and display selection
    private int [] iPendingChangesDetailSelection = new int [0];


    private String strTaskName = null;
    /**
     * Set only as a side effect of searchHashTable. When true, populateTheAgreement reports the
     * state as SUSPENDED.
     */
    private boolean boolOnHold = false;
    
    /**
     * Raw pending-change values from the agreement, split into tokens by
     * parseAndPopulateThePendingChanges.
     */
    private Vector vecPendingChanges  = null;
    /**
     * One Vector per entry of vecPendingChanges, in the same order. Element 0 is the change id.
     */
    private Vector vecPendingChangesDetails = new Vector();
    private Hashtable myHashtable = null;

    // References  to the UTM and User Context for this wizard
    private UserTaskManager utmQsDetailBean = null;
    private UserContext     ucQsDetailBean = null;

    private LdapContext ctx = null;
    private UtResourceLoader resLoader = null;
    private IDSStatusManager statman = null;
    private IDSUserManagement userMgmt = null;
    private IDSServerInfo serverInfo = null;
    private IDSUser idsUser = null;
    private IDSLDAPConnect ldapCon = null;
    private ReplicationAgreement replicationAgreement = null;

    private ControlQueueResponse resp = null;
    private ControlReplicationResponse response = null;
    private ReplicationAction repAction;

    public QueueDetailsBean(ReplicationAgreement replicationAgreement,
                            IDSLDAPConnect ldapCon) {
        this.replicationAgreement = replicationAgreement;
        this.ldapCon = ldapCon;
    }

    // UserTaskManager/UserContext getters/setters.
    public UserTaskManager getUserTaskManager() { return utmQsDetailBean; }
    public void setUserTaskManager(UserTaskManager utm) { utmQsDetailBean = utm; }

    public UserContext getUserContext() { return ucQsDetailBean; }
    public void setUserContext(UserContext uc) { ucQsDetailBean = uc; }



    /** Returns the current value of the Status Replica field.
     *  @return The status replica.
     */
    public String getStatusReplica() { return m_sStatusReplica; }
    /** Sets the Status Replica field to new value.
     *  @param m_sStatusReplica The new Replica.
     */
    public void setStatusReplica( String m_sStatusReplica ) throws IllegalUserDataException {
        this.m_sStatusReplica = m_sStatusReplica;
    }



    /** Returns the current value of the Status Subtree field.
     *  @return The status Subtree.
     */
    public String getStatusSubtree() { return m_sStatusSubtree; }
    /** Sets the Status Subtree field to new value.
     *  @param m_sStatusSubtree The new Subtree.
     */
    public void setStatusSubtree( String m_sStatusSubtree ) throws IllegalUserDataException {
        this.m_sStatusSubtree = m_sStatusSubtree;
    }


    /** Returns the current value of the Satus State field.
     *  @return The status state.
     */
    public String getSatusState() { return m_sSatusState; }
    /** Sets the Satus State field to new value.
     *  @param m_sSatusState The new state.
     */
    public void setSatusState( String m_sSatusState ) throws IllegalUserDataException {
        this.m_sSatusState = m_sSatusState;
    }



    /** Returns the current value of the Satus Last Start Time field.
     *  @return The status Last Start Time
     */
    public String getSatusLastStartTime() { return formatTimeField(m_cSatusLastStartTime); }
    /** Dummy method is used because databean selector really wants a getter and a setter.
     */
    public void setSatusLastStartTime( String dummy ) throws IllegalUserDataException {
    }
    /** Sets the Satus Last Start Time field to new value.
     *  @param m_cSatusLastStartTime The new Last Start Time.
     */
    public void setSatusLastStartTime_Int( Calendar m_cSatusLastStartTime ) throws IllegalUserDataException {
        this.m_cSatusLastStartTime = m_cSatusLastStartTime;
    }




    /** Returns the current value of the Satus Finish Time field.
     *  @return The status Finish Time
     */
    public String getSatusFinishTime() { return formatTimeField(m_cSatusFinishTime); }
    /** Dummy method is used because databean selector really wants a getter and a setter.
     */
    public void setSatusFinishTime( String dummy ) throws IllegalUserDataException {
    }
    /** Sets the Satus Finish Time field to new value.
     *  @param m_cSatusFinishTime The new Finish Time.
     */
    public void setSatusFinishTime_Int( Calendar m_cSatusFinishTime ) throws IllegalUserDataException {
        this.m_cSatusFinishTime = m_cSatusFinishTime;
    }






    /** Returns the current value of the Satus Next Start Time field.
     *  @return The status Next Start
     */
    public String getSatusNextStartTime() { return formatTimeField(m_cSatusNextStartTime); }
    /** Dummy method is used because databean selector really wants a getter and a setter.
     */
    public void setSatusNextStartTime( String dummy ) throws IllegalUserDataException {
    }
    /** Sets the Satus Next Start field to new value.
     *  @param m_cSatusNextStartTime The new Next Start.
     */
    public void setSatusNextStartTime_Int( Calendar m_cSatusNextStartTime ) throws IllegalUserDataException {
        this.m_cSatusNextStartTime = m_cSatusNextStartTime;
    }











    /** Returns the current value of the Last Replica field.
     *  @return The Last Replica.
     */
    public String getLastReplica() { return m_sLastReplica; }
    /** Sets the Last Replica field to new value.
     *  @param m_sLastReplica The new Replica.
     */
    public void setLastReplica( String m_sLastReplica ) throws IllegalUserDataException {
        this.m_sLastReplica = m_sLastReplica;
    }





    /** Returns the current value of the Last Subtree field.
     *  @return The Last Subtree.
     */
    public String getLastSubtree() { return m_sLastSubtree; }
    /** Sets the Last Subtree field to new value.
     *  @param m_sLastSubtree The new Subtree.
     */
    public void setLastSubtree( String m_sLastSubtree ) throws IllegalUserDataException {
        this.m_sLastSubtree = m_sLastSubtree;
    }

    
    
    
    /** Returns the current value of the Entry DN field.
     *  @return The Entry DN.
     */
    public String getEntryDN() { return m_sEntryDN; }
    /** Sets the Entry DN field to new value.
     *  @param m_sEntryDN The new Entry DN.
     */
    public void setEntryDN( String m_sEntryDN ) throws IllegalUserDataException {
        this.m_sEntryDN = m_sEntryDN;
    }






    /** Returns the current value of the Last Replication Time field.
     *  @return The Last Replication Time.
     */
    public String getLastReplicationTime() { return formatTimeField(m_cLastReplicationTime); }
    /** Dummy method is used because databean selector really wants a getter and a setter.
     */
    public void setLastReplicationTime( String dummy ) throws IllegalUserDataException {
    }
    /** Sets the Last Replication Time field to new value.
     *  @param m_cLastReplicationTime The new Last Replication Time.
     */
    public void setLastReplicationTime_Int( Calendar m_cLastReplicationTime ) throws IllegalUserDataException {
        this.m_cLastReplicationTime = m_cLastReplicationTime;
    }





    /** Returns the current value of the Update Type field.
     *  @return The Update Type.
     */
    public String getUpdateType() { return m_sUpdateType; }
    /** Sets the Update Type field to new value.
     *  @param m_sUpdateType The new Update Type.
     */
    public void setUpdateType( String m_sUpdateType ) throws IllegalUserDataException {
        this.m_sUpdateType = m_sUpdateType;
    }

    
    /** Returns the current value of the Last Result field.
     *  @return The Last Result.
     */
    public String getLastResult() { return m_sLastResult; }
    /** Sets the Last Result field to new value.
     *  @param m_sLastResult The new Last Result.
     */
    public void setLastResult( String m_sLastResult ) throws IllegalUserDataException {
        this.m_sLastResult = m_sLastResult;
    }



    /** Returns the current value of the Failed LDIF field.
     *  @return The Failed LDIF.
     */
    public String getFailedLDIF() { return m_sFailedLDIF; }
    /** Sets the Failed LDIF field to new value.
     *  @param m_sFailedLDIF The new Failed LDIF.
     */
    public void setFailedLDIF( String m_sFailedLDIF ) throws IllegalUserDataException {
        this.m_sFailedLDIF = m_sFailedLDIF;
    }




    /** Returns the current value of the Err Msg field.
     *  @return The Err Msg
     */
    public String getErrMsg() { return m_sErrMsg; }
    /** Sets the Err Msg field to new value.
     *  @param m_sErrMsg The new Err Msg
     */
    public void setErrMsg( String m_sErrMsg ) throws IllegalUserDataException {
        this.m_sErrMsg = m_sErrMsg;
    }





    /** Returns the current value of the Pending Replica field.
     *  @return The Pending Replica
     */
    public String getPendingReplica() { return m_sPendingReplica; }
    /** Sets the Pending Replica field to new value.
     *  @param m_sPendingReplica The new Pending Replica
     */
    public void setPendingReplica( String m_sPendingReplica ) throws IllegalUserDataException {
        this.m_sPendingReplica = m_sPendingReplica;
    }





    /** Returns the current value of the Pending Subtree field.
     *  @return The Pending Subtree
     */
    public String getPendingSubtree() { return m_sPendingSubtree; }
    /** Sets the Pending Subtree field to new value.
     *  @param m_sPendingSubtree The new Pending Subtree
     */
    public void setPendingSubtree( String m_sPendingSubtree ) throws IllegalUserDataException {
        this.m_sPendingSubtree = m_sPendingSubtree;
    }








    /** Set the Hashtable to whatever application parmeters that are passed in
     @param myHash Hashtable containing application parameters
     */
    public void setApplicationParms(Hashtable myHash) {
        this.myHashtable = myHash;
    }

    /** Return a Hashtable containing any application parameters
     @return Hashtable containing application parameters
     */
    public Hashtable getApplicationParms() {
        return myHashtable;
    }

    /** Return the capabilities manager for this bean.
     @return the capabilities manager for this bean.
     */
    public Capabilities getCapabilities() {
        return null;
    }


    /** Perform any supplimental verification needed.
     @throws IllegalUserDataException When one (or more) of the data fields is not valid.
     */
    public void verifyChanges()throws IllegalUserDataException {
        IDSTrace.logDiagnostic("VerifyChanges method invoked...");
    }

    /** Perform any additional tasks needed to process.
     */
    public void save() {
        IDSTrace.logDiagnostic("Save method invoked...");
    }

    /** 
     * Returns the ColumnDescriptor array that describes the columns of table PendingChanges.
     * @return the structure of the table
     */
    public ColumnDescriptor[] getPendingChangesDetailRowStructure() { return cdPendingChangesDetailStructure;  }
    
    public int getPendingChangesDetailRowStatus() {
        return 3; 
    }
    
    /** 
     * Returns the number of rows in table PendingChanges. 
     * @return the row count
     */
    public int getPendingChangesDetailRowCount() { return iPendingChangesCount; }
    
    /** 
     * Returns the contents of the table PendingChanges. 
     * @return the row contents
     */
    public ItemDescriptor [] getPendingChangesDetailRowAt(int row) { 
        
        // row must be below getPendingChangesDetailRowCount, or elementAt throws
        // ArrayIndexOutOfBoundsException.
        Vector vecRow = (Vector) this.vecPendingChangesDetails.elementAt(row);
        
        // A fresh array is built on every call, replacing whatever setPendingChangesDetailRowAt
        // stored.
        idPendingChangesDetail = new ItemDescriptor[2] ; // Each row of table contains 2 columns
        
        for(int j=0; j<2 ; j++)  idPendingChangesDetail[j] = new ItemDescriptor() ;
        
        // Column 0 shows the text after the second space and column 1 the second token. The change
        // id in element 0 is not displayed.
        idPendingChangesDetail[0].setTitle((String) vecRow.elementAt(2));
        idPendingChangesDetail[1].setTitle((String) vecRow.elementAt(1));
        
        
        return idPendingChangesDetail ;        
    }

        
    /** 
     * Updates the contents of row# lineNumber of table PendingChanges with the updated information
     * @param lineNumber the row number of the table PendingChanges
     * @param newContent the subsequent row contents
     */
    public void setPendingChangesDetailRowAt(int lineNumber, 
                                             ItemDescriptor[] newContent) 
                                             throws IllegalUserDataException {
        this.idPendingChangesDetail = newContent;
    }
    
    
    /** Returns the numeric value of each selected row of PendingChanges table 
     * @return the index number of selected row in the table
     */
    public int[] getPendingChangesDetailSelection() { 
        return this.iPendingChangesDetailSelection ; 
    }
    
    /** Updates the numeric value of each selected row of PendingChanges table 
     * @param newSelection the new selection
     */
    public void setPendingChangesDetailSelection(int[] newSelection) throws IllegalUserDataException {
        iPendingChangesDetailSelection = newSelection;
    }
    
    
    /** 
     * Description :    Initialises all values of the controls, connects to the server and populates the view.
     * @throws          ReplicationException when server connection not found.
     */
    public void initBean() throws ReplicationException {
        // Text fields reset to "" and times to null, which formatTimeField displays as an empty
        // string.
        m_sStatusReplica = "";
        m_sStatusSubtree = "";
        m_sSatusState = "";
        m_cSatusLastStartTime = null;
        m_cSatusFinishTime = null;
        m_cSatusNextStartTime = null;
        m_sLastReplica = "";
        m_sLastSubtree = "";
        m_sEntryDN = "";
        m_cLastReplicationTime = null;
        m_sUpdateType = "";
        m_sLastResult = "";
        m_sFailedLDIF = "";
        m_sErrMsg = "";
        m_sPendingReplica = "";
        m_sPendingSubtree = "";
        utmQsDetailBean.setAttribute("Pending.tbl_PendingChanges", 16, "NONE");
        // Fetch the LDAP connection handles.
        serverLogon();
        // populate needs resLoader and ctx from serverLogon, so it must run after it.
        populate();
    }


    /** Get references and perform one-time load of the server handles.
     *  @throws ReplicationException if server connection is missing.
     */
    public void serverLogon() {

        // setUserContext and setApplicationParms must have been called first. The user object must
        // be an IDSUserManagement holding the status manager, user and servers info.
        resLoader = new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage", ucQsDetailBean.getLocale());
        userMgmt = (IDSUserManagement) ucQsDetailBean.getUserObject();
        statman = (IDSStatusManager) userMgmt.getObject("IDSStatusManager");
        idsUser = (IDSUser) userMgmt.getObject("IDSUser");
        IDSServersInfo serversInfo = (IDSServersInfo) userMgmt.getObject("IDSServersInfo");
        serverInfo = serversInfo.getServer(idsUser.getLDAPHostName());
        // get the task name from the hashtable
        strTaskName = (String) myHashtable.get("task-name");
        // Get the directory servers context
        try {
            // A NamingException is only logged. ctx then stays null, and the check below reports
            // the failure.
            ctx = ldapCon.getDirCtx();
        }
        catch (NamingException e) {
            IDSTrace.logError("NamingException :"+e);
        }
        if (ctx!=null) {
            statman.putReady(strTaskName, "");
            // repAction is created only here, and every later message goes through it.
            repAction = new ReplicationAction(ctx);
        }
        else {
            IDSTrace.logError("Context is null");
            statman.putErrorCompletion(strTaskName,
                resLoader.format("STR_SERVER_CONNECT_ERROR")
            );
            // The throw stops initBean before populate, after the task has been marked as failed.
            throw new ReplicationException();
        }
        
    }


    /** Populate the properties view with data from the selected agreement object
     */
    public void populate() {
        String repstate = replicationAgreement.getReplicationState();
        String LastActivationTime = replicationAgreement.getReplicationLastActivationTime();
        String LastFinishTime = replicationAgreement.getReplicationLastFinishTime();
        String NextTime = replicationAgreement.getReplicationNextTime();

        // Empty or "n/a" times map to null. A null string would throw NullPointerException here,
        // but searchHashTable returns "" for absent attributes.
        if ((LastActivationTime.compareToIgnoreCase("")!=0) && (LastActivationTime.compareToIgnoreCase("n/a")!=0))
        	setSatusLastStartTime_Int(makeCalendar(LastActivationTime));
        else {
        	setSatusLastStartTime_Int(null);
        }
        if ((LastFinishTime.compareToIgnoreCase("")!=0) && (LastFinishTime.compareToIgnoreCase("n/a")!=0))
        	setSatusFinishTime_Int(makeCalendar(LastFinishTime));
        else
        	setSatusFinishTime_Int(null);
        if ((NextTime.compareToIgnoreCase("")!=0) && (NextTime.compareToIgnoreCase("n/a")!=0))
        	setSatusNextStartTime_Int(makeCalendar(NextTime));
        else
        	setSatusNextStartTime_Int(null);

        // Populate the status tab
        setStatusReplica(replicationAgreement.getAgreementName() ) ;
        setStatusSubtree(extractSubTree(replicationAgreement.getSearchDN()));
        // The state is shown lowercased with the English locale, independent of the user's locale.
        setSatusState(replicationAgreement.getReplicationState().toLowerCase(Locale.ENGLISH));
        // State is compared against the localized names that populateTheAgreement stores, not
        // against raw server values.
        if (!((repstate.compareToIgnoreCase(resLoader.format("ACTIVE")) ==0)||
                (repstate.compareToIgnoreCase(resLoader.format("WAITING"))==0)||
                (repstate.compareToIgnoreCase(resLoader.format("READY"))==0)||
                (repstate.compareToIgnoreCase(resLoader.format("CONNECTING"))==0))) {
        	// Outside the four running states, the caption changes only for SUSPENDED. Any other
        	// state leaves the previous caption in place.
        	if ((repstate.compareToIgnoreCase(resLoader.format("SUSPENDED"))==0)) {
        		utmQsDetailBean.setCaptionText("Status.btn_ChangeState",resLoader.format("RESUME"));
        	}
        }
        else {
        	utmQsDetailBean.setCaptionText("Status.btn_ChangeState",resLoader.format("SUSPEND"));
        }

        // Populate the last result tab
        parseAndPopulateTheFinalResult();
        parseAndPopulateThePendingChanges();

    }


     /** Parse the Last Result string to populate Last Result Stuff
     */
    public void parseAndPopulateTheFinalResult() {
        String temp = null;
        int first = 0;
        int second = 0;
        int third = 0;
        String str = replicationAgreement.getReplicationLastResult();
        setLastReplica(replicationAgreement.getAgreementName() ) ;
        setLastSubtree(extractSubTree(replicationAgreement.getSearchDN()));
        //No value fetched or not applicable
        if ((str.length()==0) || (str.compareToIgnoreCase(resLoader.format("NO_VALUE_FETCHED"))==0) || (str.equalsIgnoreCase("n/a"))) {
            setUpdateType(resLoader.format("NOT_APPLICABLE"));
            setEntryDN(resLoader.format("NOT_APPLICABLE"));
        	setLastResult(resLoader.format("NOT_APPLICABLE"));
            setFailedLDIF("");
        }
        else {
            // Get the date and time of the last replication.
            first = str.indexOf(" ",0);
            // The value is laid out as "time t2 code type dn", separated by single spaces. For "T
            // I 0 add x y" the spaces sit at 1, 3, 5 and 9, which gives code "0", update type
            // "add" and entry DN "x y". The first token goes to makeCalendar.
            temp = str.substring(0,first);
            if (temp.compareToIgnoreCase("")!=0 && temp.compareToIgnoreCase("n/a")!= 0)
                setLastReplicationTime_Int(makeCalendar(temp));
            else
                setLastReplicationTime_Int(null);
            second = str.indexOf(" ", first + 1);
            // third holds the index of the third space, where the update-type token below begins.
            third = str.indexOf(" ", second + 1);
            //Get the result code
            temp = extractResultCode(str);
            // The result code must be numeric, or Integer.parseInt throws NumberFormatException.
            // Zero counts as success and any other value as failure.
            if (Integer.parseInt(temp) == 0)
                setLastResult(resLoader.format("OK"));
            else
                setLastResult(resLoader.format("FAILED"));
            // Display the Update Type and the Update DN.
            first = third;
            second = str.indexOf(" ", first + 1);
            setUpdateType(str.substring(first + 1, second));
            // The entry DN is everything after the fourth space, so it may itself contain spaces.
            setEntryDN(str.substring(second + 1));
            // A failed LDIF is shown only for a nonzero code. If the agreement holds none, the
            // localized NO_AUTH_LDIF text is shown instead.
            if (Integer.parseInt(temp) == 0)
                setFailedLDIF("");
            else if (replicationAgreement.getReplicationChangeLDIF().compareToIgnoreCase("") != 0)
                setFailedLDIF(replicationAgreement.getReplicationChangeLDIF());
            else
                setFailedLDIF(resLoader.format("NO_AUTH_LDIF"));
        }
        // Populate the Error Message edit box.
        setErrMsg(replicationAgreement.getReplicationLastResultAdditional());
    }


    /** Populate the Replication Pending Changes
     *  Parse the one line string for the replication pending changes, 
     *  populating the iPendingChangeCount of the bean
     */
    
    public void parseAndPopulateThePendingChanges( ) {
        int first = 0;
        int second = 0;
        //populate the pending replica
        setPendingReplica(replicationAgreement.getAgreementName() ) ;
        //get the servers subtree
        setPendingSubtree(extractSubTree(replicationAgreement.getSearchDN()));
        // Set the pending change count.
        m_dPendingCount = (replicationAgreement.getReplicationPendingChangeCount());
        // populate the list view change number
        populatePendingChanges();

        // start here constructing the string
        vecPendingChangesDetails = new Vector();

        // vecPendingChanges was just reloaded by populatePendingChanges and must be non-null.
        // searchHashTable supplies an empty Vector when the attribute is absent.
        for (int index = 0;index < vecPendingChanges.size();index++) {
            String str = (String)(vecPendingChanges.elementAt(index));
            Vector param = new Vector();
            //check if this part is not zero, then do actually the string parsing.
            if (str.length()!=0) {
                // Each non-empty entry is split at its first two spaces into three elements. For
                // "7 T text x" they are "7", "T" and "text x". The entry needs at least two
                // spaces, or substring throws.
                first = str.indexOf(" ",0);
                param.addElement(str.substring(0,first));
                second = str.indexOf(" ", first + 1);
                param.addElement(str.substring(first + 1, second));
                param.addElement(str.substring(second + 1));
            } //end for construction of the string.
            // An empty entry still adds an empty row vector, so row indexes stay aligned with
            // vecPendingChanges.
            vecPendingChangesDetails.addElement(param);
        }
        // The row count includes entries that were empty strings.
        iPendingChangesCount = vecPendingChanges.size();

        // if no pending changes disable buttons
        if(iPendingChangesCount == 0) {
           // With no pending rows both skip buttons are disabled, so skipBlockingEntry is not
           // reached from an empty table.
           utmQsDetailBean.setEnabled("Last.btn_SkipBlockingEntry",false);
           utmQsDetailBean.setEnabled("Pending.btn_SkipAll",false);
        }
        else {
           utmQsDetailBean.setEnabled("Last.btn_SkipBlockingEntry",true);
           utmQsDetailBean.setEnabled("Pending.btn_SkipAll",true);
        }
    }



    /** Suspend and Resume Replication
     *  @param pressedButton holds the message to tell us what operation we want to do.
     */
    public void suspendResume(String pressedButton) {
        // The action is chosen from the button caption that populate sets, compared against the
        // same localized strings. A caption matching neither one does nothing.
        if (pressedButton.compareToIgnoreCase(resLoader.format("SUSPEND"))==0) { // We want to Suspend
            try {
                // The first argument is 0 for suspend and 1 for resume. The search DN identifies
                // the agreement.
                response = (ControlReplicationResponse)ctx.extendedOperation(new ControlReplicationRequest(0,
                                                                                                           0,
                                                                                                           replicationAgreement.getSearchDN()));
            }
            catch (Exception e) {
                IDSTrace.logError(e);
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("ERROR_SUSPEND_REPLICATION")+": "+e.getMessage(),
                    utmQsDetailBean);
                // After a failed request the method returns, and actionPerformed still refreshes
                // the view.
                return;
            }
            // A nonzero code is reported by analyzeReplicationResponse. Only code 0 marks the task
            // complete.
            analyzeReplicationResponse(response);
            if (response.getRC() == 0) {
                statman.putSuccessCompletion(strTaskName, resLoader.format("REP_SUSPENDED")); 
            }
        }
        else if (pressedButton.compareToIgnoreCase(resLoader.format("RESUME"))==0) { // We want to Resume
            try {
                response = (ControlReplicationResponse)ctx.extendedOperation(new ControlReplicationRequest(1,
                                                                                                           0,
                                                                                                           replicationAgreement.getSearchDN()));
            }
            catch (Exception e) {
                IDSTrace.logError(e);
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("ERROR_RESUME_REPLICATION")+": "+e.getMessage(),
                    utmQsDetailBean);
                return;
            }
            analyzeReplicationResponse(response);
            if (response.getRC() == 0) {
                statman.putSuccessCompletion(strTaskName, resLoader.format("REP_RESUMED")); 
            }            
        }
    }


    /** Handles all of the buttons that are pressed on the status, pending, and last pages.
     *  They all share a common action button for Refresh, hence the strange if logic
     *  The button name is sent in.
     *  @param event is the event passed in
     */
    public void actionPerformed(TaskActionEvent event) {
        IDSTrace.logInformation("TaskActionEvent" + event.getElementName());

        // Element names are compared case-sensitively, and each page has its own refresh element.
        if (event.getElementName().compareTo("Status.btn_ChangeState")==0) {  // Either suspend or resume pressed.
            try {
                // Any exception from suspendResume is only logged, and the view is refreshed
                // either way.
                suspendResume(utmQsDetailBean.getCaptionText(event.getElementName()));
            } catch(Exception e){
                IDSTrace.logError("Exception :" + e);				
            }
            updateAndRefreshElements();
        }
        else if (event.getElementName().compareTo("Status.Refresh")==0) { // Refresh pressed.
            updateAndRefreshElements();

            statman.putProgress(strTaskName, "");
        }
        else if (event.getElementName().compareTo("Last.btn_SkipBlockingEntry")==0) { // Skip Blocking Entry pressed.
            try {
                skipBlockingEntry(replicationAgreement);
            }
            catch(Exception e){
                IDSTrace.logError("Exception :" + e);              
            }
            updateAndRefreshElements();
            // After a skip, the pending count element is refreshed as well.
            utmQsDetailBean.refreshElement("Pending.tb_PendingCount");
        }
        else if (event.getElementName().compareTo("Last.btn_Refresh")==0) { // Refresh pressed.
            updateAndRefreshElements();
            statman.putProgress( strTaskName, "");
        }
        else if (event.getElementName().compareTo("Pending.btn_SkipAll")==0) { // Skip All pressed.
            // Put up an : Are you sure Ok or Cancel
            String[] buttonStrings = { resLoader.format("OK"), resLoader.format("CANCEL") };
            TaskMessage message = new TaskMessage(utmQsDetailBean,
                    resLoader.format("SURE_SKIP_ALL"),
                    3,
                    buttonStrings,
                    null);
            int whichButton = -1;
            try {
                // invoke returns the index of the pressed button in buttonStrings, so 0 is OK. If
                // invoke throws, whichButton stays -1 and nothing is skipped.
                whichButton = message.invoke();
            }
            catch (Exception e) {
                IDSTrace.logError("Exception:" + e);
            } // try catch.
            if (whichButton == 0) { // clicked OK --- want to delete!!
                try {
                    // Skip all sends action 0 together with the agreement's last change id.
                    resp = (ControlQueueResponse)ctx.extendedOperation(new ControlQueueRequest(ControlQueueRequest.SKIPALL,
                                                                                               replicationAgreement.getSearchDN(),
                                                                                               replicationAgreement.getReplicationLastChangeId()));
                }
                catch (Exception e) {
                    IDSTrace.logError(e);
                    repAction.giveMessage(resLoader.format("OK"), 
                        resLoader.format("ERROR_SKIP_ALL")+": "+e.getMessage(),
                        utmQsDetailBean);
                    // A failed request returns before the refresh, so the table keeps showing the
                    // old rows.
                    return;
                }
                analyzeQueueResponse(resp);
                // clearing the table.
                vecPendingChangesDetails.removeAllElements();
            }
            // The refresh rebuilds vecPendingChangesDetails from the server, so the cleared table
            // then shows only what is still pending.
            updateAndRefreshElements();
        } // skip all
        else if (event.getElementName().compareTo("Pending.btn_Refresh")==0) { // Refresh pressed.
            updateAndRefreshElements();
            statman.putProgress( strTaskName, "");
        }
    }



    public void populatePendingChanges() {

        vecPendingChanges  = replicationAgreement.getReplicationPendingChanges();
    }







    /** Skip Blocking Entry button on issuing skip blocking entry command to directory
     *  server.
     *  @param replicationAgreement The agreement being processed.
     */
    public void skipBlockingEntry(ReplicationAgreement replicationAgreement) {
        long changeId = 0;
        // Starting at Long.MAX_VALUE lets the first parsed id always replace it. With no rows, the
        // request carries Long.MAX_VALUE.
        long lowestId = Long.MAX_VALUE;

        // skip the pending change with the lowest change id
        for (int i=0; i < vecPendingChangesDetails.size(); i++) {

              // Ids must be numeric. Long.parseLong throws NumberFormatException otherwise, and
              // actionPerformed catches and logs it.
              changeId = Long.parseLong((String)(((Vector)vecPendingChangesDetails.elementAt(i)).elementAt(0)));
              // Keeps the minimum id: for ids 17, 9 and 12, lowestId ends as 9.
              lowestId = (lowestId <= changeId) ? lowestId: changeId; 
        }

        try {

              // On failure the user sees SKIP_BLOCK_FAILED and the method returns before
              // analyzeQueueResponse, so resp keeps its previous value.
              resp = (ControlQueueResponse)ctx.extendedOperation(new ControlQueueRequest(ControlQueueRequest.SKIPSINGLE, 
                                                                                          replicationAgreement.getSearchDN(),
                                                                                          lowestId));
        }
        catch (Exception e) {
            IDSTrace.logError(e);
            repAction.giveMessage(resLoader.format("OK"), 
                resLoader.format("SKIP_BLOCK_FAILED")+": "+e.getMessage(),
                utmQsDetailBean);
            return;
        }
        analyzeQueueResponse(resp);
    }



    /** Determine the subtree name.
     *  @param s gets passed in to traverse the find the subtree name.
     *  @return String containing the sub tree
     */
    public String extractSubTree(String s) {
        // Drops the first three comma-separated components, so "a=1,b=2,c=3,d=4" gives "d=4". When
        // a comma is missing, indexOf returns -1 and the +1 makes substring start at 0, so that
        // step leaves the string unchanged.
        String subTree = s.substring(s.indexOf(',') + 1);
        subTree = subTree.substring(subTree.indexOf(',') + 1);
        subTree = subTree.substring(subTree.indexOf(',') + 1);
        return subTree;
    }



    /** Determines the result code.
     *  @param operation an update operation
     *  @return The string representation of the result code
     */
    public String extractResultCode(String operation) {
        operation = operation.trim();
        int ind = 0;
        String resultCode = "";
        if (operation.length() > 0) {
            // ind is the index of the second space, and the token up to the third space is
            // returned: "T I 0 add x" gives "0". A space must follow that token, or substring
            // throws.
            ind = operation.indexOf(" ", operation.indexOf(" ", 0) + 1);
            resultCode = operation.substring(ind + 1, operation.indexOf(" ", ind + 1));//the third space-separated token
        }//operation
        else {
            // An empty string yields the localized NO_VALUE_FETCHED text rather than a number.
            resultCode = resLoader.format("NO_VALUE_FETCHED");
        }
        return resultCode;
    }



    /** 
     * Returns the format time according to the current locale.
     * @param cal the calendar to format.
     * @return the formatted time.
     */
    public String formatTimeField(Calendar cal) {
        // A null calendar means no value and displays as an empty string.
        if (cal == null) {
            return "";
        }
        // Get a DateFormat and use it to format the Date as a String
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, ucQsDetailBean.getLocale());
        // The display uses the calendar's own zone. For values built by makeCalendar that zone is
        // GMT, not the user's local zone.
        df.setTimeZone(cal.getTimeZone());
        return df.format(cal.getTime());
    }


    /** Make a Calandar object from the generalized time.
     *  @param s is the generalized time string (yyyyMMddHHmmss).
     *  @return The newly constructed calandar object.
     */
    public Calendar makeCalendar(String s) {
        String tYears = null;
        String tMonths = null;
        String tDays = null;

        String tHours = null;
        String tMinutes = null;
        String tSeconds = null;

        // extract all of the pieces of the generalized string.
        tYears = s.substring(0,4);
        tMonths = s.substring(4,6);
        tDays = s.substring(6,8);

        tHours = s.substring(8,10);
        tMinutes = s.substring(10,12);
        tSeconds = s.substring(12,14);

        // The times are given in GMT
        TimeZone tzGMT = TimeZone.getTimeZone("GMT");

        Calendar calendar = Calendar.getInstance(ucQsDetailBean.getLocale());
        // make sure to clear the calandar of anything, then set the correct timezone.
        calendar.clear();
        // The zone is set before the fields so that they are read as GMT. The clear() just above
        // leaves milliseconds at zero, not at those of the current instant.
        calendar.setTimeZone(tzGMT);

        // Calendar months are zero-based, so the two-digit month is reduced by one: "01" becomes 0
        // and "12" becomes 11.
        calendar.set(Integer.parseInt(tYears), Integer.parseInt(tMonths)-1, Integer.parseInt(tDays), Integer.parseInt(tHours), Integer.parseInt(tMinutes), Integer.parseInt(tSeconds));
        return calendar;
    }




    /** Go to the ldap server and get the current server values for the agreements attributes.
     *  This value is the information that we will need when we use the extended command for
     *  suspend, resume, skip and retrieve queues.
     */
    public void updateData()  {
        String mainAttributeName = null, mainAttributeValue = null;

        Enumeration    valueEnum = null;
        Hashtable attributes = new Hashtable();

        String entrysName = replicationAgreement.getSearchDN();
        String[] requestedAttributes = {"ibm-replicaConsumerId","ibm-replicaUrl","ibm-replicaCredentialsDn","description",
        "ibm-replicaScheduleDn","ibm-replicaAgreementOnHold","ibm-replicationOnHold","ibm-replicaLastChangeId","ibm-replicationLastResult",
        "ibm-replicationLastResultAdditional","ibm-replicationChangeLDIF","ibm-replicationState",
        "ibm-replicationLastActivationTime","ibm-replicationLastFinishTime","ibm-replicationNextTime",
        "ibm-replicationPendingChanges","ibm-replicationPendingChangeCount"};


        vecPendingChanges = new Vector();
        try
        {
            //Search the directory for the requested entry and attributes
            Enumeration list = (ctx.getAttributes(entrysName, requestedAttributes)).getAll();
            
            while(list.hasMoreElements())//for each attr
            {
                Attribute attribute = (Attribute)list.nextElement();
                // Attribute ids are lowercased with the English locale so they match the lowercase
                // keys passed to searchHashTable. Hashtable lookup is case-sensitive.
                mainAttributeName = attribute.getID().toLowerCase(Locale.ENGLISH);
                valueEnum = attribute.getAll();
                Vector myData = new Vector();
                while (valueEnum.hasMoreElements()) {
                    mainAttributeValue = (String)valueEnum.nextElement();
                    // Values are trimmed and lowercased in the user's locale, so later comparisons
                    // against "true" or "active" always see lowercase text.
                    myData.addElement(mainAttributeValue.trim().toLowerCase(ucQsDetailBean.getLocale()));
                }//while repeatonly
                attributes.put(mainAttributeName, myData);
            }//while
            // Only attributes the server returned are in the table. Requested ones it omits
            // resolve to the defaults of searchHashTable.
            populateTheAgreement(attributes, replicationAgreement);
        } //try
        catch (NamingException e) {
            // On a NamingException the agreement keeps its previous values, and populate
            // redisplays them.
            IDSTrace.logError("NamingException :" + e);
        }
    } // updateData



    /** From the values already loaded from the selected agreement,
     *  populate the information into the local agreement appropriate.
     *  @param attr is the attribute block to populate
     *  @param agreement is the agreement to populate.
     */
    public void populateTheAgreement(Hashtable attr, ReplicationAgreement agreement ) {
        agreement.setReplicaConsumerId(((String) searchHashTable("ibm-replicaconsumerid", attr)));
        agreement.setReplicaURL((String) searchHashTable("ibm-replicaurl", attr));
        // This lookup also sets boolOnHold, which the state mapping at the end of this method
        // reads, so it must stay before that mapping.
        agreement.setReplicationOnHold( (Boolean) searchHashTable("ibm-replicationonhold", attr));
        try {
            agreement.setReplicaCredentialsDN(new CompositeName((String) searchHashTable(("ibm-replicacredentialsdn").toLowerCase(Locale.ENGLISH), attr)));
        }
        catch (InvalidNameException e) {
            IDSTrace.logError("InvalidNameException ..." + e);
            e.printStackTrace();
        }
        agreement.setAgreementDescription((Vector) searchHashTable("description", attr));
        try {
            agreement.setReplicaScheduleDN(new CompositeName((String) searchHashTable(("ibm-replicascheduledn").toLowerCase(Locale.ENGLISH), attr)));
        }
        catch (InvalidNameException e) {
            IDSTrace.logError("InvalidNameException ..." + e);
            e.printStackTrace();
        }
        // Overwrites the on-hold value set above. A missing attribute yields "" from
        // searchHashTable and so false.
        if (((String) searchHashTable("ibm-replicaagreementonhold", attr)).compareToIgnoreCase("true") == 0) {
            agreement.setReplicationOnHold( true);
        }
        else {
            agreement.setReplicationOnHold( false);
        }

        try {
            // A missing value comes back as "", fails to parse, and falls back to 0.
            agreement.setReplicationLastChangeId(Integer.parseInt((String) searchHashTable(("ibm-replicalastchangeid").toLowerCase(Locale.ENGLISH), attr)));
        }
        catch (NumberFormatException e) {
            IDSTrace.logError("NumberFormatException :" + e);
            agreement.setReplicationLastChangeId(0);
        }

        agreement.setReplicationLastResult((String) searchHashTable(("ibm-replicationlastresult").toLowerCase(Locale.ENGLISH), attr));
        agreement.setReplicationLastResultAdditional((String) searchHashTable(("ibm-replicationlastresultadditional").toLowerCase(Locale.ENGLISH), attr));
        agreement.setReplicationChangeLDIF((String) searchHashTable(("ibm-replicationchangeldif").toLowerCase(Locale.ENGLISH), attr));

        agreement.setReplicationLastActivationTime((String) searchHashTable(("ibm-replicationlastactivationtime").toLowerCase(Locale.ENGLISH), attr));
        agreement.setReplicationLastFinishTime((String) searchHashTable(("ibm-replicationlastfinishtime").toLowerCase(Locale.ENGLISH), attr));
        agreement.setReplicationNextTime((String) searchHashTable(("ibm-replicationnexttime").toLowerCase(Locale.ENGLISH), attr));
        // pending changes are multi-valued
        agreement.setReplicationPendingChanges((Vector)searchHashTable(("ibm-replicationpendingchanges").toLowerCase(Locale.ENGLISH), attr));
        try {
            // Unlike the change id, a parse failure here leaves the previous pending count in
            // place.
            agreement.setReplicationPendingChangeCount(Integer.parseInt((String) searchHashTable(("ibm-replicationpendingchangecount").toLowerCase(Locale.ENGLISH), attr)));
        }
        catch (NumberFormatException e) {
            IDSTrace.logError("NumberFormatException:" + e);
        }
        String replicaState = (String)searchHashTable(("ibm-replicationstate").toLowerCase(Locale.ENGLISH), attr);
        // boolOnHold takes precedence over whatever state the server reports.
        if (boolOnHold) {
            agreement.setReplicationState(resLoader.format("SUSPENDED"));
        }
        else if (replicaState.compareToIgnoreCase("active") == 0){
            agreement.setReplicationState(resLoader.format("ACTIVE"));
        }
        else if (replicaState.compareToIgnoreCase("ready") == 0){
            agreement.setReplicationState(resLoader.format("READY"));
        }
        else if (replicaState.compareToIgnoreCase("waiting") == 0){
            agreement.setReplicationState(resLoader.format("WAITING"));
        }
        else if (replicaState.compareToIgnoreCase("binding") == 0){
            // "binding" and "connecting" both map to CONNECTING. Any value not listed here leaves
            // the agreement's state unchanged.
            agreement.setReplicationState(resLoader.format("CONNECTING"));
        }
        else if (replicaState.compareToIgnoreCase("connecting") == 0){
            agreement.setReplicationState(resLoader.format("CONNECTING"));
        }
    } // populateTheAgreement




    /** Find the given attribute in the table collection
     * @param searchString is the attribute to search for
     * @param attributes contains all of the attributes
     * @return an object (hopefully a string) containing the data found.
     */
    public Object searchHashTable(String searchString, Hashtable attributes) {
        Vector v = null;    //for putting arrayList data in vector
        // These four names are treated as multi-valued and come back as a Vector or Boolean. Every
        // other name returns its first value as a String, or "" when absent. Callers cast to
        // match.
        if ((searchString.compareToIgnoreCase("cn")==0) ||
                (searchString.compareToIgnoreCase("description")==0) ||
                (searchString.compareToIgnoreCase("ibm-replicationpendingchanges")==0) ||
                (searchString.compareToIgnoreCase("ibm-replicationonhold")==0)) {
            // Do the vector things
            if (searchString.compareToIgnoreCase("ibm-replicationonhold")==0) {
                // A missing or empty ibm-replicationonhold gives false, and so does boolOnHold.
                boolOnHold = false;
                if (!attributes.containsKey(searchString)) {
                    return new Boolean(false);
                }
                v = (Vector) attributes.get(searchString);
                if (v.isEmpty()) {
                    return new Boolean(false);
                }
                else {
                    String value = (String) v.elementAt(0);
                    if (value!=null) {
                        // Boolean(String) is true only for "true" in any case; any other text
                        // gives false.
                        Boolean bOnHold = new Boolean(value);
                        boolOnHold = bOnHold;
                        return bOnHold;
                    }
                    else {
                        return new Boolean(false);
                    }
                
                }
            }
            else {
            	Object myObject= (Vector)attributes.get(searchString);
            	if (myObject!=null)
                	return myObject;
            	else {
                	Vector v1 = new Vector();
                	// A missing ibm-replicationpendingchanges gives an empty Vector, so the table
                	// shows no rows. Missing cn or description give a single "" element.
                	if (searchString.compareToIgnoreCase("ibm-replicationpendingchanges")!=0) 
                   	 v1.addElement("");
            		return v1;
            	}
            }
        }
        //End the vector things
        else {
            // Do the string things.....
            if (attributes.get(searchString) != null) {
                // Only the first value of the attribute is returned here.
                String value = (String) (((Vector)attributes.get(searchString)).elementAt(0));
                if (value != null)
                return value;
                else
                return "";
            }
            else
            return "";
        }
    } // searchHashTable()



    /** Used to handle various operations that can modify the agreement.
     *  Update Data takes the latest modifications and makes sure they are populated
     *  into the tables.
     */
    public void updateAndRefreshElements()
    {
	    if(ctx!=null) {
	    	// Without a connection the agreement is not reloaded, and populate redisplays its
	    	// current values.
	    	updateData();
	    }
        populate();

        utmQsDetailBean.refreshElement("Pending.tbl_PendingChanges");
        utmQsDetailBean.refreshAllElements();
    }



    public double getPendingCount() {
        return m_dPendingCount;
    }
    public void setPendingCount(double pendingCount) throws IllegalUserDataException {
        m_dPendingCount = pendingCount;
    }
    public void load() {
        m_dPendingCount = 0.0;
    }


    /** The code processed for responses from the queue
     *  all requests to the servers queue go through here.
     *  Updates the message box to show the results of the operation.
     *  @param queueResponse is the response to the queue request that was just issued.
     */
    private void analyzeQueueResponse(ControlQueueResponse queueResponse) {
        // 0, 50 and 53 are the LDAP result codes success, insufficientAccessRights and
        // unwillingToPerform.
        if (queueResponse.getRC() == 0) {
            if (queueResponse.getChangesSkipped() != 0) {
                String[] args;
                // The count is formatted in the user's locale, so 1234 shows as "1,234" under an
                // English locale.
                String s = NumberFormat.getInstance(ucQsDetailBean.getLocale()).format(queueResponse.getChangesSkipped());
                args = new String[1];
                args[0] = s;
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("LDAP_SUCCESS_WITH_PENDINGCHANGES", args),
                    utmQsDetailBean);
            }
            else {
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("LDAP_SUCCESS_NO_PENDINGCHANGES"),
                    utmQsDetailBean);
            }
        }
        else if (queueResponse.getRC() == 50) {
            repAction.giveMessage(resLoader.format("OK"), 
                       resLoader.format("LDAP_INSUFFICIENT_ACCESS"),
                       utmQsDetailBean);
        }
        else if (queueResponse.getRC() == 53) {
            repAction.giveMessage(resLoader.format("OK"), 
                       resLoader.format("LDAP_UNWILLING_TO_PERFORM"),
                       utmQsDetailBean);
        }
        else {
            String[] args;
            String s = NumberFormat.getInstance(ucQsDetailBean.getLocale()).format(queueResponse.getRC());
            args = new String[1];
            args[0] = s;
            // A non-empty server error message is appended to the code; otherwise only the code is
            // shown.
            if (queueResponse.getErrorMessage() != null && !queueResponse.getErrorMessage().equalsIgnoreCase("")) {
                String[] args2;
                args2 = new String[1];
                args2[0] = queueResponse.getErrorMessage();
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("LDAP_OTHERS_ONLYCODE", args)+" "+resLoader.format("LDAP_OTHERS_ERROR", args2),
                    utmQsDetailBean);
            }
            else {
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("LDAP_OTHERS_ONLYCODE", args),
                    utmQsDetailBean);
            }
        }
    }



    /** The code processed for responses to replication requests.
     *  all replication control requests go through here.
     *  Updates the message box to show the results of the operation.
     *  @param replicationResponse is the response to the replication request that was just issued.
     */
    private void analyzeReplicationResponse(ControlReplicationResponse replicationResponse) {
        // Success shows no message here, because suspendResume reports it through the status
        // manager.
        if (replicationResponse.getRC() == 0) {
        }
        else if (replicationResponse.getRC() == 50) {
            repAction.giveMessage(resLoader.format("OK"), 
                resLoader.format("LDAP_INSUFFICIENT_ACCESS"),
                utmQsDetailBean);
        }
        else {
            // Every code other than 0 and 50, including 53, gets the generic message. A server
            // error message takes precedence over the consumer name.
            String[] args;
            String s = NumberFormat.getInstance(ucQsDetailBean.getLocale()).format(replicationResponse.getRC());
            args = new String[1];
            args[0] = s;
            if (replicationResponse.getErrorMessage() != null && !replicationResponse.getErrorMessage().equalsIgnoreCase("")) {
                String[] args2;
                args2 = new String[1];
                args2[0] = replicationResponse.getErrorMessage();
                repAction.giveMessage(resLoader.format("OK"), 
                    resLoader.format("LDAP_OTHERS_ONLYCODE", args)+" "+resLoader.format("LDAP_OTHERS_ERROR", args2),
                    utmQsDetailBean);
            }
            else if (replicationResponse.getConsumer() != null && !replicationResponse.getConsumer().equalsIgnoreCase("")){
                String[] args2;
                args2 = new String[1];
                args2[0] = replicationResponse.getConsumer();
                repAction.giveMessage(resLoader.format("OK"),
                    resLoader.format("LDAP_ERROR_OCCURRED_WITH_CONSUMER", args2)+" "+resLoader.format("LDAP_OTHERS_ONLYCODE", args),
                    utmQsDetailBean);
            }
            else {
                repAction.giveMessage(resLoader.format("OK"),
                    resLoader.format("LDAP_OTHERS_ONLYCODE", args),
                    utmQsDetailBean);
            }
        }
    }
}
