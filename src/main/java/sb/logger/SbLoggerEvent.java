/*
 * Carries one log entry: a message, a type that listeners filter on, and an optional throwable.
 */
package sb.logger;

import sb.util.SbUtilities;

public class SbLoggerEvent {

   String _sMessage;
   String _sType;
   Throwable _throwable;

   public SbLoggerEvent(String message, String type, Throwable throwable) {
      _sMessage = message;
      _sType = type;
      _throwable = throwable;
   }

   /**
    * Newlines are removed on each read; the stored message keeps them.
    */
   public String getMessage() {
      return SbUtilities.replaceSubString(_sMessage,"\n","");
   }

   public String getType() {
      return _sType;
   }

   public Throwable getThrowable() {
      return _throwable;
   }
}
