package sb.connector;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
  * This class creates a SbServerRequest object for server calls
  * This class gets constructed and it's toXML() method is called
  * to generate the server request in SBServer's XML format
  * @see SbServerReply
  */

public class SbServerRequest implements SbTestImpl {
   private Hashtable _htAttributes = new Hashtable();
   private Hashtable _htArgumentLists = new Hashtable();
   private Map _mapArgType = new HashMap();
   private URL _urlServer;

   public SbServerRequest() {
      super();
   }
   public SbServerRequest(String sRequest) {
      setAttribute("request", sRequest);
   }

   public URL getServerURL() {
      return _urlServer;
   }

   public void setAttribute(String sName, Object oValue) {
      _htAttributes.put(sName, oValue);
   }

   /**
    * List and argument names become XML names in toXML, so spaces are turned into underscores. An
    * empty list name gives a list tag with no name attribute.
    */
   public void setArgument(String sArgListName,String sArgName, Object oValue, String type) {
      sArgListName = SbUtilities.ifNullOrEmpty("",sArgListName);

      // make sure we don't use spaces in the XML
      sArgListName = SbUtilities.replaceSubString(sArgListName," ", "_");
      sArgName = SbUtilities.replaceSubString(sArgName," ", "_");

      Hashtable hArgs = (Hashtable)_htArgumentLists.get(sArgListName);
      if (hArgs == null) {
         hArgs = new Hashtable();
         _htArgumentLists.put(sArgListName, hArgs);
      }

      // Setting the same argument name twice in one list keeps only the last value.
      hArgs.put(sArgName, oValue);

      if (type != null) {
         // Types are keyed by argument name only, not by list. The same name in two lists shares
         // one type, the last one set. A null type leaves an earlier type in place.
         _mapArgType.put(sArgName, type);
      }
   }

   /**
    * Adds to the unnamed list with no type.
    */
   public void setArgument(String sName, Object oValue) {
      setArgument("", sName, oValue, null);
   }

   /**
    * Builds the request text by concatenation. Attribute values go in between double quotes as
    * given, and argument values go inside CDATA. Attributes, lists and arguments come out in
    * Hashtable enumeration order, not insertion order.
    */
   public String toXML() {
      String sBuff = "",sArgs="";

      // now start building the message
      sBuff += "<?xml version=\"1.0\"?>\n";

      // set up request attributes
      sBuff += "<SbRequest ";

      // now process attributes
      Enumeration enAll = _htAttributes.keys();
      String sAttName, sAttValue;
      while(enAll.hasMoreElements()){
         sAttName = (String)enAll.nextElement();
         // Hashtable rejects null values, so every stored value can be converted with toString.
         sAttValue = _htAttributes.get(sAttName ).toString();
         sBuff += " " + sAttName + "=\"" + sAttValue +"\"";
      }
      sBuff += ">\n" ;

      String listname;
      String arg, value, type;

      // now process argument lists (may be named and/or there may be multiple lists )
      enAll = _htArgumentLists.keys();

      while(enAll.hasMoreElements()) {
         String sListtag = "<SbArgumentList";
         listname = (String)enAll.nextElement();

         if (listname.length()>0) {
            sListtag = sListtag + " name=\"" + listname + "\"" ;
         }

         sListtag = sListtag + ">\n" ;
         sArgs += sListtag;

         // now get all the args in the list
         Hashtable arglist = (Hashtable)_htArgumentLists.get(listname);
         Enumeration enArgs = arglist.keys();
         String sTag;

         while(enArgs.hasMoreElements()) {
            arg = (String)enArgs.nextElement();
            value = arglist.get(arg ).toString();
            type = (String)_mapArgType.get(arg);
            String sType = "";
            if (type != null) {
               sType = " type=\""+type+"\"";
            }
            // The argument name itself is used as the element name.
            sTag = "<"+arg+sType+">\n";
            sTag = sTag + "<![CDATA["+value.toString()+"]]>\n";
            sTag = sTag + "</"+arg+">\n";

            sArgs += sTag;
         }

         sArgs += "</SbArgumentList>\n" ;
      }

      sBuff += sArgs + "</SbRequest>";

      return sBuff;
   }

   public String toString() {
      return toXML();
   }

}
