/*
 * Tests DataManager's command line and its CVS source. Each test gets a fresh HSQLDB master from
 * Master.create in its own temporary folder. Five of the six tests run DataManager in a separate
 * JVM through Master.run and read the XML or text it writes to out.xml. The matches helper turns
 * the node_matches recordset into a map from node_id to matches. The last test answers the input
 * box that asks for the master path and checks that the path is saved in director.ini.
 */
package drabetia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drabetia.DrabetiaOptions;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabase;
import sb.util.SbOptions;

public class DataManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String master;
	File out;

	@Before
	public void makeMaster() throws Exception
	{
		master = Master.create(tmp.newFolder());
		out = new File(tmp.getRoot(), "out.xml");
	}

	/**
	 * The map is compared with Map.of, which compares entries only, so the row order of
	 * node_matches does not matter.
	 */
	static Map<String, String> matches(SbRecordSetDatabase db) throws Exception
	{
		SbRecordSet rs = db.getRecordSet("node_matches");
		Map<String, String> m = new TreeMap<>();
		for (int i = 0; i < rs.getTotalRowCount(); i++)
			m.put(rs.getRow(i).getString("node_id"), rs.getRow(i).getString("matches"));
		return m;
	}

	@Test
	public void extractWritesTheMasterWithTheMatchesOfEachNode() throws Exception
	{
		// In extract mode the master is read, version V1 is stamped into system_info, and all
		// tables are written together with node_matches.
		Master.run("-nodedef_db=" + master, "-version=V1", "-output=" + out);
		SbRecordSetDatabase db = new SbRecordSetDatabase(out);
		assertEquals("V1", db.getRecordSet("system_info").getRow(0).getString("version"));
		assertEquals(4, db.getRecordSet("node_def").getTotalRowCount());
		assertEquals(1, db.getRecordSet("node_def_config").getTotalRowCount());
		assertEquals("2", db.getRecordSet("node_def_inherant").getRow(0).getString("node_id_parent"));
		assertEquals("base", db.getRecordSet("node_def_package").getRow(0).getString("name"));
		// Node 4 needs bus and block, which no one node has, so it matches nowhere.
		assertEquals(Map.of("0", "1", "1", "2", "2", "3"), matches(db));
	}

	@Test
	public void extractOfAPackageKeepsTheMatchesOfItsNodesOnly() throws Exception
	{
		// With -package=base, node_matches keeps only the entries for the package's nodes, so the
		// full {0=1, 1=2, 2=3} drops its "1" entry, while node_def still holds all four rows.
		Master.run("-nodedef_db=" + master, "-version=V1", "-output=" + out, "-package=base");
		SbRecordSetDatabase db = new SbRecordSetDatabase(out);
		assertEquals(Map.of("0", "1", "2", "3"), matches(db));
		assertEquals(4, db.getRecordSet("node_def").getTotalRowCount());
	}

	@Test
	public void manifestListsTheNodesWithoutParent() throws Exception
	{
		// The expected manifest is a header, one tab-separated line for each node with no inherant
		// parent (node 3, child of 2, is left out), and one blank line at the end.
		Master.run("-nodedef_db=" + master, "-process=output_package", "-output=" + out);
		assertEquals(Arrays.asList("#Node_ID\tNode_Name\tInherant_Parents\tDescription",
			"1\t/\t\t\tHost", "2\tdisk\t\t\tDisk", "4\traid\t\t\tRaid", ""), Files.readAllLines(out.toPath()));
	}

	@Test
	public void helpPrintsTheOptions() throws Exception
	{
		assertTrue(Master.run("-help=yes").contains("Options are:  -output, -nodedef_db, -package, -version"));
	}

	@Test
	public void unknownPackageOrMissingMasterWritesNothing() throws Exception
	{
		// One unknown name in the package list fails the whole run, and so does a master path with
		// no master.script; out.xml is checked after both runs and must not exist.
		String output = Master.run("-nodedef_db=" + master, "-version=V1", "-output=" + out, "-package=base,nosuch");
		assertTrue(output, output.contains("No such package 'nosuch' found"));
		output = Master.run("-nodedef_db=" + tmp.getRoot() + "/none/master", "-version=V1", "-output=" + out);
		assertTrue(output, output.contains("master.script' does not exist"));
		assertFalse(out.exists());
	}

	/**
	 * The timeout ends the test if an input box opens that nobody answers.
	 */
	@Test(timeout = 60000)
	public void masterPathIsAskedForOnceAndSavedInDirectorIni() throws Exception
	{
		// Options are loaded before nodedef.master is removed, so the constructor finds no saved
		// path and must ask. answerLater types into the box from another thread because the
		// constructor blocks while the modal box is open.
		DrabetiaOptions.getInstance();
		SbOptions.getInstance().getProperties().remove("nodedef.master");
		Gui.answerLater("Input Box", master, "Ok");
		DataManagerSourceImplCVS source = new DataManagerSourceImplCVS();
		assertEquals(master, source.getDatabasePath());
		assertEquals(4, source.getRecordSet("select * from node_def").getTotalRowCount());
		source.closeConnection();

		Properties ini = new Properties();
		ini.load(new FileInputStream(DrabetiaOptions.getInstance().getHomeDir() + "/director.ini"));
		// The answer typed into the box must end up in director.ini in the home directory.
		assertEquals(master, ini.getProperty("nodedef.master"));
		// Set now, so no box opens: one would block this call until the timeout.
		assertEquals(master, new DataManagerSourceImplCVS().getDatabasePath());
		// director.ini's folder is the home where file choosers open.
		assertEquals(DrabetiaOptions.getInstance().getHomeDir() + "/", SbOptions.getInstance().getSbHomePath());
	}
}
