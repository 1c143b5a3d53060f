/*
 * Prints events as one tab-separated line of timestamp, message, type and exception text, with the
 * full stack trace appended after the exception text.
 */
package sb.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import sb.util.SbException;
import sb.util.SbUtilities;

/*
 * Class that prints all Logger message to System.out in a verbose format including timestamps
 */
public class SbLoggerListenerImplVerbose extends SbLoggerListenerImpl{

   /**
    * A null interest type makes the inherited isInterested accept every event type.
    */
   public SbLoggerListenerImplVerbose() {
      super(null);
   }

   public SbLoggerListenerImplVerbose(String interestedType) {
      super(interestedType);
   }

   public void handleMessageEvent(SbLoggerEvent sle) {
      String timestamp = SbUtilities.getDateStamp();
      String message = sle.getMessage();
      String exceptionmessage = "";
      Throwable thr = sle.getThrowable();
      if (thr != null) {
         if (thr instanceof SbException) {
            exceptionmessage =((SbException)thr).getAllMessages().toString(" ");
         } else {
            exceptionmessage = thr.getMessage();
         }
         StringWriter sw = new StringWriter();
         PrintWriter pw = new PrintWriter(sw);
         // The stack trace is written into a string so it joins the same println instead of going
         // to standard error.
         thr.printStackTrace(pw);

         exceptionmessage += ("\n" + sw.toString());
      }
      String outputstring = timestamp + "\t" + message + "\t" + sle.getType() + "\t" +exceptionmessage;
      System.out.println(outputstring);
   }
}
