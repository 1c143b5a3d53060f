/*
 * Tests DataManagerSourceImplPostgres against a running PostgreSQL server. A one-time setup
 * creates the role and database if they are absent, runs the postgres.sql schema, empties the six
 * node definition tables and loads Master's rows. It then points the nodedef.jdbc option at that
 * database, and each test builds a new source after that. The tests cover plain queries through
 * DataManager, requirement matching, reopening a connection after closeConnection, and the error
 * text for a bad query and for an unreachable server.
 */
package drabetia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import drabetia.DrabetiaException;
import drabetia.DrabetiaOptions;
import drabetia.ion.NodeID;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sb.client.data.SbRecordSet;

/**
 * Needs PostgreSQL on 127.0.0.1:5432 with trust auth; makes the role mdb and database mdb_dev2.
 */
public class DataManagerSourceImplPostgresTest
{
	static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";

	@BeforeClass
	public static void loadSchemaAndRows() throws Exception
	{
		try (Connection c = DriverManager.getConnection(SERVER + "postgres", "postgres", "");
			Statement s = c.createStatement())
		{
			// The catalogs are checked first because create role and create database fail when the
			// name already exists, so the setup also works on a server that still has them from an
			// earlier run.
			if (!s.executeQuery("select 1 from pg_roles where rolname = 'mdb'").next())
				s.execute("create role mdb login");
			if (!s.executeQuery("select 1 from pg_database where datname = 'mdb_dev2'").next())
				s.execute("create database mdb_dev2 owner mdb");
		}
		try (Connection c = DriverManager.getConnection(SERVER + "mdb_dev2", "mdb", "");
			Statement s = c.createStatement())
		{
			s.execute(Files.readString(Paths.get("src/main/sql/postgres.sql")));
			// Emptying every table before the insert keeps the counts the tests expect, such as 4
			// rows in node_def, when the database already holds rows.
			for (String table : new String[] {"node_def", "node_def_config", "node_def_inherant", "node_def_package", "node_def_cap", "node_def_req"})
				s.execute("delete from " + table);
			Master.insertRows(c);
		}
		DrabetiaOptions.setOption("nodedef.jdbc", SERVER + "mdb_dev2");
	}

	@Test
	public void queriesReturnTheirRowsThroughTheDataManager() throws Exception
	{
		DataManager.getInstance().setDataSource(new DataManagerSourceImplPostgres());
		SbRecordSet rs = DataManager.getInstance().getDataSource().getRecordSet("select node_id, name from node_def order by node_id");
		assertEquals(4, rs.getTotalRowCount());
		// Master defines four nodes, so when they are ordered by node_id the fourth row is node 4,
		// named raid.
		assertEquals("raid", rs.getRow(3).getString("name"));
	}

	@Test
	public void matchesAreTheNodesAllOfWhoseRequirementsTheNodeMeets() throws Exception
	{
		DataManagerSourceImplPostgres source = new DataManagerSourceImplPostgres();
		// Node 1 has capability bus, and node 2 needs only bus, so node 2 is node 1's only match;
		// this source writes its ion_name as "disk(Disk)".
		SbRecordSet rs = source.getMatchesForRequirements(new NodeID("1"));
		assertEquals(1, rs.getTotalRowCount());
		assertEquals("2", rs.getRow(0).getString("node_id"));
		assertEquals("disk(Disk)", rs.getRow(0).getString("ion_name"));
		// Node 4 needs bus as well as block.
		assertEquals(List.of("3"), NodeDefVersionManagerTest.ids(source.getMatchesForRequirements(new NodeID("2"))));
		// Nothing matches node 3, because node 3 has no capabilities in node_def_cap.
		assertEquals(0, source.getMatchesForRequirements(new NodeID("3")).getTotalRowCount());
		// The empty id matches the nodes without requirements.
		assertEquals(List.of("1"), NodeDefVersionManagerTest.ids(source.getMatchesForRequirements(new NodeID(""))));
	}

	@Test
	public void closeConnectionClosesAndTheNextQueryOpensAnother() throws Exception
	{
		DataManagerSourceImplPostgres source = new DataManagerSourceImplPostgres();
		DataManager.getInstance().setDataSource(source);
		Connection first = source.getConnection();
		// The source must be set on DataManager first, because the close goes through DataManager;
		// the next query must then open a new connection instead of reusing the closed one.
		DataManager.getInstance().closeConnection();
		assertTrue(first.isClosed());
		assertEquals(4, source.getRecordSet("select * from node_def").getTotalRowCount());
		assertNotSame(first, source.getConnection());
	}

	@Test
	public void aBadQueryOrNoServerFailsWithTheReason() throws Exception
	{
		try
		{
			new DataManagerSourceImplPostgres().getRecordSet("select * from no_such_table");
			fail();
		}
		catch (DrabetiaException ex)
		{
			assertTrue(ex.getAllMessages().toString(" ").contains("Error executing query 'select * from no_such_table'"));
		}
		// Nothing listens on this port, so building the connection fails and the error must say
		// so.
		DrabetiaOptions.setOption("nodedef.jdbc", "jdbc:postgresql://127.0.0.1:1/mdb_dev2");
		try
		{
			new DataManagerSourceImplPostgres().getRecordSet("select * from node_def");
			fail();
		}
		catch (DrabetiaException ex)
		{
			assertTrue(ex.getAllMessages().toString(" ").contains("Error creating DataManager"));
		}
		finally
		{
			// The option is restored because it stays set for every later test that builds a
			// source.
			DrabetiaOptions.setOption("nodedef.jdbc", SERVER + "mdb_dev2");
		}
	}
}
