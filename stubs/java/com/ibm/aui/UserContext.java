// Stand-in for the administration console's user context: the session's locale and user object.
package com.ibm.aui;

import java.util.Locale;

/**
 * The console session as a task sees it: its locale and the console's user object.
 */
public class UserContext
{
	private Locale m_locale;
	private Object m_userObject;

	public UserContext(Locale locale, Object userObject)
	{
		m_locale = locale;
		m_userObject = userObject;
	}

	public Locale getLocale()
	{
		return m_locale;
	}

	public Object getUserObject()
	{
		return m_userObject;
	}
}
