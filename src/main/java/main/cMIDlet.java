/*
 * Handles the MIDlet lifecycle: the first startApp builds the canvas and game screen and starts
 * the loop, later starts resume it, pauseApp hides the canvas unless the game is already paused,
 * and destroyApp stops it.
 */
package main;

import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet
{

	public static cMIDlet instance;

	public static GameCanvas gameCanvas;

	public static GameScreen game = null;

	public static GameScreen gameLogic = null;

	public static int startCount = 0;

	public void createComponents()
	{
		instance = this;
		gameCanvas = new GameCanvas();
		game = gameLogic = new GameScreen();
	}

	public void startApp()
	{
		if (startCount == 0)
		{
			initialize();
			// Runs before startCount is incremented, so the first start takes the start2 path.
			resumeGame();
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
		if (!GameState.wasPaused)
		{
			gameCanvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional)
	{
		gameCanvas.stop();
		notifyDestroyed();
	}

	public void resumeApp()
	{
		resumeGame();
	}

	public void resumeGame()
	{
		// Only the first start runs the loop thread; later ones resume it.
		if (!GameState.wasPaused && startCount == 0)
		{
			gameCanvas.start2();
		} else
		{
			gameCanvas.showNotify();
		}
	}
}
