/*
 * Contract for the recordset classes. Rows are read by a zero-based index or by matching a
 * Hashtable of column values, and columns by name or by index. Callers also get the id, info,
 * index manager and formatter. Row and column lookups report failure with SbException.
 */
package sb.client.data;

import java.util.Hashtable;
import java.util.Vector;

import sb.datasource.DataSourceFormatter;
import sb.util.SbException;

public interface SbRecordSet
	{
	public void close();
	public SbRecordSetIndexManager getIndexManager();
	public int getTotalRowCount();
	public String getID();
	public SbRecordSetInfo getInfo();
	public String getAttribute( String prop );
	public int getVirtualMaxRow();
	public SbRecordSetColumn getColumn( String columnName ) throws SbException;
	public int getColumnIndex( String columnName );
	public String getColumnName(int colIndex);
	public String getColumnNameToken(int colIndex);
	public int getColumnCount();
	public int addRow(SbRecordSetRow row) throws SbException;
	public SbRecordSetRow getRow(int iRow) throws SbException;
	public SbRecordSetRow getRow(Hashtable hTable) throws SbException;
	public Vector getAllRows( Hashtable hTable ) throws SbException;
	public DataSourceFormatter getFormatter();
	}
