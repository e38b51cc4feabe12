package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ItemBag;

/** Key sequences cast the skills of unnamed.GameState's table; '*' and '#' use potions. */
public class SkillTest {

    private static final int KEY_0 = 48, KEY_4 = 52, KEY_7 = 55;

    @BeforeClass
    public static void play() {
        GameHarness.newGame();
    }

    private static Sprite hero() {
        return GameState.enemies[0];
    }

    private static int mp() {
        return unnamed.GameState.mp[0];
    }

    private static int count(int itemId) {
        return ItemBag.getCount(ItemBag.indexOfItem(itemId));
    }

    /** Holds the key until the condition holds (the hero may be busy being hit); a few tries. */
    private static boolean pressFor(int key, BooleanSupplier condition) {
        for (int i = 0; i < 8; i++) {
            GameHarness.waitFor(() -> hero().state == 0 || hero().state == 7, 5000);
            GameHarness.keyDown(key);
            boolean ok = GameHarness.waitFor(condition, 500);
            GameHarness.keyUp(key);
            GameHarness.waitFrames(2);
            if (ok) {
                return true;
            }
        }
        return false;
    }

    /** The newest text rising over the hero (GameScreen.addFloatText). */
    private static String lastFloatText() {
        try {
            Field f = GameScreen.class.getDeclaredField("floatTexts");
            f.setAccessible(true);
            Vector v = (Vector) f.get(null);
            return v.isEmpty() ? null : ((Entity) v.lastElement()).name;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void keysCastSkillsAndStarPoundUsePotions() {
        // key 0 casts skill 0: its MP (column 5) is spent and the hero takes its state (column 8)
        int[] skill0 = unnamed.GameState.skills[0];
        int mp = mp();
        assertTrue(pressFor(KEY_0, () -> hero().state == skill0[8]));
        assertEquals("MP cost", mp - skill0[5], mp());
        // skill 0 is the energy shield; 0 again takes it down
        assertTrue("shield up", GameHarness.waitFor(() -> GameState.lastAction != -1, 3000));
        assertTrue("shield down", pressFor(KEY_0, () -> GameState.lastAction == -1));
        // 4 then 4 within 400 ms: skill 1, the dash (its state, column 8, is 12)
        boolean dashed = false;
        for (int i = 0; i < 8 && !dashed; i++) {
            GameHarness.waitFor(() -> hero().state == 0, 5000);
            GameHarness.keyDown(KEY_4);
            GameHarness.waitFrames(1);
            GameHarness.keyUp(KEY_4);
            GameHarness.waitFrames(1);
            GameHarness.keyDown(KEY_4);
            dashed = GameHarness.waitFor(() -> hero().state == unnamed.GameState.skills[1][8], 500);
            GameHarness.keyUp(KEY_4);
        }
        assertTrue("dash", dashed);

        // '*': an HP potion (item 3) is used; the hero was hit (HP set below max, above the half
        // where the game drinks one by itself)
        GameHarness.waitFrames(10);
        unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0) - 100);
        int hp = unnamed.GameState.getHp(0);
        int potions = count(3);
        assertTrue(pressFor(GameHarness.KEY_STAR, () -> count(3) == potions - 1));
        assertTrue("HP rises", unnamed.GameState.getHp(0) > hp);

        // '#': an energy potion (item 4) is used
        unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0) - 100);
        mp = mp();
        int energy = count(4);
        assertTrue(pressFor(GameHarness.KEY_POUND, () -> count(4) == energy - 1));
        assertTrue("MP rises", mp() > mp);
    }

    @Test
    public void castRules() {
        // precondition: skill 7 learned, as the tab menu's learning does (TabMenuTest buys it)
        unnamed.GameState.setSkillEnabled(7, true);
        unnamed.GameState.setSkillCost(7, 7);
        int[] skill7 = unnamed.GameState.skills[7];
        unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
        int mp = mp();
        assertTrue(pressFor(KEY_7, () -> hero().state == skill7[8]));
        assertEquals("MP cost", mp - skill7[5], mp());
        assertTrue("cooldown set", unnamed.GameState.getCooldownLeft(7) > 0 && unnamed.GameState.getCooldownLeft(7) <= skill7[3]);

        // refused while cooling down
        assertTrue(pressFor(KEY_7, () -> "技能冷却中".equals(lastFloatText())));
        assertEquals(mp - skill7[5], mp());

        // the cooldown runs out
        assertTrue(GameHarness.waitFor(() -> unnamed.GameState.getCooldownLeft(7) <= 0, 30000));

        // below a third of the MP the game drinks an energy potion by itself
        int energy = count(4);
        unnamed.GameState.setMp(0, skill7[5] - 1);
        assertTrue(GameHarness.waitFor(() -> count(4) == energy - 1, 3000));
        assertTrue(mp() > skill7[5]);

        // refused without enough MP (and no energy potion left)
        ItemBag.consumeEntry(ItemBag.indexOfItem(4), -count(4));
        GameScreen.loadScoreRecords();
        unnamed.GameState.setMp(0, skill7[5] - 1);
        assertTrue(pressFor(KEY_7, () -> "魔力不足".equals(lastFloatText())));
        assertEquals(skill7[5] - 1, mp());
        assertTrue(unnamed.GameState.getCooldownLeft(7) <= 0);

        // refused when the skill is not open
        unnamed.GameState.setSkillEnabled(7, false);
        unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
        assertTrue(pressFor(KEY_7, () -> "技能未开启".equals(lastFloatText())));
        assertEquals(unnamed.GameState.getMaxMp(0), mp());
    }
}
