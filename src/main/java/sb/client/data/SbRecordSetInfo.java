package sb.client.data;

/** This is the detail and metadata for a result set */
public class SbRecordSetInfo
{
	// this contains the original sql that generated the result set
	String _sourceSQL;
	
	// the name of the result set
	String _sName;
	
	// the parent recordset
	SbRecordSet _rs;
	
	public SbRecordSetInfo(SbRecordSet pRs)
		{
		_rs		= pRs;
		// The name starts as the recordset's ID, read once here; setName changes only this info
		// object.
		_sName	= _rs.getID();
		}
		
	public void setSourceSQL(String pSQL)
		{ _sourceSQL = pSQL; }
		
	public String getSourceSQL()
		{ return _sourceSQL; }
		
	public void setName(String pName)
		{ _sName = pName; }
		
	public String getName()
		{ return _sName; }
}
