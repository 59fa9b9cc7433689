package com.ibm.ldap.IDSTaskStatus;

import java.util.Hashtable;

/**
 * Keeps each task's latest state and message (a later call replaces the earlier one) and prints
 * every change on the console's status line.
 */
public class IDSStatusManager
{
	private Hashtable m_htState = new Hashtable();
	private Hashtable m_htMessage = new Hashtable();
	private String m_sLastErrorTask = null;

	public void putReady(String strTask, String strMessage)
	{
		put(strTask, "READY", strMessage);
	}

	public void putProgress(String strTask, String strMessage)
	{
		put(strTask, "PROGRESS", strMessage);
	}

	public void putSuccessCompletion(String strTask, String strMessage)
	{
		put(strTask, "SUCCESS", strMessage);
	}

	public void putErrorCompletion(String strTask, String strMessage)
	{
		put(strTask, "ERROR", strMessage);
		m_sLastErrorTask = key(strTask);
	}

	/**
	 * The message of the task that last ended in error, or null when that task has left the
	 * error state since.
	 */
	public String getLastError()
	{
		if (m_sLastErrorTask == null || !"ERROR".equals(m_htState.get(m_sLastErrorTask)))
			return null;
		return (String) m_htMessage.get(m_sLastErrorTask);
	}

	private void put(String strTask, String strState, String strMessage)
	{
		String strText = (strMessage == null) ? "" : strMessage;
		m_htState.put(key(strTask), strState);
		m_htMessage.put(key(strTask), strText);
		System.out.println("status: " + strState + (strText.length() > 0 ? " " + strText : ""));
	}

	// A task without a name is kept under "".
	private String key(String strTask)
	{
		return (strTask == null) ? "" : strTask;
	}
}
