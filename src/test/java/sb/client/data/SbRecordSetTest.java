/*
 * Tests record sets built from XML: searching rows by column value, copying matched rows into a
 * filtered set, and writing a set to XML and parsing it back. Each test parses the shared XML
 * afresh, so no state passes between tests.
 */
package sb.client.data;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;

/**
 * Record sets read from XML, searched and written back, as the node-definition files use them.
 */
public class SbRecordSetTest
{
	static final String XML = "<SbRecordSet id='t' description=\"Bob's &amp; co\"><meta>"
		+ "<column name='a&amp;b' type='12'/><column name='seq' type='4'/><column name='d' type='91'/></meta><data>"
		+ "<row><seq>1</seq><d>18-Dec-2026</d></row>"
		+ "<row><seq>2</seq><d>12-18-2026</d></row>"
		+ "<row><seq>3</seq><d>12/18/2026</d></row></data></SbRecordSet>";

	/**
	 * Wraps one column-value pair in the Hashtable that getRow and getAllRows take as search
	 * criteria; Map.of throws on a null column or value.
	 */
	static Hashtable where(String column, Object value)
	{
		return new Hashtable(Map.of(column, value));
	}

	@Test
	public void searchesCompareTextWithNumbersAndScanOnlyTheRowsHeld() throws Exception
	{
		SbRecordSet rs = new SbRecordSetByRow(XML);
		// The text "2" must match the integer seq of the second row, whose zero-based row number
		// is 1.
		assertEquals(1, rs.getRow(where("seq", "2")).getRowNumber());
		assertEquals(0, rs.getAllRows(where("seq", "4")).size());

		// Rows 11 and 12 of 100: a search finds them without asking for the rows not sent.
		SbRecordSet window = new SbRecordSetByRow("<SbRecordSet startrow='11' totalrows='100'><meta><column name='x'/></meta>"
			+ "<data><row><x>a</x></row><row><x>b</x></row></data></SbRecordSet>");
		assertEquals("b", window.getRow(where("x", "b")).getString("x"));
		assertEquals(1, window.getAllRows(where("x", "a")).size());
	}

	@Test
	public void aFilteredRecordSetHoldsCopiesOfTheRows() throws Exception
	{
		SbRecordSet rs = new SbRecordSetByRow(XML);
		SbRecordSet filtered = new SbRecordSetFromVectorRows(rs, rs.getAllRows(where("seq", "3")));
		SbRecordSetRow row = filtered.getRow(0);
		// Row number 0 here, where the same row is 2 in rs, shows that the filtered set numbers
		// its own rows.
		assertEquals(0, row.getRowNumber());
		row.setColumnValue("seq", Integer.valueOf(9));
		// Setting seq to 9 in the copy leaves the source row at 3.
		assertEquals(3, rs.getRow(2).getColumnValue("seq"));
	}

	@Test
	public void writtenXmlReadsBackWithItsDescriptionColumnsAndDates() throws Exception
	{
		SbRecordSet back = new SbRecordSetByRow(SbRecordSetToXML.toXML(new SbRecordSetByRow(XML)));
		assertEquals("Bob's & co", back.getAttribute("description"));
		assertEquals("a&b", back.getColumnName(0));
		for (int i = 0; i < 3; i++)
		{
			Calendar c = Calendar.getInstance();
			c.setTime((java.util.Date) back.getRow(i).getColumnValue("d"));
			// Year and zero-based month are folded into one number so that one assert checks both:
			// 2026 * 100 + 11 gives 202611, and each of the three date formats must reach it.
			assertEquals("row " + i, 2026 * 100 + Calendar.DECEMBER, c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH));
		}
	}
}
