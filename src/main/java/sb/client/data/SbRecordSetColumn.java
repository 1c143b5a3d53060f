/*
 * Holds a column's properties in a map keyed by lower-cased name. The Element constructor copies
 * each standard attribute and stores an empty string for any that is absent. The no-argument
 * constructor starts empty for callers that set properties one by one. Name, type, size and name
 * token are read back through getProperty.
 */
package sb.client.data;

import gnu.trove.THashMap;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

import sb.util.SbMessage;
import sb.util.SbUtilities;

public class SbRecordSetColumn
	{
	Map _htProps = new THashMap();

	/**
	 * These keys are copied by the Element constructor. setProperty logs any name not among them.
	 */
	String[] _asStandardProperties = 
		{ 	"table","alias","name","default","nametoken","type","size","percision", "description", "key" };

	public SbRecordSetColumn()
		{
		}
	
	public SbRecordSetColumn( Element eleProperties )
		{
		String sTemp;
		
		for ( int i = 0; i < _asStandardProperties.length; i++ )
			{
			String sName = _asStandardProperties[i];	
			sTemp = SbUtilities.ifNullOrEmpty( "", eleProperties.getAttribute( sName ) );
			// Keys are stored lower-cased, matching getProperty and setProperty, so "Name" and
			// "name" reach the same entry.
			_htProps.put( sName.toLowerCase(), sTemp );
			}
		}

	public String toString()
		{
		String s = "";
		
		for ( Iterator i = _htProps.keySet().iterator(); i.hasNext(); )
			{
			String sKey = (String) i.next();
			
			s = s + sKey + " = " + _htProps.get(sKey).toString() + "\n";
			}
		
		return s;
		}

	public String getName(){
		return (String)this.getProperty("name");
		}
	
	public int getType(){
		return this.getPropertyInt("type");
		}
	
	public int getSize(){
		return this.getPropertyInt("size");
	}
	
	public String getNameToken()
		{
		// Returns nametoken when set, otherwise the column name.
		return SbUtilities.ifNullOrEmpty( getName(), (String) getProperty( "nametoken" ) );
		}
	
	public void setProperty( String sName, Object value )
		{
		boolean isStandard = false;
		
		for ( int i = 0; i < _asStandardProperties.length; i++ )
			{
			if ( _asStandardProperties[i].equals( sName.toLowerCase() ) )
				{
				isStandard = true;
				break;
				}
			}
			
		// A non-standard name is still stored and is only logged at level 2.
		if ( !isStandard )
			SbMessage.println( 2, "Column property non standard: " + sName );
		
		// A null value removes the entry, so getProperty then returns null.
		if ( value == null )
			_htProps.remove( sName.toLowerCase() );
		else
			_htProps.put( sName.toLowerCase(), value );
		}
	
	public Object getProperty( String sName )
		{
		return _htProps.get( sName.toLowerCase() );
		}
	
	public int getPropertyInt( String sName )
		{
		// Whatever object is stored goes through getInt: Integer values from setProperty and
		// strings from XML attributes.
		return SbUtilities.getInt( getProperty( sName ) );
		}
	}
