package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The MIDlet starts, shows the music prompt (state 8) and reaches the main menu (5). */
public class StartTest {

    @Test(timeout = 120000)
    public void startReachesMainMenu() {
        GameHarness.toMainMenu();
        assertEquals(5, GameState.screenState);
    }
}
