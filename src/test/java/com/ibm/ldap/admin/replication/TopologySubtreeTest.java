/*
 * Runs the subtree jobs of the topology task and checks both the listed subtrees and the entries
 * they write. input wraps the command script so that another session's action runs the moment the
 * console first reads, which is after it has listed the subtrees. This lets a test change the
 * directory behind the console's back. connect opens that other session as the administrator.
 */
package com.ibm.ldap.admin.replication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ldap.admin.replication.common.SubtreeQuiesceRequest;
import com.ibm.ldap.server.DirectoryStandIn;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * The subtree jobs of the topology task, each started from its button: create (with the DN
 * browser), edit, delete, quiesce, show the topology and edit the replication ACL.
 */
class TopologySubtreeTest extends ConsoleTestSupport
{
	/** What another session does once the console has listed the subtrees, or null. */
	private Runnable other;

	/**
	 * The console reads its first command only after it has listed the subtrees.
	 */
	@Override
	protected InputStream input(byte[] script)
	{
		// pos stays 0 until the first bytes are taken, so other runs before the first command is
		// read.
		return new ByteArrayInputStream(script)
		{
			@Override
			public synchronized int read(byte[] b, int off, int len)
			{
				// Only the array form of read is hooked.
				if (pos == 0 && other != null)
					other.run();
				return super.read(b, off, len);
			}
		};
	}

	/**
	 * Separate administrator connection to the main server, used for setup and for other.
	 */
	private LDAPConnection connect() throws Exception
	{
		return new LDAPConnection("127.0.0.1", server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD);
	}

	@Test
	void createSubtreeMakesTheEntryAContextWithThisServerAsMaster() throws Exception
	{
		// ou=acl,o=fresh becomes a replication context; this server is added as its master.
		String out = run("topology", "press btnCreateSubtree", "set txtSubtreeDN ou=acl,o=fresh", "ok", "cancel");
		assertTrue(out.contains("| ou=acl,o=fresh | Master | Normal"), out);
		Entry context = entry("ou=acl,o=fresh");
		assertTrue(context.hasObjectClass("ibm-replicationContext"));
		// With no URL entered, the referral URL is this server's own ldap URL and port.
		assertEquals("ldap://127.0.0.1:" + server.getPort(), context.getAttributeValue("ibm-replicaReferralURL"));
		Entry master = entry("cn=localhost,ibm-replicaGroup=default,ou=acl,o=fresh");
		assertEquals("master1", master.getAttributeValue("ibm-replicaServerId"));
		assertEquals("TRUE", master.getAttributeValue("ibm-replicationServerIsMaster"));
	}

	@Test
	void createSubtreeRefusesAUrlOtherThanLdapAndAnEntryWithoutOwnAcls() throws Exception
	{
		// its own owner, but its ACL comes from o=fresh and it has no aclpropagate
		try (LDAPConnection con = connect())
		{
			// The entry has its own owner, but its ACL comes from o=fresh and it has no
			// aclpropagate, so it must be refused as a subtree.
			con.add("dn: ou=aclsrc,o=fresh", "objectclass: organizationalUnit", "ou: aclsrc", "ownersource: ou=aclsrc,o=fresh",
				"ownerpropagate: TRUE", "aclsource: o=fresh");
		}
		// An http URL is refused first, then ou=noacl,o=fresh for lacking its own ACL, then
		// ou=aclsrc,o=fresh for the same reason; each refusal reopens the dialog.
		String out = run("topology", "press btnCreateSubtree", "set txtSubtreeDN ou=noacl,o=fresh",
			"set txtReferralURL http://localhost", "ok", "set txtReferralURL ldap://localhost", "ok",
			"set txtSubtreeDN ou=aclsrc,o=fresh", "ok", "cancel", "cancel");
		assertTrue(out.contains("error: Enter a valid LDAP URL. It must start with ldap://\n== Add a replicated subtree [CreateSubtree] =="), out);
		assertTrue(out.contains("error: Subtree ou=noacl,o=fresh has no ACL or owner of its own. Define them before you replicate the subtree.\n"
			+ "== Add a replicated subtree [CreateSubtree] =="), out);
		assertFalse(entry("ou=noacl,o=fresh").hasObjectClass("ibm-replicationContext"));
		assertTrue(out.contains("error: Subtree ou=aclsrc,o=fresh has no ACL or owner of its own."), out);
		assertFalse(entry("ou=aclsrc,o=fresh").hasObjectClass("ibm-replicationContext"));
	}

	@Test
	void browseListsBelowTheTypedDnGoesUpAndDownAndPicksAnEntry()
	{
		String out = run("topology", "press btnCreateSubtree", "set txtSubtreeDN o=sample", "press btnBrowse", "cancel",
			"press btnBrowse", "press btnUp", "select lstEntries o=fresh", "press btnOpen", "select lstEntries ou=acl,o=fresh", "ok",
			"cancel", "cancel");
		// The browser opens at the typed DN and lists the entries directly below it.
		assertTrue(out.contains("lblDN: o=sample\nlstEntries: \"\" choices: ibm-replicaGroup=default,o=sample (Entries)"), out);
		// Cancelling the browser leaves the typed DN unchanged.
		assertTrue(out.contains("> cancel\n== Add a replicated subtree [CreateSubtree] ==\ntxtSubtreeDN: \"o=sample\""), out);
		// btnUp from a suffix lists the suffixes of the server.
		assertTrue(out.contains("lblDN: Suffixes of the server\nlstEntries: \"\" choices: o=sample | o=implicit | o=fresh |"), out);
		assertTrue(out.contains("lblDN: o=fresh\nlstEntries: \"\" choices: ou=acl,o=fresh | ou=empty,o=fresh | ou=noacl,o=fresh (Entries)"), out);
		assertTrue(out.contains("> ok\n== Add a replicated subtree [CreateSubtree] ==\ntxtSubtreeDN: \"ou=acl,o=fresh\""), out);
	}

	@Test
	void editSubtreeChangesTheUrlAndMakesThisServerAMaster() throws Exception
	{
		// Row 0: new referral URL. Row 2: this server made master, the message closed with "0",
		// and the URL emptied. Row 1: replicated from this server as master.
		String out = run("topology",
			"select tblSubtrees 0", "press btnEditSubtree", "set txtReferralURL ldap://master1:389", "ok",
			"select tblSubtrees 2", "press btnEditSubtree", "press btnMakeMaster", "0", "set txtReferralURL", "ok",
			"select tblSubtrees 1", "press btnEditSubtree", "press btnReplicateSubtree", "ok", "cancel");
		assertTrue(out.contains("lblReplica: This server is a replica for this subtree.\nbtnMakeMaster (Make this server a master)"), out);
		assertTrue(out.contains("lblNotReplicated: This server is not a master for this subtree.\nbtnReplicateSubtree"), out);
		assertEquals("ldap://master1:389", entry("o=sample").getAttributeValue("ibm-replicaReferralURL"));
		// The emptied URL removes the attribute instead of storing an empty value.
		assertNull(entry("ou=empty,o=fresh").getAttributeValue("ibm-replicaReferralURL"));
		assertEquals("TRUE", entry("ou=empty,o=fresh").getAttributeValue("ibm-replicationThisServerIsMaster"));
		assertEquals("TRUE", entry("o=implicit").getAttributeValue("ibm-replicationThisServerIsMaster"));
		assertTrue(out.contains("| ou=empty,o=fresh | Master | Normal"), out);
	}

	@Test
	void deleteSubtreeRefusesAGroupWithServersAndRemovesAnEmptyOne() throws Exception
	{
		// o=sample's group still holds servers, so its delete is refused. The empty group of row 2
		// is deleted together with its context class and referral URL.
		String out = run("topology", "select tblSubtrees 0", "press btnDeleteSubtree", "0",
			"select tblSubtrees 2", "press btnDeleteSubtree", "0", "cancel");
		assertTrue(out.contains("message: The replica group of the subtree is not empty. Delete its servers first."), out);
		assertTrue(entry("o=sample").hasObjectClass("ibm-replicationContext"));
		assertNull(entry("ibm-replicaGroup=default,ou=empty,o=fresh"));
		assertFalse(entry("ou=empty,o=fresh").hasObjectClass("ibm-replicationContext"));
		assertFalse(entry("ou=empty,o=fresh").hasAttribute("ibm-replicaReferralURL"));
	}

	@Test
	void quiesceQuiescesTheSubtreeAndTheStatusFollows() throws Exception
	{
		// The "0" confirms the quiesce; the table is then listed again with the new status.
		String out = run("topology", "select tblSubtrees 0", "press btnQuiesce", "0", "cancel");
		assertTrue(out.contains("message: Are you sure you want to quiesce subtree o=sample?"), out);
		assertTrue(out.contains("| o=sample | Master | Quiesced"), out);
		assertEquals("TRUE", entry("o=sample").getAttributeValue("ibm-replicationIsQuiesced"));
	}

	@Test
	void quiescingASubtreeAnotherSessionQuiescedShowsTheBadState() throws Exception
	{
		// Quiesces o=sample from another session after the listing, so the console still shows
		// Normal.
		other = () -> {
			try (LDAPConnection con = connect())
			{
				// The quiesce is sent as an extended operation whose value SubtreeQuiesceRequest
				// encodes.
				con.processExtendedOperation(new ExtendedRequest("1.3.18.0.2.12.19",
					new ASN1OctetString(new SubtreeQuiesceRequest("o=sample", true).getEncodedValue())));
			}
			catch (Exception e)
			{
				// Runnable cannot throw checked exceptions, so any failure is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		};
		// The first "0" confirms and the second closes the bad-state message. The table is then
		// read again and shows Quiesced.
		String out = run("topology", "select tblSubtrees 0", "press btnQuiesce", "0", "0", "cancel");
		assertTrue(out.contains("| o=sample | Master | Normal"), out);
		assertTrue(out.contains("message: The subtree is not in a state that allows this operation. It may already be quiesced or unquiesced."), out);
		assertTrue(out.contains("| o=sample | Master | Quiesced"), out);
	}

	@Test
	void showTopologyDrawsTheSubtreeAndEnablesTheTreeButtonsByRole() throws Exception
	{
		try (LDAPConnection con = connect())
		{
			// Adding the gateway class to peer makes it show as Gateway server both as a master
			// and as localhost's agreement.
			con.modify("cn=peer,ibm-replicaGroup=default,o=sample", new Modification(ModificationType.ADD, "objectclass", "ibm-replicaGateway"));
		}
		String out = run("topology", "select tblSubtrees 0", "press btnShowTopology", "select tblSubtrees 2", "press btnShowTopology",
			"select tblSubtrees 1", "press btnShowTopology", "cancel");
		assertFalse(out.contains("lblEditSrv2"), out);
		assertTrue(out.contains("lblTOPOLOGY: Topology : o=sample\ntreTopology:\n"
			+ "  replication_topology \"Replication topology\"\n"
			+ "    replication_topologylocalhost \"localhost\" (Master server)\n"
			+ "      replication_topologylocalhostfwd1 \"fwd1\" (Forwarding server)\n"
			+ "        replication_topologylocalhostfwd1replica2 \"replica2\" (Replica server)\n"
			+ "      replication_topologylocalhostnewhost \"newhost\" (Replica server)\n"
			+ "      replication_topologylocalhostpeer \"peer\" (Gateway server)\n"
			+ "      replication_topologylocalhostreplica1 \"replica1\" (Replica server)\n"
			+ "    replication_topologypeer \"peer\" (Gateway server)\n"
			+ "      replication_topologypeerlocalhost \"localhost\" (Master server)\n"
			+ "btnAddReplica (Add replica)\nbtnEdit (Edit agreement)\nbtnEditSrv (Edit server)\nbtnMove (Move)\nbtnDelete (Delete)\n"), out);
		// ou=empty,o=fresh has no servers: only the root node is drawn, and every button but Edit
		// agreement is disabled.
		assertTrue(out.contains("lblTOPOLOGY: Topology : ou=empty,o=fresh\ntreTopology:\n"
			+ "  replication_topology \"Replication topology\"\n"
			+ "btnAddReplica (Add replica) [disabled]\nbtnEdit (Edit agreement)\nbtnEditSrv (Edit server) [disabled]\n"
			+ "btnMove (Move) [disabled]\nbtnDelete (Delete) [disabled]\n"), out);
		// o=implicit has a single master: Move and Delete are disabled, while the add and edit
		// buttons stay enabled.
		assertTrue(out.contains("lblTOPOLOGY: Topology : o=implicit\ntreTopology:\n"
			+ "  replication_topology \"Replication topology\"\n"
			+ "    replication_topologylocalhost \"localhost\" (Master server)\n"
			+ "btnAddReplica (Add replica)\nbtnEdit (Edit agreement)\nbtnEditSrv (Edit server)\n"
			+ "btnMove (Move) [disabled]\nbtnDelete (Delete) [disabled]\n"), out);
	}

	@Test
	void editAclRefusesAReplicaAndWritesTheValuesOnAnInitialisedImplicitMaster() throws Exception
	{
		// Row 2 is a replica and is refused. Row 1 opens after a message that "0" closes; two
		// values are added, one is removed, and ok writes the rest. Row 1 is then opened again.
		String out = run("topology", "select tblSubtrees 2", "press btnACL", "0",
			"select tblSubtrees 1", "press btnACL", "0",
			"set txtAclEntry access-id:cn=repl:normal:rwsc", "press btnAdd", "set txtAclEntry group:cn=anybody:normal:rsc", "press btnAdd",
			"select lstAclEntries group:cn=anybody:normal:rsc", "press btnRemove", "ok",
			"select tblSubtrees 1", "press btnACL", "ok", "cancel");
		assertTrue(out.contains("message: This server is a replica for the subtree. The replication ACL cannot be edited here."), out);
		// Only the value that was not removed is stored on the new replica group.
		assertArrayEquals(new String[] { "access-id:cn=repl:normal:rwsc" }, entry("ibm-replicaGroup=default,o=implicit").getAttributeValues("aclEntry"));
		// The second edit opens on the group the first one made, with its value.
		assertTrue(out.contains("> press btnACL\nstatus: READY\n== Edit the ACL of ibm-replicaGroup=default,o=implicit [EditAcl] ==\n"
			+ "lstAclEntries: \"\" choices: access-id:cn=repl:normal:rwsc (ACL entries)"), out);
	}
}
