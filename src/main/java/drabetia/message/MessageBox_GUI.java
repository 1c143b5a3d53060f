/*
 * Lays out a message dialog: an icon beside a wrapping, read-only message area at the top, and a
 * bottom row split into a left half holding Details and a right half holding OK. Buttons reach
 * their handler methods through adapter listeners. The Details handler is empty here, so a
 * subclass supplies it, while OK just hides the dialog. The icon and text are filled in later by
 * the subclass.
 */
package drabetia.message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MessageBox_GUI extends JDialog {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel2 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel3 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JButton _btnOK = new JButton();
  JPanel jPanel4 = new JPanel();
  JLabel _lblIcon = new JLabel();
  JTextArea _txtMessage = new JTextArea();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton _btnDetails = new JButton();
  //Construct the dialog

  public MessageBox_GUI() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Construct the dialog

  public MessageBox_GUI(Frame owner) {
    super(owner);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    this.getContentPane().setLayout( borderLayout1 );
    // The default GridLayout has one row, so the two button panels each get half of the width.
    jPanel1.setLayout( gridLayout1 );
    jPanel2.setLayout( flowLayout1 );
    flowLayout1.setAlignment( FlowLayout.LEFT );
    jPanel3.setLayout( flowLayout2 );
    _btnOK.setAction( null );
    _btnOK.setActionCommand( "OK" );
    _btnOK.setMnemonic( 'O' );
    _btnOK.setText( "OK" );
    _btnOK.addActionListener( new MessageBox_GUI__btnOK_actionAdapter( this ) );
    flowLayout2.setAlignment( FlowLayout.RIGHT );
    jPanel4.setLayout( gridBagLayout1 );
    _lblIcon.setHorizontalAlignment( SwingConstants.CENTER );
    _lblIcon.setText( "" );
    // The label background and the lack of editing make the area read like a label, while it still
    // wraps long messages at word boundaries.
    _txtMessage.setBackground( UIManager.getColor("Label.background") );
    _txtMessage.setFont( new java.awt.Font( "Dialog", Font.BOLD, 12 ) );
    _txtMessage.setEditable( false );
    _txtMessage.setText( "" );
    _txtMessage.setLineWrap( true );
    _txtMessage.setWrapStyleWord( true );
    // Fixed 342 by 86 size for the top panel that holds the icon and the text.
    jPanel4.setMinimumSize( new Dimension( 342, 86 ) );
    jPanel4.setOpaque( true );
    jPanel4.setPreferredSize( new Dimension( 342, 86 ) );
    _btnDetails.setToolTipText( "View detailed exception data" );
    _btnDetails.setAction( null );
    _btnDetails.setActionCommand( "Details" );
    _btnDetails.setMnemonic( 'D' );
    _btnDetails.setText( "Details..." );
    _btnDetails.addActionListener( new MessageBox_GUI__btnDetails_actionAdapter( this ) );
    this.getContentPane().add( jPanel1,  BorderLayout.SOUTH );
    jPanel1.add( jPanel2, null );
    jPanel2.add( _btnDetails, null );
    jPanel1.add( jPanel3, null );
    jPanel3.add( _btnOK, null );
    this.getContentPane().add( jPanel4, BorderLayout.NORTH );
    // The text sits in column 1 and takes all extra space (weights 1.0, fill BOTH), with 51 pixels
    // of added height. The icon in column 0 has no weight, keeps to the west side and gets 62 by
    // 59 pixels of internal padding.
    jPanel4.add( _txtMessage,   new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 15, 0, 4, 14 ), 0, 51 ) );
    jPanel4.add( _lblIcon,  new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 15, 12, 12, 0 ), 62, 59 ) );
  }

  void _btnOK_actionPerformed( ActionEvent e )
  {
    // Hiding ends the modal setVisible call in MessageBox.setMessage.
    this.setVisible( false );
  }

  /**
   * Empty hook called by the Details adapter; MessageBox overrides it.
   */
  void _btnDetails_actionPerformed( ActionEvent e )
  {

  }
}
