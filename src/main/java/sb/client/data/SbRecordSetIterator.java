/*
 * Walks a recordset's rows from index 0 upward for use as an Iterator. The row count is read once
 * at construction, so rows added later are not visited.
 */
package sb.client.data;

import java.util.Iterator;

import sb.util.SbException;
import sb.util.SbMessage;

/** The Simple Iterator for the Recordset */
public class SbRecordSetIterator implements Iterator
{
	SbRecordSet	_recordset;
	int			_iTotalRowCount;
	int			_iCurrentRow;
	
	public SbRecordSetIterator(SbRecordSet pRS)
		{
		_recordset			= pRS;
		_iTotalRowCount	= _recordset.getTotalRowCount();
		_iCurrentRow		= 0;
		}

	// implementation of iterator
	public boolean hasNext()
		{
		return _iCurrentRow < _iTotalRowCount;
		}
	
	// return the next object
	public Object next()
		{ return nextRow(); }
		
	// the next row
	public SbRecordSetRow nextRow()
		{
		// A failed fetch is reported and yields null, but the cursor still moves past that index.
		SbRecordSetRow oRow = null;
		try
			{ oRow = _recordset.getRow(_iCurrentRow++); }
		catch(SbException se)
			{ SbMessage.println(se, "Error iterating to next recordset row"); }
		return oRow;
		}
	
	public void remove() {}
}
