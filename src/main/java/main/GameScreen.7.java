package main;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;

public final class GameScreen extends GameState {

    /** 屏幕宽度 */
    public static int screenWidth;

    /** 屏幕高度 */
    public static int screenHeight;

    /** 确认弹窗 */
    public static MenuDialog confirmDialog;

    /** 提示文本页码器 */
    public static TextPager softKeyBar;

    /** 资源图片数组 */
    static Image[] images;

    static int counter;

    public static int arrowsLeft;

    public static int selectedSlot;

    /** 缓存道具列表 */
    private static int[] cachedItems;

    private static int entryCount;

    private static int mode;

    private static int lastSlot;

    private static int frameCounter;

    private static String[] attributeNames;

    /** 描述文本页码器 */
    private static TextPager descPanel;

    /** 属性解锁状态 */
    public static boolean[][] attributeUnlocked;

    private static int pendingInput;

    private static int energyCap;

    private static int focusIndex;

    private static int bonusA;

    private static int bonusB;

    private static int bonusC;

    static int baseOffset;

    public static boolean archiveDone;

    public static boolean isExiting;

    private static void applySpriteAction(Sprite sprite, int actionId) {
        switch (actionId) {
        case 0:
        case 1:
            sprite.flags[0] = true;
            sprite.setAction(3, 0);
            break;
        case 2:
        case 3:
            sprite.flags[0] = true;
            sprite.setAction(2, 0);
            break;
        case 4:
        case 5:
            sprite.flags[0] = true;
            sprite.setAction(19, 0);
            break;
        case 6:
        case 7:
            sprite.flags[0] = true;
            sprite.setAction(62, 0);
            break;
        case 8:
        case 9:
        case 10:
            sprite.flags[0] = true;
            sprite.setAction(67, 0);
            break;
        }
    }

    private static void drawAttributeList(int x, int y, String[] names) {
        int panelWidth = screenWidth - 15;
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[4], x + 7, y + 30, panelWidth, 130, 0);

        for (int i = 0; i < names.length; ++i) {
            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], x + 5, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10), 0);
            unnamed.DrawUtil.drawImageRegionTransformed(GameState.graphics, unnamed.ShopMenu.images[34], x + 5 + 22 + 1 + 5, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10) + 2, i * unnamed.ShopMenu.images[34].getWidth() / 3, 0, unnamed.ShopMenu.images[34].getWidth() / 3, unnamed.ShopMenu.images[34].getHeight(), 0, 10 + 10);
            if (entryCount == i) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[23], x + 5 + 22 + 1, y + 40 + entryCount * (unnamed.ShopMenu.images[3].getHeight() + 10) - 1, 0);
                unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[24], x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth(), y + 40 + entryCount * (unnamed.ShopMenu.images[3].getHeight() + 10), screenWidth - (x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth()) - 10 - 10, unnamed.ShopMenu.images[24].getHeight(), 0);
            }

            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            String text = names[i] + (unnamed.EquipmentData.items[i][1] - 1 > 0 ? " + " + (unnamed.EquipmentData.items[i][1] - 1) : "");
            unnamed.DrawUtil.drawString(GameState.graphics, text, x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth() + 10, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10) + (30 - GraphicsUtil.getFontHeight() >> 1), 0xFFFFFF, 0);
        }

        unnamed.DrawUtil.drawImageTransformed(GameState.graphics, unnamed.ShopMenu.images[28], x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth(), y + 30 + 130, 1, 0);
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[1], x + 7, y + 30 + 130 + unnamed.ShopMenu.images[28].getHeight(), panelWidth, 90, 0);
        String info = unnamed.ItemCatalog.getItemInfo(unnamed.EquipmentData.items[entryCount][0], unnamed.EquipmentData.items[entryCount][1], false, false, -1, -1, -1, false);
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        descPanel.drawWrappedText(GameState.graphics, info, 0xFFFFFF, x + 7 + 3 + 5, y + 30 + 130 + unnamed.ShopMenu.images[28].getHeight() + 10, panelWidth - GraphicsUtil.getSampleWidth(), 75);
        if (!descPanel.isSinglePage() && descPanel.isPageRevealed() && unnamed.RandomUtil.chance(13) && !descPanel.nextPage()) {
            descPanel.resetPages(false);
        }
    }

    private static void drawAttributePanel(int x, int y) {
        int panelWidth = screenWidth - 15;
        int attrWidth = screenWidth - (x + 22 + unnamed.ShopMenu.images[23].getWidth()) - 10 - 10;
        int attrHeight = unnamed.ShopMenu.images[24].getHeight();
        int rowHeight = unnamed.ShopMenu.images[3].getHeight() + 10;
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[4], x + 7, y + 30, panelWidth, 130, 0);

        int i;
        for (i = 0; i < 3; ++i) {
            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], x, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10), 0);
            if (!attributeUnlocked[entryCount][i]) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[33], x + unnamed.ShopMenu.images[3].getWidth() / 2 + 1, y + 40 + i * rowHeight + unnamed.ShopMenu.images[3].getHeight() / 2 - 1, 6);
            } else if (unnamed.EquipmentData.hasEnchant(entryCount, i)) {
                unnamed.ItemCatalog.drawItemIcon(GameState.graphics, unnamed.ShopMenu.images[8], x + 22 + 5 + 5, y + 40 + i * rowHeight + 6, unnamed.EquipmentData.itemAttrs[entryCount][i][0], 20);
            }

            if (pendingInput == i) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[23], x + 22 + 1, y + 40 + pendingInput * rowHeight, 0);
                unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[24], x + 22 + unnamed.ShopMenu.images[23].getWidth(), y + 40 + pendingInput * rowHeight + 1, attrWidth, attrHeight, 0);
            }

            if (attributeUnlocked[entryCount][i]) {
                GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
                if (unnamed.EquipmentData.hasEnchant(entryCount, i)) {
                    unnamed.DrawUtil.drawString(GameState.graphics, unnamed.ItemCatalog.getItemName(unnamed.EquipmentData.itemAttrs[entryCount][i][0]), x + 22 + unnamed.ShopMenu.images[23].getWidth() + attrWidth / 2, y + 40 + i * rowHeight + 1 + attrHeight / 2, 0xFFFFFF, 3);
                } else {
                    unnamed.DrawUtil.drawString(GameState.graphics, "\u65e0\u9576\u5d4c", x + 22 + unnamed.ShopMenu.images[23].getWidth() + attrWidth / 2, y + 40 + i * rowHeight + 1 + attrHeight / 2, 0xFFFFFF, 3);
                }
            }
        }

        String noAttr = "\u65e0\u5c5e\u6027";
        String needText = "需强化" + attributeNames[entryCount] + "至 +" + pendingInput * 3 + "后开启";
        unnamed.DrawUtil.drawImageTransformed(GameState.graphics, unnamed.ShopMenu.images[28], x + 22 + unnamed.ShopMenu.images[23].getWidth() / 2, y + 30 + 130, 1, 0);
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[1], x + 7, y + 30 + 130 + unnamed.ShopMenu.images[28].getHeight(), panelWidth, 90, 0);
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        if (attributeUnlocked[entryCount][pendingInput]) {
            if (!unnamed.EquipmentData.hasEnchant(entryCount, pendingInput)) {
                unnamed.DrawUtil.drawString(GameState.graphics, noAttr, x + 7 + 3 + 5, y + 30 + 130 + 3 + 5 + unnamed.ShopMenu.images[28].getHeight(), 0xFFFFFF, 0);
            } else {
                String info = unnamed.ItemCatalog.getBriefInfo(unnamed.EquipmentData.itemAttrs[entryCount][pendingInput][0], 1, true, false);
                descPanel.drawWrappedText(GameState.graphics, info, 0xFFFFFF, x + 7 + 3 + 5, y + 30 + 130 + 3 + 5 + unnamed.ShopMenu.images[28].getHeight(), panelWidth - 16, 74);
                if (descPanel.isPageRevealed() && unnamed.RandomUtil.chance(13) && !descPanel.nextPage()) {
                    descPanel.resetPages(false);
                }
            }
        } else {
            softKeyBar.drawWrappedText(GameState.graphics, needText, 0xFFFFFF, x + 7 + 3 + 5, y + 30 + 130 + 3 + 5 + unnamed.ShopMenu.images[28].getHeight(), panelWidth - 20, 70);
            if (!softKeyBar.isSinglePage() && softKeyBar.isPageRevealed() && unnamed.RandomUtil.chance(13) && !softKeyBar.nextPage()) {
                softKeyBar.resetPages(false);
            }
        }
    }

    private static int selectMenuItem(String[] items, int y, int w, int h, int selected) {
        for (int i = 0; i < items.length; ++i) {
            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[26], energyCap, y + i * (h + 10), 0);
            if (selected == i) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[27], energyCap, y + selected * (h + 10), 0);
            }
            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            unnamed.DrawUtil.drawString(GameState.graphics, items[i], energyCap + w / 2 + 6, y + i * (h + 10) + h / 2, 16777215, 10);
        }

        // slide the menu in from the right edge
        if (energyCap > 240 - (w + 4)) {
            energyCap -= 10;
        } else {
            energyCap = 240 - (w + 4);
        }

        if (isKeyPressed(1028)) {
            if (frameCounter > 0) {
                --frameCounter;
            } else {
                frameCounter = items.length - 1;
            }
        } else if (isKeyPressed(2304)) {
            if (frameCounter < items.length - 1) {
                ++frameCounter;
            } else {
                frameCounter = 0;
            }
        } else if (isKeyPressed(49184)) {
            switch (frameCounter) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            }
        } else if (isKeyPressed(65536)) {
            return 3;
        }

        return -1;

    }

    private static void resetScroll() {
        energyCap = 250;
    }

    private static void updateEnchantScreen() {
        int type = selectedSlot > 3 ? 5 : 2;
        String leftText = "返回";
        String rightText = "确定";
        if (drawButtonBarAt(type, rightText, leftText, false)) {
            return;
        } else {
            int[] panelBounds = getCenteredBounds();
            int panelX = panelBounds[0];
            int panelY = panelBounds[1];
            int panelWidth = panelBounds[2];
            int panelHeight = panelBounds[3];
            if (cachedItems == null) {
                cachedItems = unnamed.ItemBag.selectIndices(unnamed.ItemBag.findByField(14, entryCount), 0, 4);
            }

            boolean needListItem = selectedSlot == 0;
            int iconSize = 156;
            int listTop = 128;
            int listY = panelY + 30;
            int attributeRowHeight = unnamed.ShopMenu.images[3].getHeight();

            int attrRow;
            if (focusIndex != 1) {
                for (int i = 0; i < 3; ++i) {
                    unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], 0, listY + i * (attributeRowHeight + 5), 0);
                    unnamed.DrawUtil.drawImageRegionTransformed(GameState.graphics, unnamed.ShopMenu.images[34], 28, listY + i * (attributeRowHeight + 5) + 3, i * unnamed.ShopMenu.images[34].getWidth() / 3, 0, unnamed.ShopMenu.images[34].getWidth() / 3, unnamed.ShopMenu.images[34].getHeight(), 0, 10 + 10);
                    if (entryCount == i) {
                        unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[23], 22, listY + entryCount * (attributeRowHeight + 5) - 1, 0);
                    }
                }
            } else {
                attrRow = 0;
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], 0, listY + attrRow * (attributeRowHeight + 5), 0);
                unnamed.DrawUtil.drawImageRegionTransformed(GameState.graphics, unnamed.ShopMenu.images[34], 28, listY + attrRow * (attributeRowHeight + 5) + 3, entryCount * unnamed.ShopMenu.images[34].getWidth() / 3, 0, unnamed.ShopMenu.images[34].getWidth() / 3, unnamed.ShopMenu.images[34].getHeight(), 0, 10 + 10);
            }

            short listWidth = -1;
            if (needListItem) {
                if (isKeyPressed(1028)) {
                    if (entryCount > 0) {
                        --entryCount;
                    } else {
                        entryCount = 0;
                    }

                    cachedItems = null;
                    descPanel.resetPages(false);
                } else if (isKeyPressed(2304)) {
                    if (entryCount < 2) {
                        ++entryCount;
                    } else {
                        entryCount = 2;
                    }

                    cachedItems = null;
                    descPanel.resetPages(false);
                } else if (isKeyPressed(49184)) {
                    listWidth = 0;
                } else if (isKeyPressed(65536)) {
                    listWidth = 1;
                } else {
                    listWidth = -1;
                }
            }

            attrRow = listWidth;
            int[] attrPos = drawItemGrid(cachedItems, panelX + 60, panelY + 30, iconSize, listTop, selectedSlot == 1);
            int itemCount = -1;
            if ((selectedSlot == 1 || selectedSlot == 3 || selectedSlot == 6) && cachedItems != null) {
                itemCount = attrPos[0] < cachedItems.length ? cachedItems[attrPos[0]] : -1;
            }

            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[28], panelX + 60 + iconSize / 2 - 20, panelY + 30 + listTop, 0);
            drawPanelWithImage(unnamed.ShopMenu.images[1], itemCount, panelX + panelWidth / 2, panelY + panelHeight - 30, panelWidth - 36, 100, !(selectedSlot == 5 | selectedSlot == 6 | selectedSlot == 7 | selectedSlot == 8 | selectedSlot == 9 | selectedSlot == 10), 9 + 9 + 15);
            switch (selectedSlot) {
            case 0:
                if (attrRow == 0) {
                    selectedSlot = 1;
                } else if (attrRow == 1) {
                    focusIndex = -1;
                    setMode(0);
                    softKeyBar.resetPages(false);
                    descPanel.resetPages(false);
                }
                break;
            case 1:
                return;
            case 2:
                selectedSlot = 1;
                softKeyBar.resetPages(false);
                break;
            case 3:
                if (attrPos[1] != 1) {
                    String[] actions = new String[]{"镶嵌", "丢弃", "取消"};
                    int choice = selectMenuItem(actions, panelY + 64, unnamed.ShopMenu.images[26].getWidth(), unnamed.ShopMenu.images[26].getHeight(), frameCounter);
                    if (choice == 0) {
                        if (focusIndex == 0) {
                            selectedSlot = 6;
                        } else if (focusIndex == 1) {
                            selectedSlot = 8;
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                        } else if (focusIndex == 2) {
                            setMode(2);
                            mode = 3;
                            entryCount = lastSlot;
                        } else {
                            selectedSlot = 4;
                        }

                        descPanel.resetPages(false);
                        clearSelection();
                    } else if (choice == 1) {
                        unnamed.ItemBag.consumeEntry(cachedItems[attrPos[0]], -1);
                        clearSelection();
                        pendingInput = 0;
                        selectedSlot = 1;
                    } else if (choice == 2 || choice == 3) {
                        selectedSlot = 2;
                        clearSelection();
                    }

                    return;
                }
                break;
            case 4:
                int attrChoice = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (attrChoice == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (unnamed.EquipmentData.hasEnchant(entryCount, pendingInput)) {
                            if (focusIndex < 1) {
                                selectedSlot = 5;
                            } else {
                                pendingInput = 0;
                                selectedSlot = 1;
                                focusIndex = 0;
                            }
                        } else {
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                            selectedSlot = 9;
                        }
                    }

                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }

                if (attrChoice == 1) {
                    pendingInput = 0;
                    selectedSlot = 1;
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }
                break;
            case 5:
                drawAttributeMenu(panelX, 28, screenWidth, 130, false);
                int dialogChoice = confirmDialog.showConfirmDialog("替换新的宝石会摧毁以前的宝石是否继续镶嵌？", "确定", "取消");
                if (dialogChoice == 1) {
                    if (focusIndex < 1) {
                        if (cachedItems != null) {
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                        }

                        selectedSlot = 9;
                    } else if (focusIndex >= 1) {
                        selectedSlot = 1;
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                    }

                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }

                if (dialogChoice == 2) {
                    if (focusIndex < 1) {
                        selectedSlot = 9;
                    } else {
                        selectedSlot = 8;
                    }

                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }
                break;
            case 6:
                int isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (unnamed.EquipmentData.hasEnchant(entryCount, pendingInput)) {
                            selectedSlot = 5;
                        } else {
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                            selectedSlot = 7;
                        }
                    }

                    descPanel.resetPages(false);
                    clearSelection();
                    return;
                }

                if (isLastFocus == 1) {
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    selectedSlot = 1;
                    pendingInput = 0;
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }
                break;
            case 7:
                isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0 || isLastFocus == 1) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (focusIndex == 1) {
                            focusIndex = 2;
                        }

                        pendingInput = 0;
                        selectedSlot = 1;
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                        clearSelection();
                        descPanel.resetPages(false);
                    }
                    return;
                }
                break;
            case 8:
                isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (unnamed.EquipmentData.hasEnchant(entryCount, pendingInput)) {
                            selectedSlot = 5;
                        } else {
                            selectedSlot = 2;
                        }
                    }
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                } else if (isLastFocus == 1) {
                    entryCount = 0;
                    focusIndex = -1;
                    setMode(2);
                    mode = 0;
                }
                break;
            case 9:
                isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        pendingInput = 0;
                        selectedSlot = 1;
                        focusIndex = -1;
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                    }

                    descPanel.resetPages(false);
                    clearSelection();
                } else if (isLastFocus == 1) {
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    focusIndex = -1;
                    pendingInput = 0;
                    selectedSlot = 1;
                    descPanel.resetPages(false);
                    clearSelection();
                    return;
                }
            }

        }
    }

    private static void clearSelection() {
        energyCap = 250;
        frameCounter = 0;
        cachedItems = null;
        softKeyBar.resetPages(false);
    }

}
