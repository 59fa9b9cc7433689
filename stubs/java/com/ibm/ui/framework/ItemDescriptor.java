// Stand-in for the console UI framework's table cell.
package com.ibm.ui.framework;

/**
 * A table cell. A named cell may become a dropdown through UserTaskManager.addValidValue.
 */
public class ItemDescriptor extends AbstractDescriptor
{
	public ItemDescriptor()
	{
		super(null, "");
	}

	public ItemDescriptor(String strName, String strTitle)
	{
		super(strName, strTitle);
	}
}
