/*
 * Builds the layout and widgets of the exception dialog, while the subclass supplies the data and
 * the navigation behaviour. jbInit places a message label, a scrolling trace area and the
 * class-name row in a grid-bag panel in the centre. A south bar holds Previous, Next and the
 * counter on the left, with Close on the right. The fields are package-private so the subclass in
 * the same package can fill and wire them.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class SbMessageExceptionBox_GUI extends JDialog
{
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextField _txtExceptionClass = new JTextField();
	JTextArea _taMessage = new JTextArea();
	JPanel jPanel3 = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel2 = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	JToolBar jToolBar1 = new JToolBar();
	JLabel _labCount = new JLabel();
	JButton _btnOK = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel jPanel4 = new JPanel();
	Component horizontalStrut;
	JButton _btnNext = new JButton();
	JButton _btnPrevious = new JButton();
	JLabel _labMessage = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * A failure inside jbInit is only printed, so the dialog may then be only partly built.
	 */
	public SbMessageExceptionBox_GUI()
	{
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// The 22-pixel strut separates the navigation buttons from the counter label.
		horizontalStrut = Box.createHorizontalStrut(22);
		jPanel1.setLayout(gridBagLayout1);
		jLabel1.setText("Exception:");
		_txtExceptionClass.setToolTipText("Exception class name");
		_txtExceptionClass.setEditable(false);
		_taMessage.setToolTipText("Exception message");
		_taMessage.setBackground(SystemColor.activeCaptionText);
		_taMessage.setForeground(Color.blue);
		_taMessage.setEditable(false);
		jPanel3.setLayout(gridLayout1);
		// The subclass constructor replaces this title with one built from the options.
		this.setTitle("Seabreeze Exception Dialog");
		// The default GridLayout has one row, so the two panels added below sit side by side in
		// equal cells.
		gridLayout1.setColumns(2);
		jPanel2.setLayout(gridLayout2);
		jToolBar1.setFloatable(false);
		_labCount.setFont(new java.awt.Font("Serif", Font.BOLD, 12));
		_btnOK.setMnemonic('0');
		_btnOK.setText("Close");
		_btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_btnOK_actionPerformed(e);
			}
		});
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jPanel4.setLayout(flowLayout1);
		_btnNext.setToolTipText("Next exception");
		_btnPrevious.setFont(new java.awt.Font("Monospaced", Font.BOLD, 8));
		_btnPrevious.setToolTipText("Previous exception");
		_labMessage.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		// Row 1 spans both columns and, with weights of 1.0, takes all the extra space when the
		// dialog is resized; the last two numbers are internal padding in pixels.
		jPanel1.add(jScrollPane1,
			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 467, 104));
		jScrollPane1.getViewport().add(_taMessage, null);
		// Row 2 pairs the "Exception:" label in column 0 with the read-only class-name field,
		// which stretches horizontally.
		jPanel1.add(_txtExceptionClass,
			new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(11, 0, 7, 5), 398, -2));
		jPanel1.add(jLabel1,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 9, 14));
		// Row 0 holds the bold message line across both columns.
		jPanel1.add(_labMessage,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(12, 5, 0, 5), 471, 25));
		this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
		jPanel3.add(jPanel2, null);
		jPanel2.add(jToolBar1, null);
		jToolBar1.add(_btnPrevious, null);
		jToolBar1.add(_btnNext, null);
		jToolBar1.add(horizontalStrut, null);
		jToolBar1.add(_labCount, null);
		jPanel3.add(jPanel4, null);
		jPanel4.add(_btnOK, null);
	}

	/**
	 * Only hides the dialog, so the shared instance keeps its widgets and can be shown again.
	 */
	void _btnOK_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}
}
