package sb.client.data;

import java.util.ArrayList;
import java.util.Vector;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
 * Buffered recordset whose rows come from a Vector and whose column definitions are taken from a
 * parent recordset.
 */
public class SbRecordSetFromVectorRows extends SbRecordSetBuffered
{
	String			_sID;
	ArrayList		_alRows;
	ArrayList		_alCols;
	SbStringList	_sblColNames;
	SbRecordSet	_rsParent;
	boolean			_bIsCopy;

	public SbRecordSetFromVectorRows(SbRecordSet pParent, Vector pData)
		{this(pParent,pData,true);}
	
	public SbRecordSetFromVectorRows(SbRecordSet pParent, Vector pData, boolean pIsCopy)
		{
		_rsParent	= pParent;
		// Set before setRows, which copies the rows when it is true.
		_bIsCopy		= pIsCopy;
		
		// setRows logs any exception instead of throwing, so construction always completes,
		// possibly with only some rows loaded.
		setRows(pParent, pData);
		}
	
	// the id of this recordset
	public String getID()
		{ return _sID; }
		
	// add a new row
	public int addRow(SbRecordSetRow pRow) throws SbException
		{ 
		_alRows.add(pRow); 
		int iMaxRow = getTotalRowCount();
		// Row numbers are zero-based, so the appended row gets the new count minus one while the
		// count itself is returned. With 3 rows, adding one numbers it 3 and returns 4.
		pRow.setRowNumber(iMaxRow-1);
		
		// inform the factory that we have a new row
		fireDataChanged(pRow);
		return iMaxRow;
		}

	// download a bunch of records from a vector
	public void setRows(SbRecordSet pParent, Vector pData)
		{
		try
			{
			_sID = "VectorRows";
	
			// build a list of SbRecordSetColumns
			_alCols = new ArrayList();
			for(int i = 0; i < pParent.getColumnCount(); i++)
				{
				SbRecordSetColumn currentCol = pParent.getColumn(pParent.getColumnName(i));
				_alCols.add(currentCol);
				}
			
			// build the stream
			_alRows = new ArrayList();
			// A null Vector gives an empty recordset.
			int iCount = pData == null ? 0 : pData.size();
	
			for(int i = 0; i < iCount; i++)
				{ 
				// Every element must be an SbRecordSetRow; otherwise the cast fails and is logged,
				// keeping the rows added so far.
				SbRecordSetRow currentRow = (SbRecordSetRow)pData.elementAt(i);
				if(_bIsCopy) // if this is a copy, we need to reset the parent recordset in the row
					currentRow = new SbRecordSetRow(this, currentRow);
				_alRows.add(currentRow);
				}
			}
		catch(Exception e)
			{ SbMessage.println(e, "Error setting Vector Row SbRecordSet"); }
		}

	// get the max row
	public int getTotalRowCount()
		{ return _alRows.size(); }
	
	// get the max row
	public int getVirtualMaxRow()
		{ return getTotalRowCount(); }
		
	// get number of columns
	public int getColumnCount()
		{ return _alCols.size(); }
		
	// get the column index
	public int getColumnIndex(String pColumnName)
		{ return getColumnNames().Search(pColumnName); }
		
	// get a column name by index
	public String getColumnName(int pColumnIndex)
		{ return ((SbRecordSetColumn)_alCols.get(pColumnIndex)).getName(); }
		
	// get all the columns as a string list
	public SbStringList	getColumnNames()
		{
		// Names are built once and cached, so later replacement of _alCols is not reflected here.
		if(_sblColNames == null)
			{
			_sblColNames	= new SbStringList();
			for(int col = 0; col < _alCols.size(); col++)
				{ _sblColNames.addElement(((SbRecordSetColumn)_alCols.get(col)).getName()); }
			}
		return _sblColNames;
		}
		
	// get a row from the recordset by absolute row number
	public SbRecordSetRow getRow(int pRow) throws SbException
		{
		 return (SbRecordSetRow)_alRows.get(pRow);
		}
		
	// get a column by name
	public SbRecordSetColumn getColumn(String pColumnName) throws SbException
		{
		for(int col = 0; col < _alCols.size(); col++)
			{
			SbRecordSetColumn currentCol = (SbRecordSetColumn)_alCols.get(col);
			// Matching ignores case; null is returned when no column matches.
			if(currentCol.getName().equalsIgnoreCase(pColumnName))
				return currentCol;
			}
		return null;
		}
		
	}
