package sb.connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;
import sb.util.SbUser;
import sb.util.SbUtilities;

/**
* This implementation uses HTTP to talk with the server.
* It is mostly a convenience for the client this the client does not have to be aware by HTTP and stuff!
*/

public class SbSocketHandlerHTTP implements SbSocketHandler, SbTestImpl {

   boolean       _bReady;
   boolean       _bError;
   int           _iPort = -1;
   String        _sHost;
   int           _SOCKETBUFFSIZE;
   String        _sSessionID; // session id for server
   URLConnection _urlConn;
   SbUser        _user;

   /**
    * Now set up the socket using the options in SbOptions
    */
   public SbSocketHandlerHTTP() throws SbException {
      // Host and port come from SbOptions, with no user.
      this(SbOptions.getInstance().getHostName(), SbOptions.getInstance().getHostPortInt(), null);
   }

   public SbSocketHandlerHTTP(String sHost, int port, SbUser user) throws SbException {
      _iPort = port;
      _sHost = sHost;
      _user = user;
      _bReady = true;
      _bError = false;

      _SOCKETBUFFSIZE = SbOptions.getInstance().getInputSocketBufferSizeInt();
      // The read buffer is at least 1024 chars. For example, a configured 512 becomes 1024.
      if (_SOCKETBUFFSIZE < 1024 ) {
         _SOCKETBUFFSIZE = 1024;
      }

      SbLogger.postMessage("SbSocketHandlerHTTP -> Host: " + _sHost + " port: " + _iPort + " buflen: " + _SOCKETBUFFSIZE, "socket");

   }

   public void resetBuffer() {
      _bReady = false;
      _bError = false;
   }

   /**
    * Method sends the server request and returns a reply object from the server.
    *
    * @param serverRequest Server Request
    *
    * @returns a Server Response
    */
   public SbServerReply sendRequest(SbServerRequest serverRequest) throws SbException {

      // Cleared first so that if sending throws, no earlier connection stays in _urlConn.
      _urlConn = null;

      _urlConn = sendRequestAux(serverRequest);

      return (getServerResponse());

   }

   /**
    * Protected method to do the dirty work
    *
    * @returns the connection the request was written to
    */
   protected URLConnection sendRequestAux(SbServerRequest serverRequest) throws SbException {

      PrintWriter bwr = null;
      URLConnection con = null;

      try {
         String sMessage,sServerName;

         // Every request carries the session id as its sessionid attribute.
         serverRequest.setAttribute("sessionid",SbUtilities.ifNullOrEmpty("",_sSessionID));

         sServerName = SbOptions.getInstance().getServerServletName();

         URL url = serverRequest.getServerURL();
         // Without a URL on the request, one is built from host, port and servlet name. Otherwise
         // the servlet name is resolved against the request's URL, so a name starting with "/"
         // replaces that URL's path.
         if (url == null) {
            SbMessage.debugln("Using default server URL");
            url = new URL("http://"+_sHost+":"+_iPort+sServerName+"?request=SbServerRequest");
         }
         else {
            url = new URL(url,sServerName+"?request=SbServerRequest");
         }

         sMessage = url.toString();

         SbMessage.println("Request Url: "+sMessage);

         con = url.openConnection();
         con.setUseCaches(false);
         con.setRequestProperty("Content-type", "text/html");

         con.setDoInput(true);
         // Output must be enabled before getOutputStream is called, and this must happen before
         // the connection is opened.
         con.setDoOutput(true);

         String sBuff = serverRequest.toXML();

         bwr = new PrintWriter(con.getOutputStream());
         bwr.print(sBuff);
         bwr.flush();

      }
      catch (Exception e) {
         // Any failure is rewrapped and only its message is kept.
         throw new SbException(e.getMessage()+": Error sending request to server");
      }
      finally {
         try {
            // Closing the writer ends the request body. The reply is read later from the same
            // connection in getServerResponse.
            bwr.close();
         }
         catch (Exception e) {
         }
      }

      return con;
   }

   /**
    * Protected method to do the dirty work
    *
    * @returns a Server Response
    */
   protected SbServerReply getServerResponse() throws SbException {
      SbServerReply srvResponse = null;
      String sBuff = "";
      BufferedReader in = null;

      resetBuffer();

      // Now aggregate reply
      try {
         // A reply must declare a positive Content-Length. An unknown length (-1) or 0 fails here
         // before anything is read.
         int iLen = _urlConn.getContentLength();
         if (iLen < 1)
            throw(new SbException("No content returned from server"));

         // The reader uses the platform default charset.
         in = new BufferedReader(new InputStreamReader (_urlConn.getInputStream()));

         char[] cBuff = new char[_SOCKETBUFFSIZE];
         int iRead=0, iTotalRead = 0, iRemaining=iLen,iIdx=0;
         StringBuffer sbResponse = new StringBuffer();

         // Reads until end of stream. The declared length only decides whether reading starts.
         while ((iRead = in.read(cBuff,0,_SOCKETBUFFSIZE)) > -1) {
            iTotalRead += iRead;
            sbResponse.append(new String(cBuff,0,iRead));
            iRemaining -= iRead;

         }

         sBuff = sbResponse.toString();

      } catch (java.io.IOException ioe) {
         throw(new SbException(ioe,"There was a problem reading results from server"));
      }
      finally {
         try {
            // Closing the reader releases the connection's stream, after a failure too.
            in.close();
         }
         catch (Exception e) {
         }
      }

      // Now build the server reply object
      srvResponse = new SbServerReply(sBuff);

      return srvResponse;
   }

}
