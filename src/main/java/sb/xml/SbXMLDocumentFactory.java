package sb.xml;

import sb.util.SbException;

/** implements factory method to return an SbXMLDocument instance. The source
 parameter may be a File, an InputStream, an <i>InputSource</i>, or a string
 holding the whole document content; the object type will be examined to
 determine the means to create the document object.
 */

public class SbXMLDocumentFactory {

public static SbXMLDocument create (Object source) throws SbException
{
    // Every source goes to the Xerces implementation, which throws SbException for unsupported
    // types.
    return new SbXMLDocumentXerces (source);
}

}
