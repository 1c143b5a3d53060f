/*
 * Shows a modal dialog with a label, a text field and Ok and Cancel buttons, and returns the typed
 * text. askQuestion builds the dialog for a Frame or Dialog parent, or with no owner, and blocks
 * in setVisible until actionPerformed hides and disposes it. actionPerformed stores the field's
 * text in sValue only for the "OK" command, which both the Ok button and the Enter key send, and
 * getValue then hands that text back.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SbMessageInputBox extends JDialog implements ActionListener
{
	JTextField jtf;
	JButton jbOk, jbCancel;
	/**
	 * Stays null unless the dialog was closed through the OK command.
	 */
	String sValue;

	public SbMessageInputBox(Frame owner, String sMessage, String sInitialValue)
	{
		super(owner, SbOptions.getInstance().getProperty
			("company_name", "Seabreeze") + " Input Box");
		buildGUI(owner, sMessage, sInitialValue);
	}

	public SbMessageInputBox(Dialog owner, String sMessage, String sInitialValue)
	{
		super(owner, SbOptions.getInstance().getProperty
			("company_name", "Seabreeze") + " Input Box");
		buildGUI(owner, sMessage, sInitialValue);
	}

	private void buildGUI(Object owner, String sMessage, String sInitialValue)
	{
		// Configure JDialog
		setSize(300, 200);
		Font itemFont = new Font("Arial", Font.PLAIN, 14);

		Container container = getContentPane();
		container.setLayout(new BorderLayout());

		// Positions the dialog relative to the owner; with a null owner it is centred on the
		// screen.
		setLocationRelativeTo((Component) owner);

		Box horiz = Box.createHorizontalBox();

		// Add label and text field
		horiz.add(Box.createHorizontalStrut(10));
		JLabel jlMessage = new JLabel(sMessage + ": ");
		jlMessage.setFont(itemFont);
		horiz.add(jlMessage);
		horiz.add(Box.createHorizontalStrut(4));
		jtf = new JTextField(sInitialValue, 15);
		jtf.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				// Enter in the field becomes the same "OK" action the button sends, so it commits
				// the text.
				if (ke.getKeyChar() == KeyEvent.VK_ENTER)
				{
					ActionEvent ae = new ActionEvent(this, 0, "OK");
					actionPerformed(ae);
				}
			}
		});
		jtf.setFont(itemFont);
		horiz.add(jtf);
		horiz.add(Box.createHorizontalStrut(10));
		horiz.add(Box.createVerticalStrut(20));
		container.add(BorderLayout.CENTER, horiz);

		jbOk = new JButton("Ok");
		jbOk.setMnemonic('O');
		jbOk.setActionCommand("OK");
		jbOk.addActionListener(this);

		jbCancel = new JButton("Cancel");
		jbCancel.setMnemonic('c');
		// No action command is set, so the command is the button text "Cancel" and the text is not
		// stored.
		jbCancel.addActionListener(this);

		JPanel jpButtons = new JPanel();
		jpButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
			
		jpButtons.add(jbOk);
		jpButtons.add(jbCancel);
		jbCancel.setForeground(Color.blue);
		jbOk.setForeground(Color.blue);
		container.add(BorderLayout.SOUTH, jpButtons);

		Icon icon = null;
		if (icon != null)
		{
			JLabel jlIcon = new JLabel(icon);
			JPanel jpIcon = new JPanel();
			jpIcon.setLayout(new FlowLayout(FlowLayout.RIGHT));
			jpIcon.add(jlIcon);
			container.add(BorderLayout.EAST, jpIcon);
		}
		// The dialog is modal, so setVisible(true) in askQuestion blocks until actionPerformed
		// hides it.
		setModal(true);
		pack();

		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent we)
			{
				jbCancel.requestFocus();
			}

			public void windowClosed(WindowEvent we)
			{
			}
		});
	}

	public String getValue()
	{
		return (sValue);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getActionCommand().equals("OK"))
		{
			sValue = jtf.getText();
		}
		setVisible(false);
		dispose();
	}

	public static String askQuestion(String sMessage, String sInitialValue)
	{
		return (askQuestion(sMessage, sInitialValue, null));
	}

	public static String askQuestion(String sMessage, String sInitialValue,
		Object cParent)
	{
		SbMessageInputBox jd = null;
		// This value is returned as is if building or showing the dialog throws; after Cancel or
		// closing the window the result is null, since sValue was never set.
		String sResponse = "";
		try
		{
			// Any other parent, including null, gives a dialog with no owner.
			if (cParent instanceof Frame)
			{
				jd = new SbMessageInputBox((Frame) cParent, sMessage, sInitialValue);
			}
			else if (cParent instanceof Dialog)
			{
				jd = new SbMessageInputBox((Dialog) cParent, sMessage, sInitialValue);
			}
			else
			{
				jd = new SbMessageInputBox((Frame) null, sMessage, sInitialValue);
			}
			jd.setVisible(true);
			sResponse = jd.getValue();
			jd = null;
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e, "There was a problem asking question");
		}
		return (sResponse);
	}
}
