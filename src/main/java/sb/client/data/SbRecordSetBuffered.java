/*
 * Base class for recordsets that hold rows in a window of a larger result. _iStartRow and _iEndRow
 * are one-based bounds of that window, and _asbRows caches its rows. Subclasses supply getRow(int)
 * and getColumnIndex and override the count and column accessors; the defaults here report no
 * rows, no columns and null names. The Hashtable searches walk the held window through
 * getHeldRowStart and getHeldRowEnd and call the subclass getRow for each index. fireDataChanged
 * tells the registered listeners about a change unless _bFireDataChange is false.
 */
package sb.client.data;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import sb.datasource.DataSourceFormatter;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

public abstract class SbRecordSetBuffered implements SbRecordSet
{
/**
 * Row cache indexed from the window start. Subclasses size and fill it, and getHeldRowEnd uses its
 * length as a bound.
 */
public SbRecordSetRow[] _asbRows;
/**
 * One-based row number where the window starts. The default of 0 still gives getHeldRowStart a
 * start of 0.
 */
public int				_iStartRow = 0;
public int				_iEndRow = 0;

/**
 * When false, fireDataChanged returns without calling any listener.
 */
boolean						_bFireDataChange=true;
SbRecordSetInfo					_info;
SbRecordSetIndexManager			_indexManager;
/**
 * Every element is cast to SbRecordSetListenerImpl in fireDataChanged, so any other type placed
 * here fails there.
 */
ArrayList					_alListeners = new ArrayList();
DataSourceFormatter			_formatter;

public void close()
	{
	// Only the row cache is dropped. With a null cache, getHeldRowEnd is bounded by the counts
	// alone.
	_asbRows = null;
	}

public int getTotalRowCount()
	{
	return 0;
	}

public SbRecordSetIndexManager getIndexManager()
	{
	// Created on first request and then reused, so every caller shares one manager bound to this
	// recordset.
	if ( _indexManager == null )
		{
		_indexManager = new SbRecordSetIndexManager( this );
		}
	return _indexManager;
	}

public SbRecordSetInfo getInfo()
	{
	if ( _info == null )
		{
		_info = new SbRecordSetInfo( this );
		}
	return _info;
	}

public abstract SbRecordSetRow getRow(int iRow) throws SbException;
public abstract int getColumnIndex( String columnName );

public String getAttribute( String prop )
	{
	return null;
	}

public int 	addRow(SbRecordSetRow row) throws SbException
	{
	throw new SbException( "addRow(row) has not been implemented" );
	}


public int getVirtualMaxRow()
	{
	return _iEndRow;
	}


public DataSourceFormatter getFormatter()
	{
	return _formatter;
	}

public SbRecordSetColumn getColumn( String columnName ) throws SbException
	{
	return null;
	}

public String getColumnName(int colIndex)
	{
	return null;
	}

public String getColumnNameToken(int colIndex)
	{
	// By default the token is the column name itself.
	return getColumnName( colIndex );
	}

public SbStringList getColumnNames() throws SbException
	{
	return null;
	}

public int getColumnCount()
	{
	return 0;
	}

/**
 * Return the string representation
 *
 */
public String toString()
	{
	// Each row's own text goes on its own line. On any failure the error is logged and the text
	// built so far is returned.
	String s = "";

	try
		{
		int rowCount 				= 0;
		int columnCount 			= 0;
		SbRecordSetRow rowObject 	= null;
		columnCount 				= this.getColumnCount( );
		rowCount 					= this.getTotalRowCount( );
		SbStringList columnNameList = new SbStringList();

		columnNameList.copy( getColumnNames() );

		for (int rowIndex = 0; rowIndex < rowCount;rowIndex++)
			{
			rowObject = this.getRow( rowIndex );
			s= s + rowObject.toString() + "\n";
			}
		}
	catch(Exception ex)
		{
		SbMessage.println( ex, "Exception: " + ex.getMessage());
		}
	return s;
	}

/**
 * Linear scan of the rows held, from the first row of the window, that returns the first match.
 * Any failure is rethrown as SbException.
 */
public SbRecordSetRow getRow(Hashtable hTable) throws SbException
    {
    try
        {
		int rowCount = 0;
		SbRecordSetRow rowObject = null;
		rowCount = getHeldRowEnd();

		// -----------------------------------------
		// For each row
		// -----------------------------------------
		for (int rowIndex = getHeldRowStart(); rowIndex < rowCount;rowIndex++)
			{
			// -----------------------------------------
			// Get RecordSetRow Object
			// -----------------------------------------
			rowObject = this.getRow(rowIndex);
			if ( rowObject.hasValues( hTable ))
			    {
			    return rowObject;
			    }
			}
		}
    catch (Exception ex)
    	{
        throw new SbException( ex, "Could not find row");
    	}
    return null;
    }

/**
 * Collects every match among the rows held, in row order. With no match the result is an empty
 * Vector, never null.
 */
public Vector getAllRows( Hashtable hTable ) throws SbException
    {
	Vector vRows = new Vector();
		{
		try
			{
			int rowCount = 0;
			SbRecordSetRow rowObject = null;
			rowCount = getHeldRowEnd();

			// -----------------------------------------
			// For each row
			// -----------------------------------------
			for (int rowIndex = getHeldRowStart(); rowIndex < rowCount;rowIndex++)
				{
				// -----------------------------------------
				// Get RecordSetRow Object
				// -----------------------------------------
				rowObject = this.getRow(rowIndex);
				if ( rowObject.hasValues( hTable ))
				    {
				    vRows.addElement( rowObject );
				    }
				}
			}
		catch (Exception ex)
			{
			throw new SbException( ex, "Could not get all matching values");
			}
		}
	return vRows;
    }

/**
 * Zero-based bounds of the rows held: a window that starts past row 1 (startrow) or reaches past
 * the buffered rows (totalrows, endrow) is searched only where it holds rows.
 */
int getHeldRowStart()
	{
	// Example: startrow 11 gives index 10. A startrow of 0 or 1 gives 0.
	return Math.max( _iStartRow - 1, 0 );
	}

int getHeldRowEnd()
	{
	// Example: startrow 11, endrow 20, totalrows 100 and a cache of 5 slots give min(100, 20) =
	// 20, then min(20, 10 + 5) = 15. The searches therefore visit indexes 10 to 14.
	int iEnd = Math.min( getTotalRowCount(), getVirtualMaxRow() );
	return _asbRows == null ? iEnd : Math.min( iEnd, getHeldRowStart() + _asbRows.length );
	}

public void fireDataChanged( SbRecordSetRow row )
	{
	if ( !_bFireDataChange )
		return;

	for ( Iterator i = _alListeners.iterator(); i.hasNext(); )
		{
		SbRecordSetListenerImpl listener = (SbRecordSetListenerImpl) i.next();
		listener.dataChanged( row );
		}
	}
}
