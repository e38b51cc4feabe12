package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ItemBag;
import unnamed.ItemCatalog;

/**
 * The bag. This version's tab menu has no bag page (its tabs are 技能 装备 宝石 属性 系统);
 * ItemBag.useEntry wears the starting gear at a new game, drinks the potions of '*' and '#'
 * (SkillTest) and serves script command 50. Here it is called while the stats page is open,
 * where the play world stands still.
 */
public class BagTest {

    @BeforeClass
    public static void statsPage() throws Exception {
        GameHarness.newGame();
        GameHarness.pressUntil(GameHarness.KEY_SOFT_RIGHT, () -> GameState.screenState == 17, 5);
        Field tab = GameScreen.class.getDeclaredField("lastInputTick");
        tab.setAccessible(true);
        Field list = GameScreen.class.getDeclaredField("subState");
        list.setAccessible(true);
        GameHarness.waitFor(() -> get(list) == 2, 5000);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.KEY_DOWN);
        }
        GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> get(tab) == 4, 3);
        assertEquals("stats page", 4, get(tab));
    }

    private static int get(Field f) {
        try {
            return f.getInt(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gearIsWornAndPotionsDrunkAsTheItemTableSays() {
        // the new game put items 0-2 in the bag and wore them with ItemBag.useEntry
        for (int slot = 0; slot < 3; slot++) {
            assertEquals(slot, unnamed.GameState.equipment[slot][0]);
        }
        assertNull("no equipment left in the bag", ItemBag.findByField(0, 2));
        int level = unnamed.GameState.getLevel(0);
        assertEquals(11 + level + ItemCatalog.getAttack(0), unnamed.GameState.getAttack(0));
        assertEquals(1 + ItemCatalog.getDefense(1), unnamed.GameState.getDefense(0));
        assertEquals(201 + 9 * level + ItemCatalog.getMaxHp(2), unnamed.GameState.getMaxHp(0));

        // a sword of grade 3 (precondition: picked up) is worn; the grade-1 sword goes back to the bag
        ItemBag.addEntry(0, 3, 0, 1);
        int index = ItemBag.size() - 1;
        int attack = unnamed.GameState.getAttack(0);
        assertEquals(0, ItemBag.useEntry(index));
        assertEquals(3, unnamed.GameState.equipment[0][1]);
        assertEquals(0, ItemBag.getItemId(index));
        assertEquals(1, ItemBag.getGrade(index));
        assertEquals("each weapon grade adds 19", attack + 2 * 19, unnamed.GameState.getAttack(0));

        // an HP potion (item 3, HP column set): one fewer, and half the max HP back
        unnamed.GameState.setHp(0, 100);
        int potion = ItemBag.indexOfItem(3);
        int potions = ItemBag.getCount(potion);
        assertEquals(0, ItemBag.useEntry(potion));
        assertEquals(potions - 1, ItemBag.getCount(potion));
        assertEquals(100 + unnamed.GameState.getMaxHp(0) / 2, unnamed.GameState.getHp(0));

        // an energy potion (item 4): its MP column plus 30 % of the max MP
        unnamed.GameState.setMp(0, 0);
        int energy = ItemBag.indexOfItem(4);
        int energies = ItemBag.getCount(energy);
        assertEquals(0, ItemBag.useEntry(energy));
        assertEquals(energies - 1, ItemBag.getCount(energy));
        int maxMp = unnamed.GameState.getMaxMp(0);
        assertEquals(Math.min(maxMp, ItemCatalog.getAllAttributes(4)[19] + maxMp * 3 / 10), unnamed.GameState.getMp(0));
    }

    @Test
    public void potionsAreRefusedWhenFull() {
        unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
        unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
        int potion = ItemBag.indexOfItem(3);
        int potions = ItemBag.getCount(potion);
        assertEquals("HP full", 3, ItemBag.useEntry(potion));
        assertEquals(potions, ItemBag.getCount(potion));
        int energy = ItemBag.indexOfItem(4);
        int energies = ItemBag.getCount(energy);
        assertEquals("MP full", 4, ItemBag.useEntry(energy));
        assertEquals(energies, ItemBag.getCount(energy));
        assertEquals("no such entry", 1, ItemBag.useEntry(-1));
        assertTrue(GameHarness.errors().isEmpty());
    }
}
