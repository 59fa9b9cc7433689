// Stand-in for the console UI framework's descriptor: a named, titled item carrying a user object.
package com.ibm.ui.framework;

/**
 * Base of table cells, columns, choices and tree nodes: a name (identity), a title (the text shown)
 * and a user object.
 */
public abstract class AbstractDescriptor
{
	private String m_sName;
	private String m_sTitle;
	private Object m_userObject;

	protected AbstractDescriptor(String strName, String strTitle)
	{
		m_sName = strName;
		m_sTitle = strTitle;
	}

	public String getName()
	{
		return m_sName;
	}

	public String getTitle()
	{
		return m_sTitle;
	}

	public void setTitle(String strTitle)
	{
		m_sTitle = strTitle;
	}

	public Object getUserObject()
	{
		return m_userObject;
	}

	public void setUserObject(Object obj)
	{
		m_userObject = obj;
	}

	/**
	 * The name, so that a descriptor joined into a string gives its name.
	 */
	public String toString()
	{
		return m_sName;
	}
}
