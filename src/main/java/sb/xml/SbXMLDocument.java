package sb.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SbXMLDocument is the generic interface to an ISO XML document.
 *
 */

public interface SbXMLDocument {

    /**
    * Return the Document object if appropriate
    * @return the document object or null
    */
    Document getDocument();

    /**
    * Get the contents of the named tag
    * @param tag the tag name to fetch the contained text
    * @return the string value, or "" if not found
    */
    String getElementText(String tag);

    /**
    * Get a list of the named markup elements.
    * @param tagName name of the desired tag
    * @return a NodeList containing all instances of the desired tag
    */
    NodeList getElements(String tagName);

    /**
    * Get the first occurrence of the named markup element.
    * @param tagName name of the desired tag
    * @return an Element object
    */
    Element getFirstElement(String tagName);

    /**
    * Get the value of the named attribute of the specified tag
    * @param tag the tagname of the desired attribute
    * @param attribute the name of the particular attribute to retrieve
    * @return the attribute value
    */
    String getElementAttribute(String tag, String attribute);

}
