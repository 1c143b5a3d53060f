/*
 * Holds application settings read from a properties file, along with the home folder they belong
 * to, and shares them through a static instance. getInstance lazily builds the default instance
 * from sqlseries.ini in the .sbhome folder under the user's home. getNewInstance replaces the
 * shared instance with one read from a given file. Getters read keys from SbProperties with
 * defaults, and setSbHomeURL keeps the home both as a URL and as the "sbhome" property.
 */
package sb.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SbOptions implements SbTestImpl
{
	private static SbOptions __instance;

	URL _urlSbHome;
	SbProperties _properties;

	public static SbOptions getNewInstance(String sOptionsFileName) throws SbException
	{
		try
		{
			__instance = new SbOptions(new File(sOptionsFileName));
		}
		catch (Exception e)
		{
			// If construction fails, the exception is wrapped and the previous shared instance
			// stays in place.
			throw (new SbException(e, "Error creating new options instance from: " + sOptionsFileName));
		}
		return (__instance);
	}

	public static SbOptions getNewInstance() throws SbException
	{
		__instance = new SbOptions();
		return (__instance);
	}

	public static SbOptions getInstance()
	{
		if (__instance == null)
		{
			try
			{
				return (getNewInstance());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return (__instance);
	}

	public SbOptions(File f) throws MalformedURLException
	{
		_properties = new SbProperties(f);
		// The options file's folder is the home, as sqlseries.ini's is for the default instance.
		_urlSbHome = new URL("file:" + f.getAbsoluteFile().getParent() + "/");
	}

	public SbProperties getProperties()
	{
		return (_properties);
	}

	protected SbOptions()
	{
		try
		{
			String sbHome = getSbHomeDefault();
			_properties = new SbProperties
				(new File(sbHome + "/sqlseries.ini"));
			setSbHomeURL(new URL("file:" + sbHome + "/"));
		}
		catch (Throwable e)
		{
			// After any failure an empty property set is used, so the getters return their
			// defaults.
			SbMessage.println(e, "Error creating default SbOptions object");
			_properties = new SbProperties();
		}
	}

	public int getInputSocketBufferSizeInt()
	{
		int iBufferSize;
		String sBufferSize;

		sBufferSize = _properties.getProperty("socketbuffersize", "5124");
		iBufferSize = SbUtilities.getInt(sBufferSize);
		return (iBufferSize);
	}

	public static String getSbHomeDefault()
	{
		try
		{
			return (System.getProperty("user.home") + "/" + ".sbhome");
		}
		catch (Exception e)
		{
			return ("./.sbhome");
		}
	}

	public String getSbHomePath()
	{
		return (getPathFromURL(_urlSbHome));
	}

	private String getPathFromURL(URL urlPath)
	{
		String sFile;

		sFile = _urlSbHome.getFile();
		// Turns a Windows drive path taken from a file URL into a plain one: "/c:/Users/x/"
		// becomes "C:/Users/x/", with the leading slash dropped and the drive letter upper-cased.
		if (sFile.charAt(0) == '/' && sFile.charAt(2) == ':')
		{
			sFile = sFile.substring(1, 2).toUpperCase() + sFile.substring(2);
		}
		// Backslash separators are passed through replaceSubString to be turned into forward
		// slashes.
		sFile = SbUtilities.replaceSubString(sFile, "\\", "/");
		return (sFile);
	}

	public void setSbHomeURL(URL urlSbHome)
	{
		_urlSbHome = urlSbHome;
		// The URL's full string, for example "file:/home/u/.sbhome/", is also stored under
		// "sbhome", so saving the properties keeps it.
		setSbHome(urlSbHome.toString());
	}

	public void setSbHome(String sSbHome)
	{
		setProperty("sbhome", sSbHome);
	}

	public String getProperty(String sPropertyName, String sDefaultValue)
	{
		return (_properties.getProperty(sPropertyName, sDefaultValue));
	}

	public String getHostName()
	{
		return (_properties.getProperty("hostname", "localhost"));
	}

	public String getHostPort()
	{
		return (_properties.getProperty("hostport", "8080"));
	}

	public int getHostPortInt()
	{
		return (SbUtilities.getInt(getHostPort()));
	}

	public String getServerServletName()
	{
		return (_properties.getProperty("servletname", "/sqlseries/SbServer.sb"));
	}

	public void setProperty(String sProperty, String sValue)
	{
		_properties.setProperty(sProperty, sValue);
	}
}
