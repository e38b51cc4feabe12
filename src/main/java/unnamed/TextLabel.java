/*
 * A text item in a scrolling list. setFontAndColor stores the colour and system-font style and
 * size, and measures the width and height that paint later uses for the link underline. paint
 * draws at y shifted by the shared ListItem.scrollY, choosing either plain text colour, link
 * colour with an underline, or, for the selected link, an underline plus a shadowed copy.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends ListItem {
    private int fontStyle;
    private int fontSize;
    private int color;
    private String text;

    public TextLabel(String s, int id, int group, boolean selOnly, int tabindex) {
        super((byte) 0, id, selOnly, tabindex);
        text = s;
    }

    public final void setFontAndColor(int color, int fontStyle, int fontSize) {
        this.color = color;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        Font font = Font.getFont(Font.FACE_SYSTEM, this.fontStyle, this.fontSize);
        width = font.stringWidth(text);
        height = font.getHeight();
    }

    private void applyFont(Graphics g) {
        // The colour -16777216 leaves the Graphics colour as paint set it; the font is replaced
        // only when style and size differ from plain size 8 (Font.SIZE_SMALL).
        if (color != -16777216) {
            g.setColor(color);
        }
        if (fontSize != 8 || fontStyle != 0) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize));
        }
    }

    public final void paint(Graphics g) {
        if (text != null && text.length() != 0) {
            drawX = x;
            drawY = y + ListItem.scrollY;
            if (isLink) {
                if (index != SessionState.selectedIndex) {
                    g.setColor(ListItem.linkColor);
                    g.drawLine(drawX, drawY + height, drawX + width, drawY + height);
                    g.setColor(ListItem.linkColor);
                    // applyFont runs after the link colour is set, so a custom colour replaces it
                    // for the text but not for the underline.
                    applyFont(g);
                    g.drawString(text, drawX, drawY, 20);
                } else {
                    g.setColor(ListItem.selectedColor);
                    g.drawLine(drawX, drawY + height, drawX + width, drawY + height);
                    g.setColor(6177536);
                    // Two copies offset one pixel each way in 6177536 form a shadow behind the
                    // main string; anchor 20 is TOP|LEFT.
                    g.drawString(text, drawX - 1, drawY - 1, 20);
                    g.drawString(text, drawX + 1, drawY + 1, 20);
                    g.setColor(ListItem.selectedColor);
                    applyFont(g);
                    g.drawString(text, drawX, drawY, 20);
                }
            } else {
                g.setColor(ListItem.textColor);
                applyFont(g);
                g.drawString(text, drawX, drawY, 20);
            }
        }
    }
}
