package main;

import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet
{

	public static cMIDlet instance;

	public static MainCanvas canvas;

	public static Input input = null;

	public static int startCount = 0;

	public void createComponents()
	{
		instance = this;
		canvas = new MainCanvas();
		input = new Input();
	}

	public void startApp()
	{
		// MIDP calls startApp again after each pause. Only the first call launches the game; later
		// calls resume it.
		if (startCount == 0)
		{
			new Actor(this).launch();
			startCount++;
		} else
		{
			resumeGame();
		}
	}

	public void initialize()
	{
		createComponents();
	}

	public void pauseApp()
	{
		// A suspended game skips hideNotify.
		if (!GameState.suspended)
		{
			canvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional)
	{
		canvas.shutdown();
		notifyDestroyed();
	}

	public void resumeApp()
	{
		resumeGame();
	}

	public void resumeGame()
	{
		if (!GameState.suspended)
		{
			canvas.begin();
		} else
		{
			canvas.showNotify();
		}
	}
}
