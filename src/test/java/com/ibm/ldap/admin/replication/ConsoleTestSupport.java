package com.ibm.ldap.admin.replication;

import com.ibm.ldap.console.Console;
import com.ibm.ldap.server.DirectoryStandIn;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the directory stand-in on a free port with the sample data for each test, runs a console
 * task on a command script and reads the directory afterwards.
 */
public abstract class ConsoleTestSupport
{
	protected DirectoryStandIn server;

	@BeforeEach
	void startServer()
	{
		server = DirectoryStandIn.start(0, "master1", "stubs/sample.ldif", "localhost");
	}

	@AfterEach
	void stopServer()
	{
		server.stop();
	}

	/**
	 * Runs the console on the task with one command a line and returns what it printed.
	 */
	protected String run(String task, String... commands)
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(input((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try
		{
			Console.main(new String[] { task, "127.0.0.1", "" + server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD });
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		String strOut = buf.toString(StandardCharsets.UTF_8);
		out.print(strOut);
		return strOut;
	}

	/**
	 * The console input of a script; a test overrides it to act while the console runs.
	 */
	protected InputStream input(byte[] script)
	{
		return new ByteArrayInputStream(script);
	}

	/**
	 * Reads an entry, or null when it does not exist.
	 */
	protected Entry entry(String dn) throws Exception
	{
		try (LDAPConnection con = new LDAPConnection("127.0.0.1", server.getPort(), DirectoryStandIn.ADMIN_DN, DirectoryStandIn.ADMIN_PASSWORD))
		{
			return con.getEntry(dn, "*", "+");
		}
	}
}
