package main;

import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.ItemBag;
import unnamed.ItemCatalog;
import unnamed.PlayerStats;
import unnamed.RandomUtil;
import unnamed.ShopMenu;

public final class GameScreen extends GameState {
    private static PointsUploadScreen optionsMenu;

    private static PlayerCharacter firstPanel;

    private static TextPager descPanel;

    private static int anchorY;

    static Image[] images;

    private static int pageIndex;

    private static int[] itemAnimOffsets;

    public static int[] cooldownTimers;

    private static int anchorX;

    public static int screenWidth;

    public static int screenHeight;

    private static int entryCount;

    private static String[] attributeNames;

    private static int[][] itemCostTable;

    public static int counter;

    private static int[][] enemyWaveTable;

    public static boolean confirmPending;

    public static String confirmText;

    private static int[][] itemDropTable;

    private static PlayerCharacter rightItem;

    public static Image[] iconImages;

    private static byte carouselIndex;

    static int coins;

    private static Image[] cachedImages;

    private static int bossPhase;

    public static PopupEffects inventory;

    public static TextPager softKeyBar;

    public static int selectedSlot;

    private static void drawItemDetail() {
        int margin = 20;
        String backLabel = "返回";
        String str = null;
        if (drawButtonBarAt(3, str, backLabel, false)) {
            return;
        }
        int[] boxBounds = getCenteredBounds();
        int boxX = boxBounds[0];
        int boxY = boxBounds[1];
        int boxW = boxBounds[2];
        int boxH = boxBounds[3];
        DrawUtil.drawNineSlice(GameState.graphics, ShopMenu.images[4], boxX + margin, boxY + 32, boxW - margin * 2, boxH / 3, 0);
        rightItem.pose[0] = firstPanel.pose[0];
        rightItem.pose[3] = firstPanel.pose[3];
        rightItem.frameIndex = firstPanel.frameIndex;
        rightItem.frameTick = firstPanel.frameTick;
        rightItem.action = firstPanel.action;
        rightItem.direction = firstPanel.direction;
        rightItem.frames = rightItem.sprite.getFrames(rightItem.action, rightItem.direction);
        firstPanel.sprite.place(boxX + boxW / 2, boxY + 90 - 5 + 20, firstPanel.pose[0], firstPanel.pose[1], firstPanel.frames);
        rightItem.sprite.place(boxX + boxW / 2, boxY + 90 - 5 + 20, rightItem.pose[0], rightItem.pose[1], rightItem.frames);
        firstPanel.render(false);
        Image laneArt = ShopMenu.images[28];
        DrawUtil.drawImage(GameState.graphics, laneArt, boxX + boxW / 2, boxY + 32 + boxH / 3, 0);
        DrawUtil.drawNineSlice(GameState.graphics, ShopMenu.images[1], boxX + 9, boxY + 32 + boxH / 3 + ShopMenu.images[28].getHeight(), boxW - 18, boxH / 3, 0);
        Image slotImage = ShopMenu.images[7];
        Image digitImage = iconImages[0];
        int areaY = boxY + 32 + boxH / 3 + ShopMenu.images[28].getHeight() + 10;
        int areaHeight = boxH / 3;
        int areaWidth = boxW - 18 - 16;
        int areaX = boxX + 9 + 8;
        int anchor = 0;
        int layout = 0;
        // Move the stat area so that (areaX, areaY) follows the anchor
        switch (anchor) {
            case 3:
                areaY -= areaHeight / 2;
                areaX -= areaWidth / 2;
                break;
            case 6:
                areaY -= areaHeight / 2;
                break;
            case 10:
                areaX -= areaWidth;
                areaY -= areaHeight / 2;
                break;
            case 17:
                areaX -= areaWidth / 2;
                break;
            case 24:
                areaX -= areaWidth;
                break;
            case 33:
                areaX -= areaWidth / 2;
                areaY -= areaHeight;
                break;
            case 36:
                areaY -= areaHeight;
                break;
            case 40:
                areaX -= areaWidth;
                areaY -= areaHeight;
                break;
            default:
                break;
        }
        // Each cell holds one value, or value / max drawn with glyph 13 between them
        int[][][] statRows = new int[1][][];
        int[][] labelRows = new int[1][];
        if (layout == 0) {
            labelRows = new int[][]{new int[1], {1}, {2, 3}, {4, 5}, {6}, {7}, {8}};
            statRows = new int[][][]{{{PlayerStats.getLevel(0)}}, {{PlayerStats.getExp(0), 13, PlayerStats.getMaxExp()}},
                    {{PlayerStats.getAttack(0)}, {PlayerStats.getDefense(0)}}, {{PlayerStats.getHitRate(0)}, {PlayerStats.getDodgeRate(0)}},
                    {{PlayerStats.getHp(0), 13, PlayerStats.getMaxHp(0)}}, {{PlayerStats.getMp(0), 13, PlayerStats.getMaxMp(0)}}, {{PlayerStats.getGold()}}};
        } else if (layout == 1) {
            labelRows = new int[][]{{2, 3}, {4, 5}, {6}, {7}, {8}};
            statRows = new int[][][]{{{PlayerStats.getAttack(0)}, {PlayerStats.getDefense(0)}}, {{PlayerStats.getHitRate(0)}, {PlayerStats.getDodgeRate(0)}},
                    {{PlayerStats.getHp(0), 13, PlayerStats.getMaxHp(0)}}, {{PlayerStats.getMp(0), 13, PlayerStats.getMaxMp(0)}}, {{PlayerStats.getGold()}}};
        }
        // Rows that do not fit scroll upwards and wrap around
        int animAmount;
        if ((animAmount = (itemCostTable[0][3] + 1) * (statRows.length - 1)) > areaHeight) {
            if (--bossPhase < -animAmount << 1) {
                bossPhase = 0;
            }
        } else {
            bossPhase = -animAmount;
        }

        for (int i = 0; i < statRows.length; i++) {
            for (int j = 0; j < statRows[i].length; j++) {
                int nextY = areaY + bossPhase + itemCostTable[labelRows[i][j]][3] / 2 + (itemCostTable[labelRows[i][j]][3] + 1) * i + animAmount;
                if (nextY > areaY && nextY < areaY + areaHeight) {
                    if (statRows[i][j].length == 1) {
                        DrawUtil.drawImageFromRegion(GameState.graphics, slotImage, areaX + areaWidth / statRows[i].length * j, nextY, itemCostTable[labelRows[i][j]], 6);
                        DrawUtil.drawImageStrip(GameState.graphics, digitImage, statRows[i][j][0], areaX + itemCostTable[labelRows[i][j]][2] + areaWidth / statRows[i].length * j, nextY, 6);
                    } else {
                        DrawUtil.drawImageFromRegion(GameState.graphics, slotImage, areaX + areaWidth / statRows[i].length * j, nextY, itemCostTable[labelRows[i][j]], 6);
                        DrawUtil.drawImageStrip(GameState.graphics, digitImage, statRows[i][j][0], areaX + itemCostTable[labelRows[i][j]][2] + areaWidth / statRows[i].length * j, nextY, 6);
                        DrawUtil.drawNumberWide(GameState.graphics, digitImage, statRows[i][j][1], areaX + itemCostTable[labelRows[i][j]][2] + DrawUtil.countDigits(statRows[i][j][0]) * digitImage.getWidth() / 16 + areaWidth / statRows[i].length * j, nextY, 6);
                        DrawUtil.drawImageStrip(GameState.graphics, digitImage, statRows[i][j][2], areaX + itemCostTable[labelRows[i][j]][2] + (DrawUtil.countDigits(statRows[i][j][0]) + 1) * digitImage.getWidth() / 16 + areaWidth / statRows[i].length * j, nextY, 6);
                    }
                }
            }
        }

        if (isKeyPressed(65536)) {
            setMode(0);
        }
    }

    private static void drawPanelWithImage(Image image, int slot, int x, int y, int w, int h, boolean addi, int anchor) {
        drawPanel(true, image, slot, x, y, w, h, addi, 33);
    }

    public static void drawPanel(boolean showItemInfo, Image image, int slot, int x, int y, int w, int h, boolean addi, int anchor) {
        if (image == null) {
            drawItemText(showItemInfo, slot, x, y, w, h, anchor);
        } else {
            DrawUtil.drawNineSlice(GameState.graphics, image, x, y, w, h, anchor);
            if (addi) {
                drawItemText(showItemInfo, slot, x, y - 10, w - 10 * 2, h - 10 * 2, anchor);
            }
        }

    }

    private static void drawItemText(boolean showItemInfo, int slot, int x, int y, int w, int h, int alignIndex) {
        String result;
        if (slot >= 0) {
            if (showItemInfo) {
                short itemId = ItemBag.getItemId(slot);
                result = ItemCatalog.getEquipInfo(itemId, slot, 1, true, false);
            } else {
                int itemId = slot;
                StringBuffer sb = new StringBuffer();
                sb.append(ItemCatalog.getColorHex(0));
                sb.append(ItemCatalog.getItemName(itemId)).append("：^\n");
                if (PlayerStats.levels[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                    sb.append("0xff0000");
                }

                sb.append("使用等级:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("^");
                sb.append("\n");
                if (ItemCatalog.getPrice(itemId) > 0) {
                    sb.append("单价:").append(ItemCatalog.getPrice(itemId));
                }

                result = sb.toString();
            }
        } else {
            result = selectedSlot == 0 ? "选择需要镶嵌的装备：" + attributeNames[entryCount] : "无信息";
        }

        TextPager pager;
        DrawUtil.drawAnchoredRect(GameState.graphics, x, y, w, h, alignIndex);
        int[] position = DrawUtil.getAnchorOffset(w, h, alignIndex);
        if (selectedSlot == 0) {
            pager = descPanel;
        } else {
            pager = softKeyBar;
        }

        pager.drawWrappedText(GameState.graphics, result, 16777215, x + position[0], y + position[1], w, h);
        if (!pager.isSinglePage() && pager.isPageRevealed() && RandomUtil.chance(13)) {
            if (!pager.nextPage()) {
                pager.resetPages(false);
            }
        }

    }

    private static void drawOptionsMenu() {
        drawButtonBarAt(4, "确定", "返回", true);
        int width = screenWidth;
        int margin = screenHeight - 18;
        String[] choices = new String[]{"开启宝箱", "继续游戏", "QQ社区", "积分上传", GameState.dirty ? "声音：开" : "声音：关", "游戏帮助", "返回主菜单"};
        boolean[] visible = new boolean[7];
        visible[4] = true;
        visible[5] = true;
        visible[6] = true;
        switch (GameState.platform) {
        case 2:
            if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                pageIndex = 4;
            }
            break;
        default:
            if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                pageIndex = 1;
            }

            visible[2] = false;
            break;
        }

        if (!PointsUploadScreen.active) {
            visible[2] = false;
            visible[3] = false;
        }

        if (!gameOver) {
            visible[0] = false;
        }

        int visibleCount = 0;
        for (int i = 0; i < visible.length; ++i) {
            if (visible[i]) {
                ++visibleCount;
            }
        }

        String[] visibleChoices = new String[visibleCount];
        int visibleIndex = 0;

        for (int i = 0; i < choices.length; ++i) {
            if (visible[i]) {
                visibleChoices[visibleIndex] = choices[i];
                ++visibleIndex;
            }
        }

        // Position of the selected entry among the visible ones
        int visiblePageIndex = pageIndex;
        for (int i = 0; i < pageIndex; ++i) {
            if (!visible[i]) {
                --visiblePageIndex;
            }
        }

        if (itemAnimOffsets == null) {
            itemAnimOffsets = new int[visibleChoices.length];

            for (int i = 0; i < itemAnimOffsets.length; ++i) {
                itemAnimOffsets[i] = 120;
            }
        }

        int mW = 120;
        GraphicsUtil.getFontHeight();

        for (int i = 0; i < visibleChoices.length; ++i) {
            if (visiblePageIndex == i) {
                if (itemAnimOffsets[i] < mW + 30) {
                    itemAnimOffsets[i] += 5;
                }
            } else if (itemAnimOffsets[i] > mW) {
                itemAnimOffsets[i] -= 5;
            }

            DrawUtil.drawImageTransformed(GameState.graphics, ShopMenu.images[11], 0 + (width - mW) / 2 - ShopMenu.images[11].getWidth() + 20, 0 + margin / (visibleChoices.length + 1) * (i + 1), 1, 20);
            DrawUtil.drawImage(GameState.graphics, ShopMenu.images[11], 0 + (width - mW) / 2 + mW + 20, 0 + margin / (visibleChoices.length + 1) * (i + 1), 24);
            DrawUtil.drawNineSlice(GameState.graphics, visiblePageIndex == i ? ShopMenu.images[13] : ShopMenu.images[12], 0 + (width - mW) / 2, 0 + margin / (visibleChoices.length + 1) * (i + 1) + 2, mW, ShopMenu.images[12].getHeight(), 20);
            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            DrawUtil.drawGradientString(GameState.graphics, visibleChoices[i], screenWidth / 2 - 1, 0 + margin / (visibleChoices.length + 1) * (i + 1) + 7 - 1, 16777215, visiblePageIndex == i ? 16449536 : 15530752, 0, 4, 17);
        }

        if (isRightPressed(true)) {
            --pageIndex;
            if (pageIndex < 0) {
                pageIndex = choices.length - 1;
            }

            while (!visible[pageIndex]) {
                --pageIndex;
                if (pageIndex < 0) {
                    pageIndex = choices.length - 1;
                }
            }
        }

        if (isLeftPressed(true)) {
            ++pageIndex;
            if (pageIndex > choices.length - 1) {
                pageIndex = 0;
            }

            while (!visible[pageIndex]) {
                ++pageIndex;
                if (pageIndex > choices.length - 1) {
                    pageIndex = 0;
                }
            }
        }

        int shownCount = 0;
        for (int i = 0; i < visible.length; ++i) {
            if (visible[i]) {
                ++shownCount;
            }
        }

        int[] visibleIndices = new int[shownCount];
        visibleIndex = 0;

        for (int i = 0; i < visible.length; ++i) {
            if (visible[i]) {
                visibleIndices[visibleIndex] = i;
                ++visibleIndex;
            }
        }

        GraphicsUtil.getFontHeight();
        if (isKeyPressed(49184)) {
            rankingRequested = false;
            switch (pageIndex) {
            case 0:
                StageController.show(true);
                return;
            case 1:
                clearCache();
                clearDialog();
                resetState();
                gState = 7;
                fontSize = 0;
                setMusicTrack(1);
                return;
            case 2:
                rankingRequested = true;
                optionsMenu.returnToGame();
                return;
            case 3:
                PointsUploadScreen.start();
                return;
            case 4:
                dirty = !dirty;
                setMusicTrack(1);
                return;
            case 5:
                gState = 11;
                carouselIndex = 3;
                return;
            case 6:
                gState = 23;
                return;
            default:
                return;
            }
        } else if (isKeyPressed(65536)) {
            setMode(0);
        }
    }

    public static int selectFromList(String[] options, int x, int y) {
        if (x + (GraphicsUtil.getStringWidth("我我") + 10) + 20 > screenWidth) {
            x -= GraphicsUtil.getStringWidth("我我") + 10 + 20;
        }

        if (y + options.length * (GraphicsUtil.getFontHeight() + 6) > screenHeight) {
            y -= options.length * (GraphicsUtil.getFontHeight() + 6);
        }

        // Rows slide open until they reach full height
        int vaueHeight = GraphicsUtil.getFontHeight() + 6;
        if (anchorY < vaueHeight) {
            anchorY += 10;
            if (anchorY > vaueHeight) {
                anchorY = vaueHeight;
            }
        }

        for (int i = 0; i < options.length; ++i) {
            if (i == anchorX) {
                drawHorizontalInputDialog(GameState.graphics, options[i], x, y + i * anchorY, -1, -1, 1248335, 3811964, 8154790);
            } else {
                drawHorizontalInputDialog(GameState.graphics, options[i], x, y + i * anchorY, -1, -1, 5638917, 8729122, 11302761);
            }
        }

        if (isKeyPressed(1028)) {
            --anchorX;
            if (anchorX < 0) {
                anchorX = options.length - 1;
            }
        } else if (isKeyPressed(2304)) {
            ++anchorX;
            if (anchorX >= options.length) {
                anchorX = 0;
            }
        } else if (isKeyPressed(49184)) {
            int temp = anchorX;
            anchorX = 0;
            anchorY = 0;
            return temp;
        } else if (isKeyPressed(65536)) {
            anchorX = 0;
            anchorY = 0;
            return -2;
        }

        return -1;
    }

    public static void clearCache() {
        itemAnimOffsets = null;
        ShopMenu.cache = null;
    }

    private static boolean loadUiImages(int triggerId) {
        if (cachedImages == null) {
            cachedImages = new Image[enemyWaveTable[6].length + itemDropTable.length];

            for (int i = 0; i < enemyWaveTable[6].length; ++i) {
                if (enemyWaveTable[6][i] >= 0) {
                    cachedImages[i] = ImageLoader.loadImage("/UI/GameMenuUI/ui" + enemyWaveTable[6][i] + ".png");
                }
            }

            for (int i = 0; i < itemDropTable[6].length; ++i) {
                if (itemDropTable[6][i] >= 0) {
                    cachedImages[i + enemyWaveTable[6].length] = ImageLoader.loadImage("/UI/GameUI/ui" + itemDropTable[6][i] + ".png");
                }
            }

            return true;
        } else {
            return true;
        }
    }
}
