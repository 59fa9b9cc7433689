// Stand-in for the console UI framework's table column header.
package com.ibm.ui.framework;

/**
 * A table column; its title is the header.
 */
public class ColumnDescriptor extends AbstractDescriptor
{
	public ColumnDescriptor()
	{
		super(null, "");
	}
}
