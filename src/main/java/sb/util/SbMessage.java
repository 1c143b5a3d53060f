/*
 * Static hub for user messages. println sends text with a level to every registered messageable
 * and posts it to the general log, and the Throwable form adds the cause's details at level 3. It
 * also toggles a progress indicator, preferring hpProgress over the status dialog, and resets the
 * busy cursor on the parent frame. All state is static, so every caller shares one listener list,
 * frame and progress indicator.
 */
package sb.util;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

import sb.logger.SbLogger;

public final class SbMessage	implements SbMessageAnswer
 {
	public final static Cursor CURSOR_BUSY = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public final static Cursor CURSOR_DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	static Frame frameParent;
	static ImageIcon imgIcon;	
	static SbProgressDialog hrzStatusBox;
	
	/**
	 * Receivers of println; each element is cast to SbMessageableImpl.
	 */
	static Vector _alMessageable = new Vector();
	static SbProgress hpProgress;
	static boolean bIsBusy = false;
	static Vector vecCursors = new Vector();
	static int isBusyCount;
	
	
	public static ImageIcon getDialogImage() {
		return imgIcon;
	}

	public static void cursorReset() {
		isBusyCount = 0;
		vecCursors.removeAllElements();
		if (frameParent!=null)
			frameParent.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Hiding stops hpProgress when it is set, otherwise hides the status dialog if it is visible.
	 * Showing starts hpProgress, otherwise resets and shows the dialog, but only when it exists
	 * and is hidden.
	 */
	public static void showStatusBox(boolean bShow) {
		try {
			if (!bShow)
			{
				if (hpProgress !=null)
					hpProgress.stopProgress();
				else if (hrzStatusBox!=null && hrzStatusBox.isVisible())
					hrzStatusBox.hide();
				
				
			}
			else
				{
				if (hpProgress !=null)
					hpProgress.startProgress();
				else
					{
					if (hrzStatusBox==null && frameParent!=null) {
					}
					if (hrzStatusBox!=null && !hrzStatusBox.isVisible()) { 
						hrzStatusBox.reset();
						hrzStatusBox.show();
					}
				}				
			}
    }
		catch (Exception e) {
			SbMessage.println(e,"Error setting up progress bar");
		}
	}

	/**
	 * Both debugln forms only return the text; nothing is logged or shown.
	 */
	public static String debugln(Throwable e, String s) {
		return s;
	}
	public static String debugln(String s) {
	return s;
	}
	public static String println(String s) {
		return println(0, s);
	}

	public static String println(int iLvl, String s) {
		Enumeration enumeration = _alMessageable.elements();
		while (enumeration.hasMoreElements()) {
			SbMessageableImpl mio = (SbMessageableImpl)enumeration.nextElement();
			mio.setText(iLvl, s);
		}
		SbLogger.postMessage(s,"general");
		return s;
	}

	/**
	 * For an SbException the detail is every chained message joined with no separator. For an
	 * IOException with message 'x' the text becomes 's (java.io.IOException: x:x)'.
	 */
	public static String println(Throwable e, String s) {
		if (e != null) {
			e.printStackTrace();
			String s1 = "";
			if (e instanceof SbException)
				s1 = ((SbException)e).getAllMessages().toString("");
			else
				s1 = e.getMessage();
			s = s + " (" + e.toString() + ":" + s1 + ")";
		}
		println(3, s);
		return s;
	}

	public static void showMessageBox(Throwable e, String sMsg) {
		SbMessageExceptionBox.getInstance().showDialog(new SbException(e, sMsg));
	}

	public static void showMessageBox(String sMsg) {
		showMessageBox(sMsg,null);
	}
	
	/**
	 * Hides any progress display before the box appears, with no parent frame and no detail lines.
	 */
	public static void showMessageBox(String sMsg,String sTitle) {
		showStatusBox(false);
		SbMessageBox.showMessageBox(null, sMsg, null,sTitle);
	}
	
}
