package sb.xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import sb.util.SbException;
import sb.util.SbTestImpl;

/**
 * SbXMLDocumentXerces
 * is an implementation of the SbXMLDocument interface that uses the xerces DOM
 * parser. You can specify an XML document by passing in a File, an
 * InputStream, an InputSource, or a string holding the document content.
 */

public class SbXMLDocumentXerces extends SbXMLDocumentBase implements SbXMLDocument, SbTestImpl
{
    /**
     * One parser is shared by all instances and is not reentrant, so each parse locks on it.
     */
    static DOMParser _parser = new DOMParser();

    // Keep the parser from resolving external entities and DTDs.
    static {
        try {
            _parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            _parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            _parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException e) {
            // feature not supported by this parser; defaults stay
        }
    }

/**
 * Constructor for an empty SbXMLDocument.
 *
 */

    public SbXMLDocumentXerces () throws SbException
    {
        // The new document has no root element, so every lookup finds nothing.
        _document = new DocumentImpl();
    }

//-----------------------------------------------------------------------------

/**
 * Constructor SbXMLDocumentXerces creates an SbXMLDocument from a File, an
 * InputStream, an InputSource, or from the whole document content in a string.
 * Any other source type is rejected.
 *
 * @param source The source document, whose type may be any of the above.
 */

    public SbXMLDocumentXerces (Object source) throws SbException
    {
        try {
            // The lock covers both parse and getDocument, so another thread cannot replace the
            // result in between.
            synchronized (_parser) {
              InputSource is = null;
              
              // FileReader decodes with the platform default charset, and the parser then reads
              // characters rather than bytes.
              if (source instanceof File) {
                  is = new InputSource (
                          new BufferedReader (
                          new FileReader (
                          (File) source)));
              }
              else if (source instanceof String) {
                  // getBytes uses the default charset, which must match the declared encoding for
                  // non-ASCII content to survive.
                  ByteArrayInputStream bais =
                          new ByteArrayInputStream (((String) source).getBytes());
                  is = new InputSource (bais);
              }
              else if (source instanceof InputSource)
                  is = (InputSource) source;
              else if (source instanceof InputStream)
                  is = new InputSource ((InputStream) source);
              else
                  throw new SbException("Unknown source type");

              _parser.parse (is);
              _document = _parser.getDocument();
            }
        }
        catch (Throwable e) {
            // This also catches the unknown-type SbException, so that message gets the parsing
            // prefix.
            throw new SbException(e, "Error parsing XML: " + e.getMessage());
        }
    }
}
