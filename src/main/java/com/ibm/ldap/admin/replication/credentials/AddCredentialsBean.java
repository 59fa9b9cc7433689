/*
 * Runs a UI wizard that adds a replication credentials entry under a replica group location. The
 * entry can use simple bind, Kerberos or external (SSL key) authentication. The framework must
 * first call setUserContext, setApplicationParms and initBean. initBean loads the locale-specific
 * messages and status objects, gets a directory context and creates the ReplicationAction, or
 * reports an error and throws. The framework moves text between the panels and the txt getters and
 * setters. getNextGroup reads the authentication combo on the initial panel to pick the next
 * panel. verifyChanges reads the same combo, validates the fields for the chosen method and builds
 * a credentials object. It then passes that object with the location to ReplicationAction. On a
 * validation failure it leaves the failing method's panel selected and throws
 * IllegalUserDataException with a localized message.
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
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
*
* java bean enabling UI create/add credentials to selected ReplicaGroup
*/
public class AddCredentialsBean implements DataBean, StateMachine
{
 
   /**
    * constructor over-load
    */
   public AddCredentialsBean(IDSLDAPConnect conn, String location)
   {
      super();
      // The connection is only stored here; its directory context is fetched later, in initBean.
      this.ldapCon = conn;
      // Location is the DN under which credentials are added; every ReplicationAction add call
      // receives it unchanged, while initBean derives the displayed location from it.
      this.location = location;
   }
 
   /* (non-Javadoc)
    * @see com.ibm.ui.framework.DataBean#setUserContext(com.ibm.aui.UserContext)
    */
   public void setUserContext(UserContext uc)
   {
      // The context must be set before initBean, which reads the locale and the user object from
      // it.
      this.b_uc = uc;
   }
 
   /* (non-Javadoc)
    * @see com.ibm.ui.framework.DataBean#getUserContext()
    */
   public UserContext getUserContext()
   {
      return this.b_uc;
   }
 
   /* (non-Javadoc)
    * @see com.ibm.ui.framework.DataBean#setUserTaskManager(com.ibm.ui.framework.UserTaskManager)
    */
   public void setUserTaskManager(UserTaskManager utm)
   {
      // The task manager is used by verifyChanges, getNextGroup and the create methods to read the
      // combo selection and to switch which panel is selected, so it must be set before any of
      // them runs.
      this.b_utm = utm;
   }
 
   /* (non-Javadoc)
    * @see com.ibm.ui.framework.DataBean#getUserTaskManager()
    */
   public UserTaskManager getUserTaskManager()
   {
      return this.b_utm;
   }
 
   /* (non-Javadoc)
    * @see com.ibm.ui.framework.DataBean#setApplicationParms(java.util.Hashtable)
    */
   public void setApplicationParms(Hashtable parms)
   {
      // Hashtable containing the name of the task
      this.myHashtable = parms;
   }
 
   /**
    * @return the m_stxtCredentialsLocation
    */
   public String gettxtCredentialsLocation()
   {
      return m_stxtCredentialsLocation;
   }
 
   /**
    * @param credentialsLocation the m_stxtCredentialsLocation to set
    * @throws IllegalUserDataException 
    */
   public void settxtCredentialsLocation(String credentialsLocation)
      throws IllegalUserDataException
   {
      m_stxtCredentialsLocation = credentialsLocation;
   }
 
   /**
    * @return the m_stxtCredentialsName
    */
   public String gettxtCredentialsName()
   {
      return m_stxtCredentialsName;
   }
 
   /**
    * @param credentialsName the m_stxtCredentialsName to set
    * @throws IllegalUserDataException 
    */
   public void settxtCredentialsName(String credentialsName)
      throws IllegalUserDataException
   {
      m_stxtCredentialsName = credentialsName;
   }
 
   /**
    * @return the m_stxtKerberosDescription
    */
   public String gettxtKerberosDescription()
   {
      return m_stxtKerberosDescription;
   }
 
   /**
    * @param kerberosDescription the m_stxtKerberosDescription to set
    * @throws IllegalUserDataException 
    */
   public void settxtKerberosDescription(String kerberosDescription)
      throws IllegalUserDataException
   {
      m_stxtKerberosDescription = kerberosDescription;
   }
 
   /**
    * @return the m_stxtKerberosDN
    */
   public String gettxtKerberosDN()
   {
      return m_stxtKerberosDN;
   }
 
   /**
    * @param kerberosDN the m_stxtKerberosDN to set
    * @throws IllegalUserDataException 
    */
   public void settxtKerberosDN(String kerberosDN) throws IllegalUserDataException
   {
      m_stxtKerberosDN = kerberosDN;
   }
 
   /**
    * @return the m_stxtKerberosPassword
    */
   public String gettxtKerberosPassword()
   {
      return m_stxtKerberosPassword;
   }
 
   /**
    * @param kerberosPassword the m_stxtKerberosPassword to set
    * @throws IllegalUserDataException 
    */
   public void settxtKerberosPassword(String kerberosPassword)
      throws IllegalUserDataException
   {
      // The value is stored as entered; leading and trailing spaces are trimmed only in
      // verifyChanges, just before it is compared with the confirmation.
      m_stxtKerberosPassword = kerberosPassword;
   }
 
   /**
    * @return the m_stxtKerberosConfPassword
    */
   public String gettxtKerberosConfPassword()
   {
      return m_stxtKerberosConfPassword;
   }
 
   /**
    * @param kerberosConfPassword the m_stxtKerberosConfPassword to set
    * @throws IllegalUserDataException 
    */
   public void settxtKerberosConfPassword(String kerberosConfPassword)
      throws IllegalUserDataException
   {
      m_stxtKerberosConfPassword = kerberosConfPassword;
   }
 
   /**
    * @return the m_stxtSimpleBindDN
    */
   public String gettxtSimpleBindDN()
   {
      return m_stxtSimpleBindDN;
   }
 
   /**
    * @param SimpleBindDN the m_stxtSimpleBindDN to set
    * @throws IllegalUserDataException 
    */
   public void settxtSimpleBindDN(String SimpleBindDN)
      throws IllegalUserDataException
   {
      m_stxtSimpleBindDN = SimpleBindDN;
   }
 
   /**
    * @return the m_stxtSimpleBindPassword
    */
   public String gettxtSimpleBindPassword()
   {
      return m_stxtSimpleBindPassword;
   }
 
   /**
    * @param SimpleBindPassword the m_stxtSimpleBindPassword to set
    * @throws IllegalUserDataException 
    */
   public void settxtSimpleBindPassword(String SimpleBindPassword)
      throws IllegalUserDataException
   {
      // Stored as entered; verifyChanges trims it and writes the trimmed value back before
      // comparing it with the confirmation.
      m_stxtSimpleBindPassword = SimpleBindPassword;
   }
 
   /**
    * @return the m_stxtSimpleConfirmPassword
    */
   public String gettxtSimpleConfirmPassword()
   {
      return m_stxtSimpleConfirmPassword;
   }
 
   /**
    * @param SimpleConfirmPassword the m_stxtSimpleConfirmPassword to set
    * @throws IllegalUserDataException 
    */
   public void settxtSimpleConfirmPassword(String SimpleConfirmPassword)
      throws IllegalUserDataException
   {
      m_stxtSimpleConfirmPassword = SimpleConfirmPassword;
   }
  
   /**
    * @return the m_stxtSimpleDescription
    */
   public String gettxtSimpleDescription()
   {
      return m_stxtSimpleDescription;
   }
 
   /**
    * @param SimpleDescription the m_stxtSimpleDescription to set
    * @throws IllegalUserDataException 
    */
   public void settxtSimpleDescription(String SimpleDescription)
      throws IllegalUserDataException
   {
      m_stxtSimpleDescription = SimpleDescription;
   }

   /**
    * @return the m_stxtExternalKeyFile
    */
   public String gettxtExternalKeyFile()
   {
      return m_stxtExternalKeyFile;
   }
 
   /**
    * @param ExternalKeyFile the m_stxtExternalKeyFile to set
    * @throws IllegalUserDataException 
    */
   public void settxtExternalKeyFile(String ExternalKeyFile)
      throws IllegalUserDataException
   {
      m_stxtExternalKeyFile = ExternalKeyFile;
   }
 
   /**
    * @return the m_stxtExternalKeyPassword
    */
   public String gettxtExternalKeyPassword()
   {
      return m_stxtExternalKeyPassword;
   }
 
   /**
    * @param ExternalKeyPassword the m_stxtExternalKeyPassword to set
    * @throws IllegalUserDataException 
    */
   public void settxtExternalKeyPassword(String ExternalKeyPassword)
      throws IllegalUserDataException
   {
      // Stored as entered; createCEObject trims it and compares it with the confirmation.
      m_stxtExternalKeyPassword = ExternalKeyPassword;
   }
 
   /**
    * @return the m_stxtExternalConfirmPassword
    */
   public String gettxtExternalConfirmPassword()
   {
      return m_stxtExternalConfirmPassword;
   }
 
   /**
    * @param ExternalConfirmPassword the m_stxtExternalConfirmPassword to set
    * @throws IllegalUserDataException 
    */
   public void settxtExternalConfirmPassword(String ExternalConfirmPassword)
      throws IllegalUserDataException
   {
      m_stxtExternalConfirmPassword = ExternalConfirmPassword;
   }
 
   /**
    * @return the m_stxtExternalKeyLabel
    */
   public String gettxtExternalKeyLabel()
   {
      return m_stxtExternalKeyLabel;
   }
 
   /**
    * @param ExternalKeyLabel the m_stxtExternalKeyLabel to set
    * @throws IllegalUserDataException 
    */
   public void settxtExternalKeyLabel(String ExternalKeyLabel)
      throws IllegalUserDataException
   {
      m_stxtExternalKeyLabel = ExternalKeyLabel;
   }
   
   /**
    * @return the m_stxtExternalDescription
    */
   public String gettxtExternalDescription()
   {
      return m_stxtExternalDescription;
   }
 
   /**
    * @param ExternalDescription the m_stxtExternalDescription to set
    * @throws IllegalUserDataException 
    */
   public void settxtExternalDescription(String ExternalDescription)
      throws IllegalUserDataException
   {
      m_stxtExternalDescription = ExternalDescription;
   }
  
   public Capabilities getCapabilities()
   {
      
      return null;
   }
 
   /**
    * Runs when the entered data is verified: checks the fields of the selected method, builds the
    * credentials object and adds it on the server, raising any failure as IllegalUserDataException
    * with a localized message.
    */
   public void verifyChanges() throws IllegalUserDataException
   {
      // The combo element is stored before its selection is read, the same order getNextGroup
      // uses.
      b_utm.storeElement(strElementName[INITIAL] + comboBaseNameSuffix);
      // Element names are the initial panel name plus a suffix, e.g.
      // AddCredential_Initial.cboAuthenticationMethod for the combo and
      // AddCredential_Initial.SIMPLEBIND for the simple choice.
      strArraySelectedAuthen =
         b_utm.getSelectedElementNames(strElementName[INITIAL] + comboBaseNameSuffix);
      // Only the first selected name is compared, ignoring case; a selection matching none of the
      // three suffixes falls through every branch and the method returns without adding anything.
      if (strArraySelectedAuthen[0].equalsIgnoreCase(strElementName[INITIAL] + simpleAuthenticationSuffix)) {
            // If the initial panel is still selected and any simple field is empty, one combined
            // message is shown. Otherwise each field is checked in turn and the message names the
            // first empty one. The fields must be non-null, which initBean ensures by setting them
            // to empty strings.
            if(b_utm.isSelected(strElementName[INITIAL]) &&
               (m_stxtSimpleBindDN.equalsIgnoreCase("") ||
                m_stxtSimpleBindPassword.equalsIgnoreCase("") ||
                m_stxtSimpleConfirmPassword.equalsIgnoreCase("")))
            {
               throw new IllegalUserDataException(resLoaderSpecific.format(
                     "PROVIDE_SIMPLE_BIND_DETAILS"));
            }
            else
            {
               // Checks run in order bind DN, password, confirmation; only the first failure is
               // reported.
               if(m_stxtSimpleBindDN.equalsIgnoreCase(""))
               {
                  throw new IllegalUserDataException(resLoaderSpecific.format(
                        "BINDDN_REQUIRED"));
               }
               else
               {
                  if(m_stxtSimpleBindPassword.equalsIgnoreCase(""))
                  {
                     throw new IllegalUserDataException(resLoaderSpecific.format(
                           "BINDPASSWORD_REQUIRED"));
                  }
                  else
                  {
                     if(m_stxtSimpleConfirmPassword.equalsIgnoreCase(""))
                     {
                        throw new IllegalUserDataException(resLoaderSpecific.format(
                           "CONFIRMPASSWORD_REQUIRED"));
                     }
                 
                     else
                     {//trim spaces, if any
                        // Only the passwords are trimmed, and the trimmed values replace the
                        // fields, so a password entered as ' secret ' is stored and sent as
                        // 'secret'.
                        m_stxtSimpleBindPassword = m_stxtSimpleBindPassword.trim();
                        m_stxtSimpleConfirmPassword = m_stxtSimpleConfirmPassword.trim();
                        // This comparison is case-sensitive, unlike the emptiness checks above.
                        if(!m_stxtSimpleBindPassword.equals(m_stxtSimpleConfirmPassword))
                        {
                  
                           // Before the mismatch error is raised, the simple panel is left as the
                           // only selected panel.
                           b_utm.setSelected(strElementName[SIMPLE], true);
                           b_utm.setSelected(strElementName[INITIAL], false);
                           b_utm.setSelected(strElementName[KERBEROS], false);
                           b_utm.setSelected(strElementName[EXTERNAL], false);
                           
                           throw new IllegalUserDataException(resLoaderSpecific.format(
                                 "PASSWORD_MISMATCH"));
                        }
                        else
                        {
                           //create the credentials object
                           createCSObject();
                           //add the credentials bind DN to the replica group
                           try{
                              // createCSObject can itself throw IllegalUserDataException when the
                              // bind DN does not parse. Only a ReplicationException from the add
                              // is caught here. The cause's message is appended to the localized
                              // text.
                              repAction.addCredentialsSimple(csObject, location);
                           }
                           catch(ReplicationException re)
                           {
                              throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_SIMPLE_CREDENTIAL")+
                                    re.getActualException().getMessage());
                           }
                           
                        }
                     }
                  }
               }
            }
         }
         else {
            // No fields are checked in this branch; createCEObject only compares the key password
            // with its confirmation, so empty key file, label and passwords pass through.
            if(strArraySelectedAuthen[0].equalsIgnoreCase(strElementName[INITIAL] + externalAuthenticationSuffix)) {
               //create the credentials object
               createCEObject();
               //add the credentials bind DN to the replica group
               try{
                  repAction.addCredentialsExternal(ceObject, location);
               }
               catch(ReplicationException re)
               {
                  throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_EXTERNAL_CREDENTIAL")+
                        re.getActualException().getMessage());
               }
            } else {
               // The Kerberos branch repeats the simple branch's combined check, per-field checks,
               // trimming and comparison, using the Kerberos fields.
               if(strArraySelectedAuthen[0].equalsIgnoreCase(strElementName[INITIAL] + kerberosAuthenticationSuffix)) {
                  if(b_utm.isSelected(strElementName[INITIAL]) &&
                     (m_stxtKerberosDN.equalsIgnoreCase("") ||
                      m_stxtKerberosPassword.equalsIgnoreCase("") ||
                      m_stxtKerberosConfPassword.equalsIgnoreCase("")))
                  {
                     throw new IllegalUserDataException(resLoaderSpecific.format(
                           "PROVIDE_KERBEROS_DETAILS"));
                  }
                  else
                  {
                     if(m_stxtKerberosDN.equalsIgnoreCase(""))
                     {
                        throw new IllegalUserDataException(resLoaderSpecific.format(
                              "BINDDN_REQUIRED"));
                     }
                     else
                     {
                        if(m_stxtKerberosPassword.equalsIgnoreCase(""))
                        {
                           throw new IllegalUserDataException(resLoaderSpecific.format(
                                 "BINDPASSWORD_REQUIRED"));
                        }
                        else
                        {
                           if(m_stxtKerberosConfPassword.equalsIgnoreCase(""))
                           {
                              throw new IllegalUserDataException(resLoaderSpecific.format(
                                 "CONFIRMPASSWORD_REQUIRED"));
                           }
                       
                           else
                           {//trim spaces, if any
                              m_stxtKerberosPassword = m_stxtKerberosPassword.trim();
                              m_stxtKerberosConfPassword = m_stxtKerberosConfPassword.trim();
                              if(!m_stxtKerberosPassword.equals(m_stxtKerberosConfPassword))
                              {
                        
                                 // On mismatch only the Kerberos panel stays selected.
                                 b_utm.setSelected(strElementName[SIMPLE], false);
                                 b_utm.setSelected(strElementName[INITIAL], false);
                                 b_utm.setSelected(strElementName[KERBEROS], true);
                                 b_utm.setSelected(strElementName[EXTERNAL], false);
                                 
                                 throw new IllegalUserDataException(resLoaderSpecific.format(
                                       "PASSWORD_MISMATCH"));
                              }
                              else
                              {
                                 //create the credentials object
                                 createCKObject();
                                 //add the credentials bind DN to the replica group
                                 try{
                                    repAction.addCredentialsKerberos(ckObject, location);
                                 }
                                 catch(ReplicationException re)
                                 {
                                    throw new IllegalUserDataException(resLoaderCommon.format("UNABLE_ADD_KERBEROS_CREDENTIAL")+
                                          re.getActualException().getMessage());
                                 }
                                 
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
   }
   
   
   
 
   
   /* (non-Javadoc)
    * @see com.ibm.ui.framework.DataBean#save()
    */
   public void save()
   {
      
   }
   
   /**
    * Reads the locale, user object and task-name entry, so it must follow setUserContext and
    * setApplicationParms. It resets every text field and throws ReplicationException when no
    * directory context is available.
    */
   public void initBean() throws ReplicationException
   {
      
         // When the location begins with the replica group prefix, its first 25 characters are
         // dropped for display; otherwise the full location is shown. The location field itself is
         // left unchanged for the add calls.
         if(location.startsWith("ibm-replicaGroup="))
         {
            m_stxtCredentialsLocation = location.substring(25);
         }
         else
         {
            m_stxtCredentialsLocation = location;
         }
         
         // The name is pre-filled with the prefix; the create methods add cn= only when the name
         // does not already start with it.
         m_stxtCredentialsName = "cn=";
 
         // Every text field becomes an empty string because verifyChanges calls equalsIgnoreCase
         // and trim on them, which needs non-null values.
         m_stxtKerberosDN = "";
         m_stxtKerberosPassword = "";
         m_stxtKerberosConfPassword = "";
         m_stxtKerberosDescription = "";
         m_stxtSimpleBindDN = "";
         m_stxtSimpleBindPassword = "";
         m_stxtSimpleConfirmPassword = "";
         m_stxtSimpleDescription = "";
         m_stxtExternalKeyFile = "";
         m_stxtExternalKeyPassword = "";
         m_stxtExternalConfirmPassword = "";
         m_stxtExternalKeyLabel = "";
         m_stxtExternalDescription = "";
         
         // Get user locale
         locale = b_uc.getLocale();
         // Create resource loaders to resource bundle
         resLoaderCommon =
            new UtResourceLoader(
               "com.ibm.ldap.admin.replication.common.StatusMessage",
               locale);
         // Field-specific messages come from the credentials bundle and connection and add
         // failures from the shared replication bundle; both use the user's locale.
         resLoaderSpecific =
            new UtResourceLoader(
               "com.ibm.ldap.admin.replication.credentials.credentials",
               locale);
 
         // Get IDSStatusManager from UserContext
         userMgmt = (IDSUserManagement) b_uc.getUserObject();
         // The status manager, user and server list are fetched by string key from the user
         // management object; the server entry is chosen by the user's LDAP host name.
         statman =
            (IDSStatusManager) userMgmt.getObject("IDSStatusManager");
         idsUser = (IDSUser) userMgmt.getObject("IDSUser");
         serverInfo =
            ((IDSServersInfo) userMgmt.getObject("IDSServersInfo")).getServer(
               idsUser.getLDAPHostName());
 
         // Get the name of the task
         strTaskName = (String) myHashtable.get("task-name");
 
         // get dir context
         try
         {
            // A NamingException is only logged; dirctx then stays null and the check below reports
            // the error.
            dirctx = ldapCon.getDirCtx();
         }
         catch (NamingException ex)
         {
            IDSTrace.logError("NamingException :" + ex);
         }
         if (dirctx != null)
         {
            // On success the task is marked ready with an empty message and the ReplicationAction
            // used by verifyChanges is built over this context.
            statman.putReady(strTaskName, "");
            repAction = new ReplicationAction(dirctx);
         }
         else
         {
            // On failure the task is marked as completed with a localized connection error, and
            // then the exception is thrown.
            statman.putErrorCompletion(
               strTaskName,
               resLoaderCommon.format("STR_SERVER_CONNECT_ERROR"));
            throw new ReplicationException();
         }
 
      
   }
   

   /**
    * method for getting next group page, based on selection
    * (non-Javadoc)
    * @see com.ibm.ui.framework.StateMachine#getNextGroup(int)
    */   
   public int getNextGroup(int currentPanelID)
   {
      // Returns a panel ID offset from the current one by the chosen method: simple +1, Kerberos
      // +2, external +3. From the initial panel (0) this gives 1, 2 and 3, which match SIMPLE,
      // KERBEROS and EXTERNAL.
      b_utm.storeElement(strElementName[INITIAL] + comboBaseNameSuffix);
      strArraySelectedAuthen = b_utm.getSelectedElementNames(strElementName[INITIAL] + comboBaseNameSuffix);
      if(strArraySelectedAuthen[0].equalsIgnoreCase(strElementName[INITIAL] + simpleAuthenticationSuffix))
      {
         // iAuthChosen records the same value that is returned.
         iAuthChosen = (currentPanelID + 1);
         return (currentPanelID + 1);
      }
      else
         if(strArraySelectedAuthen[0].equalsIgnoreCase(strElementName[INITIAL] + kerberosAuthenticationSuffix))
      {
         iAuthChosen = (currentPanelID + 2);
         return (currentPanelID + 2);
      }
      else
      if(strArraySelectedAuthen[0].equalsIgnoreCase(strElementName[INITIAL] + externalAuthenticationSuffix))
      {
         iAuthChosen = (currentPanelID + 3);
         return (currentPanelID + 3);
      }
      // If the selection matches no known suffix, INITIAL is returned.
      return INITIAL;
   }

   /**
    * method for getting current panel group id*
    * (non-Javadoc)
    * @see com.ibm.ui.framework.StateMachine#getGroupPosition(int)
    */
   public int getGroupPosition(int pgIndex)
   {
      
      // The initial panel maps to FIRST (1); every other index, SIMPLE, KERBEROS and EXTERNAL
      // included, maps to THIRD (3), because both remaining branches return the same value.
      if(pgIndex == INITIAL)
      {
         return FIRST;
      }
      if((pgIndex == SIMPLE) || (pgIndex == KERBEROS))
      {
         return (THIRD);
      }
      else
      {
         return THIRD;
      }
   }
   
   /**
    * Builds the simple bind credentials object from the entered values.
    */
   private void createCSObject()
   {
      // A new object is built on each call, replacing any left from an earlier attempt.
      csObject = new CredentialsSimple();
      // The prefix test ignores case and looks only at the first three characters, so 'CN=repl' is
      // kept as is while 'repl' becomes 'cn=repl'.
      if(! m_stxtCredentialsName.regionMatches(true, 0, "cn=", 0, 3))
      {
         csObject.setCredentialsName("cn="+m_stxtCredentialsName);
      }
      else
      {
         csObject.setCredentialsName(m_stxtCredentialsName);
      }
      try
      {
         // The bind DN is parsed with the context's name parser for the empty name. A parse
         // failure selects only the simple panel. It is then rethrown as IllegalUserDataException
         // with the parser's message.
         Name newName =
            dirctx.getNameParser("").parse(
               m_stxtSimpleBindDN);
         csObject.setReplicaBindDN(newName);
      }
      catch (NamingException ne)
      {
         b_utm.setSelected(strElementName[SIMPLE], true);
         b_utm.setSelected(strElementName[INITIAL], false);
         b_utm.setSelected(strElementName[KERBEROS], false);
         b_utm.setSelected(strElementName[EXTERNAL], false);

         throw new IllegalUserDataException(ne.getMessage());
      }
      // This is the password already trimmed and matched against its confirmation in
      // verifyChanges.
      csObject.setReplicaCredentials(m_stxtSimpleBindPassword);
      csObject.setCredentialsDescription(m_stxtSimpleDescription);
   }


   /**
    * Builds the Kerberos credentials object from the entered values.
    */
   private void createCKObject()
   {
      ckObject = new CredentialsKerberos();
      // Same naming rule as createCSObject: cn= is added only when missing.
      if(! m_stxtCredentialsName.regionMatches(true, 0, "cn=", 0, 3))
      {
         ckObject.setCredentialsName("cn="+m_stxtCredentialsName);
      }
      else
      {
         ckObject.setCredentialsName(m_stxtCredentialsName);
      }
      try
      {
         // A parse failure leaves only the Kerberos panel selected.
         Name newName =
            dirctx.getNameParser("").parse(
               m_stxtKerberosDN);
         ckObject.setReplicaBindDN(newName);
      }
      catch (NamingException ne)
      {
         b_utm.setSelected(strElementName[SIMPLE], false);
         b_utm.setSelected(strElementName[INITIAL], false);
         b_utm.setSelected(strElementName[KERBEROS], true);
         b_utm.setSelected(strElementName[EXTERNAL], false);

         throw new IllegalUserDataException(ne.getMessage());
      }
      ckObject.setReplicaCredentials(m_stxtKerberosPassword);
      ckObject.setCredentialsDescription(m_stxtKerberosDescription);
   }

 
   /**
    * Builds the external (SSL) credentials object from the entered values.
    */
   private void createCEObject()
   {
      ceObject = new CredentialsExternal();
      if(! m_stxtCredentialsName.regionMatches(true, 0, "cn=", 0, 3))
      {
         ceObject.setCredentialsName("cn="+m_stxtCredentialsName);
      }
      else
      {
         ceObject.setCredentialsName(m_stxtCredentialsName);
      }
      ceObject.setKeyFile(m_stxtExternalKeyFile);
      //trim spaces, if any
      m_stxtExternalKeyPassword = m_stxtExternalKeyPassword.trim();
      // Both key passwords are trimmed, written back and compared case-sensitively here, since
      // verifyChanges checks nothing for this method; two empty values count as a match.
      m_stxtExternalConfirmPassword = m_stxtExternalConfirmPassword.trim();
      if(!m_stxtExternalKeyPassword.equals(m_stxtExternalConfirmPassword))
      {
 
         // On mismatch only the external panel stays selected.
         b_utm.setSelected(strElementName[EXTERNAL], true);
         b_utm.setSelected(strElementName[SIMPLE], false);
         b_utm.setSelected(strElementName[INITIAL], false);
         b_utm.setSelected(strElementName[KERBEROS], false);
         
         throw new IllegalUserDataException(resLoaderSpecific.format(
               "PASSWORD_MISMATCH"));
      }
      else
      {
         ceObject.setKeyPassword(m_stxtExternalKeyPassword);
      }
      ceObject.setKeyLabel(m_stxtExternalKeyLabel);
      ceObject.setCredentialsDescription(m_stxtExternalDescription);
   }
   
   
   private UserContext b_uc;
 
   private UserTaskManager b_utm;
 
   private IDSLDAPConnect ldapCon;
 
   /**
    * Set by initBean; used by the create methods for DN parsing and to build repAction.
    */
   private DirContext dirctx;
 
   private Locale locale;
 
   private UtResourceLoader resLoaderSpecific;
 
   private UtResourceLoader resLoaderCommon;

   private IDSStatusManager statman;
 
   private IDSUserManagement userMgmt;
 
   private IDSServerInfo serverInfo;
 
   private IDSUser idsUser;

   private Hashtable myHashtable;

   private String strTaskName;

   /**
    * Holds the names selected in the authentication combo, refreshed by each verifyChanges and
    * getNextGroup call; only element 0 is read.
    */
   private String[] strArraySelectedAuthen;
   
   /*
    * panel names of the wizard, indexed by INITIAL, SIMPLE, KERBEROS, EXTERNAL
    */
   private String[] strElementName = { "AddCredential_Initial",
         "AddCredential_Simple", "AddCredential_Kerberos", "AddCredential_External"};

   /**
    * Each suffix is appended to the initial panel name to form the name of one combo choice.
    */
   private final static String simpleAuthenticationSuffix = ".SIMPLEBIND";
 
   private final static String kerberosAuthenticationSuffix = ".KERBEROS";
   
  private final static String externalAuthenticationSuffix = ".SSL";
 
   /*
    * variable indicating choice of Authentication
    */
   private int iAuthChosen = 0;
 
   /*
    * variable indicating location for the newly added credentials
    */
   private String location;
 
 
   private CredentialsSimple csObject;
 
   private CredentialsKerberos ckObject;

  private CredentialsExternal ceObject;
   
   
   /**
    * 
    * groupbox elements
    * 
    */
   private String m_stxtCredentialsLocation;

   /**
    * Entered credentials entry name; the create methods add a cn= prefix when it is missing.
    */
   private String m_stxtCredentialsName;
   
   private String m_stxtSimpleBindDN;

   private String m_stxtSimpleBindPassword;
   
   private String m_stxtSimpleConfirmPassword;

   private String m_stxtSimpleDescription;
   
   private String m_stxtKerberosDN;

   private String m_stxtKerberosPassword;

   private String m_stxtKerberosConfPassword;

   private String m_stxtKerberosDescription;

   
   private String m_stxtExternalKeyFile;

   private String m_stxtExternalKeyPassword;

   private String m_stxtExternalConfirmPassword;

   private String m_stxtExternalKeyLabel;

   private String m_stxtExternalDescription;


   /**
    * Created in initBean only when a directory context was obtained; verifyChanges uses it for all
    * three add calls.
    */
   private ReplicationAction repAction;

   /**
    * These four indexes select names in strElementName and are also the panel IDs used by
    * getNextGroup and getGroupPosition.
    */
   private static final int INITIAL = 0;

   private static final int SIMPLE = 1;

   private static final int KERBEROS = 2;

   private static final int EXTERNAL = 3;

   /*
    * suffix of the authentication method combo box on the initial panel
    */
   private final static String comboBaseNameSuffix =
      ".cboAuthenticationMethod";

   /**
    * Group positions returned by getGroupPosition.
    */
   private static final int FIRST = 1;
 
   private static final int THIRD = 3;

}
