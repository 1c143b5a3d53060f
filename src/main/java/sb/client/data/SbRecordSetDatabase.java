/*
 * Keeps recordsets in a HashMap. initialize parses XML from a string or a file, clears the map and
 * adds one SbRecordSetByRow per SbRecordSet element, keyed by its id. The database name comes from
 * the SbDatabase element. getRecordSet looks a recordset up and throws for an unknown key. getXML
 * writes every recordset inside an SbDatabase element.
 */
package sb.client.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 * Holds recordsets, keyed by id.
 * 
 */
public class SbRecordSetDatabase implements SbTestImpl
	{
	HashMap 	_hmRecordSets 		= new HashMap();
	String 		_sFileName;
	String 		_sName;
	long 		_lLastModified;
	File 		_fileSource;
	List 		_dbListeners = new ArrayList();
	
	public SbRecordSetDatabase( )
		{
		}

	public SbRecordSetDatabase( String sXML ) 	throws SbException
		{
		initialize( sXML );
		}

	public SbRecordSetDatabase( File f ) 		throws SbException
		{
		initialize( f );
		}
	
	public Map getRecordSetMap()
		{
		// Returns the live map, so changes through it affect lookups and getXML.
		return _hmRecordSets;
		}
	
	public void addRecordSet( String sName, SbRecordSet rs )
		{
		_hmRecordSets.put( sName, rs );
		}

	public void initialize( String sXML )		throws SbException
		{
		initialize( SbXMLDocumentFactory.create( sXML ) );
		}

	public void initialize( File f )		throws SbException
		{
		try
			{
			// Recorded before parsing, so these values stay set even when the parse fails.
			_lLastModified 	= f.lastModified();
			_fileSource 	= f;
			_sFileName		= f.getAbsolutePath();
			
			initialize( SbXMLDocumentFactory.create( f ) );
			}
		catch ( Exception ex )
			{
			throw new SbException( ex, "Error initializing database object" );
			}
		}
	
	protected void initialize( SbXMLDocument doc ) 		throws SbException
		{
		_sName = doc.getElementAttribute( "SbDatabase", "name" );
		
		// Cleared first so a reload drops recordsets from the previous source.
		_hmRecordSets.clear();
		NodeList 		data 		= doc.getElements( "SbRecordSet" );

		if ( data.getLength() > 0 )
			{
			for ( int i = 0; i < data.getLength(); i++ )
				{
				Element ele = (Element) data.item( i );
				
				SbRecordSet rs = new SbRecordSetByRow( ele );
				
				String sId = rs.getID();
				
				// A repeated id replaces the earlier recordset.
				_hmRecordSets.put( sId, rs );
				}
			}
		else
			SbMessage.showMessageBox( "No recordsets in meta data XML" );
		}
	
	public SbRecordSet getRecordSet( String sName ) 	throws SbException
		{
		SbRecordSet rs = (SbRecordSet) _hmRecordSets.get( sName );

		if ( rs == null )
			throw new SbException( "No such recordset: " + sName, -1 );
		
		return rs;
		}
	
	public String getXML() throws SbException
		{
		SbStringList sl = new SbStringList();
		
		sl.addElement( "<SbDatabase>" );
		
		// HashMap iteration order decides the order of recordsets in the output, not insertion
		// order.
		for ( Iterator i = _hmRecordSets.values().iterator(); i.hasNext(); )
			{
			SbRecordSet rs = (SbRecordSet) i.next();
			
			sl.addElement( SbRecordSetToXML.toXML( rs ) );
			}
		
		sl.addElement( "</SbDatabase>" );
		
		return sl.toString( "\n" );
		}
}
