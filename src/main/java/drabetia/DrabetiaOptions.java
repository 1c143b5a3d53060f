/*
 * Process-wide store of string options backed by an ini file in the user's application directory.
 * The single instance is built on first use. The static setOption, getOptionForced and saveOptions
 * forward to its instance methods, which read and write the loaded SbOptions. Values reach disk
 * only when saveOptions runs.
 */
package drabetia;

import drabetia.message.Message;

import java.io.File;

import sb.util.SbMessageInputBox;
import sb.util.SbOptions;

public class DrabetiaOptions
{
	private static DrabetiaOptions __instance = null;
	
	SbOptions 	_options;
	String		_sOptionDir;
	String		_sOptionFile = "director.ini";
	
	
	public static DrabetiaOptions	getInstance()
	{
		if( __instance == null )
			__instance = new DrabetiaOptions();
		return( __instance );
	}


	public static void	setOption( String sProperty, String sValue )
	{
		getInstance().setOptionAux( sProperty, sValue );
	}
	

	/** 
	* Load the options file from the user's option directory, creating the directory if needed
	*/
	private DrabetiaOptions()
	{
		try
		{
			try
			{
				// If reading user.home throws, the options directory falls back to the current
				// directory.
				_sOptionDir = System.getProperty( "user.home" ) + "/.broadway";
			}
			catch ( Throwable ex )
			{
				_sOptionDir = "./";
			}
			String sFileAndPath = _sOptionDir + "/" + _sOptionFile;
			// The directory is created only when the options file does not yet exist there.
			if ( new File( sFileAndPath ).exists() == false )
			{
				new File(_sOptionDir).mkdirs();
			}
			_options = SbOptions.getNewInstance( sFileAndPath );
		}
		catch( Exception ex )
		{
			// A failure leaves _options null. Reads then return their defaults, sets log the
			// resulting exception, and saves wrap it in a DrabetiaException.
			Message.println( ex, "Reading in option properties" );
		}
	}
	
	
	public static void saveOptions() throws DrabetiaException
	{
		getInstance().saveOptionsAux();
	}
	
	
	public static String getOptionForced(String sOption) throws DrabetiaException
	{
		String sValue = getInstance().getOptionAux(sOption, null);
		// A missing value prompts the user. A null answer aborts with an exception; otherwise the
		// answer is stored and written to disk at once.
		if (sValue == null)
		{
			String sQuestion = "Please enter value for '" + sOption + "': ";
			sValue = SbMessageInputBox.askQuestion(sQuestion, null);
			if (sValue == null)
			{
				throw new DrabetiaException("Option '" + sOption + "' must be specified");
			}
			setOption(sOption, sValue);
			saveOptions();
		}
		return sValue;
	}


	public String getHomeDir()
	{
		return _sOptionDir;
	}


	public void saveOptionsAux() throws DrabetiaException
	{
		try
		{
			_options.getProperties().save();
		}
		catch( Exception ex )
		{
			throw new DrabetiaException( ex, "Saving options" );
		}
	}
	
	
	public String getNodeDefCacheDirectory()
	{
		// For user.home /home/u this gives /home/u/.broadway/nodedef.
		return getUserHomeDir() + "/nodedef";
	}

	
	/**Get the application directory under the user's home directory
	 * @return
	 */
	public String getUserHomeDir()
	{
		// Recomputed from user.home on each call, so it can differ from getHomeDir, which keeps
		// the fallback directory if the property read failed.
		return System.getProperty( "user.home" ) + "/.broadway";
	}


	public String getOptionAux( String sProperty, String sDefaultValue )
	{
		String sValue = sDefaultValue;
		if( _options != null )
		{
			sValue = _options.getProperty( sProperty, sDefaultValue );
		}
		return( sValue );
	}

		
	public void setOptionAux( String sProperty, String sValue )
	{
		try
		{
			_options.setProperty( sProperty, sValue );
		}
		catch( Exception ex )
		{
			Message.println( ex, "Saving property '" + sProperty + "' with value '" + sValue + "'" );
		}
	}
}
