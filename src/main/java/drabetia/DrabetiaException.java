/*
 * Application exception carrying a message and, optionally, the underlying cause it wraps.
 */
package drabetia;

import sb.util.SbException;

public class DrabetiaException extends SbException
{
	public DrabetiaException( String sErrorMsg )
	{
		super( sErrorMsg );
	}

	public DrabetiaException( Throwable ex, String sErrorMsg )
	{
		super( ex, sErrorMsg );
	}
}
