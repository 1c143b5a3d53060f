/*
 * Recordset backed by an XML DOM element. A "meta" child lists column elements (name, nametoken,
 * type), and each "row" element has one child per column whose value is its text or its "v"
 * attribute. setSource takes or parses the element, reads the window attributes startrow, endrow,
 * totalrows and status, and builds the column lists. Rows become SbRecordSetRow objects on their
 * first getRow and are cached in _asbRows. addRow appends a DOM row under "data" and grows the
 * cache. Values are converted by the formatter when one is set, otherwise by the column's JDBC
 * type code.
 */
package sb.client.data;

import gnu.trove.THashMap;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class SbRecordSetByRow extends SbRecordSetBuffered implements SbTestImpl
	{
	Element		_eleData;
	Element		_eleMeta;
	NodeList	_nlRowData;
	SbStringList 	_sblColNames;
	SbStringList 	_sblColNamesNormalized;
	/**
	 * JDBC type code for each column, in the same order as the column name lists.
	 */
	int [] 		_aiColTypes;
	/**
	 * Column objects keyed by their exact name. Its size is what getColumnCount reports.
	 */
	Map 		_hmColumns;
	String		_sStatus;
	String 		_sRecordSetID;
	/**
	 * Used by the no-argument constructor: a meta and a data element with no columns and no rows.
	 */
	String		_sEmptyRecordSet = "<SbRecordSet name='empty'><meta/><data/></SbRecordSet>";
	List		_rowsToDelete = new ArrayList();

	/**
	 * Last row returned by getRow, keyed in _iRowLast by its one-based number. A value of -1 means
	 * no row yet.
	 */
	SbRecordSetRow 	_rowLast;
	int				_iRowLast = -1;

	public SbRecordSetByRow()
		{
		// Failures are swallowed, so fields hold whatever setSource reached.
		try  			{ setSource( _sEmptyRecordSet ); }
		catch (Exception ex) {}
		}

	public SbRecordSetByRow( Element data) 	throws SbException { setSource( data ); 		}
	public SbRecordSetByRow( String data) 	throws SbException { setSource( data ); 		}

	public SbRecordSetByRow( SbFieldInfo finfo ) throws SbException
		{
		String sXML = "<SbRecordSet><meta>";

		Hashtable [] aProps = finfo.getValidFieldProperties();

		for ( int i = 0; i < aProps.length; i++ )
			{
			// BINDNAME is used when present and NAME otherwise. Each valid field becomes one
			// column element in an empty-data recordset.
			String sBindName = (String) aProps[ i ].get( "BINDNAME" );

			String sName = (String) aProps[ i ].get( "NAME" );

			sName 			= SbUtilities.ifNullOrEmpty( sName, sBindName 			);

			sXML = sXML + "<column name=\"" + sName + "\"/>";
			}

		sXML = sXML + "</meta><data/></SbRecordSet>";

		setSource( sXML );
		}

	// ==========================================
	// Set the source to use for the recordset
	// ==========================================
	public synchronized void setSource( String sXML ) throws SbException
		{
		SbXMLDocument doc = SbXMLDocumentFactory.create( sXML );

		setSource( doc.getDocument().getDocumentElement() );

		// The source SQL is the text of a "sourcesql" element in the parsed document.
		getInfo().setSourceSQL( doc.getElementText( "sourcesql" ) );
		}

	// ==========================================
	// Set the source to use for the recordset
	// ==========================================
	public void setSource( Element ele ) 		throws SbException
		{
		try
			{
			// Order matters: setupDataStructures sizes the cache from the row list, and
			// buildColumnStructures reads the meta element. Both must be fetched first. The final
			// notification passes null because no single row changed.
			_eleData 		= ele;
			_nlRowData 		= getRowData();
			_eleMeta 		= getMetaData();

			setupDataStructures();
			buildColumnStructures();

			fireDataChanged( null );
			}
		catch (Exception ex)
			{
			throw new SbException( ex, "SbRecordSetByRow: Error initializing" );
			}
		}
	// ==========================================
	// First "meta" element, or null
	// ==========================================
	private Element getMetaData()
		{
		try
			{
			NodeList nl = _eleData.getElementsByTagName("meta");
			// With no "meta" element, item(0) is null, and buildColumnStructures then leaves the
			// column lists empty.
			return (Element) nl.item(0);
			}
		catch (Exception ex ) {}
		return null;
		}

	// ==========================================
	// All "row" elements
	// ==========================================
	private NodeList 	getRowData()
		{
		// getElementsByTagName searches all descendants in document order, so any "row" element
		// under the source counts.
		NodeList nl = _eleData.getElementsByTagName("row");

		return nl;
		}

	// ==========================================
	// Row buffer, status, row range and id
	// ==========================================
	private void setupDataStructures()
		{
		// One cache slot per row element in the XML, not per totalrows.
		_asbRows = new SbRecordSetRow[ getBufferSize()];
		_sStatus = _eleData.getAttribute("status");
		// Status is "complete" when the attribute is empty.
		_sStatus = SbUtilities.ifNullOrEmpty("complete", _sStatus );

		_iStartRow = SbUtilities.getInt( _eleData.getAttribute("startrow") );

		if ( _iStartRow == 0 )
			_iStartRow = 1;

		_iEndRow = SbUtilities.getInt( _eleData.getAttribute("endrow"));

		// Example: with no startrow or endrow and 5 row elements, the window is rows 1 to 5.
		if ( _iEndRow == 0 )
			_iEndRow = getTotalRowCount();

		_sRecordSetID = _eleData.getAttribute("id");
		}

	public String getID()
		{
		return _sRecordSetID;
		}

	public SbRecordSetRow getRow( int iRow ) 	throws SbException
		{
		SbRecordSetRow row = null;

		// Callers pass a zero-based index, while the window and cache key are one-based. Example:
		// startrow 11, endrow 20, getRow(2) becomes row 13 and cache slot 2.
		iRow++;

		if ( iRow < _iStartRow || iRow > _iEndRow )
			throw new SbException( "Row is out of range: " + iRow );

		// -------------------------------------------------------
		// If the last row is asked for again, return the cached
		// row.
		// -------------------------------------------------------
		if ( iRow == _iRowLast && _rowLast != null )
			{
			// The row number is reset on each return because the same object is handed out again.
			_rowLast.setRowNumber( iRow - 1 );
			return _rowLast;
			}

		iRow = iRow - _iStartRow;

		// A window wider than the cache, such as an endrow past the row elements, throws here.
		if ( _asbRows.length > iRow )
			row = _asbRows[ iRow ];
		else
			throw new SbException( "Row '" + ( iRow + _iStartRow ) + "' is outside of defined recordset" );

		if ( row == null )
			{
			// Built from the row element at the same offset, then kept for later calls.
			row = buildRecordSetRow( iRow );
			_asbRows[ iRow ] = row;
			}

		_iRowLast = iRow + _iStartRow;
		_rowLast = row;
		_rowLast.setRowNumber( _iRowLast - 1 );

		return row;
		}

	public String getAttribute( String sPropName )
		{
		return _eleData.getAttribute( sPropName );
		}

	public String toString()
		{
		try
			{
			return SbRecordSetToXML.toXML( this );
			}
		catch (SbException ex )
			{
			SbMessage.println( ex, "Error creating RecordSet XML" );
			}
		return "";
		}

	private SbRecordSetRow buildRecordSetRow( int iRow ) throws SbException
		{
		SbRecordSetRow rsRow = new SbRecordSetRow( this );

		// An offset past the row elements yields a row with no values.
		if ( _nlRowData.getLength() <= iRow )
			return rsRow;

		Node rowData = _nlRowData.item( iRow );

		// This is the shared field, so its cursor is reset here. iColumn keeps pace with it to
		// pick the matching type.
		SbStringList sbl = _sblColNamesNormalized;

		sbl.setHead();

		int 	iColumn 	= -1;
		String 	sString 	= null;
		String 	sValue 		= null;

		while ( sbl.isMore() )
			{
			sString = sbl.getNext();

			iColumn++;

			// A column with no matching child element gets no value in the row.
			Element eleCol = findChild( (Element)rowData, sString );

			if ( eleCol != null )
				{
				if ( !eleCol.hasChildNodes() )
					{
					sValue = eleCol.getAttribute("v");
					}
				else
					{
					// For an element with children, its first child must be a Text node.
					Node data = eleCol.getFirstChild();
					sValue = ((Text)data).getData();
					}

				try
					{
					// A conversion failure skips only this column, and the row is still returned.
					Object obj = createRowColumnObject( _aiColTypes[ iColumn ], sValue );

					rsRow.addColumnValue( sString, obj );
					}
				catch (Exception ex)
					{
					System.out.println("Yow");
					}
				}
			}
		return rsRow;
		}

	private Object createRowColumnObject( int colType, String sValue ) throws SbException
		{
		Object obj = null;

		if ( _formatter != null )
			{
			// When a formatter is set, it converts every column type and the switch below is not
			// used.
			return _formatter.convertStringToType( colType, sValue );
			}

		try
			{
			// Character types stay strings, date and timestamp become dates, NUMERIC, REAL and
			// DOUBLE become Double objects, INTEGER and SMALLINT become Integer objects, BIT
			// becomes Boolean, and any other code keeps the raw string.
			switch( colType )
				{
				case Types.VARCHAR			:
				case Types.LONGVARCHAR		:
								obj = sValue;
								break;

				case Types.DATE				:
				case Types.TIMESTAMP		:
								obj = SbUtilities.getDate(sValue);
								break;

				case Types.NUMERIC			:
				case Types.REAL				:
				case Types.DOUBLE			:
								obj = SbUtilities.getDoubleObject( sValue );
								break;

				case Types.INTEGER			:
				case Types.SMALLINT			:
								obj = SbUtilities.getIntegerObject( sValue );
								break;

				case Types.BIT				:
								obj = SbUtilities.getBooleanObject( sValue );
								break;

				default						:
								obj = sValue;
								break;
				}
			}
		catch (Exception ex )
			{
			throw new SbException( ex, "createRowColumnObject: " + colType + ", " + sValue );
			}

		return obj;
		}

	public int getVirtualMaxRow()
		{
		return _iEndRow;
		}

	public int getTotalRowCount()
		{
		// A non-zero totalrows attribute wins, even when fewer row elements are present. Otherwise
		// the row elements are counted.
		int i = SbUtilities.getInt( _eleData.getAttribute( "totalrows" ) );

		if ( i == 0 )
			{
			i = _nlRowData.getLength();

			if ( _nlRowData.item(0) instanceof Text )
				i--;
			}

		return i;
		}

	public int 	addRow(SbRecordSetRow row) throws SbException
		{
		// -------------------------------------------------------
		// Get the row element and add it to the "data" element
		// -------------------------------------------------------
		Element eleRow = row.makeDOMElement( _eleData.getOwnerDocument() );
		// Only the first "data" element receives the new row.
		NodeList nlData = _eleData.getElementsByTagName( "data" );

		if ( nlData.getLength() > 0 )
			{
			nlData.item(0).appendChild( eleRow );

			// The window grows by one, and the cache is copied into an array one slot longer so
			// the new row has a slot.
			_iEndRow++;

			SbRecordSetRow sbr[] = new SbRecordSetRow[ _asbRows.length + 1];

			System.arraycopy( _asbRows, 0, sbr, 0, _asbRows.length );

			_asbRows = sbr;

			_nlRowData = this.getRowData();
			// Reads the appended row back by its zero-based index (new endrow minus 1). The cached
			// object is built from the DOM and is not the caller's row; it is marked dirty and
			// new. Example: endrow 5 becomes 6, getRow(5) maps to row 6 and cache slot 5.
			SbRecordSetRow existingRow = getRow( _iEndRow - 1 );
			existingRow.setIsDirty( true );
			existingRow.setIsNew( true );

			fireDataChanged( row );
			}
		else
			throw new SbException( "no <data> element found in recordset" );

		// Counts row elements only when no totalrows attribute is set.
		return getTotalRowCount();
		}

	public int getBufferSize()
		{
		return _nlRowData.getLength();
		}

	public String getColumnName( int iIndex )
		{
		return _sblColNames.getElementAt( iIndex );
		}

	public int getColumnIndex( String sName )
		{
		// Matched without regard to case against the names as listed in meta.
		return _sblColNames.searchIgnoreCase( sName );
		}

	public String getColumnNameToken( int iIndex )
		{
		// The token falls back to the column name when nametoken is empty.
		return _sblColNamesNormalized.getElementAt( iIndex );
		}

	public SbStringList getColumnNames() throws SbException
		{
		return _sblColNames;
		}

	private void buildColumnStructures() throws SbException
		{
		try
			{
			_sblColNames 				= new SbStringList();
			_sblColNamesNormalized 		= new SbStringList();
			_hmColumns 					= new THashMap();

			// Without meta, the lists and map stay empty and _aiColTypes is not rebuilt.
			if ( _eleMeta == null ) return;
			NodeList nl 				= _eleMeta.getElementsByTagName( "column" );
			_aiColTypes 				= new int[ nl.getLength() ];

			for ( int i = 0; i < nl.getLength(); i++ )
				{
				Element eleCol = (Element) nl.item( i );

				String sName 	= eleCol.getAttribute("name");
				String sToken 	= eleCol.getAttribute("nametoken");

				SbRecordSetColumn sbc = new SbRecordSetColumn( eleCol );

				// A repeated name replaces the earlier map entry but is still appended to both
				// lists. getColumnCount can then be smaller than the list length.
				_hmColumns.put( sName, sbc );
				_sblColNames.addElement( sName );

				sName = SbUtilities.ifNullOrEmpty( sName, sToken );

				_sblColNamesNormalized.addElement( sName );

				_aiColTypes[ i ] = SbUtilities.getInt( eleCol.getAttribute( "type" ));
				}
			}
		catch (Exception ex)
			{
			throw new SbException( ex, "Error creating column structures" );
			}
		}

	public SbRecordSetColumn getColumn( String sName )		throws SbException
		{
		SbRecordSetColumn sbc = null;

		if ( _hmColumns != null )
			sbc = (SbRecordSetColumn) _hmColumns.get( sName );

		if ( sbc == null )
			{
			// The exact-name lookup comes first, and the case-insensitive scan runs only when it
			// misses.
			sbc = getColumnIgnoreCase( sName );

			if ( sbc == null )
				throw new SbException( "No such column: " + sName );
			}
		return sbc;
		}

	public int getColumnCount()
		{
		return _hmColumns.size();
		}

	private Element findChild( Element ele, String sTagName )
		{
		// Only direct element children are checked, and the first tag equal to the name without
		// regard to case wins.
		Node node = ele.getFirstChild();

		while( node != null )
			{
			if ( node.getNodeType() == Node.ELEMENT_NODE )
				{
				ele = (Element) node;

				if ( ele.getTagName().equalsIgnoreCase( sTagName ) )
					return ele;
				}
			node = node.getNextSibling();
			}
		return null;
		}

	private SbRecordSetColumn getColumnIgnoreCase( String sName )
		{
		String sKey = sName.toLowerCase();
		SbRecordSetColumn sbc = null;

		// The keys are scanned linearly, and the first match in the map's iteration order is
		// returned.
		Set keys = _hmColumns.keySet();
		String as[] = (String[])keys.toArray( new String[ keys.size() ] );

		for ( int i = 0; i < as.length; i++ )
			{
			String skey = as[ i ];

			if ( skey.equalsIgnoreCase( sKey ) )
				return (SbRecordSetColumn) _hmColumns.get( skey );
			}

		return null;
		}

	}
