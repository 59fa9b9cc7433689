/*
 * Launches the credentials management task. The host sets the parameter table and the user context
 * first. init then builds a CredentialsBean, wires it into a UserTaskManager for the
 * ManageCredentialsMain panel and shows that panel. A COMPLETE action, or a direct destroy call,
 * tears down the bean's context and drops the task manager and user context.
 */
package com.ibm.ldap.admin.replication.credentials;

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
 * This is the main Panel class for Manage Credentials. It creates the
 * CredentialsBean, passes it the user context, task manager and application
 * parameters, and runs the ManageCredentialsMain task.
 */
public class CredentialsPanel
    implements ApplicationAdapterPlus, TaskActionListener
{

    private Hashtable myHashtable;
    private UserContext uc;
    private UserTaskManager utm;
    private CredentialsBean objCredentialsBean;

    /**
     * Methods specified by interface ApplicationAdapterPlus
     */
    public CredentialsPanel()
    {
    }

    /**
     * init passes this table to the bean, so it must be set before init runs.
     */
    public void setApplicationParms(Hashtable hashtable)
    {
        myHashtable = hashtable;
    }

    public Hashtable getApplicationParms()
    {
        return myHashtable;
    }

    /**
     * init hands this context to both the bean and the task manager, so it has to be in place
     * before init.
     */
    public void setUserContext(UserContext usercontext)
    {
        uc = usercontext;
    }

    public UserContext getUserContext()
    {
        return uc;
    }

    public void destroy()
    {
        // The bean is still null if init never ran or failed before creating it, so destroy must
        // tolerate that.
        if (objCredentialsBean != null)
        {
            objCredentialsBean.destroyContext();
        }
        utm = null;
        uc = null;
    }

    public void init()
    {
        try
        {
            objCredentialsBean = new CredentialsBean();
            objCredentialsBean.setUserContext(uc);

            // The task manager is built with the bean as its only data bean, so the panel's fields
            // bind to that bean's properties.
            utm = new UserTaskManager("com.ibm.ldap.admin.replication.credentials.credentials",
                               "ManageCredentialsMain",
                               new DataBean []
                               {
                                   objCredentialsBean
                               },
                               null,
                               uc);
            // The bean needs the task manager and the parameter table before initBean runs, which
            // is why they are set here first.
            objCredentialsBean.setUserTaskManager(utm);
            objCredentialsBean.setApplicationParms(myHashtable);

            utm.addTaskActionListener(objCredentialsBean);
            utm.addCommitListener(objCredentialsBean);
            // The panel registers for commits alongside the bean, while task actions go only to
            // the bean.
            utm.addCommitListener(this);

            // If initBean fails, the task manager is disposed and the error panel is shown
            // instead, and the return skips invoke. Any other exception reaches the outer catch,
            // is only printed, and no panel appears.
            try
            {
                objCredentialsBean.initBean();
            }
            catch (ReplicationException re)
            {
                //Not added any messages as this exception should not occur
                //The ErrorPanel displays the messages from the Statman object - StatusPanel
                utm.dispose();
                ErrorPanel.callErrorPanel(uc);
                return;
            }
            utm.invoke();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void actionPerformed(TaskActionEvent taskactionevent)
    {

        // The command is matched case-insensitively, so "complete" also triggers teardown.
        if (taskactionevent.getActionCommand().equalsIgnoreCase("COMPLETE"))
            destroy();
    }

}
