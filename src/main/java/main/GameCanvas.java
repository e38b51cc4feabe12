/*
 * The full-screen canvas turns key events into bit flags in GameState and draws either a pause
 * screen or the game each paint. scoreA holds the current key flag and scoreC its value at the
 * previous paint. scoreB gets the bits that are new since then, and scoreD gets the keys released
 * before any paint saw them. Key handlers only write these fields, and paint applies them once per
 * frame. The game loop runs on its own thread, started by start2.
 */
package main;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.InputUtil;

public final class GameCanvas extends FullCanvas implements Runnable {

    public Display display;
    /**
     * Set outside this class; while set, paint keeps trying to restart the sound until the player
     * reports playing.
     */
    static boolean paused = false;
    /**
     * These are false while a matching key is down and true after release or when the canvas is
     * hidden. Each one covers two flag values.
     */
    public static boolean fireHeld = true;
    public static boolean upHeld = true;
    public static boolean downHeld = true;
    public static boolean leftHeld = true;
    public static boolean rightHeld = true;

    public GameCanvas() {
        int[] keyCodes = new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35, 500};
        this.setFullScreenMode(true);
        this.display = Display.getDisplay(cMIDlet.instance);
        // The screen size is fixed at 240x320 here, whatever the device reports.
        GameScreen.screenWidth = 240;
        GameScreen.screenHeight = 320;
    }

    @Override
    protected final void paint(Graphics graphics) {
        // Edge detection: if scoreC is 0 and scoreA is 16, scoreB becomes 16. On the next paint
        // scoreC is 16, so scoreB is 0 unless the key was pressed again.
        GameState.scoreB = ~GameState.scoreC & GameState.scoreA;
        GameState.scoreC = GameState.scoreA;
        if (paused && GameState.dirty && !GameState.paused && !GameScreen.assetLoader.isPlaying()) {
            GameScreen.refreshSound();
            if (GameScreen.assetLoader.isPlaying()) {
                paused = false;
            }
        }

        Graphics canvasGraphics = graphics;
        boolean handled = false;
        // While paused, the game render is skipped and only the pause message is drawn.
        if (GameState.paused) {
            DrawUtil2.fillScreen(canvasGraphics, 0);
            String msg = "按任意键继续";
            int textWidth = msg.length() * GraphicsUtil.getSampleWidth() + 40;
            int textX = GameScreen.screenWidth - textWidth >> 1;
            GraphicsUtil.setColor(canvasGraphics, 16777215);
            GraphicsUtil.drawLine(canvasGraphics, textX, GameScreen.screenHeight >> 1, textX + textWidth, GameScreen.screenHeight >> 1);
            DrawUtil.drawOutlinedString(canvasGraphics, "游戏暂停", GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - 2, 16777215, 12189714, 33);
            DrawUtil.drawOutlinedString(canvasGraphics, msg, GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) + 2, 16777215, 12189714, 17);
            if (GameState.scoreD != 0) {
                GameState.scoreA = 0;
            }

            GameState.scoreD = 0;
            handled = true;
        }

        if (!handled) {
            cMIDlet.game.render(graphics);
        }

        // A key released before a paint saw it stays in scoreA for exactly this one frame, then is
        // cleared here.
        if (GameState.scoreD != 0) {
            GameState.scoreA = 0;
        }

        GameState.scoreD = 0;
    }

    public final void run() {
        cMIDlet.game.gameLoop();
    }

    /**
     * The canvas is made current before the loop thread starts.
     */
    public final void start2() {
        this.display.setCurrent(this);
        (new Thread(this)).start();
    }

    public final void stop() {
        this.display.setCurrent(null);
    }

    /**
     * serviceRepaints blocks until the queued paint has finished, so the caller waits for the
     * frame.
     */
    public static void repaintCanvas() {
        ((Canvas) cMIDlet.gameCanvas).repaint();
        ((Canvas) cMIDlet.gameCanvas).serviceRepaints();
    }

    @Override
    public final void keyPressed(int keyCode) {
        // Input is ignored while scoreE is positive.
        if (GameState.scoreE > 0) {
            return;
        }
        int flag = GameScreen.keyToFlag(keyCode);
        if (flag == 4112 || flag == 16) {
            this.upHeld = false;
        }

        if (flag == 8256 || flag == 64) {
            this.downHeld = false;
        }

        if (flag == 1028 || flag == 4) {
            this.leftHeld = false;
        }

        if (flag == 2304 || flag == 256) {
            this.rightHeld = false;
        }

        if (flag == 16416 || flag == 32) {
            this.fireHeld = false;
        }

        // Assignment, not OR, so only the most recent key is kept.
        GameState.scoreA = flag;
    }

    @Override
    public final void keyReleased(int keyCode) {
        boolean released = true;
        int flag = GameScreen.keyToFlag(keyCode);
        if (flag == 4112 || flag == 16) {
            this.upHeld = released;
        }

        if (flag == 8256 || flag == 64) {
            this.downHeld = released;
        }

        if (flag == 1028 || flag == 4) {
            this.leftHeld = released;
        }

        if (flag == 2304 || flag == 256) {
            this.rightHeld = released;
        }

        if (flag == 16416 || flag == 32) {
            this.fireHeld = released;
        }

        // A key already seen by a paint is removed at once. Otherwise it goes into scoreD, so
        // paint still reports it for one frame. For example, flag 16 pressed and released between
        // paints gives scoreD 16.
        if ((GameState.scoreC & flag) != 0) {
            GameState.scoreA &= ~flag;
        } else {
            GameState.scoreD |= flag;
        }
    }

    @Override
    public final void keyRepeated(int keyCode) {
        if (GameState.scoreE > 0) {
            return;
        }
        int flag = GameScreen.keyToFlag(keyCode);
        // A repeat event restores the flag exactly as keyPressed does.
        GameState.scoreA = flag;
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        InputUtil.pointerPressed(x, y);
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        InputUtil.pointerReleased(x, y);
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        InputUtil.pointerDragged(x, y);
    }

    @Override
    protected final void hideNotify() {
        // Keys released while hidden would never reach keyReleased, so the flags are reset here.
        this.fireHeld = true;
        this.upHeld = true;
        this.downHeld = true;
        this.leftHeld = true;
        this.rightHeld = true;
        GameScreen.handleAction();
    }

    @Override
    protected final void showNotify() {
        GameScreen.clearActionFlag();
    }
}
