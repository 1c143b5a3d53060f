/*
 * Shows a message in a single shared dialog, with a Details button that expands the accumulated
 * error lines into a scroll pane. showMessageBox creates the box on first use, then retitles it,
 * replaces the message via resetDisplay and adds any details. setDetails appends lines to vMsgs,
 * and showDetails rebuilds the text area from sMessage plus those lines. OK or Escape hides the
 * box, restores the default connection message and clears the lines, so details do not carry into
 * the next message.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class SbMessageBox extends JDialog implements ActionListener {
	static SbMessageBox theBox;
	Vector vMsgs = new Vector();
	/**
	 * Default title, built once from the company_name option when the class loads.
	 */
	static String _sTitle = SbOptions.getInstance().getProperty("company_name", "Seabreeze") +
		" Exception Dialog";

	static String sDefaultMessage =
		"Sorry, but a connection to the server could not be made at this time. Please try again later.  If this problem persists, contact your administrator.";

	boolean bShowingDetail = false;
	String sMessage;
	JTextArea jta;
	JScrollPane jspText;
	JButton jbOK;
	JButton jbDetail;

	public SbMessageBox(Frame parent, String title, String message, boolean modal) {
		// Passes false to JDialog, so the box is non-modal whatever modal holds, and
		// showMessageBox returns at once.
		super(parent, title, false);
		sMessage = message;
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		JPanel jpButtons = new JPanel();
		jpButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jbDetail = new JButton("Details");
		jbDetail.setToolTipText("Show any error messages");
		jbDetail.setMnemonic('d');
		jbDetail.setActionCommand("details");
		jbDetail.addActionListener(this);
		jbDetail.setForeground(Color.blue);
		// Stays disabled until setDetails holds at least one line.
		jbDetail.setEnabled(false);
		jpButtons.add(jbDetail);
		jbOK = new JButton("OK");
		jbOK.setMnemonic('o');
		jbOK.setToolTipText("Dismiss message box");
		jbOK.setActionCommand("OK");
		jbOK.addActionListener(this);
		jbOK.setForeground(Color.blue);
		// Escape anywhere in the dialog fires the same 'OK' command as clicking the button.
		jbOK.registerKeyboardAction(
			this,
			jbOK.getActionCommand(),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		jpButtons.add(jbOK);
		cp.add("South", jpButtons);
		ImageIcon img = SbMessage.getDialogImage();
		if (img!=null) {
			JLabel l = new JLabel(img);
			JPanel jp = new JPanel();
			jp.setLayout(new FlowLayout(FlowLayout.RIGHT));
			jp.add(l);
			cp.add("East", jp);
		}
		// Builds the text area and places it in the centre before pack sizes the dialog.
		resetDisplay(sMessage);
		pack();
		setLocationRelativeTo(parent);
		SbUtilities.centerWindow(this);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent evt) {
				jbOK.requestFocus();
			}
			public void windowClosed(WindowEvent evt) {
				resetDisplay(sDefaultMessage);
				setVisible(false);
			}
		});
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

	}

	/**
	 * The frame matters only on the first call, which creates the shared box; later frames are
	 * ignored. A null title restores the default title.
	 */
	public static void showMessageBox(Frame inpFrame, String sMsg,SbStringList hslMessage,String  sTitle) {
		if (theBox == null)
			theBox = new SbMessageBox(inpFrame, _sTitle, sMsg, false);
			
		if (sTitle!=null)
			theBox.setTitle(sTitle);
		else
			theBox.setTitle(_sTitle);
		
		theBox.resetDisplay(sMsg);
		if (hslMessage!=null)			
			theBox.setDetails(hslMessage);
		theBox.setVisible(true);
	}

	/**
	 * Each call with a non-null array adds a blank separator entry and then the lines, so two
	 * calls before OK give two groups. If details are already open they are rebuilt at once;
	 * otherwise the button is enabled.
	 */
	public void setDetails(SbStringList hslMessage) {
		String[] sa = hslMessage.getArray();
		if (sa!=null) {
			vMsgs.addElement("\n\n");
			for (int i = 0; i < sa.length; i++)
				vMsgs.addElement(sa[i]);
		}
		if (bShowingDetail)
			showDetails();
		else if (vMsgs.size()>0)
			jbDetail.setEnabled(true);
	}

	/**
	 * OK hides the box first, then resets the text and drops the detail lines, so the next show
	 * starts from a plain message.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd.equals("OK")) {
			setVisible(false);
			resetDisplay(sDefaultMessage);
			vMsgs.removeAllElements();
		}
		if (cmd.equals("details")) {
			showDetails();
			// Disable the details button once the details are shown
			((JButton)evt.getSource()).setEnabled(false);
		}
	}

	/**
	 * Creates the text area on the first call. Later calls remove it and any scroll pane, then set
	 * sInp, or the default message when sInp is null. Either way the detail view is closed and the
	 * area goes back in the centre.
	 */
	public void resetDisplay(String sInp) {
		if (jta == null) {
			jta = new JTextArea(sInp, 9, 30);
			jta.setFont(new Font("Arial", Font.PLAIN, 14));
			jta.setBackground(getContentPane().getBackground());
			jta.setForeground(Color.blue);
			jta.setLineWrap(true);
			jta.setWrapStyleWord(true);
			jta.setAlignmentX(CENTER_ALIGNMENT);
			jta.setEditable(false);
			jta.setBorder(new EmptyBorder(20, 20, 20, 20));
		}
		else
			{
			getContentPane().remove(jta);
			if (jspText != null) {
				getContentPane().remove(jspText);
				jspText = null;
			}
			if (sInp != null)
				jta.setText(sInp);
			else
				jta.setText(sDefaultMessage);
		}
		// The message shown now is the one the details repeat.
		sMessage = jta.getText();
		// Marks the plain view, so setDetails only enables the button instead of redrawing.
		bShowingDetail = false;
		getContentPane().add("Center", jta);
		pack();
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Removes whichever of the scroll pane or the bare text area is showing, so only one centre
	 * component is present after the new pane is added.
	 */
	public void showDetails() {
		if (vMsgs==null)
			return;
		if (jspText !=null) {
			getContentPane().remove(jspText);
			jspText = null;
		}
		else
			getContentPane().remove(jta);
		// Rebuilds from sMessage, the message resetDisplay last showed, followed by every held
		// detail line.
		jta.setText(sMessage);
		jta.append("\n\n*** Error Messages ***");
		Enumeration enumeration = vMsgs.elements();
		while (enumeration.hasMoreElements())
			jta.append("\n" + (String)enumeration.nextElement());
		jspText = new JScrollPane(jta);
		getContentPane().add("Center", jspText);
		// Moving the caret to 0 scrolls the view back to the message's first line.
		jta.setCaretPosition(0);
		bShowingDetail = true;
		invalidate();
		validate();
	}

}
