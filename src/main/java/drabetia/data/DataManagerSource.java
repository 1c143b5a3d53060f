package drabetia.data;

import drabetia.DrabetiaException;
import drabetia.ion.NodeID;

import sb.client.data.SbRecordSet;

/**
 * Query backend for DataManager. Query failures are raised as DrabetiaException.
 */
public interface DataManagerSource
{

	public abstract void closeConnection();

	public abstract SbRecordSet getRecordSet(String sSql) throws DrabetiaException;

	public abstract SbRecordSet getMatchesForRequirements(NodeID nodeID) throws DrabetiaException;
	
}
