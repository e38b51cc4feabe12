package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Door 101's trigger (hero left of x 80) plays story script 1 to its end, driven by keys. */
public class StoryTest {

    @Test(timeout = 180000)
    public void triggerPlaysStoryScript() throws Exception {
        GameHarness.newGame();
        Sprite hero = GameState.enemies[0];
        GameHarness.keyDown(GameHarness.KEY_LEFT);
        boolean page = GameHarness.waitFor(() -> GameState.screenState == 16, 10000);
        GameHarness.keyUp(GameHarness.KEY_LEFT);
        // the text page (/storyAbout_data/1.t) scrolls in state 16 and returns to play
        assertTrue("the trigger did not start the text page", page);
        assertTrue(GameScreen.softKeyBar.lines[0].startsWith("村外"));
        assertEquals(7, GameState.previousScreen);
        GameHarness.waitFrames(5);
        File shot = File.createTempFile("story", ".png");
        shot.deleteOnExit();
        GameHarness.screenshot(shot);
        assertEquals("the text page is not drawn on black", 0, ImageIO.read(shot).getRGB(2, 160) & 0xFFFFFF);
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        // the portrait dialog (/dalog_data/1.t, three lines) shows until fire has passed every line
        assertTrue("no dialog", GameHarness.waitFor(() -> GameState.screenState == 7 && GameState.loaded, 10000));
        assertTrue("the dialog did not end", GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> !GameState.loaded, 10));
        // the message box, then the camera pans right to the enemies and back
        assertTrue("no message", GameHarness.waitFor(() -> GameScreen.inDialog, 5000));
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> !GameScreen.inDialog, 5));
        assertTrue("the camera did not pan", GameHarness.waitFor(() -> GameState.bonusCount > 200, 10000));
        // the hero walks back to x 130 and the script ends
        assertTrue("the script did not end", GameHarness.waitFor(() -> GameState.levelData == null, 20000));
        assertEquals(130, hero.posX >> 8, 3);
        assertTrue(GameState.bonusCount < 100);
        // a remembered script plays once: walking left again starts nothing
        GameHarness.keyDown(GameHarness.KEY_LEFT);
        boolean back = GameHarness.waitFor(() -> hero.posX >> 8 < 80, 10000);
        GameHarness.keyUp(GameHarness.KEY_LEFT);
        GameHarness.waitFrames(10);
        assertTrue("the hero did not walk left of x 80", back);
        assertEquals(7, GameState.screenState);
        assertFalse(GameState.musicOn);
        assertTrue(GameHarness.errors().isEmpty());
    }
}
