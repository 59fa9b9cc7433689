// Stand-in for the console UI framework's wizard page chooser.
package com.ibm.ui.framework;

/**
 * Implemented by the bean of a wizard that chooses its pages itself. Pages are numbered from 0 in
 * the order of the panel definition.
 */
public interface StateMachine
{
	/**
	 * The page that Next shows after the given page.
	 */
	public int getNextGroup(int iGroup);

	/**
	 * Where the page stands in the wizard: 1 = first, 3 = last.
	 */
	public int getGroupPosition(int iGroup);
}
