/*
 * Notification passed to DataManagerListener, carrying only an integer event type.
 */
package drabetia.data;

public class DataManagerEvent
{
	int _iType;	
	public DataManagerEvent(int iType)
	{
		_iType = iType;
	}

}
