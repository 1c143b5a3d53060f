/*
 * Lays out a dialog with a scrollable styled text pane in a lowered-bevel panel at the center and
 * a right-aligned row of Save As and Close buttons at the bottom. Each button reaches its handler
 * method through a small adapter listener. The Save As handler here does nothing, so a subclass
 * supplies that behaviour and fills the text pane.
 */
package drabetia.message;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class ExceptionBox_GUI extends JDialog
{
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton _btnSaveAs = new JButton();
  JButton _btnClose = new JButton();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * The pane that subclasses write into; it is left editable here.
   */
  JTextPane _taMessage = new JTextPane();

  //Construct the dialog
  public ExceptionBox_GUI()
  {
    // Errors while building the components are only printed, so the dialog is still created,
    // possibly incomplete.
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Construct the dialog
  public ExceptionBox_GUI(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    jPanel1.setLayout( flowLayout1 );
    _btnSaveAs.setToolTipText( "Save execption data for later analysis" );
    _btnSaveAs.setMnemonic( 'S' );
    _btnSaveAs.setText( "Save As..." );
    _btnSaveAs.addActionListener( new ExceptionBox_GUI__btnSaveAs_actionAdapter( this ) );
    _btnClose.setHorizontalAlignment( SwingConstants.CENTER );
    _btnClose.setMnemonic( 'C' );
    _btnClose.setText( "Close" );
    _btnClose.addActionListener( new ExceptionBox_GUI__btnClose_actionAdapter( this ) );
    flowLayout1.setAlignment( FlowLayout.RIGHT );
    jPanel2.setLayout( borderLayout1 );
    jPanel2.setBorder( BorderFactory.createLoweredBevelBorder() );
    // Preferred size of the text region, which pack() uses when sizing the dialog.
    jPanel2.setPreferredSize( new Dimension( 500, 300 ) );
    _taMessage.setEditable( true );
    _taMessage.setText( "" );
    getContentPane().add(jPanel1,  BorderLayout.SOUTH);
    jPanel1.add(_btnSaveAs, null);
    jPanel1.add(_btnClose, null);
    getContentPane().add(jPanel2,  BorderLayout.CENTER);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(_taMessage, null);
  }

  /**
   * Empty hook called by the Save As adapter; ExceptionBox overrides it.
   */
  void _btnSaveAs_actionPerformed( ActionEvent e )
  {

  }

  void _btnClose_actionPerformed( ActionEvent e )
  {
    // Hides without disposing; for a modal dialog this ends the blocking setVisible(true) call.
    this.setVisible( false );
  }
}
