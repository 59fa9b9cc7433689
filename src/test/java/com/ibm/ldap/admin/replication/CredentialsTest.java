package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.sdk.Entry;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The credentials task: list, add (wizard), edit, delete and ACL of replication credentials.
 */
class CredentialsTest extends ConsoleTestSupport
{
	private static final String GROUP = "ibm-replicaGroup=default,o=sample";
	private static final String LOCAL = "cn=replication,cn=localhost";

	/** Whether a printed credentials list offers the name. */
	private static boolean listed(String out, String name)
	{
		// (?m) makes ^ match at every line start, so only a line that begins with the list's label
		// counts. The \b boundaries need the name to stand as a whole word: "simple1" does not
		// match inside "simple10", because there is no word boundary between 1 and 0.
		return Pattern.compile("(?m)^lstCredentials: .*choices:.*\\b" + name + "\\b").matcher(out).find();
	}

	@Test
	void listShowsTheCredentialsOfTheSelectedLocation()
	{
		// The first show, with no subtree selected, only prints a message, and "0" dismisses it.
		// Selecting o=sample and showing again then labels the list and lists that location's
		// three credentials in sorted order.
		String out = run("credentials", "press btnShowCredentials", "0",
			"select lstSubtrees o=sample", "press btnShowCredentials");
		assertTrue(out.contains("message: Select a subtree first."), out);
		assertTrue(out.contains("lblCRED: Credentials : o=sample"), out);
		assertTrue(out.contains("choices: external1 | kerberos1 | simple1"), out);
	}

	@Test
	void addWizardWritesASimpleCredentialUnderTheDefaultGroup() throws Exception
	{
		// The wizard takes the name on its first page and the simple bind details after "next".
		// For o=sample the entry goes under the subtree's default replica group (GROUP), not
		// directly under the subtree.
		String out = run("credentials", "select lstSubtrees o=sample", "press btnAdd",
			"set txtCredentialsName newcred", "next",
			"set txtSimpleBindDN cn=newbind", "set txtSimpleBindPassword pw", "set txtSimpleConfirmPassword pw",
			"set txtSimpleDescription new one", "finish");
		Entry e = entry("cn=newcred," + GROUP);
		assertTrue(e.hasObjectClass("ibm-replicationCredentialsSimple"), out);
		assertEquals("cn=newbind", e.getAttributeValue("replicaBindDN"));
		assertEquals("pw", e.getAttributeValue("replicaCredentials"));
		assertEquals("new one", e.getAttributeValue("description"));
		// After finish the list is printed again, and it must now offer the new name.
		assertTrue(listed(out, "newcred"), out);
	}

	@Test
	void addWizardWritesKerberosAndExternalCredentials() throws Exception
	{
		// Two wizard runs share one console session against LOCAL, where credentials sit directly
		// under the server's replication entry. The method combo picks which second page is shown:
		// KERBEROS gives the txtKerberos fields and SSL gives the txtExternal fields.
		run("credentials", "select lstSubtrees " + LOCAL,
			"press btnAdd", "set txtCredentialsName k2", "select cboAuthenticationMethod KERBEROS", "next",
			"set txtKerberosDN ibm-kn=k2@EXAMPLE.COM", "set txtKerberosPassword kp", "set txtKerberosConfPassword kp", "finish",
			"press btnAdd", "set txtCredentialsName e2", "select cboAuthenticationMethod SSL", "next",
			"set txtExternalKeyFile /keys/e2.kdb", "set txtExternalKeyPassword xp", "set txtExternalConfirmPassword xp",
			"set txtExternalKeyLabel e2label", "finish");
		Entry k = entry("cn=k2," + LOCAL);
		assertTrue(k.hasObjectClass("ibm-replicationCredentialsKerberos"));
		assertEquals("ibm-kn=k2@EXAMPLE.COM", k.getAttributeValue("replicaBindDN"));
		assertEquals("kp", k.getAttributeValue("replicaCredentials"));
		Entry e = entry("cn=e2," + LOCAL);
		assertTrue(e.hasObjectClass("ibm-replicationCredentialsExternal"));
		assertEquals("/keys/e2.kdb", e.getAttributeValue("ibm-replicaKeyfile"));
		assertEquals("xp", e.getAttributeValue("ibm-replicaKeypwd"));
		assertEquals("e2label", e.getAttributeValue("ibm-replicaKeylabel"));
		// No description was entered, so the attribute must be absent rather than empty.
		assertNull(e.getAttributeValue("description"));
	}

	@Test
	void addWizardRequiresTheBindDetailsAndMatchingPasswords() throws Exception
	{
		// Each finish that fails shows an error and keeps the wizard open, so the script can fix
		// one field and retry. The final cancel must leave cn=bad unwritten.
		String out = run("credentials", "select lstSubtrees o=sample", "press btnAdd",
			"set txtCredentialsName bad", "finish", "next",
			"set txtSimpleBindPassword pw", "set txtSimpleConfirmPassword other", "finish",
			"set txtSimpleBindDN cn=bind", "finish", "cancel");
		assertTrue(out.contains("error: Go to the next page and enter the bind DN"), out);
		assertTrue(out.contains("error: Enter the bind DN."), out);
		assertTrue(out.contains("error: The password and the confirmed password do not match."), out);
		assertNull(entry("cn=bad," + GROUP));
	}

	@Test
	void addOnASubtreeWithoutDefaultGroupInitialisesItAfterConfirmation() throws Exception
	{
		// o=implicit has no default replica group, so Add first asks whether to create one;
		// answering 1 must create nothing.
		String out = run("credentials", "select lstSubtrees o=implicit", "press btnAdd", "1");
		assertTrue(out.contains("message: The subtree has no replica group yet."), out);
		assertNull(entry("ibm-replicaGroup=default,o=implicit"));

		run("credentials", "select lstSubtrees o=implicit", "press btnAdd", "0",
			"set txtCredentialsName c1", "select cboAuthenticationMethod SSL", "finish");
		assertNotNull(entry("ibm-replicaGroup=default,o=implicit"));
		Entry master = entry("cn=localhost,ibm-replicaGroup=default,o=implicit");
		assertEquals("master1", master.getAttributeValue("ibm-replicaServerId"));
		assertEquals("TRUE", master.getAttributeValue("ibm-replicationServerIsMaster"));
		assertNotNull(entry("cn=c1,ibm-replicaGroup=default,o=implicit"));
	}

	@Test
	void editLoadsTheFieldsAndReplacesThem() throws Exception
	{
		// Edit opens with the stored values loaded, including the password, which is why only the
		// confirmation needs setting. The first ok fails on the mismatch and leaves the window
		// open. A field set to nothing, such as the description here and the key label later,
		// removes that attribute; fields left as loaded keep their values.
		String out = run("credentials", "select lstSubtrees o=sample", "press btnShowCredentials",
			"select lstCredentials simple1", "press btnEdit",
			"set txtSimpleBindDN cn=otherbind", "set txtSimpleDescription ", "set txtSimpleConfirmPassword x", "ok",
			"set txtSimpleConfirmPassword secret", "ok",
			"select lstCredentials external1", "press btnEdit", "set txtExternalKeylabel ", "ok");
		assertTrue(out.contains("== Edit credential : simple1 [EditCredential_Simple] =="), out);
		assertTrue(out.contains("txtSimpleBindDN: \"cn=replbind\""), out);
		assertTrue(out.contains("txtSimpleDescription: \"simple bind\""), out);
		assertTrue(out.contains("error: The password and the confirmed password do not match."), out);
		Entry s = entry("cn=simple1," + GROUP);
		assertEquals("cn=otherbind", s.getAttributeValue("replicaBindDN"));
		assertEquals("secret", s.getAttributeValue("replicaCredentials"));
		assertNull(s.getAttributeValue("description"));
		Entry e = entry("cn=external1," + GROUP);
		assertNull(e.getAttributeValue("ibm-replicaKeylabel"));
		assertEquals("/keys/replica.kdb", e.getAttributeValue("ibm-replicaKeyfile"));
	}

	@Test
	void editOfKerberosCredentialsHandlesAMissingBindDN() throws Exception
	{
		// local-kerberos has no bind DN, and editing only its description must still save. For
		// kerberos1, clearing the DN and both password fields removes replicaBindDN and
		// replicaCredentials, with no error for the empty DN.
		String out = run("credentials", "select lstSubtrees " + LOCAL, "press btnShowCredentials",
			"select lstCredentials local-kerberos", "press btnEdit", "set txtKerberosDescription no DN", "ok",
			"select lstSubtrees o=sample", "press btnShowCredentials",
			"select lstCredentials kerberos1", "press btnEdit",
			"set txtKerberosDN ", "set txtKerberosPassword ", "set txtKerberosConfPassword ", "ok");
		Entry local = entry("cn=local-kerberos," + LOCAL);
		assertEquals("no DN", local.getAttributeValue("description"));
		assertNull(local.getAttributeValue("replicaBindDN"));
		Entry k = entry("cn=kerberos1," + GROUP);
		assertNull(k.getAttributeValue("replicaBindDN"));
		assertNull(k.getAttributeValue("replicaCredentials"));
	}

	@Test
	void deleteRemovesTheCredentialAfterConfirmation() throws Exception
	{
		// The first delete is declined with 1 and the second is confirmed with 0. The list printed
		// afterwards must no longer offer kerberos1.
		String out = run("credentials", "select lstSubtrees o=sample", "press btnShowCredentials",
			"select lstCredentials kerberos1", "press btnDelete", "1",
			"select lstCredentials kerberos1", "press btnDelete", "0");
		assertTrue(out.contains("message: Are you sure you want to delete the selected credential?"), out);
		assertNull(entry("cn=kerberos1," + GROUP));
		assertTrue(out.contains("choices: external1 | simple1"), out);
	}

	@Test
	void editDeleteAndAclNeedASelectedCredential()
	{
		String out = run("credentials", "select lstSubtrees o=sample", "press btnShowCredentials",
			"press btnEdit", "0", "press btnDelete", "0", "press btnACL", "0");
		// With a limit of -1, split keeps trailing empty parts, so the part count minus one equals
		// the number of times the message appears. That is 3 here, one for each button, even when
		// a message ends the output.
		assertEquals(3, out.split("message: Select a credential first.", -1).length - 1, out);
		assertFalse(out.contains("error"), out);
	}

	@Test
	void aclAddsAnEntryToTheSelectedCredential() throws Exception
	{
		// In the ACL dialog, btnAdd adds the typed value and ok writes it. The entry must then
		// hold exactly that single aclEntry value.
		run("credentials", "select lstSubtrees o=sample", "press btnShowCredentials", "select lstCredentials simple1",
			"press btnACL", "set txtAclEntry access-id:cn=repl:normal:rsc", "press btnAdd", "ok");
		assertArrayEquals(new String[] { "access-id:cn=repl:normal:rsc" }, entry("cn=simple1," + GROUP).getAttributeValues("aclEntry"));
	}
}
