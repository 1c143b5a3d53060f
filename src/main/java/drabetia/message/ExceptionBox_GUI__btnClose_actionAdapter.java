/*
 * Forwards Close button clicks to the handler of the dialog passed in, so any subclass override of
 * that handler is the one run.
 */
package drabetia.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExceptionBox_GUI__btnClose_actionAdapter implements ActionListener
{
  ExceptionBox_GUI adaptee;

  ExceptionBox_GUI__btnClose_actionAdapter(ExceptionBox_GUI adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee._btnClose_actionPerformed( e );
  }
}
