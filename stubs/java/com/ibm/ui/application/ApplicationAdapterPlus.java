// Stand-in for the console's application adapter: the methods the console calls on a task's panel.
package com.ibm.ui.application;

import com.ibm.aui.UserContext;

import java.util.Hashtable;

/**
 * A panel the console starts: it gets the user context and parameters, then init() runs the task.
 */
public interface ApplicationAdapterPlus
{
	public void init();

	public void destroy();

	public void setUserContext(UserContext uc);

	public UserContext getUserContext();

	public void setApplicationParms(Hashtable appParms);

	public Hashtable getApplicationParms();
}
