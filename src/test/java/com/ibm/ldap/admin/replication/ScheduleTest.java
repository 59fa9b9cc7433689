/*
 * Tests the weekly and daily schedule dialogs, opened from replica1's agreement dialog under
 * o=sample. weekly puts the six opening commands in front of each test's commands. Day selectors
 * named like Monday_1 pick a daily schedule by name, and each one is stored as an
 * ibm-schedule<Day> attribute holding that schedule's DN. Days left at None get no attribute. The
 * tests then read the cn=<name> entries under the o=sample replica group.
 */
package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.sdk.Entry;

import org.junit.jupiter.api.Test;

/**
 * Weekly and daily schedules, from the agreement dialog of replica1 under o=sample.
 */
class ScheduleTest extends ConsoleTestSupport
{
	/**
	 * RDN suffix of the replica group, appended to cn=<schedule name>.
	 */
	private static final String GROUP = ",ibm-replicaGroup=default,o=sample";

	/**
	 * Opens Add weekly schedule from the agreement of replica1, then runs the commands; the end of
	 * the input cancels what is still open.
	 */
	private String weekly(String... commands)
	{
		// Six slots for the opening commands, then the caller's commands.
		String[] all = new String[commands.length + 6];
		String[] start = { "select tblSubtrees 0", "press btnShowTopology", "select treTopology replication_topologylocalhostreplica1",
			"press btnEdit", "page ReplicaAdditional", "press btnAddSchedule" };
		System.arraycopy(start, 0, all, 0, start.length);
		System.arraycopy(commands, 0, all, start.length, commands.length);
		return run("topology", all);
	}

	@Test
	void addWeeklySchedule() throws Exception
	{
		// Row 0 of tblWeeklyDetails has no daily schedule yet, so btnEdit only shows a message,
		// which "0" closes. After ok the new weekly schedule is offered in the agreement's
		// cboSchedule.
		String out = weekly("select tblWeeklyDetails 0", "press btnEdit", "0", "set txtScheduleName wk2", "select Monday_1 daily1",
			"select Saturday_1 daily1", "ok");
		assertTrue(out.contains("message: The selected day has no daily schedule."), out);
		assertTrue(out.contains("cboSchedule: \"None\" choices: None | weekly1 | wk2"), out);
		Entry e = entry("cn=wk2" + GROUP);
		assertEquals("cn=daily1" + GROUP, e.getAttributeValue("ibm-scheduleMonday"));
		assertEquals("cn=daily1" + GROUP, e.getAttributeValue("ibm-scheduleSaturday"));
		assertFalse(e.hasAttribute("ibm-scheduleSunday"));
	}

	@Test
	void addDailySchedule() throws Exception
	{
		// The start type persists between adds: 23:30:00 Batch, 12:00:00 Batch, then 06:00:00
		// Immediate. Removing row 1 drops 12:00:00, leaving one batch and one immediate time.
		String out = weekly("press btnAdd", "set txtScheduleName nightly", "set txtDescription night runs", "check chkTimesUTC",
			"set txtStartTime 23:30:00", "select cboStartType Batch", "press btnAddTime", "set txtStartTime 12:00:00",
			"press btnAddTime", "select cboStartType Immediate", "set txtStartTime 06:00:00", "press btnAddTime",
			"select tblStartTimes 1", "press btnRemoveTime", "ok");
		// The new daily schedule appears among the day choices of the weekly dialog.
		assertTrue(out.contains("Sunday_1=None (choices: daily1 | nightly | None)"), out);
		Entry e = entry("cn=nightly" + GROUP);
		assertEquals("night runs", e.getAttributeValue("description"));
		assertEquals("TRUE", e.getAttributeValue("ibm-replicationTimesUTC"));
		assertArrayEquals(new String[] { "23:30:00" }, e.getAttributeValues("ibm-replicationBatchStart"));
		assertArrayEquals(new String[] { "06:00:00" }, e.getAttributeValues("ibm-replicationImmediateStart"));
	}

	@Test
	void editDailySchedule() throws Exception
	{
		// Setting Monday to daily1 makes row 1 editable. Its name is read-only; its times are
		// 00:00:00 Batch and 08:00:00 Immediate. Removing row 0 deletes the only batch time, and
		// the empty description removes that attribute.
		String out = weekly("select Monday_1 daily1", "select tblWeeklyDetails 1", "press btnEdit", "set txtScheduleName other",
			"select tblStartTimes 0", "press btnRemoveTime", "set txtDescription", "set txtStartTime 09:15:30", "press btnAddTime", "ok");
		assertTrue(out.contains("txtScheduleName: \"daily1\" (Name) [read-only]\ntxtDescription: \"nights in batch, days at once\""), out);
		assertTrue(out.contains("  0 | 00:00:00 | Batch\n  1 | 08:00:00 | Immediate"), out);
		assertTrue(out.contains("refused: txtScheduleName is read-only"), out);
		Entry e = entry("cn=daily1" + GROUP);
		assertFalse(e.hasAttribute("ibm-replicationBatchStart"));
		assertFalse(e.hasAttribute("description"));
		// The added 09:15:30 is stored next to the remaining immediate 08:00:00.
		assertArrayEquals(new String[] { "08:00:00", "09:15:30" }, e.getAttributeValues("ibm-replicationImmediateStart"));
	}

	@Test
	void dailyScheduleRefusesAnEmptyNameAMalformedTimeAndAnExistingName()
	{
		// 24:00:00 and 7:00 are each refused with a message that "0" closes. ok with no name is
		// refused, and the name daily1 already exists, so the add fails.
		String out = weekly("press btnAdd", "set txtStartTime 24:00:00", "press btnAddTime", "0", "set txtStartTime 7:00",
			"press btnAddTime", "0", "ok", "set txtScheduleName daily1", "ok");
		// Both malformed times must produce the format message.
		assertEquals(2, out.split("message: Enter the start time as HH:MM:SS, from 00:00:00 to 23:59:59.").length - 1, out);
		assertTrue(out.contains("error: Enter a name for the daily schedule.\n== Add daily schedule [DailyScheduleDetails] =="), out);
		assertTrue(out.contains("error: Unable to add the daily schedule: "), out);
		// Neither refused time reached the start-time table.
		assertFalse(out.contains(" | Immediate"), out);
	}

	/**
	 * The first OK fails (the name exists) with Monday set; after a daily schedule is added the
	 * retry sets Monday back to None, and writes its own days alone.
	 */
	@Test
	void weeklyRetryAfterAFailedOkWritesTheRetrysDays() throws Exception
	{
		// ok fails because weekly1 exists. A daily schedule d2 is then added, and the retry as w5
		// moves Monday back to None and sets Tuesday to d2.
		String out = weekly("set txtScheduleName weekly1", "select Monday_1 daily1", "ok", "press btnAdd", "set txtScheduleName d2",
			"ok", "set txtScheduleName w5", "select Monday_1 None", "select Tuesday_1 d2", "ok");
		assertTrue(out.contains("error: Unable to add the weekly schedule: "), out);
		Entry e = entry("cn=w5" + GROUP);
		assertEquals("cn=d2" + GROUP, e.getAttributeValue("ibm-scheduleTuesday"));
		// Monday's value from the failed attempt must not be stored.
		assertFalse(e.hasAttribute("ibm-scheduleMonday"));
	}
}
