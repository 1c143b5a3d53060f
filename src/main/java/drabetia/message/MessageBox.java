/*
 * Error dialog that shows a message with an error icon. When an exception is supplied, it also
 * shows a Details button that opens an ExceptionBox with that exception's traces. setMessage
 * stores the pair, updates the controls and shows the dialog modally.
 */
package drabetia.message;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import sb.util.SbUtilities;

public class MessageBox extends MessageBox_GUI {
  Exception _exception = null;
  String _message = null;

  public MessageBox(Frame owner) {
    super(owner);
    this.pack();
    this.setModal( true );
  }

  void _btnDetails_actionPerformed( ActionEvent e ) {
    new ExceptionBox(this, _exception, _message);
  }

  public void setMessage(Exception exception, String message) {
    _exception = exception;
    _message = message;
    try {
      // A failure to load the icon is only printed; the dialog still appears without it.
      _lblIcon.setIcon( SbUtilities.getImageIcon("metal_error.gif",true) );
    } catch (Exception e) { e.printStackTrace(); }

    this.setTitle( "Exception" );
    _txtMessage.setText( message );
    // Details is shown only with an exception, since ExceptionBox reads that exception's class and
    // traces.
    _btnDetails.setVisible( exception != null);
    _btnOK.requestFocus();

    this.setLocationRelativeTo(this.getOwner());
    this.setVisible(true);
  }

}
