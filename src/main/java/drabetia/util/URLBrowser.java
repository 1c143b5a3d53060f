package drabetia.util;

import drabetia.message.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sb.util.SbMessageInputBox;

/**
 * Asks the user for the address (file: or http:) of a node definition database and hands it to
 * the listener as the action command; a cancel hands on null.
 */
public class URLBrowser
{
	private static URLBrowser __instance = null;

	public static URLBrowser getInstance()
	{
		if (__instance == null)
			__instance = new URLBrowser();
		return __instance;
	}

	public void showDialog(String sTitle, ActionListener listener)
	{
		String sURL = SbMessageInputBox.askQuestion(sTitle, "", Message.getApplicationFrame());
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sURL));
	}
}
