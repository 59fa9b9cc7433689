package com.ibm.ldap.admin.replication.topology;

import com.ibm.aui.UserContext;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.exceptions.ErrorPanel;
import com.ibm.ui.application.ApplicationAdapterPlus;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;

/**
 * Adapter that opens the replication topology task under the user context and owns its
 * TopologyBean.
 */
public class TopologyPanel implements ApplicationAdapterPlus, TaskActionListener
{
	private UserTaskManager utm;
	private UserContext uc;
	private Hashtable myHashtable;
	private TopologyBean objTopologyBean;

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
	 * cleans up uc and utm references
	 */
	public void destroy()
	{
		// The bean exists only after init has started, so its context is released only if it was
		// created.
		if(objTopologyBean != null)
			objTopologyBean.destroyContext();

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
			objTopologyBean = new TopologyBean();
			objTopologyBean.setUserContext(uc);
			utm =
				new UserTaskManager(
					"com.ibm.ldap.admin.replication.topology.topology",
					"ReplicationTopology",
					new DataBean[] { objTopologyBean },
					null,
					uc);
			// Set before initBean so the bean can reach the task manager during initialization.
			objTopologyBean.setUserTaskManager(utm);
			objTopologyBean.setApplicationParms(myHashtable);
			utm.addTaskActionListener(objTopologyBean);
			utm.addCancelListener(objTopologyBean);
			utm.addCancelListener(this);

			try
			{
				objTopologyBean.initBean();
			} catch (ReplicationException rx)
			{
				// The task manager is disposed before the error panel opens, so the topology task
				// is never invoked.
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

	/**
	 * Cleans up when the Cancel element is triggered.
	 * @param tx
	 */
	public void actionPerformed(TaskActionEvent tx)
	{
		// A Cancel element releases the bean context and drops the uc and utm references.
		if (tx.getElementName().equalsIgnoreCase("CANCEL"))
		{
			destroy();
		}
	}

}
