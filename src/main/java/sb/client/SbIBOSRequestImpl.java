package sb.client;

import java.util.Vector;

import sb.util.SbStringList;

/**
 *  A Request Implementor.
 *
 * Use this interface to implement a queue and register your callback in your
 * implementation of ibosResults
 */
public interface SbIBOSRequestImpl
{

	/**
	 * Called when data is received.
	 * @param sbSameTransaction
	 * @param iCommand
	 * @param sFunction
	 * @param vec 
	 * @param hs  
	 */
	public void ibosResults(boolean sbSameTransaction, int iCommand, String sFunction, Vector vec, SbStringList hs);
}
