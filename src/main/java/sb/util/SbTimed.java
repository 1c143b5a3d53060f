package sb.util;

/**
 * Called by SbTimer when its time is up, with the timer's key.
 */
public interface SbTimed
{
	public void handleTimer(int iKey);
}
