/*
 * Extends Properties with loading from a file or from text, and with saving back to the file the
 * properties were loaded from.
 */
package sb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Properties;

public final class SbProperties extends Properties
{
	String sFileName;

	public SbProperties()
	{
	}

	public SbProperties(File iniFile)
	{
		load(iniFile);
	}

	public SbProperties(String sPropertyText)
	{
		load(sPropertyText);
	}

	public void save()
	{
		try
		{
			// Only load(File) sets the file name, so property sets loaded from text, or left
			// empty, cannot be saved.
			if (sFileName == null)
			{
				SbMessage.println("No file name specified to save properties in");
				return;
			}
			SbMessage.println("Saving properties: " + sFileName);
			try (FileOutputStream out = new FileOutputStream(sFileName))
			{
				// The header line records the save time in milliseconds.
				super.store(out, "Time: " + System.currentTimeMillis());
			}
		}
		catch (Exception e)
		{
			SbMessage.println(e,
				"Exception while saving properties to file: " + sFileName);
		}
	}

	public void load(String sPropertyText)
	{
		try
		{
			// Read as characters, so text outside ISO 8859-1 keeps its value.
			super.load(new StringReader(sPropertyText));
		}
		catch (Exception e)
		{
			SbMessage.println(e, "Exception while reading in properties from file: " + sFileName);
		}
	}

	public void load(File iniFile)
	{
		try
		{
			// The path is kept even when the file is missing, so a later save creates the file.
			sFileName = iniFile.getAbsolutePath();
			if (iniFile.exists() == true)
			{
				try (FileInputStream in = new FileInputStream(iniFile))
				{
					// The stream form reads bytes as ISO 8859-1, unlike the text form above.
					super.load(in);
				}
			}
			else
			{
				SbMessage.println("Property file '" + iniFile.getCanonicalPath());
			}
		}
		catch (Exception e)
		{
			SbMessage.debugln(e, "Exception while reading in properties from file: " + sFileName);
		}
	}
}
