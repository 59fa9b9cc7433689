package com.ibm.ldap.utils;

/**
 * Console trace. Errors always go to System.err; information, warnings and diagnostics only when
 * the system property ids.trace is set.
 */
public class IDSTrace
{
	public static void logError(String strMessage)
	{
		System.err.println("error: " + strMessage);
	}

	public static void logError(Throwable t)
	{
		System.err.println("error: " + t);
	}

	public static void logInformation(String strMessage)
	{
		trace("information: " + strMessage);
	}

	public static void logWarning(String strMessage)
	{
		trace("warning: " + strMessage);
	}

	public static void logDiagnostic(String strMessage)
	{
		trace("diagnostic: " + strMessage);
	}

	private static void trace(String strLine)
	{
		if (System.getProperty("ids.trace") != null)
			System.err.println(strLine);
	}
}
