package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 社区页面上的一项 (文字 0, 分隔线 8)
 */
public abstract class ListItem {
    public int x;
    public int y;
    public int drawX;
    public int drawY;
    public int width;
    public int height;
    public int index;
    public boolean isLink;
    /**
     * Vertical scroll of the page, added to every item's y when drawn.
     */
    public static int scrollY;
    public static int textColor = 0xFFFFFF;
    public static int linkColor = 0x9CE4FF;
    public static int selectedColor = 0xFFE02A;

    // the type and the tab index are not kept
    public ListItem(byte type, int index, boolean isLink, int tabIndex) {
        this.index = index;
        this.isLink = isLink;
    }

    public abstract void paint(Graphics g);
}
