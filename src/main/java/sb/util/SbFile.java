/*
 * Reads a text file into an SbStringList of lines and writes such a list back, one newline per
 * element, using the path fixed at construction. The list hslContents is cached: getFileContents
 * reads the file only when nothing is held, and setFileContents or readFileIn replace it, so one
 * of those must run before writeFileOut. Two static helpers copy a file, creating missing parent
 * directories, and delete everything below a directory. Failures while reading, writing or copying
 * are raised as SbException wrapping the cause.
 */
package sb.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SbFile {
	String sInFile;
	public File fileInput;
	SbStringList hslContents = null;
	
	public SbFile()
	{	
	}

	/**
	 * Keeps both the File and its absolute path; the String constructor sets only the path and
	 * leaves fileInput null.
	 */
	public SbFile(File f)
	{
		this();		
		fileInput =f;
		sInFile =	f.getAbsolutePath();	
	}
	
	public SbFile(String sFile)
	{		
		this();
		sInFile = sFile;
	}
	
	/**
	 * Checks the path given at construction, not the cached contents.
	 */
	public boolean exists()
	{
		File fInput = new File(sInFile);
		return fInput.exists();
	}

	public void setFileContents(String s) {
		hslContents = new SbStringList(); 
		hslContents.addElement(s);
	}
	
	/**
	 * Replaces any contents that were read or set before.
	 */
	public void setFileContents(SbStringList hsl)  {
		hslContents = new SbStringList(); 
		hslContents.copy(hsl);
	}

	public void writeFileOut() throws SbException
	{
		FileWriter fwIn = null;
		try {
			fwIn = new FileWriter(sInFile);
			BufferedWriter bw = new BufferedWriter(fwIn);
			hslContents.setHead();
			while (hslContents.isMore()) {
				String sTmp = hslContents.getNext();
				// Each element becomes one line ending in '\n'. A string set through
				// setFileContents(String) that itself contains newlines is written as is, followed
				// by one more.
				bw.write(sTmp + "\n");
			}
			bw.flush();
		}
		catch (Exception e) {
			throw new SbException(e, "Error while reading in file: " + sInFile);
		}
		finally {
			try {
				fwIn.close();
			}
			catch (Exception e2) {
			}
		}	
	}
	
	public SbStringList getFileContents() throws SbException 
	{
		if (hslContents==null)
			return readFileIn();
		else
			return hslContents;

	}


	/**
	 * Reads the constructor's path, then returns the freshly filled list through getFileContents.
	 */
	public SbStringList readFileIn() throws SbException 
	{
			readFileIn(sInFile);
			return getFileContents();
	}

	/**
	 * If opening the file fails, the old list is kept. If reading fails midway, the new list holds
	 * only the lines read before the error.
	 */
	public boolean readFileIn(String sFileName) throws SbException {
		FileReader frIn = null;

		try {
			frIn = new FileReader(sFileName);
			BufferedReader br = new BufferedReader(frIn);
			hslContents = new SbStringList(); 
			String line;
			do
				{
				line = br.readLine();				
				// The null that marks end of file returns true at once, and the finally block
				// still closes the reader.
				if (line==null)
					return true;
				hslContents.addElement(line);
			}
			while (line!=null);
		}
		catch (Exception e) {
			throw new SbException(e, "Error while reading in file: " + sFileName);
		}
		finally {
			try {
				frIn.close();
			}
			catch (Exception e2) {
			}
		}
		return true;
	}

	/**
	 * Copies a file, creating the destination's parent directories if needed.
	 * */
	public static void copyFile(String sSource, String sDestination)
		throws SbException {
		try {
			File file1 = new File(sSource);
			if (!file1.exists()) {
				throw new SbException("Source '" + sSource + "' does not exist");
			}
			File file2 = new File(sDestination);
      
			//Check directory
			if (file2.getParentFile() != null && !file2.getParentFile().exists()) {
				// The result of mkdirs is not checked; if it fails, opening the output stream
				// fails and is wrapped below.
				file2.getParentFile().mkdirs();
			}
			// Both files are closed when the copy ends, or when the destination cannot be opened.
			try (FileInputStream in = new FileInputStream(file1); FileOutputStream out = new FileOutputStream(file2)) {
				SbStreamCopier.copy(in, out);
			}
		}
		catch (SbException e) {
			// The 'does not exist' SbException is rethrown unchanged, rather than being wrapped by
			// the generic handler below.
			throw e;
		}
		catch (Exception e) {
			throw new SbException(e, "Error copying: " + sSource + " to " + sDestination);
		}
	}

	/**
	 * Deletes every file and subdirectory under sourcePath, depth first, but leaves sourcePath
	 * itself. A path that is not a directory, or cannot be listed, gives null and nothing happens.
	 * Failed deletes are ignored.
	 */
	public static void deletePath(File sourcePath) throws IOException {
		// Remove child branches first.
		File[] sources = sourcePath.listFiles();
		if (sources == null)
			return;
		for (int i = 0; i < sources.length; i++) {
			File destPath = sources[i];
			if (destPath.isDirectory())
				deletePath(destPath);
			destPath.delete();
		}
		return;
	}
}
