/*
 * Thin static wrappers over the MIDP Graphics and Font calls, with all text metrics taken from one
 * small plain proportional font. drawSubstring cuts the string and hands it to drawAligned, which
 * rewrites vertically centred anchors before calling drawString, while the size helpers all
 * measure with the font returned by getFont. drawTransformedImage turns the game's numeric
 * transform codes 0 to 7 into Sprite transform constants for drawRegion.
 */
package unnamed;

import main.FontData;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsUtil {
    static {
        new FontData("/font.bin");
    }

    /**
     * Each call asks Font.getFont for the same face, style and size, so all the metrics below
     * agree on one font.
     */
    public static final Font getFont() {
        return Font.getFont(
                Font.FACE_PROPORTIONAL,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
    }

    public static final void setFont(Graphics g, Font f) {
        g.setFont(f);
    }

    /**
     * Width in pixels of one fixed sample character in that font.
     */
    public static final int getSampleWidth() {
        return getFont().stringWidth("\u738b");
    }

    public static final int getFontHeight() {
        return getFont().getHeight();
    }

    /**
     * Font height plus 3 pixels of spacing, for example 16 when the font is 13 pixels tall.
     */
    public static final int getLineHeight() {
        return getFontHeight() + 3;
    }

    public static final int getStringWidth(String str) {
        return getFont().stringWidth(str);
    }

    public static final int getCharWidth(char ch) {
        return getFont().charWidth(ch);
    }

    public static final void drawAligned(Graphics g, String s, int x, int y, int align) {
        // MIDP drawString rejects the VCENTER anchor for text, so the three VCENTER cases are
        // rewritten; with a 13-pixel font, VCENTER|HCENTER at y=100 becomes TOP|HCENTER at y=94,
        // since 13/2 is 6. Any other anchor passes through unchanged.
        int flags = align;

        // vertically centred anchors become top anchors half a line higher
        switch (align) {
            case Graphics.VCENTER | Graphics.HCENTER:
                flags = Graphics.TOP | Graphics.HCENTER;
                y -= getFontHeight() / 2;
                break;

            case Graphics.VCENTER | Graphics.LEFT:
                flags = Graphics.TOP | Graphics.LEFT;
                y -= getFontHeight() / 2;
                break;

            case Graphics.VCENTER | Graphics.RIGHT:
                flags = Graphics.TOP | Graphics.RIGHT;
                y -= getFontHeight() / 2;
                break;

            default:
                break;
        }

        g.drawString(s, x, y, flags);
    }

    public static final void drawSubstring(Graphics g, String str, int offset, int len, int x, int y, int anchor) {
        // Takes len characters from offset; offset+len past the end of the string makes substring
        // throw StringIndexOutOfBoundsException.
        drawAligned(g, str.substring(offset, offset + len), x, y, anchor);
    }

    public static final void drawTransformedImage(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, int trans, int anchor) {
        // Code 0 draws the whole image with drawImage and ignores the sx, sy, w, h region; a code
        // outside 0 to 7 keeps TRANS_NONE and still draws the region.
        int newTransform = Sprite.TRANS_NONE;

        // maps the game's own transform codes to Sprite transforms
        switch (trans) {
            case 0:
                drawImage(g, img, x, y, anchor);
                return;

            case 1:
                newTransform = Sprite.TRANS_MIRROR;
                break;

            case 2:
                newTransform = Sprite.TRANS_MIRROR_ROT180;
                break;

            case 3:
                newTransform = Sprite.TRANS_ROT180;
                break;

            case 4:
                newTransform = Sprite.TRANS_ROT90;
                break;

            case 5:
                newTransform = Sprite.TRANS_MIRROR_ROT270;
                break;

            case 6:
                newTransform = Sprite.TRANS_MIRROR_ROT90;
                break;

            case 7:
                newTransform = Sprite.TRANS_ROT270;
                break;
        }

        g.drawRegion(img, sx, sy, w, h, newTransform, x, y, anchor);
    }

    public static final void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public static final void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static final void setColor(Graphics g, int rgb) {
        g.setColor(rgb);
    }

    public static final void setColorRgb(Graphics g, int r, int green, int b) {
        g.setColor(r, green, b);
    }

    public static final void fillArc(Graphics g, int x, int y, int w, int h, int start, int angle) {
        g.fillArc(x, y, w, h, start, angle);
    }

    public static final void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static final void drawArc(Graphics g, int x, int y, int w, int h, int start, int angle) {
        g.drawArc(x, y, w, h, start, angle);
    }

    public static final void drawRect(Graphics g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public static final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public static final void printLine(String s) {
        System.out.println(s);
    }
}
