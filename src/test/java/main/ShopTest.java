package main;

import static main.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ItemBag;
import unnamed.ItemCatalog;
import unnamed.ShopMenu;

/** The shops (state 14) and the healer of door 101, opened by walking to them and the key. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

    @BeforeClass
    public static void play() throws Exception {
        newGame();
        // the item table ships no prices (all 0): the test prices two items, and gives the coins
        // a player collects from enemies
        Field table = ItemCatalog.class.getDeclaredField("attributeTable");
        table.setAccessible(true);
        ((short[][]) table.get(null))[0][10] = 100;
        ((short[][]) table.get(null))[46][10] = 1000;
        ItemBag.addTotalCount(500);
    }

    private static Sprite hero() {
        return GameState.enemies[0];
    }

    /** Holds the key until the condition holds. */
    private static void walk(int key, BooleanSupplier there) {
        keyDown(key);
        waitFor(there, 20000);
        keyUp(key);
        waitFrames(3);
    }

    /** Closes any dialog and walks to the NPC at (x, 119) from below. */
    private static void goTo(int x) {
        pressUntil(KEY_FIRE, () -> !GameState.loaded, 5);
        walk(KEY_UP, () -> hero().posY >> 8 <= 124);
        walk(hero().posX >> 8 < x ? KEY_RIGHT : KEY_LEFT, () -> Math.abs((hero().posX >> 8) - x) <= 4);
    }

    /** The key opens the NPC the hero stands at (state 14). */
    private static void open() {
        press(KEY_FIRE);
        assertEquals("the NPC did not open", 14, GameState.screenState);
    }

    /** The item shop (type 24) sells its first item: coins drop by the price, the item is in the bag. */
    @Test(timeout = 120000)
    public void a_itemShopSellsForCoins() {
        goTo(360);
        open();
        int x = hero().posX;
        int coins = ItemBag.getTotalCount();
        int owned = GameHarness.bagCount(0);
        // close the greeting, 购买 in the item's list, 是 in 是否购买
        pressUntil(KEY_FIRE, () -> GameScreen.selectedSlot == 8, 6);
        assertEquals(coins - ItemCatalog.getPrice(0), ItemBag.getTotalCount());
        assertEquals(owned + 1, GameHarness.bagCount(0));
        pressUntil(KEY_FIRE, () -> GameScreen.selectedSlot == 1, 3);
        press(KEY_SOFT_RIGHT);
        assertEquals(7, GameState.screenState);
        assertEquals("the shop moved the hero", x, hero().posX);
    }

    /** The healer (type 74) restores a wounded hero's HP. */
    @Test(timeout = 120000)
    public void b_healerRestoresHp() {
        goTo(420);
        unnamed.GameState.setHp(0, 1); // wounded (a fight would do it)
        open();
        assertTrue(unnamed.GameState.getHp(0) < unnamed.GameState.getMaxHp(0));
        pressUntil(KEY_FIRE, () -> GameState.screenState == 7, 5);
        assertEquals(unnamed.GameState.getMaxHp(0), unnamed.GameState.getHp(0));
    }

    /** Too few coins: the potion shop (type 69) refuses the purchase and, in the trial, offers nothing. */
    @Test(timeout = 120000)
    public void c_tooFewCoinsIsRefused() {
        goTo(300);
        open();
        int coins = ItemBag.getTotalCount();
        int owned = GameHarness.bagCount(46);
        pressUntil(KEY_FIRE, () -> !GameState.loaded, 5);
        BooleanSupplier notice = () -> getInt(ShopMenu.class, "subState") == 1; // 金币不足 shown
        assertTrue("金币不足 not shown", pressUntil(KEY_RIGHT, notice, 3)); // a potion the coins do not pay for
        assertEquals("a potion over the coins was counted", 0, ((int[]) getStatic(ShopMenu.class, "counts"))[0]);
        pressUntil(KEY_FIRE, () -> !notice.getAsBoolean(), 3);
        assertFalse("the trial made an offer", PayScreen.payActive);
        assertEquals(coins, ItemBag.getTotalCount());
        assertEquals(owned, GameHarness.bagCount(46));
        press(KEY_SOFT_RIGHT);
        assertEquals(7, GameState.screenState);
    }

    private static int getInt(Class<?> c, String name) {
        return ((Integer) getStatic(c, name)).intValue();
    }

    private static Object getStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
