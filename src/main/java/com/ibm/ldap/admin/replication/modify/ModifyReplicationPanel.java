package com.ibm.ldap.admin.replication.modify;

import com.ibm.aui.UserContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.exceptions.ErrorPanel;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Adapter that opens the replication properties task under the user context and owns its
 * ModifyReplicationBean.
 */
public class ModifyReplicationPanel implements ApplicationAdapterPlus
{
	private UserTaskManager utm;
	private UserContext uc;
	private Hashtable myHashtable;
	private ModifyReplicationBean objModifyReplicationBean;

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
		if(objModifyReplicationBean != null)
			objModifyReplicationBean.destroyContext();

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
			objModifyReplicationBean = new ModifyReplicationBean();
			objModifyReplicationBean.setUserContext(uc);
			utm =
				new UserTaskManager(
					"com.ibm.ldap.admin.replication.modify.modifyreplication",
					"ModifyReplication",
					new DataBean[] { objModifyReplicationBean },
					null,
					uc);
			// Set before initBean, which shows the server ID through the task manager.
			objModifyReplicationBean.setUserTaskManager(utm);
			objModifyReplicationBean.setApplicationParms(myHashtable);
			utm.addTaskActionListener(objModifyReplicationBean);

			try
			{
				objModifyReplicationBean.initBean();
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
