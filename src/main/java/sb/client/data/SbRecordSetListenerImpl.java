package sb.client.data;

/**
 * Told when a row of a buffered recordset changes.
 */
public interface SbRecordSetListenerImpl
{
	public void dataChanged(SbRecordSetRow row);
}
