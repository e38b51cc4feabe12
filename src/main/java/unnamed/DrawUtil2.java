/*
 * Screen fills, boxes and gradients, the whole-image transformed draws of the sprite and tile
 * code, and the two fades: the level transition (startTransitionOut/In, drawn over the frame by
 * drawTopLayer, polled through isTransitionDone) and the script fade of stepFade.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class DrawUtil2 {

    /** Progress of stepFade: the width and height of the black bars drawn so far. */
    public static int offsetX;
    public static int offsetY;

    /** The last translucent fill, kept for the next call with the same colour and size. */
    private static Image panelImage;
    private static int panelColor;

    /** Steps of the level transition; each frame drawTopLayer advances one. */
    private static final int TRANSITION_STEPS = 5;
    /** 0 idle, 1 fading to black, 2 fading in from black. */
    private static int transition = 0;
    private static int transitionStep = 0;

    public static void fillScreen(Graphics g, int color) {
        resetClip(g);
        g.setColor(color);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /** Start of a frame: only sets the clip to the rectangle, nothing is drawn. */
    public static void fillScreen(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static void clearScreen(Graphics g, int color) {
        fillScreen(g, color);
    }

    public static void setBackground(Graphics g, int color) {
        fillScreen(g, color);
    }

    /** Sets the clip to the rectangle, so that what is drawn next may cover all of it. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
        drawFrame(g, x, y, w, h, color);
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
        drawFrame(g, x, y, w, h, color);
    }

    public static void drawBar(Graphics g, int color, int x, int y, int w, int h) {
        drawFrame(g, x, y, w, h, color);
    }

    /** Fills the rectangle with an ARGB colour, blended by its alpha (0x7F000000 dims by half). */
    public static void fillPanel(Graphics g, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (panelImage == null || panelColor != argb || panelImage.getWidth() != w || panelImage.getHeight() != h) {
            int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = argb;
            }
            panelImage = Image.createRGBImage(pixels, w, h, true);
            panelColor = argb;
        }
        g.drawImage(panelImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillOverlay(Graphics g, int x, int y, int w, int h, int argb) {
        fillPanel(g, x, y, w, h, argb);
    }

    public static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int argb) {
        fillPanel(g, x, y, w, h, argb);
    }

    /** A box shaded from c1 at the top to c2 at the bottom; x = -1 centres it on the screen. */
    public static void drawGradientBox(Graphics g, int x, int y, int w, int h, int c1, int c2) {
        if (x == -1) {
            x = GameScreen.screenWidth - w >> 1;
        }
        fillGradient(g, x, y, w, h, new int[]{c1, c2});
    }

    public static void drawPanel(Graphics g, int x, int y, int w, int h, int c1, int c2) {
        drawGradientBox(g, x, y, w, h, c1, c2);
    }

    public static void fillBorderedRect(Graphics g, int x, int y, int w, int h, int c1, int c2) {
        drawGradientBox(g, x, y, w, h, c1, c2);
    }

    /** A vertical gradient passing through the colours in order, top to bottom. */
    public static void fillGradient(Graphics g, int x, int y, int w, int h, int[] colors) {
        if (h <= 0) {
            return;
        }
        int parts = colors.length - 1;
        for (int j = 0; j < h; j++) {
            int color = colors[0];
            if (parts > 0) {
                // position along the whole gradient in 1/256 steps of one part
                int pos = h > 1 ? j * parts * 256 / (h - 1) : 0;
                int part = pos >> 8;
                if (part >= parts) {
                    color = colors[parts];
                } else {
                    color = blend(colors[part], colors[part + 1], pos & 0xFF);
                }
            }
            g.setColor(color);
            g.fillRect(x, y + j, w, 1);
        }
    }

    /** Mixes two RGB colours; t runs from 0 (c1) to 256 (c2). */
    private static int blend(int c1, int c2, int t) {
        int r = (c1 >> 16 & 0xFF) + (((c2 >> 16 & 0xFF) - (c1 >> 16 & 0xFF)) * t >> 8);
        int gr = (c1 >> 8 & 0xFF) + (((c2 >> 8 & 0xFF) - (c1 >> 8 & 0xFF)) * t >> 8);
        int b = (c1 & 0xFF) + (((c2 & 0xFF) - (c1 & 0xFF)) * t >> 8);
        return r << 16 | gr << 8 | b;
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public static void prepare(Graphics g) {
        resetClip(g);
    }

    /** Between the scene and the UI of a play frame: gives the UI the whole screen again. */
    public static void fillBackground(Graphics g) {
        resetClip(g);
    }

    public static void applyTextStyle(Graphics g) {
        g.setFont(GraphicsUtil.getFont());
    }

    /**
     * Draws the whole image with its top-left corner at (x, y), turned by the game's transform
     * code (1 mirror x, 2 mirror y, 3 rot180, 4 rot90, 5 transpose, 6 anti-transpose, 7 rot270).
     * Callers shift the corner so that their clip shows one cell.
     */
    public static void drawTransformed(Graphics g, Image img, int x, int y, int t) {
        GraphicsUtil.drawTransformedImage(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(), t, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawFlipped(Graphics g, Image img, int x, int y, int t) {
        drawTransformed(g, img, x, y, t);
    }

    /** Starts the fade to black that hides a level change. */
    public static void startTransitionOut() {
        transition = 1;
        transitionStep = 0;
    }

    /** Starts the fade from black that shows the newly loaded level. */
    public static void startTransitionIn() {
        transition = 2;
        transitionStep = 0;
    }

    /**
     * True when no transition runs, so also once the started one has finished. Callers pass 1
     * when they wait for their own transition and -1 when they only ask whether keys may act.
     */
    public static boolean isTransitionDone(int dir) {
        return transition == 0;
    }

    /** Last thing of each frame: the black overlay of the running transition. */
    public static void drawTopLayer(Graphics g) {
        if (transition == 0) {
            return;
        }
        transitionStep++;
        int alpha = transitionStep * 255 / TRANSITION_STEPS;
        if (transition == 2) {
            alpha = 255 - alpha;
        }
        resetClip(g);
        if (alpha >= 255) {
            fillScreen(g, 0);
        } else if (alpha > 0) {
            fillPanel(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, alpha << 24);
        }
        if (transitionStep >= TRANSITION_STEPS) {
            transition = 0;
            transitionStep = 0;
        }
    }

    /**
     * One step of the script fade: black bars close in from the sides (and, in mode 1, from
     * the top and bottom too) by speed * 8 pixels a call; out = false opens them instead.
     * Returns true once the bars meet. offsetX and offsetY hold the progress.
     */
    public static boolean stepFade(Graphics g, boolean out, int speed, int mode) {
        int halfW = GameScreen.screenWidth >> 1;
        int halfH = GameScreen.screenHeight >> 1;
        offsetX += speed << 3;
        if (offsetX > halfW) {
            offsetX = halfW;
        }
        offsetY = offsetX * halfH / halfW;
        int barW = out ? offsetX : halfW - offsetX;
        int barH = out ? offsetY : halfH - offsetY;
        resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, barW, GameScreen.screenHeight);
        g.fillRect(GameScreen.screenWidth - barW, 0, barW, GameScreen.screenHeight);
        if (mode == 1) {
            g.fillRect(0, 0, GameScreen.screenWidth, barH);
            g.fillRect(0, GameScreen.screenHeight - barH, GameScreen.screenWidth, barH);
        }
        return offsetX >= halfW;
    }

    /** Drops any running transition or fade. */
    public static void reset() {
        transition = 0;
        transitionStep = 0;
        offsetX = 0;
        offsetY = 0;
    }
}
