/*
 * Forwards Details button clicks to the dialog's handler; by dynamic dispatch, MessageBox's
 * override runs instead of the empty base method.
 */
package drabetia.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageBox_GUI__btnDetails_actionAdapter implements ActionListener {
  MessageBox_GUI adaptee;

  MessageBox_GUI__btnDetails_actionAdapter( MessageBox_GUI adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee._btnDetails_actionPerformed( e );
  }
}
