// Stand-in for the console UI framework's choice of a list, combo or dropdown cell.
package com.ibm.ui.framework;

/**
 * A choice of a list, combo or dropdown cell; it is chosen by its title.
 */
public class ValueDescriptor extends AbstractDescriptor
{
	public ValueDescriptor()
	{
		super(null, "");
	}

	public ValueDescriptor(String strName, String strTitle)
	{
		super(strName, strTitle);
	}
}
