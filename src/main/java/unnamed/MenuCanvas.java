package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import main.PointsUploadScreen;

public abstract class MenuCanvas extends Canvas implements Runnable, CommandListener
{
    public boolean needsRefresh;
    private boolean showingMessage;
    protected boolean inSubMenu;
    public boolean returnToParent;
    private String[] messageLines;
    protected boolean running;
    protected AppContext context;
    public LoadState connection;
    public static Vector queue;
    protected int scrollOffset;
    public static int screenWidth;
    public static int screenHeight;
    public static final Font font;
    protected int keyCode;
    protected int gameAction;
    private boolean pointerDown;
    private int pointerX;
    private int pointerY;
    protected int headerHeight;
    protected int footerHeight;
    public static int lineHeight;
    private static String cancelLabel;
    public static String[] labels;
    protected byte leftKeyIndex;
    protected byte rightKeyIndex;
    public byte prevLeftKeyIndex;
    public byte prevRightKeyIndex;
    private int[] headerGradient;
    private int[] topGradient;
    private int[] progressGradient;
    private int[] popupGradient;
    protected int[] selectGradient;
    private int[] backgroundGradient;
    public TextBox textBox;
    public Command okCommand;
    public Command cancelCommand;
    public Thread worker;
    protected boolean finished;
    
    static {
        font = Font.getFont(0, 0, 8);
        MenuCanvas.cancelLabel = "\u53d6\u6d88";
        MenuCanvas.labels = new String[] { "\u662f", "\u5426", "\u767b\u5f55", "\u9a8c\u8bc1", "\u8fd4\u56de", "\u83dc\u5355", "\u786e\u5b9a", "\u52a0\u5165\u4e13\u533a", "\u66f4\u6362QQ", "\u8fd4\u56de", "", "" };
    }
    
    public MenuCanvas(final AppContext context) {
        this.leftKeyIndex = -1;
        this.rightKeyIndex = -1;
        this.setFullScreenMode(true);
        this.running = true;
        this.showingMessage = false;
        this.inSubMenu = false;
        this.needsRefresh = false;
        this.finished = false;
        this.context = context;
        this.context.hasPointer = this.hasPointerEvents();
        this.connection = new LoadState(context);
    }
    
    public final void initLayout(final boolean flag) {
        MenuCanvas.screenWidth = this.context.screenWidth;
        MenuCanvas.screenHeight = this.context.screenHeight;
        MenuCanvas.font.stringWidth("\u56fd");
        MenuCanvas.font.charWidth('*');
        MenuCanvas.lineHeight = MenuCanvas.font.getHeight() + 2;
        this.headerHeight = MenuCanvas.lineHeight;
        this.footerHeight = MenuCanvas.lineHeight + 10;
        final int rowHeight = MenuCanvas.font.getHeight() + 4;
        this.headerGradient = createGradient(12, 3164256, 1650754);
        this.topGradient = createGradient(MenuCanvas.screenWidth / 4, 2311520, 7709902);
        this.backgroundGradient = createGradient((MenuCanvas.screenHeight - this.footerHeight - this.headerHeight) / 4 + 1, 733778, 1395578);
        this.progressGradient = createGradient((rowHeight > 18) ? 16 : (rowHeight - 2), 2915263, 1264507);
        this.selectGradient = createGradient(rowHeight, 3318527, 1133951);
        createGradient(rowHeight, 42492, 92087);
        this.popupGradient = createGradient(rowHeight, 938626, 866139);
    }
    
    public abstract void onShow();
    
    public final void setListener(final PointsUploadScreen screenRef) {
        this.connection.listener = screenRef;
    }
    
    protected void paint(final Graphics graphics) {
        this.dispatchAction();
        if (this.running) {
            // touches on the left or right end of the footer act as soft keys
            if (this.context.hasPointer && this.pointerDown) {
                int softKey = 0;
                if (isInside(this.pointerX, this.pointerY, 0, MenuCanvas.screenHeight - this.footerHeight, 25, this.footerHeight)) {
                    softKey = 1;
                }
                else if (isInside(this.pointerX, this.pointerY, MenuCanvas.screenWidth - 25, MenuCanvas.screenHeight - this.footerHeight, 25, this.footerHeight)) {
                    softKey = 2;
                }
                switch (softKey) {
                    case 1: {
                        this.keyCode = -506;
                        this.dispatchAction();
                        break;
                    }
                    case 2: {
                        this.keyCode = -507;
                        this.dispatchAction();
                        break;
                    }
                }
                this.clearPointer();
            }
            graphics.setColor(1397123);
            graphics.fillRect(0, 0, MenuCanvas.screenWidth, MenuCanvas.screenHeight);
            graphics.setColor(0);
            graphics.drawRect(0, 0, MenuCanvas.screenWidth - 1, MenuCanvas.screenHeight - 1);
            this.connection.update();
            final Graphics graphics2 = graphics;
            final int[] backgroundGradient = this.backgroundGradient;
            int headerHeight = this.headerHeight;
            final int footerHeight = this.footerHeight;
            final int screenHeight = MenuCanvas.screenHeight;
            int length = backgroundGradient.length;
            int rowY = headerHeight;
            int bottom = screenHeight - footerHeight;
            int i = 0;
            // background in 4 pixel bands, the last colour fills the rest
            while (rowY < bottom && i < length) {
                graphics2.setColor(backgroundGradient[i]);
                graphics2.fillRect(0, rowY, MenuCanvas.screenWidth, 4);
                rowY += 4;
                ++i;
            }
            if (rowY < bottom) {
                graphics2.setColor(backgroundGradient[length - 1]);
                graphics2.fillRect(0, rowY, MenuCanvas.screenWidth, bottom - rowY);
            }
            this.drawContent(graphics);
            this.drawBackground(graphics, 0, MenuCanvas.screenHeight - this.footerHeight, MenuCanvas.screenWidth, this.footerHeight);
            if (this.connection.state == 1) {
                final int availableWidth = MenuCanvas.screenWidth - 84;
                int maxWidth = 112;
                if (availableWidth <= maxWidth) {
                    maxWidth = MenuCanvas.screenWidth - 84;
                }
                final int barWidth = maxWidth;
                final int barX = MenuCanvas.screenWidth - barWidth >> 1;
                final int footerTop = MenuCanvas.screenHeight - this.footerHeight;
                graphics.setColor(268068);
                graphics.fillRect(barX, footerTop + 2, barWidth, MenuCanvas.lineHeight);
                drawGradientBar(graphics, barX + 1, footerTop + 2, this.connection.progress * barWidth / 100, MenuCanvas.lineHeight, this.progressGradient);
                graphics.setColor(1782338);
                graphics.drawRect(barX, footerTop + 2, barWidth, MenuCanvas.lineHeight);
                graphics.setColor(8829414);
                if (this.connection.progress != 100) {
                    graphics.drawString(new StringBuffer("\u8fde\u63a5\u4e2d...").append(this.connection.progress).append("%").toString(), MenuCanvas.screenWidth >> 1, footerTop + 2, 17);
                }
                drawOutlinedText(graphics, MenuCanvas.cancelLabel, MenuCanvas.screenWidth - 5, MenuCanvas.screenHeight - this.footerHeight + 4, 6177536, 16770602, 24);
            }
            else if (this.rightKeyIndex != -1) {
                drawOutlinedText(graphics, MenuCanvas.labels[this.rightKeyIndex], MenuCanvas.screenWidth - 5, MenuCanvas.screenHeight - this.footerHeight + 4, 6177536, 16770602, 24);
            }
            if (this.leftKeyIndex != -1) {
                drawOutlinedText(graphics, MenuCanvas.labels[this.leftKeyIndex], 5, MenuCanvas.screenHeight - this.footerHeight + 4, 6177536, 16770602, 20);
            }
            if (this.showingMessage) {
                this.drawMessageBox(graphics);
            }
        }
    }
    
    public abstract void drawContent(final Graphics graphics);
    
    // the x argument is not used; the bar always starts at the left edge
    public final void drawBackground(final Graphics graphics, int x, int y, final int width, final int height) {
        int row = 0;
        graphics.setColor(202277);
        graphics.drawLine(0, y, width, y);
        ++row;
        for (int j = 0; j < this.topGradient.length; ++j) {
            graphics.setColor(this.topGradient[j]);
            graphics.drawLine(j << 1, y + 1, (j << 1) + 1, y + 1);
            graphics.drawLine(width - (j << 1) - 1, y + 1, width - (j << 1) - 2, y + 1);
        }
        ++row;
        for (int k = 1; k < this.headerGradient.length; ++k) {
            graphics.setColor(this.headerGradient[k]);
            graphics.drawLine(0, y + row, width, y + row);
            ++row;
        }
        if (height > row) {
            graphics.setColor(70433);
            graphics.fillRect(0, y + row, width, height - row);
        }
    }
    
    public static void drawGradientBar(final Graphics graphics, int x, final int y, final int width, final int height, final int[] colors) {
        int length;
        if ((length = colors.length) > height) {
            length = height;
        }
        int row = 0;
        while (row < length) {
            graphics.setColor(colors[row]);
            graphics.drawLine(x, y + row, x + width, y + row);
            ++row;
        }
        // rows beyond the gradient repeat its last colour
        if (height > length) {
            while (row < height) {
                graphics.setColor(colors[length - 1]);
                graphics.drawLine(x, y + row, x + width, y + row);
                ++row;
            }
        }
    }
    
    public void run() {
        while (this.running) {
            try {
                Thread.sleep(100L);
                this.repaint();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    protected final void setSoftKeys(final byte left, final byte right) {
        this.prevLeftKeyIndex = this.leftKeyIndex;
        this.prevRightKeyIndex = this.rightKeyIndex;
        this.leftKeyIndex = left;
        this.rightKeyIndex = right;
    }
    
    public abstract void onMenuSelect(final int index);
    
    private static void drawOutlinedText(final Graphics graphics, final String s, final int x, final int y, final int outlineColor, final int textColor, final int anchor) {
        graphics.setColor(outlineColor);
        graphics.drawString(s, x - 1, y - 1, anchor);
        graphics.drawString(s, x + 1, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(s, x, y, anchor);
    }
    
    // linear interpolation between two RGB colours, in steps of 1/100
    private static int[] createGradient(final int size, final int from, final int to) {
        final int r1 = from >> 16;
        final int g1 = from >> 8 & 0xFF;
        final int b1 = from & 0xFF;
        final int r2 = to >> 16;
        final int g2 = to >> 8 & 0xFF;
        final int b2 = to & 0xFF;
        final int stepR = (r2 - r1) * 100 / (size - 2);
        final int stepG = (g2 - g1) * 100 / (size - 2);
        final int stepB = (b2 - b1) * 100 / (size - 2);
        final int[] array = new int[size];
        array[0] = from;
        array[size - 1] = to;
        for (int i = 1; i < size - 1; ++i) {
            array[i] = ((r1 + i * stepR / 100) << 16 | (g1 + i * stepG / 100) << 8 | b1 + i * stepB / 100);
        }
        return array;
    }
    
    // maps soft keys and directions to the internal codes -501 to -507
    protected void keyPressed(final int keyCode) {
        this.keyCode = keyCode;
        if (this.keyCode == this.context.leftSoftKey) {
            this.keyCode = -506;
            return;
        }
        if (this.keyCode == this.context.rightSoftKey) {
            this.keyCode = -507;
            return;
        }
        try {
            this.gameAction = this.getGameAction(this.keyCode);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (this.gameAction) {
            case 1:
                if (this.keyCode != 50) {
                    this.keyCode = -501;
                    return;
                }
                break;
            case 6:
                if (this.keyCode != 56) {
                    this.keyCode = -502;
                    return;
                }
                break;
            case 2:
                if (this.keyCode != 52) {
                    this.keyCode = -503;
                    return;
                }
                break;
            case 5:
                if (this.keyCode != 54) {
                    this.keyCode = -504;
                    return;
                }
                break;
            case 8:
                if (this.keyCode != 53) {
                    this.keyCode = -505;
                    break;
                }
                break;
        }
    }
    
    protected void pointerPressed(final int pointerX, final int pointerY) {
        this.pointerDown = true;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
    }
    
    private void dispatchAction() {
        if (this.keyCode != -9999) {
            if (this.showingMessage) {
                switch (this.keyCode) {
                    case -506: {
                        switch (this.leftKeyIndex) {
                            case 0: {
                                if (this.inSubMenu) {
                                    this.inSubMenu = false;
                                    this.showingMessage = false;
                                    this.messageLines = null;
                                    this.setSoftKeys(this.prevLeftKeyIndex, this.prevRightKeyIndex);
                                    this.connection.reset();
                                    this.connection.start(102);
                                    break;
                                }
                                if (this.returnToParent) {
                                    this.goBack();
                                    this.context.display.setCurrent(this.context.previousScreen);
                                    break;
                                }
                                AppContext.post(RequestSender.create(this.context.userData));
                                this.context.midlet.notifyDestroyed();
                                break;
                            }
                            case 6: {
                                this.showingMessage = false;
                                this.messageLines = null;
                                this.setSoftKeys(this.prevLeftKeyIndex, this.prevRightKeyIndex);
                                break;
                            }
                        }
                        break;
                    }
                    case -507: {
                        switch (this.rightKeyIndex) {
                            case 1: {
                                this.showingMessage = false;
                                this.messageLines = null;
                                this.setSoftKeys(this.prevLeftKeyIndex, this.prevRightKeyIndex);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            else {
                this.onAction();
            }
            this.keyCode = -9999;
            this.gameAction = -9999;
        }
    }
    
    protected abstract void onAction();
    
    private void clearPointer() {
        this.pointerDown = false;
        this.pointerX = -1;
        this.pointerY = -1;
    }
    
    public abstract void goBack();
    
    public abstract void onTextEntered(final String text);
    
    public final void showMessage(final String message, final int type) {
        this.setSoftKeys((byte)0, (byte)1);
        this.messageLines = TextWrapper.wrap(message, MenuCanvas.font, MenuCanvas.screenWidth - 20);
        this.showingMessage = true;
    }
    
    private void drawMessageBox(final Graphics graphics) {
        final int boxHeight = (MenuCanvas.lineHeight + 2) * (this.messageLines.length + 1) + 2;
        final int topOffset = -boxHeight - this.footerHeight;
        graphics.setColor(666180);
        graphics.drawLine(0, MenuCanvas.screenHeight + topOffset, MenuCanvas.screenWidth, MenuCanvas.screenHeight + topOffset);
        graphics.setColor(2448780);
        graphics.drawLine(0, MenuCanvas.screenHeight + topOffset + 1, MenuCanvas.screenWidth, MenuCanvas.screenHeight + topOffset + 1);
        drawGradientBar(graphics, 0, MenuCanvas.screenHeight + topOffset + 2, MenuCanvas.screenWidth, boxHeight - 2, this.popupGradient);
        int textY = MenuCanvas.screenHeight + topOffset + 2 + (MenuCanvas.lineHeight + 2) / 2;
        for (int i = 0; i < this.messageLines.length; ++i) {
            if (i == 0) {
                drawOutlinedText(graphics, new StringBuffer("\u63d0\u793a : ").append(this.messageLines[i]).toString(), 12, textY, 6177536, 16770602, 20);
            }
            else {
                drawOutlinedText(graphics, this.messageLines[i], 24, textY, 6177536, 16770602, 20);
            }
            textY += MenuCanvas.lineHeight + 2;
        }
    }
    
    // the hit width is fixed at 25 pixels
    private static boolean isInside(final int px, final int py, final int x, final int y, final int width, final int height) {
        return px >= x && px <= x + 25 && py >= y && py <= y + height;
    }
    
    protected final void release() {
        this.running = false;
        this.finished = false;
        this.showingMessage = false;
        AppContext.active = false;
        this.messageLines = null;
        MenuCanvas.queue.removeAllElements();
        MenuCanvas.queue = null;
        this.headerGradient = null;
        this.topGradient = null;
        this.progressGradient = null;
        this.popupGradient = null;
        this.selectGradient = null;
        this.backgroundGradient = null;
    }
}
