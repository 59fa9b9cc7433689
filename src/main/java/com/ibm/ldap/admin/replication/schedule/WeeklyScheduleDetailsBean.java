/*
 * Backs the weekly replication schedule panel: it shows one row per weekday with a choice of daily
 * schedule, lets the user add or edit daily schedules from that table, and on verify writes the
 * weekly schedule through ReplicationAction. Callers set the user context, task manager,
 * application parameters and an operation of add, edit or copy before initBean. initBean opens the
 * directory context, fills the table and, for edit or copy, reads the existing entry into objWS
 * and currentDSNames. verifyChanges stores the table, whose rows arrive through
 * settblWeeklyDetailsRowAt, turns each chosen name into a DN under ibm-replicaGroup=default and
 * the subtree, then adds or edits the entry. Day labels and None are localized strings, and
 * matching against them ignores case.
 */
package com.ibm.ldap.admin.replication.schedule;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.admin.replication.common.WeeklySchedule;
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

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

	/**
	 * Its get/set pairs carry the txtScheduleName and tblWeeklyDetails elements, and as a
	 * TaskActionListener it receives the btnAdd and btnEdit presses in actionPerformed.
	 */
	public class WeeklyScheduleDetailsBean implements DataBean, TaskActionListener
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
		private IDSServerInfo serverInfo;
		private IDSUser idsUser;
		private Hashtable myHashtable;
		private String strTaskName;
		private String strOperation=null;
		private String strWeeklyName;
		/**
		 * Names offered in each day's drop-down; once built it ends with None, because
		 * correctDSVector inserts before the last element.
		 */
		private Vector dailyScheduleNames;
		/**
		 * Seven names, index 0 for Sunday through 6 for Saturday, the order of daysOfWeek; it
		 * stays null in add mode until btnAdd captures the table.
		 */
		private Vector currentDSNames;

		private Vector daysOfWeek=new Vector();
		/**
		 * Rows gathered by a table store, read by fillDailySchedules.
		 */
		private Vector vecIDSFinalWeeklyDetails=new Vector();
		/**
		 * The schedule sent to the directory; formWSObject loads it for edit and copy,
		 * addVerifyChanges creates it for add.
		 */
		private WeeklySchedule objWS;
		private String strSubtree;

		/**
		 * Localized labels set in initBean; they are both the row titles and the values compared
		 * against them.
		 */
		public String Sunday;
		public String Monday;
		public String Tuesday;
		public String Wednesday;
		public String Thursday;
		public String Friday;
		public String Saturday;
		public String None;

		private static String WS_BTN_EDIT_DS = "btnEdit";



		/**
		 * Add form: strWeeklyName stays null, and formWSObject would put it into the DN, so this
		 * constructor suits only the add operation.
		 */
		public WeeklyScheduleDetailsBean(IDSLDAPConnect ldapCon,Vector vecDSName,String strSubtree){
		this.ldapCon = ldapCon;
		// The caller's vector is kept by reference, so the None that initBean appends also shows
		// up in it.
		this.dailyScheduleNames = vecDSName;
		this.strSubtree=strSubtree;
		}

		/**
		 * Constructor for edit and copy. strWeeklyName is the cn of the weekly schedule to load.
		 */
		public WeeklyScheduleDetailsBean(IDSLDAPConnect ldapCon,Vector vecDSName,String strWeeklyName,String strSubtree){
		this.ldapCon = ldapCon;
		this.dailyScheduleNames = vecDSName;
		this.strWeeklyName=strWeeklyName;
		this.strSubtree=strSubtree;
		}

		public void setUserContext(UserContext b_uc){
		this.b_uc = b_uc;
		}

		public UserContext getUserContext(){
		return b_uc;
		}

		public void setUserTaskManager(UserTaskManager b_utm){
		this.b_utm = b_utm;
		}

		public UserTaskManager getUserTaskManager(){
		return b_utm;
		}

		public void setOperation(String strOperation){
		this.strOperation=strOperation;
		}
		
		public String getOperation(){
		return strOperation;
		}

		public void setApplicationParms(Hashtable myHashtable)
		{
		this.myHashtable=myHashtable;
		}




		//form elements

		private String m_stxtScheduleName;
		private ItemDescriptor [] m_idtblWeeklyDetails;
		private ColumnDescriptor [] m_cdtblWeeklyDetailsStructure;
		private int []  m_itblWeeklyDetailsSelection;













		public String gettxtScheduleName() {
			return m_stxtScheduleName;
		}

		public void settxtScheduleName(String sData) throws IllegalUserDataException {
			m_stxtScheduleName = sData;
		}

		public ColumnDescriptor[] gettblWeeklyDetailsRowStructure() {
			return m_cdtblWeeklyDetailsStructure;
		}
		public int gettblWeeklyDetailsRowStatus() {
			return 3;
		}
		/**
		 * Reports no rows; the rows themselves are added through b_utm.addRow in populateTable.
		 */
		public int gettblWeeklyDetailsRowCount() {
			return 0;
		}
		/**
		 * Ignores iRowIndex and returns the row stored last, or the two-item placeholder from
		 * initBean.
		 */
		public ItemDescriptor[] gettblWeeklyDetailsRowAt(int iRowIndex) {
			return m_idtblWeeklyDetails;
		}
		public void settblWeeklyDetailsRowAt(int iRowIndex, ItemDescriptor[] rowData) throws IllegalUserDataException {
			m_idtblWeeklyDetails = rowData;
			// A store hands back the rows from row 0, so row 0 drops the rows of an earlier store
			// (such as an OK that failed) and fillDailySchedules reads this store's rows alone.
			if(iRowIndex==0)
				vecIDSFinalWeeklyDetails.removeAllElements();
			// Rows are kept in arrival order; fillDailySchedules matches them by day title, not by
			// position.
			vecIDSFinalWeeklyDetails.addElement(m_idtblWeeklyDetails);
		}
		public int[] gettblWeeklyDetailsSelection() {
			return m_itblWeeklyDetailsSelection;
		}
		public void settblWeeklyDetailsSelection(int[] iRowIndices) throws IllegalUserDataException {
			m_itblWeeklyDetailsSelection = iRowIndices;
		}

		public Capabilities getCapabilities() {
			return null;
		}

		/**
		 * Needs initBean to have run, because repAction, objWS for edit and copy, and the day
		 * labels are all set there.
		 */
		public void verifyChanges() throws IllegalUserDataException {



			if(strOperation.equalsIgnoreCase("add"))
			{

			// The store must come first: it fills vecIDSFinalWeeklyDetails, which
			// fillDailySchedules reads to build objWS.
			b_utm.storeElement("tblWeeklyDetails");
			addVerifyChanges();
			//catch the exception here
				try{
				repAction.addWeeklySchedule(objWS, strSubtree);
				}
				catch(ReplicationException e)
				{
				// The message is the localized prefix followed by the wrapped exception's own
				// text.
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_WS") + e.getActualException().getMessage());
				}
			}
			else
			{
			// Edit and copy reuse the objWS loaded by formWSObject, so its description read from
			// the directory carries over.
			b_utm.storeElement("tblWeeklyDetails");
			editOrCopyVerifyChanges();
			}

			if(strOperation.equalsIgnoreCase("edit"))
			{
				try {
				repAction.editWeeklySchedule(objWS, strSubtree);

				}
				catch(ReplicationException e)
				{
				throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_EDIT_WS") + e.getActualException().getMessage());
				}
			}

			if(strOperation.equalsIgnoreCase("copy"))
			{
 		 			try{
					// Copy adds a new entry from the loaded object under the name typed into the
					// field, which initBean leaves empty for copy.
					repAction.addWeeklySchedule(objWS,strSubtree);
					}
					catch(ReplicationException e)
					{
					throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_COPY_WS") + e.getActualException().getMessage());
					}
			}
		}







		private void addVerifyChanges()
		{
		objWS = new WeeklySchedule();
		objWS.setWeeklyScheduleName(m_stxtScheduleName);
		// A fixed description, whatever the user entered.
		objWS.setWeeklyScheduleDescription("This is a default weekly schedule");


		fillDailySchedules();
		}

		private void editOrCopyVerifyChanges()
		{
		// In edit the field is read-only and still holds the loaded cn; in copy it holds the new
		// name.
		objWS.setWeeklyScheduleName(m_stxtScheduleName);

		objWS.setScheduleMonday(null);  //to let us know which are non null and have to be edited/added
		objWS.setScheduleTuesday(null);
		objWS.setScheduleWednesday(null);
		objWS.setScheduleThursday(null);
		objWS.setScheduleFriday(null);
		objWS.setScheduleSaturday(null);
		objWS.setScheduleSunday(null);

		fillDailySchedules();


		}


		public void save() {

		}

		public void load() {

		}









	/**
	 * strOperation, the user context, the task manager and the application parameters must be set
	 * first; an unset strOperation fails on its first equalsIgnoreCase.
	 */
	public void initBean() throws ReplicationException
	{

			m_stxtScheduleName="";


			// Placeholder row, replaced by each row the table store passes in.
			m_idtblWeeklyDetails = new ItemDescriptor[2];
			m_cdtblWeeklyDetailsStructure= new ColumnDescriptor[0];

			m_itblWeeklyDetailsSelection= new int[0];





		locale=b_uc.getLocale();

		//Common to the project
		resLoaderCommon=new UtResourceLoader("com.ibm.ldap.admin.replication.common.StatusMessage",locale);


		//Specific to the application
		resLoaderSpecific=new UtResourceLoader("com.ibm.ldap.admin.replication.schedule.schedules",locale);

		userMgmt = (IDSUserManagement)b_uc.getUserObject();
		statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		idsUser = (IDSUser)userMgmt.getObject("IDSUser");
		IDSServersInfo servers = (IDSServersInfo)userMgmt.getObject("IDSServersInfo");
		serverInfo = servers.getServer(idsUser.getLDAPHostName());
		// The task name keys every ready or error status this bean reports.
		strTaskName=(String)myHashtable.get("task-name");
			try{
				// On failure the error is only logged and dirctx stays null, which sends control
				// to the error branch at the end.
				dirctx = ldapCon.getDirCtx();
			}catch (Exception e)
				{
				IDSTrace.logError("NamingException :"+e);
				}
			if(dirctx!=null){
				statman.putReady(strTaskName,"");

			repAction=new ReplicationAction(dirctx);

			// Each bean holds its own names, in its user's locale.
			Sunday=resLoaderSpecific.format("SUNDAY");
			Monday=resLoaderSpecific.format("MONDAY");
			Tuesday=resLoaderSpecific.format("TUESDAY");
			Wednesday=resLoaderSpecific.format("WEDNESDAY");
			Thursday=resLoaderSpecific.format("THURSDAY");
			Friday=resLoaderSpecific.format("FRIDAY");
			Saturday=resLoaderSpecific.format("SATURDAY");
			None=resLoaderSpecific.format("NONE");

			if(this.strOperation.equalsIgnoreCase("add"))
			{
			b_utm.setCaptionText("WeeklyScheduleDetails",resLoaderSpecific.format("ADD_WEEKLY_SCHEDULE"));
			}

			if(this.strOperation.equalsIgnoreCase("edit"))
			{
			b_utm.setCaptionText("WeeklyScheduleDetails",resLoaderSpecific.format("EDIT_WEEKLY_SCHEDULE"));
			// Edit writes back to the same entry, so its cn cannot change.
			b_utm.setReadOnly("txtScheduleName",true);
			}

			if(this.strOperation.equalsIgnoreCase("copy"))
			{
			b_utm.setCaptionText("WeeklyScheduleDetails",resLoaderSpecific.format("COPY_WEEKLY_SCHEDULE"));
			}

			//populate the vectors
			daysOfWeek.clear();
			// This order fixes the slot of each day: index i here is index i in currentDSNames and
			// in the slots formWSObject fills.
			daysOfWeek.addElement(Sunday);
			daysOfWeek.addElement(Monday);
			daysOfWeek.addElement(Tuesday);
			daysOfWeek.addElement(Wednesday);
			daysOfWeek.addElement(Thursday);
			daysOfWeek.addElement(Friday);
			daysOfWeek.addElement(Saturday);





			//add a none daily schedule
			dailyScheduleNames.addElement(None);


			// A size of 1 means only None is present, so there is no real daily schedule to edit.
			if(dailyScheduleNames.size()==1)
			{
				b_utm.setEnabled(WS_BTN_EDIT_DS,false);
			}
			else
			{
				b_utm.setEnabled(WS_BTN_EDIT_DS,true);
			}

			if(this.strOperation.equalsIgnoreCase("edit") || this.strOperation.equalsIgnoreCase("copy"))
			{

			//fill it with None
			currentDSNames=new Vector();
			// Seven None defaults let a day with no schedule attribute show None, and give
			// formWSObject a slot at each index to replace.
			for(int i=0;i<7;i++)
			{
			currentDSNames.addElement(None);
			}

				try
					{
					// A failure here marks the task as failed and leaves the table unbuilt.
					formWSObject();
					}
				catch (com.ibm.ui.framework.IllegalUserDataException e){
				statman.putErrorCompletion(strTaskName,e.getMessage());
				throw new ReplicationException(e.getMessage());
				}

			}

			if(this.strOperation.equalsIgnoreCase("edit"))
			{

			//set the name field here

			m_stxtScheduleName=objWS.getWeeklyScheduleName();

			}





			// Correcting first makes each preset name a valid value before populateTable adds the
			// values.
			correctDSVector();
			populateTable();

}
else
{
statman.putErrorCompletion(strTaskName,resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
throw new ReplicationException();
}


	}


		public void actionPerformed(TaskActionEvent e){
				if(e.getElementName().equalsIgnoreCase("btnAdd"))
				{

				//to leave the field as is
				b_utm.storeElement("txtScheduleName");

				DailyScheduleDetailsPanel objDSD=null;

					objDSD=new DailyScheduleDetailsPanel(ldapCon,strSubtree);
					objDSD.setOperation("add");
					objDSD.setParentUTM(b_utm);
					objDSD.setUserContext(b_uc);
					objDSD.setApplicationParms(myHashtable);
					// Opens the daily schedule panel in add mode on the same connection and
					// subtree.
					objDSD.init();

				// The rebuilt table keeps each day's choice, as the user left it.
				currentDSNames=new Vector();
				// Column 1 of each of the seven rows holds that day's current choice.
				for(int i=0;i<7;i++)
				currentDSNames.addElement(b_utm.getRow("tblWeeklyDetails",i)[1].getTitle());

				//get the new ds
					try{
					// Replaces the drop-down list with the daily schedules now in the directory,
					// which picks up the one just added.
					getNewDailySchedules(strSubtree);
					}
					catch(ReplicationException exp)
					{
					// Returning here, before clearTable, leaves the existing table untouched.
					repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("UNABLE_GET_DS") + exp.getActualException().getMessage(),b_utm);
					return;
					}
				//delete all records of UTM

				clearTable();


				// This branch only enables: adding the first schedule turns [None] into [new,
				// None], size 2, so the edit button comes on.
				if(dailyScheduleNames.size()>1)
				b_utm.setEnabled(WS_BTN_EDIT_DS,true);

				populateTable();

				}

		if(e.getElementName().equalsIgnoreCase(this.WS_BTN_EDIT_DS))
				{
				b_utm.storeElement("txtScheduleName");
				DailyScheduleDetailsPanel objDSD=null;
				int[] arrSel=null;
				// Needs at least one selected row; only the first one is used.
				arrSel = b_utm.getSelectedRows("tblWeeklyDetails");

					//if no row is selected return
					if(arrSel.length==0)
					return;

				// Column 1 holds the daily schedule name that is passed to the edit panel.
				String strDailyName=b_utm.getRow("tblWeeklyDetails",arrSel[0])[1].getTitle();

				//if it is a none do not allow it

				if(strDailyName.equalsIgnoreCase(this.None))
				{
					repAction.giveMessage(resLoaderSpecific.format("String_OK"),resLoaderCommon.format("SELECT_REAL_SCHEDULE"),b_utm);
					return;
				}

				// Edit form of the panel, loading the named daily schedule.
				objDSD=new DailyScheduleDetailsPanel(ldapCon,strDailyName,strSubtree);

				objDSD.setOperation("edit");
				objDSD.setUserContext(b_uc);
				objDSD.setParentUTM(b_utm);
				objDSD.setApplicationParms(myHashtable);

				objDSD.init();
				}


		}

		/**
		 * Builds the seven rows; clearTable must run first if rows already exist, as btnAdd does.
		 */
		private void populateTable()
		{

			for(int i=0;i<7;i++)
				{
				ItemDescriptor[] id= new ItemDescriptor[2];

						for(int j=0;j<2;j++)
						{
							// Item names are the day label plus the column, e.g. "Monday_0" and
							// "Monday_1".
							id[j]=new ItemDescriptor(daysOfWeek.elementAt(i)+"_"+j,"");

						}
				id[0].setTitle((String)daysOfWeek.elementAt(i));
				b_utm.addRow("tblWeeklyDetails",i,id);

					//add valid values to id[1]
					for(int k=0;k<dailyScheduleNames.size();k++)
					{
					// Each choice is named after the cell and the schedule, e.g.
					// "Monday_1_nightly" with the title "nightly".
					b_utm.addValidValue(id[1].getName(),null,new ValueDescriptor(id[1].getName()+"_"+(String)dailyScheduleNames.elementAt(k),(String)dailyScheduleNames.elementAt(k)));
					}

					// Edit and copy preselect the loaded schedule for each day, add starts at None;
					// after a daily schedule is added, each day keeps its choice.
					if(currentDSNames!=null)
					b_utm.setValue(id[1].getName(),(String)currentDSNames.elementAt(i));
					else
					b_utm.setValue(id[1].getName(),None);
				}


		}


		private void fillDailySchedules()
		{

		NameParser np=null;

		try{
		// The parser of the context's own namespace, used to turn each built string into a Name.
		np=dirctx.getNameParser("");
		}
		catch(Exception e2)
		{
		throw new IllegalUserDataException(e2.toString());
		}
		// For subtree "o=sample", a choice "nightly" becomes
		// "cn=nightly,ibm-replicaGroup=default,o=sample".
		String destDN=",ibm-replicaGroup=default,"+this.strSubtree;

		try{

		Enumeration enumRows=vecIDSFinalWeeklyDetails.elements();

		 ItemDescriptor row[]=null;

		// A row whose choice is None matches no branch, so that day stays null on objWS.
		while(enumRows.hasMoreElements())
			{

				row=(ItemDescriptor[])enumRows.nextElement();

				// Each row is checked against all seven labels, and only the one whose title
				// matches sets its day.
				if((row[0].getTitle().equalsIgnoreCase(this.Sunday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleSunday(np.parse("cn="+row[1].getTitle() + destDN));
				}

				if((row[0].getTitle().equalsIgnoreCase(this.Monday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleMonday(np.parse("cn="+row[1].getTitle() + destDN));
				}

				if((row[0].getTitle().equalsIgnoreCase(this.Tuesday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleTuesday(np.parse("cn="+row[1].getTitle() + destDN));
				}

				if((row[0].getTitle().equalsIgnoreCase(this.Wednesday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleWednesday(np.parse("cn="+row[1].getTitle() + destDN));
				}

				if((row[0].getTitle().equalsIgnoreCase(this.Thursday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleThursday(np.parse("cn="+row[1].getTitle() + destDN));
				}

				if((row[0].getTitle().equalsIgnoreCase(this.Friday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleFriday(np.parse("cn="+row[1].getTitle() + destDN));
				}

				if((row[0].getTitle().equalsIgnoreCase(this.Saturday)) && (!row[1].getTitle().equalsIgnoreCase(this.None)))
				{

					objWS.setScheduleSaturday(np.parse("cn="+row[1].getTitle() + destDN));
				}
			}
		}
		catch(Exception e3)
		{
		// Any parse or lookup error reaches verifyChanges as an IllegalUserDataException carrying
		// the error text.
		throw new IllegalUserDataException(e3.toString());
		}

		}

		private void formWSObject()
		{
		// Starts from a new object, so only the attributes present on the entry are set.
		objWS=new WeeklySchedule();

		// strWeeklyName is the weekly schedule's cn, given only through the edit/copy constructor.
		String tmpDN = "cn=" + strWeeklyName + ",ibm-replicaGroup=default,"+this.strSubtree;

		Attributes attrs=null;

		try{
		// Reads every attribute of the named entry; a missing entry or a failed read ends initBean
		// with an error.
		attrs=dirctx.getAttributes(tmpDN);
		}
		catch(Exception ex)
		{
		throw new IllegalUserDataException(ex.toString());
		}
		try{
			for(NamingEnumeration ne = attrs.getAll();ne.hasMore();){
				// attr.get() takes only the first value of each attribute; attributes not handled
				// below are ignored.
				Attribute attr=(Attribute)ne.next();

				String strAttrName=attr.getID().trim();

					if(strAttrName.equalsIgnoreCase("cn"))

					{
					objWS.setWeeklyScheduleName((String)attr.get());
					continue;
					}

					if(strAttrName.equalsIgnoreCase("description"))
					{
					objWS.setWeeklyScheduleDescription((String)attr.get());
					continue;
					}

					if(strAttrName.equalsIgnoreCase("ibm-scheduleSunday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());
					objWS.setScheduleSunday(cnName);
					// Removing and then re-adding at the same index replaces the None default in
					// Sunday's slot.
					currentDSNames.remove(0);
					currentDSNames.add(0,passDNGetName(cnName));
					continue;
					}
					
					if(strAttrName.equalsIgnoreCase("ibm-scheduleMonday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());

					objWS.setScheduleMonday(cnName);
					currentDSNames.remove(1);
					currentDSNames.add(1,passDNGetName(cnName));
					continue;
					}
					
					if(strAttrName.equalsIgnoreCase("ibm-scheduleTuesday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());

					objWS.setScheduleTuesday(cnName);
					currentDSNames.remove(2);
					currentDSNames.add(2,passDNGetName(cnName));
					continue;
					}
					
					if(strAttrName.equalsIgnoreCase("ibm-scheduleWednesday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());

					objWS.setScheduleWednesday(cnName);
					currentDSNames.remove(3);
					currentDSNames.add(3,passDNGetName(cnName));
					continue;
					}
					
					if(strAttrName.equalsIgnoreCase("ibm-scheduleThursday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());

					objWS.setScheduleThursday(cnName);
					currentDSNames.remove(4);
					currentDSNames.add(4,passDNGetName(cnName));
					continue;
					}
					
					if(strAttrName.equalsIgnoreCase("ibm-scheduleFriday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());

					objWS.setScheduleFriday(cnName);
					currentDSNames.remove(5);
					currentDSNames.add(5,passDNGetName(cnName));
					continue;
					}
					
					if(strAttrName.equalsIgnoreCase("ibm-scheduleSaturday"))
					{
					CompositeName cnName = new CompositeName((String)attr.get());

					objWS.setScheduleSaturday(cnName);
					currentDSNames.remove(6);
					currentDSNames.add(6,passDNGetName(cnName));
					continue;
					}

				}
			}
			catch(Exception e)
			{
			throw new IllegalUserDataException(e.toString());
			}
		}

		private void getNewDailySchedules(String strSub)
		{
		// A new vector from the directory, so the None added earlier is not carried into it; it is
		// appended once again below.
		dailyScheduleNames=repAction.getExistingDailySchedules("default",strSub);
		dailyScheduleNames.addElement(this.None);

		// In edit or copy this brings back loaded names missing from the fresh list, keeping the
		// preset values valid.
		correctDSVector();

		}

		private void clearTable()
		{
			// Removing row 0 seven times clears all seven rows, as each removal shifts the rest
			// up.
			for(int i=0;i<7;i++)
			b_utm.removeRow("tblWeeklyDetails",0);

		}

		// returns the value of the first RDN, skipping its "cn=" prefix
		private String passDNGetName(Name nmInName)
		{
		String strTemp = nmInName.toString();
		// Drops the first three characters, the "cn=" prefix, e.g.
		// "cn=nightly,ibm-replicaGroup=default,o=sample" leaves
		// "nightly,ibm-replicaGroup=default,o=sample", and the first token is "nightly".
		String strTemp2 = strTemp.substring(3);

		String strFinal="";

		StringTokenizer st=new StringTokenizer(strTemp2,",",false);

		if(st.hasMoreTokens())
		strFinal=st.nextToken();

		return strFinal;

		}

	/**
	 * Adds every daily schedule name the loaded weekly schedule points at but the list lacks, so
	 * the table's preset values are always valid choices. Each is inserted at size()-1 so None
	 * stays last, e.g. ["a","None"] with a current "b" gives ["a","b","None"]. The contains check
	 * prevents duplicates. Only edit and copy are corrected.
	 */
	private void correctDSVector(){

			// In add mode currentDSNames may be null, so the loop must not run.
			if(strOperation.equalsIgnoreCase("edit") || strOperation.equalsIgnoreCase("copy"))
			{
				for(int i=0;i<currentDSNames.size();i++)
				{
					if(!dailyScheduleNames.contains(currentDSNames.elementAt(i)))
					{
					// e.g. ["a","None"] with a loaded "b" becomes ["a","b","None"], keeping None
					// last.
					dailyScheduleNames.add(dailyScheduleNames.size()-1,currentDSNames.elementAt(i));
					}
				}
			}

			else
			return;
	}


	}
