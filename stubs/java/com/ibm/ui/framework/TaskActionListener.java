// Stand-in for the console UI framework's listener of task events.
package com.ibm.ui.framework;

/**
 * Told of button presses, or of a task's commit ("COMPLETE") or cancel ("CANCEL").
 */
public interface TaskActionListener
{
	public void actionPerformed(TaskActionEvent e);
}
