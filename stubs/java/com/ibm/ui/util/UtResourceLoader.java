// Stand-in for the console UI framework's message loader: a ResourceBundle read with MessageFormat.
package com.ibm.ui.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads messages from a bundle. A missing bundle or key gives the key itself, so the gap shows.
 */
public class UtResourceLoader
{
	private ResourceBundle m_bundle;
	private Locale m_locale;

	public UtResourceLoader(String strBundle, Locale locale)
	{
		m_locale = (locale == null) ? Locale.getDefault() : locale;
		try
		{
			m_bundle = ResourceBundle.getBundle(strBundle, m_locale);
		}
		catch (MissingResourceException e)
		{
			m_bundle = null;
		}
	}

	/**
	 * The message of the key, or the key itself when there is none.
	 */
	public String format(String strKey)
	{
		String str = lookup(strKey);
		return (str == null) ? strKey : str;
	}

	/**
	 * The message of the key with {0}, {1}... replaced by the arguments.
	 */
	public String format(String strKey, Object[] args)
	{
		String str = lookup(strKey);
		return (str == null) ? strKey : new MessageFormat(str, m_locale).format(args);
	}

	private String lookup(String strKey)
	{
		if (m_bundle == null || strKey == null)
		{
			return null;
		}
		try
		{
			return m_bundle.getString(strKey);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}
}
