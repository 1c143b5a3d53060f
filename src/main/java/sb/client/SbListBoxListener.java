package sb.client;

/**
 * Called by SbListBox when its selection is accepted.
 */
public interface SbListBoxListener
{
	public void handleListBox(SbListBox listBox);
}
