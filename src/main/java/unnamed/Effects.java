/*
 * The short screen effect of hits and boss deaths: a flash over the map, in a colour chosen by
 * its kind, that fades over the given number of frames. TileMap.render draws it each frame
 * after the tile layers, so the sprites stay above it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class Effects {

    /** Flash colour of each kind: 0 boss death (white), 1 red, 2 hit (light yellow). */
    private static final int[] COLORS = {0xFFFFFF, 0xFF0000, 0xFFF0C0};
    /** Strongest alpha of the flash, at its first frame. */
    private static final int MAX_ALPHA = 0x80;

    private static int kind = 0;
    private static int framesLeft = 0;
    private static int frames = 0;

    /** Starts a flash of the kind for the number of frames; it replaces one still running. */
    public static void playSound(int effectKind, int effectFrames) {
        if (effectKind < 0 || effectKind >= COLORS.length || effectFrames <= 0) {
            return;
        }
        kind = effectKind;
        frames = effectFrames;
        framesLeft = effectFrames;
    }

    public static void playEffect(int effectKind, int effectFrames) {
        playSound(effectKind, effectFrames);
    }

    public static void drawEffects(Graphics g) {
        if (framesLeft <= 0) {
            return;
        }
        int alpha = MAX_ALPHA * framesLeft / frames;
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        DrawUtil2.fillOverlay(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, alpha << 24 | COLORS[kind]);
        framesLeft--;
    }

    public static void reset() {
        framesLeft = 0;
    }
}
