package main;

import static main.GameHarness.KEY_DOWN;
import static main.GameHarness.KEY_FIRE;
import static main.GameHarness.KEY_SOFT_LEFT;
import static main.GameHarness.KEY_SOFT_RIGHT;
import static main.GameHarness.KEY_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ItemBag;

/** The tab menu (state 17) opened with the menu soft key in play, and the enchanter. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TabMenuTest {

    @BeforeClass
    public static void play() {
        GameHarness.newGame();
    }

    /** A private int (or byte) static of GameScreen. */
    private static int get(String name) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((Number) f.get(null)).intValue();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void until(String what, BooleanSupplier condition) {
        assertTrue(what, GameHarness.waitFor(condition, 5000));
    }

    /** Presses the key (at most 5 times) until the condition holds. */
    private static void press(int key, String what, BooleanSupplier condition) {
        assertTrue(what, GameHarness.pressUntil(key, condition, 5));
    }

    /** In play: the menu soft key, then tab 0 技能 .. 4 系统 of the side list, then its page. */
    private static void openTab(int tab) {
        press(KEY_SOFT_RIGHT, "tab menu", () -> GameState.screenState == 17);
        until("tab list", () -> get("subState") == 2);
        for (int i = 0; i < 5 && get("attackCooldown") != tab; i++) {
            GameHarness.press(KEY_DOWN);
        }
        GameHarness.press(KEY_FIRE);
    }

    /** From a page: back to the tab list, then back to play. */
    private static void backToPlay() {
        press(KEY_SOFT_RIGHT, "tab list", () -> GameState.screenState == 17 && get("lastInputTick") == 0 && get("subState") == 2);
        press(KEY_SOFT_RIGHT, "play", () -> GameState.screenState == 7);
    }

    private static int attack() {
        return unnamed.GameState.getAttack(0);
    }

    @Test
    public void test1SkillLearning() {
        openTab(0);
        until("skill page", () -> get("lastInputTick") == 1);
        // with no gold the first skill of row 0 is refused (金币不足): nothing spent, nothing learned
        press(KEY_FIRE, "confirm", () -> GameScreen.selectedSlot == 4);
        press(KEY_FIRE, "not enough gold", () -> GameScreen.selectedSlot == 5);
        press(KEY_FIRE, "dismissed", () -> GameScreen.selectedSlot == 0);
        assertEquals(0, ItemBag.getTotalCount());
        assertEquals(0, GameScreen.cooldownTimers[0]);
        assertEquals(-1, unnamed.GameState.getSkillCost(7));
        // the row of level 5 is refused at level 1 (等级不足)
        GameHarness.press(KEY_DOWN);
        press(KEY_FIRE, "level too low", () -> GameScreen.selectedSlot == 1);
        press(KEY_FIRE, "dismissed", () -> GameScreen.selectedSlot == 0);
        GameHarness.press(KEY_UP);

        // with gold (precondition: coins collected) it costs 1*1*10 and key 7 casts skill 7
        ItemBag.addTotalCount(15);
        press(KEY_FIRE, "confirm", () -> GameScreen.selectedSlot == 4);
        press(KEY_FIRE, "learned", () -> GameScreen.cooldownTimers[0] == 1);
        assertEquals(5, ItemBag.getTotalCount());
        assertTrue(unnamed.GameState.isSkillAvailable(7));
        assertEquals("key 7", 7, unnamed.GameState.getSkillCost(7));
        // the other skill of the row replaces it for expTable[0] = 5 gold
        GameHarness.press(GameHarness.KEY_RIGHT);
        press(KEY_FIRE, "replace?", () -> GameScreen.selectedSlot == 2);
        press(KEY_FIRE, "replaced", () -> GameScreen.cooldownTimers[1] == 1);
        assertEquals(0, ItemBag.getTotalCount());
        assertEquals(0, GameScreen.cooldownTimers[0]);
        assertEquals(-1, unnamed.GameState.getSkillCost(7));
        assertEquals("key 7", 7, unnamed.GameState.getSkillCost(6));
        // learned already (已经学习)
        press(KEY_FIRE, "learned already", () -> GameScreen.selectedSlot == 3);
        press(KEY_FIRE, "dismissed", () -> GameScreen.selectedSlot == 0);
        backToPlay();

        // 装备 (and 宝石) stay locked until a story script opens them (command 70)
        openTab(1);
        until("该功能未开启", () -> get("subState") == 4);
        assertEquals(0, get("lastInputTick"));
        press(KEY_FIRE, "tab list", () -> get("subState") == 2);
        press(KEY_SOFT_RIGHT, "play", () -> GameState.screenState == 7);
    }

    @Test
    public void test2StrengthenAndInlay() {
        // precondition: the story's command 70 opened the equipment and gem tabs
        GameScreen.available[2] = true;
        GameScreen.available[3] = true;
        openTab(1);
        until("equipment page", () -> get("lastInputTick") == 2);
        // 强化 of the weapon without gold: refused
        press(KEY_FIRE, "options", () -> get("mode") == 1);
        press(KEY_FIRE, "confirm", () -> get("mode") == 2);
        press(KEY_FIRE, "not enough gold", () -> get("mode") == 5);
        press(KEY_FIRE, "options", () -> get("mode") == 1);
        assertEquals(1, unnamed.GameState.equipment[0][1]);
        // with exactly the price in gold (precondition: coins collected) it costs getEquipExpNeeded
        // and adds a grade
        int cost = unnamed.GameState.getEquipExpNeeded(0);
        ItemBag.addTotalCount(cost);
        int before = attack();
        press(KEY_FIRE, "confirm", () -> get("mode") == 2);
        press(KEY_FIRE, "strengthened", () -> get("mode") == 4);
        assertEquals(2, unnamed.GameState.equipment[0][1]);
        assertEquals(0, ItemBag.getTotalCount());
        assertEquals(before + 19, attack());
        press(KEY_FIRE, "options", () -> get("mode") == 1);

        // 镶嵌: socket 0 of the weapon takes the starting gem (item 5, attack +10) from the bag
        GameHarness.press(KEY_DOWN);
        press(KEY_FIRE, "sockets", () -> get("mode") == 3);
        press(KEY_FIRE, "gem page", () -> get("lastInputTick") == 3 && GameScreen.selectedSlot == 1);
        press(KEY_FIRE, "gem menu", () -> GameScreen.selectedSlot == 3);
        for (int i = 0; i < 3 && get("frameCounter") != 0; i++) {
            GameHarness.press(KEY_UP);
        }
        press(KEY_FIRE, "inlaid", () -> GameScreen.selectedSlot == 8);
        assertTrue(unnamed.GameState.hasPassive(0, 0));
        assertEquals(5, unnamed.GameState.passives[0][0][0]);
        assertEquals(-1, ItemBag.indexOfItem(5));
        assertEquals(before + 19 + unnamed.ItemCatalog.getAttack(5), attack());
        // back to the equipment page, then play
        press(KEY_SOFT_RIGHT, "equipment page", () -> get("lastInputTick") == 2);
        backToPlay();
    }

    private static Sprite hero() {
        return GameState.enemies[0];
    }

    /** Holds one of two keys until the distance is small (one long hold: two taps would dash). */
    private static void walk(IntSupplier distance, int negativeKey, int positiveKey) {
        for (int i = 0; i < 10 && Math.abs(distance.getAsInt()) > 4; i++) {
            int key = distance.getAsInt() > 0 ? negativeKey : positiveKey;
            GameHarness.keyDown(key);
            GameHarness.waitFor(() -> Math.abs(distance.getAsInt()) <= 4 || (distance.getAsInt() > 0) != (key == negativeKey), 4000);
            GameHarness.keyUp(key);
            GameHarness.waitFrames(8);
        }
    }

    @Test
    public void test3Enchant() {
        Sprite enchanter = null;
        for (int i = 1; i < GameState.levelIndex; i++) {
            if (GameState.enemies[i] != null && GameState.enemies[i].type == 63) {
                enchanter = GameState.enemies[i];
            }
        }
        assertNotNull("an enchanter (sprite type 63, ShopMenu kind 3) in door 101", enchanter);
        // precondition: an unworn sword and four enchanting gems (item 49) in the bag
        ItemBag.addEntry(0, 1, 0, 1);
        ItemBag.addEntry(49, 1, 0, 4);
        int sword = ItemBag.size() - 2;
        int tx = enchanter.posX >> 8, ty = enchanter.posY >> 8;
        walk(() -> (hero().posY >> 8) - ty, KEY_UP, KEY_DOWN);
        walk(() -> (hero().posX >> 8) - tx, GameHarness.KEY_LEFT, GameHarness.KEY_RIGHT);
        press(KEY_FIRE, "shop", () -> GameState.screenState == 14);
        press(KEY_FIRE, "enchanting page", () -> !GameState.loaded && GameScreen.selectedSlot == 1);
        // enchant until a bonus is rolled; each time one item 49 is used up
        for (int i = 0; i < 4 && ItemBag.getFlags(sword) < 0; i++) {
            int gems = ItemBag.getCount(ItemBag.indexOfItem(49));
            press(KEY_FIRE, "menu", () -> GameScreen.selectedSlot == 3);
            press(KEY_FIRE, "confirm", () -> GameScreen.selectedSlot == 5);
            press(KEY_FIRE, "附魔成功", () -> GameScreen.selectedSlot == 6);
            press(KEY_FIRE, "page", () -> GameScreen.selectedSlot == 1);
            assertEquals(gems - 1, ItemBag.getCount(ItemBag.indexOfItem(49)));
        }
        assertTrue("enchanted", ItemBag.hasAttributes(ItemBag.getFlags(sword)));
        assertTrue("grade", ItemBag.getExtra(sword) >= 1);
        // without item 49: 材料不足, nothing rolled
        int index = ItemBag.indexOfItem(49);
        if (index >= 0) {
            ItemBag.consumeEntry(index, -ItemBag.getCount(index));
        }
        int flags = ItemBag.getFlags(sword);
        press(KEY_FIRE, "menu", () -> GameScreen.selectedSlot == 3);
        press(KEY_FIRE, "confirm", () -> GameScreen.selectedSlot == 5);
        press(KEY_FIRE, "材料不足", () -> GameScreen.selectedSlot == 7);
        press(KEY_FIRE, "where to find it", () -> GameScreen.selectedSlot == 8);
        press(KEY_FIRE, "page", () -> GameScreen.selectedSlot == 1);
        assertEquals(flags, ItemBag.getFlags(sword));
        // back leads to the tab menu
        press(KEY_SOFT_RIGHT, "tab menu", () -> GameState.screenState == 17);
        press(KEY_SOFT_RIGHT, "play", () -> GameState.screenState == 7);
    }

    @Test
    public void test9TabMenuFromPlay() {
        // each page opens from the menu soft key (precondition: the story opened 装备 and 宝石)
        GameScreen.available[2] = true;
        GameScreen.available[3] = true;
        for (int tab = 0; tab < 4; tab++) {
            final int page = tab + 1;
            openTab(tab);
            until("page " + page, () -> get("lastInputTick") == page);
            backToPlay();
        }

        // 系统: sound, help (and back), back to the main menu
        openTab(4);
        until("system page", () -> get("lastInputTick") == 5 && get("pageIndex") == 4);
        boolean sound = GameState.dirty;
        press(KEY_FIRE, "sound", () -> GameState.dirty != sound);
        assertEquals("the level track does not follow the setting", GameState.dirty, GameScreen.assetLoader.isPlaying());
        assertEquals("gate.mid", GameScreen.assetLoader.currentGroup);
        GameHarness.press(KEY_DOWN);
        press(KEY_FIRE, "help", () -> GameState.screenState == 11);
        assertEquals(3, get("inputMode"));
        press(KEY_SOFT_RIGHT, "system page", () -> GameState.screenState == 17);
        assertEquals(5, get("lastInputTick"));
        GameHarness.press(KEY_DOWN);
        press(KEY_FIRE, "back to the main menu?", () -> GameState.screenState == 23);
        press(KEY_SOFT_LEFT, "main menu", () -> GameState.screenState == 5);
        assertFalse(GameHarness.errors().toString(), GameHarness.errors().size() > 0);
    }
}
