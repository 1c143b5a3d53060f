/*
 * Serializes a recordset as XML text: a root element carrying an id and an optional description,
 * an optional sourcesql block, a meta section with one column element per column, then a data
 * section with one row element per row. Each line is added to an SbStringList and the lines are
 * joined at the end. Attribute text and values pass through escapeString before being written.
 */
package sb.client.data;

import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SbRecordSetToXML implements SbTestImpl
{
	static public String toXML(SbRecordSet pRecord) throws SbException
		{ return toXML(pRecord,0,false); }
	
	// style 0 writes each value as element text, any other style as a "v" attribute
	static public String toXML(SbRecordSet pRecord, int pStyle, boolean pIncludeNulls) throws SbException
		{
		SbStringList sblReturn = new SbStringList();
		try
			{
			// A null or empty description leaves the description attribute off the root element.
			String sDescription = pRecord.getAttribute("description");
			if(sDescription == null || sDescription.length() == 0)
				sDescription = "";
			else
				sDescription = " description='" + escapeString(sDescription) + "'";
				
			String sID = pRecord.getInfo().getName();
			sID = SbUtilities.ifNullOrEmpty(SbUtilities.getDateStamp(),sID);
			sID = escapeString(sID);
			sblReturn.addElement("<SbRecordSet id='" + sID + "'" + sDescription + ">");
			
			String sSourceSQL = pRecord.getInfo().getSourceSQL();
			if(sSourceSQL != null && sSourceSQL.length() > 0)
				{
				sblReturn.addElement("<sourcesql>");
				sblReturn.addElement(escapeString(sSourceSQL));
				sblReturn.addElement("</sourcesql>");
				}
				
			sblReturn.addElement("\t<meta>");
			for(int i = 0; i < pRecord.getColumnCount(); i++)
				{
				String sColumnName = pRecord.getColumnName(i);
				int iColumnType = pRecord.getColumn(sColumnName).getType();
				int iColumnSize = pRecord.getColumn(sColumnName).getSize();
				String sDesc = (String)pRecord.getColumn(sColumnName).getProperty("description");
				String sNameToken = (String)pRecord.getColumn(sColumnName).getProperty("nametoken");
				// A null description or token is written as the text "null"; every value is escaped.
				sblReturn.addElement("\t\t<column name='" + escapeString(sColumnName) + "' tokenname='" + escapeString(String.valueOf(sNameToken)) + "' type='" + iColumnType + "' size='" + iColumnSize + "' description='" + escapeString(String.valueOf(sDesc)) + "'/>");
				}
			sblReturn.addElement("\t</meta>");
				
			sblReturn.addElement("\t<data>");
			// Rows are read by absolute index; a row whose values are all null and skipped still
			// writes an empty pair of row lines.
			for(int r = 0; r < pRecord.getTotalRowCount(); r++)
				{
				sblReturn.addElement("\t\t<row>");
				SbRecordSetRow currentRow = pRecord.getRow(r);
				for(int c = 0; c < pRecord.getColumnCount(); c++)
					{
					// The value is read by column index, which resolves the column's name token,
					// while the element is named after the column name itself.
					Object oValue = currentRow.getColumnValue(c);
					if(!pIncludeNulls && oValue == null)
						continue;
					String sColumnName	= pRecord.getColumnName(c);
					String sValue		= escapeString(SbUtilities.getStringValue(oValue));
					String sElement		= sColumnName;
					String sLine;
					
					// For a column NAME holding A&B, style 0 gives element text A&amp;B and any
					// other style gives an empty NAME element with attribute v set to A&amp;B.
					if(pStyle == 0)
						sLine = "\t\t\t<" + sElement + ">" + sValue + "</" + sElement + ">";
					else
						sLine = "\t\t\t<" + sElement + " v=\"" + sValue + "\"/>";
						
					sblReturn.addElement(sLine);
					}
				sblReturn.addElement("\t\t</row>");
				}
			sblReturn.addElement("\t</data>");
			sblReturn.addElement("</SbRecordSet>");
			}
		catch(SbException se)
			{ throw se; }
		catch(Exception e)
			{ throw new SbException(e, "Error converting to XML"); }
		// Lines are joined with newline characters; if any step throws, the exception propagates
		// and no partial XML is returned.
		return sblReturn.toString("\n");
		}
		
		// Replace the special chars
	private static String escapeString(String s) 
		{
		// Ampersands must be replaced first; otherwise the entities added by the later steps would
		// be escaped again, turning "<" into "&amp;lt;".
		s = SbUtilities.replaceSubString(s, "&", "&amp;");
		// Replacing both quote kinds lets the result sit inside the single-quoted root and meta
		// attributes as well as the double-quoted v attribute.
		s = SbUtilities.replaceSubString(s, "<", "&lt;");
		s = SbUtilities.replaceSubString(s, ">", "&gt;");
		s = SbUtilities.replaceSubString(s, "\"", "&quot;");
		return SbUtilities.replaceSubString(s, "'", "&apos;");
		}
}
