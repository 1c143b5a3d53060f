package sb.client;

import sb.connector.SbServerRequest;

/**
 *  A Listener of Request Activity
 */
public interface SbIBOSRequestListener
{
	/**
	 * Called around each send; the request is null when the calls come from a callback.
	 */
	public void sendingRequest(SbServerRequest request);
	public void sentRequest(SbServerRequest request);

}
