/*
 * Runs an in-game overlay with three parts: a ticker bar that scrolls queued entry names across
 * the screen, a queue of modal message boxes, and a side menu of five tabs that slides in and
 * opens numbered pages. All state is static and shared, so methods talk through fields rather than
 * arguments. menuPhase moves the tab menu from slide-in (1) to input (2), then to closing (3) or
 * confirming (4). The item setters write to LevelData and, when the unit is GameBase.activeUnit,
 * copy the change onto the live unit objects. openPage and closeMenu choose the next screen
 * through GameBase.nextScreen.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.Font;
import unnamed.GameData;
import unnamed.ImageBank;
import unnamed.LevelData;
import unnamed.TouchArea;

public final class DialogScreen extends GameBase {

    public static int screenWidth;
    public static int screenHeight;
    public static MenuDialog dialog;
    public static ButtonDialog confirmDialog;
    public static TextPanel commandBar;
    static int frameCounter;
    private static int mode;
    /**
     * True while an entry moves across the ticker bar. It is cleared when the entry leaves the
     * bar, when entryNames becomes null, or when the bar origin changes.
     */
    private static boolean scrolling;
    /**
     * Gates all of updateTooltip. It is only cleared after the bar has shrunk to zero height with
     * no entries left.
     */
    private static boolean entriesChanged;
    private static String[] entryNames;
    /**
     * Holds a pair per entry. [0] is a repeat count: -1 advances without removing, 0 removes the
     * entry, and a positive count is decremented before advancing. [1] is the pixels added per
     * frame in the free-scroll stage.
     */
    private static int[][] entryData;
    private static int entryCursor;
    private static int tooltipX;
    private static int tooltipY;
    private static int tooltipOffsetX;
    private static int tooltipBaseY;
    private static int tooltipHeight;
    private static int scrollOffset;
    /**
     * Scroll stage. At 0 the text slides in 20 px per frame until scrollOffset reaches width - 25.
     * At 1 it pauses while entryEnd counts 21 frames. At 2 or more it moves by
     * entryData[entryCursor][1] per frame.
     */
    private static int entryStart;
    private static int entryEnd;
    private static int lastSelected;
    /**
     * Set by queueMessage. drawMessageBox clears it only when every slot is empty.
     */
    static boolean busy;
    /**
     * Fixed-size queue where null marks a free slot. drawMessageBox shows only the lowest occupied
     * slot.
     */
    private static String[] messageSlots;
    public static boolean[] enabledItems;
    private static int menuTimer;
    private static int slideOffset;
    // 0=关闭,1=滑入,2=等待,3=退出,4=确认
    private static int menuPhase;
    private static int slideX;
    /**
     * Index of the highlighted tab in drawTabMenu. It wraps between 0 and tabCount - 1.
     */
    private static int attackTimer;
    /**
     * Page number chosen from the tab menu. It is always attackTimer + 1, so it is 1..5 and never
     * page 0.
     */
    private static int pendingTab;
    private static int cursorState;
    public static int menuState;
    public static int[] cursorPositions;
    private static boolean[] skillAvailable;
    private static int[] itemIds;
    private static int equipIndex;
    private static int animTicks;
    public static boolean[][] stateFlags;
    private static int menuX;
    private static Grid leftPanel;
    private static Grid rightPanel;
    private static int scrollOffset3;
    public static int bloodPotionCount;
    private static int gridColumn;
    private static int gridRow;
    private static int gridScroll;
    public static BattleHud battleHud;
    static int currentIndex;
    private static Image[] gameImages;
    public static Image[] icons;
    public static int pendingSlot;
    static int bloodFlashTimer;
    static boolean blinkActive;

    /**
     * Draws one frame of the ticker bar at origin y. The bar grows before text moves, the text
     * runs through the entryStart stages, and the bar shrinks once no names remain.
     */
    private static void updateTooltip(int x, int y) {
        if (entriesChanged) {
            // If the origin moved, the running scroll stops, so the next idle frame restarts the
            // bar at the new y.
            if (tooltipOffsetX != 0 || tooltipBaseY != y) {
                scrolling = false;
            }

            int barHeight = Font.getHeight() + 8;
            int width = screenWidth;
            // Centers the current height inside the full bar. With a font height of 12 the bar is
            // 20 px; at tooltipHeight 8, tooltipY = base + 6.
            tooltipY = tooltipBaseY + (barHeight - tooltipHeight) / 2;
            tooltipX = tooltipOffsetX;
            if (scrolling) {
                if (entryNames == null) {
                    scrollOffset = 0;
                    entryCursor = 0;
                    scrolling = false;
                } else if (tooltipHeight < barHeight) {
                    if ((tooltipHeight += 4) > barHeight) {
                        tooltipHeight = barHeight;
                    }
                } else {
                    // Clamps the cursor because removeEntry can shorten the arrays between frames.
                    if (entryCursor > entryNames.length - 1) {
                        entryCursor = entryNames.length - 1;
                    }

                    if (entryStart == 0) {
                        if ((scrollOffset += 20) > width - 25) {
                            scrollOffset = width - 25;
                            ++entryStart;
                        }
                    } else if (entryStart == 1) {
                        if (++entryEnd > 20) {
                            entryEnd = 0;
                            ++entryStart;
                        }
                    } else {
                        scrollOffset += entryData[entryCursor][1];
                    }

                    // The text is drawn at width - scrollOffset, so it has fully left the bar once
                    // the offset passes width plus the string width.
                    if (scrollOffset > width + Font.stringWidth(entryNames[entryCursor])) {
                        if (entryData != null) {
                            if (entryCursor > entryData.length - 1)
                                entryCursor = entryData.length - 1;

                            // Picks the next step from the entry's repeat count. Advancing also
                            // resets entryStart, so the next entry slides in from the start.
                            if (entryData[entryCursor][0] == -1) {
                                ++entryCursor;
                                entryStart = 0;
                            } else if (entryData[entryCursor][0] == 0) {
                                removeEntry(entryCursor);
                            } else if (entryData[entryCursor][0] > 0) {
                                --entryData[entryCursor][0];
                                ++entryCursor;
                                entryStart = 0;
                            }
                        }

                        // After any outcome, the next entry starts from the right edge. The cursor
                        // wraps to 0 when it runs past the names.
                        scrollOffset = 0;
                        if (entryNames == null || entryCursor >= entryNames.length) {
                            entryCursor = 0;
                        }

                        scrolling = false;
                    }
                }
            } else if (tooltipHeight <= 0) {
                tooltipOffsetX = 0;
                tooltipBaseY = y;
                if (entryNames != null) {
                    scrolling = true;
                    scrollOffset = 0;
                }
            } else if (entryNames != null) {
                tooltipOffsetX = 0;
                tooltipBaseY = y;
                if (entryNames != null) {
                    scrolling = true;
                    scrollOffset = 0;
                }
            } else if ((tooltipHeight -= 4) < 0) {
                tooltipHeight = 0;
                entriesChanged = false;
            }

            // Fills the whole bar, then fills black inset by one pixel at top and bottom, leaving
            // a thin border. The clip keeps the text inside the bar.
            screenGraphics.setClip(tooltipX, tooltipY, width, tooltipHeight);
            screenGraphics.setColor(40191);
            screenGraphics.fillRect(tooltipX, tooltipY, width, tooltipHeight);
            screenGraphics.setColor(0);
            screenGraphics.fillRect(tooltipX, tooltipY + 1, width, tooltipHeight - 2);
            screenGraphics.setColor(16777215);
            if (entryNames != null) {
                // Anchor 20 is Graphics TOP|LEFT, so the text's left edge is at the scrolled x
                // position.
                Font.drawString(screenGraphics, entryNames[entryCursor], tooltipOffsetX + width - scrollOffset, tooltipBaseY + 4, 20);
            }
        }
    }

    /**
     * Stores width and height in LevelData for slot 0 of the unit. For the active unit it also
     * sets the live object at SlotIndex.base.
     */
    public static void setItemSize(int unitId, int slot, int width, int height) {
        LevelData.setSlot(unitId, 0, -1, -1, width, height);
        if (unitId == GameBase.activeUnit) {
            GameBase.units[0 + SlotIndex.base].size[0] = width;
            GameBase.units[0 + SlotIndex.base].size[1] = height;
        }
    }

    /**
     * The boolean is stored as 1 or 0, both in LevelData and on the live unit.
     */
    public static void setItemValue(int unitId, int slot, int value, boolean flag) {
        LevelData.setSlot(unitId, slot, value, flag ? 1 : 0, -1, -1);
        if (unitId == GameBase.activeUnit) {
            GameBase.units[slot + SlotIndex.base].value = value;
            GameBase.units[slot + SlotIndex.base].valueFlag = flag ? 1 : 0;
        }
    }

    /**
     * Live positions use 8 fractional bits, while LevelData keeps whole pixels. For example, x =
     * 10 becomes posX 2560.
     */
    public static void setItemPosition(int unitId, int slot, int x, int y) {
        LevelData.setPosition(unitId, slot, x, y);
        if (unitId == GameBase.activeUnit) {
            GameBase.units[slot + SlotIndex.base].posX = x << 8;
            GameBase.units[slot + SlotIndex.base].posY = y << 8;
        }
    }

    /**
     * Scale is also fixed point with 8 fractional bits, so level 2 gives 512. applyScale receives
     * the plain level. Only the active unit updates lastSelected.
     */
    public static void setItemLevel(int unitId, int slot, int level) {
        LevelData.setLevel(unitId, slot, level);
        if (unitId == GameBase.activeUnit) {
            slot += SlotIndex.base;
            GameBase.units[slot].scale = level << 8;
            GameBase.units[slot].applyScale(level, true);
            lastSelected = unitId;
        }
    }

    /**
     * Shows at most one box per frame, from the first non-null slot, then returns. If nothing is
     * queued it only clears busy.
     */
    private static void drawMessageBox() {
        for (int slot = 0; slot < messageSlots.length; ++slot) {
            if (messageSlots[slot] != null) {
                int lineHeight = Font.getLineHeight() + 1;
                String text = messageSlots[slot];
                Font.prepare();
                // The height grows by one line height per extra wrapped line. With 3 lines and a
                // line height of 13, boxHeight is 30 + 26 = 56.
                int boxHeight = 30 + lineHeight * (commandBar.splitLines(text, screenWidth - Font.getMargin()).length - 1);
                int boxWidth = screenWidth;
                // Subtraction binds tighter than the shift, so this is (screenHeight - boxHeight)
                // / 2. The frames below are drawn at fixed 60 and 54 px heights from that y.
                int boxY = screenHeight - boxHeight >> 1;
                Draw.DrawClipImageDW(GameBase.screenGraphics, screenWidth - boxWidth >> 1, boxY, boxWidth, 60, 7440017, 16776956);
                Draw.DrawClipImageDW(GameBase.screenGraphics, screenWidth - (boxWidth - 6) >> 1, boxY + 3, boxWidth - 6, 54, 16776956, 806524);
                GameBase.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                // The text area height is rounded down to whole lines. With a line height of 13,
                // 54 / 13 = 4, giving 52 px.
                commandBar.draw(GameBase.screenGraphics, messageSlots[slot], 16777215, screenWidth - (boxWidth - 2 - Font.getMargin()) + 4 >> 1,
                        boxY + 5 + (20 - Font.getLineHeight() >> 1) + 3, boxWidth - Font.getMargin() - 10,
                        Font.getLineHeight() * (54 / Font.getLineHeight()));

                // A key or a touch anywhere first finishes the text in progress. A later press
                // with no next page closes the box and frees its slot.
                if (isKeyPressed(49184) || TouchArea.isTouched(0, 0, screenWidth, screenHeight)) {
                    if (!commandBar.isComplete()) {
                        commandBar.skip();
                    } else if (!commandBar.hasNextPage()) {
                        commandBar.setActive(false);
                        messageSlots[slot] = null;
                        // In auto battle, closing the box sets field 7 of the pending slot to 99
                        // and clears pendingSlot, so this happens only once.
                        if (GameBase.autoBattle && pendingSlot >= 0) {
                            GameBase.slotData[pendingSlot][7] = 99;
                            pendingSlot = -1;
                        }
                    }
                }

                return;
            }
        }

        busy = false;
    }

    /**
     * Takes the first free slot. If all slots are full the message is dropped and busy is left
     * unchanged.
     */
    public static void queueMessage(String message) {
        for (int slot = 0; slot < messageSlots.length; ++slot) {
            if (messageSlots[slot] == null) {
                messageSlots[slot] = message;
                busy = true;
                break;
            }
        }

    }

    private static void openMainMenu() {
        openPage(0);
    }

    /**
     * Clears shared menu state, requests screen 17, and loads the images for the page. Page 0
     * starts the tab menu slide-in; page 4 builds the two grids.
     */
    public static void openPage(int page) {
        resetState();
        gameImages = null;
        GameBase.nextScreen = 17;
        mode = page;
        resetPanel();
        menuX = 186;
        animTicks = 0;
        // Every page starts with all five skill flags false.
        skillAvailable = new boolean[5];

        for (int i = 0; i < skillAvailable.length; ++i) {
            skillAvailable[i] = false;
        }

        switch (mode) {
            case 0:
                mode = 0;
                menuTimer = 0;
                menuPhase = 1;
                slideX = 0;
                scrollOffset3 = 0;
                itemIds = null;
                equipIndex = 0;
                ImageBank.loadHome(0);
                return;
            case 1:
                ImageBank.loadPage(0);
                return;
            case 2:
                ImageBank.loadPage(1);
                return;
            case 3:
                ImageBank.loadPage(4);
                return;
            case 4:
                leftPanel = new Grid();
                leftPanel.init();
                leftPanel.setMode((short) 0);
                leftPanel.content.clear();
                leftPanel.select(0, false);
                rightPanel = new Grid();
                rightPanel.init();
                // The right grid is built from the first start level minus one.
                setupGrid(rightPanel, GameData.startLevels[0][1] - 1);
                ImageBank.loadPage(2);
                return;
            case 5:
                ImageBank.loadPage(3);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new array on every call, and drawTabMenu calls it once per tab drawn.
     */
    private static String[] getTabNames() {
        return new String[]{"技能", "装备", "宝石", "属性", "系统"};
    }

    /**
     * Draws the tab menu and advances it by one phase step. Sizes are computed before the phase-0
     * early return.
     */
    private static void drawTabMenu(boolean withTopBar) {
        int tabCount = getTabNames().length;
        int tabWidth = Font.stringWidth(getTabNames()[0]) + 30 + 10;
        int tabHeight = Font.getHeight() + 8;
        // Stacks the tabs with 6 px gaps above, between and below. With 5 tabs of height 20 this
        // is 100 + 36 = 136.
        int panelHeight = tabCount * tabHeight + 6 * (tabCount + 1);
        if (menuPhase == 0) return;

        // Four nested corner panels whose height follows slideOffset, so the backdrop rises with
        // the slide.
        DrawUtil.drawCornerPanel(screenGraphics, screenWidth, screenHeight, 34, 18 + slideOffset, 763151, 40);
        DrawUtil.drawCornerPanel(screenGraphics, screenWidth - 2, screenHeight - 2, 30, 18 + slideOffset - 4, 12446622, 40);
        DrawUtil.drawCornerPanel(screenGraphics, screenWidth - 2 - 3, screenHeight - 2, 24, 18 + slideOffset - 4, 763151, 40);
        DrawUtil.drawCornerPanel(screenGraphics, screenWidth - 2 - 3 - 2, screenHeight - 2, 20, 18 + slideOffset - 4, 1075213, 40);

        // 标签从下往上绘制,选中的标签使用高亮配色
        int index = getTabNames().length - 1;

        while (true) {
            if (index < 0) {
                // Runs after the last tab, so the top bar, shop button and skills are drawn over
                // the tabs.
                if (withTopBar) {
                    drawTopBar(0, 5);
                    refreshSettings();
                }

                drawShopButton();

                drawSkills();

                break;
            }

            // The highlighted tab gets the accent colors; the others get the base colors.
            boolean selected = attackTimer == index;
            // As slideX grows, x moves left from the right edge and width = slideX - 10 grows, so
            // the tabs slide in. Higher indices sit lower, and index 4 is at the bottom.
            drawButton(screenGraphics, getTabNames()[index], screenWidth + 3 - slideX + 10,
                    screenHeight - 18 - tabHeight - 6 - (tabCount - index - 1) * (tabHeight + 6), slideX - 10, tabHeight,
                    selected ? 12063560 : 763151, selected ? 11928853 : 763151, selected ? 15441607 : 1075213);
            --index;
        }

        switch (menuPhase) {
            case 1:
                // slide upward
                if (slideOffset < panelHeight) {
                    // 滑入阶段每帧增加的高度(像素)
                    int SLIDE_SPEED = 60;
                    // For a target of 136, the height goes 60, 120, then is clamped at 136.
                    if ((slideOffset += SLIDE_SPEED) > panelHeight) slideOffset = panelHeight;
                } else {
                    // 弹窗滑动速度:展开阶段每帧增加的X宽度(像素)
                    if (slideX < tabWidth) {
                        int EXPAND_SPEED = 35;
                        // The width expands only after the height is full. For tabWidth 64 it goes
                        // 35, then is clamped at 64, and input is enabled the same frame.
                        if ((slideX += EXPAND_SPEED) >= tabWidth)
                            slideX = tabWidth;
                    }
                    if (slideX >= tabWidth) menuPhase = 2;
                }
                break;
            case 2:
                // Handles one key mask per frame. Up and down wrap the highlight around the five
                // tabs.
                if (isKeyPressed(65536)) menuPhase = 3;
                else if (isKeyPressed(1028)) {
                    if (--attackTimer < 0) attackTimer = tabCount - 1;
                } else if (isKeyPressed(2304)) {
                    if (++attackTimer > tabCount - 1) attackTimer = 0;
                } else if (isKeyPressed(49184)) {
                    pendingTab = attackTimer + 1;
                    menuPhase = 4;
                }
                break;
            case 3:
                closeMenu(tabWidth);
                break;
            case 4:
                slideOffset = 0;
                // enabledItems is indexed by page. A locked page shows a message, and input
                // resumes once showMessage returns true.
                if (enabledItems[pendingTab]) {
                    openPage(pendingTab);
                } else if (showMessage("该功能未开启！", 16711680)) {
                    menuPhase = 2;
                    commandBar.setActive(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing -1 for width or height sizes the button from the text. Each nested box is inset
     * further, and the lower half gets the bottom color.
     */
    private static void drawButton(Graphics graphics, String text, int x, int y, int width, int height, int bottomColor, int topColor, int lineColor) {
        if (width == -1) width = Font.stringWidth(text) + 12;
        if (height == -1) height = Font.getHeight() + 6;
        DrawUtil.fillBox(graphics, x, y, width, height, 0);
        DrawUtil.fillBox(graphics, x + 1, y + 1, width - 2, height - 2, 6583950);
        DrawUtil.fillBox(graphics, x + 2, y + 2, width - 4, height - 4, 0);
        DrawUtil.fillBox(graphics, x + 3, y + 3, width - 6, height - 6, topColor);
        DrawUtil.fillBox(graphics, x + 3, y + height / 2, width - 6, height / 2 - 5, bottomColor);
        DrawUtil.fillBox(graphics, x + 6, y + 3, width - 6 - 3, 1, 16765893);
        DrawUtil.fillBox(graphics, x + 5, y + 4, width - 6 - 2, 1, lineColor);
        if (text != null) {
            DrawUtil.prepareText(screenGraphics, x + width / 2 + 3, y + height / 2 + 2, width - 6, height, 3);
            // Anchor 3 is Graphics HCENTER|VCENTER, so the label is centered on the button.
            DrawUtil.drawText(screenGraphics, text, x + width / 2, y + height / 2 + 2, 16777215, 3);
        }
    }

    /**
     * Clears the slide and panel, then returns to screen 19 when activeUnit is below 100,
     * otherwise to screen 7.
     */
    private static void closeMenu(int tabWidth) {
        slideOffset = 0;
        resetPanel();
        mode = 0;

        if (GameBase.activeUnit < 100) {
            GameBase.nextScreen = 19;
        } else {
            GameBase.nextScreen = 7;
        }

        menuPhase = 0;
    }

    /**
     * Clears the mode, the loaded images, the grid cursor and the menu counters. openPage calls
     * it; closeMenu does not, so grid positions survive closing the menu.
     */
    private static void resetState() {
        mode = 0;
        ImageBank.loaded = null;
        gridColumn = 0;
        gridRow = 0;
        gridScroll = 0;
        cursorState = 0;
        menuTimer = 0;
        menuState = 0;
    }

    /**
     * Drops the current image, hides commandBar, and zeroes menuTimer. Both openPage and closeMenu
     * call it.
     */
    private static void resetPanel() {
        ImageBank.current = null;
        commandBar.setActive(false);
        menuTimer = 0;
    }

}
