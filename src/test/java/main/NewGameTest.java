package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 开始游戏, the slot screen's new game, the level load and play in the first level. */
public class NewGameTest {

    @Test(timeout = 120000)
    public void newGameStartsFirstLevel() {
        GameHarness.newGame();
        assertEquals(7, GameState.screenState);
        assertEquals(101, GameState.frameCount);
        assertTrue("the hero is not on the map", GameState.enemies[0].posX > 0);
        assertTrue(GameHarness.errors().isEmpty());
    }
}
