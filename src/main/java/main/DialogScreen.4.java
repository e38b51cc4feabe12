/*
 * Draws a three-card choice screen and floating pickup popups, and keeps a static list of named
 * entries with integer rows. drawSkillSelect runs once per frame: it centres a panel of at most
 * 176x208 in screenWidth x screenHeight, eases the three cards toward slots chosen by
 * selectedIndex, scrolls the description, and only then reads keys, so a change shows on the next
 * frame. drawCoinPopups moves each coins row through rise, pause and fly-to-corner stages, and
 * credits the Wallet when the row reaches the top-left. The entry list grows and shrinks by
 * copying arrays, and entryNames and entryData are always resized together, so row i of each
 * belongs to the same entry.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtil;
import unnamed.TextUtil;
import unnamed.Wallet;

public final class DialogScreen extends BaseScreen
{

    /**
     * Indexed by selectedIndex, so it needs at least three elements. When the confirm key is
     * pressed, a true flag starts a new game and a false one raises the busy popup. The flag also
     * chooses which of the two description texts is shown.
     */
    public static boolean[] soundFlags; //各职业是否已开启

    /**
     * drawSkillSelect lays out its panel inside these bounds, and both draw methods reset the clip
     * to the full screen using them.
     */
    public static int screenWidth, screenHeight;/*屏幕尺寸*/

    public static MenuDialog dialog;
    public static ButtonDialog confirmDialog;
    /**
     * Wraps and draws the description text and the two button labels. refresh(true) is called
     * whenever the selection changes or the screen is left.
     */
    public static TextPanel commandBar;

    static int ammoDrawTick;

    private static int[][] coins = null; //掉落提示，[0~n][0] == 类型，[x][1]==数量，[x][2]==x坐标，[x][3]==y坐标，[x][4] == 动画阶段,[x][5] == 目标y坐标或停留计时。

    /**
     * One row per card id, holding x, y, width, height, x step and y step. It is filled from the
     * layout on the first draw and kept across frames, so a card's movement carries on between
     * calls.
     */
    private int[][] cardRects = null;

    /**
     * Order in which card ids are painted. It is re-sorted by y every frame and must already hold
     * the ids 0..2 before drawSkillSelect runs, because it is read without a null check.
     */
    private int[] cardOrder;

    /**
     * Ranges over 0..2 and wraps at both ends. Card c aims for layout slot (selectedIndex + c) %
     * 3, where slot 0 is the large front position. For example, selectedIndex 1 sends card 2 to
     * slot 0.
     */
    public static int selectedIndex;

    /**
     * Vertical offset added to the description's y. It is reset to 20 when the selection changes
     * and drops by 1 each frame while the text is taller than its box.
     */
    private int scrollOffset2;

    /**
     * Set to true only when addEntryWithCount actually appends an entry. A duplicate does not set
     * it.
     */
    private static boolean entriesChanged;
    private static String[] entryNames;
    private static int[][] entryData;
    private static int entryCursor;
    private static int entryStart;
    private static int entryEnd;
    /**
     * Width of every entryData row. It must be at least 2, because columns 0 and 1 are written on
     * every add.
     */
    private static int entryFieldCount;

    /**
     * While true, drawSkillSelect shows only the popup and ignores all keys except the mask
     * 114720, which clears it.
     */
    static boolean busy;

    public static int menuState;

    public static int[] newItems;

    /**
     * Grows by the amount of every potion popup that arrives. This is in addition to the item
     * given through Wallet.addItem.
     */
    public static int bloodPotionCount;

    /**
     * Set after the 65536 key has loaded every level in GameLoader.levels.
     */
    private static boolean allLevelsLoaded;

    public static boolean active;

    /**
     * Cycles 0..11. drawSkillSelect shifts the arrows outward by animFrame2 / 3 % 3 pixels, which
     * gives 0, 1, 2 and 0 pixels for frames 0-2, 3-5, 6-8 and 9-11.
     */
    private int animFrame2;

    /**
     * Draws every popup with a 1-pixel black shadow, then advances its stage. A row is credited
     * and removed once it reaches x <= 40 and y <= 80. That check runs in every stage, so a popup
     * spawned inside that corner is credited on its first frame.
     */
    private void drawCoinPopups()
    {
        // With no popups there is nothing to draw or credit.
        if (coins == null)
        {
            return;
        }

        // Earlier drawing, such as the description clip in drawSkillSelect, may leave a narrow
        // clip. Popups can sit anywhere on the screen.
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        boolean break_f;
        for (int i = 0; i < coins.length; ++i)
        {
            break_f = false;

            // Type 0 adds coins. Types 1 and 2 run the same code and give item 43.
            switch (coins[i][0])
            {
                case 0:
                    screenGraphics.setColor(0x000000);
                    // The shadow is drawn first, offset by one pixel, so the coloured text on top
                    // covers all but its lower-right edge.
                    TextUtil.drawText(screenGraphics, coins[i][1] + "\u91d1\u5e01", coins[i][2] + 1, coins[i][3] + 1, Graphics.BOTTOM
                                      | Graphics.HCENTER);

                    screenGraphics.setColor(0xF3AC3E);
                    TextUtil.drawText(screenGraphics, coins[i][1] + "\u91d1\u5e01", coins[i][2], coins[i][3], Graphics.BOTTOM
                                      | Graphics.HCENTER);
                    // Stage 0 raises y by 10 per frame until it passes the target in column 5,
                    // then reuses column 5 as a timer starting at 0. Stage 1 holds for 11 frames.
                    // Stage 2 moves 10 left and 10 up per frame until x is no longer above 5 +
                    // (fontHeight + 6) / 2 + 1 and y is no longer above 31. With a font height of
                    // 12 the x limit is 15.
                    switch (coins[i][4])
                    {
                        case 0:
                            coins[i][3] -= 10;
                            if (coins[i][3] < coins[i][5])
                            {
                                coins[i][4] = 1;
                                coins[i][5] = 0;
                            }
                            break;
                        case 1:
                            coins[i][5] += 1;
                            if (coins[i][5] > 10)
                            {
                                coins[i][4] = 2;
                            }
                            break;
                        case 2:
                            if (coins[i][2] > 5 + (TextUtil.getFontHeight() + 6) / 2 + 1)
                            {
                                coins[i][2] -= 10;
                            }
                            if (coins[i][3] > 31)
                            {
                                coins[i][3] -= 10;
                            }
                            break;
                    }

                    // Example: a stage-2 popup at (100, 150) reaches (40, 90) after six frames and
                    // (30, 80) after seven, so it is credited on the seventh frame.
                    if (coins[i][2] <= 40 && coins[i][3] <= 80)
                    {
                        // The popup shows the raw amount, but the wallet gets it times (coinBonus
                        // + 1). With coinBonus 1, a popup of 5 credits 10.
                        Wallet.addCoins((GameData.coinBonus + 1) * coins[i][1]);
                        // 栏位刷新。
                        removeSlot(i);
                        // The step back makes the row that shifted into slot i get processed in
                        // this same pass. If slot 0 was removed, i becomes -1 and the loop stops,
                        // so the remaining popups are handled on the next call. coins.length is
                        // re-read each pass.
                        i--;
                        if (i < 0)
                        {
                            break_f = true;
                        }
                    }
                    break;
                case 1: //金疮药
                    screenGraphics.setColor(0x000000);
                    TextUtil.drawText(screenGraphics, "\u91d1\u75ae\u836f X" + coins[i][1], coins[i][2] + 1, coins[i][3] + 1, Graphics.BOTTOM
                                      | Graphics.HCENTER);
                    screenGraphics.setColor(0x00FF12);
                    TextUtil.drawText(screenGraphics, "\u91d1\u75ae\u836f X" + coins[i][1], coins[i][2], coins[i][3], Graphics.BOTTOM
                                      | Graphics.HCENTER);

                    switch (coins[i][4])
                    {
                        case 0:
                            coins[i][3] -= 10;
                            if (coins[i][3] < coins[i][5])
                            {
                                coins[i][4] = 1;
                                coins[i][5] = 0;
                            }
                            break;
                        case 1:
                            coins[i][5] += 1;
                            if (coins[i][5] > 10)
                            {
                                coins[i][4] = 2;
                            }
                            break;
                        case 2:
                            if (coins[i][2] > 5 + (TextUtil.getFontHeight() + 6) / 2 + 1)
                            {
                                coins[i][2] -= 10;
                            }
                            if (coins[i][3] > 31)
                            {
                                coins[i][3] -= 10;
                            }
                            break;
                    }
                    if (coins[i][2] <= 40 && coins[i][3] <= 80)
                    {
                        // Besides the wallet item, the arrival shows a floating message in the
                        // same green and adds the amount to bloodPotionCount.
                        Wallet.addItem(43, 1, 0, coins[i][1]);
                        // 消息显示
                        addFloatingMessage("\u83b7\u5f97\u91d1\u75ae\u836fX+" + coins[i][1], 0x00FF12);
                        bloodPotionCount += coins[i][1];
                        // 栏位刷新。
                        removeSlot(i);
                        i--;
                        if (i < 0)
                        {
                            break_f = true;
                        }
                    }
                    break;
                case 2:
                    screenGraphics.setColor(0x000000);
                    TextUtil.drawText(screenGraphics, "\u91d1\u75ae\u836f X" + coins[i][1], coins[i][2] + 1, coins[i][3] + 1, Graphics.BOTTOM
                                      | Graphics.HCENTER);
                    screenGraphics.setColor(0x00FF12);
                    TextUtil.drawText(screenGraphics, "\u91d1\u75ae\u836f X" + coins[i][1], coins[i][2], coins[i][3], Graphics.BOTTOM
                                      | Graphics.HCENTER);

                    switch (coins[i][4])
                    {
                        case 0:
                            coins[i][3] -= 10;
                            if (coins[i][3] < coins[i][5])
                            {
                                coins[i][4] = 1;
                                coins[i][5] = 0;
                            }
                            break;
                        case 1:
                            coins[i][5] += 1;
                            if (coins[i][5] > 10)
                            {
                                coins[i][4] = 2;
                            }
                            break;
                        case 2:
                            if (coins[i][2] > 5 + (TextUtil.getFontHeight() + 6) / 2 + 1)
                            {
                                coins[i][2] -= 10;
                            }
                            if (coins[i][3] > 31)
                            {
                                coins[i][3] -= 10;
                            }
                            break;
                    }
                    if (coins[i][2] <= 40 && coins[i][3] <= 80)
                    {
                        Wallet.addItem(43, 1, 0, coins[i][1]);
                        // 消息显示
                        addFloatingMessage("\u83b7\u5f97\u91d1\u75ae\u836fX+" + coins[i][1], 0x00FF12);
                        bloodPotionCount += coins[i][1];
                        // 栏位刷新。
                        removeSlot(i);
                        i--;
                        if (i < 0)
                        {
                            break_f = true;
                        }
                    }
                    break;
            }
            if (break_f)
            {
                break;
            }
        }
    }

    /**
     * Draws the three-card picker and handles its keys once per frame. Drawing comes first:
     * background, panel, cards sorted by depth, arrows, description and the optional busy popup.
     * Key handling comes last and returns after the first key it acts on.
     */
    private void drawSkillSelect()
    {
        int w_;
        int h_;
        // If the screen is no larger than 176 wide or 208 tall in either dimension, the whole
        // screen is used. Otherwise a 176x208 box is centred. For example, a 240x320 screen gives
        // destOx 32 and destOy 56.
        if (screenWidth <= 176 || screenHeight <= 208)
        {
            w_ = screenWidth;
            h_ = screenHeight;
        }
        else
        {
            w_ = 176;
            h_ = 208;
        }

        // Shift binds looser than minus, so this halves the spare width.
        int destOx = screenWidth - w_ >> 1;
        int destOy = screenHeight - h_ >> 1;

        // 三张职业卡片的目标位置与尺寸，[4]、[5]为每帧x、y方向的移动步长。
        int orig[][] = new int[][]
        {
            {
                destOx + w_ / 2 - 30, destOy, 60, 60, 0, 0
            },
            {
                destOx + w_ / 2 - 25 - 44, destOy - 25, 44, 44, 0, 0
            },
            {
                destOx + w_ / 2 + 25, destOy - 25, 44, 44, 0, 0
            }
        };

        // cardRects keeps this first frame's rows. orig is a new array on each call, so later
        // frames do not overwrite the card state.
        if (cardRects == null)
        {
            cardRects = orig;
        }

        screenGraphics.setClip(0, 0, screenWidth, screenHeight);

        screenGraphics.setColor(0x00000000);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);

        // An outer panel 2 pixels larger on each side is drawn first as a border. Both panels
        // start 30 pixels below destOy, so the cards overlap the panel's top edge.
        DrawUtil.fillPanel(screenGraphics, destOx - 2, destOy + 30 - 2, w_ + 4, h_ - 30 + 4, 0x017AA6);
        DrawUtil.fillPanel(screenGraphics, destOx, destOy + 30, w_, h_ - 30, 0xFCF3EA);

        int tmp;

        //Sort by Y.
        for (int i = 1; i < cardOrder.length; i++)
        {
            // Insertion-style swaps sort the ids by ascending y. The higher back cards are painted
            // first, and the front card at destOy is painted last, on top.
            for (int j = 0; j < i; j++)
            {
                if (cardRects[cardOrder[i]][1] < cardRects[cardOrder[j]][1])
                {
                    tmp = cardOrder[i];
                    cardOrder[i] = cardOrder[j];
                    cardOrder[j] = tmp;
                }
            }
        }

        //Draw cards.
        for (int i = 0; i < cardOrder.length; i++)
        {
            // x moves toward the target slot by the stored step and is clamped to the target, so
            // the card never overshoots. The step is set at key press to one fifth of the
            // distance, so a move takes about five frames.
            if (cardRects[cardOrder[i]][0] < orig[(selectedIndex + cardOrder[i]) % 3][0])
            {
                cardRects[cardOrder[i]][0] += cardRects[cardOrder[i]][4];
                if (cardRects[cardOrder[i]][0] >= orig[(selectedIndex + cardOrder[i]) % 3][0])
                {
                    cardRects[cardOrder[i]][0] = orig[(selectedIndex + cardOrder[i]) % 3][0];
                }
            }
            else if (cardRects[cardOrder[i]][0] > orig[(selectedIndex + cardOrder[i]) % 3][0])
            {
                cardRects[cardOrder[i]][0] -= cardRects[cardOrder[i]][4];
                if (cardRects[cardOrder[i]][0] <= orig[(selectedIndex + cardOrder[i]) % 3][0])
                {
                    cardRects[cardOrder[i]][0] = orig[(selectedIndex + cardOrder[i]) % 3][0];
                }
            }

            // y follows the same step-and-clamp rule as x, using the y step in column 5.
            if (cardRects[cardOrder[i]][1] < orig[(selectedIndex + cardOrder[i]) % 3][1])
            {
                cardRects[cardOrder[i]][1] += cardRects[cardOrder[i]][5];
                if (cardRects[cardOrder[i]][1] >= orig[(selectedIndex + cardOrder[i]) % 3][1])
                {
                    cardRects[cardOrder[i]][1] = orig[(selectedIndex + cardOrder[i]) % 3][1];
                }
            }
            else if (cardRects[cardOrder[i]][1] > orig[(selectedIndex + cardOrder[i]) % 3][1])
            {
                cardRects[cardOrder[i]][1] -= cardRects[cardOrder[i]][5];
                if (cardRects[cardOrder[i]][1] <= orig[(selectedIndex + cardOrder[i]) % 3][1])
                {
                    cardRects[cardOrder[i]][1] = orig[(selectedIndex + cardOrder[i]) % 3][1];
                }
            }

            // Size comes from the current y rather than the slot sizes in orig, so a card grows as
            // it rises toward the front. At destOy it is 60, and at destOy - 25 it is 60 - 25 / 2
            // = 48.
            cardRects[cardOrder[i]][2] = 60 - (orig[0][1] - cardRects[cardOrder[i]][1]) / 2;
            cardRects[cardOrder[i]][3] = 60 - (orig[0][1] - cardRects[cardOrder[i]][1]) / 2;

            // A darker panel 2 pixels larger on each side frames the card fill drawn next.
            DrawUtil.fillPanel(screenGraphics, cardRects[cardOrder[i]][0] - 2, cardRects[cardOrder[i]][1] - 2, cardRects[cardOrder[i]][2]
                               + 4, cardRects[cardOrder[i]][3] + 4, 0x284C);

            DrawUtil.fillPanel(screenGraphics, cardRects[cardOrder[i]][0], cardRects[cardOrder[i]][1], cardRects[cardOrder[i]][2],
                               cardRects[cardOrder[i]][3], 0x138DC6);

            // Both label arrays are indexed by card id, not by slot, so each card keeps its text
            // as it moves.
            String[] names = new String[]
            {
                "\u5723\u529b", "\u98ce\u66b4", "\u7075\u80fd"
            };
            String[] lproff = new String[]
            {
                "\u9a71\u9b54\u4f7f", "\u9634\u9633\u5e08", "\u9664\u5996\u5e08"
            };

            // The two labels sit around the card's centre: the first is bottom-anchored 1 pixel
            // above it, and the second is top-anchored 1 pixel below it.
            TextPanel.drawLabel(screenGraphics, names[cardOrder[i]], cardRects[cardOrder[i]][0] + cardRects[cardOrder[i]][2] / 2, cardRects[cardOrder[i]][1] + cardRects[cardOrder[i]][3] / 2 - 1,
                                0xffffff, 0x62D5F0, Graphics.BOTTOM | Graphics.HCENTER);
            TextPanel.drawLabel(screenGraphics, lproff[cardOrder[i]], cardRects[cardOrder[i]][0] + cardRects[cardOrder[i]][2] / 2, cardRects[cardOrder[i]][1] + cardRects[cardOrder[i]][3] / 2 + 1,
                                0xffffff, 0x62D5F0, Graphics.TOP | Graphics.HCENTER);
        }

        animFrame2++;
        animFrame2 %= 12;

        // The arrows sit 35 pixels on either side of the panel centre and drift outward with
        // animFrame2.
        TextPanel.drawLabel(screenGraphics, "<<", destOx + w_ / 2 - 35 - animFrame2 / 3
                            % 3, destOy + 10 + 15, 0x621295, 0x00DCF7, Graphics.TOP
                            | Graphics.RIGHT);

        TextPanel.drawLabel(screenGraphics, ">>", destOx + w_ / 2 + 35 + animFrame2 / 3
                            % 3, destOy + 10 + 15, 0x621295, 0x00DCF7, Graphics.TOP
                            | Graphics.LEFT);

        // Two texts per selection: the even index is used when the flag is false and the odd index
        // when it is true.
        String[] infos = new String[]
        {
            "0x0000ff<\u5723\u529b\u9a71\u9b54\u4f7f>^\n0xFF0000\u672a\u5f00\u542f^\n\u5143\u529b\uff1a\u5347\u7ea7+25\u751f\u547d\n\u91d1\u521a\uff1a\u5347\u7ea7+1\u62b5\u6297\n\u5723\u76fe\uff1a\u6bcf\u79d2\u6062\u590d1%\u9b54\u529b\n0xff0000\u7edd\u5730\u98ce\u66b4\uff1a\u88ab\u653b\u51fb\u65f613%\u51e0\u7387\u4e0d\u53d7\u4f24\u5bb3\u5e76\u7528\u9a71\u9b54\u638c\u53cd\u51fb\u654c\u4eba\u3002^\n\u8bc4\u4ef7\uff1a\u7efc\u5408\u7d20\u8d28\u8f83\u9ad8\u7684\u6218\u58eb\u7c7b\u9a71\u9b54\u4f7f\uff0c\u7279\u70b9\u662f\u751f\u547d\u8f83\u9ad8\u3002", "0x0000ff<\u5723\u529b\u9a71\u9b54\u4f7f>^\n\u5143\u529b\uff1a\u5347\u7ea7+25\u751f\u547d\n\u91d1\u521a\uff1a\u5347\u7ea7+1\u62b5\u6297\n\u5723\u76fe\uff1a\u6bcf\u79d2\u6062\u590d1%\u9b54\u529b\n0xff0000\u7edd\u5730\u98ce\u66b4\uff1a\u88ab\u653b\u51fb\u65f613%\u51e0\u7387\u4e0d\u53d7\u4f24\u5bb3\u5e76\u7528\u9a71\u9b54\u638c\u53cd\u51fb\u654c\u4eba\u3002^\n\u8bc4\u4ef7\uff1a\u7efc\u5408\u7d20\u8d28\u8f83\u9ad8\u7684\u6218\u58eb\u7c7b\u9a71\u9b54\u4f7f\uff0c\u7279\u70b9\u662f\u751f\u547d\u8f83\u9ad8\u3002",
            "0x0000ff<\u7075\u80fd\u9664\u5996\u5e08>^\n0xFF0000\u672a\u5f00\u542f^\n\u7075\u80fd\uff1a\u5347\u7ea7+15\u751f\u547d\n\u5145\u6c9b\uff1a\u6bcf\u79d2\u6062\u590d2%\u9b54\u529b\n0xff0000\u9ebb\u75f9\uff1a\u6240\u6709\u4f24\u5bb3\u90fd\u67093%\u7684\u51e0\u7387\u8ba9\u654c\u4eba\u6655\u53a5\u3002^\n\u8bc4\u4ef7\uff1a\u867d\u7136\u751f\u547d\u8f83\u4f4e\uff0c\u4f46\u6e90\u6e90\u4e0d\u65ad\u7684\u9b54\u529b\u662f\u91ca\u653e\u5927\u91cf\u6280\u80fd\u7684\u57fa\u7840\uff0c\u5177\u6709\u5f3a\u5927\u63a7\u5236\u529b\u7684\u804c\u4e1a\u3002\n\u4f7f\u7528\u9700\u6c42\uff1a\u9700\u8981\u5723\u529b\u9a71\u9b54\u4f7f40\u7ea7\u4e4b\u540e\u5373\u53ef\u5f00\u542f\u3002", "0x0000ff<\u7075\u80fd\u9664\u5996\u5e08>^\n\u7075\u80fd\uff1a\u5347\u7ea7+15\u751f\u547d\n\u5145\u6c9b\uff1a\u6bcf\u79d2\u6062\u590d2%\u9b54\u529b\n0xff0000\u9ebb\u75f9\uff1a\u6240\u6709\u4f24\u5bb3\u90fd\u67093%\u7684\u51e0\u7387\u8ba9\u654c\u4eba\u6655\u53a5\u3002^\n\u8bc4\u4ef7\uff1a\u867d\u7136\u751f\u547d\u8f83\u4f4e\uff0c\u4f46\u6e90\u6e90\u4e0d\u65ad\u7684\u9b54\u529b\u662f\u91ca\u653e\u5927\u91cf\u6280\u80fd\u7684\u57fa\u7840\uff0c\u5177\u6709\u5f3a\u5927\u63a7\u5236\u529b\u7684\u804c\u4e1a\u3002",
            "0x0000ff<\u98ce\u66b4\u9634\u9633\u5e08>^\n0xFF0000\u672a\u5f00\u542f^\n\u751f\u547d\uff1a\u5347\u7ea7+22\u70b9\u751f\u547d\n\u53d1\u6325\uff1a\u5347\u7ea7+1\u5e78\u8fd0\n\u5723\u76fe\uff1a\u6bcf\u79d2\u6062\u590d1%\u9b54\u529b\u3002\n0xff0000\u98ce\u66b4\u4f7f\u8005\uff1a\u6240\u6709\u6280\u80fd\u6ca1\u6709\u51b7\u5374\u65f6\u95f4\u3002^\n\u8bc4\u4ef7\uff1a\u98ce\u66b4\u9a71\u9b54\u5e08\u662f\u795e\u79d8\u7684\u804c\u4e1a\uff0c\u56e0\u4e3a\u6781\u5c11\u6709\u4eba\u638c\u63e1\u5b83\u4eec\u3002\n\u4f7f\u7528\u9700\u6c42\uff1a\u9700\u8981\u6e38\u620f\u901a\u5173\u5373\u53ef\u5f00\u542f\u3002",
            "0x0000ff<\u98ce\u66b4\u9634\u9633\u5e08>^\n\u751f\u547d\uff1a\u5347\u7ea7+22\u70b9\u751f\u547d\n\u53d1\u6325\uff1a\u5347\u7ea7+1\u5e78\u8fd0\n\u5723\u76fe\uff1a\u6bcf\u79d2\u6062\u590d1%\u9b54\u529b\u3002\n0xff0000\u98ce\u66b4\u4f7f\u8005\uff1a\u6240\u6709\u6280\u80fd\u6ca1\u6709\u51b7\u5374\u65f6\u95f4\u3002^\n\u8bc4\u4ef7\uff1a\u98ce\u66b4\u9a71\u9b54\u5e08\u662f\u795e\u79d8\u7684\u804c\u4e1a\uff0c\u56e0\u4e3a\u6781\u5c11\u6709\u4eba\u638c\u63e1\u5b83\u4eec\u3002"
        };

        // Example: selectedIndex 2 with its flag set picks infos[(2 << 1) + 1], which is infos[5].
        int index = soundFlags[selectedIndex] ? 1 : 0;
        int maxLen = 0;

        // The clip is the visible description box, h_ - 100 pixels tall, so text scrolled above or
        // below it is hidden.
        screenGraphics.setClip(destOx + 10, destOy + 70, w_, h_ - 70 - 30);

        // The text is laid out 20 pixels in on each side. Its top moves with scrollOffset2, and
        // element 1 of the result is used below as the text height.
        int[] lslj = commandBar.wrapText(screenGraphics, infos[(selectedIndex
                                         << 1)
                                         + index], 0x8F2E38, destOx + 20, destOy + 70
                                         + scrollOffset2, w_
                                         - 20
                                         - 20, h_ + 300 - 70
                                         - 30);
        commandBar.drawButtons(screenGraphics, "\u786e\u5b9a", "\u8fd4\u56de");

        // 说明文字超出可见区域时自动向上滚动。
        int dmh;
        // Scrolling only starts when the text height reaches the box height minus 20. After the
        // text has fully left the top (offset below -height), it restarts from the bottom of the
        // box. With h_ 208, the threshold is 88 and the restart offset is 108.
        if ((dmh = lslj[1]) >= h_ - 70 - 30 - 20)
        {
            scrollOffset2--;

            if (scrollOffset2 < -dmh)
            {
                scrollOffset2 = h_ - 70 - 30;
            }
        }

        // The return below skips all navigation, so this popup blocks the screen until it is
        // dismissed.
        if (busy)
        {
            DrawUtil.drawFramedBox(screenGraphics, destOx + w_ / 2 - 64, destOy + h_ / 2 - 20, 128,
                                   40, 0x718691, 0xFFFEFC);

            // The second box is inset 3 pixels inside the first, giving a double frame.
            DrawUtil.drawFramedBox(screenGraphics, destOx + w_ / 2 - 64 + 3, destOy + h_ / 2 - 20 + 3, 128
                                   - 6, 40 - 6, 0xFFFEFC, 0x0C4E7C);
            // Black text offset one pixel down-right acts as a shadow under the white text.
            screenGraphics.setColor(0);
            TextUtil.drawText(screenGraphics, "\u672a\u5f00\u542f", destOx + w_ / 2 + 1, destOy + h_ / 2 + 1 + 10, Graphics.BOTTOM
                              | Graphics.HCENTER);

            screenGraphics.setColor(0xffffff);
            TextUtil.drawText(screenGraphics, "\u672a\u5f00\u542f", destOx + w_ / 2, destOy + h_ / 2 + 10, Graphics.BOTTOM
                              | Graphics.HCENTER);

            if (isKeyPressed(114720))
            {
                busy = false;
            }
            return;
        }

        // Moves the selection down, wrapping from 0 to 2. Each card's steps are set to one fifth
        // of its distance to the new slot. Adding 3 keeps the modulus non-negative, and it gives
        // the same slot as the drawing formula.
        if (isKeyPressed(4112))
        {
            selectedIndex--;
            // The new description starts 20 pixels down before it scrolls.
            scrollOffset2 = 20;
            if (selectedIndex < 0)
            {
                selectedIndex = 2;
            }

            for (int i = 0; i < cardOrder.length; i++)
            {
                cardRects[cardOrder[i]][4] = Math.max(1, Math.abs((orig[(selectedIndex + cardOrder[i] + 3) % 3][0] - cardRects[cardOrder[i]][0])
                                                      / 5));
                cardRects[cardOrder[i]][5] = Math.max(1, Math.abs((orig[(selectedIndex + cardOrder[i] + 3) % 3][1] - cardRects[cardOrder[i]][1])
                                                      / 5));
            }

            commandBar.refresh(true);
            return;
        }

        // Mirror of the previous key: the selection moves up and wraps from 2 to 0, and the same
        // step setup follows.
        if (isKeyPressed(8256))
        {
            scrollOffset2 = 20;
            selectedIndex++;
            if (selectedIndex > 2)
            {
                selectedIndex = 0;
            }
            for (int i = 0; i < cardOrder.length; i++)
            {
                cardRects[cardOrder[i]][4] = Math.max(1, Math.abs((orig[(selectedIndex + cardOrder[i] + 3) % 3][0] - cardRects[cardOrder[i]][0])
                                                      / 5));
                cardRects[cardOrder[i]][5] = Math.max(1, Math.abs((orig[(selectedIndex + cardOrder[i] + 3) % 3][1] - cardRects[cardOrder[i]][1])
                                                      / 5));
            }
            commandBar.refresh(true);
            return;
        }

        // A set flag starts the game right away. Otherwise busy is raised, and the popup appears
        // on the next frame.
        if (isKeyPressed(49184))
        {
            if (soundFlags[selectedIndex])
            {
                commandBar.refresh(true);
                startNewGame();
                return;
            }
            busy = true;
            return;
        }

        if (isKeyPressed(65536))
        {
            commandBar.refresh(true);
            // Loads every level in order before switching to screen state 18.
            for (int i = 0; i < GameLoader.levels.length; i++)
            {
                GameLoader.loadLevel(i);
            }
            allLevelsLoaded = true;
            BaseScreen.screenState = 18;
            return;
        }
    }

    // 条目列表：名称与对应数据，同名(同一引用)的条目只添加一次。

    public static void addEntry(String entry, int value)
    {
        // Uses 6 as the default type value stored in column 1.
        addEntryWithCount(entry, value, 0x6);
    }

    /**
     * Appends a name and a row of entryFieldCount ints, with the value in column 0, itemType in
     * column 1 and zeros elsewhere. Duplicates are detected with ==, so an equal string held in a
     * different object is still added. Each add copies both arrays into ones longer by one, so
     * adding n entries costs O(n squared) copies.
     */
    public static void addEntryWithCount(String entry, int value, int itemType)
    {
        if (entryNames != null)
        {
            for (int i = 0; i < entryNames.length; i++)
            {
                if (entryNames[i] == entry)
                {
                    return;
                }
            }
        }

        entriesChanged = true;

        // The copy keeps existing order, and the new name goes last to line up with the new data
        // row appended below.
        if (entryNames != null)
        {
            String buffer[] = new String[entryNames.length + 1];

            for (int i = 0; i < entryNames.length; i++)
            {
                buffer[i] = entryNames[i];
            }

            entryNames = null;

            buffer[buffer.length - 1] = entry;

            entryNames = buffer;
        }
        else
        {
            entryNames = new String[1];

            entryNames[0] = entry;
        }

        // entryData grows in step with entryNames, so its last row always belongs to the name just
        // appended.
        if (entryData == null)
        {
            entryData = new int[1][entryFieldCount];

            entryData[0][0] = value;

            entryData[0][1] = itemType;
        }
        else
        {
            // Only the old rows' own lengths are copied. The new row stays zero apart from columns
            // 0 and 1.
            int buffer[][] = new int[entryData.length + 1][entryFieldCount];

            for (int i = 0; i < entryData.length; i++)
            {
                for (int j = 0; j < entryData[i].length; j++)
                {
                    buffer[i][j] = entryData[i][j];
                }
            }

            entryData = null;

            buffer[buffer.length - 1][0] = value;

            buffer[buffer.length - 1][1] = itemType;

            entryData = buffer;
        }
    }

    /**
     * Empties the list and the cursor window. entriesChanged and entryFieldCount are left as they
     * are.
     */
    public static void clearEntries()
    {
        entryNames = null;

        entryData = null;

        entryCursor = 0;

        entryStart = 0;

        entryEnd = 0;
    }

    /**
     * index must lie in 0..length-1 of a non-empty list, since entryNames.length is read without a
     * null check. Removing the only entry nulls both arrays. Otherwise names before index are
     * copied and later ones shift down by one, so [A, B, C] with index 1 becomes [A, C]. Every
     * removal resets the cursor window to 0.
     */
    public static void removeEntry(int index)
    {
        if (entryNames.length == 1)
        {
            entryNames = null;

            entryData = null;

            entryCursor = 0;

            entryStart = 0;

            entryEnd = 0;

            return;
        }

        String buffer[] = new String[entryNames.length - 1];

        for (int i = 0; i < index && i < entryNames.length; i++)
        {
            buffer[i] = entryNames[i];
        }

        for (int i = index; i < buffer.length; i++)
        {
            buffer[i] = entryNames[i + 1];
        }

        entryNames = buffer;

        // The data rows are removed with the same before-and-after copy, which keeps them aligned
        // with the names.
        int dataDuffer[][] = new int[entryData.length - 1][entryFieldCount];

        for (int i = 0; i < index && i < entryData.length; i++)
        {
            for (int j = 0; j < entryData[i].length; j++)
            {
                dataDuffer[i][j] = entryData[i][j];
            }
        }

        for (int i = index; i < dataDuffer.length; i++)
        {
            for (int j = 0; j < entryData[i].length; j++)
            {
                dataDuffer[i][j] = entryData[i + 1][j];
            }
        }

        entryData = dataDuffer;

        entryCursor = 0;

        entryStart = 0;

        entryEnd = 0;
    }
}
