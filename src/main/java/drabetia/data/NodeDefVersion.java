package drabetia.data;

import drabetia.DrabetiaException;

import java.io.File;
import java.sql.Types;
import java.util.Map;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
 * One node definition file. It is loaded lazily into a record set database on the first
 * getDatabase call. Its version comes from the constructor or from the system_info table.
 */
public class NodeDefVersion
{
	String _sVersion;
	File _file;
	String _sDescription;
	SbRecordSetDatabase _database;

	public NodeDefVersion(File file, String sDescription) throws DrabetiaException
	{
	  try
	  {
			_file = file;
			_sDescription = sDescription;
	  }
	  catch(Exception e)
	  {
	    throw( new DrabetiaException( e, "Error initializing NodeDef version" ) );
		}
	}

	public NodeDefVersion(File file, String sDescription, String sVer) throws DrabetiaException
	{
	  this(file, sDescription);
		_sVersion = sVer;
	}


	private void fixupDatabase(SbRecordSetDatabase db) throws SbException
	{
	  // Convert columns from numeric node IDs to text.
    SbRecordSet rs = db.getRecordSet("node_def");
    // The conversion runs only when node_def.node_id has type INTEGER. Any other type leaves every
    // table untouched.
    if(rs.getColumn("node_id").getType() != Types.INTEGER)return;
	  fixupColumn(rs, "node_id");

	  rs = db.getRecordSet("node_def_config");
	  fixupColumn(rs, "node_id");

	  // node_matches and node_def_inherant are optional: a file without them gives null here.
	  rs = (SbRecordSet)db.getRecordSetMap().get("node_matches");
	  fixupColumn(rs, "node_id");

	  rs = (SbRecordSet)db.getRecordSetMap().get("node_def_inherant");
	  fixupColumn(rs, "node_id");
	  fixupColumn(rs, "node_id_parent");
	}


	private void fixupColumn(SbRecordSet rs, String sColumn) throws SbException
	{
    // An optional table that the file lacks has nothing to convert.
    if(rs == null)return;
    // The column type must change before the loop, so that writing each value back stores it under
    // the new type.
    rs.getColumn(sColumn).setProperty("type", Integer.toString(Types.VARCHAR));

		// Reset all values forces a conversion
		int cRows = rs.getTotalRowCount();
		for(int ixRow = 0; ixRow < cRows; ixRow++)
		{
		  SbRecordSetRow row = rs.getRow(ixRow);
		  row.setColumnValue(sColumn, row.getString(sColumn));
		}
  }


	public NodeDefVersion()
	{
		super();
	}

	public String getFileName() throws DrabetiaException
	{
		return _file.getName();
	}

	public String getVersion() throws DrabetiaException
	{
		// With no version given, the version is read from system_info during loading, so this call
		// may load the whole file.
		if (_sVersion == null) getDatabase();
		return _sVersion;
	}

	public String getDescription()
	{
		return _sDescription;
	}

	private SbRecordSetDatabase readDatabase() throws DrabetiaException
	{
		try
		{
			// If we got no database, choke.
			if (_file == null) throw new DrabetiaException("No NodeDef database has been specified.  Please use the 'Edit/Options' menu option to Configure the appropriate NodeDefs to use.");

			// A file at the given path wins. Otherwise the same file name is taken from the
			// bundled "nodes/" resources.
			if (_file.exists())
			{
				_database = new SbRecordSetDatabase(_file);
				SbLogger.postMessage("Using user installed NodeDefs: " + _file.getName(), "status");
			}
			else
			{
				String sFileName = SbUtilities.getResource("nodes/" + _file.getName());
				_database = new SbRecordSetDatabase(sFileName);
				SbLogger.postMessage("Using internal NodeDefs: " + _file.getName(), "status");
			}

			// Check that it was upgraded.
			fixupDatabase(_database);

			return _database;
		}
		catch (Exception e)
		{
			throw new DrabetiaException(e, "Error reading in NodeDef version");
		}
	}



	////////////////////////////////////////////////////////////////////////////
	// Name:			getDatabase
	// Description: This method will read in the indicated file, but lazy.
	// Returns:			SbRecordSetDatabase - the database
	//
	////////////////////////////////////////////////////////////////////////////
	public SbRecordSetDatabase getDatabase() throws DrabetiaException
	{
	  try
		{
			// The file loads once, and later calls return the cached database.
			if (_database == null)
			{
				_database = readDatabase();
				SbLogger.postMessage("Building indexes ...", "status");
				// Indexes are built after fixupDatabase, so node_id keys are already text and
				// match string lookups such as id.toString().
				initializeDatabase();
				SbLogger.postMessage("Complete!", "status");
			}
			return _database;
		}
		catch (Exception e)
		{
			// Not kept half loaded: the next call reads the file again.
			_database = null;
			throw new DrabetiaException(e, "Error opening database");
			}
	}



	private void initializeDatabase() throws SbException
	{
		SbRecordSet rs = _database.getRecordSet("node_def");
		rs.getIndexManager().createIndex("node_id");
		rs.getIndexManager().createIndex("inherant_parent_node_id");

		Map mapRecordSets = _database.getRecordSetMap();
		// node_def_inherant is optional, but node_def and node_def_config must exist.
		if (mapRecordSets.containsKey("node_def_inherant"))
		{
			rs = _database.getRecordSet("node_def_inherant");
			rs.getIndexManager().createIndex("node_id_parent");
		}

		rs = _database.getRecordSet("node_def_config");
		rs.getIndexManager().createIndex("node_id");

		if (_sVersion == null)
		{
			rs = _database.getRecordSet("system_info");
			// The version comes from the first system_info row, and only when the constructor did
			// not supply one.
			_sVersion = rs.getRow(0).getString("version");
		}
	}

}
