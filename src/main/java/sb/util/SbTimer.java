/*
 * Runs on its own thread: sleeps iTime milliseconds, then calls hsbTimed.handleTimer(iKey),
 * repeating while bRecur holds; an interrupt restarts the wait.
 */
package sb.util;

public class SbTimer extends Thread implements SbTimed
{
	public static int HT_MINUTE = 60000;
	public static int HT_SECOND = HT_MINUTE/60;
	SbTimed             hsbTimed;
	int	            iTime, 
			    iKey;
	boolean	            bRecur;
	
public void run()
{
	for ( ;; )
	{
		try
		{
			Thread.sleep(iTime);
			hsbTimed.handleTimer(iKey);
			if ( !bRecur ) 
			{
				break;
			}
		}
		catch ( InterruptedException e )
		{
		}
	}
}
	public void handleTimer( int iKey ) {}
}
