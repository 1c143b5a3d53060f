/*
 * Static helpers for user messages and console debugging. Questions and information boxes use
 * JOptionPane over the shared parent frame. Exception messages go to a shared MessageBox that is
 * created on the first Message construction, and each shown message is also printed to standard
 * output.
 */
package drabetia.message;

import java.awt.Frame;

import javax.swing.JOptionPane;

import sb.util.SbException;

public class Message {
  /**
   * Parent for dialogs; while it is null, JOptionPane falls back to a default frame.
   */
  static Frame _frameParent;
  static MessageBox _mb;

  public Message() {
    if (_mb == null)
      _mb = new MessageBox( null );
  }

  public static int askYesNoQuestion(String message, Frame parent) {
    return JOptionPane.showConfirmDialog(parent,message,
              "Confirmation request", JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE);
  }

  public static int askYesNoQuestion(String message) {
    return askYesNoQuestion(message, getApplicationFrame());
  }


  public static Frame getApplicationFrame() {
    return _frameParent;
  }

  public static String debugln(String s) {
    System.out.println(s);

    return s;
  }

  /**
   * Prints the trace, then appends the exception text and its message, e.g. an IOException "disk"
   * with s "Save failed" yields "Save failed (java.io.IOException: disk:disk)". A null t leaves s
   * unchanged.
   */
  public static String debugln(Throwable t, String s) {
    if (t != null) {
      t.printStackTrace();
      String c;
      if(t instanceof SbException) {
        // Collect the messages of the whole exception chain
        c = ((SbException)t).getAllMessages().toString("");
      } else {
        c = t.getMessage();
      }
     s = s + " ("+t.toString()+":"+c+")";
    }

    return debugln(s);
  }

  public static String println(String s) {
    return debugln(s);
  }
  public static String println(Throwable t, String s) {
    return debugln(t, s);
  }

  public static void showMessageBox(String message) {
    JOptionPane.showMessageDialog( _frameParent, message, "Information", JOptionPane.INFORMATION_MESSAGE );
    println("Information: "+message);
  }

  /**
   * Needs a Message to have been constructed first, since _mb is created there. The box is modal,
   * so the console line prints only after the user closes it.
   */
  public static void showMessageBox(Exception e, String message) {
    _mb.setMessage(e, message);
    println(e, message);
  }
}
