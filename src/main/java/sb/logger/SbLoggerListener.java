package sb.logger;

/**
 * Receives the SbLogger events whose type it is interested in.
 */
public interface SbLoggerListener
{
	public boolean isInterested(String type);
	public void handleMessageEvent(SbLoggerEvent sle);
}
