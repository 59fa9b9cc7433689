// Stand-in for the console UI framework's task event.
package com.ibm.ui.framework;

/**
 * A button press (element name and command are the button's name as defined, page-qualified on
 * pages), a commit (both "COMPLETE") or a cancel (both "CANCEL").
 */
public class TaskActionEvent
{
	private String m_sElementName;
	private String m_sActionCommand;

	TaskActionEvent(String strElementName, String strActionCommand)
	{
		m_sElementName = strElementName;
		m_sActionCommand = strActionCommand;
	}

	public String getElementName()
	{
		return m_sElementName;
	}

	public String getActionCommand()
	{
		return m_sActionCommand;
	}
}
