package com.ibm.ldap.admin.dit;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Directory tree browser that picks an entry, as a modal child task of the caller's task. It lists
 * the entries one level below the shown DN, or the server's suffixes when that DN is empty; Open
 * goes down into the selected entry and Up goes back to its parent. OK picks the selected entry,
 * or the shown one when none is selected. The browser is its own data bean and opens its own
 * connection from the user context.
 */
public class DITMain implements DataBean, TaskActionListener
{
	private UserContext uc;
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private Hashtable myHashtable;
	private LdapContext dirctx;
	private NameParser nParser;
	private UtResourceLoader resLoader;
	private Vector vecSuffixes = new Vector();
	private Name nmCurrent;					//The entry whose children are listed, empty for the suffixes.
	private Name nmSelected = null;			//The picked entry, null until OK.
	private String m_slstEntries = "";
	private ValueDescriptor[] m_cdlstEntries = new ValueDescriptor[0];

	public void setUserContext(UserContext uc)
	{
		this.uc = uc;
	}

	public void setBrowse(UserTaskManager parentUTM, Name startDN)
	{
		parentutm = parentUTM;
		nmCurrent = startDN;
	}

	public void setApplicationParms(Hashtable appParms)
	{
		myHashtable = appParms;
	}

	/**
	 * The entry picked with OK, or null after Cancel.
	 */
	public Name getSelected()
	{
		return nmSelected;
	}

	public String getlstEntries()
	{
		return m_slstEntries;
	}

	public void setlstEntries(String str) throws IllegalUserDataException
	{
		m_slstEntries = str;
	}

	public ValueDescriptor[] getlstEntriesList()
	{
		return m_cdlstEntries;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
		try {
			if(!m_slstEntries.equals("")) {
				nmSelected = nParser.parse(m_slstEntries);
			} else if(!nmCurrent.isEmpty()) {
				nmSelected = nmCurrent;
			}
		} catch(NamingException e) {
			throw new IllegalUserDataException(e.getMessage());
		}
	}

	public void save() { }

	/**
	 * Shows the browser and returns when it is closed. Without a connection the error goes to the
	 * status manager and nothing is shown.
	 */
	public void init()
	{
		resLoader = new UtResourceLoader("com.ibm.ldap.admin.dit.dit",uc.getLocale());
		dirctx = connect(uc,myHashtable,resLoader);
		if(dirctx == null) {
			return;
		}
		utm = new UserTaskManager("com.ibm.ldap.admin.dit.dit","DITMain", new DataBean[] { this }, null,parentutm );
		utm.addTaskActionListener(this);
		try {
			nParser = dirctx.getNameParser("");
			Attribute attr = dirctx.getAttributes("",new String[] {"namingcontexts"}).get("namingcontexts");
			for(NamingEnumeration ne = attr.getAll(); ne.hasMore(); ) {
				vecSuffixes.addElement((String)ne.next());
			}
		} catch(Exception e) {
			IDSTrace.logError(e);
			giveMessage(utm,resLoader,resLoader.format("UNABLE_SEARCH_SUFFIXES") + e.getMessage());
			close(dirctx);
			return;
		}
		// A start DN that cannot be listed falls back to the suffixes.
		if(!list(nmCurrent)) {
			list(nmCurrent.getPrefix(0));
		}
		utm.invoke();
		close(dirctx);
	}

	public void actionPerformed(TaskActionEvent tae)
	{
		String elementName = tae.getElementName();
		if(elementName.equalsIgnoreCase("btnOpen")) {
			utm.storeElement("lstEntries");
			if(m_slstEntries.equals("")) {
				giveMessage(utm,resLoader,resLoader.format("SELECT_ENTRY"));
				return;
			}
			try {
				list(nParser.parse(m_slstEntries));
			} catch(NamingException e) {
				giveMessage(utm,resLoader,e.getMessage());
			}
		}
		if(elementName.equalsIgnoreCase("btnUp")) {
			// Up from a suffix goes back to the suffixes, not to the suffix's parent DN.
			Name nmUp = nmCurrent.getPrefix(nmCurrent.size() - 1);
			try {
				for(int i = 0;i < vecSuffixes.size();i++) {
					if(nParser.parse((String)vecSuffixes.elementAt(i)).equals(nmCurrent)) {
						nmUp = nmCurrent.getPrefix(0);
					}
				}
			} catch(NamingException e) {
				IDSTrace.logError(e);
			}
			list(nmUp);
		}
	}

	/**
	 * Lists the entries one level below dn, or the suffixes when dn is empty, and shows dn. When
	 * the directory cannot be read a message is shown, the list is kept and false is returned.
	 */
	private boolean list(Name dn)
	{
		Vector vecEntries = new Vector();
		if(dn.isEmpty()) {
			vecEntries.addAll(vecSuffixes);
		} else {
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			controls.setReturningAttributes(new String[] {"1.1"});
			try {
				for(NamingEnumeration ne = dirctx.search(dn,"(objectclass=*)",controls); ne.hasMore(); ) {
					vecEntries.addElement(((SearchResult)ne.next()).getNameInNamespace());
				}
			} catch(NamingException e) {
				IDSTrace.logError(e);
				giveMessage(utm,resLoader,resLoader.format("UNABLE_LIST",new String[] {dn.toString()}) + e.getMessage());
				return false;
			}
		}
		nmCurrent = dn;
		m_slstEntries = "";
		m_cdlstEntries = new ValueDescriptor[vecEntries.size()];
		for(int i = 0;i < vecEntries.size();i++) {
			m_cdlstEntries[i] = new ValueDescriptor();
			m_cdlstEntries[i].setTitle((String)vecEntries.elementAt(i));
		}
		utm.refreshElement("lstEntries");
		utm.setValue("lblDN",dn.isEmpty() ? resLoader.format("SUFFIXES") : dn.toString());
		utm.setEnabled("btnUp",!dn.isEmpty());
		return true;
	}

	/**
	 * Opens a connection of its own to the server the user logged in to. When that fails the
	 * error goes to the status manager and null is returned.
	 */
	static LdapContext connect(UserContext uc, Hashtable appParms, UtResourceLoader resLoader)
	{
		IDSUserManagement userMgmt = (IDSUserManagement)uc.getUserObject();
		IDSStatusManager statman = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
		IDSUser idsUser = (IDSUser)userMgmt.getObject("IDSUser");
		IDSServerInfo serverInfo = ((IDSServersInfo)userMgmt.getObject("IDSServersInfo")).getServer(idsUser.getLDAPHostName());
		String strTaskName = (String)appParms.get("task-name");
		try {
			LdapContext ctx = new IDSLDAPConnect(idsUser,serverInfo).getDirCtx();
			statman.putReady(strTaskName,"");
			return ctx;
		} catch(NamingException e) {
			IDSTrace.logError("NamingException :" + e);
			statman.putErrorCompletion(strTaskName,resLoader.format("STR_SERVER_CONNECT_ERROR"));
			return null;
		}
	}

	static void close(LdapContext ctx)
	{
		try {
			ctx.close();
		} catch(NamingException e) {
			IDSTrace.logError(e);
		}
	}

	static void giveMessage(UserTaskManager owner, UtResourceLoader resLoader, String strMessage)
	{
		String[] strButtons = {resLoader.format("String_OK")};
		new TaskMessage(owner,strMessage,2,strButtons,strButtons[0]).invoke();
	}
}
