package sb.connector;

import sb.util.SbException;

/**
 * Sends a request to the server and returns its reply.
 */
public interface SbSocketHandler
{
	public SbServerReply sendRequest(SbServerRequest serverRequest) throws SbException;
}
