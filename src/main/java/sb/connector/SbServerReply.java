package sb.connector;

import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 * This class creates a response object from incoming server message
 * @see SbServerRequest
 */

public class SbServerReply {
   // protected variables
   Object _oData;                 // response object
   String _sStatus;             // whether request was succesful or not
   String _sMessage;
   Hashtable _mapAttributes = new Hashtable();

   /**
    * Parses the reply XML. If parsing throws SbException, the error is printed and the reply
    * counts as failed, with the parse error as its message.
    */
   public SbServerReply(String sBuff) {
      SbXMLDocument xdoc;

      try {
         xdoc = SbXMLDocumentFactory.create(sBuff);
         _sStatus = xdoc.getElementAttribute("SbServerReply", "status");
         _oData = xdoc.getElementText("data");
         _sMessage = xdoc.getElementText("message");
         NamedNodeMap map = xdoc.getFirstElement("SbServerReply").getAttributes();

         // set attributes so they can be retrieved later
         for (int idx = 0; idx < map.getLength(); ++idx) {
            // Every attribute of the root element, including status, is copied into _mapAttributes
            // by name.
            if (map.item(idx) instanceof Attr) {
               Attr a = (Attr) map.item(idx);
               setAttribute(a.getName(), a.getValue());
            }
         }

      }
      catch (SbException se) {
         SbMessage.println(se, "Error creating SbServerReply");
         _sStatus = "failed";
         _sMessage = se.getMessage();
      }
   }

   public void setAttribute(String sName, String sValue) {
      _mapAttributes.put(sName, sValue);
   }

   public Object getResultObject() {
      return _oData;
   }

   public String getResult() {
      return getResultObject().toString();
   }

   /**
    * Returns server message
    */

   public String getMessage() {
      return _sMessage;
   }

   /**
    * Return false if the reply status is "failed", true otherwise
    */
   public boolean wasRequestSucessful() {
      // Only "failed" in any letter case counts as failure. Any other status, including an empty
      // one, counts as success.
      if (_sStatus.equalsIgnoreCase("failed")) {
         return false;
      }
      return true;
   }

}
