package sb.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sb.util.SbMessage;
import sb.util.SbTestImpl;

/**
 * SbXMLDocumentBase is the generic convenience library. You can extend this
 * with your own constructor and use the convenience methods here to do all
 * your document processing.
 */

public abstract class SbXMLDocumentBase implements SbXMLDocument, SbTestImpl {

    /**
     * Set only by subclass constructors. A null value makes getElements and the lookups that use
     * it throw.
     */
    Document _document;

    /**
     * Get the document object
     *
     */

    public Document getDocument()
    {
        return _document;
    }
    /**
     * Get the contents of the named tag by concatenating the values of the
     * direct child nodes of its first occurrence.
     *
     */

    public synchronized String getElementText(String tag)
    {
        // Reads only the direct children of the first match, so text inside nested elements is
        // left out.
        String text = null;

        try {
            Document document = getDocument();
            NodeList nl = document.getElementsByTagName(tag);
            if (nl.getLength() > 0) {
                Element root = (Element) nl.item(0);
                nl = root.getChildNodes();
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<nl.getLength(); i++) {
                    Node node = nl.item(i);
                    // Element children have no value of their own and add nothing.
                    if (node.getNodeValue() != null) sb.append(node.getNodeValue());
                }
                text = sb.toString();
            }
        }
        catch (Exception e) {
            // Any failure, such as a null document, is logged and gives "" like a missing tag.
            SbMessage.debugln("getElementText: " + e.getMessage());
        }
        if (text == null) text = "";
        return text;
    }

/**
 * Get a list of the named markup elements.
 *
 */

    public NodeList getElements(String tagName)
    {
        // Results come in document order, so item 0 is the first occurrence.
        return getDocument().getElementsByTagName(tagName);
    }

//-----------------------------------------------------------------------------

/**
 * Get the first occurrence of the named markup element.
 *
 */

    public Element getFirstElement(String tag)
    {
        NodeList nl = getElements(tag);
        Element fp = null;
        // Returns null when the tag is absent.
        if (nl.getLength() > 0) {
            fp = (Element) nl.item(0);
        }
        return fp;
    }

//-----------------------------------------------------------------------------

/**
 * Get the value of the named attribute of the specified tag. Attribute tagnames are all lowercase.
 *
 */

    public String getElementAttribute(String tag, String attribute)
    {
        String value = "";
        NodeList nl = getElements(tag);
        if (nl.getLength() > 0) {
            Element root = (Element) nl.item(0);
            // The name is lowercased first, so an attribute written in mixed case in the source
            // never matches. A missing attribute gives "".
            value = root.getAttribute(attribute.toLowerCase());
        }
        return value;
    }

}
