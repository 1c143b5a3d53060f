/*
 * Drives NodeDefVersionManager's Select Version dialog through Gui, using a version cache in the
 * node definition cache directory from DrabetiaOptions. The class setup prepares the application
 * state and one HSQLDB master. Before each test the cache folder is deleted, and tests refill it
 * with cache, which writes name.xml and appends name=name.xml to the versions file, using XML from
 * extract. The dialog runs on Swing while the test thread works it, so the checks poll until the
 * list or the files change. Other tests read cached versions directly through
 * DataManagerSourceImplXML and run the trim process in a separate JVM.
 */
package drabetia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drabetia.DrabetiaOptions;
import drabetia.ResourceLoader;
import drabetia.ion.NodeID;
import drabetia.message.Message;
import drabetia.util.MD5;

import java.awt.Dialog;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabase;
import sb.util.SbUtilities;

/**
 * Versions as the application uses them: it sets the resource loader and builds Message first.
 */
public class NodeDefVersionManagerTest
{
	/**
	 * A class rule gives one folder for the whole class, so the master created once in the setup
	 * lasts through every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String master;
	/**
	 * The cache path comes from DrabetiaOptions, the same options the code under test reads.
	 */
	File cache = new File(DrabetiaOptions.getInstance().getNodeDefCacheDirectory());
	File versions = new File(cache, "versions");

	@BeforeClass
	public static void startAsTheApplication() throws Exception
	{
		SbUtilities.setImageClassLoader(ResourceLoader.class);
		new Message();
		master = Master.create(tmp.newFolder());
	}

	@Before
	public void emptyCache() throws Exception
	{
		// Deleting the whole cache means each test starts with no cached versions, so only the
		// bundled default exists until cache adds more.
		if (cache.exists())
			sb.util.SbFile.deletePath(cache);
	}

	static String extract(String version) throws Exception
	{
		// Each call stamps its own version name into an extract of the same test master, so
		// versions differ only in that name; the connection is closed after each extract.
		DataManagerSourceImplCVS source = new DataManagerSourceImplCVS(master);
		String xml = DataManager.getExtract(source, version, null);
		source.closeConnection();
		return xml;
	}

	void cache(String name, String xml) throws Exception
	{
		cache.mkdirs();
		Files.writeString(new File(cache, name + ".xml").toPath(), xml);
		// The versions file is appended to, not overwritten: caching V1 and then V2 gives
		// "V1=V1.xml\nV2=V2.xml\n". Here the name and the file stem are the same, unlike Add,
		// which names the file by MD5.
		Files.writeString(versions.toPath(), (versions.exists() ? Files.readString(versions.toPath()) : "") + name + "=" + name + ".xml\n");
	}

	static String version(DataManagerSource source) throws Exception
	{
		return source.getRecordSet("system_info").getRow(0).getString("version");
	}

	static List<String> ids(SbRecordSet rs) throws Exception
	{
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < rs.getTotalRowCount(); i++)
			ids.add(rs.getRow(i).getString("node_id"));
		return ids;
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		// The condition is polled up to 200 times at 50 ms (about 10 s), then asserted once more,
		// so a condition that is still false fails the test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * List items are matched to the text with equals.
	 */
	static boolean listShows(JList list, String item)
	{
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (item.equals(list.getModel().getElementAt(i)))
				return true;
		return false;
	}

	// The list box keeps the listener of the first call that shows it, as the application passes
	// the same one each time.
	static CountDownLatch chosen;
	static final ActionListener LISTENER = e -> chosen.countDown();

	Dialog showList() throws Exception
	{
		// A new latch is made for each call because LISTENER reads the static field only when it
		// fires, and the previous latch may already be at zero.
		chosen = new CountDownLatch(1);
		NodeDefVersionManager.getInstance().selectVersion(LISTENER);
		// selectVersion returns without waiting for a choice, so the dialog is found by its title.
		return Gui.waitFor("Select Version");
	}

	void select(Dialog d, String item) throws Exception
	{
		JList list = Gui.find(d, JList.class, null);
		// The test waits for the item to appear, as the list may fill after the dialog shows, and
		// then selects it on the event thread.
		waitUntil(() -> listShows(list, item));
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue(item, false));
	}

	@Test
	public void theBundledVersionAloneIsTheDefaultAndLoadsWithoutAList() throws Exception
	{
		// With an empty cache only the bundled version exists. After _dataSource is cleared,
		// getDataSource loads it, and selectVersion picks it and fires the listener before
		// returning, so the latch is already zero and no dialog opens.
		DataManager.getInstance()._dataSource = null;
		assertEquals("default", version(DataManager.getInstance().getDataSource()));

		DataManager.getInstance()._dataSource = null;
		chosen = new CountDownLatch(1);
		NodeDefVersionManager.getInstance().selectVersion(LISTENER);
		assertEquals(0, chosen.getCount());
		assertEquals("default", version(DataManager.getInstance()._dataSource));
	}

	@Test(timeout = 60000)
	public void okLoadsTheVersionChosenInTheList() throws Exception
	{
		cache("V1", extract("V1"));
		Dialog d = showList();
		select(d, "V1");
		Gui.close(d, "OK");
		// OK closes the dialog and fires the listener; await limits the wait to 10 s before the
		// data source is checked for V1.
		assertTrue(chosen.await(10, TimeUnit.SECONDS));
		assertEquals("V1", version(DataManager.getInstance().getDataSource()));
	}

	@Test(timeout = 60000)
	public void typingSelectsTheRowItNamesInTheSortedList() throws Exception
	{
		cache("Zed", extract("Zed"));
		cache("Alpha", extract("Alpha"));
		Dialog d = showList();
		JList list = Gui.find(d, JList.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 is selected, then each key listener is called directly with a released A key;
			// the selection must move to Alpha, the row that begins with that letter.
			list.setSelectedIndex(0);
			for (KeyListener k : list.getKeyListeners())
				k.keyReleased(new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
		assertEquals("Alpha", list.getSelectedValue());
		Gui.close(d, "Cancel");
	}

	@Test(timeout = 60000)
	public void addCachesTheDatabaseAtTheAddressUnderItsVersion() throws Exception
	{
		cache("V1", extract("V1"));
		String xml = extract("V2");
		File file = tmp.newFile();
		Files.writeString(file.toPath(), xml);
		Dialog d = showList();
		Gui.click(d, "Add");
		Gui.answer("Input Box", file.toURI().toString(), "Ok");

		// Add stores the database under the MD5 of its text and lists it under the version in its
		// system_info, V2.
		String md5 = MD5.getMD5(xml);
		waitUntil(() -> read(versions).equals("V1=V1.xml\nV2=" + md5 + ".xml\n"));
		// The stored copy is the downloaded text with one newline added at the end.
		assertEquals(xml + "\n", Files.readString(new File(cache, md5 + ".xml").toPath()));
		// The list shown after Add must offer V2 for selection.
		select(Gui.waitFor("Select Version"), "V2");
		Gui.close(d, "Cancel");
	}

	/** Presses Save As and chooses the file in the chooser it opens. */
	static void saveAs(Dialog details, File file) throws InterruptedException
	{
		Gui.click(details, "Save As...");
		JFileChooser chooser = Gui.find(Gui.waitFor("Save"), JFileChooser.class, null);
		// The chooser's file is set and approved on the event thread, where the chooser runs.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test(timeout = 60000)
	public void addShowsErrorsForABadAddressAndForAFileThatIsNoDatabase() throws Exception
	{
		cache("V1", extract("V1"));
		Dialog d = showList();
		Gui.click(d, "Add");
		// An address that is not a URL gives an Exception box; its details name the cause, and the
		// details saved to a file hold the MalformedURLException.
		Gui.answer("Input Box", "nonsense", "Ok");
		Dialog box = Gui.waitFor("Exception");
		assertTrue(Gui.text(box).contains("Error while reading node defintion database"));
		Gui.click(box, "Details...");
		Dialog details = Gui.waitFor("Exception Details");
		assertTrue(Gui.text(details).contains("Probable cause: The address is not a URL"));

		File log = new File(tmp.getRoot(), "details.log");
		saveAs(details, log);
		waitUntil(() -> log.length() > 0);
		assertTrue(Files.readString(log.toPath()).contains("java.net.MalformedURLException"));
		// Closing the overwrite question keeps the file and asks for another.
		Files.writeString(log.toPath(), "kept");
		saveAs(details, log);
		Dialog warning = Gui.waitFor("Warning");
		SwingUtilities.invokeLater(() -> warning.dispatchEvent(new WindowEvent(warning, WindowEvent.WINDOW_CLOSING)));
		JFileChooser third = Gui.find(Gui.waitFor("Save"), JFileChooser.class, null);
		SwingUtilities.invokeLater(third::cancelSelection);
		waitUntil(() -> !warning.isShowing());
		assertEquals("kept", Files.readString(log.toPath()));
		Gui.close(details, "Close");
		Gui.close(box, "OK");

		File text = tmp.newFile();
		Files.writeString(text.toPath(), "not a node definition database");
		Gui.click(d, "Add");
		// A readable file that is not a database gives an Information box, and the versions file
		// stays unchanged.
		Gui.answer("Input Box", text.toURI().toString(), "Ok");
		Dialog info = Gui.waitFor("Information");
		assertTrue(Gui.text(info).contains("Invalid Node Definition Database"));
		Gui.close(info, "OK");
		assertEquals("V1=V1.xml\n", read(versions));
		Gui.close(d, "Cancel");
	}

	@Test(timeout = 60000)
	public void renameAndDeleteACachedVersion() throws Exception
	{
		cache("V1", extract("V1"));
		Dialog d = showList();
		select(d, "V1");
		Gui.click(d, "Rename");
		Gui.answer("Input Box", "Renamed", "Ok");
		// Rename changes only the name in versions, and the file keeps its name V1.xml.
		waitUntil(() -> read(versions).equals("Renamed=V1.xml\n"));

		select(d, "Renamed");
		// Delete asks for confirmation, then removes both the entry and the cached file.
		Gui.click(d, "Delete");
		Gui.close(Gui.waitFor("Confirmation request"), "Yes");
		waitUntil(() -> read(versions).isEmpty());
		assertFalse(new File(cache, "V1.xml").exists());
		Gui.close(d, "Cancel");
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	static String read(File f)
	{
		try
		{
			return Files.readString(f.toPath());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Test(timeout = 60000)
	public void renameAndDeleteRefuseTheInternalVersion() throws Exception
	{
		cache("V1", extract("V1"));
		Dialog d = showList();
		// The bundled default is listed as "-- Default node definitions"; Rename and Delete each
		// refuse it with an Information box and leave versions unchanged.
		select(d, "-- Default node definitions");
		Gui.click(d, "Rename");
		Dialog info = Gui.waitFor("Information");
		assertTrue(Gui.text(info).contains("internal nodedef and cannot be renamed"));
		Gui.close(info, "OK");
		Gui.click(d, "Delete");
		info = Gui.waitFor("Information");
		assertTrue(Gui.text(info).contains("internal nodedef and cannot be deleted"));
		Gui.close(info, "OK");
		assertEquals("V1=V1.xml\n", read(versions));
		Gui.close(d, "Cancel");
	}

	@Test
	public void xmlSourceMatchesByLookupOrByComputingWithoutNodeMatches() throws Exception
	{
		// V0 is an extract with node_matches removed and node_def_req and node_def_cap copied from
		// the master, so its source must compute matches from requirements and capabilities, while
		// V1 looks them up.
		cache("V1", extract("V1"));
		SbRecordSetDatabase db = new SbRecordSetDatabase(extract("V0"));
		db.getRecordSetMap().remove("node_matches");
		DataManagerSourceImplCVS cvs = new DataManagerSourceImplCVS(master);
		for (String table : new String[] {"node_def_req", "node_def_cap"})
		{
			SbRecordSet rs = cvs.getRecordSet("select * from " + table);
			rs.getInfo().setName(table);
			db.addRecordSet(table, rs);
		}
		cvs.closeConnection();
		cache("V0", db.getXML());

		DataManagerSourceImplXML lookup = new DataManagerSourceImplXML("V1");
		DataManagerSourceImplXML computed = new DataManagerSourceImplXML("V0");
		SbRecordSet top = lookup.getMatchesForRequirements(new NodeID(""));
		assertEquals(List.of("1"), ids(top));
		// The XML source writes ion_name as the description followed by the name in brackets,
		// "Host (/)", unlike the Postgres source's "disk(Disk)".
		assertEquals("Host (/)", top.getRow(0).getString("ion_name"));
		assertEquals(List.of("2"), ids(lookup.getMatchesForRequirements(new NodeID("1"))));
		// Node 4 needs two capabilities that no one node has; nodes 3 and 4 have none.
		for (String id : new String[] {"1", "2", "3", "4"})
			assertEquals(ids(lookup.getMatchesForRequirements(new NodeID(id))), ids(computed.getMatchesForRequirements(new NodeID(id))));
		// Computed, the empty id gives the nodes without requirements.
		assertEquals(List.of("1"), ids(computed.getMatchesForRequirements(new NodeID(""))));
		// NodeID compares by value, so two ids with the same text make a single set entry.
		assertEquals(1, new HashSet<>(List.of(new NodeID("1"), new NodeID("1"))).size());
	}

	@Test
	public void aVersionWithNumericIdsAndNoOptionalTablesLoadsWithTextIds() throws Exception
	{
		// A hand-written version whose node_id columns carry a numeric type, whose row has no
		// inherant_parent_node_id value, and which has no tables besides these three.
		cache("N1", "<SbDatabase>"
			+ "<SbRecordSet id='node_def'><meta><column name='node_id' type='4'/><column name='name' type='12'/>"
			+ "<column name='inherant_parent_node_id' type='4'/></meta><data><row><node_id>7</node_id><name>/</name></row></data></SbRecordSet>"
			+ "<SbRecordSet id='node_def_config'><meta><column name='node_id' type='4'/></meta><data/></SbRecordSet>"
			+ "<SbRecordSet id='system_info'><meta><column name='version'/></meta><data><row><version>N1</version></row></data></SbRecordSet>"
			+ "</SbDatabase>");
		DataManagerSourceImplXML source = new DataManagerSourceImplXML("N1");
		assertEquals("N1", version(source));
		// Even with the numeric column type, the node_id value compares equal to the text "7".
		assertEquals("7", source.getRecordSet("node_def").getRow(0).getColumnValue("node_id"));
	}

	@Test
	public void trimWritesAVersionAgainNarrowedToPackages() throws Exception
	{
		cache("V1", extract("V1"));
		File out = new File(tmp.getRoot(), "trim.xml");
		// For trim, nodedef_db gives a cached version name, not a path; V1 is stamped again as T1,
		// and only the matches for package base are kept.
		Master.run("-process=trim", "-nodedef_db=V1", "-version=T1", "-output=" + out, "-package=base");
		SbRecordSetDatabase trimmed = new SbRecordSetDatabase(out);
		assertEquals("T1", trimmed.getRecordSet("system_info").getRow(0).getString("version"));
		assertEquals(Map.of("0", "1", "2", "3"), DataManagerTest.matches(trimmed));
		assertEquals(4, trimmed.getRecordSet("node_def").getTotalRowCount());

		Master.run("-process=trim", "-nodedef_db=V1", "-version=T2", "-output=" + out);
		// Without -package, trim keeps every match entry, as the full extract does.
		assertEquals(Map.of("0", "1", "1", "2", "2", "3"), DataManagerTest.matches(new SbRecordSetDatabase(out)));
	}
}
