/*
 * Callback that DataManager invokes with each event it fires to its registered listeners.
 */
package drabetia.data;

public interface DataManagerListener
{
	public abstract void dataManagerChanged(DataManagerEvent event);
}
