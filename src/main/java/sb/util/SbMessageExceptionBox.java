/*
 * Shows a chain of throwables in one shared dialog, one at a time, with Previous and Next buttons
 * to step through them. showDialog takes the throwables from an SbException, opens on the last one
 * and logs all their messages. Each showException call fills the fields, stores the index in
 * _iCurrent and then calls setState, which updates the counter and the button states from that
 * index.
 */
package sb.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import sb.logger.SbLogger;

public class SbMessageExceptionBox extends SbMessageExceptionBox_GUI implements SbTestImpl
{
	int _iCurrentException = 0;
	Throwable[] _throwables;
	int _iCurrent;

	/**
	 * Shared instance, made on the first getInstance call and reused after that.
	 */
	private static SbMessageExceptionBox __instance;

	public static SbMessageExceptionBox getInstance()
	{
		if (__instance == null)
		{
			__instance = new SbMessageExceptionBox();
		}
		return (__instance);
	}

	private SbMessageExceptionBox()
	{
		super();
		// The title prefix comes from the options' company_name, with a fallback default.
		String sbCompanyName = SbOptions.getInstance().getProperty
			("company_name", "Seabreeze");
		setTitle(sbCompanyName + " Exception Dialog");
		_btnNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				showException(_iCurrent + 1);
			}
		});
		_btnPrevious.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				showException(_iCurrent - 1);
			}
		});
		// A failure to load either icon is ignored, and the buttons then show no image.
		try
		{
			_btnPrevious.setIcon(SbUtilities.getImageIcon("previousrecord.gif", true));
			_btnNext.setIcon(SbUtilities.getImageIcon("nextrecord.gif", true));
		}
		catch (Exception e)
		{
		}
		pack();
		SbUtilities.centerWindow(this);
	}

	public void showDialog(SbException se)
	{
		_throwables = se.getExceptions();
		// The exception must supply at least one throwable, because the dialog opens on the last
		// entry.
		showException(_throwables.length - 1);
		SbLogger.postMessage(se.getAllMessages().toString("  "), "error");
	}

	private void showException(int iException)
	{
		String sMessage;
		_txtExceptionClass.setText(_throwables[iException].getClass().getName());
		sMessage = _throwables[iException].getMessage();
		_labMessage.setText(sMessage);
		_labMessage.setToolTipText(sMessage);
		_taMessage.setText(_throwables[iException].getMessage());
		_taMessage.append("\n\nStack Trace\n");
		_taMessage.append("+++++++++++++\n");
		_taMessage.append(getStackTrace(_throwables[iException]));
		_taMessage.setCaretPosition(0);
		_iCurrent = iException;
		setState();
		setVisible(true);
	}

	private void setState()
	{
		_labCount.setText(String.valueOf(_iCurrent + 1) + " of "
			+ String.valueOf(_throwables.length));
		// Example: with three throwables and _iCurrent 2, the label reads "3 of 3", Next is
		// disabled and Previous is enabled.
		if (_iCurrent + 1 >= _throwables.length)
		{
			_btnNext.setEnabled(false);
		}
		else
		{
			_btnNext.setEnabled(true);
		}
		if (_iCurrent < 1)
		{
			_btnPrevious.setEnabled(false);
		}
		else
		{
			_btnPrevious.setEnabled(true);
		}
	}

	private String getStackTrace(Throwable t)
	{
		StringWriter swStringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swStringWriter);
		// Renders the full trace in memory so it can be appended to the text area.
		t.printStackTrace(writer);
		return (swStringWriter.toString());
	}
}
