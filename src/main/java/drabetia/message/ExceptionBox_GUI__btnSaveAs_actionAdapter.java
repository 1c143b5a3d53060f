/*
 * Forwards Save As button clicks to the dialog's handler; by dynamic dispatch, ExceptionBox's
 * override runs instead of the empty base method.
 */
package drabetia.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExceptionBox_GUI__btnSaveAs_actionAdapter implements ActionListener
{
  ExceptionBox_GUI adaptee;

  ExceptionBox_GUI__btnSaveAs_actionAdapter(ExceptionBox_GUI adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee._btnSaveAs_actionPerformed( e );
  }
}
