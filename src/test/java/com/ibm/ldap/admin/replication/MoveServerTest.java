/*
 * Tests for moving servers in the replication topology tree of the console's topology task.
 * topology() looks up a subtree's row in one console run and opens its tree in a second run. The
 * test's own commands then select a node, press Move and answer the dialogs. Assertions check both
 * the printed tree and the agreement and subentry entries under each subtree's default replica
 * group.
 */
package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.sdk.Entry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Moving a server in the topology tree: a replica to another supplier, a replica and a
 * forwarder promoted to masters, a master made a replica of another master, and a lone master.
 */
class MoveServerTest extends ConsoleTestSupport
{
	/**
	 * Default replica groups of the two subtrees whose entries the tests read back.
	 */
	private static final String SAMPLE = "ibm-replicaGroup=default,o=sample";
	private static final String THREE = "ibm-replicaGroup=default,o=three";

	/**
	 * Shows the topology of the subtree (its row is looked up first), then runs the commands.
	 */
	private String topology(String strSubtree, String... commands)
	{
		// The first run only lists the subtrees table and cancels. A row is printed as two spaces,
		// its index and " | subtree |", so for a line "  1 | o=sample |" the script starts with
		// "select tblSubtrees 1". The subtree goes into the pattern as it is.
		Matcher m = Pattern.compile("  (\\d+) \\| " + strSubtree + " \\|").matcher(run("topology", "cancel"));
		assertTrue(m.find(), strSubtree);
		String[] all = new String[commands.length + 2];
		all[0] = "select tblSubtrees " + m.group(1);
		all[1] = "press btnShowTopology";
		System.arraycopy(commands, 0, all, 2, commands.length);
		return run("topology", all);
	}

	@Test
	void moveReplicaToAnotherSupplierKeepsItsAgreementFields() throws Exception
	{
		// Tree node IDs join "replication_topology" with the server names along the path from the
		// top master. The first move, of replica2, is only opened to print its dialog and is then
		// cancelled. The dialogs offer the masters and forwarder but not the current supplier. For
		// replica1, ok without a new supplier gives an error, and picking peer then moves the
		// agreement.
		String out = topology("o=sample", "select treTopology replication_topologylocalhostfwd1replica2", "press btnMove", "cancel",
			"select treTopology replication_topologylocalhostreplica1", "press btnMove", "ok", "select lstNewSupplier peer", "ok", "cancel");
		assertTrue(out.contains("txtSupplier: \"fwd1\" (Current supplier) [read-only]\nlstNewSupplier: \"\" choices: localhost | peer"), out);
		assertTrue(out.contains("txtServer: \"replica1\" (Server) [read-only]\ntxtSupplier: \"localhost\" (Current supplier) [read-only]\n"
			+ "lstNewSupplier: \"\" choices: fwd1 | peer (New supplier)"), out);
		assertTrue(out.contains("error: Select the new supplier of the server."), out);
		assertTrue(out.contains("      replication_topologypeerreplica1 \"replica1\" (Replica server)"), out);
		// The agreement must leave cn=localhost and reappear under cn=peer with its URL,
		// credentials, schedule and description unchanged.
		assertNull(entry("cn=replica1,cn=localhost," + SAMPLE));
		Entry e = entry("cn=replica1,cn=peer," + SAMPLE);
		assertEquals("replica1", e.getAttributeValue("ibm-replicaConsumerId"));
		assertEquals("ldap://127.0.0.1:3390", e.getAttributeValue("ibm-replicaURL"));
		assertEquals("cn=simple1," + SAMPLE, e.getAttributeValue("ibm-replicaCredentialsDN"));
		assertEquals("cn=weekly1," + SAMPLE, e.getAttributeValue("ibm-replicaScheduleDN"));
		assertEquals("replica on the second stand-in", e.getAttributeValue("description"));
	}

	/**
	 * replica1 gets a new master subentry; the forwarder fwd1 has one, which becomes a master.
	 */
	@Test
	void promoteReplicaAndForwarderToMastersAddsTheirAgreementsToThePickedMasters() throws Exception
	{
		// Each promotion takes two oks: one for the Move dialog and one for the dialog that prints
		// the agreements table of consumer and supplier rows.
		String out = topology("o=sample", "select treTopology replication_topologylocalhostreplica1", "press btnMove", "check chkPromote",
			"ok", "ok", "select treTopology replication_topologylocalhostfwd1", "press btnMove", "check chkPromote", "ok", "ok", "cancel");
		assertTrue(out.contains("tblAgreements: columns: Consumer | Supplier"), out);
		assertTrue(out.contains(" | cn=peer | replica1\n"), out);
		assertTrue(out.contains(" | cn=localhost | replica1\n"), out);
		assertTrue(out.contains("    replication_topologyreplica1 \"replica1\" (Master server)"), out);
		Entry sub = entry("cn=replica1," + SAMPLE);
		assertEquals("replica1", sub.getAttributeValue("ibm-replicaServerId"));
		assertEquals("TRUE", sub.getAttributeValue("ibm-replicationServerIsMaster"));
		Entry e = entry("cn=peer,cn=replica1," + SAMPLE);
		assertEquals("master2", e.getAttributeValue("ibm-replicaConsumerId"));
		assertEquals("ldap://peer:389", e.getAttributeValue("ibm-replicaURL"));
		assertEquals("cn=simple1," + SAMPLE, e.getAttributeValue("ibm-replicaCredentialsDN"));
		// The agreement from localhost to replica1 stays, so replica1 still gets changes as a
		// master.
		assertNotNull(entry("cn=replica1,cn=localhost," + SAMPLE));
		assertEquals("TRUE", entry("cn=fwd1," + SAMPLE).getAttributeValue("ibm-replicationServerIsMaster"));
		// fwd1's existing agreement to localhost is kept with its kerberos1 credentials once fwd1
		// becomes a master.
		assertEquals("cn=kerberos1," + SAMPLE, entry("cn=localhost,cn=fwd1," + SAMPLE).getAttributeValue("ibm-replicaCredentialsDN"));
		assertTrue(out.contains("    replication_topologyfwd1 \"fwd1\" (Master server)\n"), out);
	}

	/**
	 * cn=third gets changes from cn=peer only: the agreement from the chosen cn=localhost is added
	 * from that one, which goes with third's agreement to localhost; its replica stays.
	 */
	@Test
	void moveMasterMakesItAReplicaOfTheChosenMaster() throws Exception
	{
		String out = topology("o=three", "select treTopology replication_topologythird", "press btnMove", "select lstNewSupplier localhost",
			"ok", "cancel");
		// Unlike a replica, a master's move dialog has no current-supplier field.
		assertTrue(out.contains("txtServer: \"third\" (Server) [read-only]\nlstNewSupplier: \"\" choices: localhost | peer"), out);
		assertTrue(out.contains("      replication_topologylocalhostthird \"third\" (Forwarding server)\n"
			+ "        replication_topologylocalhostthirdr3 \"r3\" (Replica server)"), out);
		Entry e = entry("cn=third,cn=localhost," + THREE);
		assertEquals("master3", e.getAttributeValue("ibm-replicaConsumerId"));
		assertEquals("ldap://third:389", e.getAttributeValue("ibm-replicaURL"));
		assertNull(entry("cn=third,cn=peer," + THREE));
		assertNull(entry("cn=localhost,cn=third," + THREE));
		assertNotNull(entry("cn=r3,cn=third," + THREE));
		// third's own subentry is marked as no longer a master, while its replica r3 stays below
		// it, so the tree shows third as a forwarding server.
		assertEquals("FALSE", entry("cn=third," + THREE).getAttributeValue("ibm-replicationServerIsMaster"));
	}

	@Test
	void loneMasterCannotBeMoved() throws Exception
	{
		// o=single has only the one master, so Move shows a message, which 0 dismisses, and the
		// move dialog never opens.
		String out = topology("o=single", "select treTopology replication_topologylocalhost", "press btnMove", "0", "cancel");
		assertTrue(out.contains("message: The selected node cannot be moved."), out);
		assertFalse(out.contains("[MoveServer]"), out);
	}
}
