/*
 * Holds the process-wide query backend and turns node definition data into one XML extract or a
 * tab-separated manifest. getDataSource falls back to an XML-backed source when none was set.
 * setDataSource flushes cached record sets, the form factory's included, before switching.
 * getExtract can narrow the node list with getManifest, asks the source for requirement matches
 * per node, then bundles six named record sets into an SbRecordSetDatabase and serialises it. main
 * drives createExtract or outputManifest from command-line options.
 */
package drabetia.data;

import drabetia.DrabetiaException;
import drabetia.ResourceLoader;
import drabetia.ion.IONConfigurationFormFactory;
import drabetia.ion.NodeID;
import drabetia.message.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetIterator;
import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;
import sb.logger.SbLoggerListenerImplVerbose;
import sb.util.SbFieldInfo;
import sb.util.SbFile;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class DataManager
{		
	private static DataManager __instance =  null;
	
	DataManagerSource 	_dataSource;
	/**
	 * Record sets cached by query; flushCache closes each one before clearing the map.
	 */
	Map					_mapQueryCache = new HashMap();
	/**
	 * DataManagerListener instances, notified in list order by fireDataManagerEvent.
	 */
	List				_listListeners = new ArrayList();
	
	/**
	 * Synchronised so concurrent first calls share one instance.
	 */
	public static synchronized DataManager getInstance() throws DrabetiaException
	{
		if (__instance == null)
			__instance = new DataManager();
		return __instance;
	}
	
	
	private DataManager() throws DrabetiaException
	{	
	}


	public String toString()
	{

		String sRet = "";
		if ( _dataSource != null)
		{
			sRet = this._dataSource.getClass().getName();
		}
		else
		{
			sRet = "Not set";
		}
		return sRet;
	}


	public void setDataSource(DataManagerSource source)
	{
		// Both caches are flushed first so no record set from the previous source outlives the
		// switch, and listeners are told through the event that flushCache fires.
		flushCache();
		IONConfigurationFormFactory.flushCache();
		SbLogger.postMessage("Setting data source: " + source.getClass().getName(),"status");
		_dataSource = source;
	}


	public void finalize() throws Throwable
	{
		System.out.println("DataManager Finalizing ....");
		// Runs at garbage collection; if no source was ever set, getDataSource here creates the
		// default one only to close it.
		closeConnection();
		super.finalize();
	}


	public void fireDataManagerEvent(DataManagerEvent event)
	{
		for (int i = 0; i < _listListeners.size(); ++i)
		{
			((DataManagerListener)_listListeners.get(i)).dataManagerChanged(event);
		}
	}


	public void fireDataManagerEvent(int iType)
	{
		fireDataManagerEvent(new DataManagerEvent(iType));
	}


	public void fireDataManagerEvent()
	{
		// The no-argument form sends type 0, the type that flushCache uses.
		fireDataManagerEvent(new DataManagerEvent(0));
	}


	public void closeConnection() throws DrabetiaException
	{
		System.out.println("Closing connection!");
		// With no source set, this first creates the default XML source and then closes that.
		getDataSource().closeConnection();
	}


	public void flushCache()
	{
		SbLogger.postMessage("Flushing data cache ....","status");
		for (Iterator iter = _mapQueryCache.keySet().iterator(); iter.hasNext();)
		{
			SbRecordSet rs = (SbRecordSet) _mapQueryCache.get(iter.next());
			rs.close();
		}
		_mapQueryCache.clear();
		fireDataManagerEvent();
		SbLogger.postMessage("Complete","status");
	}


	public DataManagerSource getDataSource() throws DrabetiaException
	{
		if ( _dataSource == null )
		{
			// Built lazily with the XML source's default constructor, so a source is returned
			// unless that constructor throws.
			_dataSource = new DataManagerSourceImplXML();
		}
		return ( _dataSource );
	}

	
	/**
	 * Builds the extract XML from version stamp, node definitions, configuration, inheritance,
	 * packages and a comma-separated match list per node. Any failure is wrapped in a
	 * DrabetiaException.
	 */
	static public String getExtract(DataManagerSource source, String sVersion, String sPackageList)
		throws DrabetiaException
	{
			try
			{
				SbStringList slManifest = null;
				
				// A null or empty package list leaves slManifest null, so every node_def row is
				// used for matching.
				if ( sPackageList != null && sPackageList.length() > 0 )
				{
					slManifest = getManifest( source, sPackageList );
				}
	
				/** Create the system info table (version)! */
				SbRecordSet rsSystemInfo = new SbRecordSetByRow( 
							new SbFieldInfo( "<name=version><name=created>" ) );
				SbRecordSetRow row = new SbRecordSetRow( rsSystemInfo );
				row.setColumnValue( "version", sVersion );
				row.setColumnValue( "created", SbUtilities.getDateStamp() );
				rsSystemInfo.addRow( row );

				SbLogger.postMessage( "Step 1 ...", "extract" );

				/** Get all the nodes! */
				Vector vAllNodes = new Vector();
				SbRecordSet rsTopLevel =  source.getRecordSet( 
								"select *, 1 as child_count from node_def order by name" );

				/** Create a hash to perform fast lookups */
				Hashtable hashNodeIds = new Hashtable();
				int iMax = 0;
				SbRecordSet rsNodes;
				// With a manifest, only the nodes its entries name are matched; otherwise every
				// node_def row is.
				if ( slManifest != null && slManifest.getCount() > 0 )
				{
					while( slManifest.isMore() )
					{
						String sLine = slManifest.getNext();
						// Empty entries and entries starting with '#' are skipped. For the rest,
						// the token that SbUtilities.getToken returns for index 1 with a tab
						// separator is taken as the node id.
						if ( sLine.length() >  0 )
						{
							if ( sLine.charAt( 0 ) != '#' )
							{
								String sID = SbUtilities.getToken( sLine, 1, "\t" );
								NodeID nodeID = new NodeID( sID );
								// The lookup map is reused, and putting node_id again replaces the
								// previous id before each getRow.
								hashNodeIds.put( "node_id", nodeID.toString() );
								// Entries without a node_def row are logged as warnings and left
								// out.
								SbRecordSetRow rsNode = rsTopLevel.getRow( hashNodeIds );
								if (rsNode != null)
								{
									vAllNodes.add( rsNode );
								}
								else
								{
									SbLogger.postMessage("manifest references non-existent node: " + nodeID ,"warning");
								}
							}
						}
					}
					rsNodes = new SbRecordSetFromVectorRows( rsTopLevel,vAllNodes );
				}
				else
				{
					rsNodes = rsTopLevel;
				}

				/** Now find the matches for the nodes!! */
				SbRecordSet rsMatches = new SbRecordSetByRow( 
						new SbFieldInfo( "<name=node_id><name=matches>" ) );
				// Starting at -1 adds one pass for NodeID(0) ahead of the real rows, so with three
				// nodes the loop runs four times.
				for ( int iRow = -1; iRow <  rsNodes.getTotalRowCount(); iRow++ )
				{
					String sValue = "";
					NodeID nodeID;
					if ( iRow == -1 )
					{
						nodeID = new NodeID( 0 );
					}
					else
					{
						SbRecordSetRow rsNode = rsNodes.getRow( iRow );
						nodeID = new NodeID( rsNode.getColumnValue( "node_id" ).toString() );
					}

					String matchesForRequirements = "";
				
					// With the CVS source, these are the nodes whose requirements are all met by
					// this node's capabilities.
					SbRecordSet rsLocalMatches = source.getMatchesForRequirements( nodeID );

					for ( int iMatch = 0; iMatch <  rsLocalMatches.getTotalRowCount(); iMatch++ )
					{
						SbRecordSetRow rsMatch = rsLocalMatches.getRow( iMatch );
						// Ids are comma-joined, so matches 7 and 9 give "7,9".
						if ( iMatch > 0 )
						{
							matchesForRequirements = matchesForRequirements + ",";
						}
						matchesForRequirements = matchesForRequirements + rsMatch.getString( "node_id" );
					}
					// A node with no matches gets no node_matches row.
					if ( matchesForRequirements.length() > 0)
					{
						SbRecordSetRow rsMatch = new SbRecordSetRow( rsMatches );
						rsMatch.setColumnValue( "node_id",nodeID.toString() );
						rsMatch.setColumnValue( "matches", matchesForRequirements );
						rsMatches.addRow( rsMatch );
					}		
				}

				SbLogger.postMessage("Step 2 ...","extract");
				// node_def is queried again without the manifest filter, so the extract carries
				// every node definition even when a package list narrowed the match table.
				SbRecordSet rsRoot = source.getRecordSet( 
							"select *, 1 as child_count from node_def order by name" );
				SbRecordSet rsConfig = source.getRecordSet(
							"select * from node_def_config order by node_id, seq" );
				SbRecordSet rsRelationships = source.getRecordSet(
							"select * from node_def_inherant order by node_id_parent" );
				SbRecordSet rsManifest = source.getRecordSet(
							"select * from node_def_package order by name, node_id" );

				/** Add all the tables as database objects! */
				SbRecordSetDatabase database = new SbRecordSetDatabase();
				// Each set is named before it is added, because its name is the key passed to
				// addRecordSet.
				rsSystemInfo.getInfo().setName("system_info");
				rsRoot.getInfo().setName( "node_def");
				rsConfig.getInfo().setName( "node_def_config" );
				rsRelationships.getInfo().setName( "node_def_inherant");
				rsMatches.getInfo().setName( "node_matches" );
				rsManifest.getInfo().setName( "node_def_package" );

				database.addRecordSet( rsSystemInfo.getInfo().getName(), rsSystemInfo );
				database.addRecordSet( rsRoot.getInfo().getName(), rsRoot );
				database.addRecordSet( rsConfig.getInfo().getName(), rsConfig );
				database.addRecordSet( rsRelationships.getInfo().getName(), rsRelationships );
				database.addRecordSet( rsMatches.getInfo().getName(), rsMatches );
				database.addRecordSet( rsManifest.getInfo().getName(), rsManifest );

				/** Get the XML out of the database */	
				String sXMLOut = database.getXML();

				SbLogger.postMessage("Complete","extract");

				return( sXMLOut );
			}
			catch ( Exception ex )
			{
				throw new DrabetiaException( ex, "Error creating XML of configuration" );
			}
	}

	/**
	 * Returns the package names followed by the node ids they contain, with the cursor at its head.
	 * Node ids are appended to the returned list, not to the list of packages being iterated.
	 */
	static SbStringList getManifest( DataManagerSource source, String sPackageList )
				throws DrabetiaException
	{
		try
		{
			SbStringList slPackageNames = new SbStringList( sPackageList, "," );
			SbStringList slPackages = new SbStringList( sPackageList, "," );
			while( slPackages.isMore() )
			{
				// Get list of items in the package

				String sPackageName = slPackages.getNext();
				// Single quotes are doubled so the name stays one SQL string literal, so a'b
				// becomes 'a''b'.
				String sQuery = "select * from node_def_package where name = '" + sPackageName.replace( "'", "''" ) + "'" ;
				SbRecordSet recordSet = source.getRecordSet( sQuery );
				// An unknown package aborts the whole call; it is not skipped.
				if ( recordSet.getTotalRowCount() == 0 )
				{
					throw new DrabetiaException( "No such package '" + sPackageName + "' found");
				}
				SbRecordSetIterator iterator = new SbRecordSetIterator( recordSet );
				while( iterator.hasNext() )
				{
					SbRecordSetRow row = iterator.nextRow();
					String sNodeID = row.getString( "node_id" );
					
					// We don't want duplicates

					if ( slPackageNames.Search( sNodeID ) == -1 )
					{
						slPackageNames.addElement( sNodeID );
					}
				}				
			}		
			// Rewinds the cursor so the caller's isMore/getNext loop starts at the first package
			// name.
			slPackageNames.setHead();
			return slPackageNames;
		}
		catch( Exception ex )
		{
			throw new DrabetiaException( ex, "While getting package" );
		}
	}

	/**
	 * Writes getExtract's XML for the given source to sOutputFile and wraps any failure in a
	 * DrabetiaException.
	 */
	public void createExtract( DataManagerSource source, String sVersion, String sOutputFile, String sPackageList )
				 throws DrabetiaException
	{
		try
		{
			/** Get the XML out of the database */
			String sXMLOut = getExtract( source, sVersion, sPackageList );

			/** Write the XML out to the output file! */
			SbFile file = new SbFile( sOutputFile );
			file.setFileContents( sXMLOut);
			file.writeFileOut();

			SbLogger.postMessage("Wrote extract to file '" + sOutputFile + "'", "extract");
		}
		catch( Exception ex )
		{
			throw new DrabetiaException( ex, "Error" );
		}
	}

	/**
	 * Writes a tab-separated manifest to the file: a '#' header line, then one line per kept node
	 * in name order.
	 */
	public void outputManifest( DataManagerSource source, File file  )
			throws DrabetiaException
	{
		try
		{
			SbStringList slLines = new SbStringList();
			slLines.addElement( "#Node_ID\tNode_Name\tInherant_Parents\tDescription" );

			SbRecordSet rsNodes =  source.getRecordSet( "select *, 1 as child_count from node_def order by name" );
			SbRecordSetIterator iter = new SbRecordSetIterator( rsNodes );

			while ( iter.hasNext() )
			{
				SbRecordSetRow rsNode = iter.nextRow();

				// Queries node_def_inherant joined to node_def for this node's id.
				SbRecordSet rsAncestors = source.getRecordSet( "select n.*,h.* from " +
					"node_def_inherant h, node_def n where n.node_id = h.node_id_parent and node_id = " +
					rsNode.getColumnValue( "node_id" ) );

				String sAncestors = "";
				
				// Nodes with any such row are left out, so only nodes without inherited parents
				// are written, and their parents and ancestors columns stay empty.
				if ( rsAncestors.getTotalRowCount() > 0 )
				{
					continue;
				}
			
				slLines.addElement( rsNode.getString( "node_id" ) +
					"\t" + rsNode.getString( "name" ) +
					"\t" + "" + "\t" + sAncestors +
					"\t" + rsNode.getString( "description" )
					);
			}
			SbLogger.postMessage("Writing file '" + file.getName() + "'");
			SbFile fileContents = new SbFile( file );
			fileContents.setFileContents( slLines.toString( "\n" ) );
			fileContents.writeFileOut();		
		}
		catch( Exception ex )
		{
			throw new DrabetiaException( ex, "Creating manifest" );
		}
	}

	public static void main( String[] args )
	{
		try
		{
			// Registers the resource anchor class for image loading, marks the run as standalone
			// and turns on verbose logging before the options are parsed.
			SbUtilities.setImageClassLoader( new ResourceLoader().getClass() );
			SbUtilities.isStandAlone( true );
			SbLogger.addLogListener( new SbLoggerListenerImplVerbose() );
			SbUtilities.addOptions( args );

			if ( SbUtilities.getOption( null, "-help" ) != null )
			{
				System.out.println( "Options are:  -output, -nodedef_db, -package, -version and -process=output_package|ouput_extract" );
				System.exit( 0 );
			}

			String sOutputFile = SbUtilities.getOption( "/tmp/mpx_nodes.xml", "-output" );
			String sNodeDefDB = SbUtilities.getOption( "-nodedef_db" );
			String sVersion = SbUtilities.getOption( "-version" );
			String sPackageList = SbUtilities.getOption( "-package" );
			String sProcess = SbUtilities.getOption( "output_extract", "-process" );

			DataManagerSource source;

			// Process "trim" reads an XML source from -nodedef_db; every other value opens the
			// HSQLDB master through the CVS source.
			if ( sProcess.equalsIgnoreCase("trim") )
			{
				source = new DataManagerSourceImplXML( sNodeDefDB );
			}
			else
			{
				source = new DataManagerSourceImplCVS( sNodeDefDB );
			}

			// Only "output_package" writes the manifest; every other process, the default and
			// "trim" included, writes the extract.
			if ( sProcess.equals( "output_package" ) )
			{
				getInstance().outputManifest( source, new File( sOutputFile ) );
			}
			else
			{
				getInstance().createExtract( source, sVersion, sOutputFile, sPackageList );
			}
			// Exits only on success. On an exception the message is printed and main returns
			// normally.
			System.exit(0);
		}
		catch( Exception ex )
		{
			Message.println( ex, "Error occured while outputing XML" );
		}
	}
}
