package sb.client;

import java.util.Vector;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
 *  A Request Implementation.
 */
public class SbIBOSRequestImplDefault implements SbIBOSRequestImpl
{

	boolean _success;
	int				_requestType;
	String			_requestTag;
	Vector			_vecParams;
	SbStringList	_results;

	/**
	 * Called when data is received.
	 * @param success
	 * @param requestType
	 * @param id
	 * @param vecParams 
	 * @param results  
	 */
	public void ibosResults(boolean success,
			int requestType, String id, Vector vecParams, SbStringList results)
	{
		// The fields are stored before doProcess runs so that an override can read them.
		_success = success;
		_requestType = requestType;
		_requestTag = id;
		_vecParams = vecParams;
		_results = results;

		try
		{
			// The base doProcess always throws, so subclasses must override it. Its errors are
			// shown to the user instead of propagating.
			doProcess();
		}
		catch (SbException e)
		{
			SbMessage.showMessageBox(e, "Error processing request");

		}
	}

	public void doProcess() throws SbException
	{
		throw new SbException("Not implemented");
	}
}
