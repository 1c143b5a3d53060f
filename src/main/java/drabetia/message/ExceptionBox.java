/*
 * Shows a modal dialog explaining an exception: a highlighted message, an optional "Probable
 * cause" looked up in a properties resource, and the stack traces of the exception and of each
 * parent exception it chains to. The constructor fills the inherited text pane in a fixed order,
 * logs the result, and then blocks in setVisible until the user closes the dialog. The Save As
 * handler writes the same text to a file the user picks. The properties and text styles are static
 * and shared by all instances.
 */
package drabetia.message;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

public class ExceptionBox extends ExceptionBox_GUI
{
  /**
   * Loaded once and shared; null means not loaded yet or the load failed, which also makes the
   * next dialog retry the load and rebuild the styles.
   */
  static Properties excProps = null;
  /**
   * Blue text three points larger than the pane's font; biggerBolder adds bold and is used for the
   * "Probable cause" label.
   */
  static SimpleAttributeSet bigger = null;
  static SimpleAttributeSet biggerBolder = null;

  /**
   * Holds the stack traces; created by displayException, so it is null until then, and later read
   * by the logging step and by Save As.
   */
  JTextArea jta;
  String message;

  public ExceptionBox(Dialog parent, Exception e, String theMessage)
  {
    super( parent, "Exception Details", true );

    message = theMessage;

    if ( excProps == null ) {
      try ( InputStream is = SbUtilities.getResourceAsStream( "exceptions/Exceptions.properties" ) ) {
        excProps = new Properties();
        excProps.load( is );
      } catch ( Exception ex ) {
        ex.printStackTrace();
        excProps = null;
      }

      Font f = _taMessage.getFont();
      bigger = new SimpleAttributeSet();
      StyleConstants.setFontSize( bigger, f.getSize() + 3 );
      StyleConstants.setForeground( bigger, Color.blue );

      // Cloned so that setting bold leaves bigger unchanged.
      biggerBolder = ((SimpleAttributeSet)bigger.clone());
      StyleConstants.setBold( biggerBolder, true );
    }

    _taMessage.setText( "" );
    displayPreamble( message, e );
    // jta only exists once this call returns, so it must run before the logging below reads it.
    displayException( e );
    // Moves the caret to the start so the view opens at the message, not at the end of the
    // appended content.
    _taMessage.setCaretPosition( 0 );
    // Made read-only only after filling, because the base class leaves the pane editable.
    _taMessage.setEditable( false );

    // Logs the message and cause followed by the traces, the same content that Save As writes.
    SbLogger.postMessage( _taMessage.getText() + jta.getText(), "error" );

    pack();

    // Center this dialog over the dialog it was opened from.
    this.setLocationRelativeTo( parent );

    // The dialog is modal, so this call blocks until Close hides it.
    this.setVisible( true );
  }

  private String getStackTrace(Throwable t)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter( sw );
    t.printStackTrace( pw );
    return sw.toString();
  }

  /**
   * Replaces every character outside letters, digits and underscore with "_"; null passes through
   * as null.
   */
  private String normalizeString(String s)
  {
    if ( s != null ) {
      Pattern p = Pattern.compile( "\\W" );
      return p.matcher( s ).replaceAll( "_" );
    } else {
      return null;
    }
  }

  /**
   * Repeats the save dialog until the user cancels or one write is attempted. Declining to
   * overwrite an existing file reopens the chooser, and a write error is reported in a message box
   * but still ends the loop.
   */
  void _btnSaveAs_actionPerformed( ActionEvent e )
  {
    JFileChooser fc = new JFileChooser();

    String s = normalizeString( message );
    if ( s != null ) {
      // Suggests a name from the message, e.g. "Load failed!" gives Load_failed_.log.
      fc.setSelectedFile( new File( s + ".log" ) );
    }

    int returnVal = fc.showSaveDialog( this );

    while ( returnVal != JFileChooser.CANCEL_OPTION ) {
      File f = fc.getSelectedFile();

      if ( f.exists() ) {
        int promptRet = JOptionPane.showConfirmDialog( this,
                                                       "File already exists.  Do you want to overwrite it?",
                                                       "Warning",
                                                       JOptionPane.YES_NO_OPTION );

        if ( promptRet != JOptionPane.YES_OPTION ) {
          // Only Yes overwrites. After No, or closing the question, let the user choose another file
          returnVal = fc.showSaveDialog( this );
          continue;
        }
      }

      try {
        FileWriter fw = new FileWriter( f );
        PrintWriter pw = new PrintWriter( fw );
        pw.println(_taMessage.getText());
        pw.println(jta.getText());
        fw.close();
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog( this, ex.getMessage(), "Error saving file", JOptionPane.ERROR_MESSAGE );
      }
      break;
    }
  }

  /**
   * Builds the Exceptions.properties key from the innermost exception, found by following
   * SbException parent links until one has no parent. The key is the class name, plus "&" and the
   * normalized message when requested, e.g. a FileNotFoundException with message "a b.txt" gives
   * java.io.FileNotFoundException&a_b_txt.
   */
  private String getPropertiesKey(Throwable t, boolean messageNeeded)
  {
    String base;

    while ( (t instanceof SbException) ) {
      SbException se = (SbException)t;
      Throwable ts = se.getParentException();
      if ( ts == null ) {
        break;
      }
      t = ts;
    }

    base = t.getClass().getName();

    if ( messageNeeded ) {
      String m = normalizeString( t.getMessage() );
      if ( m != null ) {
        base += "&" + m;
      }
    }
    return base;
  }

  /**
   * Adds styled text at the end of the pane's document, so successive calls build the preamble in
   * order.
   */
  protected void append(String theString, AttributeSet attrs)
  {
    Document doc;
    try {
      doc = _taMessage.getDocument();
      doc.insertString( doc.getLength(), theString, attrs );
    }
    catch (BadLocationException ble) {
      ble.printStackTrace();
    }
  }

  // If the properties file could not be loaded, the properties are null
  private void displayPreamble(String message, Throwable t)
  {
    String cause = null;

    // The key that includes the message is tried first, so an entry for one particular message
    // wins over the entry for the whole class.
    if ( (excProps != null) ) {
      cause = excProps.getProperty( getPropertiesKey( t, true ) );
      if ( cause == null ) {
        cause = excProps.getProperty( getPropertiesKey( t, false ) );
      }
    }

    append( message, bigger );
    if ( cause != null ) {
      append( "\nProbable cause: ", biggerBolder );
      append( cause, bigger );
    }
    append( "\n\n", null );
  }

  /**
   * Builds a read-only text area with one trace per exception, each headed by a separator line.
   * The chain ends at the first exception that is not an SbException or that has no parent.
   */
  private void displayException(Throwable t)
  {
    jta = new JTextArea();
    jta.setTabSize( 2 );
    jta.setEditable( false );
    jta.append( "Stack Trace\n" );

    while ( t != null ) {
      jta.append( "=================\n" );
      Throwable parentEx = null;

      // output to text area:
      jta.append( getStackTrace( t ) );

      // If this is an SbException, continue with its parent exception
      if ( t instanceof SbException ) {
        SbException se = (SbException)t;
        parentEx = se.getParentException();
      }
      t = parentEx;
    }

    // Output to text pane
    _taMessage.insertComponent( jta );
  }
}
