package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The host hides the game (pauseApp, hideNotify); 游戏暂停 shows; a key resumes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {

    @BeforeClass
    public static void play() {
        GameHarness.newGame();
    }

    private static MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(GameHarness.midlet());
    }

    /** true when the top half of the last frame is black (the pause screen; play draws the map) */
    private static boolean topHalfBlack() throws Exception {
        File f = File.createTempFile("pause", ".png");
        GameHarness.screenshot(f);
        BufferedImage img = ImageIO.read(f);
        f.delete();
        for (int y = 0; y < img.getHeight() / 2 - 20; y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test(timeout = 60000)
    public void hiddenGamePausesAndAKeyResumes() throws Exception {
        host().pauseApp();
        assertTrue(GameState.paused);
        host().startApp();
        assertTrue(GameHarness.waitFrames(5));
        assertTrue("the pause screen is up", GameState.paused && topHalfBlack());
        int x = GameState.enemies[0].posX;
        // the first key only resumes: the hero does not walk on it
        GameHarness.hold(GameHarness.KEY_RIGHT, 10);
        assertFalse(GameState.paused);
        assertEquals(x, GameState.enemies[0].posX);
        assertFalse(topHalfBlack());
        GameHarness.hold(GameHarness.KEY_RIGHT, 10);
        assertTrue("play goes on", GameState.enemies[0].posX > x);
        assertTrue(GameHarness.errors().isEmpty());
    }

    /** Hiding the canvas while the pay screen is up (the host's SMS prompt) does not pause. */
    @Test(timeout = 60000)
    public void hidingDuringAPurchaseDoesNotPause() throws Exception {
        GameHarness.press(GameHarness.KEY_SOFT_LEFT); // 商城: the treasure box
        GameHarness.press(GameHarness.KEY_FIRE);
        assertTrue(PayScreen.payActive);
        host().pauseApp();
        host().startApp();
        assertFalse(GameState.paused);
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT); // 返回: the offer is declined
        assertFalse(PayScreen.payActive);
    }
}
