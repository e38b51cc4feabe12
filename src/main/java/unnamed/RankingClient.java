/*
 * Shows community pages on a canvas and sends the game's score commands through the shared
 * connection. A page reply replaces connection.page; drawContent notices the new array by
 * reference, lays it out into labels and separators with a parallel list of link ids, then paints
 * them scrolled under the header. Keys move the selection between links, follow a link by pushing
 * the current page id onto MenuCanvas.queue, or go back by popping that stack, leaving for the
 * previous screen when it is empty.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.PointsUploadScreen;

/**
 * 社区画面与游戏使用的社区命令 (积分上传, 最高分, 积分榜).
 * Building it sends nothing; the first command starts the connection thread.
 */
public final class RankingClient extends MenuCanvas {
    /**
     * The groups last laid out; compared by reference with connection.page so layout runs only
     * when a new reply array has arrived.
     */
    private Hashtable page[];
    private Vector items;
    /**
     * The page id each item links to, "" for none; same order as items.
     */
    private Vector links;
    /**
     * Text of the page's [title] group; null when the page has none, and then no title is drawn.
     */
    private String title;
    /**
     * Id of the page shown or being loaded; it is pushed onto the back stack when a link is
     * followed.
     */
    private int pageId;
    /**
     * Laid-out height of all items, used to stop scrolling past the end.
     */
    private int contentHeight;

    public RankingClient(MIDlet midlet, Display display, Displayable previousScreen, PointsUploadScreen listener,
            int width, int height, int leftSoftKey, int rightSoftKey, int channelId, int gameId, String pid) {
        super(new AppContext(midlet, display, previousScreen, width, height, leftSoftKey, rightSoftKey, channelId, gameId, pid));
        setListener(listener);
        // the ids of the pages left by a link, for the back key
        MenuCanvas.queue = new Vector();
        returnToParent = true;
        // -9999 matches none of the key cases in onAction, so nothing fires until a real key code
        // is set.
        keyCode = -9999;
        items = new Vector();
        links = new Vector();
        initLayout(true);
    }

    public final void uploadScore(int score, String nick, int arg1, int arg2, String text1, String text2, String text3) {
        // Every value travels as a string, so the numbers are converted with String.valueOf first.
        connection.send(LoadState.UPLOAD, new RequestParam[] { new RequestParam("score", String.valueOf(score)),
                new RequestParam("nick", nick), new RequestParam("arg1", String.valueOf(arg1)),
                new RequestParam("arg2", String.valueOf(arg2)), new RequestParam("text1", text1),
                new RequestParam("text2", text2), new RequestParam("text3", text3) });
    }

    /**
     * No request is sent here; the record only changes once a best-score reply (command 1001) with
     * a score has been stored.
     */
    public final ScoreRecord getCurrentRecord() {
        return connection.record;
    }

    /**
     * Sends without parameters and without showing the canvas, as the game's own commands do.
     */
    public final void sendCommand(int cmd) {
        connection.send(cmd, null);
    }

    // shows the community canvas and loads page `id` of command cmd
    public final void sendCommand(int cmd, int id) {
        // The canvas is shown and its loop started before the back stack is cleared, so each visit
        // from outside starts with no history.
        context.display.setCurrent(this);
        onShow();
        MenuCanvas.queue.removeAllElements();
        openPage(cmd, id);
    }

    private void openPage(int cmd, int id) {
        pageId = id;
        // The page id goes as the "page" parameter; pageId is set first so a later link push
        // records this page.
        connection.send(cmd, new RequestParam[] { new RequestParam("page", String.valueOf(id)) });
    }

    public final void onShow() {
        AppContext.active = true;
        running = true;
        setSoftKeys((byte) 6, (byte) 4);
        // A new worker is started only when none is alive, so showing the canvas again never runs
        // two loops.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public final void drawContent(Graphics graphics) {
        if (connection.page != page) {
            page = connection.page;
            layout();
        }
        // An error text is shown once and then cleared so the next frame does not show it again.
        if (connection.message != null) {
            showMessage(connection.message, 0);
            connection.message = null;
        }
        graphics.setFont(MenuCanvas.font);
        if (title != null) {
            graphics.setColor(ListItem.selectedColor);
            // Anchor 17 is Graphics.HCENTER | TOP, centring the title at half the screen width, 1
            // px from the top.
            graphics.drawString(title, MenuCanvas.screenWidth >> 1, 1, 17);
        }
        // Items are clipped to the band between header and footer, so scrolled lines never paint
        // over either.
        graphics.setClip(0, headerHeight, MenuCanvas.screenWidth, MenuCanvas.screenHeight - footerHeight - headerHeight);
        // Items keep their layout y from 0; this offset moves them all. Example: header 20,
        // scrollOffset 30 gives -6, so an item at y 30 is drawn at 24.
        ListItem.scrollY = headerHeight + 4 - scrollOffset;
        for (int i = 0; i < items.size(); i++) {
            ((ListItem) items.elementAt(i)).paint(graphics);
        }
        graphics.setClip(0, 0, MenuCanvas.screenWidth, MenuCanvas.screenHeight);
    }

    // one label per wrapped line of a [text] group, links on one line; a separator per [line]
    private void layout() {
        items = new Vector();
        links = new Vector();
        title = null;
        scrollOffset = 0;
        SessionState.selectedIndex = -1;
        // 8 px margin on each side, matching label.x = 8.
        int width = MenuCanvas.screenWidth - 16;
        int y = 0;
        for (int i = 0; page != null && i < page.length; i++) {
            String type = LoadState.getValue(page[i], "type");
            if (type.equals("title")) {
                title = LoadState.getValue(page[i], "text");
            } else if (type.equals("text")) {
                String link = LoadState.getValue(page[i], "link");
                String color = LoadState.getValue(page[i], "color");
                String text = LoadState.getValue(page[i], "text");
                String lines[] = link.length() > 0 ? new String[] { text } : TextWrapper.wrap(text, MenuCanvas.font, width);
                for (int j = 0; j < lines.length; j++) {
                    TextLabel label = new TextLabel(lines[j], items.size(), 0, link.length() > 0, 0);
                    // The colour is parsed as a decimal RGB number; without one a fixed default
                    // goes in.
                    label.setFontAndColor(color.length() > 0 ? Integer.parseInt(color) : -16777216, 0, 8);
                    label.x = 8;
                    label.y = y;
                    y += label.height + 4;
                    // The first link laid out becomes the initial selection; -1 remains when the
                    // page has no links.
                    if (label.isLink && SessionState.selectedIndex == -1) {
                        SessionState.selectedIndex = label.index;
                    }
                    items.addElement(label);
                    // links grows in step with items, so an item index is also its index here for
                    // onMenuSelect.
                    links.addElement(link);
                }
            } else if (type.equals("line")) {
                SeparatorItem line = new SeparatorItem(items.size(), width, false, 0);
                line.setContent((String) page[i].get("pattern"), 8, MenuCanvas.lineHeight, -16777216);
                line.y = y;
                y += MenuCanvas.lineHeight;
                items.addElement(line);
                links.addElement("");
            }
        }
        contentHeight = y;
    }

    protected final void onAction() {
        switch (keyCode) {
            case -501:
                moveSelection(-1);
                break;
            case -502:
                moveSelection(1);
                break;
            case -505:
            case -506:
                // Selecting is ignored while a request is under way.
                if (connection.state != 1) {
                    onMenuSelect(SessionState.selectedIndex);
                }
                break;
            case -507:
                // while loading the key cancels; without a page to show it also leaves
                if (connection.state == 1) {
                    connection.reset();
                    if (page != null) {
                        break;
                    }
                }
                if (MenuCanvas.queue.size() > 0) {
                    int id = ((Integer) MenuCanvas.queue.lastElement()).intValue();
                    MenuCanvas.queue.removeElementAt(MenuCanvas.queue.size() - 1);
                    // Going back always reloads the earlier page through command 1.
                    openPage(1, id);
                } else {
                    goBack();
                    context.display.setCurrent(context.previousScreen);
                }
                break;
        }
    }

    // to the next link in that direction, scrolling it into view; without one, scrolls a line
    private void moveSelection(int step) {
        // Visible height is the band between header and footer minus the 4 px top inset and 4 px
        // below.
        int visible = MenuCanvas.screenHeight - footerHeight - headerHeight - 8;
        // With no selection (-1) a downward search starts at item 0.
        for (int i = SessionState.selectedIndex + step; i >= 0 && i < items.size(); i += step) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item.isLink) {
                SessionState.selectedIndex = i;
                if (item.y < scrollOffset) {
                    scrollOffset = item.y;
                } else if (item.y + item.height > scrollOffset + visible) {
                    scrollOffset = item.y + item.height - visible;
                }
                return;
            }
        }
        // No link that way: scroll one line, clamp to the end, then to 0. Example: contentHeight
        // 100 and visible 150 give a limit of -50, which the second check turns into 0.
        scrollOffset += step * MenuCanvas.lineHeight;
        if (scrollOffset > contentHeight - visible) {
            scrollOffset = contentHeight - visible;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    // follows the link of item index to page 1/<id>
    public final void onMenuSelect(int index) {
        if (index < 0 || index >= links.size() || ((String) links.elementAt(index)).length() == 0) {
            return;
        }
        // The current page is pushed before openPage overwrites pageId.
        MenuCanvas.queue.addElement(new Integer(pageId));
        openPage(1, Integer.parseInt((String) links.elementAt(index)));
    }

    public final void goBack() {
        running = false;
        AppContext.active = false;
        if (connection.state == 1) {
            connection.reset();
        }
    }

    // pages have no input fields
    public final void onTextEntered(String text) {
    }

    /**
     * Any command simply shows this canvas again.
     */
    public final void commandAction(Command command, Displayable displayable) {
        context.display.setCurrent(this);
    }
}
