/*
 * Holds an ordered list of strings, filled from delimited text or one at a time, and walked with
 * one shared cursor iCurr: setHead resets it, isMore and getNext read forward, and toString,
 * getElementAt and setElementAt also move it. Tokens are trimmed and blank ones dropped, so "a,
 * ,b" split on "," gives a and b.
 */
package sb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class SbStringList 
{
	private List items = new ArrayList();
	private int iCurr=0;
	private int iCnt;
	
	public SbStringList( String sValues, 
	                     String sDelim )
	{
		this();

		StringTokenizer st =
		      new StringTokenizer( sValues, sDelim );
		String sCurr;
		while( st.hasMoreTokens() )
		{
		      sCurr = st.nextToken().trim();
		      if( sCurr.length() > 0 )
		      {
			addElement( sCurr );
		      }
		}
	} // end SbStringList..

   public SbStringList() 
   {
   	
   }

	public SbStringList( String sValues )
	{
		this();
		// Both '<' and '>' act as delimiters, so "<x><y>" yields x and y.
		addElements( sValues,      
	                    "<>" );  //default...

	}

	public void addElements( String sValues, 
	                         String sDelim )
	{
		StringTokenizer st =
		      new StringTokenizer( sValues, sDelim );
		String sCurr;

		while( st.hasMoreTokens() )
		{
		      sCurr = st.nextToken().trim();
		      if( sCurr.length() > 0 )
		      {
			addElement( sCurr );
		      }
		}
	}


	public void insertElementAt( int iIndex,
	                             String sVal )
	{
		items.add( iIndex, sVal );
	}
	
	public void addElement( String sVal )
	{
		items.add( sVal );
		iCnt++;
	}
	
	/*
	* @return the items, each followed by
	* sDelim
	*/
	public String toString( String sDelim )
	{
		StringBuffer sb = new StringBuffer();
		// Resets the cursor so output starts at the first item, and leaves it past the last; a and
		// b with "," give "a,b,".
		setHead();
		while( isMore() )
		{
			sb.append( getNext() + sDelim );
		}
		return new String( sb );
	}

	public String toString()
	{
		return toString( " " );
	}

	public void copy( SbStringList o )
	{
		try
		{

			// Starts at o's current cursor, not its head, and moves that cursor to o's end.
			while( o.isMore() )
			{
			      addElement( o.getNext() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	
	public void removeElementAt( int iIndex)
	{
		// Indices at or past the end are ignored.
		if( items.size() > iIndex ) 
		{
			items.remove( iIndex );
		}
	}

	public void setHead() 
	{ 
		iCurr = 0;
	}

	public int getCount()
	{
		return items.size();
	}


	public String getNext()
	{
		if( iCurr < items.size() )
		{
			return (String)items.get( iCurr++ );
		}
		else
		{
			// Past the end an empty string comes back; use isMore to detect the end.
			return "";
		}
	}

	public boolean isMore() 
	{ 
		return iCurr < items.size();
	}

	public int Search( String sVal )
	{
		return items.indexOf( sVal );
	}

	public int searchIgnoreCase( String sVal )
	{
		int nCnt = items.size();
		for ( int i = 0; i < nCnt; i++ )
		{
			if ( ((String)items.get( i )).equalsIgnoreCase( sVal ) )
			{
				return i;
			}
		}
		return -1;
	}
	public void setElementAt( int iCurr )
	{
		this.iCurr = iCurr;
	}

	public String getElementAt( int iIndex )
	{
		// Moves the cursor to iIndex without advancing it, so the next getNext returns this same
		// item again.
		iCurr = iIndex;
		return (String)items.get( iIndex );
	}
	
	/*
	returns an array representation of
	the list
	*/
	public String[] getArray()
	{
		if( items.size() == 0 )
		{
			return new String[ 0 ];
		}
		else
		{
			return (String[])items.toArray( 
			       new String[ items.size() - 1 ] );
		}
	}

	public Vector getVector()
	{
		return new Vector( items );
	}
}
