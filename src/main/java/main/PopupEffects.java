/*
 * The damage numbers over hit sprites. showDamage takes world coordinates; draw shows each
 * number rising for a short time, with the digit strips GameScreen.images: [0] a hit on the
 * hero, [1] a normal hit, [2] a critical hit.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;

public final class PopupEffects {

    private static final int MAX_POPUPS = 16;
    /** Frames a number stays up. */
    private static final int LIFETIME = 12;
    /** Pixels a number rises each frame. */
    private static final int RISE = 3;

    /** Per popup: world x, world y, value, strip, age. */
    private int[][] popups = new int[MAX_POPUPS][5];
    private int count = 0;

    public PopupEffects() {
    }

    public final void showDamage(int x, int y, int value, boolean crit) {
        if (count == MAX_POPUPS) {
            // the oldest number makes room
            int[] oldest = popups[0];
            System.arraycopy(popups, 1, popups, 0, MAX_POPUPS - 1);
            popups[MAX_POPUPS - 1] = oldest;
            count--;
        }
        int strip = crit ? 2 : 1;
        // the hero's own hit is reported at the hero's position
        Sprite hero = GameState.enemies == null ? null : GameState.enemies[0];
        if (!crit && hero != null && x == hero.posX >> 8) {
            strip = 0;
        }
        int[] p = popups[count++];
        p[0] = x;
        p[1] = y;
        p[2] = value < 0 ? 0 : value;
        p[3] = strip;
        p[4] = 0;
    }

    /** Draws and ages the numbers, in GameState.graphics, relative to the camera. */
    public final void draw() {
        Graphics g = GameState.graphics;
        for (int i = 0; i < count; i++) {
            int[] p = popups[i];
            Image strip = GameScreen.images[p[3]];
            if (strip != null) {
                DrawUtil.drawImageStrip(g, strip, p[2], p[0] - GameState.bonusCount,
                        p[1] - GameState.bonusTotal - p[4] * RISE, Graphics.HCENTER | Graphics.BOTTOM);
            }
            p[4]++;
            if (p[4] >= LIFETIME) {
                System.arraycopy(popups, i + 1, popups, i, count - i - 1);
                popups[count - 1] = p;
                count--;
                i--;
            }
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public final void reset() {
        count = 0;
    }
}
