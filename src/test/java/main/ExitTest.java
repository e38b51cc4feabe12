package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * A death in the trial is revived (StageController.updateMenu and render's showingText
 * branch); then back to the main menu through the tab menu's 系统 page, and 退出游戏 ends the
 * MIDlet. The tests run in name order: the second leaves the game the first one plays.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

    @Test(timeout = 90000)
    public void a_deathInTheTrialRevives() {
        GameHarness.newGame();
        assertFalse("the trial", SaveManager.saveLoaded);
        // precondition: HP 0, as the enemies' blows leave it after long play
        unnamed.GameState.setHp(0, 0);
        assertTrue(GameHarness.waitFor(() -> GameScreen.showingText, 5000));
        assertTrue(GameScreen.statusText.startsWith("加油"));
        GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> !GameScreen.showingText, 3);
        assertEquals(unnamed.GameState.getMaxHp(0), unnamed.GameState.getHp(0));
        assertEquals(unnamed.GameState.getMaxMp(0), unnamed.GameState.getMp(0));
        assertEquals(7, GameState.screenState);
        assertFalse("no revive offer in the trial", PayScreen.payActive);
        assertTrue(GameHarness.errors().isEmpty());
    }

    @Test(timeout = 90000)
    public void b_exitEndsTheMidlet() {
        // 菜单 -> 系统 -> 返回主菜单 -> 是
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        for (int i = 0; i < 4; i++) {
            GameHarness.press(GameHarness.KEY_DOWN);
        }
        GameHarness.press(GameHarness.KEY_FIRE);
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertEquals(23, GameState.screenState);
        GameHarness.press(GameHarness.KEY_SOFT_LEFT);
        assertTrue(GameHarness.waitForState(5, 10000));
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_DOWN, () -> GameState.lineSpacing == 9, 9));
        // 退出游戏: no key release, the MIDlet is gone before it
        GameHarness.keyDown(GameHarness.KEY_FIRE);
        assertTrue("destroyed", GameHarness.waitFor(() -> MIDletBridge.getMIDletContext(GameHarness.midlet()) == null, 10000));
        assertEquals(0, GameState.screenState);
        assertTrue(GameHarness.errors().isEmpty());
    }
}
