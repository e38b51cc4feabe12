package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 19 and 18: no menu leads to the class choice (state 26) or the game menu (state 9), so
 * the tests set the state from a running game. Name order: the class choice starts the game
 * that the game menu test uses.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuTest {

    /** more than half of a row across the middle of the last frame is not black */
    private static boolean mapDrawn() throws Exception {
        GameHarness.waitFrames(3);
        File f = File.createTempFile("map", ".png");
        GameHarness.screenshot(f);
        BufferedImage img = ImageIO.read(f);
        f.delete();
        int lit = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            if ((img.getRGB(x, 190) & 0xFFFFFF) != 0) {
                lit++;
            }
        }
        return lit > img.getWidth() / 2;
    }

    private static int heroX() {
        return GameState.enemies[0].posX >> 8;
    }

    @Test(timeout = 90000)
    public void a_classChoiceStartsANewGame() {
        GameHarness.newGame();
        GameHarness.hold(GameHarness.KEY_RIGHT, 10);
        assertNotEquals(113, heroX());
        GameState.screenState = 26;
        // three classes on the carousel; 1 and 2 are locked (未开启) until the game unlocks them
        GameHarness.press(GameHarness.KEY_RIGHT);
        assertEquals(1, GameScreen.selectedClass);
        GameHarness.press(GameHarness.KEY_RIGHT);
        assertEquals(2, GameScreen.selectedClass);
        GameHarness.press(GameHarness.KEY_FIRE);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertEquals(26, GameState.screenState);
        GameHarness.press(GameHarness.KEY_RIGHT);
        assertEquals(0, GameScreen.selectedClass);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertTrue(GameHarness.waitForState(7, 30000));
        assertEquals(101, GameState.frameCount);
        GameHarness.waitFrames(5);
        assertEquals(113, heroX());
        assertTrue(GameHarness.errors().isEmpty());
    }

    @Test(timeout = 90000)
    public void b_gameMenuEntriesAct() throws Exception {
        // 继续游戏 (the first entry shown in the trial) returns to play: the map is drawn, the
        // hero walks and the HUD's menu key opens the tab menu
        GameState.screenState = 9;
        GameHarness.press(GameHarness.KEY_FIRE);
        assertEquals(7, GameState.screenState);
        assertTrue("the map is drawn", mapDrawn());
        int x = heroX();
        GameHarness.hold(GameHarness.KEY_RIGHT, 10);
        assertTrue(heroX() > x);
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        assertEquals(17, GameState.screenState);
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        assertEquals(7, GameState.screenState);
        // the right soft key leaves the menu as well
        GameState.screenState = 9;
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        assertEquals(7, GameState.screenState);
        assertTrue("the map is drawn", mapDrawn());
        // 声音 switches the sound setting
        GameState.screenState = 9;
        boolean sound = GameState.dirty;
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertNotEquals(sound, GameState.dirty);
        GameHarness.press(GameHarness.KEY_FIRE);
        // 游戏帮助 opens the help page
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertEquals(11, GameState.screenState);
        // 返回主菜单 asks first (是 goes to the main menu: ExitTest takes it); 否 here
        GameState.screenState = 9;
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertEquals(23, GameState.screenState);
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        // QQ社区 opens the community canvas
        GameState.screenState = 9;
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_UP, () -> GameState.lineSpacing == 2, 5));
        GameHarness.press(GameHarness.KEY_FIRE);
        assertNotSame(cMIDlet.gameCanvas, Display.getDisplay(cMIDlet.instance).getCurrent());
        assertTrue(GameHarness.errors().isEmpty());
    }
}
