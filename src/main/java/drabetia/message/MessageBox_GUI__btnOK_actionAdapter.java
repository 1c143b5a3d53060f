/*
 * Forwards OK button clicks to the handler of the dialog passed in, which hides that dialog.
 */
package drabetia.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageBox_GUI__btnOK_actionAdapter implements ActionListener {
  MessageBox_GUI adaptee;

  MessageBox_GUI__btnOK_actionAdapter( MessageBox_GUI adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee._btnOK_actionPerformed( e );
  }
}
