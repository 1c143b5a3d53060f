package sb.client;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.connector.SbSocketHandler;
import sb.connector.SbSocketHandlerHTTP;
import sb.util.SbException;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbUser;

/**
 * Swingbean Integrated Business OS
 *
 *  INTEGRATED BUSINESS OS expedites communiation with the server
 * 
 * 1.- Regular requests which will be processed as they come:
 * 
 *  		Call sendRequest()
 * 
 * 		data obtained by making the call itself to:
 *    	getBuffer()
 * 
 * 2. Asynchronous requests that permit to run callbacks on demand
 * 'registerCallBack()'
 */
public class SbIBOS extends SbIBOSBase {
    SbServerRequest _requestLast;
    SbServerReply _replyLast;

    SbSocketHandler _socketHandlerDefault;
    // -= TODO: make this dynamic and accessible=-
    String _sHost = "localhost";
    int _iPort = 8080;

    public SbIBOS() {
        // The user comes from the options "username" and "password", HrzUser when unset, and
        // getSocketHandler hands it to the connection.
        _sbUser = new SbUser(SbOptions.getInstance().getProperty("username", "HrzUser"),
                SbOptions.getInstance().getProperty("password", "HrzUser"));
    }

    /**
     *  Sends a request to the server
     * 
     *  @return server reply
     */
    public SbServerReply sendRequestAux(SbServerRequest request) throws SbException {
        // The request and reply are both kept so that getBuffer can read the last result after the
        // call returns.
        _requestLast = request;
        _replyLast = getSocketHandler().sendRequest(_requestLast);

        // A reply that reports failure is turned into an exception, so a failed reply is never
        // returned.
        if (!_replyLast.wasRequestSucessful()) {
            throw new SbException("Server Error: " + _replyLast.getMessage());
        }
        return _replyLast;
    }

    /**
     * Sends a request without data
     */
    public boolean sendRequest(String sCmd) throws SbException {
        return sendRequest(sCmd, new SbStringList());
    }

    /**
     * Sends a request with data
     *  
     * @param sCommand
     * @param hsl
     * @return
     * @throws SbException
     */
    public boolean sendRequest(String sCommand, SbStringList hsl) throws SbException {

        SbServerRequest request = new SbServerRequest(sCommand);
        request.setArgument("data", hsl.toString());
        // This goes through the base sendRequest so listeners fire. Since a failure throws, this
        // method returns true whenever it returns.
        sendRequest(request);
        return _replyLast.wasRequestSucessful();
    }

    public SbStringList getBuffer() {
        if (_replyLast == null) {
            // Before any request there is no reply, so an empty list is returned. Each call builds
            // a new list.
            return new SbStringList();
        }
        return new SbStringList(_replyLast.getResult());
    }

    private SbSocketHandler getSocketHandler() throws SbException {
        // Created once, on first use, with the host, port and user current at that moment. Later
        // changes to them do not reach it.
        if (_socketHandlerDefault == null) {

            _socketHandlerDefault = new SbSocketHandlerHTTP(_sHost, _iPort, getUser());
        }

        return _socketHandlerDefault;
    }

}
