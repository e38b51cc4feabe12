package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules play rests on: hit damage both ways, exp and level-up, wall collision. The game is
 * started to play in door 101 and then held (wasPaused) so that no frame runs between the calls.
 */
public class CombatRulesTest {

    private static Sprite hero;
    private static Sprite foe;

    @BeforeClass
    public static void startAndHold() throws Exception {
        GameHarness.newGame();
        GameState.wasPaused = true;
        Thread.sleep(300);
        hero = GameState.enemies[0];
        foe = GameState.enemies[ScriptManager.groupStartG];
    }

    private static void hit(Sprite target, Sprite attacker, int kind) throws Exception {
        Method m = Sprite.class.getDeclaredMethod("takeHit", Sprite.class, int.class);
        m.setAccessible(true);
        m.invoke(target, attacker, kind);
    }

    @Test
    public void damage() throws Exception {
        // the hero's blow: attack plus a roll below luck
        int atk = unnamed.GameState.getAttack(0);
        int luck = unnamed.GameState.getLuck(0);
        for (int i = 0; i < 20; i++) {
            foe.hp = 1000;
            hit(foe, hero, 99);
            int dealt = 1000 - foe.hp;
            assertTrue("dealt " + dealt + ", attack " + atk + ", luck " + luck, dealt >= atk && dealt < atk + Math.max(luck, 1));
        }
        // an enemy's blow: its level's range less the hero's defence, give or take 2, at least 1
        assertEquals(-1, GameState.lastAction);
        int max = unnamed.GameState.getMaxHp(0);
        int base = SaveManager.computeRange(foe) - unnamed.GameState.getDefense(0);
        for (int i = 0; i < 20; i++) {
            unnamed.GameState.setHp(0, max);
            hit(hero, foe, 0);
            int taken = max - unnamed.GameState.getHp(0);
            assertTrue("taken " + taken + ", base " + base, taken >= Math.max(1, base - 2) && taken <= Math.max(1, base + 2));
        }
        // takeDamage: a negative amount is a share of max HP in percent; HP stops at 0
        unnamed.GameState.setHp(0, max);
        unnamed.GameState.takeDamage(0, -10);
        assertEquals(max - max / 10, unnamed.GameState.getHp(0));
        unnamed.GameState.takeDamage(0, max * 2);
        assertEquals(0, unnamed.GameState.getHp(0));
        unnamed.GameState.setHp(0, max);
    }

    @Test
    public void expPastTheThresholdRaisesTheLevel() {
        int lv = unnamed.GameState.getLevel(0);
        int need = unnamed.GameState.getExpToNextLevel();
        int atk = unnamed.GameState.getAttack(0);
        int maxHp = unnamed.GameState.getMaxHp(0);
        unnamed.GameState.exp[0] = 0;
        unnamed.GameState.gainExp(0, need - 1);
        assertEquals(lv, unnamed.GameState.getLevel(0));
        unnamed.GameState.setHp(0, 1);
        unnamed.GameState.gainExp(0, 4);
        assertEquals(lv + 1, unnamed.GameState.getLevel(0));
        assertEquals(3, unnamed.GameState.getExp(0));
        assertEquals(atk + 1, unnamed.GameState.getAttack(0));
        assertTrue(unnamed.GameState.getMaxHp(0) > maxHp);
        assertEquals("a level-up refills HP", unnamed.GameState.getMaxHp(0), unnamed.GameState.getHp(0));
        // one gain worth two more levels raises two
        unnamed.GameState.gainExp(0, 7 * (lv + 1) + 7 * (lv + 2));
        assertEquals(lv + 3, unnamed.GameState.getLevel(0));
        assertEquals(3, unnamed.GameState.getExp(0));
    }

    @Test
    public void aWallTileStopsTheHero() {
        int[] body = hero.bodyBox;
        // row 16-17, columns 24-25 of map p102 are wall (x 384..415); rows 9-12 there are floor
        int[] feetY = {200, 286};
        int[] stopsAt = {380 + 8, 383};
        for (int i = 0; i < 2; i++) {
            hero.posY = feetY[i] << 8;
            hero.posX = (380 - body[2]) << 8;
            hero.velocityX = 8 << 8;
            hero.moveY = 0;
            hero.accelX = 0;
            hero.accelY = 0;
            hero.moveWithCollision(false);
            assertEquals("right edge at feet y " + feetY[i], stopsAt[i], (hero.posX >> 8) + body[2]);
        }
        hero.velocityX = 0;
    }
}
