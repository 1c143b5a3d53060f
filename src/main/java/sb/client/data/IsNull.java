package sb.client.data;

/**
 * Search value that matches a null column in SbRecordSetRow.hasValue.
 */
public class IsNull
{
}
