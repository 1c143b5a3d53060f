/*
 * Holds a list of field property tables parsed from text, with a cursor over them. Plain input is
 * split by SbStringList into entries, and each entry into '|'-separated key=value pairs with
 * upper-cased keys. XML input takes that text from the SbFormDef element, then stores each
 * SbSubFormDef's text as the FORMDEF value of the entry whose NAME matches. setField selects the
 * current entry (_mapInfo, iCurr), moveNext advances it, and isMore compares iCurr with the count,
 * so the getters and setKeyStringValue act on whichever entry the cursor last selected.
 */
package sb.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class SbFieldInfo {
	Map _mapInfo;
	/**
	 * iFldCnt mirrors the size of vecFlds and is kept in step only by addElement and
	 * removeAllElements; iCurr is the cursor index.
	 */
	int iFldCnt, iCurr;
	Vector vecFlds = new Vector();

	/**
	 * Type names accepted by isValidField; the comparison is exact and case-sensitive.
	 */
	static final String[] asValidFieldTypes =
		new String[] {
			"TextField",
			"DateField",
			"MoneyField",
			"NumberField",
			"PercentField",
			"ComboBox",
			"ComboBoxMenu",
			"ComboBoxPopup",
			"Image",
			"CheckBox",
			"Button" };

	public SbFieldInfo() {
		iFldCnt = 0;
		_mapInfo = null;
	}

	public SbFieldInfo(String s) {
		this();
		if (SbUtilities.isXML(s))
			processAsXML(s);
		else
			process(s);
	}

	private void process(String s) {
		removeAllElements();
		SbStringList hsl = new SbStringList(s);
		while (hsl.isMore()) {
			Hashtable hasEntry = new Hashtable();
			String sEntry = hsl.getNext();
			StringTokenizer hst = new StringTokenizer(sEntry, "|");
			while (hst.hasMoreElements()) {
				String sProp = hst.nextToken();
				// iIdx > 0 skips tokens with no '=' or with '=' first, which would give an empty
				// key; only the first '=' splits, so 'A=b=c' stores A -> 'b=c'.
				int iIdx = sProp.indexOf("=");
				if (iIdx > 0) {
					String sKey = sProp.substring(0, iIdx);
					String sVal = sProp.substring(iIdx + 1);
					// A key repeated within one entry keeps its last value.
					hasEntry.put(sKey.toUpperCase(), sVal);
				}
			}
			addElement(hasEntry);
		}		
	}
	
	/**
	 * Process bundled XML type returns
	*/
	public void processAsXML(String sXML) {
		try {
			SbXMLDocument document = SbXMLDocumentFactory.create(sXML);
			process(document.getElementText("SbFormDef"));
			NodeList sf = document.getElements("SbSubFormDef");
			for (int i = 0; i < sf.getLength(); i++) {
				Element elemSF = (Element)sf.item(i);
				String sFormName = elemSF.getAttribute("name");
                String sValue = ((Text)elemSF.getFirstChild()).getData();
				// A subform with no matching NAME entry is reported and skipped, and the cursor
				// stays where it was.
				if (!setField(sFormName))
				{
					SbMessage.println("Unknown subform: " + sFormName);
					continue;
				}
				// Writes to the entry setField just selected, under the upper-cased key FORMDEF.
				setKeyStringValue("FormDef", sValue);
			}
		}
		catch (Exception e) {
			// Any parse or cast failure, such as a subform whose first child is not text, is
			// logged and ends processing; entries already handled stay as they are.
			SbMessage.println(e, "Could not process as XML");
		}
	}

	public boolean isMore() {
		return iCurr < iFldCnt;
	}

	/**
	 * Moves the cursor to iLoc as a side effect, then renders that entry as
	 * '<KEY=value|KEY=value>' in the map's iteration order.
	 */
	public String toString(int iLoc) {
		setField(iLoc);
		Iterator e = _mapInfo.keySet().iterator();
		int iCntr = 0;
		String sRv = "<";
		while (e.hasNext()) {
			if (iCntr++ > 0)
				sRv += "|";
			String sKey = (String)e.next();
			String sProp = (String)_mapInfo.get(sKey);
			sRv += sKey + "=" + sProp;
		}
		sRv += ">"; 
		return sRv;
	}

	/**
	 * Concatenates every entry's '<...>' form and leaves the cursor past the last entry. On an
	 * empty list setField returns early, isMore is false, and the result is empty.
	 */
	public String toString() {
		int iLoc = 0;
		String sRv = "";
		setField(iLoc);
		while (isMore()) {
			sRv += toString(iLoc++); 
			moveNext();
		}
		return sRv;
	}

	/**
	 * Selects the first entry whose NAME matches case-insensitively; returns false and leaves the
	 * cursor unchanged when none does.
	 */
	public boolean setField(String sField) {
		Enumeration enumeration = vecFlds.elements();
		int iCnt = 0;
		while (enumeration.hasMoreElements()) {
			Hashtable hasEntry = (Hashtable)enumeration.nextElement();
			String sTmp = (String)hasEntry.get("NAME");
			if (sTmp != null && sTmp.equalsIgnoreCase(sField)) {
				setField(iCnt);
				return true;
			}
			iCnt++;
		}
		return false;	
	}

	/**
	 * An out-of-range iLoc throws inside elementAt and is only logged, so _mapInfo and iCurr keep
	 * their old values.
	 */
	public void setField(int iLoc) {
		try {
			if (size() == 0)
				return;
			_mapInfo = (Hashtable)vecFlds.elementAt(iLoc);
			iCurr = iLoc;
		}
		catch (Exception e) {
			SbMessage.println("Error while setting field");
		}
	}

	/**
	 * Checks the current entry's TYPE. getKeyValue substitutes TextField when TYPE is absent, so
	 * an entry without a type counts as valid.
	 */
	boolean isValidField() {
		try {
			String sType = getKeyValue("Type");
			if (sType != null) {
				for (int i = 0; i < asValidFieldTypes.length; i++) {
					if (sType.equals(asValidFieldTypes[i]))
						return true;
				}
				return false;
			}
		}
		catch (Exception e) {
		}
		return false;
	}

	/**
	 * Walks all entries from the start and returns those with a valid type, each tagged in place
	 * with its position under 'hrzIndex', so the stored tables themselves are returned. For types
	 * [TextField, Foo, Image] the result holds entries 0 and 2, with hrzIndex 0 and 2.
	 */
	public Hashtable[] getValidFieldProperties() {
		Vector vec = new Vector();
		int iIndx = 0;
		setField(iIndx);
		int iTmp = 0;
		while (isMore()) {
			if (isValidField()) {
				_mapInfo.put("hrzIndex", new Integer(iTmp));
				vec.addElement(_mapInfo);
			}
			iTmp++;
			moveNext();
		}
		Hashtable[] rva = new Hashtable[vec.size()];
		vec.copyInto(rva);
		return rva;
	}
	
	/**
	 * Precondition: setField must have selected an entry, since _mapInfo starts null.
	 */
	public void setKeyStringValue(String sKey, String sValue)
	{
		_mapInfo.put(sKey.toUpperCase(), sValue);		
	}
	
	/**
	 * Lookups are case-insensitive because keys are stored upper-cased. A missing key, or no
	 * current entry, yields '', except for Type, which defaults to 'TextField'.
	 */
	public String getKeyValue(String sKey) {
		String sTmp = null;
		try {
			sTmp = (String)_mapInfo.get(sKey.toUpperCase());
		}
		catch (Exception e) {
		}
		if (sTmp == null) {
			if (sKey.equalsIgnoreCase("Type"))
				sTmp = "TextField";
			else
				sTmp = "";
		}
		return sTmp;
	}

	/**
	 * Resets the count that isMore uses; iCurr and _mapInfo are left as they were.
	 */
	public void removeAllElements() {
		vecFlds.removeAllElements();
		iFldCnt = 0;
	}

	public void addElement(Map hash) {
		vecFlds.addElement(hash);
		iFldCnt++;
	}

	public int size() {
		return iFldCnt;
	}

	/**
	 * Advances iCurr even past the end. _mapInfo is replaced only while a next entry exists, so
	 * after the last step it still holds the last entry.
	 */
	public void moveNext() {
		try {
			iCurr++;
			if (isMore())
				_mapInfo = (Map)vecFlds.elementAt(iCurr);
		}
		catch (Exception e) {
			SbMessage.println("Error while moving to next field");
		}
	}
}
