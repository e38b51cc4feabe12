/*
 * Global static state shared across the game's screens: scores, the current Graphics target,
 * pause, sound and vibration flags, the active screen number, menu indices, level and tile-map
 * data, and the sprite and item arrays. Other classes read and write these fields directly, with
 * no synchronisation or accessors. PointsUploadScreen, for example, draws through graphics,
 * switches screens through screenState and checks paused and platform.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class GameState {
	public static int scoreA = 0;
	public static int scoreB = 0;
	public static int scoreC = 0;
	public static int scoreD = 0;
	public static int scoreE = 0;
	/**
	 * All drawing in PointsUploadScreen goes through this shared Graphics, so it must be set
	 * before tick or paintRanking runs.
	 */
	public static Graphics graphics;
	long startTime;

	//
	// 游戏暂停
	//
	public static boolean paused = false;

	static boolean soundOn = false;

	/**
	 * PointsUploadScreen.requestRanking sets this to 24, and the back key on the ranking screen
	 * sets it to 5.
	 */
	public static int screenState = 1;
	static int enemyCount;
	static int levelCounter = 0;
	static boolean vibrateOn = false;
	static boolean needsRedraw = false;

	public static int menuIndex = 0;
	public static int summonIndex = -1;
	public static int lastAction = -1;

	static int lineSpacing = 4;
	static int fontSize = 0;

	public static int frameCount;
	static boolean wasPaused = false;
	static boolean isBossEnemy = false;
	static boolean loaded;
	static short spriteX[];
	public static byte maxLevel = 11;
	public static int bonusCount = 0;
	public static int bonusTotal = 0;
	static short spriteY[];
	static boolean spriteVisible[];
	public static Sprite enemies[];

	static Sprite enemyFactory = new Sprite();

	public static int levelIndex;
	public static ActorAnimation items[];
	static ActorAnimation itemFactory = new ActorAnimation();
	static int tileIndex[];
	static int tileMap[][];
	static int mapWidth;
	static int mapHeight;
	static int mapOffset;
	public static boolean musicOn = false;
	public static short levelData[][];
	static int mapOffsetY;
	static boolean gameOver = false;

	/**
	 * PointsUploadScreen.start only opens the upload screen when this equals 2.
	 */
	public static byte platform = 2;
	/**
	 * Set to true when the community key is pressed on the ranking screen, just before that screen
	 * calls returnToGame.
	 */
	public static boolean rankingRequested = false;
	public static boolean uploadEnabled = false;
	public static boolean debugMode = false;
	static boolean dirty = false;
	static int previousScreen;
	static boolean quickLoad = false;
}
