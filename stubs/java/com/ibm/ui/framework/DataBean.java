// Stand-in for the console UI framework's data bean: the model behind a task's panel.
package com.ibm.ui.framework;

/**
 * The model of a task. Its element values are read and written by reflection (see UserTaskManager);
 * OK calls verifyChanges and then save.
 */
public interface DataBean
{
	public Capabilities getCapabilities();

	public void verifyChanges() throws IllegalUserDataException;

	public void save();
}
