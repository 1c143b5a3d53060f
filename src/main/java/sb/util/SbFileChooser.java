/*
 * Extends the Swing file chooser with a start directory, defaulting to the home path from
 * SbOptions, and an optional extension filter. getSelection shows the dialog with an 'OK' approve
 * button and returns the chosen file's path, or an empty string when the user does not approve.
 */
package sb.util;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

 public class SbFileChooser extends JFileChooser implements SbTestImpl {
	 
	String _sStartDir = null;
	Frame _parent;
	
	public SbFileChooser() {
		super();
		setupDialog();
	}
	
	public SbFileChooser(String sStartDir, String sExt, String sDesc) {
		_sStartDir = sStartDir;
		addChoosableFileFilter(new SbFileFilter(sExt, sDesc));
		setupDialog();
		}
	
	private void setupDialog() {
		if (_sStartDir==null) {
			_sStartDir = SbOptions.getInstance().getSbHomePath();
		}
		setCurrentDirectory(new File(_sStartDir));
		_parent = null;
	}
	
	public String getSelection(String sTitle) {
		setDialogTitle(sTitle);
		int returnVal = showDialog(_parent, "OK");
		String sReturnDir = "";
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			sReturnDir = getSelectedFile().toString(); 
		}
		return sReturnDir;
	}
	
}
