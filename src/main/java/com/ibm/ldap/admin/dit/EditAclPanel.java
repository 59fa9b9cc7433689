package com.ibm.ldap.admin.dit;

import com.ibm.aui.UserContext;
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
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * ACL editor for one entry, as a modal child task of the caller's task: it lists the entry's
 * aclEntry values, adds the typed value and removes the selected one; OK writes the listed values
 * to the entry in place of the old ones. The editor is its own data bean and opens its own
 * connection from the user context.
 */
public class EditAclPanel implements DataBean, TaskActionListener
{
	private static final String ACLENTRY = "aclEntry";
	private Name dn;
	private UserContext uc;
	private UserTaskManager utm;
	private UserTaskManager parentutm;
	private Hashtable myHashtable;
	private LdapContext dirctx;
	private UtResourceLoader resLoader;
	private Vector vecAclEntries = new Vector();
	private String m_slstAclEntries = "";
	private String m_stxtAclEntry = "";

	public EditAclPanel(Name dn)
	{
		this.dn = dn;
	}

	public void setParentUTM(UserTaskManager parent)
	{
		parentutm = parent;
	}

	public void setUserContext(UserContext uc)
	{
		this.uc = uc;
	}

	public void setApplicationParms(Hashtable appParms)
	{
		myHashtable = appParms;
	}

	public String getlstAclEntries()
	{
		return m_slstAclEntries;
	}

	public void setlstAclEntries(String str) throws IllegalUserDataException
	{
		m_slstAclEntries = str;
	}

	public ValueDescriptor[] getlstAclEntriesList()
	{
		ValueDescriptor[] vd = new ValueDescriptor[vecAclEntries.size()];
		for(int i = 0;i < vd.length;i++) {
			vd[i] = new ValueDescriptor();
			vd[i].setTitle((String)vecAclEntries.elementAt(i));
		}
		return vd;
	}

	public String gettxtAclEntry()
	{
		return m_stxtAclEntry;
	}

	public void settxtAclEntry(String str) throws IllegalUserDataException
	{
		m_stxtAclEntry = str;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Replaces the entry's aclEntry values with the listed ones; an empty list removes them all.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		Attribute attr = new BasicAttribute(ACLENTRY);
		for(int i = 0;i < vecAclEntries.size();i++) {
			attr.add(vecAclEntries.elementAt(i));
		}
		ModificationItem[] mods = {new ModificationItem(DirContext.REPLACE_ATTRIBUTE,attr)};
		try {
			dirctx.modifyAttributes(dn,mods);
		} catch(NamingException e) {
			IDSTrace.logError(e);
			throw new IllegalUserDataException(resLoader.format("UNABLE_WRITE_ACL") + e.getMessage());
		}
	}

	public void save() { }

	/**
	 * Reads the entry's ACL, shows the editor and returns when it is closed. Without a connection
	 * the error goes to the status manager and nothing is shown.
	 */
	public void init()
	{
		resLoader = new UtResourceLoader("com.ibm.ldap.admin.dit.dit",uc.getLocale());
		dirctx = DITMain.connect(uc,myHashtable,resLoader);
		if(dirctx == null) {
			return;
		}
		utm = new UserTaskManager("com.ibm.ldap.admin.dit.dit","EditAcl", new DataBean[] { this }, null,parentutm );
		utm.addTaskActionListener(this);
		String[] strDN = {dn.toString()};
		utm.setCaptionText("EditAcl",resLoader.format("EDIT_ACL_TITLE",strDN));
		try {
			Attribute attr = dirctx.getAttributes(dn,new String[] {ACLENTRY}).get(ACLENTRY);
			if(attr != null) {
				for(NamingEnumeration ne = attr.getAll(); ne.hasMore(); ) {
					vecAclEntries.addElement((String)ne.next());
				}
			}
		} catch(NamingException e) {
			IDSTrace.logError(e);
			DITMain.giveMessage(utm,resLoader,resLoader.format("UNABLE_READ_ACL",strDN) + e.getMessage());
			DITMain.close(dirctx);
			return;
		}
		utm.invoke();
		DITMain.close(dirctx);
	}

	public void actionPerformed(TaskActionEvent tae)
	{
		String elementName = tae.getElementName();
		if(elementName.equalsIgnoreCase("btnAdd")) {
			utm.storeElement("txtAclEntry");
			// A blank value or one already listed is not added twice.
			if(!m_stxtAclEntry.trim().equals("") && !vecAclEntries.contains(m_stxtAclEntry.trim())) {
				vecAclEntries.addElement(m_stxtAclEntry.trim());
			}
			m_stxtAclEntry = "";
			utm.refreshElement("txtAclEntry");
			utm.refreshElement("lstAclEntries");
		}
		if(elementName.equalsIgnoreCase("btnRemove")) {
			utm.storeElement("lstAclEntries");
			if(m_slstAclEntries.equals("")) {
				DITMain.giveMessage(utm,resLoader,resLoader.format("SELECT_ACL_ENTRY"));
				return;
			}
			vecAclEntries.removeElement(m_slstAclEntries);
			m_slstAclEntries = "";
			utm.refreshElement("lstAclEntries");
		}
	}
}
