package com.ibm.ldap.admin.dit;

import com.ibm.aui.UserContext;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

import javax.naming.Name;

/**
 * ACL editor for one entry. The editor is finished separately: until then init shows nothing.
 */
public class EditAclPanel
{
	public EditAclPanel(Name dn)
	{
	}

	public void setParentUTM(UserTaskManager parent)
	{
	}

	public void setUserContext(UserContext uc)
	{
	}

	public void setApplicationParms(Hashtable appParms)
	{
	}

	public void init()
	{
	}
}
