package sb.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import sb.client.SbClientAnchor;
import sb.sqlseries.SbImageAnchor;

public final class SbUtilities implements SbTestImpl
{

	static boolean bIsStandAlone;
	static URL urlCodeBase;
	static Class clsImageLoader = null;
	static Hashtable hashImageCache = null;

	/** necessary for date functions   */
	static DateFormat _adfDate[];
	/**
	* set of options that can be set as tag attributes
	* in an html document the key is the option name, and
	* the value is the value of the option.
	*/
	static Hashtable htParameters;




	/*****************     General utilities  ******************/
	public static String getToken( String sTokens, int iToken )
	{
		// Tokens are numbered from 1, and the default separator is '|'.
		return getToken( sTokens, iToken, "|" );
	}

	public static String getToken( String sTokens,
				int iToken,
				String sDelim )
	{
	       String sRet = "";
	       // Only the first character of sDelim is used. An empty sDelim throws here, outside the
	       // try.
	       char ch = sDelim.charAt(0);
		try
		{
			char aTokens[] = sTokens.toCharArray();
			int iLen = aTokens.length;
			int iTokenCnt = 0, iToK = 0,
			        iPos = 0;
			// The loop runs one past the last character, so the end of the string closes the last
			// token. Example: ("a||bc", 3) gives "bc" and ("a||bc", 2) gives "". An index of 0 or
			// beyond the count gives "".
			for ( int iCnt = 0;
			            iCnt < iLen + 1;
			            iCnt++ )
			{
			// Is the delim char or at end of the string?
			if ( iCnt == iLen ||
				      aTokens[ iCnt ] == ch )
			{
			      iTokenCnt++;
			      iToK = iCnt;

			      if( iTokenCnt == iToken )
			      {
				return sTokens.substring (
				iPos, iToK );  //exit loop
			      }
			      else
			      {
				iPos = iCnt + 1;
			      }
			}
			}
		}
		catch ( Exception e )
		{
			sRet = "";
		}

		return sRet;
	} // end getToken...


	public static void setImageClassLoader( Class cls )
	{
		clsImageLoader = cls;

		// Clears the cache so that icons loaded through the previous class are not returned.
		hashImageCache = null;
	}

	public static void centerWindow( Window win )
	{
		Frame frame = null;
		if ( win == null ) return;
		Dimension dimScreen = null,
			dimWin = win.getSize();

		if ( frame == null )
		{
			dimScreen = Toolkit.getDefaultToolkit().
				getScreenSize();
		}
		else
		{
			dimScreen = frame.getSize();
		}

			// Integer halving. A 1024x768 screen and a 200x100 window put the window at (412,
			// 334).
			dimScreen.height /= 2;
			dimScreen.width /= 2;
		dimWin.height /= 2;
		dimWin.width /= 2;
		
		int iHt = dimScreen.height - dimWin.height;
		win.setLocation( dimScreen.width - dimWin.width, iHt );
	}
   
   public static boolean isXML( String sTxt )
   {
   	String sTmp ="<?xml";
   	// The check is case-sensitive, and leading whitespace or a byte-order mark makes it false.
   	if ( sTxt.startsWith( sTmp ) )
   	{
   		return true;
   	}
   	return false;
   }
	
	/*
	* helpful for getting resources from the jar file used
	* for applets, even in applications if the call does not
	* succeed with the full path e.g.  "resources/images/" +
	* sName, it will try that extra path in a URL get.
	*/
	private static ImageIcon getImageIconAux( Class	clsArg, String sName )
		throws Exception
	{
		byte aRet[] = null;

		// Load data for image
		try
		{
			sName = sName.toLowerCase();

			// A null class falls back to SbClientAnchor. Relative names resolve against that
			// class's package.
			Class clsLocal = clsArg == null ? 
				new SbClientAnchor().getClass(): clsArg;
			SbMessage.debugln( "Getting image resource: " + sName );
			InputStream isIn = clsLocal.getResourceAsStream( sName ); 
			if( isIn == null )
			{
				SbMessage.println( sName + " not found." );
			}

			BufferedInputStream bisImage = new 
				BufferedInputStream( isIn );
			ByteArrayOutputStream oByteOut =
				new ByteArrayOutputStream( 1024 );
			byte
				aIn[] = new byte[ 1024 ];
			int iCnt = 0;
			while ( ( iCnt = bisImage.read( aIn ) ) > 0 )
			{
				oByteOut.write( aIn , 0, iCnt );
			}

			bisImage.close();
			oByteOut.flush();

			aRet = oByteOut.toByteArray();
			if ( aRet.length == 0 )
			{
				SbMessage.println( "warning: " +
					 sName + " is zero-length" );
				// Returning null on empty data or an IOException tells getImageIcon to try the
				// code-base URL.
				return null;
			}
		}
		catch ( IOException e )
		{
			System.err.println(e.toString());
			return null;
		}

		/* Create the image from the data */
		return new ImageIcon( aRet );
	} // end getImageIconAux...
	
	/* contacts web server and gets text cargo */
	public static String getResourceFromWebServer( URL url )
		throws SbException
	{
		// The stream is closed when reading ends, after a failure too.
		try ( InputStream ist = url.openStream() )
		{
			String sRet = "";

			BufferedInputStream bisRes = new 
			BufferedInputStream( ist );
			ByteArrayOutputStream oByteOut =
				new ByteArrayOutputStream( 5024 );
			byte
				aIn[] = new byte[ 5024 ];
			int iCnt = 0;
			while ( ( iCnt = bisRes.read( aIn ) ) > 0 )
			{
				oByteOut.write( aIn , 0, iCnt );
			}

			bisRes.close();
			oByteOut.flush();

		   // Bytes are decoded with the platform default charset. Any failure comes back wrapped
		   // in SbException.
		   return oByteOut.toString();
		}
		catch( Exception e )
		{
			throw new SbException( e,
			         "Error reading text" );
		}
			
	} // end getResourceFromWebServer...


	/*
	* get input stream to a file given its name
	* @param sName the file name
	* @return input stream
	*/
	public static InputStream getResourceAsStream(String sName)
		throws SbException
	{
		try
		{
			sName = "resources/" + sName;
			// This sets clsImageLoader on first use, and it stays set for getResource and
			// getImageIcon afterwards.
			if (clsImageLoader == null)
				clsImageLoader = 
				new SbImageAnchor().getClass();

			Class clsLocal = clsImageLoader;
			SbMessage.debugln( "Getting resource as stream: " + sName );
			InputStream isIn = clsLocal.getResourceAsStream( sName ); 
			if( isIn == null )
			{
			      throw new SbException( 
			                     sName + " not found." );
			}
			// The caller owns the stream and must close it.
			return isIn;	
		}
		catch ( Throwable e )
		{
			throw new SbException( e,
				"Error getting resource" );
		}
	} // end getResourceAsStream...

	/*
	* get any kind of data from the resources directory
	* @param sName of file
	* @return string representing the file.
	*/
	public static String getResource(String sName )
		throws SbException
	{
		//the default location of resources is resources/
		return getResource( sName, "resources/", null);
	} // end getResource...
	
	/*
	* @param sName name of file being retrieved
	* @param sUserLoaderPath where the file is located from the PoV of
	* the userLoader
	*/
	public static String getResource(String sName, 
		String sUserLoaderPath, ClassLoader userLoader ) 
		throws SbException
	{
		byte aRet[] = null;
		try
		{
		    sName = sUserLoaderPath + sName;
		    InputStream isIn = null;
		    if (userLoader != null) {
			    System.out.println("Getting resource '" + sName + "' from '" + userLoader);
		       	    isIn = userLoader.getResourceAsStream(sName);
		    } else {
		       // With no userLoader, clsImageLoader must already be set, by setImageClassLoader or
		       // getResourceAsStream. Otherwise the call ends in SbException.
		       isIn = clsImageLoader.getResourceAsStream( sName ); 
		}
		SbMessage.debugln( "Getting resource: " + sName );
		if (isIn == null) throw new SbException( sName + " not found.");
			BufferedInputStream bisResource = new 
				BufferedInputStream( isIn );
			ByteArrayOutputStream oByteOut = new 
				ByteArrayOutputStream( 5120 );
			byte aIn[] = new byte[ 5120 ];
			int iCnt = 0;
			while ( ( iCnt = bisResource.read( aIn ) ) > 0 )
				oByteOut.write( aIn, 0, iCnt );

			bisResource.close();
			oByteOut.flush();

			aRet = oByteOut.toByteArray();
			if ( aRet.length == 0 )
			{
				SbMessage.println( "warning: " +
					 sName + " is zero-length" );
				// An empty resource gives null, not "".
				return null;
			}
		}
		catch ( Throwable e )
		{
			throw new SbException( e,
				"Could not open properties file" );
		}

		return new String( aRet );
	} // end getResource.


	/** 
	* This is a convenience method to retrieve icon images found in
	* the jar file. This is a suitable replacement for
	* Applet.getImage().  if the resource is not found, we
	* make one lame attempt to deliver an image from the server
	* @param sName name of the icon
	* @param bIsCacheable if the image is to be stored in a static
	* sort of way so that performance is enhanced.
	* @return the image icon
	*/
	public static ImageIcon getImageIcon(
		String sName, boolean bIsCacheable ) throws SbException
	{
		ImageIcon imgReturn = null;
		
		if( !bIsCacheable  )
		{
			SbMessage.debugln( sName + " NOT cacheable" );
			imgReturn = getImageIcon( clsImageLoader, sName );
		}
		else
		{
			// The first cacheable call only creates the table. Keys are the names as passed,
			// before lowercasing, so "A.gif" and "a.gif" get separate entries.
			if( hashImageCache == null )
				hashImageCache = new Hashtable();
			else
				imgReturn = (ImageIcon)hashImageCache.get( sName );
				
			if( imgReturn == null )
			{
				imgReturn = getImageIcon( clsImageLoader, sName );
				// Null results are not cached, so a missing icon is looked up again on every call.
				if( imgReturn != null )
				{
					hashImageCache.put( sName, imgReturn );
					SbMessage.debugln( sName + " added to cache" );
				}
			}
			else
			{
				SbMessage.debugln( sName + " was cached " );
			}
		}
		return imgReturn;
	}

	/** 
	* This is a convenience method to retrieve icon images found in
	* the jar file. This is a suitable replacement for
	* Applet.getImage().  if the resource is not found, we
	* make one lame attempt to deliver an image from the server
	* @param sName name of the icon
	* @return the image icon
	*/
	private static ImageIcon getImageIcon( Class	clsArg, String	sName )
		throws SbException
	{
		ImageIcon imgReturn = null;

		// Retrieve image
		try
		{
			// Every icon lives under resources/images/ in lowercase.
			sName ="resources/images/" + sName.toLowerCase();
			// clsArg may be null: getImageIconAux then uses its default class.
			SbMessage.debugln( "Getting imageIcon: " + sName + " from " + 
				clsArg );
			imgReturn = getImageIconAux( clsArg, sName );
			if ( imgReturn == null )
			{
				// The fallback is a URL relative to the code base. If that base is null, the URL
				// cannot be formed and null is returned after logging.
				URL urlRes = new URL(getCodeBase(), sName);
				imgReturn = 
				new ImageIcon( urlRes, urlRes.toString() );
			}
		}
		catch ( Exception e )
		{
			SbMessage.println( e,
			"Unable to get image icon: " + sName);
		}
		return imgReturn;
	}
	
	/**       options    *************************************/     
	/**
	* add options given in the form of sOption=sValue. This
	* is typically used for applet parameters which are
	* sent into applets from html documents.
	* @param sOptions the options, each as name=value
	*/
	public static void addOptions( String sOptions[] )
	{
		try
		{
			for( int i = 0; i < sOptions.length; i++ )
			{
				try
				{
					// Splits at the first '=', so the value may itself contain '='. An entry with
					// no '=' makes substring throw and is silently skipped.
					int iCol = sOptions[ i ].indexOf( "=" );
					addOption( sOptions[ i ].substring(
					0, iCol ), sOptions[ i ].substring( iCol + 1 ) );
				}
				catch ( Exception e ){}
			}
		}
		catch ( Exception e )
		{
			SbMessage.println( e, "Exception while setting option" );
		}
	} // end addOptions...

	/**
	* @param sOption the name of the option
	* @param sValue the value of the option
	*/
	public static void addOption( String sOption,
							String sValue )
	{
		try
		{
			if( htParameters == null ) 
			{
				htParameters = new Hashtable();
			}

			// The table exists after this call even when a null name or value is ignored. A
			// repeated name overwrites the earlier value.
			if( sOption == null || sValue == null ) return;
				// Names are stored in lowercase, so lookups are case-insensitive.
				htParameters.put( sOption.toLowerCase(), sValue );
		}
		catch ( Exception e ){};
	} // end addOption...


	// this is just like get property in the Properties
	//  class
	/**
	* get the value of a named option. the option is a 
	* tag attribute in an html description of an applet
	* @param sDefault default value of the option
	* @param sOption the name of the option
	* @return the value of the option or sDefault if none exists
	*/
	public static String getOption( String sDefault,
		String sOption )
	{
		String sReturn = "";
		try
		{
			//check to see if param is null first
			//typically this occurs when it
			//is accessed before addOptions is invoked.
			if ( htParameters == null )
			{
				sReturn = sDefault;
			}
			else
			{
				sReturn = (String)htParameters.get( sOption.toLowerCase() );
				// An empty value counts as absent and yields sDefault. A null sOption yields "".
				if ( sReturn == null ||
				sReturn.equals( "" ) ) sReturn = sDefault;
			}
		}
		//we just screwed up somewhere if there
		//there is a big exception on this one.
		catch ( Exception e ) {};
		return sReturn;
	} // end getOption...

	/**
	* get the value of a named option. the option is a 
	* tag attribute in an html description of an applet
	* @return the value of the option or null if none exists
	*/
	public static String getOption( String sOption )
	{
		String sReturn = "";
		try
		{
			//hashtable was not instantiated.
			sReturn = (String)htParameters.get( sOption.toLowerCase() );
		}
		catch ( Exception e ){}
		return sReturn;		
	} // end getOption...
	
	public static URL getCodeBase()
	{
		return urlCodeBase;
	}

	public static String getDateStamp()
	{
		Date dateObj;
			dateObj = new Date( System.currentTimeMillis() );
		return dateObj.toString();
	}

	public static void isStandAlone(boolean bIs)
	{
		bIsStandAlone = bIs;
	}

	/** 
	* accepts string, null, or number 
	*/
	public static double getDouble( Object oTmp )
	{
		double dblRet = 0.0;
		if (oTmp == null)
		{
			return 0.0;
		}

		if ( oTmp instanceof Number )
		{
			dblRet = ((Number)oTmp).doubleValue();
		}
		else
		{
			String sCurrVal = (String)oTmp;
			if ( !sCurrVal.equals( "" ) )
			{
				// A non-numeric string throws NumberFormatException, and a type that is neither
				// String nor Number throws ClassCastException. Neither is caught.
				dblRet = (new Double( sCurrVal )).doubleValue();
			}
		}

		return dblRet;
	}

	/**
	* get Integer object
	*/
	public static Integer getIntegerObject( Object oSrc )
	{
		return new Integer( getInt( oSrc ) );
	}

	public static Double getDoubleObject( Object oSrc )
	{
		return new Double( getDouble( oSrc ) );
	}

	public static boolean getBoolean( Object objCurr )
	{
		if ( objCurr instanceof String )
		{
			// Only the exact lowercase words are recognised. Other strings go through getInt, so
			// "1" is true, "0.4" rounds to 0 and is false, and "yes" fails parsing and is false.
			if ( objCurr.equals( "true" ) )
			{
				return true;
			}
			else if ( objCurr.equals( "false" ) )
			{
				return false;
			}
		}  // end if...

		if( getInt( objCurr ) == 0 )
		{
			return false;
		}
		else
		{
			return true;
		}
	} // end getBoolean..

	public static Boolean getBooleanObject( Object objCurr )
	{
		return new Boolean( getBoolean( objCurr ) );
	}

	public static int getInt( Object objCurr )
	{
		int iReturn = 0;

		try
		{
			if (objCurr == null)
			{
			    return 0;
			}

			if ( objCurr instanceof String )
			{
				if ( objCurr == null || objCurr.equals( "" ) )
				{
					return 0;
				}
				else
				{
					// Strings are rounded half up ("2.5" gives 3, "-2.5" gives -2). Number values
					// are truncated by intValue (2.9 gives 2).
					iReturn = (int) roundToClosestDollar(
					new Double(  (String)objCurr  ) );
				}
			}
			else if ( objCurr instanceof Number )
			{
				iReturn = ((Number)objCurr).intValue();
			}

			// Boolean maps to 1 or 0. Any other type, and any string that fails to parse, gives 0.
			if ( objCurr instanceof Boolean )
			{
				if ( ((Boolean)objCurr).booleanValue() == true )
					iReturn = 1;
				else
					iReturn = 0;
			}
		}  //end try
		catch( Exception e ){}

		return iReturn;
	}

	/** Given a string,
	*   replace sOld with sNew in it.
	*/
	public static String replaceSubString
				( String sSrc, String sOld, String sNew )
	{
		if ( sOld.equals( sNew ) ) return sSrc;

		String sCurr = sSrc,
			sRet = "";
		boolean bFound = true;
		int iPos = sNew.length(),
			iSpot = sOld.length(),
			iCnt = 0;

		while ( bFound )
		{
			//start searching at the last found position
			iCnt = sCurr.indexOf( sOld, iCnt  );

			if ( iCnt == -1 ) break;

			//set the next starting point
			// to just past the inserted replacement
			iCnt += iPos;

			// found at first position
			if ( iCnt == 0 )
			{
				sRet =  sNew +
				sCurr.substring( iCnt + iSpot );
			}
			else
			{
				// in the middle
				sRet = sCurr.substring(0, iCnt - iPos)
				+ sNew + sCurr.substring( iCnt - iPos + iSpot );
			}

			// loop and check for more
			sCurr = sRet;
		}

		return sCurr;
	} // end replaceSubString


	/** 
	* reading in date can vary, so create an array of
	* date formats and try each until one that succeeds is
	* attained.
	*/
	private static DateFormat[] getDateFormats()
	{
		// Built once and cached. The DefaultDateFormat option is read only on this first call, so
		// later changes to it have no effect.
		if ( _adfDate == null )
		{
			/**
			* get the default date string format,
			* each applet should allow for this
			* to come from the html document.
			*/
			String sDefDateFormat =
			       getOption( "dd-MMM-yy HH:mm:ss", "DefaultDateFormat" );
			SimpleDateFormat sdf = null;

			try
			{
				sdf = new SimpleDateFormat( sDefDateFormat );
			}
			catch ( Exception e )
			{
				SbMessage.println( e,
				"Default date format failed to initialized: "
				+ sDefDateFormat );
				// An invalid configured pattern falls back to "dd-MMM-yy" so index 0 always
				// exists.
				sdf = new SimpleDateFormat( "dd-MMM-yy" );
			}

			// Formats are tried in this order and the first that parses wins, so the configured
			// one takes precedence.
			_adfDate  = new DateFormat[]{
				sdf,
				new SimpleDateFormat( "dd-MMM-yy" ),
				new SimpleDateFormat( "MM-dd-yy" ),
				new SimpleDateFormat( "MM-dd-yyyy" ),
				new SimpleDateFormat( "MM/dd/yyyy" ),
				new SimpleDateFormat( "MM/dd/yy" ) };
		}
		return _adfDate;
	} // end getDateFormats...

	private static DateFormat getDateFormat(
		int iIndex )
	{
		return getDateFormats()[ iIndex ];
	} // end getDateFormat...

	// formats dates with a four-digit year
	public static String getStringValue( Object oSrc )
	{
		String sRet = "";
		char ch;
		int iYr;
		if( oSrc == null ) return "";

		try
		{
			if( oSrc instanceof Date )
			{
				sRet = getDateFormat( 0 ).format( oSrc );

				//position of the separator before a two-digit year,
				//ahead of the time when the format has one
				int iTmp = ( sRet.lastIndexOf( ' ' ) < 0 ? sRet.length() : sRet.lastIndexOf( ' ' ) ) - 3;

				//check to see that it is  '-', or '/';
				ch = sRet.charAt( iTmp );

				// expand the two-digit year to four digits
				if( ch == '-'||  ch == '/' )
				{
					//get year of the formatted date
					iYr = getDateFormat( 0 ).
						getCalendar().get( Calendar.YEAR );

					sRet = sRet.substring( 0, iTmp + 1 )
						+ iYr + sRet.substring( iTmp + 3 );
				}
			}
			else
			{
				sRet = oSrc.toString();
			}
		}
		catch ( Exception e )
		{
			SbMessage.println(e,
			"Exception converting to string: " + e.getMessage());
		}
		return sRet;
	} // end getStringValue...

	public static Date getDate( Object oSrc )
	{
		ParsePosition pp = null;
		Date dateObj = null;
		DateFormat[]  adfDate;

		if( oSrc instanceof Date )
		{
			return (Date)oSrc;
		}

		// A type that is neither Date nor String throws ClassCastException here, outside the try.
		String s = (String)oSrc;

		if( s == null || s.equals( "" ) ) return null;

		try
		{
			// shorten a four-digit year after a hyphen
			// to two digits, which the two-digit year
			// patterns then read
			if ( s.charAt( s.length() - 5  ) == '-' )
			{
				String sYear = s.substring( s.length()- 2 );

				s = s.substring( 0, s.length() -  4 );

				s += sYear;
			} // end if..

			pp = new ParsePosition( 0 );

			adfDate = getDateFormats();

			for( int i = 0; i < adfDate.length; i++ )
			{
				//try to parse it
				dateObj =   adfDate[ i ].parse( s, pp );

				// if it worked we can get out of
				// the loop
				if( dateObj != null ) break;
			}
		}
		catch ( Exception e )
		{
			SbMessage.println(e,
		      "There was an error parsing date: " + s );
			return null;
		}

		// Null when no format matches.
		return dateObj;
	} // end getDate...

	/**
	* take off extra cents from any amount.
	*/
	public static double roundToClosestDollar( Object oValue )
	{
		Double dCurrentValue= null;
		double dActual = 0.0;

		if ( oValue instanceof String)
		{
			dCurrentValue = new Double( (String)oValue );
		}
		else if (oValue instanceof Double)
		{
			dCurrentValue = (Double)oValue;
		}

		// Math.round rounds half up: 12.5 gives 13.0 and -12.5 gives -12.0. Only String and Double
		// are accepted, and any other value, null included, throws here.
		dActual = Math.round( dCurrentValue.doubleValue() );

		return dActual;
	} // end roundToClosestDollar

    /** if sSrc is null or empty, return sDef */
    public static String ifNullOrEmpty(String sDef, String sSrc) {
	// A string of only spaces counts as non-empty.
	return (sSrc == null || sSrc.length() == 0) ? sDef : sSrc;
    }
}
