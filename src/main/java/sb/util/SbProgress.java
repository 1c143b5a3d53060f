/*
 * Wraps a Thermometer as an animated busy gauge; start and stop drive the animation, while the
 * value setters do nothing and getValue returns 0.
 */
package sb.util;

import java.awt.Cursor;

import kiwi.ui.Thermometer;

/**
 *  Class to hold a progress gauge.
 */

public final class SbProgress extends Thermometer
{
	public SbProgress()
	{
		setMaximum(100);
		setMinimum(0);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void setMaximum(int max)
	{
	}

	public void setMinimum(int min)
	{
	}

	public int getValue()
	{
		return 0;
	}

	public void setValue(int i)
	{
	}

	public void startProgress()
	{
		super.start();
	}

	public void stopProgress()
	{
		try
		{
			// Failures while recoloring or stopping are ignored.
			setForeground(SbPalette.getProgressBarBackgroundColor());
			super.stop();
		}
		catch (Exception e)
		{
		}
		setValue(0);
	}

}
