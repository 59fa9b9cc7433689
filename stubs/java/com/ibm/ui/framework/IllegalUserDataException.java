// Stand-in for the console UI framework's exception for input the user must correct.
package com.ibm.ui.framework;

/**
 * Thrown by a bean when the user's input is wrong; the task shows the message and stays open.
 */
public class IllegalUserDataException extends RuntimeException
{
	public IllegalUserDataException(String strMessage)
	{
		super(strMessage);
	}
}
