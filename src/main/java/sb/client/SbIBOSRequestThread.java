/*
 * Background worker that drains a first-in, first-out queue of SbIBOSRequest entries for the
 * shared SbIBOS. registerCallBack adds entries under the object's monitor and wakes the thread.
 * run then takes the oldest entry and performs the server call its function code selects: 2 sends
 * a plain command, 3 sends one with a data list, and 4 makes no call. It then hands the reply
 * buffer to the entry's callback. The thread starts in the constructor, sleeps on the monitor
 * while the queue is empty, and clears hirLastRequest after each entry.
 */
package sb.client;

import java.util.Vector;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
 *  IBOSRequestThread provides a way of sending request to the server
 * Function is called from SbIBOSBase
 */
public final class SbIBOSRequestThread extends Thread {

    /**
     * run sets this flag before waiting, and restartThread clears it under the monitor, so a wait
     * ends only after a wakeup or once the queue is non-empty.
     */
    private boolean _threadSuspended = true;
    private boolean _bThreadShouldDie = false;
    SbIBOS ibos;
    /**
     * Holds the most recently queued entry. registerCallBack refuses new work while it has
     * priority 2, and run clears it after finishing each entry.
     */
    SbIBOSRequest hirLastRequest;
    Vector vecRequests;
    boolean bIsBusy = true;

    /**
     * Constructor for objects of Class IBOSRequestThread
     */
    public SbIBOSRequestThread(SbIBOSBase _ibos) {
        ibos = (SbIBOS) _ibos;
        bIsBusy = false;
        vecRequests = new Vector();
        // The queue must exist before start, since run reads vecRequests.size() immediately.
        start();
        setPriority(Thread.MAX_PRIORITY);
    }

    // --Asynch function Access
    public synchronized void registerCallBack(SbIBOSRequestImpl mi, String sRequestTag, Vector vParamsIn)
            throws SbException {
        SbMessage.debugln("Adding request for callback");
        // -=don't allow anyone else in while we are at it
        if (hirLastRequest != null) {
            // Only a priority-2 entry blocks new requests. Entries made here have priority 1, so
            // back-to-back callbacks simply queue up.
            if (hirLastRequest.iQuePriority == 2)
                throw new SbException("Previous request - " + hirLastRequest.sRequestTag
                        + " -\nMust be completed before any new requests\ncan be made.");
        }
        // function 4: callback only, no server request
        hirLastRequest = new SbIBOSRequest(
                (short) 1,
                4,
                null,
                vParamsIn,
                sRequestTag,
                "",
                mi);
        vecRequests.addElement(hirLastRequest);

        // The entry is queued and signalled while the monitor is held, so run's guarded check of
        // the flag and the queue cannot miss it.
        restartThread();
    }

    // -- Wake up the asynchronous request handling thread
    private void restartThread() {
        _threadSuspended = false;
        // notify requires the monitor, which the synchronized registerCallBack already holds.
        notify();
    }

    /**
     * Returns the head of the queue, or null when it is empty, and removes the head when bDequeue
     * is true. Only run dequeues, so the head cannot vanish between the size check and the
     * removal.
     */
    private SbIBOSRequest getIBOSRequestOldest(boolean bDequeue) {
        SbIBOSRequest hirData = null;
        try {
            if (vecRequests != null) {
                if (vecRequests.size() > 0) {
                    hirData = (SbIBOSRequest) vecRequests.elementAt(0);
                    if (bDequeue) vecRequests.removeElementAt(0);
                }
            }
        } catch (Exception e) {
            SbMessage.println("Exception getting IBOS request");
        }
        return hirData;
    }

    public void run() {
        SbIBOSRequest hirData = null;
        boolean bCJDServerSuccess = false;
        SbMessage.debugln("Request thread started: " + vecRequests.size() + " waiting requests");
        requests: while (!_bThreadShouldDie) {
            while ((hirData = getIBOSRequestOldest(true)) == null) {
                _threadSuspended = true;
                SbMessage.cursorReset();
                SbMessage.showStatusBox(false);
                synchronized (this) {
                    // The flag loop makes spurious wakeups and interrupts go back to waiting until
                    // restartThread clears the flag. A request queued since the check above, whose
                    // wakeup came before the flag was set, is taken without waiting.
                    while (_threadSuspended && vecRequests.isEmpty()) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                        if (_bThreadShouldDie) break requests;
                    }
                }
                SbMessage.debugln("Checking for new requests");
            }
            if (hirData == null) {
                continue;
            }

            try {
                bIsBusy = true;
                // Example: an entry from registerCallBack has function 4, so no server call is
                // made and bCJDServerSuccess keeps whatever value the previous entry left, or
                // false if there was none.
                switch (hirData.iFunction) {
                    case 2:
                        bCJDServerSuccess = sendRequestAux(hirData);
                        break;

                    case 3:
                        bCJDServerSuccess = sendRequestExtendedAux(hirData);
                        break;
                    case 4:
                        break;
                    default:
                        // An unknown code throws before the callback runs, so that entry's
                        // callback is skipped. The catch below shows the error and the loop moves
                        // on.
                        throw new SbException( "Unknown request");
                }

                callbackfunction(bCJDServerSuccess, hirData);
            } catch (Throwable e) {
                SbMessage.showMessageBox(e, "There was a problem executing a request");
            } finally {
                bIsBusy = false;
                hirLastRequest = null;
            }
        }
    }

    private void callbackfunction(boolean bSuccess, SbIBOSRequest hrir) {
        try {
            // The callback gets a list built from the shared SbIBOS's most recent reply, or an
            // empty list if there has been none. This is not necessarily a reply made for this
            // entry.
            SbStringList vecResult = ibos.getBuffer();

            ibos.fireIBOSSendingRequest(null);
            hrir.hiri.ibosResults(
                    bSuccess,
                    hrir.iFunction,
                    hrir.sRequestTag,
                    hrir.vecParamsToCallee,
                    vecResult);

            ibos.fireIBOSSentRequest(null);
        } catch (Exception e) {
            SbMessage.showMessageBox(e, "System Error: Exception while performing callback");
        }
    }

    /**
     * Asynchronous send request method which can take parameters and call a
     * callback function.
     */
    public boolean sendRequestAux(SbIBOSRequest hrir) {
        boolean bSuccess = false;
        // Element 0 of vecParams must be the command string. An absent or empty vecParams throws
        // outside the try, where run's catch handles it.
        String sCommand = (String) hrir.vecParams.elementAt(0);

        try {
            bSuccess = ibos.sendRequest(sCommand);
        } catch (Exception e) {
            SbMessage.showMessageBox(e, "Exception while sending request");
        }
        return bSuccess;
    }

    /**
     * Asynchronous send request method which can take parameters and call a
     * callback function.
     */
    private boolean sendRequestExtendedAux(SbIBOSRequest hrir) {
        boolean bSuccess = false;

        String sCommand = (String) hrir.vecParams.elementAt(0);
        SbStringList hsl = null;
        // Element 1, when present, must be an SbStringList; otherwise hsl stays null.
        if (hrir.vecParams.size() > 1) hsl = (SbStringList) hrir.vecParams.elementAt(1);

        try {
            bSuccess = ibos.sendRequest(sCommand, hsl);
        } catch (Exception e) {
            // Unlike sendRequestAux, failures here are only printed rather than shown in a dialog,
            // and false is returned.
            SbMessage.println(e, "Exception while sending extended request");
        }
        return bSuccess;
    }
}
