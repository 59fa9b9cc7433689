// Stand-in for the console UI framework's modal message box, on the text console.
package com.ibm.ui.framework;

/**
 * A message with numbered buttons. invoke() prints it, reads one line (a button number or title)
 * and returns the button's index; end of input or any other answer gives -1.
 */
public class TaskMessage
{
	private String m_sMessage;
	private String[] m_strButtons;

	public TaskMessage(UserTaskManager owner, String strMessage, int iType)
	{
		this(owner, strMessage, iType, new String[] { "OK" }, "OK");
	}

	public TaskMessage(UserTaskManager owner, String strMessage, int iType, String[] strButtons, String strDefault)
	{
		m_sMessage = strMessage;
		m_strButtons = strButtons;
	}

	public int invoke()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < m_strButtons.length; i++)
		{
			sb.append("  [").append(i).append("] ").append(m_strButtons[i]);
		}
		System.out.println("message: " + m_sMessage);
		System.out.println(sb.toString());
		String str = UserTaskManager.readLine();
		if (str == null)
		{
			return -1;
		}
		str = str.trim();
		for (int i = 0; i < m_strButtons.length; i++)
		{
			if (str.equals(String.valueOf(i)) || str.equalsIgnoreCase(m_strButtons[i]))
			{
				return i;
			}
		}
		return -1;
	}
}
