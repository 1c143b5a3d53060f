/*
 * Shared base for the client's server connection, holding the user, result lists and a background
 * request thread. sendRequest wraps the subclass's sendRequestAux so that registered listeners
 * hear of each request before and after it goes out. getIBOS lazily creates one static SbIBOS
 * instance, and registerCallBack queues a callback that the background thread runs later.
 */
package sb.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbUser;

/**
 * Swingbean Client Integrated Business OS
 */
public abstract class SbIBOSBase implements SbIBOSRequestImpl {
    public abstract SbServerReply sendRequestAux(SbServerRequest request) throws SbException;

    /**
     * The sent notice is in finally, so listeners get it even when sending fails. An SbException
     * passes through unchanged, while any other exception is wrapped with the message "Error
     * sending request".
     */
    public SbServerReply sendRequest(SbServerRequest request) throws SbException {
        SbServerReply reply = null;
        try {
            fireIBOSSendingRequest(request);
            reply = sendRequestAux(request);
            return reply;
        } catch (SbException e) {
            throw e;
        } catch (Exception e) {
            throw new SbException(e, "Error sending request");
        } finally {
            fireIBOSSentRequest(request);
        }
    }

    static SbIBOSBase _currentIBOS;

    SbIBOSRequestThread hirt;
    SbStringList hslResults;
    int iPort;
    SbStringList hslAvailApps;
    SbUser _sbUser;
    List _listRequestListeners = new ArrayList();

    public SbIBOSBase() {
        hslResults = new SbStringList();
        hslAvailApps = new SbStringList();
        // The thread's constructor casts this to SbIBOS and starts running at once, so any
        // instance built here must be an SbIBOS.
        hirt = new SbIBOSRequestThread(this);
    }

    public static SbIBOSBase getIBOS() {
        if (_currentIBOS == null) {
            _currentIBOS = new SbIBOS();
        }
        return _currentIBOS;
    }

    public void fireIBOSSendingRequest(SbServerRequest request) {
        // Listeners are called in registration order, and they can receive null, which the request
        // thread passes when it runs a callback.
        for (int i = 0; i < _listRequestListeners.size(); i++) {
            SbIBOSRequestListener requestListener = (SbIBOSRequestListener) _listRequestListeners.get(i);
            requestListener.sendingRequest(request);
        }
    }

    public void fireIBOSSentRequest(SbServerRequest request) {
        for (int i = 0; i < _listRequestListeners.size(); i++) {
            SbIBOSRequestListener requestListener = (SbIBOSRequestListener) _listRequestListeners.get(i);
            requestListener.sentRequest(request);
        }
    }

    public SbUser getUser() {
        return _sbUser;
    }

    /**
     *  Default IBOSRequestImpl
     */
    public void ibosResults(boolean bSuceess, int iCommand, String sRequestTag, Vector vecParams, SbStringList hsl) {
    }

    // --
    // Asynch and Synch processing.

    /**
     *  Register of callback function
     * 
     * @param mi
     *            The callback object when the request is received.
     */
    public void registerCallBack(SbIBOSRequestImpl mi) {
        try {
            // The callback is queued with a null tag and null parameters, so ibosResults later
            // receives null for both. A refusal from the thread is only logged.
            hirt.registerCallBack(mi, null, null);
        } catch (Exception e) {
            SbLogger.postMessage("Errorw while registering callback", "error", e);
        }
    }
}
