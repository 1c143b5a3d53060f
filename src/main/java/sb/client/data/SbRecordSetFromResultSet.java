/*
 * Copies a JDBC ResultSet into memory. setResultSet reads the metadata into SbRecordSetColumn
 * objects, renaming columns through the optional name map. It then walks the rows with next() and
 * stores one SbRecordSetRow per row in _alRows. Rows and columns are afterwards served from these
 * lists by zero-based index. setResultSet throws nothing: column and value errors are logged, and
 * others are shown in a message box.
 */
package sb.client.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

public class SbRecordSetFromResultSet extends SbRecordSetBuffered
{
ResultSet 	_resultSet;
String		_sID;
// Empty until the rows are read, so a result set that fails to load has no rows.
ArrayList 	_alRows = new ArrayList();
ArrayList	_alCols;
/**
 * Each entry pairs a database column name, at [0], with the name to use, at [1].
 */
String [][]	_asColMap;

public SbRecordSetFromResultSet( ResultSet rs, String sID )
	{
	this( rs, sID, null );
	}

public SbRecordSetFromResultSet( ResultSet rs, String sID, String [][] asColMap )
	{
	_asColMap = asColMap;
	setResultSet( rs, sID );
	}

public String getID()
	{
	return _sID;
	}

public void setResultSet( ResultSet rs, String sID )
	{
	try
		{
		_resultSet 	= rs;
		_sID 		= sID;
		_alCols 	= new ArrayList();

		ResultSetMetaData meta 	= _resultSet.getMetaData();
		SbStringList sblColumns = new SbStringList();
		// The JDBC index of each column in the list, so a column left out moves no value.
		ArrayList alIndexes = new ArrayList();

		for ( int i = 1; i <= meta.getColumnCount(); i++ )
			{
			SbRecordSetColumn sbCol = new SbRecordSetColumn();
			String sName = null;

			try
				{
				sName = meta.getColumnName( i );
				// The name is mapped before the column is listed, so row values are stored under
				// the mapped name.
				sbCol.setProperty( "name", 	mapColName( sName ) );
				sbCol.setProperty( "type", 	new Integer( meta.getColumnType( i ) ) );
				sbCol.setProperty( "size", 	new Integer( meta.getColumnDisplaySize( i ) ) );

				// Reached only when all three metadata reads succeed. A failed column is left out
				// of the names, the indexes and _alCols together.
				sblColumns.addElement( sbCol.getName()  );
				alIndexes.add( new Integer( i ) );
				_alCols.add( sbCol );
				}
			catch (Exception ex)
				{
				SbLogger.postMessage( "sql", "could not get key information from " + sName, ex );
				}
			}

		_alRows = new ArrayList();

		// Reads forward to the end, leaving the ResultSet exhausted.
		while ( rs.next() )
			{
			SbRecordSetRow row = new SbRecordSetRow( this );

			int colIndex = 0;
			sblColumns.setHead();

			while ( sblColumns.isMore() )
				{
				String sColName = sblColumns.getNext();

				try
					{
					// Advanced before the read, so a value that fails leaves the next column in place.
					Object ob  = rs.getObject( ((Integer) alIndexes.get( colIndex++ )).intValue() );

					// A SQL NULL leaves that column with no value in the row.
					if ( ob != null )
						row.addColumnValue( sColName, ob );
					}
				catch (Exception ex )
					{
					SbLogger.postMessage( "sql", "Could not get object for " + sColName, ex );
					}
				}
			// This class's addRow appends to the list instead of the throwing base version.
			addRow( row );
			}
		}
	catch ( Throwable ex )
		{
		SbMessage.showMessageBox( ex, "Error setting result set" );
		}
	}

protected String mapColName( String name )
	{
	String colName = name;

	if ( _asColMap != null )
		{
		int len = _asColMap.length;

		for ( int i = 0; i < len; i++ )
			{
			// The first pair that matches without regard to case wins. Example: {{"CUST_ID","id"}}
			// maps "cust_id" to "id". Unmatched names pass through unchanged.
			if ( name.equalsIgnoreCase( _asColMap[ i ][ 0 ] ) )
				{
				return _asColMap[ i ][ 1 ];
				}
			}
		return colName;
		}

	return colName;
	}

public int addRow(SbRecordSetRow row) throws SbException
	{
	_alRows.add( row );

	return _alRows.size();
	}

public int getColumnIndex(String name)
	{
	return -1;
	}

public int getTotalRowCount()
	{
	return _alRows.size();
	}

public int getVirtualMaxRow()
	{
	// The whole list is the window. _iStartRow stays 0 and _asbRows stays null, so the base
	// Hashtable searches cover every row.
	return getTotalRowCount();
	}

public int getColumnCount()
	{
	return _alCols.size();
	}

public String getColumnName(int colIndex)
	{
	SbRecordSetColumn sbCol = (SbRecordSetColumn) _alCols.get( colIndex );

	return sbCol.getName();
	}

public SbStringList getColumnNames()
	{
	SbStringList sl = new SbStringList();

	for ( int i = 0; i < _alCols.size(); i++ )
		{
		SbRecordSetColumn sbCol = (SbRecordSetColumn) _alCols.get( i );

		sl.addElement( sbCol.getName() );
		}

	return sl;
	}

public SbRecordSetRow getRow(int iRow) throws SbException
	{
	// An index outside the list makes ArrayList throw IndexOutOfBoundsException, not SbException.
	SbRecordSetRow row = (SbRecordSetRow) _alRows.get( iRow );

	return row;
	}

public SbRecordSetColumn getColumn(String columnName) throws SbException
	{
	for ( int i = 0; i < _alCols.size(); i++ )
		{
		SbRecordSetColumn sbCol = (SbRecordSetColumn) _alCols.get( i );

		// Case-insensitive linear scan; returns null when no column matches.
		if ( sbCol.getName().equalsIgnoreCase( columnName ) )
			return sbCol;
		}

	return null;
	}
}
