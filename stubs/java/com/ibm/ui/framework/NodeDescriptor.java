// Stand-in for the console UI framework's tree node.
package com.ibm.ui.framework;

/**
 * A tree node, identified by its name. The text console shows no icons and every node expanded.
 */
public class NodeDescriptor extends AbstractDescriptor
{
	public NodeDescriptor(String strName, String strTitle)
	{
		super(strName, strTitle);
	}

	public void setImageSrc(String strPath)
	{
	}

	public void setImageSrcOpened(String strPath)
	{
	}

	public void setExpandRequested(boolean b)
	{
	}
}
