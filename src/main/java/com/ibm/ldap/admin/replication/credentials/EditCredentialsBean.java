/*
 * Backs the edit dialog for one existing replication credential of type simple, Kerberos or
 * external. The constructor fixes the connection, the authentication type and the parent DN.
 * setUserContext, setUserTaskManager, setApplicationParms and setCredObject must all be called
 * before initBean. initBean loads resources, opens the directory context and copies the
 * credential's values into the form fields through fillTheBean. The framework reads and writes
 * those fields through the gettxt/settxt accessors. verifyChanges checks the password pair, builds
 * a fresh credential object of the matching type and writes it to the directory through
 * ReplicationAction.
 */
package com.ibm.ldap.admin.replication.credentials;

import com.ibm.aui.UserContext;
import com.ibm.ldap.IDSConfiguration.IDSServerInfo;
import com.ibm.ldap.IDSConfiguration.IDSServersInfo;
import com.ibm.ldap.IDSLDAPConnect.IDSLDAPConnect;
import com.ibm.ldap.IDSTaskStatus.IDSStatusManager;
import com.ibm.ldap.IDSUserManagement.IDSUser;
import com.ibm.ldap.IDSUserManagement.IDSUserManagement;
import com.ibm.ldap.admin.replication.common.CredentialsExternal;
import com.ibm.ldap.admin.replication.common.CredentialsKerberos;
import com.ibm.ldap.admin.replication.common.CredentialsSimple;
import com.ibm.ldap.admin.replication.common.ReplicationAction;
import com.ibm.ldap.admin.replication.common.ReplicationException;
import com.ibm.ldap.utils.IDSTrace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Name;
import javax.naming.directory.DirContext;

/**
 * This is the Bean class for the class Edit Credentials (Simple/Kerberos/External).
 */
public class EditCredentialsBean
    implements DataBean
{
    private UserContext uc;
    private UserTaskManager utm;
    private IDSLDAPConnect ldapCon;
    private DirContext dirctx;

    private Locale locale;
    private UtResourceLoader resLoaderSpecific;
    private UtResourceLoader resLoaderCommon;

    private IDSStatusManager statman;
    private IDSUserManagement userMgmt;
    private IDSServerInfo serverInfo;
    private IDSUser idsUser;

    private Hashtable myHashtable;
    /**
     * Read from the "task-name" parameter and used as the key for every status-manager update.
     */
    private String strTaskName;
    /**
     * Compared case-insensitively with SIMPLE, KERBEROS and EXTERNAL. Any other value makes
     * fillTheBean and verifyChanges do nothing.
     */
    private String authenticationType;
    private String location;           // Parent DN required for credname

    /**
     * The credential being edited. It must be an instance of the class matching
     * authenticationType, because fillTheBean and the create methods cast it to that class.
     */
    private Object credObject;
    /**
     * Created only when initBean obtains a directory context; verifyChanges uses it for the write.
     */
    private ReplicationAction repAction;

    /**
     * Built fresh from the form fields on each verifyChanges call, with the name copied from
     * credObject.
     */
    private CredentialsSimple csObject;
    private CredentialsKerberos ckObject;
    private CredentialsExternal ceObject;

    // Simple
    private String m_stxtSimpleBindDN;
    private String m_stxtSimpleBindPassword;
    private String m_stxtSimpleConfirmPassword;
    private String m_stxtSimpleDescription;

    // Kerberos
    private String m_stxtKerberosDN;
    private String m_stxtKerberosPassword;
    private String m_stxtKerberosConfPassword;
    private String m_stxtKerberosDescription;

    // External
    private String m_stxtExternalKeyfile;
    private String m_stxtExternalKeypwd;
    private String m_stxtExternalConfirmPwd;
    private String m_stxtExternalKeylabel;
    private String m_stxtExternalDescription;

    public EditCredentialsBean(IDSLDAPConnect connect,
                               String authenticationType,
                               String location)
    {
        this.ldapCon = connect;
        this.authenticationType = authenticationType;
        this.location = location;
    }

    /**
     * Methods specified by interface DataBean
     */
    public void setUserContext(UserContext usercontext)
    {
        uc = usercontext;
    }

    public UserContext getUserContext()
    {
        return uc;
    }

    public void setUserTaskManager(UserTaskManager mgr)
    {
        utm = mgr;
    }

    public UserTaskManager getUserTaskManager()
    {
        return utm;
    }

    public void setApplicationParms(Hashtable hashtable)
    {
        myHashtable = hashtable;
    }

    public void setCredObject(Object credObject)
    {
        this.credObject = credObject;
    }

    public String gettxtExternalKeyfile()
    {
        return m_stxtExternalKeyfile;
    }

    /**
     * These setters store values without any checks; all validation happens later in
     * verifyChanges.
     */
    public void settxtExternalKeyfile(String fname)
        throws IllegalUserDataException
    {
        m_stxtExternalKeyfile = fname;
    }

    public String gettxtExternalKeypwd()
    {
        return m_stxtExternalKeypwd;
    }

    public void settxtExternalKeypwd(String pwd)
        throws IllegalUserDataException
    {
        m_stxtExternalKeypwd = pwd;
    }

    public String gettxtExternalConfirmPwd()
    {
        return m_stxtExternalConfirmPwd;
    }

    public void settxtExternalConfirmPwd(String pwd)
        throws IllegalUserDataException
    {
        m_stxtExternalConfirmPwd = pwd;
    }

    public String gettxtExternalKeylabel()
    {
        return m_stxtExternalKeylabel;
    }

    public void settxtExternalKeylabel(String label)
        throws IllegalUserDataException
    {
        m_stxtExternalKeylabel = label;
    }

    public String gettxtExternalDescription()
    {
        return m_stxtExternalDescription;
    }

    public void settxtExternalDescription(String desc)
        throws IllegalUserDataException
    {
        m_stxtExternalDescription = desc;
    }

    public String gettxtKerberosDN()
    {
        return m_stxtKerberosDN;
    }

    public void settxtKerberosDN(String dn)
        throws IllegalUserDataException
    {
        m_stxtKerberosDN = dn;
    }

    public String gettxtKerberosPassword()
    {
        return m_stxtKerberosPassword;
    }

    public void settxtKerberosPassword(String pwd)
        throws IllegalUserDataException
    {
        m_stxtKerberosPassword = pwd;
    }

    public String gettxtKerberosConfPassword()
    {
        return m_stxtKerberosConfPassword;
    }

    public void settxtKerberosConfPassword(String pwd)
        throws IllegalUserDataException
    {
        m_stxtKerberosConfPassword = pwd;
    }

    public String gettxtKerberosDescription()
    {
        return m_stxtKerberosDescription;
    }

    public void settxtKerberosDescription(String desc)
        throws IllegalUserDataException
    {
        m_stxtKerberosDescription = desc;
    }

    public String gettxtSimpleBindDN()
    {
        return m_stxtSimpleBindDN;
    }

    public void settxtSimpleBindDN(String dn)
        throws IllegalUserDataException
    {
        m_stxtSimpleBindDN = dn;
    }

    public String gettxtSimpleBindPassword()
    {
        return m_stxtSimpleBindPassword;
    }

    public void settxtSimpleBindPassword(String pwd)
        throws IllegalUserDataException
    {
        m_stxtSimpleBindPassword = pwd;
    }

    public String gettxtSimpleConfirmPassword()
    {
        return m_stxtSimpleConfirmPassword;
    }

    public void settxtSimpleConfirmPassword(String pwd)
        throws IllegalUserDataException
    {
        m_stxtSimpleConfirmPassword = pwd;
    }

    public String gettxtSimpleDescription()
    {
        return m_stxtSimpleDescription;
    }

    public void settxtSimpleDescription(String desc)
        throws IllegalUserDataException
    {
        m_stxtSimpleDescription = desc;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    /**
     * Only the branch matching authenticationType runs. Each branch trims both password fields and
     * stores the trimmed values back, then compares them exactly. A mismatch throws before
     * anything is written. For example, "secret " and "secret" both trim to "secret", so the check
     * passes, while "Secret" and "secret" fail. On a match, the branch builds the credential
     * object and sends it to the directory.
     */
    public void verifyChanges()
        throws IllegalUserDataException
    {
        if (authenticationType.equalsIgnoreCase("SIMPLE"))
        {
            // trim needs non-null fields. initBean sets every field to "", and fillTheBean then
            // overwrites the active type's fields with the credential's values.
            m_stxtSimpleBindPassword = m_stxtSimpleBindPassword.trim();
            m_stxtSimpleConfirmPassword = m_stxtSimpleConfirmPassword.trim();

            if (!m_stxtSimpleBindPassword.equals(m_stxtSimpleConfirmPassword))
                throw new IllegalUserDataException(
                    resLoaderSpecific.format("PASSWORD_MISMATCH"));

            createCSObject();

            try
            {
                repAction.editCredentialsSimple(csObject, location);
            }
            catch (ReplicationException re)
            {
                // The directory failure is reported as invalid user data: the localized prefix is
                // followed directly by the underlying exception's message, so the dialog shows the
                // cause.
                throw new IllegalUserDataException(resLoaderCommon
                    .format("UNABLE_MODIFY_SIMPLE_CREDENTIAL")
                    + re.getActualException().getMessage());
            }
        }

        if (authenticationType.equalsIgnoreCase("KERBEROS"))
        {
            m_stxtKerberosPassword = m_stxtKerberosPassword.trim();
            m_stxtKerberosConfPassword = m_stxtKerberosConfPassword.trim();

            if (!m_stxtKerberosPassword.equals(m_stxtKerberosConfPassword))
                throw new IllegalUserDataException(
                    resLoaderSpecific.format("PASSWORD_MISMATCH"));

            createCKObject();

            try
            {
                repAction.editCredentialsKerberos(ckObject, location);
            }
            catch (ReplicationException re)
            {
                throw new IllegalUserDataException(resLoaderCommon
                    .format("UNABLE_MODIFY_KERBEROS_CREDENTIAL")
                    + re.getActualException().getMessage());
            }
        }

        if (authenticationType.equalsIgnoreCase("EXTERNAL"))
        {
            m_stxtExternalKeypwd = m_stxtExternalKeypwd.trim();
            m_stxtExternalConfirmPwd = m_stxtExternalConfirmPwd.trim();

            if (!m_stxtExternalKeypwd.equals(m_stxtExternalConfirmPwd))
                throw new IllegalUserDataException(
                    resLoaderSpecific.format("PASSWORD_MISMATCH"));

            createCEObject();

            try
            {
                repAction.editCredentialsExternal(ceObject, location);
            }
            catch (ReplicationException re)
            {
                throw new IllegalUserDataException(resLoaderCommon
                    .format("UNABLE_MODIFY_EXTERNAL_CREDENTIAL")
                    + re.getActualException().getMessage());
            }
        }
    }

    /**
     * Nothing happens here, because the directory update already happens in verifyChanges.
     */
    public void save()
    {
    }

    /**
     * Every field is reset to "", so the fields of the types not being edited still hold empty
     * strings rather than null. userMgmt, statman, idsUser and serverInfo are all taken from the
     * user object held by the user context.
     */
    public void initBean()
        throws ReplicationException
    {
        m_stxtExternalKeyfile          = "";
        m_stxtExternalKeypwd           = "";
        m_stxtExternalConfirmPwd       = "";
        m_stxtExternalKeylabel         = "";
        m_stxtExternalDescription      = "";

        m_stxtKerberosDN               = "";
        m_stxtKerberosPassword         = "";
        m_stxtKerberosConfPassword     = "";
        m_stxtKerberosDescription      = "";

        m_stxtSimpleBindDN             = "";
        m_stxtSimpleBindPassword       = "";
        m_stxtSimpleConfirmPassword    = "";
        m_stxtSimpleDescription        = "";

        locale = uc.getLocale();
        resLoaderCommon = new UtResourceLoader(
            "com.ibm.ldap.admin.replication.common.StatusMessage", locale);

        resLoaderSpecific = new UtResourceLoader(
            "com.ibm.ldap.admin.replication.credentials.credentials", locale);

        //Initializing IDS Objects
        userMgmt = (IDSUserManagement)uc.getUserObject();
        statman  = (IDSStatusManager)userMgmt.getObject("IDSStatusManager");
        idsUser  = (IDSUser)userMgmt.getObject("IDSUser");
        serverInfo = ((IDSServersInfo)userMgmt.getObject("IDSServersInfo"))
            .getServer(idsUser.getLDAPHostName());

        //Setting the TaskName (later on used to update the StatusPanel)
        strTaskName = (String)myHashtable.get("task-name");

        try {
            // A failure here is only logged, and the null check below then decides the outcome.
            dirctx = ldapCon.getDirCtx();
        }
        catch(Exception e) {
            IDSTrace.logError("NamingException :"+e);
        }
        // With a context, the task is marked ready, ReplicationAction is created on that context,
        // and the form is filled. Without one, the status manager records the connect error and a
        // ReplicationException tells the caller that setup failed.
        if (dirctx != null)
        {
            statman.putReady(strTaskName, "");
            //Initializing ReplicationAction object
            repAction = new ReplicationAction(dirctx);

            fillTheBean();
        }
        else
        {
            statman.putErrorCompletion(strTaskName,
                resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));

            throw new ReplicationException();
        }
    }

    /**
     * For the active type, this shows the credential's full DN as name + "," + location. For
     * example, "cn=repl1" under "cn=replication,cn=localhost" gives
     * "cn=repl1,cn=replication,cn=localhost". The caption drops the first three characters of the
     * name, so "cn=repl1" shows as "repl1"; the name therefore needs at least three characters.
     */
    private void fillTheBean()
    {
        if (authenticationType.equalsIgnoreCase("SIMPLE"))
        {
            CredentialsSimple credObject = (CredentialsSimple)this.credObject;

            utm.setValue("txtSimpleCredentialName",
                credObject.getCredentialsName() + "," + location);

            utm.setCaptionText("EditCredential_Simple",
                resLoaderSpecific.format("EDIT_CREDENTIAL") + " : " +
                    credObject.getCredentialsName().substring(3));

            // The password is copied into both the password and confirm fields, so verifyChanges
            // passes unless the user changes one of them.
            m_stxtSimpleBindDN = credObject.getReplicaBindDN().toString();
            m_stxtSimpleBindPassword = credObject.getReplicaCredentials();
            m_stxtSimpleConfirmPassword = credObject.getReplicaCredentials();
            m_stxtSimpleDescription = credObject.getCredentialsDescription();
        }

        if (authenticationType.equalsIgnoreCase("KERBEROS"))
        {
            CredentialsKerberos credObject = (CredentialsKerberos)this.credObject;

            utm.setValue("txtKerberosCredentialName",
                credObject.getCredentialsName() + "," + location);

            utm.setCaptionText("EditCredential_Kerberos",
                resLoaderSpecific.format("EDIT_CREDENTIAL") + " : " +
                    credObject.getCredentialsName().substring(3));

            // A Kerberos credential may have no bind DN. In that case the field stays "" from
            // initBean, which createCKObject later parses to an empty name.
            if (credObject.getReplicaBindDN() != null)
                m_stxtKerberosDN =
                    credObject.getReplicaBindDN().toString();
            m_stxtKerberosPassword =
                credObject.getReplicaCredentials();
            m_stxtKerberosConfPassword =
                credObject.getReplicaCredentials();
            m_stxtKerberosDescription =
                credObject.getCredentialsDescription();
        }

        if (authenticationType.equalsIgnoreCase("EXTERNAL"))
        {
            CredentialsExternal credObject = (CredentialsExternal)this.credObject;

            utm.setValue("txtExternalCredentialName",
                credObject.getCredentialsName() + "," + location);

            utm.setCaptionText("EditCredential_External",
                resLoaderSpecific.format("EDIT_CREDENTIAL") + " : " +
                    credObject.getCredentialsName().substring(3));

            // The key password fills both the password and confirm fields so that an unchanged
            // form verifies.
            m_stxtExternalKeyfile = credObject.getKeyFile();
            m_stxtExternalKeypwd = credObject.getKeyPassword();
            m_stxtExternalConfirmPwd = credObject.getKeyPassword();
            m_stxtExternalKeylabel = credObject.getKeyLabel();
            m_stxtExternalDescription = credObject.getCredentialsDescription();
        }
    }

    /**
     * The name is copied from the original credential, so the edit targets the same entry under
     * location. The bind DN is parsed with the directory context's name parser, and any parse
     * failure becomes IllegalUserDataException carrying the parser's message. The password stored
     * here is the value trimmed in verifyChanges.
     */
    private void createCSObject()
        throws IllegalUserDataException
    {
        csObject = new CredentialsSimple();

        csObject.setCredentialsName(
            ((CredentialsSimple)credObject).getCredentialsName());

        try
        {
            Name name = dirctx.getNameParser("").parse(m_stxtSimpleBindDN);
            csObject.setReplicaBindDN(name);
        }
        catch(Exception e)
        {
            throw new IllegalUserDataException(e.getMessage());
        }

        csObject.setReplicaCredentials(m_stxtSimpleBindPassword);

        csObject.setCredentialsDescription(m_stxtSimpleDescription);
    }

    /**
     * Works like createCSObject, with one difference: parsing the DN text gives an empty name, so
     * the bind DN is not set.
     */
    private void createCKObject()
        throws IllegalUserDataException
    {
        ckObject = new CredentialsKerberos();

        ckObject.setCredentialsName(
            ((CredentialsKerberos)credObject).getCredentialsName());

        try
        {
            Name name = dirctx.getNameParser("").parse(m_stxtKerberosDN);

            // An empty DN leaves the bind DN null, so the edit removes replicaBindDN.
            if (!name.isEmpty())
                ckObject.setReplicaBindDN(name);
        }
        catch(Exception e)
        {
            throw new IllegalUserDataException(e.getMessage());
        }

        ckObject.setReplicaCredentials(m_stxtKerberosPassword);

        ckObject.setCredentialsDescription(m_stxtKerberosDescription);
    }

    /**
     * No value is parsed, so nothing here can throw. The key file, label and description are
     * copied untrimmed; only the key password was trimmed, in verifyChanges.
     */
    private void createCEObject()
    {
        ceObject = new CredentialsExternal();

        ceObject.setCredentialsName(
            ((CredentialsExternal)credObject).getCredentialsName());

        ceObject.setKeyFile(m_stxtExternalKeyfile);

        ceObject.setKeyPassword(m_stxtExternalKeypwd);

        ceObject.setKeyLabel(m_stxtExternalKeylabel);

        ceObject.setCredentialsDescription(m_stxtExternalDescription);
    }

    /**
     * Nothing happens here, because initBean through fillTheBean already loads the form values.
     */
    public void load()
    {
    }
}
