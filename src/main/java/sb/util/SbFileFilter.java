/*
 * Accepts directories, and also files whose names end with the extension (case-sensitive); with a
 * null or empty extension it accepts everything.
 */
package sb.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SbFileFilter extends FileFilter {
	String _sExt;
	String _sDesc;

	public SbFileFilter() {
	}

	public SbFileFilter(String sExt, String sDescription) {
		this();
		_sExt = sExt;
		_sDesc = sDescription;
	}
	public boolean accept(File f) {
		boolean bRv = true;
		if (_sExt != null && _sExt.length()!=0 && !f.isDirectory())
			bRv = (f.getName().endsWith(_sExt)) ? true : false;
		return bRv;
	}

	public String getDescription() {
		return _sDesc;
	}
}
