package drabetia.data;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds the windows the program shows and works them as a user would.
 */
class Gui
{
	static Dialog waitFor(String title) throws InterruptedException
	{
		for (int i = 0; i < 400; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().contains(title))
					return (Dialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No window titled '" + title + "'");
	}

	static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child)
				&& (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void click(Container c, String button)
	{
		AbstractButton b = find(c, AbstractButton.class, button);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Presses the button and waits for the dialog to close. */
	static void close(Dialog d, String button) throws InterruptedException
	{
		click(d, button);
		while (d.isShowing())
			Thread.sleep(50);
	}

	/** Waits for the dialog, types the text into its field and presses the button. */
	static void answer(String title, String text, String button) throws InterruptedException
	{
		Dialog d = waitFor(title);
		JTextComponent field = find(d, JTextComponent.class, null);
		SwingUtilities.invokeLater(() -> field.setText(text));
		click(d, button);
	}

	/** The same, from another thread, for a modal dialog that the calling thread opens. */
	static void answerLater(String title, String text, String button)
	{
		new Thread(() -> {
			try
			{
				answer(title, text, button);
			}
			catch (InterruptedException e)
			{
			}
		}).start();
	}

	/** All the text a window shows in its labels and text components. */
	static String text(Container c)
	{
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents())
		{
			if (child instanceof JLabel)
				sb.append(((JLabel) child).getText()).append('\n');
			if (child instanceof JTextComponent)
				sb.append(((JTextComponent) child).getText()).append('\n');
			if (child instanceof Container)
				sb.append(text((Container) child));
		}
		return sb.toString();
	}
}
