/*
 * Keeps one SbRecordSetIndex per field of a single recordset and answers value lookups through
 * them. Field names are lowercased when storing and when looking up, so "Name" and "NAME" share
 * one index; createIndex must run for a field before getAllRows can search it.
 */
package sb.client.data;

import java.util.HashMap;
import java.util.Map;

import sb.util.SbException;

public class SbRecordSetIndexManager
{
	SbRecordSet _recordset;
	Map _mapIndex	= new HashMap();
	
	public SbRecordSetIndexManager(SbRecordSet pRecord)
		{
		_recordset	= pRecord;
		}
		
	// create a new index
	public void createIndex(String pField) throws SbException 
		{
		// Creating an index for the same field again replaces the earlier one; any failure,
		// including a null field name, becomes an SbException.
		try
			{ _mapIndex.put(pField.toLowerCase(),new SbRecordSetIndex(pField,_recordset)); }
		catch(Exception e)
			{ throw new SbException(e, "Error while creating recordset index"); }
		}
		
	// get all the rows that match the search criteria
	public SbRecordSet getAllRows(String pField,Object pValue) throws SbException
		{
		// An SbException, such as the not-found error from getIndex, passes through unchanged.
		try
			{ return getIndex(pField).getAllRows(pValue); }
		catch(SbException e)
			{ throw e; }
		catch(Exception e)
			{ throw new SbException(e, "Error during index search"); }
		}
		
	// retrieve the index for a given field
	private SbRecordSetIndex getIndex(String pField) throws SbException
		{
		SbRecordSetIndex currentIndex = (SbRecordSetIndex)_mapIndex.get(pField.toLowerCase());
		if(currentIndex == null)
			throw new SbException("Index '" + pField + "' not found");
		return currentIndex;
		}
}
