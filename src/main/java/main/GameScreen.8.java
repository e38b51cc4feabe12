package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GraphicsUtil;
import unnamed.HeroData;
import unnamed.InputUtil;
import unnamed.ItemBag;
import unnamed.ItemCatalog;
import unnamed.RandomUtil;
import unnamed.ShopMenu;

/** 游戏界面的绘制与交互。 */
public final class GameScreen extends GameState {
    /* =========================================================================
     * 状态
     * ========================================================================= */

    public static int         screenWidth;
    public static int         screenHeight;

    /** 是/否确认对话框 */
    public static MenuDialog confirmDialog;
    public static TextPager  softKeyBar;
    static int         counter;
    static String      statusText;

    /** 附魔界面的当前状态 */
    public static int         selectedSlot;
    private static int[]        cachedItems;
    private static int         entryCount;

    /** —— 强化属性 —— */
    private static String[]     attributeNames;
    private static TextPager   descPanel;
    public static boolean[][] attributeUnlocked;
    private static int         pendingInput;

    /** 背包中物品 49 所在的槽位 */
    private static int         lastTargetIndex;

    private static AnimPlayer  bossBar;
    /** 物品详情弹窗 */
    private static int         scrollOffset;
    private static int         popupWidth;
    private static int         popupHeight;
    private static int         dialogIndex;
    private static int         dialogLines;
    private static boolean     isDialogOpen;

    private static int         anchorX;
    private static int         anchorY;

    /* =========================================================================
     * 底部框图像 [0]=角框, [1]=软键文字, [2]=底边
     * ========================================================================= */
    private static Image[] frameImages;

    /* =========================================================================
     * 强化界面
     * ========================================================================= */

    /**
     * 绘制 3 个属性槽与所选槽的描述面板，并处理上下选择。
     *
     * @return 0 确认，1 返回，-1 无操作
     */
    private static int drawAttributeMenu(int panelLeft, int panelTop,
            int panelWidth, int panelHeight, boolean allowInput) {

        int slotY      = 38;

        int selectButtonWidth = screenWidth - (panelLeft + ShopMenu.images[3].getWidth()) - 10;
        int selectButtonHeight = ShopMenu.images[24].getHeight();
        int slotHeight = ShopMenu.images[3].getHeight();
        // ---- 属性槽 ----
        DrawUtil.drawImageBox(graphics, ShopMenu.images[4], panelLeft, 28, panelWidth, 130, 0);
        for (int i = 0; i < 3; i++) {
            int slotDrawY = slotY + i * (slotHeight + 10);

            // 槽位背景
            DrawUtil.drawImage(graphics, ShopMenu.images[3], panelLeft, slotDrawY, 0);

            if (!attributeUnlocked[entryCount][i]) {
                // 锁
                DrawUtil.drawImage(graphics, ShopMenu.images[33],
                        panelLeft + ShopMenu.images[3].getWidth() / 2 + 1,
                        slotDrawY + ShopMenu.images[3].getHeight() / 2,
                        Graphics.VCENTER | Graphics.LEFT);
            } else if (HeroData.hasAttribute(entryCount, i)) {
                // 属性图标
                ItemCatalog.drawIcon(graphics, ShopMenu.images[8],
                        panelLeft + 22 + 5 + 5, slotDrawY + 6,
                        HeroData.levelTable[entryCount][i][0], 20);
            }

            // 选中槽的高亮
            if (pendingInput == i) {
                DrawUtil.drawImage(graphics, ShopMenu.images[23], panelLeft + 22, slotY+ (slotHeight + 10)*pendingInput, 0);
                DrawUtil.drawImageBox(graphics, ShopMenu.images[24], panelLeft + ShopMenu.images[3].getWidth()
                        , slotY+ (slotHeight + 10) * pendingInput,
                        selectButtonWidth, selectButtonHeight, 0);
            }

            // 槽位名称
            if (attributeUnlocked[entryCount][i]) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (HeroData.hasAttribute(entryCount, i)) {
                    DrawUtil.drawString(graphics,
                            ItemCatalog.getName(HeroData
                                    .levelTable[entryCount][i][0]),
                            panelLeft + ShopMenu.images[3].getWidth() +
                            selectButtonWidth / 2,
                            slotDrawY + selectButtonHeight / 2,
                            0xffffff, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    DrawUtil.drawString(graphics, "可镶嵌",
                            panelLeft + ShopMenu.images[3].getWidth() +
                            selectButtonWidth / 2 + 10,
                            slotDrawY + selectButtonHeight / 2,
                            0xffffff, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }

        // ---- 属性描述面板 ----
        String longAttr = "无属性";
        String selectedAttr = "需强化" + attributeNames[entryCount] +"至 +"
                + (pendingInput * 3) +"后开启";

        DrawUtil.drawImageBox(graphics, ShopMenu.images[1], panelLeft+18, 158+ShopMenu.images[28].getHeight(),
                panelWidth-36, 100, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (attributeUnlocked[entryCount][pendingInput]) {
            if (HeroData.hasAttribute(entryCount, pendingInput)) {
                String cont = ItemCatalog.getDescription(HeroData.levelTable[entryCount]
                        [pendingInput]
                                        [0], 1, true, false);
                descPanel.drawWrappedText(graphics, cont, 16777215, panelLeft+18+10, 158+ShopMenu.images[28].getHeight() + 10,
                        panelWidth-36-20, 80);

                if (descPanel.isPageRevealed()) {
                    if (RandomUtil.chance(13)) {
                        if (!descPanel.nextPage()) {
                            descPanel.resetPages(false);
                        }
                    }
                }
            } else {
                DrawUtil.drawString(graphics, longAttr, panelLeft+18+10, 158+ShopMenu.images[28].getHeight() + 10,
                        0xffffff, 0);
            }
        } else {
            descPanel.drawWrappedText(graphics, selectedAttr, 0xffffff, panelLeft+18+10, 158+ShopMenu.images[28].getHeight() + 10,
                    panelWidth-36-20, 80);
            if (descPanel.isPageRevealed()) {
                if (RandomUtil.chance(13)) {
                    if (!descPanel.nextPage()) {
                        descPanel.resetPages(false);
                    }
                }
            }
        }

        // ---- 输入处理 ----
        if (allowInput) {
            if (isKeyPressed(1028)) {
                if (pendingInput > 0) {
                    pendingInput--;
                } else {
                    pendingInput = 0;
                }
                descPanel.resetPages(false);
            } else if (isKeyPressed(2304)) {
                if (pendingInput < 2) {
                    pendingInput++;
                } else {
                    pendingInput = 2;
                }
                descPanel.resetPages(false);
            } else if (isKeyPressed(49184)) {
                return 0;
            } else if (isKeyPressed(65536)) {
                return 1;
            }
        }

        return -1;
    }

    /* =========================================================================
     * 附魔界面
     * ========================================================================= */

    /** 查找背包中第一个物品编号为 49 的槽位，找不到时为 -1。 */
    public static void findScrollSlot() {
        lastTargetIndex = -1;
        int bagSize = ItemBag.size();
        for (int i = 0; i < bagSize; i++) {
            int itemId = ItemBag.getItemId(i);
            if (itemId == 49) {
                lastTargetIndex = i;
                break;
            }
        }
    }

    /** 附魔界面：列出可附魔的物品，消耗物品 49 为所选物品随机生成附加属性。 */
    public static void updateEnchant() {
        /** 文本标签 */
        final String LEFT_LABEL = "返回";
        final String RIGHT_LABEL = "确定";
        final int MAX_ITEMS_PER_LINE = 2;

        if (drawButtonBarAt(MAX_ITEMS_PER_LINE, RIGHT_LABEL, LEFT_LABEL, false)) {
            return;
        }
        int[] area = getCenteredBounds();
        int offsetX = area[0];
        int offsetY = area[1];
        int width = area[2];
        int height = area[3];

        // ---- 收集背包中字段 0 为 2 的物品 ----
        if (cachedItems == null) {
            cachedItems = ItemBag.findByField(0, 2);
        }
        int itemStartX = offsetX + 20;
        int itemStartY = offsetY + 32;
        int selItemHeight = 55;

        int[] info = drawItemGrid(
                cachedItems, itemStartX, itemStartY,
                135, selItemHeight,
                selectedSlot == 1);
        int hasItemId = -1;
        if (selectedSlot == 1) {
            if (cachedItems != null) {
                hasItemId = info[0] < cachedItems.length
                        ? cachedItems[info[0]] : -1;
            }
        }

        // ---- 物品 49 的数量 ----
        if (ItemBag.getItemId(lastTargetIndex) != 49) {
            lastTargetIndex = -1;
        }
        short scrollCount = 0;
        if (lastTargetIndex != -1) {
            scrollCount = ItemBag.getCount(lastTargetIndex);
        }
        String scrollStr = ItemCatalog.getName(49)
                        +" X "+scrollCount;
        DrawUtil.fillTextBackground(graphics,offsetX+width/2-1,
                itemStartY+selItemHeight-1,GraphicsUtil.stringWidth(scrollStr)+2,
                GraphicsUtil.fontHeight()+2,
                Graphics.TOP|Graphics.HCENTER);
        DrawUtil.drawOutlinedString(graphics,
                scrollStr,
                offsetX + width/2 , itemStartY + selItemHeight,
                0xffffff, 0,
                Graphics.HCENTER | Graphics.TOP);

        drawPanelWithImage(ShopMenu.images[4],hasItemId,
                offsetX + width /2 , offsetY + height - 25 , width - 36,
                height - 32 - 50 - 23 - 5 - 20 + 20 - 20,
                selectedSlot != 5 && selectedSlot != 4 , 0x21);

        // ════════════════════════════════════════════════
        // 状态机
        // ════════════════════════════════════════════════
        switch (selectedSlot) {
            case 0:
                selectedSlot = 1;
                if (isKeyPressed(65536)) {
                    setMode(0);
                }
                softKeyBar.resetPages(false);
                break;

            case 1:
                break;

            case 2:
                selectedSlot = 1;

                softKeyBar.resetPages(false);
                break;

            case 3:

                if (info[1] != 1) {
                    String[] items = new String[]{"附魔", "查看"};
                    int m;
                    if ((m = selectFromList(items,
                            info[2],
                            info[3]))
                            == 0) {
                        selectedSlot = 5;
                        softKeyBar.resetPages(false);
                        break;
                    }

                    if (m == 1) {
                        selectedSlot = 4;
                        softKeyBar.resetPages(false);
                        break;
                    }
                    if (m == -2) {
                        selectedSlot = 2;
                        softKeyBar.resetPages(false);
                    }
                }
                break;
            case 4: {
                // 物品详情弹窗：首次测量文本尺寸，超出屏幕时向左/向上翻转，
                // 逐帧展开并可滚动查看。
                int bp = 8;
                int absX = info[2];
                int absY = info[3];
                int itemIndex = cachedItems[info[0]];

                Graphics g = graphics;

                short id = ItemBag.getItemId(itemIndex);
                short flagsClone2 = ItemBag.getFlags(itemIndex);
                if (!isDialogOpen) {
                    g.setClip(0, 0, 0, 0);
                    int[] size = softKeyBar.drawWrappedText(
                            g,
                            ItemCatalog.getItemDescription(id, 1, true, true,
                                    flagsClone2,
                                    itemIndex),
                            0xffffff,
                            absX + 5, absY + 5 - scrollOffset, screenWidth / 2 - 12, -1);
                    isDialogOpen = true;
                    dialogIndex = size[0] + 12;
                    dialogLines = size[1] + 12;

                    if (dialogIndex > screenWidth / 2) {
                        dialogIndex = screenWidth / 2 - bp;
                    }

                    if (dialogLines > screenHeight / 2) {
                        dialogLines = screenHeight / 2 - bp;
                    }
                }
                int direction = 0;
                if (absX + dialogIndex > screenWidth) {
                    absX -= dialogIndex + bp;
                    direction++;
                }
                if (absY + dialogLines > screenHeight) {
                    absY -= dialogLines + bp;
                    direction += 2;
                }

                int targetWidth = dialogIndex;
                int targetHeight = dialogLines;
                id = ItemBag.getItemId(itemIndex);
                flagsClone2 = ItemBag.getFlags(itemIndex);

                // 逐帧展开到目标尺寸
                if (popupWidth < targetWidth && (popupWidth += 90) > targetWidth) {
                    popupWidth = targetWidth;
                }
                if (popupHeight < targetHeight && (popupHeight += 110) > targetHeight) {
                    popupHeight = targetHeight;
                }
                int drawX = absX;
                int drawY = absY;
                switch (direction) {
                    case 0:
                        drawX = absX;
                        drawY = absY;
                        break;
                    case 1:
                        drawX = absX + targetWidth - popupWidth;
                        drawY = absY;
                        break;
                    case 2:
                        drawX = absX;
                        drawY = absY + targetHeight - popupHeight;
                        break;
                    case 3:
                        drawX = absX + targetWidth - popupWidth;
                        drawY = absY + targetHeight - popupHeight;
                        break;
                    default:
                        break;
                }
                g.setClip(drawX, drawY, popupWidth, popupHeight);
                g.setColor(0xACACAC);
                g.fillRect(drawX, drawY, popupWidth, popupHeight);
                g.setColor(0x000000);
                g.fillRect(drawX + 1, drawY + 1, popupWidth - 2, popupHeight - 2);
                g.setClip(drawX + 5, drawY + 5, popupWidth - 12, popupHeight - 10);
                int[] scrollInfo = softKeyBar.drawWrappedText(g, ItemCatalog.getItemDescription(id, 1, true, true,
                                flagsClone2,
                                itemIndex),
                        0xffffff,
                        drawX + 5, drawY + 5 - scrollOffset, targetWidth - 12, -1);

                softKeyBar.revealAll();

                // ---- 滚动条 ----
                int scrollBarX = drawX + popupWidth - 3;
                int scrollH = popupHeight - 10;
                int scrollTotal = scrollInfo[2];

                int thumbH = scrollH * scrollH / scrollTotal;
                if (scrollH >= scrollTotal) {
                    thumbH = 0;
                }
                int thumbY = scrollOffset * scrollH / scrollTotal;
                g.setColor(0xFF0000);
                g.setClip(scrollBarX, drawY + 5 + thumbY, 1, thumbH);
                g.fillRect(scrollBarX, drawY + 5 + thumbY, 1, thumbH);

                int dy = scrollOffset * (popupHeight - 10) / scrollInfo[2];
                int scrollBarPageH = (popupHeight - 10) * (popupHeight - 10) / scrollInfo[2];

                boolean close = false;
                // 点在滑块上时不做处理
                if (!InputUtil.isInRect(drawX + popupWidth - 3 - 10, drawY + 5 + dy, 20, scrollBarPageH)) {
                    if (isKeyPressed(1028)
                            || InputUtil.isInRect(drawX + popupWidth - 3 - 20, drawY + 5, 40, dy)) {
                        scrollOffset -= 20;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                    } else if (isKeyPressed(2304)
                            || InputUtil.isInRect(drawX + popupWidth - 3 - 20, drawY + 5 + dy + scrollBarPageH,
                                    40, popupHeight - 10 - (scrollBarPageH + dy))) {
                        if (scrollInfo[2] > targetHeight - 10) {
                            scrollOffset += 20;
                            if (scrollOffset > scrollInfo[2] - (targetHeight - 10)) {
                                scrollOffset = scrollInfo[2] - (targetHeight - 10);
                            }
                        }
                    } else if (isKeyPressed(16416)
                            || isKeyPressed(65536)
                            || InputUtil.isInRect(drawX, drawY, popupWidth - 40, popupHeight)) {
                        scrollOffset = 0;
                        popupWidth = 0;
                        popupHeight = 0;
                        dialogIndex = 0;
                        dialogLines = 0;
                        isDialogOpen = false;
                        softKeyBar.resetPages(false);
                        close = true;
                    }
                }

                if (close) {
                    anchorX = 0;
                    anchorY = 0;
                    selectedSlot = 1;

                    softKeyBar.resetPages(false);
                    return;
                }
                break;
            }

            case 5: {
                // 确认后按概率随机生成附加属性。
                switch (confirmDialog.showConfirmDialog("附魔需要\"" +
                                ItemCatalog.getName(49) + "\"" + "是否附魔", "是",
                        "否")) {
                    case 1:
                        if (scrollCount <= 0) {
                            selectedSlot = 7;
                        } else {
                            int idx = -1;
                            if (RandomUtil.rollChance(50)) {
                                idx = ItemBag.addAttribute(-1, 1,
                                        RandomUtil.randomInRange(1 +
                                                100 * HeroData.getStat(0) / 20));
                            }
                            if (RandomUtil.rollChance(70)) {
                                int tmp = ItemBag.addAttribute(idx, 2,
                                        RandomUtil.randomInRange(10 +
                                                100 * HeroData.getStat(0) / 20));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(30)) {
                                int tmp = ItemBag.addAttribute(idx, 3,
                                        RandomUtil.randomInRange(2 +
                                                HeroData.getStat(0) / 6));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(20)) {
                                int tmp = ItemBag.addAttribute(idx, 6,
                                        RandomUtil.randomInRange(2 +
                                                HeroData.getStat(0) / 5));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(20)) {
                                int tmp = ItemBag.addAttribute(idx, 4,
                                        RandomUtil.randomInRange(
                                                  HeroData.getStat(0) / 5 + 1));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(5)) {
                                int tmp = ItemBag.addAttribute(idx, 11,
                                        RandomUtil.randomInRange(1 + (ItemCatalog.getLevelData(
                                                cachedItems[info[0]])[0]
                                                >= 20 ?
                                                20 : ItemCatalog.getLevelData(
                                                        cachedItems[info[0]])[0])));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }

                            /** —— 应用结果：按属性总分与物品等级之比评定品级 —— */
                            if (idx >= 0) {
                                int score = ItemBag.getHpGain(idx) / 15
                                        + ItemBag.getMpGain(idx) / 10
                                        + ItemBag.getAttackBonus(idx) * 3
                                        + (ItemBag.getLuckBonus(idx) << 1)
                                        + (ItemBag.getDefenseBonus(idx) << 2)
                                        + (ItemBag.getCritBonus(idx) << 3);
                                int grade;
                                switch ((score / ItemCatalog.getLevelData(cachedItems[info[0]])[0] << 1) + 1) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        grade = 1;
                                        break;
                                    case 3:
                                    case 4:
                                        grade = 2;
                                        break;
                                    case 5:
                                        grade = 3;
                                        break;
                                    default:
                                        grade = 4;
                                        break;
                                }

                                ItemBag.setEntryField(cachedItems[info[0]], 5, idx);
                                ItemBag.setEntryField(cachedItems[info[0]], 4, grade);
                                ItemBag.compactAttributes();
                            }

                            selectedSlot = 6;
                        }

                        break;
                    case 2:
                        selectedSlot = 1;

                        softKeyBar.resetPages(true);
                        break;
                }
                break;
            }

            case 6:
                boolean finish = false;

                if ((finish =
                        showNotice("附魔成功",
                                0xff0000))) {
                    cachedItems = null;

                    ItemBag.consumeEntry(lastTargetIndex, -1);

                    findScrollSlot();

                    selectedSlot = 1;

                    softKeyBar.resetPages(true);
                }
                break;
            case 7:

                if (finish =
                        showNotice(("材料不足"),
                                0xff0000)) {
                    if (SaveManager.saveLoaded) {
                        GameMain.setStage(5);
                    }
                    selectedSlot = 8;

                    softKeyBar.resetPages(true);
                }
                break;
            case 8:
                if (finish =
                        showNotice((ItemCatalog.getName(49)
                                        + "可在大蜘蛛身上获得"),
                                0xff0000)) {

                    selectedSlot = 1;

                    softKeyBar.resetPages(true);
                }
                break;
        }
    }

    /** @return 中间全屏区域为 {offsetX, offsetY, width, height} */
    public static int[] getCenteredBounds() {
        int[] bounds = new int[4];
            bounds[2] = screenWidth;
            bounds[3] = screenHeight;
            bounds[0] = (screenWidth - bounds[2]) >> 1;
            bounds[1] = (screenHeight - bounds[3]) >> 1;
        return bounds;
    }

    /** 在居中区域内绘制界面框架，见 {@link #drawButtonBarAt}。 */
    public static boolean drawButtonBar(int scrollCount, String LEFT_LABEL,
            String RIGHT_LABEL) {
        return drawButtonBarAt(scrollCount, LEFT_LABEL, RIGHT_LABEL, false);
    }

    /**
     * 绘制界面框架：背景、底部数量栏、左右软键与顶部标题。
     *
     * @param scrollCount 标题帧序号；为 6 时不绘制数量栏
     * @param LEFT_LABEL 左软键文字，null 时不绘制左软键
     * @param RIGHT_LABEL 右软键文字，null 时不绘制右软键
     * @param isGameMode 为 true 时使用整个屏幕作为区域
     * @return 始终为 false
     */
    public static boolean drawButtonBarAt(int scrollCount, String LEFT_LABEL,
            String RIGHT_LABEL, boolean isGameMode) {
        int[] area = null;
        int offsetX = 0;
        int offsetY = 0;
        int width = 0;
        int height = 0;

        if (isGameMode) {
            offsetX = 0;
            offsetY = 0;
            width = screenWidth;
            height = screenHeight;
        } else {
            area = getCenteredBounds();
            offsetX = area[0];
            offsetY = area[1];
            width = area[2];
            height = area[3];
        }
        // ---- 背景 ----
        DrawUtil.drawImage(graphics,
                ShopMenu.images[0], 0, 0, 0);

        int left = LEFT_LABEL != null
                ? GraphicsUtil.stringWidth(LEFT_LABEL) + 16
                : GraphicsUtil.stringWidth("俩字16");
        int right = RIGHT_LABEL != null
                ? GraphicsUtil.stringWidth(RIGHT_LABEL) + 16
                : GraphicsUtil.stringWidth("俩字16");
        GraphicsUtil.fontHeight();

        if (scrollCount != 6) {
            String currencyText = "" + ItemBag.getTotalCount();
            DrawUtil.fillTextBackground(graphics,
                    offsetX + left + (width - left - right + 12) / 2 ,
                    offsetY + height - 2 - 1,
                    width - left - right,
                    GraphicsUtil.fontHeight() + 2,
                    Graphics.BOTTOM | Graphics.HCENTER);
            DrawUtil.drawOutlinedString(graphics,
                    currencyText,
                    offsetX + left + (width - left - right + 12) / 2 ,
                    offsetY + height - 2 ,
                    0xffffcd, 0,
                    Graphics.BOTTOM | Graphics.HCENTER);
            bossBar.draw((screenWidth
                            - GraphicsUtil.stringWidth(currencyText) - 10) >> 1,
                    screenHeight - 5);

            if (bossBar.action != 0) {
                if (bossBar.finished) {
                    bossBar.setAction(0, true);
                }
            }
        }

        // ---- 底部边框 ----
        DrawUtil.drawImageTransformed(graphics, frameImages[2],
                0, screenHeight, 1, Graphics.BOTTOM | Graphics.LEFT);
        DrawUtil.drawImageTransformed(graphics, frameImages[2],
                screenWidth, screenHeight, 0,
                Graphics.BOTTOM | Graphics.RIGHT);

        graphics.setClip(0, 0, screenWidth, screenHeight);

        // 左下角软键
        if (LEFT_LABEL != null) {
            DrawUtil.drawImageTransformed(graphics, frameImages[0],
                    0, screenHeight, 0, Graphics.BOTTOM | Graphics.LEFT);
            DrawUtil.drawRegion(graphics, frameImages[1],
                    4, screenHeight - 3,
                    0, frameImages[1].getHeight() * 2 / 4,

                    frameImages[1].getWidth(),
                    frameImages[1].getHeight() / 4,
                    0,
                    Graphics.BOTTOM | Graphics.LEFT);
        }
        // 右下角软键
        if (RIGHT_LABEL != null) {
            DrawUtil.drawImageTransformed(graphics, frameImages[0],
                    screenWidth, screenHeight, 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            DrawUtil.drawRegion(graphics, frameImages[1],
                    screenWidth - 4, screenHeight - 3,
                    0, frameImages[1].getHeight() * 3 / 4,

                    frameImages[1].getWidth(),
                    frameImages[1].getHeight() / 4,
                    0,
                    Graphics.BOTTOM | Graphics.RIGHT);
        }

        // 顶部标题，图像纵向分为 7 帧
        DrawUtil.drawRegion(graphics, ShopMenu.images[2],
                offsetX + (width / 2) , offsetY + 13, 0
                        , (scrollCount) *
                        (ShopMenu.images[2].getHeight() / 7),
                ShopMenu.images[2].getWidth(),
                ShopMenu.images[2].getHeight() / 7,
                0, Graphics.HCENTER | Graphics.VCENTER);

        return false;
    }
}
