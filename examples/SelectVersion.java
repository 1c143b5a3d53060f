/*
 * Sets the image class loader and builds a Message, in the order the application does before it
 * uses versions, then has NodeDefVersionManager let the user pick a node definition version. The
 * listener reads the chosen source through DataManager. It prints the version from system_info,
 * each row returned for the empty NodeID, and under each row the nodes that match its node_id,
 * then exits.
 */
import drabetia.ResourceLoader;
import drabetia.data.DataManager;
import drabetia.data.DataManagerSource;
import drabetia.data.NodeDefVersionManager;
import drabetia.ion.NodeID;
import drabetia.message.Message;

import sb.client.data.SbRecordSet;
import sb.util.SbUtilities;

/**
 * Does the director application's part: lets the user choose a node definition version, then
 * prints it and its top-level nodes with the nodes that match each.
 */
public class SelectVersion
{
	public static void main(String[] args) throws Exception
	{
		SbUtilities.setImageClassLoader(ResourceLoader.class);
		new Message();
		NodeDefVersionManager.getInstance().selectVersion(e -> {
			try
			{
				DataManagerSource source = DataManager.getInstance().getDataSource();
				System.out.println("Version: " + source.getRecordSet("system_info").getRow(0).getString("version"));
				SbRecordSet top = source.getMatchesForRequirements(new NodeID(""));
				for (int i = 0; i < top.getTotalRowCount(); i++)
				{
					System.out.println(top.getRow(i).getString("ion_name"));
					// One more query per top-level row, keyed by that row's node_id.
					SbRecordSet matches = source.getMatchesForRequirements(new NodeID(top.getRow(i).getString("node_id")));
					for (int j = 0; j < matches.getTotalRowCount(); j++)
						System.out.println("  matches " + matches.getRow(j).getString("ion_name"));
				}
				// Exit is reached only after every row has printed; an exception shows a message
				// box instead and does not exit here.
				System.exit(0);
			}
			catch (Exception ex)
			{
				Message.showMessageBox(ex, "Error while reading the version");
			}
		});
	}
}
