package com.ibm.ldap.exceptions;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;

/**
 * Shows why a task could not open: the latest error posted to the user's status manager.
 */
public class ErrorPanel
{
	public static void callErrorPanel(UserContext uc)
	{
		IDSStatusManager statman = (IDSStatusManager) ((IDSUserManagement) uc.getUserObject()).getObject("IDSStatusManager");
		String strMessage = statman.getLastError();
		if (strMessage == null || strMessage.length() == 0)
			strMessage = "The task could not be opened.";
		System.out.println("error panel: " + strMessage);
	}
}
