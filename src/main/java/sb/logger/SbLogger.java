package sb.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that provides a high-level logging API.
 * You must call getInstance() and addLogListener() to use this class.
 * Once this is done you can log messages by calling postMessage("message", "type", Throwable);
 */
public class SbLogger {

   private static SbLogger __instance = null;

   List _listListeners;
   List _listEvents;
   boolean _bKeepHistory;

   /**
    * Static method to return an instance of SbLogger
    *
    * @returns the logger instance
    */
   public static SbLogger getInstance() {
      // Created on first use. All static postMessage calls share this one instance.
      if (__instance == null) {
         __instance = new SbLogger();
      }
      return __instance;
   }

   /**
    * Static method to post a message to an instance of Logger
    *
    * @param message the message to log
    * @param sType the message type
    * @param t the Throwable (e.g. SbException or Exception) to log
    */
   public static void postMessage(String message, String sType, Throwable t) {
      getInstance().postMessageAux(message, sType, t);
   }

   public static void postMessage(String message, String sType) {
      getInstance().postMessageAux(message, sType, null);
   }

   public static void postMessage(String message) {
      getInstance().postMessageAux(message);
   }

   public static void addLogListener(SbLoggerListener listener) {
      getInstance().addLogListenerAux(listener);
   }

   private SbLogger() {
      _listListeners = new ArrayList();
      _listEvents = new ArrayList();
      // History starts off, so events are stored only if _bKeepHistory is later set true.
      _bKeepHistory = false;
   }

   public void addLogListenerAux(SbLoggerListener listener) {
      // A listener already present (by equals) is not added again, so it never gets an event
      // twice.
      if (_listListeners.contains(listener) == false){
         _listListeners.add(listener);
      }
   }

   public void postMessageAux(String message) {
      // Messages posted without a type use "general".
      postMessageAux(message, "general", null);
   }

   public void postMessageAux(String message, String type, Throwable t) {
      postMessageAux(new SbLoggerEvent(message, type, t));
   }

   public void postMessageAux(SbLoggerEvent sle) {
      // Add message to history
      if (_bKeepHistory) {
         _listEvents.add(sle);
      }

      // send off to all listeners
      for (int i= 0; i<_listListeners.size(); i++) {
         SbLoggerListener sll = (SbLoggerListener) (_listListeners.get(i));
         // Each listener decides by event type whether it receives the event.
         if (sll.isInterested(sle.getType())) {
            sll.handleMessageEvent(sle);
         }
      }
   }
}
