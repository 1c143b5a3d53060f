/*
 * Query source over an HSQLDB node definition master, opened with a JDBC driver loaded by class
 * name. When the master's data file cannot be written, openConnection works on a read-only copy
 * that a shutdown hook deletes. getMatchesForRequirements gathers candidate nodes for a node's
 * capabilities and keeps those that node_cap_req_match_func accepts; for an empty id it returns
 * the root nodes. Queries and the connection go through getRecordSet and getConnection, inherited
 * from the parent class.
 */
package drabetia.data;

import drabetia.DrabetiaException;
import drabetia.DrabetiaOptions;
import drabetia.ion.NodeID;
import drabetia.message.Message;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetIterator;
import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbFile;
import sb.util.SbStringList;

public class DataManagerSourceImplCVS extends DataManagerSourceImplPostgres
{
	/**
	 * The master this instance opens, set by its constructor.
	 */
	String _sDatabasePath = "/home/builder/dev/broadway/nodedef/master";
	/**
	 * Column layout of the match record sets: node_id and ion_name.
	 */
	String sRsDef = "<Name=node_id><Name=ion_name>";

	public DataManagerSourceImplCVS() throws DrabetiaException
	{
		// The master path comes from the option nodedef.master; when that is unset the user is
		// prompted and the answer is saved.
		this(DrabetiaOptions.getOptionForced("nodedef.master"));
	}

	public DataManagerSourceImplCVS(String sNodeDefMasterPath) throws DrabetiaException
	{
		_sDatabasePath = sNodeDefMasterPath;
		SbLogger.postMessage("Created DataManagerSourceImplCVS("+sNodeDefMasterPath + ")");
	}


	public String getDatabasePath() throws DrabetiaException
	{
		return _sDatabasePath;
	}


	protected Connection openConnection() throws DrabetiaException
	{
		try
		{
			String sDatabasePath = getDatabasePath();

			// canWrite is also false when the data file is missing, which takes the copy path too.
			boolean bReadOnly = new File(sDatabasePath + ".data").canWrite() == false;

			if (bReadOnly)
			{
				sDatabasePath = makeReadOnlyDatabase(sDatabasePath);
			}

			// load driver class
			Message.println("Loading Driver ..");
			// The driver is created reflectively and connect is called on it directly, without
			// DriverManager.
			Driver theDriver = (Driver)Class.forName("org.hsqldb.jdbcDriver").newInstance();
			Message.println("Creating connection ..");
			Properties prop = new Properties();
			prop.put("user", "sa");
			prop.put("password", "");
			SbLogger.postMessage("Opening database: " + sDatabasePath);
			// The URL takes the path without extension, matching the .script, .data and
			// .properties files that share it.
			Connection conn = theDriver.connect("jdbc:hsqldb:" + sDatabasePath, prop);
			// connect returns null when the driver does not accept the URL.
			if (conn == null)
				throw new DrabetiaException("Could not connect to database");
			Message.println("Connection complete!");
			return conn;
		}
		catch (Exception ex)
		{
			throw new DrabetiaException(ex, "Error creating DataManager");
		}
	}


	private String makeReadOnlyDatabase(String sDatabasePath) throws IOException, SbException
	{
		SbLogger.postMessage("Making NodeDef database readonly");
		// The copy goes to a readonly folder next to the master, so /data/nodedef/master is copied
		// into /data/nodedef/readonly.
		File folder = new File(sDatabasePath).getParentFile();
		File f = new File(folder, "readonly");
		f.mkdirs();
		String sPath = f.getCanonicalPath();
		// Copy the 3 master files over
		SbFile.copyFile(sDatabasePath + ".script", sPath + "/master.script");
		SbFile.copyFile(sDatabasePath + ".data", sPath + "/master.data");
		SbFile.copyFile(sDatabasePath + ".properties", sPath + "/master.properties");
		SbFile file = new SbFile(sPath + "/master.properties");
		SbStringList list = file.getFileContents();
		// The readonly=true entry appended to the copied properties opens the copy in HSQLDB's
		// read-only mode.
		list.addElement("readonly=true");
		file.setFileContents(list);
		file.writeFileOut();
		// The hook deletes the copied folder when the JVM exits, and logs any removal error
		// instead of throwing it.
		Runtime.getRuntime().addShutdownHook(
			new Thread()
			{
				public void run()
				{
					// clean up read-only database
					if (f != null)
					{
						try
						{
							SbLogger.postMessage("Removing readonly NodeDef Master database: " + f.getCanonicalPath(), "shutdown");
							SbFile.deletePath(f);
							f.delete();
						}
						catch (Exception ex)
						{
							SbLogger.postMessage("Error removing readonly database path", "error", ex);
						}
					}
				}
			});
		// Returned without extension, as the connection URL expects.
		return sPath + "/master";
	}


	/**
	 * True only when candidateID has at least one requirement and every one of them appears in
	 * rsCaps as a capability of nodeID. Errors are logged and give false.
	 */
	public boolean node_cap_req_match_func(NodeID nodeID, SbRecordSet rsCaps, NodeID candidateID)
	{
		/** See if requirement can be met by the provider */
		try
		{
			String sQuery = "SELECT  node_id FROM node_def_req where node_id = " + candidateID.toQuoted();

			// A nodeID equal to the empty string matches only candidates that have no requirements
			// at all.
			if (nodeID.equals(""))
			{
				SbRecordSet rsResult = getRecordSet(sQuery);
				if (rsResult.getTotalRowCount() == 0)
				{
					return true;
				}
				return false;
			}
			int iRequirements = 0;

			sQuery = "SELECT requirement FROM node_def_req WHERE node_id = " + candidateID.toQuoted();

			SbRecordSet rsId = getRecordSet(sQuery);
			SbRecordSetIterator iter = new SbRecordSetIterator(rsId);

			Hashtable hash = new Hashtable();
			// node_id stays fixed while capability is replaced for each requirement, so each
			// getRow checks one node and capability pair against rsCaps.
			hash.put("node_id", nodeID.toString());

			while (iter.hasNext())
			{
				SbRecordSetRow rowReq = iter.nextRow();
				iRequirements += 1;
				hash.put("capability", rowReq.getString("requirement"));
				// Requirements A and B against capabilities A, B and C give true; against
				// capability A alone the check fails at B and gives false.
				if (rsCaps.getRow(hash) != null)
				{
					continue;
				}
				return false;
			}
			return iRequirements > 0;
		}
		catch (Exception ex)
		{
			Message.println(ex, "getting ION node matches");
		}
		return false;
	}


	/**
	 * Returns candidate nodes for nodeID as node_id and ion_name rows. Failures, SQL errors
	 * included, are wrapped in a DrabetiaException.
	 */
	public SbRecordSet getMatchesForRequirements(NodeID nodeID) throws DrabetiaException
	{
		try
		{
			String sQuery = "";
			SbRecordSet rsNodes = new SbRecordSetByRow(new SbFieldInfo(sRsDef));
			List v = new ArrayList();

			// An empty id stands for the top level and is answered with the nodes named "/".
			if (nodeID.isEmpty())
			{
				findTopLevelNodes(rsNodes);
				return rsNodes;
			}
			else
			{
				sQuery = "SELECT node_id, capability FROM node_def_cap WHERE node_id = " + nodeID.toQuoted();
			}

			SbRecordSet rsCaps = getRecordSet(sQuery);

			if (rsCaps.getTotalRowCount() > 0)
			{
				sQuery = "";
				String sCapKeys = "";
				// Capabilities X and Y give the list 'X', 'Y', so the query fetches nodes that
				// require either one, and the match check then demands all of a node's
				// requirements.
				for (int i = 0; i < rsCaps.getTotalRowCount(); i++)
				{
					if (i > 0)
					{
						sCapKeys += ", ";
					}
					SbRecordSetRow row = rsCaps.getRow(i);
					sCapKeys += "'" + row.getString("capability") + "'";
				}
				sQuery =
					"select distinct n.node_id, description, n.name from node_def n, node_def_req c where n.node_id = c.node_id";
				sQuery += " and requirement in (" + sCapKeys + ")";
			}
			else
			{
				// Without capabilities every node is a candidate. The match check then rejects any
				// candidate with requirements, and rejects those without requirements too unless
				// nodeID equals the empty string.
				sQuery = "select n.node_id, description, name from node_def n";
			}
			// Closing the statement, after a failure too, closes its result set.
			try (Statement s = getConnection().createStatement())
			{
				ResultSet set = s.executeQuery(sQuery);
				while (set.next())
				{
					NodeID candidateID = new NodeID(set.getString("node_id"));

					if (node_cap_req_match_func(nodeID, rsCaps, candidateID))
					{
						SbRecordSetRow rs = new SbRecordSetRow(rsNodes);
						rs.setColumnValue("node_id",candidateID.toString());
						// ion_name is the description followed by the name in parentheses, for
						// example "Root (/)".
						rs.setColumnValue("ion_name",set.getString("description")
							+ " (" + set.getString("name") + ")");
						rsNodes.addRow(rs);
					}
				}
			}
			return rsNodes;
		}
		catch (Exception ex)
		{
			throw new DrabetiaException(ex, "Error getting matches");
		}
	}

	/**
	 * Adds a row to rsNodes for each node_def entry whose name is exactly "/", with ion_name built
	 * the same way as in getMatchesForRequirements.
	 */
	public void findTopLevelNodes(SbRecordSet rsNodes) throws SbException
	{
		SbRecordSet nodes = getRecordSet("select node_id, name, description from node_def");
		for (int i = 0; i < nodes.getTotalRowCount(); ++i)
		{
			SbRecordSetRow rs = nodes.getRow(i);
			if (rs.getString("name").equals("/"))
			{
				SbRecordSetRow row = new SbRecordSetRow(rsNodes);
				row.setColumnValue("node_id",rs.getString("node_id"));
				row.setColumnValue("ion_name",rs.getString("description") + " (" + rs.getString("name") + ")");
				rsNodes.addRow(row);
			}
		}
	}
}
