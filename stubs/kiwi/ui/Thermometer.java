package kiwi.ui;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Stand-in for the Kiwi toolkit's Thermometer, which no registry serves: a Swing gauge whose
 * start() sets a bar moving across it and stop() halts it.
 */
public class Thermometer extends JComponent
{
	int _iPosition;
	Timer _timer = new Timer(100, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			_iPosition = (_iPosition + 5) % 100;
			repaint();
		}
	});

	public void start()
	{
		_timer.start();
	}

	public void stop()
	{
		_timer.stop();
	}


	protected void paintComponent(Graphics g)
	{
		g.setColor(getForeground());
		g.fillRect(getWidth() * _iPosition / 100, 0, getWidth() / 5, getHeight());
	}
}
