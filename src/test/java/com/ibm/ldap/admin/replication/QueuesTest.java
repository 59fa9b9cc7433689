/*
 * Drives the console's queues task with scripted commands and checks two things: the tables and
 * status lines it prints, and the agreement entries left in the directory. Each test passes the
 * task name and its commands to run and gets the printed output back as one string. shows then
 * looks for substrings in that output, and entry reads a stored entry by DN. Some tests first
 * change agreement entries over their own LDAP connection, so the console lists that state. Rows
 * of tbl_RepDetail are picked by index: row 1 is newhost and row 3 is replica1.
 */
package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ldap.server.DirectoryStandIn;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import org.junit.jupiter.api.Test;

/**
 * The queues task: list, suspend/resume, replicate now, queue details and skipping.
 */
class QueuesTest extends ConsoleTestSupport
{
	/**
	 * Agreement picked as row 3; before any test changes it, it is listed Active with two pending
	 * changes and its ibm-replicationOnHold is FALSE.
	 */
	private static final String REPLICA1 = "cn=replica1,cn=localhost,ibm-replicaGroup=default,o=sample";
	/**
	 * Agreement picked as row 1; it starts Suspended, so pressing btn_State on it resumes it.
	 */
	private static final String NEWHOST = "cn=newhost,cn=localhost,ibm-replicaGroup=default,o=sample";

	@Test
	void listsTheAgreementsThisServerSupplies()
	{
		// btn_Refresh lists the table a second time, and cancel closes the task so that run
		// returns.
		String out = run("queues", "press btn_Refresh", "cancel");
		shows(out, "tbl_RepDetail: columns: Replica | Subtree | Last result | State | Pending changes",
			"| fwd1 | o=sample | N/A | Ready | 0",
			"| newhost | o=sample | N/A | Suspended | 0",
			"| replica1 | o=sample | OK | Active | 2");
		// cn=localhost under cn=peer is master2's agreement
		assertFalse(out.contains("| localhost |"), out);
	}

	/**
	 * newhost is on hold; agreements without an on-hold value are not, in the listing and after a
	 * refresh.
	 */
	@Test
	void agreementsWithoutAnOnHoldValueAreNotShownSuspended() throws Exception
	{
		// Binds as the directory administrator so the entries can be changed before the console
		// reads them.
		try (LDAPConnection con = new LDAPConnection("127.0.0.1", server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD))
		{
			// Removes the on-hold value entirely rather than setting it to FALSE, so the listing
			// has to treat a missing value as not suspended.
			con.modify(REPLICA1, new Modification(ModificationType.DELETE, "ibm-replicationOnHold"));
			con.modify("cn=peer,cn=localhost,ibm-replicaGroup=default,o=sample", new Modification(ModificationType.DELETE, "ibm-replicationOnHold"));
		}
		String out = run("queues", "press btn_Refresh", "cancel");
		// Keeps only the table printed by the refresh, so the checks below test the re-read state
		// and not the first listing.
		String last = out.substring(out.lastIndexOf("tbl_RepDetail: columns"));
		shows(last, "| newhost | o=sample | N/A | Suspended | 0",
			"| peer | o=sample | OK | Ready | 0",
			"| replica1 | o=sample | OK | Active | 2");
		// The replica1 row must appear once in the first listing and once after the refresh: two
		// matches split the output into three pieces, and 3 - 1 = 2.
		assertEquals(2, out.split("\\| replica1 \\| o=sample \\| OK \\| Active \\| 2").length - 1, out);
	}

	@Test
	void suspendsAndResumesTheSelectedAgreement() throws Exception
	{
		// btn_State toggles the selected row: replica1 (Active) is suspended first, then newhost
		// (Suspended) is resumed.
		String out = run("queues", "select tbl_RepDetail 3", "press btn_State", "select tbl_RepDetail 1", "press btn_State", "cancel");
		// The toggles are stored as the on-hold value, TRUE for the suspended agreement and FALSE
		// for the resumed one.
		assertEquals("TRUE", entry(REPLICA1).getAttributeValue("ibm-replicationOnHold"));
		assertEquals("FALSE", entry(NEWHOST).getAttributeValue("ibm-replicationOnHold"));
		shows(out, "status: SUCCESS Replication of the agreement was suspended.",
			"3* | replica1 | o=sample | OK | Suspended | 2",
			"status: SUCCESS Replication of the agreement was resumed.",
			"1* | newhost | o=sample | N/A | Ready | 0");
	}

	@Test
	void buttonsWithoutASelectedRowAskForOne() throws Exception
	{
		// Selecting the table without an index leaves no row chosen, so each of the three buttons
		// shows a message, and each "0" closes that message.
		String out = run("queues", "select tbl_RepDetail", "press btn_State", "0", "press btn_ForceRep", "0", "press btn_QueueDetails", "0", "cancel");
		// The limit -1 keeps trailing empty pieces, so the count is exact even if a message ends
		// the output.
		assertEquals(3, out.split("message: Select a replication agreement first.", -1).length - 1, out);
		assertFalse(out.contains("[QueueDetails]"), out);
		// With nothing selected, neither the on-hold value nor the pending count may change.
		assertEquals("FALSE", entry(REPLICA1).getAttributeValue("ibm-replicationOnHold"));
		assertEquals("2", entry(REPLICA1).getAttributeValue("ibm-replicationPendingChangeCount"));
	}

	@Test
	void replicateNowSendsThePendingChanges() throws Exception
	{
		// btn_ForceRep sends replica1's two pending changes at once.
		String out = run("queues", "select tbl_RepDetail 3", "press btn_ForceRep", "cancel");
		Entry e = entry(REPLICA1);
		assertNull(e.getAttributeValues("ibm-replicationPendingChanges"));
		assertEquals("0", e.getAttributeValue("ibm-replicationPendingChangeCount"));
		// The last result is fourteen digits followed by the later of the two pending changes, the
		// add of cn=z,o=sample with ID 43.
		assertTrue(e.getAttributeValue("ibm-replicationLastResult").matches("\\d{14} 43 0 add cn=z,o=sample"), e.toLDIFString());
		shows(out, "status: SUCCESS Replication of the agreement was forced.",
			"3* | replica1 | o=sample | OK | Active | 0");
	}

	@Test
	void queueDetailsShowsTheAgreementAndSuspendsIt() throws Exception
	{
		// Opens the details dialog for replica1, visits its Last, Pending and Status pages, then
		// suspends from inside the dialog; the two cancels close the dialog and then the task.
		String out = run("queues", "select tbl_RepDetail 3", "press btn_QueueDetails", "page Last", "page Pending", "page Status",
			"press btn_ChangeState", "cancel", "cancel");
		// The time fields are matched without their closing text, so whatever the formatter prints
		// after the seconds does not matter.
		shows(out, "SatusState: \"active\"",
			"SatusLastStartTime: \"Jan 1, 2024, 12:00:00",
			"SatusFinishTime: \"Jan 1, 2024, 12:00:05",
			"LastReplicationTime: \"Jan 1, 2024, 12:00:00",
			"tb_LastResult: \"OK\"",
			"UpdateType: \"add\"",
			"EntryDN: \"cn=x,o=sample\"",
			"tb_PendingCount: \"2\"",
			"0 | cn=y,o=sample | modify\n  1 | cn=z,o=sample | add",
			"status: SUCCESS Replication of the agreement was suspended.",
			"SatusState: \"suspended\"",
			"btn_ChangeState (Resume)");
		// The dialog's suspend writes the same on-hold value as the list's btn_State.
		assertEquals("TRUE", entry(REPLICA1).getAttributeValue("ibm-replicationOnHold"));
	}

	@Test
	void connectingAgreementShowsItsStateAgainAfterResume() throws Exception
	{
		try (LDAPConnection con = new LDAPConnection("127.0.0.1", server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD))
		{
			// A stored state of "connecting" checks that resume shows the agreement's own state
			// again, not a fixed "active".
			con.modify(REPLICA1, new Modification(ModificationType.REPLACE, "ibm-replicationState", "connecting"));
		}
		// The first btn_ChangeState suspends and the second resumes.
		String out = run("queues", "select tbl_RepDetail 3", "press btn_QueueDetails", "press btn_ChangeState", "press btn_ChangeState", "cancel", "cancel");
		shows(out, "status: SUCCESS Replication of the agreement was resumed.");
		// Only the details printed after the resume are checked.
		String last = out.substring(out.lastIndexOf("[QueueDetails]"));
		shows(last, "SatusState: \"connecting\"",
			"btn_ChangeState (Suspend)");
	}

	@Test
	void skipBlockingEntrySkipsTheLowestPendingChange() throws Exception
	{
		// The skip asks nothing beforehand; the "0" closes the result message that reports one
		// skipped change.
		String out = run("queues", "select tbl_RepDetail 3", "press btn_QueueDetails", "page Last", "press btn_SkipBlockingEntry", "0", "cancel", "cancel");
		shows(out, "message: The request completed. Pending changes skipped: 1");
		Entry e = entry(REPLICA1);
		// The lowest pending change (the modify of cn=y,o=sample) is gone, and the add with ID 43
		// remains.
		assertArrayEquals(new String[] { "43 add cn=z,o=sample" }, e.getAttributeValues("ibm-replicationPendingChanges"));
		assertEquals("1", e.getAttributeValue("ibm-replicationPendingChangeCount"));
	}

	@Test
	void skipAllEmptiesThePendingListAfterConfirmation() throws Exception
	{
		// The first btn_SkipAll is answered "1", which cancels it; the second is confirmed with
		// "0", and the next "0" closes the result message.
		String out = run("queues", "select tbl_RepDetail 3", "press btn_QueueDetails", "page Pending",
			"press btn_SkipAll", "1", "press btn_SkipAll", "0", "0", "cancel", "cancel");
		// Each of the two confirmation prompts splits the output once, giving three parts: before
		// the first prompt, between the two prompts, and after the second.
		String[] part = out.split("message: Are you sure you want to skip all pending changes of this agreement\\?");
		assertEquals(3, part.length, out);
		// cancelled: the list is read again and still holds both changes
		shows(part[1], "tb_PendingCount: \"2\"");
		shows(part[2], "message: The request completed. Pending changes skipped: 2",
			"tb_PendingCount: \"0\"");
		// After skipping, the pending list on the page must no longer show the add.
		assertFalse(part[2].contains("| cn=z,o=sample | add"), part[2]);
		Entry e = entry(REPLICA1);
		assertNull(e.getAttributeValues("ibm-replicationPendingChanges"));
		assertEquals("0", e.getAttributeValue("ibm-replicationPendingChangeCount"));
	}

	/**
	 * Asserts that the console printed each text.
	 */
	private static void shows(String out, String... texts)
	{
		// Each text is checked separately, so a failure names the text that is missing and prints
		// the whole output.
		for (String text : texts)
			assertTrue(out.contains(text), text + " not in:\n" + out);
	}
}
