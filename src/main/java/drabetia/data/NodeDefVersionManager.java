/*
 * Keeps the list of node definition databases a user can pick from, merging built-in entries read
 * from the "nodes/versions" resource with cached ones listed in a "versions" file in the cache
 * directory. One shared instance drives a list box dialog. selectVersion fills the dialog,
 * handleListBox loads the picked entry, and the Rename, Add and Delete buttons reach
 * actionPerformed, which edits the cache and then reopens the list. Loading a version flushes the
 * form cache, installs an XML data source in DataManager, fires an event and then calls the
 * caller's listener. That listener travels with the list box as its data.
 */
package drabetia.data;

import drabetia.DrabetiaException;
import drabetia.DrabetiaOptions;
import drabetia.ion.IONConfigurationFormFactory;
import drabetia.message.Message;
import drabetia.util.MD5;
import drabetia.util.URLBrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import sb.client.SbIBOSBase;
import sb.client.SbIBOSRequestImplDefault;
import sb.client.SbListBox;
import sb.client.SbListBoxListener;
import sb.client.data.SbRecordSetDatabase;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessageInputBox;
import sb.util.SbProperties;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class NodeDefVersionManager 
	implements SbListBoxListener, ActionListener
{
	/**
	 * Built on the first getInstance call and reused after that.
	 */
	private static NodeDefVersionManager __instance = null;
	
	/**
	 * Set as a side effect of getVersions and null until it has run; it holds the built-in entry
	 * found with a non-empty default marker.
	 */
	NodeDefVersion _defVersion;
	/**
	 * Built by the first selectVersion call that needs a dialog, then reused with fresh items.
	 */
	SbListBox _listBox;
	
	// ---------------------------------------------------------------
	// getInstance
	// ---------------------------------------------------------------
	public static NodeDefVersionManager getInstance()
	{
		if (__instance == null)
			__instance = new NodeDefVersionManager();
		return __instance;
	}
	
	// ---------------------------------------------------------------
	// NodeDefVersionManager
	// ---------------------------------------------------------------
	private NodeDefVersionManager()
	{
	}
	
	public String getNodeDefCacheDirectory()
	{
		// Both the downloaded databases and the "versions" list file live under this directory.
		return DrabetiaOptions.getInstance().getNodeDefCacheDirectory();
	}
	
	
	// ---------------------------------------------------------------
	// handleListBox
	// ---------------------------------------------------------------
	/**
	 * Generic list box call back method used by the SbListBox class
	 * @param listBox
	 */
	public void handleListBox(SbListBox listBox)
	{
		try
		{
			// The list box data is the listener given when the box was built; any failure here,
			// including a bad cast, is shown in a message box rather than thrown.
			ActionListener listener = (ActionListener)listBox.getListBoxData();
			loadVersion(listBox.getSelectedItem(), listener);			
		}
		catch (Exception ex)
		{
			Message.showMessageBox(ex, "Error while setting version");
		}
	}
	
	// ---------------------------------------------------------------
	// loadVersion
	// ---------------------------------------------------------------
	private void loadVersion(String version, ActionListener listener) throws DrabetiaException
	{
		// Clears cached forms and the validator's list so that no form built from the previous
		// definitions stays in use after the switch.
		IONConfigurationFormFactory.flushCache();
		
		DataManagerSourceImplXML xml = new DataManagerSourceImplXML(version);		
		DataManager.getInstance().setDataSource(xml);
		// The source is replaced before the event fires, so anything reacting to the event already
		// sees the new version.
		DataManager.getInstance().fireDataManagerEvent(2);
		// The listener is optional and gets a null event, so it must not read the event.
		if (listener != null)
			listener.actionPerformed(null);
	}
	
	// ---------------------------------------------------------------
	// selectVersion
	// ---------------------------------------------------------------
	/**
	 * Displays node definition versions to select from.
	 */
	public void selectVersion(ActionListener listener) throws DrabetiaException
	{
		try
		{						
			SbStringList list = new SbStringList();
			// Re-read on every call, so changes made by Add, Rename and Delete show up in the
			// reopened list.
			NodeDefVersion[] versions = getVersions();
			//
			// if only one version (default) loaded -- use it
			//
			if (versions.length == 1)
			{
				// With exactly one entry no dialog is shown; with none, the dialog opens empty.
				loadVersion(versions[0].getVersion(), listener);
				return;
			}
			
			for (int i=0; i<versions.length; i++)
			{
				// Each item is "description|version", for example "Base|1.0"; a cached entry uses
				// its description as its version, giving "Name|Name".
				list.addElement(versions[i].getDescription() + "|" + versions[i].getVersion());
			}
			// The three buttons share this object as listener; actionPerformed tells them apart by
			// action command, which for a JButton defaults to its label.
			if (_listBox == null)
			{
				_listBox = new SbListBox("Select Version", Message.getApplicationFrame(),
						this, listener, "versions", new SbStringList());
				JButton renameButton = new JButton("Rename");
				renameButton.addActionListener(this);
				renameButton.setToolTipText("Rename this node definition database");
				_listBox.addUserComponent(renameButton);
				
				JButton addButton = new JButton("Add");
				addButton.addActionListener(this);
				addButton.setToolTipText("Add new node definition database");
				_listBox.addUserComponent(addButton);
								
				JButton deleteButton = new JButton("Delete");
				deleteButton.addActionListener(this);
				deleteButton.setToolTipText("Delete this node definition database");
				_listBox.addUserComponent(deleteButton);
			}
			_listBox.setItems(list, true);
			_listBox.show();
		}
		catch (Exception ex)
		{
			// Errors are shown to the user here rather than passed to the caller.
			Message.showMessageBox(ex, "Error while selecting NodeDef version");
		}		
	}
	
	// ---------------------------------------------------------------
	// getDefaultVersion
	// ---------------------------------------------------------------
	public NodeDefVersion getDefaultVersion()
	{
		try
		{
			// Only getVersions sets _defVersion, so this returns null if no built-in entry carries
			// a default marker or if reading failed (the failure is only logged).
			if (_defVersion == null)
				getVersions();
		}
		catch (Exception ex)
		{
			Message.println(ex, "Error getting default version");
		}
		return _defVersion;
	}
	
	// ---------------------------------------------------------------
	// getVersion
	// ---------------------------------------------------------------
	public NodeDefVersion getVersion(String versionName) throws DrabetiaException
	{
		NodeDefVersion[] versions = getVersions();
		for (int i=0; i<versions.length; i++)
		{
			// Matching is exact and in array order: built-in entries come first, so a cached entry
			// whose description equals a built-in version name is never returned.
			if (versions[i].getVersion().equals(versionName))
				return versions[i];
		}
		SbLogger.postMessage("Version '" + versionName + "' not found, loading default");
		// An unknown name falls back to the default, which may itself be null.
		return getDefaultVersion();
	}
	
	private SbFile getCustomVersionFile()
	{
		File dir = new File(getNodeDefCacheDirectory());
		// Each line of this file is "description=filename", with the file name relative to the
		// cache directory.
		File versionsFile= new File(dir, "versions");
		return new SbFile(versionsFile);
	}
	// ---------------------------------------------------------------
	// getVersions
	// ---------------------------------------------------------------
	private NodeDefVersion[] getVersions() throws DrabetiaException
	{
		List list = new ArrayList();
		try
		{
			// Keys are version names and values are "filename|description|marker". Hashtable order
			// is not defined, so if several entries have a marker, which one becomes the default
			// depends on enumeration order.
			Hashtable ht = getVersionProperties();
			
			for (Enumeration e=ht.keys(); e.hasMoreElements(); )
			{
				String version = (String)e.nextElement();
				String str= (String)ht.get(version);
				// For a value "nodes/base.xml|Base|default" this gives the file nodes/base.xml,
				// the description Base, and a non-empty marker that makes the entry the default.
				String filename = SbUtilities.getToken(str, 1, "|");
				String description = SbUtilities.getToken(str, 2, "|");
				String defIndicator = SbUtilities.getToken(str, 3, "|");					
				
				NodeDefVersion nodeDefVersion = new NodeDefVersion(new File(filename), description, version);
				if (defIndicator.length() > 0)
				{
					_defVersion = nodeDefVersion;
				}
				list.add(nodeDefVersion);
			}
			//
			// add node defs in cache
			//
			File dir = new File(getNodeDefCacheDirectory());
			// Cached entries are added only when both the directory and its versions file exist.
			if (dir.exists())
			{				
				SbFile f = getCustomVersionFile();
				if (f.exists())
				{
					SbStringList l = f.getFileContents();
					String[] sa = l.getArray();				
					for (int i=0; i<sa.length; i++)
					{
						String str = sa[i];
						// A line "Base=abc.xml" gives the description Base, used also as the
						// version name, and the file abc.xml inside the cache directory.
						String descrip = SbUtilities.getToken(str, 1, "=");
						String filename = SbUtilities.getToken(str, 2, "=");
						list.add(new NodeDefVersion(new File(dir, filename), descrip, descrip));
					}
				}
			}
			return (NodeDefVersion[])list.toArray(new NodeDefVersion[list.size()]);
		}
		catch (Exception ex)
		{
			// Every failure, including a missing resource, comes back wrapped in one
			// DrabetiaException.
			throw new DrabetiaException(ex, "Error getting versions");
		}		
	}
	
	// ---------------------------------------------------------------
	// addVersionToCache
	// ---------------------------------------------------------------
	/**
	 * Adds node definitions to cache.
	 */
	public void addVersionToCache(String contents, String md5) throws DrabetiaException
	{
		try
		{
			// construct name from the md5
			// -- first look for directory, if not found create it
  	   File file = new File(getNodeDefCacheDirectory());
			// The directory is created on first use so the write below has somewhere to go.
			if (!file.exists())
				file.mkdirs();
			
			    		  	   
   	   // The file is named after the MD5 of the contents. Adding the same database twice rewrites
   	   // one file and keeps one line for it in the versions list.
   	   String contentsName = getNodeDefCacheDirectory() + "/" + md5 + ".xml";
   	   SbFile sbFile = new SbFile(contentsName);
   	   sbFile.setFileContents(contents);
   	   // The file is written before the contents are parsed, so contents without a readable
   	   // system_info table leave the file behind with no entry in the list.
   	   sbFile.writeFileOut();

   	   //
   	   // build version list
   	   //
   	   SbFile versionFile = getCustomVersionFile();   	 
   	   SbStringList l = null;
   	   if (versionFile.exists())
   		   l = versionFile.getFileContents();
   	   else
   		   l = new SbStringList();
   	   // The list name is the "version" column of the first row of the "system_info" record set
   	   // inside the added database.
   	   String desc = new SbRecordSetDatabase(contents).getRecordSet("system_info").getRow(0).getString("version");
   	   if (l.Search(desc + "=" + md5 + ".xml") == -1)
   	   	l.addElement(desc + "=" + md5 + ".xml");
   	   versionFile.setFileContents(l);
   	   versionFile.writeFileOut();
		}
		catch (Exception ex)
		{
			throw new DrabetiaException(ex, "Error while adding NodeDef database to custom versions");
		}
	}

   
	
	
	// ----------------------------------------------------------------
	// getVersionProperties
	// ----------------------------------------------------------------
	private SbProperties getVersionProperties() throws DrabetiaException
	{		
		try
		{
			// Resolved through SbUtilities.getResource, so the built-in list comes with the
			// application's resources and not from the cache directory.
			return new SbProperties(SbUtilities.getResource("nodes/versions"));
		}
		catch (Exception e)
		{
			throw new DrabetiaException(e, "Error reading in version properties");
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// The commands compared here are the button labels set in selectVersion.
		String cmd = e.getActionCommand();
		if (cmd.equals("Add"))
		{
			// The browser dialog returns the chosen location as the action command of the event it
			// passes back.
			URLBrowser.getInstance().showDialog("Find Node Definition Database", new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					addNewNodeDefs(e.getActionCommand());
				}
			});
		}
		else if (cmd.equals("Delete"))
		{
			deleteNodeDefs();
		}
		else if (cmd.equals("Rename"))
		{
			renameNodeDefs();
		}
	}
	
	// ----------------------------------------------------------------
	// addNewNodeDefs
	// ----------------------------------------------------------------
	private void addNewNodeDefs(final String url_path)
	{
		// A null or empty path, such as from a dismissed browser, adds nothing.
		if (url_path == null || url_path.length() == 0)
			return;
		
		// The download runs as an IBOS request. An interrupt seen before the write leaves the
		// cache untouched, and Thread.interrupted also clears the flag.
		SbIBOSBase.getIBOS().registerCallBack(new SbIBOSRequestImplDefault() {
			public void doProcess()
			{
				try
				{
					URL url = new URL(url_path);
					String contents = SbUtilities.getResourceFromWebServer(url);
					// The digest names the cache file, so downloading the same contents again maps
					// to the same file.
					String md5 = MD5.getMD5(contents); 
					//
					// content is ok -- write it out
					//
					if (Thread.interrupted())
					{
						return;
					}
					NodeDefVersionManager.getInstance().addVersionToCache(contents, md5);
					// Reopens the list with the listener stored in the box, so the new entry
					// appears at once.
					NodeDefVersionManager.getInstance().selectVersion((ActionListener)_listBox.getListBoxData());
				}
				catch (SbException e)
				{
					SbLogger.postMessage("Error adding node def database", "error", e);
					// SbException failures get a short "invalid" message; any other failure is
					// shown with its exception.
					Message.showMessageBox("Invalid Node Definition Database");
				}
				catch (Exception ex)
				{
					Message.showMessageBox(ex, "Error while reading node defintion database");
				}
			}
		});
	}
	
	// ----------------------------------------------------------------
	// renameNodeDefs
	// ----------------------------------------------------------------
	private void renameNodeDefs()
	{
		// With nothing selected the button does nothing.
		if (_listBox.getSelectedIndex() == -1)
			return;
		try
		{
			String version = _listBox.getSelectedItem();
			NodeDefVersion nodeDef = NodeDefVersionManager.getInstance().getVersion(version);
			// Throws DrabetiaExceptionVersionInternal for internal versions, which is handled
			// below.
			isInternalVersion(nodeDef);
			// The old description is also the key that identifies the line in the versions file.
			String fullDescription = nodeDef.getDescription();
			
			String newDescription = SbMessageInputBox.askQuestion("Enter new name for '" + fullDescription + "'", fullDescription);
			// A cancelled or empty answer leaves everything unchanged.
			if (newDescription != null && newDescription.length() > 0)
			{
				//
				// rename in version list
				//
				SbFile versionsFile = getCustomVersionFile();
				if (versionsFile.exists())
				{					
					SbStringList contents = versionsFile.getFileContents();
					contents.setHead();
					int idx = 0;
					while (contents.isMore())
					{
						String item = contents.getNext();
						String description = SbUtilities.getToken(item, 1, "=");
						if (description.equals(fullDescription))
						{
							String filename = SbUtilities.getToken(item, 2, "=");							
							contents.removeElementAt(idx);
							// Removing and then inserting at the same index keeps the order:
							// "Old=abc.xml" becomes "New=abc.xml", and the cached file keeps its
							// name.
							contents.insertElementAt(idx, newDescription + "=" + filename);								
							versionsFile.writeFileOut();
						}
						// idx follows the iterator so that the removal hits the line just read;
						// every matching line is renamed, not only the first.
						idx++;
					}
				}
				NodeDefVersionManager.getInstance().selectVersion((ActionListener)_listBox.getListBoxData());
			}
		}
		catch (DrabetiaExceptionVersionInternal ex)
		{
			Message.showMessageBox("Sorry, but this is an internal nodedef and cannot be renamed");
		}
		catch (Exception ex)
		{
			Message.showMessageBox(ex, "Error while deleting node definintion");				
		}		
	}
	
	/**
	 * A separate subtype lets rename and delete tell built-in entries apart from other failures
	 * and show a specific message.
	 */
	static class DrabetiaExceptionVersionInternal extends DrabetiaException
	{
		public DrabetiaExceptionVersionInternal(String msg)
		{
			super(msg);
		}
	}
	
	private void isInternalVersion(NodeDefVersion v) throws DrabetiaException
	{
		// Entries whose description starts with "-- Default" count as internal; any other entry
		// returns normally.
		if (v.getDescription().startsWith("-- Default"))
		{
			throw new DrabetiaExceptionVersionInternal("Version is internal");
		}
	}
	
	// ----------------------------------------------------------------
	// deleteNodeDefs
	// ----------------------------------------------------------------
	private void deleteNodeDefs()
	{
	  	// delete the selected one ...
	  	if (_listBox.getSelectedIndex() == -1)
	  		return;
	  	
	  	try
	  	{
	  		String s = _listBox.getSelectedItem();
	  		NodeDefVersion v = NodeDefVersionManager.getInstance().getVersion(s);
	  		isInternalVersion(v);
	  		String description = v.getDescription();

			if (Message.askYesNoQuestion("Are you sure you want to delete version: "
					+ description) == JOptionPane.YES_OPTION)
			{
				// delete the file
				String fileString = v.getFileName();
				// The stored file name is resolved against the cache directory, matching how
				// addVersionToCache wrote it; a missing file is not reported.
				File file = new File(new File(getNodeDefCacheDirectory()), fileString);
				file.delete();
				
    	   //
    	   // remove from version list
    	   //
    	   SbFile versionFile = getCustomVersionFile();
    	   if (versionFile.exists())
    	   {
    		   SbStringList l = versionFile.getFileContents();
    		   l.setHead();
    		   int idx = 0;
    		   while (l.isMore())
    		   {
    			   String str = l.getNext();
    			   String desc = SbUtilities.getToken(str, 1, "=");
    			   if (desc.equals(description))
    			   {
    				   // Only the first line with the matching description is removed; the loop
    				   // stops right after writing.
    				   l.removeElementAt(idx);
					      versionFile.writeFileOut();
    				   break;
    			   }
    			   idx++;
    		   }      		   
    	   }
				// reselect list box
				NodeDefVersionManager.getInstance().selectVersion((ActionListener)_listBox.getListBoxData());
			}
		}
	  	catch (DrabetiaExceptionVersionInternal ex)
	  	{
	  		Message.showMessageBox("Sorry, but this is an internal nodedef and cannot be deleted");
	  	}
	  	catch (Exception ex)
	  	{
	  		Message.showMessageBox(ex, "Error while deleting node definintion");				
	  	}
	}
}
