package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends ListItem
{
    private String text;
    private int height;
    private int lineHeight;
    private int color;
    
    public SeparatorItem(final int index, final int width, final boolean enabled, final int style) {
        super((byte)8, index, enabled, style);
    }
    
    public final void setContent(final String pattern, final int x, final int height, final int color) {
        if (pattern != null) {
            this.text = "";
            this.lineHeight = MenuCanvas.lineHeight;
            // repeat the pattern across the available width
            for (int stringWidth = MenuCanvas.font.stringWidth(pattern), count = (MenuCanvas.screenWidth - (x << 1)) / stringWidth, n = 0; n < count; ++n) {
                this.text = new StringBuffer(String.valueOf(this.text)).append(pattern).toString();
            }
        }
        else {
            this.lineHeight = 2;
        }
        this.x = x;
        this.height = height;
        this.color = color;
    }
    
    public final void paint(final Graphics graphics) {
        this.drawX = this.x;
        this.drawY = this.y + ListItem.scrollY;
        this.drawY += this.height - this.lineHeight >> 1;
        if (this.text != null) {
            if (this.color != -16777216) {
                graphics.setColor(this.color);
            }
            else {
                graphics.setColor(ListItem.textColor);
            }
            graphics.drawString(this.text, this.drawX, this.drawY, 20);
            return;
        }
        // no pattern: draw a two-tone line
        graphics.setColor(0);
        graphics.drawLine(this.drawX, this.drawY, MenuCanvas.screenWidth - this.drawX, this.drawY);
        graphics.setColor(3568808);
        graphics.drawLine(this.drawX, this.drawY + 1, MenuCanvas.screenWidth - this.drawX, this.drawY + 1);
    }
}
