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

/** The SMS offers; billing answers unpaid, so nothing is granted. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

    @BeforeClass
    public static void play() {
        newGame();
    }

    /**
     * The trial's end: from a new game through doors 102 and 104 onto door 104's door below 100.
     * The offer of the full game shows; the confirm sends, the send is refused and play goes on in
     * the trial; 返回 closes the offer the same way.
     */
    @Test(timeout = 180000)
    public void a_trialGateOfferIsRefused() {
        walk(KEY_DOWN, () -> hero().posY >> 8 >= 410); // door 101's door to door 102
        assertTrue("door 102", waitFor(() -> GameState.frameCount == 102 && GameState.screenState == 7, 30000));
        walk(KEY_LEFT, () -> hero().posX >> 8 <= 45); // door 102's door to door 104
        assertTrue("door 104", waitFor(() -> GameState.frameCount == 104 && GameState.screenState == 7, 30000));
        int coins = ItemBag.getTotalCount();
        int entries = ItemBag.size();
        walk(KEY_LEFT, () -> hero().posX >> 8 <= 45); // the trial's end
        assertTrue("no offer at the gate", waitFor(() -> PayScreen.payActive, 20000));
        assertEquals(0, StageController.stage);
        assertEquals(1, PayScreen.payState); // the offer is shown
        press(KEY_FIRE);
        assertTrue("no send", waitFor(() -> PayScreen.payState == 3, 20000));
        assertEquals("the send was not refused", 2, SmsSender.getResult());
        press(KEY_FIRE);
        assertFalse(PayScreen.payActive);
        assertEquals(7, GameState.screenState);
        // the hero still stands on the door, so the offer comes again; 返回 closes it
        assertTrue("no second offer", waitFor(() -> PayScreen.payActive, 20000));
        press(KEY_SOFT_RIGHT);
        assertFalse(PayScreen.payActive);
        assertEquals(7, GameState.screenState);
        assertFalse("the full game was granted", SaveManager.saveLoaded);
        assertEquals("the gate let the hero through", 104, GameState.frameCount);
        assertEquals(coins, ItemBag.getTotalCount());
        assertEquals(entries, ItemBag.size());
    }

    private static Sprite hero() {
        return GameState.enemies[0];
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
        StageController.mapX = 102; // a door that ships (the gate's door 1 has no map)
        StageController.mapY = 113;
        StageController.mapWidth = 200;
        grant(0); // the full game, and on through the door
        assertTrue(SaveManager.saveLoaded);
        assertTrue(waitFor(() -> GameState.frameCount == 102 && GameState.screenState == 7, 60000));
    }
}
