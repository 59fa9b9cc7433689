/*
 * Drives the topology task: select a subtree row, show its topology tree, then work the Add
 * replica, Edit agreement, Edit server and Delete dialogs on tree nodes, and check the entries
 * created or changed under the replica groups. topology puts the two opening commands in front of
 * a test's commands. topologyWithReplica also starts a second DirectoryStandIn so that
 * btnGetReplicaID has a live server to read. It writes that server's port into the commands and
 * stops the server afterwards. replicaPort carries the port to the assertions, so it only holds a
 * value after topologyWithReplica has run. In the code, row 3 is o=single and row 4 is
 * o=replicated. Tree node names join "replication_topology" with the server names along the path,
 * and children of a replica are joined with colons.
 */
package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ldap.server.DirectoryStandIn;
import com.unboundid.ldap.sdk.Entry;

import org.junit.jupiter.api.Test;

/**
 * Adding replicas, masters' agreements, forwarders and gateways from the topology tree, editing
 * and deleting them. Rows: 0 o=sample (multi-master), 1 o=implicit, 2 o=single,
 * 3 o=replicated (this server is a replica).
 */
class ReplicaTopologyTest extends ConsoleTestSupport
{
	/**
	 * Replica group of o=sample, appended to server and agreement RDNs to build their DNs.
	 */
	private static final String SAMPLE = "ibm-replicaGroup=default,o=sample";
	/**
	 * Set by topologyWithReplica and read afterwards to check the stored ibm-replicaURL.
	 */
	private int replicaPort;

	/**
	 * Shows the topology of the table row, then runs the commands.
	 */
	private String topology(int row, String... commands)
	{
		// Two extra slots hold the row selection and btnShowTopology, which must come before the
		// caller's commands.
		String[] all = new String[commands.length + 2];
		all[0] = "select tblSubtrees " + row;
		all[1] = "press btnShowTopology";
		System.arraycopy(commands, 0, all, 2, commands.length);
		return run("topology", all);
	}

	/**
	 * A second stand-in, the replica whose server ID btnGetReplicaID reads.
	 */
	private DirectoryStandIn replica()
	{
		// The port is read back with getPort rather than fixed; the server reports the ID
		// replica9, which btnGetReplicaID reads.
		return DirectoryStandIn.start(0, "replica9", "stubs/sample.ldif", "localhost");
	}

	/**
	 * Like topology() while the replica listens on replicaPort, which "PORT" in a command stands for.
	 */
	private String topologyWithReplica(int row, String... commands)
	{
		DirectoryStandIn replica = replica();
		replicaPort = replica.getPort();
		try
		{
			// Rewrites the varargs array in place, so a command such as "set txtPort PORT" gets
			// the real port.
			for (int i = 0; i < commands.length; i++)
				commands[i] = commands[i].replace("PORT", "" + replicaPort);
			return topology(row, commands);
		}
		finally
		{
			// The replica is stopped even if run throws; the assertions afterwards only read
			// entries on the main server.
			replica.stop();
		}
	}

	@Test
	void addReplicaToSingleMaster() throws Exception
	{
		// Row 3 (o=single): add a replica under localhost, read its ID from the running replica,
		// pick the local credential and capability row 0; the "0" closes the notice that the
		// replica must be loaded with data.
		String out = topologyWithReplica(3, "select treTopology localhost", "press btnAddReplica", "set txtHostName 127.0.0.1",
			"set txtPort PORT", "press btnGetReplicaID", "set txtDescription second stand-in", "page ReplicaAdditional",
			"press btnSelectCredential", "press btnShowCredentials", "select cboCredential local-simple", "ok",
			"select tblCapabilities 0", "ok", "0", "cancel");
		assertTrue(out.contains("txtReplicaID: \"replica9\""), out);
		assertTrue(out.contains("message: Replica 127.0.0.1 must be loaded with the data"), out);
		assertTrue(out.contains("replication_topologylocalhost127.0.0.1 \"127.0.0.1\" (Replica server)"), out);
		Entry e = entry("cn=127.0.0.1,cn=localhost,ibm-replicaGroup=default,o=single");
		assertEquals("replica9", e.getAttributeValue("ibm-replicaConsumerId"));
		assertEquals("ldap://127.0.0.1:" + replicaPort, e.getAttributeValue("ibm-replicaURL"));
		assertEquals("cn=local-simple,cn=replication,cn=localhost", e.getAttributeValue("ibm-replicaCredentialsDN"));
		assertEquals("second stand-in", e.getAttributeValue("description"));
		// A new agreement is stored on hold.
		assertEquals("TRUE", e.getAttributeValue("ibm-replicationOnHold"));
		assertArrayEquals(new String[] { "1.3.18.0.2.32.5" }, e.getAttributeValues("ibm-replicationExcludedCapability"));
		// Adding the replica does not leave o=single quiesced.
		assertEquals("FALSE", entry("o=single").getAttributeValue("ibm-replicationIsQuiesced"));
	}

	@Test
	void addReplicaRefusesOkWithoutCredentialAndReportsAnUnreachableReplica() throws Exception
	{
		// Starting and stopping a replica gives a port on which nothing listens, so reading the ID
		// fails.
		DirectoryStandIn replica = replica();
		int port = replica.getPort();
		replica.stop();
		// The first ok has no credential chosen and must be refused; the dialog then returns to
		// the server page for the unreachable read, whose message "0" closes.
		String out = topology(3, "select treTopology localhost", "press btnAddReplica", "ok", "page ReplicaServer",
			"set txtHostName 127.0.0.1", "set txtPort " + port, "press btnGetReplicaID", "0", "cancel", "cancel");
		// After the refusal the dialog is shown again with the Additional page marked current (*),
		// which is where the credential is missing.
		assertTrue(out.contains("error: Select a credential for the agreement.\n== Add replica [propReplicaDetails] ==\n"
			+ "page: ReplicaServer (Replica server)\npage: ReplicaAdditional (Additional) *"), out);
		assertTrue(out.contains("message: Unable to read the server ID of the replica: "), out);
		// When the ID cannot be read, the field shows Unknown and nothing is stored.
		assertTrue(out.contains("txtReplicaID: \"Unknown\""), out);
		assertNull(entry("cn=127.0.0.1,cn=localhost,ibm-replicaGroup=default,o=single"));
	}

	@Test
	void addReplicaToMultiMasterAddsTheAgreementsOfThePickedMasters() throws Exception
	{
		// In multi-master o=sample, one add also creates the agreement from peer. The local
		// credential is refused for peer's agreement with a notice, so simple1 is chosen for it in
		// a second credential step.
		String out = topology(0, "select treTopology replication_topologylocalhost", "press btnAddReplica",
			"set txtHostName replica9.example", "set txtReplicaID replica9", "page ReplicaAdditional", "press btnSelectCredential",
			"press btnShowCredentials", "select cboCredential local-simple", "ok", "ok", "ok", "0",
			"press btnShowCredentials", "select cboCredential simple1", "ok", "0", "cancel");
		assertTrue(out.contains("  0* | cn=peer | replica9.example"), out);
		assertTrue(out.contains("message: The selected credential is stored on this server only."), out);
		assertTrue(out.contains("txtSupplierServer: \"peer\""), out);
		assertEquals("cn=local-simple,cn=replication,cn=localhost",
			entry("cn=replica9.example,cn=localhost," + SAMPLE).getAttributeValue("ibm-replicaCredentialsDN"));
		Entry e = entry("cn=replica9.example,cn=peer," + SAMPLE);
		assertEquals("cn=simple1," + SAMPLE, e.getAttributeValue("ibm-replicaCredentialsDN"));
		assertEquals("replica9", e.getAttributeValue("ibm-replicaConsumerId"));
		assertTrue(out.contains("replication_topologypeerreplica9.example \"replica9.example\" (Replica server)"), out);
	}

	/**
	 * The agreement "localhost" exists under cn=peer only: the one just added under cn=localhost is
	 * deleted again. The retry writes the exclusions of the retry alone.
	 */
	@Test
	void failedMultiMasterAddIsRolledBackAndTheRetryKeepsNoEarlierExclusion() throws Exception
	{
		// The host localhost clashes with peer's existing agreement, so the add fails and the
		// agreement already written under cn=localhost must be removed. The retry renames to
		// replica5 and picks capability row 1.
		String out = topology(0, "select treTopology replication_topologylocalhost", "press btnAddReplica",
			"set txtHostName localhost", "set txtReplicaID master1", "page ReplicaAdditional", "press btnSelectCredential",
			"select btngrpCredentialLocation btnSUBTREE", "press btnShowCredentials", "select cboCredential simple1", "ok",
			"select tblCapabilities 0", "ok", "ok", "page ReplicaServer", "set txtReplicaName replica5",
			"page ReplicaAdditional", "select tblCapabilities 1", "ok", "ok", "0", "cancel");
		assertTrue(out.contains("error: Unable to add the replication agreement: "), out);
		// The rolled-back agreement is gone, and peer's own agreement keeps its URL.
		assertNull(entry("cn=localhost,cn=localhost," + SAMPLE));
		assertEquals("ldap://localhost:389", entry("cn=localhost,cn=peer," + SAMPLE).getAttributeValue("ibm-replicaURL"));
		String[] excluded = { "1.3.18.0.2.32.4" };
		// Only row 1's capability is stored, on both masters' agreements, with nothing left from
		// row 0 in the failed attempt.
		assertArrayEquals(excluded, entry("cn=replica5,cn=localhost," + SAMPLE).getAttributeValues("ibm-replicationExcludedCapability"));
		assertArrayEquals(excluded, entry("cn=replica5,cn=peer," + SAMPLE).getAttributeValues("ibm-replicationExcludedCapability"));
	}

	@Test
	void addReplicaUnderAReplicaMakesItAForwarder() throws Exception
	{
		// newhost has no server ID, so adding under it is refused and "0" closes the message.
		// Adding under replica1 then turns replica1 into a forwarder.
		String out = topology(0, "select treTopology newhost", "press btnAddReplica", "0",
			"select treTopology replica1", "press btnAddReplica", "set txtHostName replica9.example", "set txtReplicaID replica9",
			"page ReplicaAdditional", "press btnSelectCredential", "press btnShowCredentials", "select cboCredential simple1", "ok",
			"ok", "0", "cancel");
		assertTrue(out.contains("message: Server newhost has no known server ID. A replica cannot be added to it."), out);
		assertTrue(out.contains("      replication_topologylocalhost:replica1 \"replica1\" (Forwarding server)\n"
			+ "        replication_topologylocalhost:replica1:replica9.example \"replica9.example\" (Replica server)"), out);
		// The forwarder gets its own server entry with ID replica1 and IsMaster FALSE.
		Entry sub = entry("cn=replica1," + SAMPLE);
		assertEquals("replica1", sub.getAttributeValue("ibm-replicaServerId"));
		assertEquals("FALSE", sub.getAttributeValue("ibm-replicationServerIsMaster"));
		assertEquals("replica9", entry("cn=replica9.example,cn=replica1," + SAMPLE).getAttributeValue("ibm-replicaConsumerId"));
		// The refused add created no server entry for newhost.
		assertNull(entry("cn=newhost," + SAMPLE));
	}

	@Test
	void firstReplicaOfAnImplicitMasterCreatesGroupAndMaster() throws Exception
	{
		// Row 1 (o=implicit) has no replica group yet; the first add must create it, together with
		// the master entry for this server with ID master1.
		String out = topology(1, "select treTopology localhost", "press btnAddReplica", "set txtHostName replica9.example",
			"set txtReplicaID replica9", "page ReplicaAdditional", "press btnSelectCredential", "press btnShowCredentials",
			"select cboCredential local-simple", "ok", "ok", "0", "cancel");
		assertEquals("master1", entry("cn=localhost,ibm-replicaGroup=default,o=implicit").getAttributeValue("ibm-replicaServerId"));
		assertEquals("replica9",
			entry("cn=replica9.example,cn=localhost,ibm-replicaGroup=default,o=implicit").getAttributeValue("ibm-replicaConsumerId"));
		assertTrue(out.contains("message: Replica replica9.example must be loaded"), out);
		assertTrue(out.contains("      replication_topologylocalhostreplica9.example \"replica9.example\" (Replica server)"), out);
	}

	@Test
	void editAgreementReplacesItsFieldsAndAnUnknownConsumerId() throws Exception
	{
		// Editing newhost: reading the ID from the running replica replaces the unknown consumer
		// ID, and the schedule and capability row 1 are set.
		String out = topologyWithReplica(0, "select treTopology newhost", "press btnEdit", "set txtHostName 127.0.0.1",
			"set txtPort PORT", "press btnGetReplicaID", "set txtDescription edited", "page ReplicaAdditional",
			"select cboSchedule weekly1", "select tblCapabilities 1", "ok", "cancel");
		assertTrue(out.contains("== Edit agreement newhost [propReplicaDetails] =="), out);
		assertTrue(out.contains("txtCredential: \"cn=local-simple,cn=replication,cn=localhost\" (Credential)"), out);
		Entry e = entry("cn=newhost,cn=localhost," + SAMPLE);
		assertEquals("replica9", e.getAttributeValue("ibm-replicaConsumerId"));
		assertEquals("ldap://127.0.0.1:" + replicaPort, e.getAttributeValue("ibm-replicaURL"));
		assertEquals("edited", e.getAttributeValue("description"));
		assertEquals("cn=weekly1," + SAMPLE, e.getAttributeValue("ibm-replicaScheduleDN"));
		assertArrayEquals(new String[] { "1.3.18.0.2.32.4" }, e.getAttributeValues("ibm-replicationExcludedCapability"));
	}

	@Test
	void editOnAReplicaSubtreeIsReadOnly() throws Exception
	{
		// Row 4 is o=replicated, where this server is a replica, so the dialog's fields and
		// credential button refuse input.
		String out = topology(4, "select treTopology localhost", "press btnEdit", "set txtDescription edited",
			"page ReplicaAdditional", "press btnSelectCredential", "ok", "cancel");
		assertTrue(out.contains("txtHostName: \"localhost\" (Host name) [read-only]"), out);
		assertTrue(out.contains("refused: txtDescription is read-only"), out);
		assertTrue(out.contains("refused: btnSelectCredential is disabled"), out);
		// Neither the refused edit nor ok writes a description.
		assertNull(entry("cn=localhost,cn=peer,ibm-replicaGroup=default,o=replicated").getAttributeValue("description"));
	}

	@Test
	void editServerAddsAndRemovesTheGatewayClass() throws Exception
	{
		// Checking chkGateway adds the gateway object class; both the subtree table and the tree
		// then show Gateway.
		String out = topology(0, "select treTopology replication_topologylocalhost", "press btnEditSrv", "check chkGateway", "ok", "cancel");
		assertTrue(out.contains("== Edit server localhost [GatewayServer] =="), out);
		assertTrue(out.contains("| o=sample | Gateway | Normal"), out);
		assertTrue(out.contains("replication_topologylocalhost \"localhost\" (Gateway server)"), out);
		assertTrue(entry("cn=localhost," + SAMPLE).hasObjectClass("ibm-replicaGateway"));
		// A second run unchecks the box: the gateway class is removed and the subentry class
		// stays.
		topology(0, "select treTopology replication_topologylocalhost", "press btnEditSrv", "uncheck chkGateway", "ok", "cancel");
		Entry e = entry("cn=localhost," + SAMPLE);
		assertFalse(e.hasObjectClass("ibm-replicaGateway"));
		assertTrue(e.hasObjectClass("ibm-replicaSubentry"));
	}

	@Test
	void deleteRefusesANodeWithChildrenAndDeletesAgreementAndMaster() throws Exception
	{
		// The localhost master has agreements below it, so its delete is refused. Then the
		// agreement localhost under peer is deleted, then the master peer; each "0" answers the
		// message shown.
		String out = topology(0, "select treTopology replication_topologylocalhost", "press btnDelete", "0",
			"select treTopology replication_topologypeerlocalhost", "press btnDelete", "0",
			"select treTopology replication_topologypeer", "press btnDelete", "0", "cancel");
		assertTrue(out.contains("message: The node has replicas below it. Delete them first."), out);
		assertTrue(out.contains("message: Are you sure you want to delete replica localhost?"), out);
		assertTrue(out.contains("message: Are you sure you want to delete master server peer?"), out);
		assertNull(entry("cn=localhost,cn=peer," + SAMPLE));
		assertNull(entry("cn=peer," + SAMPLE));
		// "> 0" echoes the last answer, so only the tree drawn after the final delete is checked
		// for peer nodes.
		assertFalse(out.substring(out.lastIndexOf("> 0")).contains("replication_topologypeer"), out);
	}
}
