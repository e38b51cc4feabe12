package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GraphicsUtil;
import unnamed.ItemBag;
import unnamed.ItemCatalog;
import unnamed.RandomUtil;
import unnamed.ShopMenu;
import unnamed.SkillData;

public final class GameScreen extends GameState {
    public static int screenWidth;
    public static int screenHeight;
    public static MenuDialog confirmDialog;
    public static TextPager softKeyBar;
    static int counter;
    public static Image[] dialogImages3;
    public static int selectedSlot;
    public static int[] cooldownTimers;
    public static int[] damageTiers;
    private static int comboCount;
    private static int lastComboTime;
    private static boolean[] activeFlags;
    private static int entryCount;
    private static int mode;
    private static int lastSlot;
    private static int focusIndex;
    private static int bonusA;
    private static int bonusB;
    private static int bonusC;
    private static int buffDuration;
    private static boolean cursorBlinkDown;
    static int auxState;
    public static Image[] iconImages;
    static int[][] layoutRects;

    // Skill panel. selectedSlot: 0 browsing, 1 level too low, 2 confirm replacing the other skill
    // of the row, 3 already learned, 4 confirm learning, 5 not enough gold.
    private static void drawSkillPanel() {
        String backLabel = "\u8fd4\u56de";
        String okLabel = "\u786e\u5b9a";

        if (drawButtonBarAt(0, okLabel, backLabel, false)) {
            return;
        }


        int[] bounds = getCenteredBounds();
        int x0 = bounds[0];
        int y0 = bounds[1];
        int w = bounds[2];
        int h = bounds[3];

        int imgW = ShopMenu.images[3].getWidth();
        int imgH = ShopMenu.images[3].getHeight();
        DrawUtil.drawImage(graphics, ShopMenu.images[3], x0, y0 + 40, 0);
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], x0 + 5, y0 + 40 + imgH + 5, imgW + 20, 116, 0);

        DrawUtil.drawImageTransformed(graphics, ShopMenu.images[3], x0 + (w - ShopMenu.images[3].getWidth()), y0 + 40, 1, 0);

        int rightX = x0 + (w - 116 - 5) + 40;
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], rightX, y0 + 40 + imgH + 5, imgW + 20, 116, 0);
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], x0 + w / 2, y0 + 40 + imgH + 5 + 58,
                w - (imgW + 20) * 2 - 40, 116, 3);


        DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[17], x0 + ShopMenu.images[17].getWidth() / 2 + 4, y0 + 40 + imgH / 2,
                ShopMenu.images[17].getWidth() / 2, 0, ShopMenu.images[17].getWidth() / 2, ShopMenu.images[17].getHeight(), 6);
        DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[17],
                x0 + screenWidth - ShopMenu.images[3].getWidth() + ShopMenu.images[17].getWidth() / 2 + 4,
                y0 + 40 + imgH / 2, 0, 0, ShopMenu.images[17].getWidth() / 2, ShopMenu.images[17].getHeight(), 10);


        String levelReqLabel = "\u7b49\u7ea7\u9700\u6c42";
        DrawUtil.drawAnchoredRect(graphics, x0 + w / 2, y0 + 32 + 10 + 10, GraphicsUtil.stringWidth(levelReqLabel) + 2, GraphicsUtil.fontHeight() + 2, 3);
        DrawUtil.drawOutlinedString(graphics, levelReqLabel, x0 + w / 2, y0 + 32 + 10 + 10, 16777215, 0, 3);
        int imgDx = screenWidth - ShopMenu.images[17].getWidth() / 2 - 50 - 4 - 7;
        for (int i = 0; i < 5; i++) {
            if (lastComboTime == i) {
                DrawUtil.drawCenteredRect(graphics, 42 + comboCount * imgDx, y0 + 32 + 10 + 23 + lastComboTime * (ShopMenu.images[18].getHeight() + 40) / 5 + 23, ShopMenu.images[18].getWidth() / 2 + 9, ShopMenu.images[18].getHeight() / 5 + 3, 1348864, 3);
                DrawUtil.drawAnchoredFrame(graphics, 42 + comboCount * imgDx, y0 + 32 + 10 + 23 + lastComboTime * (ShopMenu.images[18].getHeight() + 40) / 5 + 23, ShopMenu.images[18].getWidth() / 2 + 10, ShopMenu.images[18].getHeight() / 5 + 3, 0, 3);
            }
            if (cooldownTimers[i << 1] == 0) {

                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[19], 17,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[19].getHeight() + 40) / 5 + 23,
                        0, i * ShopMenu.images[19].getHeight() / 5, ShopMenu.images[19].getWidth() / 2,
                        ShopMenu.images[19].getHeight() / 5, 6);
            } else {
                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[18], 17,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[18].getHeight() + 40) / 5 + 23,
                        0, i * ShopMenu.images[18].getHeight() / 5, ShopMenu.images[18].getWidth() / 2,
                        ShopMenu.images[18].getHeight() / 5, 6);
                activeFlags[i] = true;
            }
            if (cooldownTimers[(i << 1) + 1] == 0) {

                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[19],
                        screenWidth - ShopMenu.images[17].getWidth() / 2 + 6,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[19].getHeight() + 40) / 5 + 23,
                        ShopMenu.images[19].getWidth() / 2, i * ShopMenu.images[19].getHeight() / 5,
                        ShopMenu.images[19].getWidth() / 2, ShopMenu.images[19].getHeight() / 5, 10);
            } else {
                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[18],
                        screenWidth - ShopMenu.images[17].getWidth() / 2 + 6,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[18].getHeight() + 40) / 5 + 23,
                        ShopMenu.images[18].getWidth() / 2, i * ShopMenu.images[18].getHeight() / 5,
                        ShopMenu.images[18].getWidth() / 2, ShopMenu.images[18].getHeight() / 5, 10);
                activeFlags[i] = true;
            }

            DrawUtil.drawImageStrip(graphics, iconImages[0], damageTiers[i], x0 + w / 2,
                    y0 + 32 + 10 + 23 + i * (ShopMenu.images[18].getHeight() + 40) / 5 + 23, 3);
        }


        String[] skillDescs = {
                "\u4e60\u5f97\u6cf0\u5766\u91cd\u62f3\uff0c\u63097\u952e\u6325\u52a8\u91cd\u62f3\u7ed9\u654c\u4eba\u9020\u6210\u4f24\u5bb3\u5e76\u4e14\u5e26\u6709\u51fb\u98de\u6548\u679c\u3002",
                "\u4e60\u5f97\u51a5\u706b\u4e4b\u5f13\uff0c\u63097\u952e\u62c9\u52a8\u51a5\u5f13\u5bf9\u8fdc\u5904\u7684\u654c\u4eba\u9020\u6210\u8fde\u7eed\u7684\u4f24\u5bb3\u3002",
                "\u4e60\u5f97\u6cbb\u6108\u4e4b\u7075\uff0c\u8840\u836f\u74f6\u7684\u56de\u590d\u91cf\u52a0\u500d\u3002",
                "\u4e60\u5f97\u9b54\u6e90\u4e4b\u9b42\uff0c\u9b54\u74f6\u7684\u56de\u590d\u91cf\u52a0\u500d\u3002",
                "\u4e60\u5f97\u795e\u6b66\u5f52\u4e00\uff0c\u6bcf\u70b9\u8fde\u51fb\u90fd\u4f1a\u589e\u52a02%\u4f24\u5bb3\u3002",
                "\u4e60\u5f97\u9b54\u6e90\u8fd4\u65e0\uff0c\u80fd\u91cf\u7f69\u7684\u5438\u6536\u6548\u679c\u53d8\u5f3a\uff0c\u6d88\u8017\u53d8\u5c11\u3002",
                "\u4e60\u5f97\u5c01\u9b54\u65a9\u5e16\uff0c\u63099\u952e\u6700\u5f3a\u7684\u653b\u51fb\u6280\u80fd\uff0c\u5bf9\u5927\u8303\u56f4\u7684\u654c\u4eba\u9020\u6210\u5de8\u5927\u7684\u4f24\u5bb3\u3002",
                "\u4e60\u5f97\u51b0\u96f7\u7981\u9522\uff0c\u63099\u952e\u5c06\u8303\u56f4\u5185\u7684\u654c\u4eba\u5b9a\u8eab\uff0c\u4f7f\u654c\u4eba\u5728\u4e00\u6bb5\u65f6\u95f4\u5185\u65e0\u6cd5\u884c\u52a8\u3002"
                ,
                "\u4e60\u5f97\u6280\u5de7\u5927\u5e08\uff0c\u6280\u80fd\u7684\u51b7\u5374\u65f6\u95f4\u51cf\u534a\u3002",
                "\u4e60\u5f97\u673a\u5173\u5927\u5e08\uff0c\u5927\u5e45\u5ea6\u51cf\u5c11\u673a\u5173\u5bf9\u4e3b\u89d2\u7684\u4f24\u5bb3\u3002"
        };

        DrawUtil.drawNineSlice(graphics, ShopMenu.images[1], x0 + w / 2, y0 + h - 23 - 5, w - 36, 86, 33);
        DrawUtil.drawAnchoredRect(graphics, x0 + w / 2, y0 + h - 23 - 5, w - 36, 86, 33);

        if (selectedSlot == 1 || selectedSlot == 2 || selectedSlot == 3 || selectedSlot == 4 || selectedSlot == 5) {
        } else {


            softKeyBar.drawText(graphics, skillDescs[comboCount + (lastComboTime << 1)], 16777215,
                    x0 + w / 2 + 10 - (w - 36) / 2, y0 + h - 23 + 10 - 68 - 30 + 5, w - 36 - 20, 66);

            if (!softKeyBar.isBusy() && softKeyBar.reachedEnd() && RandomUtil.chance(13) && !softKeyBar.isPaused()) {
                softKeyBar.restart(false);
            }
        }

        int skillCost = activeFlags[lastComboTime] ? SkillData.skillCosts[lastComboTime] : damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10;
        switch (selectedSlot) {
            case 0:
                if (isKeyPressed(65536)) {
                    setMode(0);
                    return;
                }
                if (isKeyPressed(4112)) {
                    comboCount = 0;
                    softKeyBar.restart(false);
                    return;
                }
                if (isKeyPressed(8256)) {
                    comboCount = 1;
                    softKeyBar.restart(false);
                    return;
                }
                if (isKeyPressed(1028)) {
                    lastComboTime--;
                    if (lastComboTime < 0) {
                        lastComboTime = 0;
                    }
                    softKeyBar.restart(false);
                    return;
                }
                if (isKeyPressed(2304)) {
                    softKeyBar.restart(false);
                    lastComboTime++;
                    if (lastComboTime > 4) {
                        lastComboTime = 4;
                    }
                    return;
                }
                if (isKeyPressed(49184)) {
                    if (damageTiers[lastComboTime] <= SkillData.getMaxLevel(0)) {
                        if (cooldownTimers[lastComboTime << 1] == 0 && cooldownTimers[(lastComboTime << 1) + 1] == 0) {
                            selectedSlot = 4;
                            softKeyBar.restart(false);
                        } else if (cooldownTimers[(lastComboTime << 1) + comboCount] == 1) {
                            selectedSlot = 3;
                            softKeyBar.restart(false);
                        } else {
                            selectedSlot = 2;
                            softKeyBar.restart(false);
                        }
                        return;
                    } else {
                        selectedSlot = 1;
                        softKeyBar.restart(false);
                        return;
                    }
                }
                return;
            case 1:
                if (showNotice("\u7b49\u7ea7\u4e0d\u8db3", 16711680)) {
                    selectedSlot = 0;
                    softKeyBar.restart(false);
                }
                return;
            case 2: {
                int confirmChoice = confirmDialog.ask(
                        new StringBuffer().append("\u4e24\u8fb9\u6280\u80fd\u53ea\u80fd\u5b66\u4e60\u4e00\u4e2a,\u662f\u5426\u82b1\u8d39")
                                .append(skillCost).append("\u91d1\u5e01\u66f4\u6539\u6280\u80fd?").toString(), "\u662f", "\u5426");
                switch (confirmChoice) {
                    case 1:
                        if (skillCost <= ItemBag.getTotalCount()) {
                            // Only one skill per row may be learned: drop the other one first.
                            int otherSlotCol = (comboCount == 0) ? 1 : 0;
                            int otherSkillId = (lastComboTime << 1) + otherSlotCol;
                            if (cooldownTimers[otherSkillId] == 1) {
                                switch (otherSkillId) {
                                    case 0:
                                        layoutRects[0][0] = 7;
                                        SkillData.setSkillUnlocked(7, false);
                                        SkillData.setSkillLevel(7, -1);
                                        break;
                                    case 1:
                                        layoutRects[0][0] = 6;
                                        SkillData.setSkillUnlocked(6, false);
                                        SkillData.setSkillLevel(6, -1);
                                        break;
                                    case 6:
                                        layoutRects[1][0] = 4;
                                        SkillData.setSkillUnlocked(4, true);
                                        SkillData.setSkillLevel(4, -1);
                                        break;
                                    case 7:
                                        layoutRects[1][0] = 5;
                                        SkillData.setSkillUnlocked(5, false);
                                        SkillData.setSkillLevel(5, -1);
                                        break;
                                }
                                cooldownTimers[otherSkillId] = 0;
                            }
                            learnSkill((lastComboTime << 1) + comboCount);
                            softKeyBar.restart(false);
                            ItemBag.subtractTotalCount(skillCost);
                            selectedSlot = 0;
                            softKeyBar.restart(false);
                        } else {
                            selectedSlot = 5;
                            softKeyBar.restart(false);
                        }
                        return;
                    case 2:
                        selectedSlot = 0;
                        softKeyBar.restart(false);
                        return;
                    default:
                        return;
                }
            }
            case 3:
                if (showNotice("\u5df2\u7ecf\u5b66\u4e60", 63022)) {
                    selectedSlot = 0;
                    softKeyBar.restart(false);
                }
                return;
            case 4: {
                int confirmChoice = confirmDialog.ask(
                        new StringBuffer().append("\u662f\u5426\u82b1\u8d39").append(damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10)
                                .append("\u91d1\u5e01\u5b66\u4e60\u6280\u80fd?").toString(), "\u662f", "\u5426");
                switch (confirmChoice) {
                    case 1:
                        if (damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10 <= ItemBag.getTotalCount()) {
                            learnSkill((lastComboTime << 1) + comboCount);
                            softKeyBar.restart(false);
                            ItemBag.subtractTotalCount(damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10);
                            selectedSlot = 0;
                            softKeyBar.restart(false);
                        } else {
                            selectedSlot = 5;
                            softKeyBar.restart(false);
                        }
                        return;
                    case 2:
                        selectedSlot = 0;
                        softKeyBar.restart(false);
                        return;
                    default:
                        return;
                }
            }
            case 5:
                if (showNotice("\u91d1\u5e01\u4e0d\u8db3", 16711680)) {
                    selectedSlot = 0;
                    softKeyBar.restart(false);
                    if (SaveManager.saveLoaded) {
                        ShopMenu.loadBackgroundImages(1);
                        StageController.setStage(3);
                    }
                }
                return;
            default:
        }
    }

    // Marks the skill slot as learned and enables the ability bound to it.
    private static void learnSkill(int slot) {
        cooldownTimers[slot] = 1;
        switch (slot) {
            case 0:
                layoutRects[0][0] = 7;
                SkillData.setSkillUnlocked(7, true);
                SkillData.setSkillLevel(7, 7);
                return;
            case 1:
                layoutRects[0][0] = 6;
                SkillData.setSkillUnlocked(6, true);
                SkillData.setSkillLevel(6, 7);
                return;
            case 6:
                layoutRects[1][0] = 4;
                SkillData.setSkillUnlocked(4, true);
                SkillData.setSkillLevel(4, 9);
                return;
            case 7:
                layoutRects[1][0] = 5;
                SkillData.setSkillUnlocked(5, true);
                SkillData.setSkillLevel(5, 9);
                return;
            default:
        }
    }

    private static int[] drawItemGrid(int[] items, int x, int y, int w, int h, boolean selectable) {
        return drawItemGridPage(true, items, x, y, w, h, selectable);
    }

    // Returns {selected index, 1 if input was handled else 0, cursor x, cursor y}.
    public static int[] drawItemGridPage(boolean fromItems, int[] items, int x, int y, int w, int h, boolean selectable) {
        int cols = (w - 15 - 10) / 25;
        int rows = (h - 10) / 25;
        int spanW = cols * 25 + 7;
        int spanH = rows * 25 + 7;
        int padX = (w - 15 - spanW) / 2;
        int padY = (h - spanH) / 2;
        int max;
        if (items == null) {
            max = 0;
        } else {
            max = items.length / cols + (items.length % cols == 0 ? 0 : 1);
        }


        if (bonusC >= max - rows) {
            bonusC = max - rows;
        }
        if (bonusC < 0) {
            bonusC = 0;
        }
        int boundary = bonusB + bonusC;
        int selected = bonusB * cols + bonusA + bonusC * cols;
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], x - 2, y - 2, w + 4, h + 4, 0);

        // Scroll bar on the right edge.
        Graphics g = graphics;
        int totalCap = max;
        int topIndex = boundary;
        int maxShown = rows;
        int barX = x + w - 5 - 8;
        int barY = y + padY;
        int barW = 5;
        int barH = h - (padY << 1);
        g.setClip(barX, barY, barW, barH);
        g.setColor(2296579);
        g.fillRect(barX, barY, barW, barH);
        g.setColor(7088903);
        g.fillRect(barX + 1, barY + 1, barW - 2, barH - 2);
        int step = (barH - 2) / (totalCap - maxShown <= 0 ? 1 : totalCap - maxShown + 1) >= 1 ? (barH - 2) / (totalCap - maxShown <= 0 ? 1 : totalCap - maxShown + 1) : 1;
        int thumbRow = topIndex - bonusB <= 0 ? 0 : topIndex - bonusB;
        g.setColor(1863255);
        g.setClip(barX + 1, barY + thumbRow * step + 1, barW - 2, step);
        g.fillRect(barX + 1, barY + thumbRow * step + 1, barW - 2, step);
        g.setColor(3990501);
        g.setClip(barX + 2, barY + thumbRow * step + 1 + 1, barW - 4, step - 2);
        g.fillRect(barX + 2, barY + thumbRow * step + 1 + 1, barW - 4, step - 2);

        int i = 0;
        while (i < cols) {
            for (int j = 0; j < rows; j++) {
                int tx = x + i * (spanW / cols) + spanW / cols / 2;
                int ty = y + j * (spanH / rows) + spanH / rows / 2;
                DrawUtil.drawCenteredRect(graphics, tx + padX, ty + padY, 18, 18, 338182, 3);
                DrawUtil.drawAnchoredFrame(graphics, tx + padX, ty + padY, 18, 18, 14994112, 3);


            }
            i++;
        }
        if (items != null) {
            int k = 0;
            int rows2 = 0;
            while (k < items.length) {
                if (k >= bonusC * cols) {
                    int col = rows2 % cols;
                    int row = rows2 / cols;
                    int itemId = 0;
                    int color = 0;
                    int gx = x + col * (spanW / cols) + spanW / cols / 2;
                    int gy = y + row * (spanH / rows) + spanH / rows / 2;
                    if (fromItems) {
                        itemId = ItemBag.getItemId(items[k]);
                        color = ItemCatalog.getColorValue(ItemBag.getExtra(items[k]));
                    } else {
                        itemId = items[k];
                        color = 0;
                    }
                    DrawUtil.drawCenteredRect(graphics, gx + padX, gy + padY, 16, 16, color, 3);
                    ItemCatalog.drawItemIcon(graphics, ShopMenu.images[8], gx + padX, gy + padY, itemId, 3);


                    rows2++;
                    if (rows2 >= cols * rows) {
                        break;
                    }
                }
                k++;
            }
        }


        boolean consumed = false;
        if (selectable) {
            int cursorX = x + padX + 18 + bonusA * 25;
            int cursorY = y + padY + 18 + bonusB * 25;
            DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[10], cursorX + buffDuration, cursorY + buffDuration, 0, 0, 12, 8, 3);


            // Cursor bobbing animation.
            if (cursorBlinkDown) {
                buffDuration++;
                if (buffDuration > 2) {
                    cursorBlinkDown = false;
                }
            } else {
                buffDuration--;
                if (buffDuration <= 0) {
                    cursorBlinkDown = true;
                }
            }
            if (isKeyPressed(1028)) {
                bonusB--;
                if (bonusB < 0) {
                    bonusB = 0;
                    bonusC--;
                    if (bonusC < 0) {
                        bonusC = 0;
                    }
                }
                softKeyBar.restart(false);
                consumed = true;
            } else if (isKeyPressed(2304)) {
                bonusB++;
                if (bonusB >= rows) {
                    bonusB = rows - 1;
                    bonusC++;
                    if (bonusC > max - rows) {
                        bonusC = max - rows;
                        softKeyBar.restart(false);
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                    } else if (bonusC < 0) {
                        bonusC = 0;
                    }
                }
                softKeyBar.restart(false);
                consumed = true;
            } else if (isKeyPressed(4112)) {
                bonusA--;
                if (bonusA < 0) {
                    bonusA = cols - 1;
                }
                softKeyBar.restart(false);
                consumed = true;
            } else if (isKeyPressed(8256)) {
                bonusA++;
                if (bonusA >= cols) {
                    bonusA = 0;
                }
                softKeyBar.restart(false);
                consumed = true;
            } else if (isKeyPressed(65536)) {
                if (focusIndex > 0) {
                    mode = 3;
                    entryCount = lastSlot;
                    focusIndex = -1;
                    setMode(2);
                } else {
                    softKeyBar.restart(false);
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    selectedSlot = 0;
                }
                consumed = true;
            } else if (isKeyPressed(16416) || isKeyPressed(32768)) {
                if (fromItems) {
                    if (items != null) {
                        if (selected < items.length) {
                            if (ItemBag.getItemId(items[selected]) != -1) {
                                selectedSlot = 3;
                            }
                        }
                        consumed = true;
                        softKeyBar.restart(false);
                    }
                } else if (items != null) {
                    if (selected < items.length) {
                        if (items[selected] != -1) {
                            selectedSlot = 3;
                        }
                    }
                    consumed = true;
                    softKeyBar.restart(false);
                }
            }
        }
        selected = bonusB * cols + bonusA + bonusC * cols;
        return new int[]{selected, consumed ? 1 : 0
                , x + padX + 18 + bonusA * 25, y + padY + 18 + bonusB * 25};
    }

    // Draws a one-line notice across the screen; returns true once it is confirmed.
    public static boolean showNotice(String text, int color) {
        boolean consumed = false;
        DrawUtil.drawNineSlice(graphics, dialogImages3[0], screenWidth / 2, screenHeight / 2,
                screenWidth, GraphicsUtil.fontHeight() + 20, 3);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        DrawUtil.drawOutlinedString(graphics, text, screenWidth / 2, screenHeight / 2,
                color, 1785939, 3);
        if (isKeyPressed(16416) || isKeyPressed(32768)) {
            consumed = true;
        }
        return consumed;
    }
}
