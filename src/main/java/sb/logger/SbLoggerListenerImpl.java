/*
 * Prints logger events to standard output, adding the throwable's class name, message text and
 * stack trace when one is attached; a listener accepts only events of its one type, or every event
 * when built with a null type.
 */
package sb.logger;

import sb.util.SbException;

/*
 * Class that prints Logger messages of the interested type to System.out
 */
public class SbLoggerListenerImpl implements SbLoggerListener{

   String _sInterestedType;

   public SbLoggerListenerImpl(String interestedType) {
      _sInterestedType = interestedType;
   }

   public void handleMessageEvent(SbLoggerEvent sle) {
      String message = sle.getMessage();
      if (sle.getThrowable() != null) {
         Throwable thr = sle.getThrowable();
         String messagefull = message + " (" + thr.getClass().getName() +")";
         if (thr instanceof SbException) {
            // An SbException adds the text of getAllMessages joined with a space, while any other
            // throwable adds getMessage.
            messagefull = messagefull + ((SbException)thr).getAllMessages().toString(" ");
            System.out.println(messagefull);
            sle.getThrowable().printStackTrace();
         } else {
            messagefull = messagefull + thr.getMessage();
            System.out.println(messagefull);
            sle.getThrowable().printStackTrace();
         }
      } else {
         System.out.println(message);
      }
   }

   public boolean isInterested(String type) {
      // The identity check covers two null types, a null interest type matches everything, and
      // otherwise equals compares a non-null type.
      if (type == _sInterestedType) return true;
      if (_sInterestedType == null) return true;
      if (type != null && type.equals(_sInterestedType)) return true;
      return false;
   }
}
