/*
 * Groups a recordset's rows by the value in one key column, so all rows holding a value can be
 * fetched without a scan. The constructor fills the map once through buildIndex, and getAllRows
 * only reads it, so later changes to the recordset are not seen.
 */
package sb.client.data;

import gnu.trove.THashMap;

import java.util.Map;
import java.util.Vector;

import sb.util.SbException;

public class SbRecordSetIndex
{
	SbRecordSet	_recordset;
	String		_sKeyField;
	Map 		_mapIndex = new THashMap();
	
	public SbRecordSetIndex(String pKeyField, SbRecordSet pRecord) throws SbException
		{
		_recordset		= pRecord;
		_sKeyField			= pKeyField;
		buildIndex();
		}
	
	// get all the rows that match the given value
	public SbRecordSet getAllRows(Object pValue) throws SbException
		{
		try
			{
			// Keys match by equals and hashCode, so a value of another type, such as a Long
			// searched against Integer keys, finds nothing.
			SbRecordSetRow[] aResults = (SbRecordSetRow[])_mapIndex.get(pValue);
			
			// build a new stream
			Vector vecRows	= new Vector();
			if(aResults != null)
				{
				for(int i = 0; i < aResults.length; i++)
					{ vecRows.add(aResults[i]); }
				}
			// The two-argument constructor copies each row into the new recordset, so setting
			// values on returned rows leaves the indexed rows unchanged.
			return new SbRecordSetFromVectorRows(_recordset, vecRows);
			}
		catch(Exception e)
			{ throw new SbException(e, "Error while performing index search"); }
		}
		
	// build the index
	private void buildIndex()  throws SbException
		{
		// get max rows
		int iMaxRows	= _recordset.getTotalRowCount();
	
		for(int i = 0; i < iMaxRows; i++)
			{
			// get next row
			SbRecordSetRow currentRow = _recordset.getRow(i);
			Object oValue = currentRow.getColumnValue(_sKeyField);
			// Rows with a null key are left out, so getAllRows(null) returns an empty recordset.
			if(oValue != null)
				{
				SbRecordSetRow[] aRows = (SbRecordSetRow[])_mapIndex.get(oValue);
				
				// create a new Rows Array
				SbRecordSetRow[] aNewRows = null;
				if(aRows == null)
					{
					aNewRows = new SbRecordSetRow[1];
					aNewRows[0] = currentRow;
					}
				else
					{
					// Each match grows the array by one and keeps recordset order; three matching
					// rows give arrays of length 1, 2 and 3.
					int iOldLen		= aRows.length;
					int iNewLen		= iOldLen + 1;
					aNewRows = new SbRecordSetRow[iNewLen];
					System.arraycopy(aRows, 0, aNewRows, 0, iOldLen);
					aNewRows[iOldLen] = currentRow;
					}
				_mapIndex.put(oValue,aNewRows);
				}
			}
		}
}
