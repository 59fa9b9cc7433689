/*
 * Opens each top-level task with only cancel and checks its first screen. The last test stops the
 * shared server first and expects an error panel instead of the task.
 */
package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The two top-level tasks open through the console start against the directory.
 */
class StartTest extends ConsoleTestSupport
{
	@Test
	void topologyTaskListsTheSubtreesWithRoleAndStatus()
	{
		String out = run("topology", "cancel");
		assertTrue(out.contains("== Manage topology [ReplicationTopology] =="), out);
		assertTrue(out.contains("| o=sample | Master | Normal"), out);
		assertTrue(out.contains("| o=implicit | Master | Normal"), out);
	}

	@Test
	void credentialsTaskListsItsLocations()
	{
		String out = run("credentials", "cancel");
		// The credentials task offers one location per listed DN.
		assertTrue(out.contains("choices: cn=replication,cn=localhost | cn=replication,cn=IBMpolicies | o=sample | o=implicit"), out);
	}

	@Test
	void unreachableServerShowsTheErrorPanelInsteadOfTheTask() throws Exception
	{
		// Stopped before run, so the console's connection fails.
		server.stop();
		String out = run("topology", "cancel");
		assertTrue(out.contains("error panel: "), out);
		assertTrue(!out.contains("[ReplicationTopology]"), out);
	}
}
