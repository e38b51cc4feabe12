package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hero stands on door 101's door, door 102 (map 202) loads and plays; its door leads back. */
public class DoorTest {

    @Test(timeout = 180000)
    public void doorLoadsTheLevelItNames() {
        GameHarness.newGame();
        // the door stands at (113, 420) and leads to door 102 at (113, 200)
        GameHarness.walk(GameHarness.KEY_DOWN, () -> GameState.enemies[0].posY >> 8 >= 410);
        assertTrue("the door did not lead on", GameHarness.waitForState(2, 10000) && GameHarness.waitForState(7, 20000));
        assertEquals(102, GameState.frameCount);
        assertEquals(30, unnamed.TileMap.mapWidth);
        Sprite hero = GameState.enemies[0];
        assertEquals(113, hero.posX >> 8);
        assertEquals(200, hero.posY >> 8, 1);
        GameHarness.hold(GameHarness.KEY_RIGHT, 5);
        assertTrue("the hero does not walk in door 102", hero.posX >> 8 > 113);
        // door 102's door at (113, 320) leads back to door 101
        GameHarness.walk(GameHarness.KEY_LEFT, () -> hero.posX >> 8 <= 113);
        GameHarness.walk(GameHarness.KEY_DOWN, () -> hero.posY >> 8 >= 312);
        assertTrue("the way back failed", GameHarness.waitForState(2, 10000) && GameHarness.waitForState(7, 20000));
        assertEquals(101, GameState.frameCount);
        assertEquals(40, unnamed.TileMap.mapWidth);
        assertTrue(GameHarness.errors().isEmpty());
    }
}
