package sb.client.data;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import sb.datasource.DataSourceFormatter;
import sb.util.SbException;
import sb.util.SbTestImpl;

/** 
 * SbRecordSetRow holds the values for a single row of an SbRecordSet,
 * keyed by column name token.
 */
public class SbRecordSetRow implements SbTestImpl
{
	/**
	 * Values are keyed by column name token, not by display name.
	 */
	Map				_htRowData 		= new THashMap(5);
	SbRecordSet	_recordSet;
	int					_iRowNum;
	
	// flag for auto firing of data changed events
	boolean			_bFireDataChange	= true;
	
	// if the row is dirty
	boolean			_bIsDirty;
	
	// indicates whether row has been added
	boolean			_bIsNew;
	
	// the dirty fields
	Set				_setDirtyFields	= new THashSet();
	
	// the column data formatter
	DataSourceFormatter _formatter;
	
	// The Constructors
	public SbRecordSetRow(SbRecordSet pRecordSet)
		{ this(pRecordSet, pRecordSet.getVirtualMaxRow()); }
		
	public SbRecordSetRow(SbRecordSet pRecordSet, int pRow)
		{ 
		_recordSet		= pRecordSet; 
		_iRowNum			= pRow; 
		_formatter		= pRecordSet.getFormatter(); 
		}
		
	// copy constructor
	public SbRecordSetRow(SbRecordSet pRecordSet, SbRecordSetRow pRowToCopy)
		{	 
		this(pRecordSet);
		_htRowData = new THashMap(pRowToCopy._htRowData);
		}
		
	// if the record has to be inserted into the database
	public void setIsNew(boolean pBoolean)
		{ 
		_bIsNew = pBoolean; 
		// A new row is always marked dirty so it gets inserted; clearing the flag leaves the dirty
		// state as it is.
		if(_bIsNew)
			setIsDirty(true);
		}

	// inform the recordset that the data has changed, allowing events to fire
	public void fireDataChanged()
		{ 
		// Only buffered recordsets receive change events; others are skipped silently.
		if(_bFireDataChange && _recordSet instanceof SbRecordSetBuffered)
			((SbRecordSetBuffered)_recordSet).fireDataChanged(this); 
		}
		
	// set the row number in the sb recordset
	public void setRowNumber(int pRowNum)
		{ _iRowNum = pRowNum; }

	// get the row number in the sb recordset
	public int getRowNumber()
		{ return _iRowNum; }
	
	// add a column and value to the row
	public void addColumnValue(String psColumnName, Object poColumnValue)
		{ 	
		// Stores under the given key as is, without marking dirty or firing events; getColumnValue
		// only finds it if the key is the column's name token.
		_htRowData.put(psColumnName, poColumnValue); 
		}
	
	// builtin "equals" and IsNull() function
	public boolean hasValue(String pColumn, Object pValue) throws SbException
		{
		Object oRecValue = getColumnValue(pColumn);
		// Both null match; a String argument matches null when empty and otherwise compares with
		// the value's text ignoring case; an IsNull argument matches a null value; anything else,
		// null included, uses equals.
		if(pValue == null && oRecValue == null)
			return true;
		else if(pValue instanceof String)
			{
			String sValue = (String)pValue;
			if(oRecValue == null && sValue.length() == 0)
				return true;
			else if(oRecValue != null && sValue.equalsIgnoreCase(oRecValue.toString()))
				return true;
			}
		else if(oRecValue == null && pValue instanceof IsNull)
			return true;
		else if(pValue != null && pValue.equals(oRecValue))
			return true;
		
		return false;
		}
		
	// return true if the multiple values match
	public boolean hasValues(Hashtable pKeyValues) throws SbException
		{
		// Every pair must hold; a key starting with '!' inverts its check, so {"!status":
		// "closed"} matches rows whose status is not "closed".
		String[] saKeys = (String[])pKeyValues.keySet().toArray(new String[pKeyValues.keySet().size()]);
		// see if the key value pair matches
		for(int i = 0; i < saKeys.length; i++)
			{
			String key = saKeys[i];
			Object oValue = pKeyValues.get(key);
			boolean bNotLogic = false;
			
			// see if there is a negative search
			if(key.charAt(0) == '!')
				{
				key = key.substring(1);
				bNotLogic = true;
				}
			
			// this handles reversed checks
			if(hasValue(key,oValue) == bNotLogic)
				return false;
			}
		return true;
		}

	// special getColumnValue method to protect the client app from nulls
	public String getString(String pToken) throws SbException
		{
		// Never returns null: a missing value or a null formatter result gives "".
		String sReturnValue = "";
		Object oValue = getColumnValue(pToken);
		if(oValue != null)
			{
			if(_recordSet.getFormatter() != null)
				sReturnValue = _recordSet.getFormatter().formatValueAsString(oValue);
			else
				sReturnValue = oValue.toString();
			}
		if(sReturnValue == null)
			sReturnValue = "";
		return sReturnValue;
		}

	// return the value of a given column in the Row
	public Object getColumnValue(String column_name) throws SbException
		{ 	
		Object oReturnValue = null;
		try
			{
			SbRecordSetColumn oColumn = _recordSet.getColumn(column_name);
			// An unknown column becomes an SbException, which the catch below wraps once more.
			if(oColumn == null)
				throw new SbException("Column: " + column_name + " not found");
				
			String sToken = oColumn.getNameToken();
			oReturnValue = _htRowData.get(sToken); 
			return oReturnValue;
			}
	 catch(Exception e)
	 	{
		throw new SbException(e, "There was a problem getting row value for: " + column_name);
		}
		}
	
	public Object getColumnValue(int pColumn) throws SbException
		{
		try
	 		{
	 		String sToken = _recordSet.getColumnNameToken(pColumn);
			return _htRowData.get(sToken);
	 		}
		catch(Exception e)
			{ throw new SbException(e,"Error getting column by index"); }
		}
		
	// to string method for debugging
	public String toString()
	    {
	    String sEoln = "\n";
	    Iterator iKeys = _htRowData.keySet().iterator();
	    String keyDump = "Row: " + getRowNumber() + sEoln;
	    while (iKeys.hasNext())
	      {
	      String current = (String) iKeys.next();
	      Object oValue	= _htRowData.get(current);
	      keyDump += current + " = " + oValue.toString() + "     " + sEoln;
	      }
	    
	    return keyDump;
	    }
	    
	// to dom implementation
	public Element makeDOMElement(Document doc) throws SbException
		{
		Element reElement = doc.createElement("row");
		// Every row is written with status "new", whatever _bIsNew holds.
		reElement.setAttribute("status","new");
		reElement.setAttribute("n", Integer.toString(this.getRowNumber()));
		
		for(int i = 0; i < _recordSet.getColumnCount(); i++)
			{
			Object oColumnValue = getColumnValue(_recordSet.getColumnName(i));
			// Null values produce no child; children are named by column token and carry the value
			// in "v".
			if(oColumnValue != null)
				{
				Element currentElement = doc.createElement(_recordSet.getColumnNameToken(i));
				currentElement.setAttribute("v", oColumnValue.toString());
				reElement.appendChild(currentElement);
				}
			}    
		return reElement;
		}
		
	// set the value of this column in the current row
	public void setColumnValue(String pColumn,Object pValue) throws SbException
		{
		int col = _recordSet.getColumnIndex(pColumn);
		if(col == -1)
			throw new SbException("Column " + pColumn + " not found");
		setColumnValue(col,pValue); 
		}
		
	// is the row dirty
	public void setIsDirty(boolean pDirty)
		{ 
		// Clearing the dirty flag also forgets which fields changed; setting it adds none.
		_bIsDirty = pDirty; 
		// clear it out if it's not dirty
		if(pDirty == false)
			_setDirtyFields.clear(); 
		}
	
	// set the column value and fire events if need be
	public void setColumnValue(int pColumnIndex,Object pValue) throws SbException
		{
		try
			{	
		 	// get the token for the value
		 	String sToken = _recordSet.getColumnNameToken(pColumnIndex);
		 	// get the value
		 	Object oVal = _htRowData.get(sToken);
		 	
		 	// determine if we need to update the value
		 	boolean bAdd = false;
		 	// Only a real change is stored; an equal value leaves the row unchanged and fires
		 	// nothing.
		 	if(oVal == null && pValue != null)						// old is null new is not
		 		bAdd = true;
		 	else if(oVal != null && pValue == null)			// old is not null new is
		 		bAdd = true;
		 	else if(oVal == null && pValue == null)			// both are null!
		 		bAdd = false;
		 	else if(!oVal.equals(pValue))							// mismatch
		 		bAdd = true; 

		 	// the value has changed, so it needs to be stored
		 	if(bAdd == true) 	
		 		{ 
		 		// remove the value if it is null!					
				if(pValue == null)							
					_htRowData.remove(sToken);
				else
					_htRowData.put(sToken, pValue);	
	
				// if we are set up to fire events, latch the row and dirty fields
				if(_bFireDataChange)
					{
					// flag as dirty
			 		_bIsDirty = true;
			 	
			 		// add the dirty field
			 		_setDirtyFields.add(_recordSet.getColumnName(pColumnIndex));
					// inform the recordset that the data changed
					fireDataChanged();
					}
			 	}
	 		}
	 	catch(Exception e)
	 		{ throw new SbException(e,"Error setting column value"); }
	 	}
}
