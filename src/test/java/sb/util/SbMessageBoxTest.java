/*
 * Tests the shared message box and icon loading: two messages are shown in turn through the one
 * theBox instance, and the details must belong to the second.
 */
package sb.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The shared message box, reused for one message after another, and the icons dialogs show.
 */
public class SbMessageBoxTest
{
	@Test
	public void detailsShowTheMessageTheyBelongTo() throws Exception
	{
		// Showing and clicking run on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			SbMessageBox.showMessageBox(null, "Disk full", new SbStringList("<first detail>"), null);
			SbMessageBox.theBox.jbOK.doClick();
			SbMessageBox.showMessageBox(null, "No server", new SbStringList("<second detail>"), null);
			SbMessageBox.theBox.jbDetail.doClick();
		});
		String text = SbMessageBox.theBox.jta.getText();
		SwingUtilities.invokeAndWait(SbMessageBox.theBox.jbOK::doClick);
		assertTrue(text, text.startsWith("No server"));
		// The expected tail lacks the angle brackets the detail was given with.
		assertTrue(text, text.endsWith("\nsecond detail"));
	}

	@Test
	public void iconsLoadBeforeAnImageLoaderIsSet() throws Exception
	{
		SbUtilities.setImageClassLoader(null);
		assertNotNull(SbUtilities.getImageIcon("blank.gif", false));
	}
}
