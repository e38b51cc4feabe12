package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.DrawUtil;

/** Play in door 101 and its souls, from the start, driven by keys. */
public class PlayTest {

    @BeforeClass
    public static void start() {
        GameHarness.newGame();
    }

    /** Walk four ways, attack with the combo, an enemy loses HP and dies, its coins are collected. */
    @Test(timeout = 120000)
    public void walkFightAndCollectCoins() {
        Sprite hero = GameState.enemies[0];
        int[][] walks = {{GameHarness.KEY_LEFT, -1, 0}, {GameHarness.KEY_UP, 0, -1}, {GameHarness.KEY_DOWN, 0, 1}, {GameHarness.KEY_RIGHT, 1, 0}};
        for (int[] w : walks) {
            int x = hero.posX, y = hero.posY;
            GameHarness.hold(w[0], 5);
            assertTrue("key " + w[0] + " did not move the hero", (hero.posX - x) * w[1] > 0 || (hero.posY - y) * w[2] > 0);
        }
        int coins = unnamed.ItemBag.getTotalCount();
        int[] top = {0};
        Sprite foe = fightUntilKill(top);
        assertTrue("the enemy's HP did not drop", foe.hp < foe.maxHp);
        assertTrue("the combo did not go past its first hit", top[0] >= 17);
        for (int i = ScriptManager.groupStartF; i < ScriptManager.groupEndF; i++) {
            Sprite coin = GameState.enemies[i];
            for (int n = 0; n < 8 && coin.flags[3] && coin.type == 32; n++) {
                int dx = (coin.posX - hero.posX) >> 8, dy = (coin.posY - hero.posY) >> 8;
                GameHarness.hold(dx > 0 ? GameHarness.KEY_RIGHT : GameHarness.KEY_LEFT, Math.max(1, Math.abs(dx) / 3));
                GameHarness.hold(dy > 0 ? GameHarness.KEY_DOWN : GameHarness.KEY_UP, Math.max(1, Math.abs(dy) / 2));
            }
        }
        assertTrue("no coins collected", GameHarness.waitFor(() -> unnamed.ItemBag.getTotalCount() > coins, 5000));
        assertTrue(GameHarness.errors().isEmpty());
    }

    /** A kill releases souls that fly to the hero and add what they carry to his exp. */
    @Test(timeout = 120000)
    public void killReleasesSoulsThatRaiseExp() throws Exception {
        Field f = unnamed.SoulEffect.class.getDeclaredField("records");
        f.setAccessible(true);
        fightUntilKill(new int[1]);
        int before = totalExp();
        int[] souls = ((int[][]) f.get(null))[0];
        assertTrue("the kill released no souls", souls != null && souls.length >= 8);
        int carried = 0;
        for (int i = 0; i < souls.length; i += 8) {
            carried += souls[i];
        }
        assertTrue("the souls never reached the hero", GameHarness.waitFor(() -> {
            try {
                return ((int[][]) f.get(null))[0] == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        assertTrue("the souls added less than they carried", totalExp() - before >= carried && carried > 0);
    }

    /**
     * The damage numbers (drawImageStrip) and the skill keys' glyphs (drawNumberWide) stand on a
     * bottom-centre anchor; a quarter-turned image is clipped where drawRegion puts it.
     */
    @Test
    public void numbersAndTurnedImagesSitOnTheirAnchors() {
        // a strip of 16 cells 4x6; cell c has the colour c + 1
        int[] cells = new int[64 * 6];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 0xFF000000 | (i % 64 / 4 + 1);
        }
        Image strip = Image.createRGBImage(cells, 64, 6, false);
        Image target = Image.createImage(40, 40);
        Graphics g = target.getGraphics();
        DrawUtil.drawImageStrip(g, strip, 5, 10, 20, Graphics.HCENTER | Graphics.BOTTOM);
        DrawUtil.drawNumberWide(g, strip, 12, 30, 20, Graphics.HCENTER | Graphics.BOTTOM);
        assertEquals("digit 5 (cell 4) above its anchor", 5, pixel(target, 10, 14));
        assertEquals("nothing under the anchor", 0xFFFFFF, pixel(target, 10, 20));
        assertEquals("glyph 12 (cell 11) above its anchor", 12, pixel(target, 30, 14));
        // 12x4 turned a quarter (the game's transform 4) and centred on 20,30: 4x12
        int[] bar = new int[48];
        java.util.Arrays.fill(bar, 0xFF0000FF);
        DrawUtil.drawImageTransformed(g, Image.createRGBImage(bar, 12, 4, false), 20, 30, 4, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals("turned image", 0xFF, pixel(target, 20, 30));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Exp over all levels (a level costs level * 7). */
    private static int totalExp() {
        int lv = unnamed.GameState.getLevel(0);
        return 7 * lv * (lv - 1) / 2 + unnamed.GameState.getExp(0);
    }

    /** Holds fire on the nearest live enemy until it dies; top gets the highest combo state seen. */
    private static Sprite fightUntilKill(int[] top) {
        Sprite hero = GameState.enemies[0];
        Sprite foe = null;
        for (int i = ScriptManager.groupStartG; i < ScriptManager.groupEndG; i++) {
            Sprite e = GameState.enemies[i];
            if (e.flags[3] && e.state != 17 && (foe == null || Math.abs(e.posX - hero.posX) < Math.abs(foe.posX - hero.posX))) {
                foe = e;
            }
        }
        if (Math.abs(foe.posX - hero.posX) > 120 << 8) {
            // precondition instead of a long walk: the far enemy steps up to the hero
            foe.posY = hero.posY;
            foe.posX = hero.posX + (60 << 8);
        }
        final Sprite target = foe;
        for (int n = 0; n < 40 && target.flags[3]; n++) {
            GameHarness.hold(target.posX > hero.posX ? GameHarness.KEY_RIGHT : GameHarness.KEY_LEFT, 1);
            GameHarness.keyDown(GameHarness.KEY_FIRE);
            GameHarness.waitFor(() -> {
                if (hero.state >= 16 && hero.state <= 20) {
                    top[0] = Math.max(top[0], hero.state);
                }
                return !target.flags[3];
            }, 2000);
            GameHarness.keyUp(GameHarness.KEY_FIRE);
        }
        assertTrue("the enemy did not die", !target.flags[3]);
        return target;
    }
}
