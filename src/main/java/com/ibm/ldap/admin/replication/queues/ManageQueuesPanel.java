package com.ibm.ldap.admin.replication.queues;

import com.ibm.aui.UserContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.exceptions.ErrorPanel;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Adapter that opens the manage queues task under the user context and owns its
 * ManageQueuesBean.
 */
public class ManageQueuesPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserContext uc;
	private Hashtable myHashtable;
	private ManageQueuesBean objManageQueuesBean;

	/**
	 * Used by Application Adapter.
	 * @param hashtable
	 */
	public void setApplicationParms(Hashtable ht)
	{
		myHashtable = ht;
	}

	/**
	 * Used by Application Adapter.
	 * @return hashtable
	 */
	public Hashtable getApplicationParms()
	{
		return myHashtable;
	}

	/**
	 * Sets the usercontext.
	 * @param uc usercontext
	 */
	public void setUserContext(UserContext uc)
	{
		this.uc = uc;
	}

	/**
	 * Gets the usercontext.
	 * @return uc usercontext
	 */
	public UserContext getUserContext()
	{
		return uc;
	}

	/**
	 * Closes the bean's context and cleans up uc and utm references
	 */
	public void destroy()
	{
		// The bean exists only after init has started, so its context is released only if it was
		// created.
		if(objManageQueuesBean != null)
			objManageQueuesBean.destroyContext();

		utm = null;
		uc = null;
	}

	/**
	 * initiates the panel UserTaskManager.invoke
	 * disposes the taskmanager and shows the error panel if the bean cannot be initialized
	 */
	public void init()
	{
		try
		{
			objManageQueuesBean = new ManageQueuesBean();
			// Set before the task manager is built, because the table's column titles are read
			// in the context's locale.
			objManageQueuesBean.setUserContext(uc);
			utm =
				new UserTaskManager(
					"com.ibm.ldap.admin.replication.queues.ManageQueuesPanel",
					"Main1",
					new DataBean[] { objManageQueuesBean },
					null,
					uc);
			objManageQueuesBean.setUserTaskManager(utm);
			objManageQueuesBean.setApplicationParms(myHashtable);
			utm.addTaskActionListener(objManageQueuesBean);

			try
			{
				objManageQueuesBean.initBean();
			} catch (ReplicationException rx)
			{
				// The task manager is disposed before the error panel opens, so the task is never
				// invoked.
				utm.dispose();
				ErrorPanel.callErrorPanel(uc);
				return;
			}

			utm.invoke();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
