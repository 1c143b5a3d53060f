/*
 * Shows a status line and a busy gauge for a running operation, which an SbProgressDialogThread
 * advances and can time out. Cancelling, whether by the user or by a timeout, notifies alOnCancel
 * and then hides the dialog. Hiding suspends that thread until reset restarts it.
 */
package sb.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class SbProgressDialog extends JDialog
{
	Thread threadCancel;
	private static int _preferredWidth = 200;
	private static int _preferredHeight = 110;
	private SbProgressDialogThread _progressBarAutoIncrementThread;

	JLabel labStatus;
	private SbProgress bargauge;
	ActionListener alOnCancel;

	public void cancelOperation()
	{
		setStatusText("Canceling ...");
		try
		{
			if (threadCancel != null)
			{
			}
		}
		catch (Exception e)
		{
			SbMessage.println(e, "Error while canceling operation");
		}
		threadCancel = null;
		if (alOnCancel != null)
		{
			alOnCancel.actionPerformed(new ActionEvent(this,
				1, "Cancel"));
		}
		hide();
	}

	public void addPercentComplete(int iAmount)
	{
		int iValue;
		iValue = bargauge.getValue() + iAmount;
		bargauge.setValue(iValue);
	}

	public void hide()
	{
		_progressBarAutoIncrementThread.suspend();
		// Dialog's own hide: setVisible(false) would call this method again.
		super.hide();
		threadCancel = null;
	}

	public void reset()
	{
		bargauge.setValue(0);
		// restart also renews the thread's start time, so the timeout counts from this point.
		_progressBarAutoIncrementThread.restart();
		threadCancel = null;
	}

	public void timeout()
	{
		SbMessage.showMessageBox("Operation timed out.\nIt will be canceled.");
		cancelOperation();
	}

	public void setStatusText(String sText)
	{
		labStatus.setText("Status: " + sText);
		// Hiding and reshowing the label and then validating makes it pick up the new text at
		// once.
		labStatus.setVisible(false);
		labStatus.setVisible(true);
		this.invalidate();
		this.validate();
	}
}
