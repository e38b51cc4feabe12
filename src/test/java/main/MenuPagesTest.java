package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 12 and 14: the main menu's 游戏设置, 游戏帮助, 游戏关于 and QQ游戏中心; credits (state 16). */
public class MenuPagesTest {

    @BeforeClass
    public static void mainMenu() {
        GameHarness.toMainMenu();
    }

    /** selects main-menu entry n (GameState.lineSpacing, 1..9) with the down key */
    private static void select(int n) {
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_DOWN, () -> GameState.lineSpacing == n, 9));
    }

    /** which page state 11 draws: 2 settings, 3 help, 4 about */
    private static int page() throws Exception {
        Field f = GameScreen.class.getDeclaredField("inputMode");
        f.setAccessible(true);
        return f.getByte(null);
    }

    @Test(timeout = 60000)
    public void settingsHelpAndAboutShowAndReturn() throws Exception {
        for (int n = 6; n <= 8; n++) {
            select(n);
            GameHarness.press(GameHarness.KEY_FIRE);
            assertEquals(11, GameState.screenState);
            assertEquals(n - 4, page());
            if (n == 6) {
                // 更改 switches the sound setting, and the menu track's player follows it
                boolean sound = GameState.dirty;
                assertEquals(sound, GameScreen.assetLoader.isPlaying());
                GameHarness.press(GameHarness.KEY_FIRE);
                assertNotEquals(sound, GameState.dirty);
                assertEquals(GameState.dirty, GameScreen.assetLoader.isPlaying());
                assertEquals("menu.mid", GameScreen.assetLoader.currentGroup);
                GameHarness.press(GameHarness.KEY_FIRE);
                assertEquals(sound, GameState.dirty);
                assertEquals(sound, GameScreen.assetLoader.isPlaying());
            }
            if (n == 7) {
                // the help text has two pages; down turns the page
                GameHarness.press(GameHarness.KEY_DOWN);
                assertEquals(1, GameScreen.softKeyBar.listPage);
            }
            GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
            assertEquals(5, GameState.screenState);
            assertEquals(n, GameState.lineSpacing);
        }
        assertTrue(GameHarness.errors().isEmpty());
    }

    @Test(timeout = 60000)
    public void qqGameCentreRequestsItsLink() {
        select(4);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertEquals(GameHarness.midlet().getAppProperty("QQ-GameCenter-URL"), GameHarness.platformRequests().get(0));
        assertEquals(5, GameState.screenState);
    }

    /**
     * Credits: state 16 as script command 1 opens it (its lines, the screen to return to); it
     * scrolls to the end and returns, or the right soft key (跳过) ends it at once.
     */
    @Test(timeout = 60000)
    public void creditsRunAndReturn() {
        for (int skip = 0; skip < 2; skip++) {
            GameScreen.softKeyBar.lines = new String[]{"制作", "策划", "程序", "美术"};
            GameState.previousScreen = 5;
            GameState.screenState = 16;
            int frames = GameHarness.frames();
            if (skip == 1) {
                GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
            }
            assertTrue(GameHarness.waitForState(5, 30000));
            int ran = GameHarness.frames() - frames;
            assertTrue("ran " + ran + " frames", skip == 0 ? ran > 100 : ran < 100);
        }
        assertTrue(GameHarness.errors().isEmpty());
    }
}
