/*
 * Adds or edits one daily replication schedule entry through a form and a table of start times.
 * initBean loads the resources, status manager and directory context, and in edit mode reads the
 * entry through formDSObject into objDS and copies it into the form fields and table rows.
 * actionPerformed adds and removes rows in vecStartTimes. verifyChanges builds a new DailySchedule
 * from the fields and rows and writes it with ReplicationAction. The localized Immediate and Batch
 * titles fill the type combo and also sort the rows on save. setUserContext, setUserTaskManager,
 * setApplicationParms and setOperation must all be called before initBean.
 */
package com.ibm.ldap.admin.replication.schedule;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.DailySchedule;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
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
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

	/**
	 * Bean of the DailyScheduleDetails task: adds a daily schedule under the default replica group
	 * of a subtree, or edits one. Start times are HH:MM:SS (24-hour), each immediate or batch.
	 */
	public class DailyScheduleDetailsBean implements DataBean, TaskActionListener
	{
		private UserContext b_uc;
		private UserTaskManager b_utm;
		private IDSLDAPConnect ldapCon;
		private DirContext dirctx;
		private ReplicationAction repAction;
		private Locale locale;
		private UtResourceLoader resLoaderSpecific;
		private UtResourceLoader resLoaderCommon;
		private IDSStatusManager statman;
		private IDSUserManagement userMgmt;
		private Hashtable myHashtable;
		/**
		 * Key under which this task's ready and error messages go to the status manager; read from
		 * the "task-name" application parameter.
		 */
		private String strTaskName;
		private String strOperation=null;
		private String strDailyName;
		private String strSubtree;
		/**
		 * In edit mode this holds the schedule read from the directory; verifyChanges replaces it
		 * with a new object built from the form.
		 */
		private DailySchedule objDS;

		/**
		 * Set in initBean. verifyChanges compares a row's type only against Batch, so any row
		 * whose type is not exactly the Batch title is saved as immediate.
		 */
		private String Immediate;
		private String Batch;

		// One ItemDescriptor[2] per start time: the time and the localized type.
		private Vector vecStartTimes=new Vector();

		/**
		 * Constructor for add.
		 */
		public DailyScheduleDetailsBean(IDSLDAPConnect ldapCon,String strSubtree){
		this.ldapCon = ldapCon;
		this.strSubtree=strSubtree;
		}

		/**
		 * Constructor for edit. strDailyName is the cn of the daily schedule to load.
		 */
		public DailyScheduleDetailsBean(IDSLDAPConnect ldapCon,String strDailyName,String strSubtree){
		this.ldapCon = ldapCon;
		this.strDailyName=strDailyName;
		this.strSubtree=strSubtree;
		}

		public void setUserContext(UserContext b_uc){
		this.b_uc = b_uc;
		}

		public void setUserTaskManager(UserTaskManager b_utm){
		this.b_utm = b_utm;
		}

		public void setOperation(String strOperation){
		this.strOperation=strOperation;
		}

		public void setApplicationParms(Hashtable myHashtable)
		{
		this.myHashtable=myHashtable;
		}

		//form elements

		private String m_stxtScheduleName;
		private String m_stxtDescription;
		private boolean m_bchkTimesUTC;
		private String m_stxtStartTime;
		private String m_scboStartType;
		private ValueDescriptor [] m_cdcboStartType;
		private int []  m_itblStartTimesSelection;

		public String gettxtScheduleName() {
			return m_stxtScheduleName;
		}

		public void settxtScheduleName(String sData) throws IllegalUserDataException {
			m_stxtScheduleName = sData;
		}

		public String gettxtDescription() {
			return m_stxtDescription;
		}

		public void settxtDescription(String sData) throws IllegalUserDataException {
			m_stxtDescription = sData;
		}

		public boolean ischkTimesUTC() {
			return m_bchkTimesUTC;
		}

		public void setchkTimesUTC(boolean bData) throws IllegalUserDataException {
			m_bchkTimesUTC = bData;
		}

		public String gettxtStartTime() {
			return m_stxtStartTime;
		}

		public void settxtStartTime(String sData) throws IllegalUserDataException {
			m_stxtStartTime = sData;
		}

		public String getcboStartType() {
			return m_scboStartType;
		}

		public void setcboStartType(String sData) throws IllegalUserDataException {
			m_scboStartType = sData;
		}

		public ValueDescriptor[] getcboStartTypeList() {
			return m_cdcboStartType;
		}

		public ColumnDescriptor[] gettblStartTimesRowStructure() {
			return new ColumnDescriptor[0];
		}
		public int gettblStartTimesRowStatus() {
			return 3;
		}
		public int gettblStartTimesRowCount() {
			return vecStartTimes.size();
		}
		/**
		 * The row object is returned as stored, and an index outside the table throws from Vector.
		 */
		public ItemDescriptor[] gettblStartTimesRowAt(int iRowIndex) {
			return (ItemDescriptor[])vecStartTimes.elementAt(iRowIndex);
		}
		/**
		 * Replaces the whole row; the index must already exist, since setElementAt does not grow
		 * the vector.
		 */
		public void settblStartTimesRowAt(int iRowIndex, ItemDescriptor[] rowData) throws IllegalUserDataException {
			vecStartTimes.setElementAt(rowData,iRowIndex);
		}
		public int[] gettblStartTimesSelection() {
			return m_itblStartTimesSelection;
		}
		public void settblStartTimesSelection(int[] iRowIndices) throws IllegalUserDataException {
			m_itblStartTimesSelection = iRowIndices;
		}

		public Capabilities getCapabilities() {
			return null;
		}

		public void verifyChanges() throws IllegalUserDataException {

			// The trimmed name is stored back into the field. initBean sets it to "" first, so it
			// is not null here after initBean.
			m_stxtScheduleName=m_stxtScheduleName.trim();
			if(m_stxtScheduleName.equals(""))
			{
				throw new IllegalUserDataException(resLoaderSpecific.format("ENTER_SCHEDULE_NAME"));
			}

			objDS=new DailySchedule();
			objDS.setDailyScheduleName(m_stxtScheduleName);
			objDS.setDailyScheduleDescription(m_stxtDescription.trim());
			objDS.setReplicationTimesUTC(m_bchkTimesUTC);

			// The rows are split by their type into the two lists; an empty list leaves the
			// attribute out on add and removes it on edit.
			Vector vecBatch=new Vector();
			Vector vecImmediate=new Vector();
			for(int i=0;i<vecStartTimes.size();i++)
			{
				ItemDescriptor[] row=(ItemDescriptor[])vecStartTimes.elementAt(i);
				// For example, a row {"08:00:00", Batch} adds "08:00:00" to vecBatch, and a row
				// {"20:00:00", Immediate} adds it to vecImmediate.
				if(row[1].getTitle().equals(Batch))
					vecBatch.addElement(row[0].getTitle());
				else
					vecImmediate.addElement(row[0].getTitle());
			}
			objDS.setBatchStart(vecBatch);
			objDS.setImmediateStart(vecImmediate);

			// strOperation must be "add" or "edit", set before initBean.
			if(strOperation.equalsIgnoreCase("add"))
			{
				try{
				repAction.addDailySchedule(objDS, strSubtree);
				}
				catch(ReplicationException e)
				{
				// The message is the common resource text followed by the message of the
				// underlying exception, and it keeps the window open.
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_DS") + e.getActualException().getMessage());
				}
			}
			else
			{
				try{
				repAction.editDailySchedule(objDS, strSubtree);
				}
				catch(ReplicationException e)
				{
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_EDIT_DS") + e.getActualException().getMessage());
				}
			}
		}

		/**
		 * save and load do nothing: initBean fills the form and verifyChanges writes the entry.
		 */
		public void save() {

		}

		public void load() {

		}

	public void initBean() throws ReplicationException
	{
			// Defaults for add; in edit mode they are overwritten once the entry has been read.
			m_stxtScheduleName="";
			m_stxtDescription="";
			m_bchkTimesUTC=false;
			m_stxtStartTime="";
			m_itblStartTimesSelection=new int[0];

		// This locale drives both resource loaders, so the Immediate and Batch titles, the
		// captions and the messages are all localized.
		locale=b_uc.getLocale();

		//Common to the project
		resLoaderCommon=new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale);

		//Specific to the application
		resLoaderSpecific=new UtResourceLoader("com.ibm.ldap.admin.replication.schedule.schedules",locale);

		userMgmt = (IDSUserManagement)b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		// setApplicationParms must be called before initBean, since the task name is read from it.
		strTaskName=(String)myHashtable.get("task-name");
			// A failure here is only logged and leaves dirctx null, which sends initBean to the
			// connect-error branch below.
			try{
				dirctx = ldapCon.getDirCtx();
			}catch (Exception e)
				{
				IDSTrace.logError("NamingException :"+e);
				}
			if(dirctx!=null){
				// Clears any earlier status for this task.
				statman.putReady(strTaskName,"");

			repAction=new ReplicationAction(dirctx);

			Immediate=resLoaderSpecific.format("IMMEDIATE");
			Batch=resLoaderSpecific.format("BATCH");
			m_cdcboStartType=new ValueDescriptor[2];
			m_cdcboStartType[0]=new ValueDescriptor();
			m_cdcboStartType[0].setTitle(Immediate);
			m_cdcboStartType[1]=new ValueDescriptor();
			m_cdcboStartType[1].setTitle(Batch);
			// The combo starts on Immediate.
			m_scboStartType=Immediate;

			// Any operation other than "add" or "edit" sets no caption and loads nothing.
			if(this.strOperation.equalsIgnoreCase("add"))
			{
			b_utm.setCaptionText("DailyScheduleDetails",resLoaderSpecific.format("ADD_DAILY_SCHEDULE"));
			}

			if(this.strOperation.equalsIgnoreCase("edit"))
			{
			b_utm.setCaptionText("DailyScheduleDetails",resLoaderSpecific.format("EDIT_DAILY_SCHEDULE"));
			// The name stays fixed in edit, because the entry's DN is built from it.
			b_utm.setReadOnly("txtScheduleName",true);
				try
					{
					// formDSObject reports every read failure as IllegalUserDataException. It is
					// posted as an error and rethrown as ReplicationException, so the panel
					// returns without invoking the task.
					formDSObject();
					}
				catch (IllegalUserDataException e){
				statman.putErrorCompletion(strTaskName,e.getMessage());
				throw new ReplicationException(e.getMessage());
				}
			m_stxtScheduleName=objDS.getDailyScheduleName();
			m_stxtDescription=objDS.getDailyScheduleDescription();
			m_bchkTimesUTC=objDS.isReplicationTimesUTC();
			// Batch times are added first and then immediate times, so the table lists them in
			// that order rather than by time.
			for(int i=0;i<objDS.getBatchStart().size();i++)
				addStartTime((String)objDS.getBatchStart().elementAt(i),Batch);
			for(int i=0;i<objDS.getImmediateStart().size();i++)
				addStartTime((String)objDS.getImmediateStart().elementAt(i),Immediate);
			}
}
else
{
// The connect error is posted and the exception is raised so that the caller does not open the
// window.
statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
throw new ReplicationException();
}
	}

		public void actionPerformed(TaskActionEvent e){
				if(e.getElementName().equalsIgnoreCase("btnAddTime"))
				{
				// Copies the typed time and the chosen type from the window into m_stxtStartTime
				// and m_scboStartType before they are read.
				b_utm.storeElement("txtStartTime");
				b_utm.storeElement("cboStartType");
				m_stxtStartTime=m_stxtStartTime.trim();
				// HH:MM:SS on the 24-hour clock, e.g. 23:05:00.
				if(!m_stxtStartTime.matches("([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]"))
				{
					repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderSpecific.format("INVALID_START_TIME"),b_utm);
					return;
				}
				// Times are not checked for duplicates, so the same time can appear in more than
				// one row.
				addStartTime(m_stxtStartTime,m_scboStartType);
				// The time field is cleared, and both it and the table are redrawn to match the
				// bean.
				m_stxtStartTime="";
				b_utm.refreshElement("txtStartTime");
				b_utm.refreshElement("tblStartTimes");
				}

				if(e.getElementName().equalsIgnoreCase("btnRemoveTime"))
				{
				int[] arrSel = b_utm.getSelectedRows("tblStartTimes");
				// Removed from the last selected row down, so the other indexes stay valid. No
				// selection removes nothing.
				for(int i=arrSel.length-1;i>=0;i--)
					vecStartTimes.removeElementAt(arrSel[i]);
				// The old selection is cleared because the removed rows shift the indexes of the
				// rows after them.
				m_itblStartTimesSelection=new int[0];
				b_utm.refreshElement("tblStartTimes");
				}
		}

		/**
		 * Builds a row with column 0 for the time and column 1 for the type title, the layout that
		 * verifyChanges and gettblStartTimesRowAt rely on.
		 */
		private void addStartTime(String strTime,String strType)
		{
			ItemDescriptor[] id=new ItemDescriptor[2];
			id[0]=new ItemDescriptor();
			id[0].setTitle(strTime);
			id[1]=new ItemDescriptor();
			id[1].setTitle(strType);
			vecStartTimes.addElement(id);
		}

		/**
		 * Reads "cn=<strDailyName>,ibm-replicaGroup=default,<subtree>" into a new objDS; every value
		 * of the two start-time attributes is read.
		 */
		private void formDSObject()
		{
		objDS=new DailySchedule();

		// For example, strDailyName "nightly" and subtree "o=sample" give
		// "cn=nightly,ibm-replicaGroup=default,o=sample".
		String tmpDN = "cn=" + strDailyName + ",ibm-replicaGroup=default,"+this.strSubtree;

		Attributes attrs=null;

		try{
		attrs=dirctx.getAttributes(tmpDN);
		}
		catch(Exception ex)
		{
		// Any failure of the read, such as a missing entry, becomes IllegalUserDataException
		// carrying the exception's text, which initBean catches.
		throw new IllegalUserDataException(ex.toString());
		}
		try{
			for(NamingEnumeration ne = attrs.getAll();ne.hasMore();){
				Attribute attr=(Attribute)ne.next();

				// Attribute names are matched case-insensitively, and attributes not named below
				// are ignored.
				String strAttrName=attr.getID().trim();

					if(strAttrName.equalsIgnoreCase("cn"))
					{
					objDS.setDailyScheduleName((String)attr.get());
					continue;
					}

					if(strAttrName.equalsIgnoreCase("description"))
					{
					objDS.setDailyScheduleDescription((String)attr.get());
					continue;
					}

					if(strAttrName.equalsIgnoreCase("ibm-replicationTimesUTC"))
					{
					// The flag is true only for the value TRUE in any letter case; every other
					// value gives false.
					objDS.setReplicationTimesUTC(((String)attr.get()).equalsIgnoreCase("TRUE"));
					continue;
					}

					if(strAttrName.equalsIgnoreCase("ibm-replicationBatchStart"))
					{
					// Each value is appended to the list held by the new objDS, so a multi-valued
					// attribute produces one row per value.
					for(NamingEnumeration values = attr.getAll();values.hasMore();)
						objDS.getBatchStart().addElement((String)values.next());
					continue;
					}

					if(strAttrName.equalsIgnoreCase("ibm-replicationImmediateStart"))
					{
					for(NamingEnumeration values = attr.getAll();values.hasMore();)
						objDS.getImmediateStart().addElement((String)values.next());
					continue;
					}
				}
			}
			catch(Exception e)
			{
			// Errors while walking the attributes, such as a value that is not a String, are
			// reported the same way as a failed read.
			throw new IllegalUserDataException(e.toString());
			}
		}
	}
