package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ldap.server.DirectoryStandIn;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchScope;

import org.junit.jupiter.api.Test;

/**
 * The replication properties task (console task "properties"): maximum pending changes, supplier
 * credentials and the master server referral and credentials.
 */
class ModifyReplicationTest extends ConsoleTestSupport
{
	/**
	 * The list row with this label stands for the master server entry at MASTER_DN rather than for
	 * a subtree supplier.
	 */
	private static final String MASTER = "select lstSupplier Default credentials and referral";
	private static final String MASTER_DN = "cn=Master Server,cn=configuration";

	/**
	 * Finds the supplier entry for a subtree by searching below cn=configuration for a matching
	 * ibm-slapdReplicaSubtree. This is needed because the DN of a newly added supplier is not
	 * fixed. searchForEntry returns null when no entry matches.
	 */
	private Entry supplierFor(String subtree) throws Exception
	{
		try (LDAPConnection con = new LDAPConnection("127.0.0.1", server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD))
		{
			return con.searchForEntry("cn=configuration", SearchScope.SUB, "(ibm-slapdReplicaSubtree=" + subtree + ")");
		}
	}

	@Test
	void okSetsTheMaximumPendingChangesAndAsksForARestart() throws Exception
	{
		// The window shows the values loaded from the sample data, 200 pending changes and server
		// ID master1. A saved value of 350 is written to the configuration and reported with a
		// restart notice.
		String out = run("properties", "set txtPendingChanges 350", "ok");
		assertTrue(out.contains("txtServerID: \"master1\""), out);
		assertTrue(out.contains("txtPendingChanges: \"200\""), out);
		assertTrue(out.contains("status: SUCCESS The maximum number of pending changes was saved. Restart the server"), out);
		assertEquals("350", entry("cn=configuration").getAttributeValue("ibm-slapdMaxPendingChangesDisplayed"));
	}

	@Test
	void okRefusesPendingChangesThatAreNotANumberAndKeepsTheWindowOpen() throws Exception
	{
		// A value that is not a number prints an error and leaves the window open, so the second
		// ok can save 300. Exactly one SUCCESS status line must appear.
		String out = run("properties", "set txtPendingChanges abc", "ok", "set txtPendingChanges 300", "ok");
		assertTrue(out.contains("error: txtPendingChanges is not a number: \"abc\""), out);
		assertEquals(1, out.split("status: SUCCESS").length - 1, out);
		assertEquals("300", entry("cn=configuration").getAttributeValue("ibm-slapdMaxPendingChangesDisplayed"));
	}

	@Test
	void addSupplierWritesAnEntryForTheSubtree() throws Exception
	{
		// The subtree choices follow the master row in the supplier list. The new entry's DN is
		// only checked for its cn=Supplier prefix.
		String out = run("properties", "press btnAdd", "select cboSubtree o=implicit", "set txtBindDN cn=sup2",
			"set txtPassword pw2", "set txtConfirmPassword pw2", "ok", "cancel");
		assertTrue(out.contains("choices: Default credentials and referral | o=sample | o=implicit"), out);
		Entry e = supplierFor("o=implicit");
		assertNotNull(e, out);
		assertTrue(e.getDN().startsWith("cn=Supplier"), e.getDN());
		assertEquals("cn=sup2", e.getAttributeValue("ibm-slapdMasterDN"));
		assertEquals("pw2", e.getAttributeValue("ibm-slapdMasterPW"));
	}

	@Test
	void addSupplierRefusesMismatchedPasswordsAndASubtreeThatHasOne() throws Exception
	{
		// The first ok fails on the password mismatch. The second ok, with matching passwords,
		// fails because o=sample already has a supplier. The two cancels close the dialog and then
		// the window, and the existing bind DN must be unchanged.
		String out = run("properties", "press btnAdd", "select cboSubtree o=sample", "set txtBindDN cn=sup2",
			"set txtPassword a", "set txtConfirmPassword b", "ok", "set txtConfirmPassword a", "ok", "cancel", "cancel");
		assertTrue(out.contains("error: The password and the confirmed password do not match."), out);
		assertTrue(out.contains("error: Supplier credentials already exist for subtree o=sample."), out);
		assertEquals("cn=supplierbind", supplierFor("o=sample").getAttributeValue("ibm-slapdMasterDN"));
	}

	@Test
	void editSupplierReplacesBindDNAndPassword() throws Exception
	{
		// cn=Supplier1 is the supplier entry that the sample data holds for o=sample, and the
		// dialog opens with its bind DN loaded.
		String out = run("properties", "select lstSupplier o=sample", "press btnEdit", "set txtBindDN cn=newbind",
			"set txtPassword new", "set txtConfirmPassword new", "ok", "cancel");
		assertTrue(out.contains("== Edit supplier credentials [Supplier] =="), out);
		assertTrue(out.contains("txtBindDN: \"cn=supplierbind\""), out);
		Entry e = entry("cn=Supplier1,cn=configuration");
		assertEquals("cn=newbind", e.getAttributeValue("ibm-slapdMasterDN"));
		assertEquals("new", e.getAttributeValue("ibm-slapdMasterPW"));
	}

	@Test
	void removeSupplierDeletesItsEntryAfterConfirmation() throws Exception
	{
		// 0 confirms the removal.
		String out = run("properties", "select lstSupplier o=sample", "press btnRemove", "0", "cancel");
		assertTrue(out.contains("message: Are you sure you want to remove the selected credentials?"), out);
		assertNull(entry("cn=Supplier1,cn=configuration"));
	}

	@Test
	void masterServerIsAddedAndThenEdited() throws Exception
	{
		// MASTER_DN does not exist in the sample data, so the first edit creates it with referral,
		// bind DN and password.
		run("properties", MASTER, "press btnEdit", "set txtReferralURL ldap://m:389", "set txtBindDN cn=masterbind",
			"set txtPassword p", "set txtConfirmPassword p", "ok", "cancel");
		Entry e = entry(MASTER_DN);
		assertEquals("ldap://m:389", e.getAttributeValue("ibm-slapdMasterReferral"));
		assertEquals("cn=masterbind", e.getAttributeValue("ibm-slapdMasterDN"));
		assertEquals("p", e.getAttributeValue("ibm-slapdMasterPW"));

		// In the second run, "set txtPassword" with no value empties both password fields. That
		// removes ibm-slapdMasterPW while the new referral replaces the old one, which the dialog
		// first shows as loaded.
		String out = run("properties", MASTER, "press btnEdit", "set txtReferralURL ldap://m2:389", "set txtPassword",
			"set txtConfirmPassword", "ok", "cancel");
		assertTrue(out.contains("txtReferralURL: \"ldap://m:389\""), out);
		e = entry(MASTER_DN);
		assertEquals("ldap://m2:389", e.getAttributeValue("ibm-slapdMasterReferral"));
		assertNull(e.getAttribute("ibm-slapdMasterPW"));
	}

	@Test
	void masterServerRefusesANonLdapReferralAndTheAdminDN() throws Exception
	{
		String out = run("properties", MASTER, "press btnEdit", "set txtReferralURL http://m:389", "ok",
			"set txtReferralURL ldap://m:389", "set txtBindDN CN=Admin", "ok", "cancel", "cancel");
		assertTrue(out.contains("error: Enter a valid LDAP URL. It must start with ldap://"), out);
		assertTrue(out.contains("error: The bind DN must differ from the administrator DN you are logged in with."), out);
		assertNull(entry(MASTER_DN));
	}

	@Test
	void removeMasterDeletesItsEntryAndThenReportsThatThereIsNone() throws Exception
	{
		// The master entry is added directly with only a referral, because the sample data has
		// none. The first remove, confirmed with 0, deletes it. The second remove finds nothing
		// and only shows a message, which 0 dismisses.
		try (LDAPConnection con = new LDAPConnection("127.0.0.1", server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD))
		{
			con.add("dn: " + MASTER_DN, "objectclass: ibm-slapdConfigEntry", "objectclass: ibm-slapdReplication",
				"cn: Master Server", "ibm-slapdMasterReferral: ldap://m:389");
		}
		String out = run("properties", MASTER, "press btnRemove", "0", "press btnRemove", "0", "cancel");
		assertTrue(out.contains("message: Are you sure you want to remove the selected credentials?"), out);
		assertTrue(out.contains("message: No master server credentials are defined."), out);
		assertNull(entry(MASTER_DN));
	}
}
