package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the music prompt (state 8) and reaches the main menu (5). */
public class StartTest {

    @Test(timeout = 120000)
    public void startReachesMainMenu() {
        GameHarness.start();
        assertTrue("no music prompt; state " + GameHarness.screenState() + ", errors " + GameHarness.errors(),
                GameHarness.waitForState(8, 60000));
        // music off
        GameHarness.pressUntil(GameHarness.KEY_SOFT_RIGHT, () -> GameState.screenState != 8, 10);
        assertTrue("main menu not reached; state " + GameHarness.screenState() + ", errors " + GameHarness.errors(),
                GameHarness.waitForState(5, 60000));
    }
}
