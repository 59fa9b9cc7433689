package com.ibm.ldap.admin.dit;

import com.ibm.aui.UserContext;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

import javax.naming.Name;

/**
 * Directory tree browser that picks an entry. The browser is finished separately: until then init
 * shows nothing and getSelected returns null, so the caller keeps the typed DN.
 */
public class DITMain
{
	public void setUserContext(UserContext uc)
	{
	}

	public void setBrowse(UserTaskManager parentUTM, Name startDN)
	{
	}

	public void setApplicationParms(Hashtable appParms)
	{
	}

	public void init()
	{
	}

	public Name getSelected()
	{
		return null;
	}
}
