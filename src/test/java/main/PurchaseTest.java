package main;

import static main.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ItemBag;
import unnamed.SmsSender;

/** Job 13: the SMS offers; billing answers unpaid, so nothing is granted. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

    @BeforeClass
    public static void play() {
        newGame();
    }

    /** The trial gate offers the full game; the confirm sends, the send is refused and play goes on in the trial. */
    @Test(timeout = 120000)
    public void a_trialGateOfferIsRefused() {
        // the trial gate is a door of door 104 that leads below 100; no door 104 ships, so the
        // current door id and the target of door 101's door are set
        GameState.frameCount = 104;
        Sprite door = null;
        for (int i = 0; i < GameState.levelIndex; i++) {
            if (GameState.enemies[i].type == 6) {
                door = GameState.enemies[i];
            }
        }
        door.level = 1;
        int coins = ItemBag.getTotalCount();
        int entries = ItemBag.size();
        Sprite hero = GameState.enemies[0];
        keyDown(KEY_DOWN); // to the door, then stand on it
        waitFor(() -> hero.posY >> 8 >= 412, 20000);
        keyUp(KEY_DOWN);
        assertTrue("no offer at the gate", waitFor(() -> PayScreen.payActive, 20000));
        assertEquals(0, StageController.stage);
        assertEquals(1, PayScreen.payState); // the offer is shown
        press(KEY_FIRE);
        assertTrue("no send", waitFor(() -> PayScreen.payState == 3, 20000));
        assertEquals("the send was not refused", 2, SmsSender.getResult());
        press(KEY_FIRE);
        assertFalse(PayScreen.payActive);
        assertEquals(7, GameState.screenState);
        assertFalse("the full game was granted", SaveManager.saveLoaded);
        assertEquals("the gate let the hero through", 104, GameState.frameCount);
        assertEquals(coins, ItemBag.getTotalCount());
        assertEquals(entries, ItemBag.size());
    }

    /** Runs StageController.enterStage for the offer on the game's thread (the one place a test calls it). */
    private static void grant(int offer) {
        StageController.stage = offer;
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet()).callSerially(() -> {
            StageController.enterStage();
            done[0] = true;
        });
        assertTrue(waitFor(() -> done[0], 5000));
    }

    @Test(timeout = 120000)
    public void b_enterStageGrantsEachOffer() {
        unnamed.GameState.setHp(0, 1);
        unnamed.GameState.setMp(0, 0);
        grant(1); // revive: full HP and MP, invulnerable
        assertEquals(unnamed.GameState.getMaxHp(0), unnamed.GameState.getHp(0));
        assertEquals(unnamed.GameState.getMaxMp(0), unnamed.GameState.getMp(0));
        assertTrue(StageController.invulnerable);
        int[] gems = {GameHarness.bagCount(62), GameHarness.bagCount(63), GameHarness.bagCount(64)};
        grant(2); // three gems
        assertEquals(gems[0] + 1, GameHarness.bagCount(62));
        assertEquals(gems[1] + 1, GameHarness.bagCount(63));
        assertEquals(gems[2] + 1, GameHarness.bagCount(64));
        int coins = ItemBag.getTotalCount();
        grant(3); // 20000 gold
        assertEquals(coins + 20000, ItemBag.getTotalCount());
        int hp = GameHarness.bagCount(3), mp = GameHarness.bagCount(4);
        grant(4); // 50 HP and 50 MP potions
        assertEquals(hp + 50, GameHarness.bagCount(3));
        assertEquals(mp + 50, GameHarness.bagCount(4));
        int seeds = GameHarness.bagCount(49), badges = GameHarness.bagCount(51);
        grant(5); // 50 of each enchant material
        assertEquals(seeds + 50, GameHarness.bagCount(49));
        assertEquals(badges + 50, GameHarness.bagCount(51));
        grant(6); // the bonus: double gold and exp, auto pickup
        assertTrue(StageController.bonusActive);
        assertEquals(1, StageController.posX);
        assertEquals(1, StageController.posY);
        StageController.mapX = 102; // the door the gate was taking
        StageController.mapY = 113;
        StageController.mapWidth = 200;
        grant(0); // the full game, and on through the door
        assertTrue(SaveManager.saveLoaded);
        assertTrue(waitFor(() -> GameState.frameCount == 102 && GameState.screenState == 7, 60000));
    }
}
