/*
 * Loads named colors once from the palette/main.xml resource into a table and serves them by name,
 * with the progress bar background as the only public static entry. Each row either aliases an
 * earlier color through usecolor or gives red, green and blue values. Rows that fail are logged
 * and skipped, and unknown names fall back to red.
 */
package sb.util;

import java.awt.Color;
import java.util.Hashtable;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;

public class SbPalette
{
	private static SbPalette _instance;
	/**
	* Hashtable containing Color objects keyed by name
	*/
	Hashtable _htColors;

	private static SbPalette getInstance()
	{
		if (_instance == null)
		{
			_instance = new SbPalette();
		}
		return (_instance);
	}

	public static Color getProgressBarBackgroundColor()
	{
		return (getInstance().getColor("ProgressBarBackgroundColor"));
	}

	private SbPalette()
	{
		String sColorSet;
		_htColors = new Hashtable();

		try
		{
			sColorSet = SbUtilities.getResource("palette/main.xml");
			SbRecordSet rs = new SbRecordSetByRow(sColorSet);
			SbRecordSetRow row;
			for (int i = 0; i < rs.getTotalRowCount(); i++)
			{
				row = rs.getRow(i);
				try
				{
					String sColorName = row.getString("colorname");
					try
					{
						// Reuse an already read color as an alias
						String sUseColor = row.getString("usecolor");
						// A Hashtable rejects null values, so an alias to a color not yet read
						// throws here, and the row's own red, green and blue values are used
						// instead.
						_htColors.put(sColorName,
							_htColors.get(sUseColor));
					}
					catch (Exception eEx1)
					{
						int iRed = SbUtilities.getInt(row.getColumnValue("red"));
						int iGreen = SbUtilities.getInt(row.getColumnValue("green"));
						int iBlue = SbUtilities.getInt(row.getColumnValue("blue"));
						// Components outside 0 to 255 make Color throw, and the outer catch then
						// logs and skips the row.
						Color cColor = new Color(iRed, iGreen, iBlue);
						_htColors.put(sColorName, cColor);
					}
				}
				catch (Exception eEx2)
				{
					SbMessage.debugln(eEx2, "Error getting color from XML");
				}
			}
		}
		catch (Exception e)
		{
			SbMessage.println(e, "There was a problem reading in color palette");
		}
	}

	/**
	* Looks up color from Hashtable with color objects.
	* @param sColorName Name of color
	* @returns Color object
	*/

	public Color getColor(String sColorName)
	{
		Color c = (Color) _htColors.get(sColorName);
		if (c == null)
		{
			// No such color
			SbMessage.println("Unknown palette color: " + sColorName);
			c = Color.red;
		}
		return (c);
	}
}
