/*
 * Runs the enchanting screen one frame per call and supplies shared drawing helpers for dialog
 * frames, the equipment stats panel and item descriptions, all painted onto screenGraphics.
 * updateEnchantMenu first draws the frame through showDialog, then the item list, the material
 * count and the selected item's description, and then advances a state machine kept in menuState.
 * Everything lives in static fields, so the list cache, popup size and scroll positions persist
 * between frames and must be reset explicitly when a state ends. drawImageItem and drawItemTooltip
 * pick commandBar or equipPanel from menuState, so they depend on the same state as the menu.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.Font;
import unnamed.GameData;
import unnamed.GameEvents;
import unnamed.ItemInfo;
import unnamed.Keys;
import unnamed.Resources;
import unnamed.TouchArea;

/**
 * All members are static, so values persist between calls and are shared by every caller; the
 * class adds no instance state.
 */
public final class DialogScreen extends BaseScreen {

  /**
   * Screen size used for the centered bounds, the soft-key label positions and for capping the
   * item popup at half the screen.
   */
  public static int screenWidth;
  public static int screenHeight;
  /**
   * Yes/no prompt shown in menuState 5; result 1 confirms the enchantment and 2 cancels it.
   */
  public static ButtonDialog confirmDialog;
  /**
   * Text panel that renders list and popup text; each state change calls reset on it, with true
   * after messages and cancels and false otherwise.
   */
  public static TextPanel commandBar;
  static int frameCounter;
  /**
   * Enchant menu state: 0 entry, 1 browsing, 2 back to browsing, 3 context menu, 4 detail popup, 5
   * confirm, 6 success message, 7 missing material, 8 where to get it. drawItemTooltip also reads
   * it to choose the panel and the prompt text.
   */
  public static int menuState;
  /**
   * Cached result of GameEvents.findItems(0, 2); null makes updateEnchantMenu fetch it again on
   * the next frame.
   */
  private static int[] itemIds;
  private static int equipIndex;
  private static String[] attributeNames;
  private static TextPanel equipPanel;
  /**
   * Item whose count is shown as the material; set to -1 whenever its type is not 49, and reduced
   * by one after a successful enchantment.
   */
  private static int selectedItem;
  private static ActorSprite leftPanel;
  private static ActorSprite rightPanel;
  /**
   * Vertical offset of the stats rows, falling one pixel per frame while they overflow and
   * wrapping at minus twice the content height.
   */
  private static int listScroll;
  /**
   * Indexed by the cell numbers in drawEquipPanels; element 2 is the gap before a cell's number
   * and element 3 the row height.
   */
  private static int[][] cellBounds;
  /**
   * Pixel scroll of the popup text, changed in steps of 20 and kept between 0 and the text height
   * minus the visible height.
   */
  private static int bossScroll;
  /**
   * Current popup size, grown each frame towards offsetX and offsetY by 90 and 110 pixels so the
   * popup opens animated.
   */
  private static int popupWidth;
  private static int popupHeight;
  /**
   * Target popup size: the measured text size plus 12, capped at half the screen minus 8.
   */
  private static int offsetX;
  private static int offsetY;
  /**
   * False until the popup text has been measured once; cleared on close so the next item is
   * measured afresh.
   */
  private static boolean tooltipMeasured;
  /**
   * Both are set to 0 when the detail popup closes.
   */
  private static int lastTouchX;
  private static int itemSpacing;
  public static String noticeText;
  public static Image[] icons;

  // Enchanting screen; item 49 is the material used up by each enchantment.
  public static void updateEnchantMenu() {
    // Called once per frame; it redraws the whole screen every time and then handles input for the
    // current menuState.
    String backLabel = "返回";
    String okLabel = "确定";
    if (showDialog(2, okLabel, backLabel, false)) {
      return;
    }
    int[] bounds = getCenteredBounds();
    int left = bounds[0];
    int top = bounds[1];
    int width = bounds[2];
    int height = bounds[3];
    // The list is reloaded only when the cache is null, which the success state forces so the
    // changed item shows its new data.
    if (itemIds == null) {
      itemIds = GameEvents.findItems(0, 2);
    }

    // Only state 1 treats the list as active. selection[0] is the highlighted index, and
    // selection[2] and selection[3] serve as the position for the context menu and the popup.
    int[] selection = drawTextPanel(itemIds, left + 20, top + 32, 135, 55, menuState == 1);
    int shownItem = -1;
    if (menuState == 1 && itemIds != null) {
      // Stays -1 when the index is past the end, e.g. an empty list where index 0 is not below
      // length 0, so no item text is drawn.
      shownItem = selection[0] < itemIds.length ? itemIds[selection[0]] : -1;
    }

    // A selection of any other type counts as no material, so the count reads 0 and a confirmed
    // enchantment goes to the missing material message.
    if (GameEvents.getItemType(selectedItem) != 49) {
      selectedItem = -1;
    }
    short materialCount;
    if (selectedItem != -1) {
      materialCount = GameEvents.getItemCount(selectedItem);
    } else {
      materialCount = 0;
    }
    String countText = ItemInfo.getName(49) + " X " + materialCount;
    // The box is one pixel larger than the text on each side so the outlined string fits inside
    // it.
    Draw.drawBox(screenGraphics, left + width / 2 - 1, top + 32 + 55 - 1, Font.stringWidth(countText) + 2, Font.lineHeight() + 2, 17);
    Draw.drawOutlinedString(screenGraphics, countText, left + width / 2, top + 32 + 55, 16777215, 0, 17);
    // The height works out to height - 130. The description is hidden in states 4 and 5 so it does
    // not show under the popup or the confirm dialog.
    drawImageItem(Resources.pictures[4], shownItem, left + width / 2, top + height - 25, width - 36,
        height - 32 - 50 - 23 - 5 - 20 + 20 - 20, menuState != 5 && menuState != 4, 33);
    switch (menuState) {
      // The entry state finds the material and switches to browsing on its first frame; key code
      // 65536 instead leaves to page 0.
      case 0:
        menuState = 1;
        findSpecialItem();
        if (isKeyPressed(65536)) {
          openPage(0);
        }

        commandBar.reset(false);
        return;
      case 1:
        return;
      case 2:
        menuState = 1;
        commandBar.reset(false);
        return;
      // The context menu shows only when selection[1] is not 1. Choice 0 enchants, 1 opens details
      // and -2 backs out; any other result keeps the menu open for the next frame.
      case 3:
        if (selection[1] != 1) {
          int choice = selectFromList(new String[]{"附魔", "查看"}, selection[2], selection[3]);
          if (choice == 0) {
            menuState = 5;
            commandBar.reset(false);
            return;
          }

          if (choice == 1) {
            menuState = 4;
            commandBar.reset(false);
            return;
          }

          if (choice == -2) {
            menuState = 2;
            commandBar.reset(false);
            return;
          }
        }
        break;
      case 4: {
        // Item detail popup that grows towards its measured size and scrolls its text.
        int tipX = selection[2];
        int tipY = selection[3];
        Graphics graphics = screenGraphics;
        int item = itemIds[selection[0]];
        short itemType = GameEvents.getItemType(item);
        short itemOption = GameEvents.getItemOption(item);
        // The first frame of the popup draws the text with an empty clip, so nothing appears but
        // its size is returned. Example on a 240 by 320 screen: text of 150 by 40 gives 162 by 52,
        // and 162 is over 120, so the width becomes 112.
        if (!tooltipMeasured) {
          graphics.setClip(0, 0, 0, 0);
          int[] measured = commandBar.drawText(graphics, ItemInfo.describeItem(itemType, 1, true, true, itemOption, item), 16777215,
              tipX + 5, tipY + 5 - bossScroll, screenWidth / 2 - 12, -1);
          tooltipMeasured = true;
          offsetX = measured[0] + 12;
          offsetY = measured[1] + 12;
          if (offsetX > screenWidth / 2) {
            offsetX = screenWidth / 2 - 8;
          }

          if (offsetY > screenHeight / 2) {
            offsetY = screenHeight / 2 - 8;
          }
        }

        // Bit 1 records a flip to the left of the anchor and bit 2 a flip above it, so the popup
        // does not run past the right or bottom edge.
        int corner = 0;
        if (tipX + offsetX > screenWidth) {
          tipX -= offsetX + 8;
          corner++;
        }

        if (tipY + offsetY > screenHeight) {
          tipY -= offsetY + 8;
          corner += 2;
        }

        int boxWidth = offsetX;
        int boxHeight = offsetY;
        itemType = GameEvents.getItemType(item);
        itemOption = GameEvents.getItemOption(item);
        int boxX = tipX;
        int boxY = tipY;
        // Growth example: a target width of 112 goes 0, 90, then 180 clamped to 112; a target
        // height of 52 reaches 52 on the first frame.
        if (popupWidth < boxWidth && (popupWidth += 90) > boxWidth) {
          popupWidth = boxWidth;
        }

        if (popupHeight < boxHeight && (popupHeight += 110) > boxHeight) {
          popupHeight = boxHeight;
        }

        // When flipped, the popup keeps its far edge fixed and grows towards the anchor, so the
        // opening animation starts from the corner nearest the anchor point.
        switch (corner) {
          case 0:
            boxX = tipX;
            boxY = tipY;
            break;
          case 1:
            boxX = tipX + boxWidth - popupWidth;
            boxY = tipY;
            break;
          case 2:
            boxX = tipX;
            boxY = tipY + boxHeight - popupHeight;
            break;
          case 3:
            boxX = tipX + boxWidth - popupWidth;
            boxY = tipY + boxHeight - popupHeight;
            break;
          default:
            break;
        }

        // A one-pixel grey border, then a black inside, then text clipped 5 pixels in from the
        // edge, leaving 7 spare pixels on the right for the scroll bar.
        graphics.setClip(boxX, boxY, popupWidth, popupHeight);
        graphics.setColor(11316396);
        graphics.fillRect(boxX, boxY, popupWidth, popupHeight);
        graphics.setColor(0);
        graphics.fillRect(boxX + 1, boxY + 1, popupWidth - 2, popupHeight - 2);
        graphics.setClip(boxX + 5, boxY + 5, popupWidth - 12, popupHeight - 10);
        // The text is shifted up by bossScroll; textSize[2] is used below as the full text height
        // for all scroll arithmetic.
        int[] textSize = commandBar.drawText(graphics, ItemInfo.describeItem(itemType, 1, true, true, itemOption, item), 16777215,
            boxX + 5, boxY + 5 - bossScroll, boxWidth - 12, -1);
        commandBar.endDraw();

        // scroll bar
        int barX = boxX + popupWidth - 3;
        int viewHeight = popupHeight - 10;
        // Bar length is the visible fraction of the view: a 100 pixel view over 400 pixels of text
        // gives 25, and scroll 200 places it 50 pixels down. No bar is drawn when the text fits.
        int barLength = viewHeight * viewHeight / textSize[2];
        if (viewHeight >= textSize[2]) {
          barLength = 0;
        }
        int barOffset = bossScroll * viewHeight / textSize[2];
        graphics.setColor(16711680);
        graphics.setClip(barX, boxY + 5 + barOffset, 1, barLength);
        graphics.fillRect(barX, boxY + 5 + barOffset, 1, barLength);

        // The same thumb geometry again, now used as touch zones. The thumb itself does nothing.
        // The strip above it or key code 1028 scrolls up, and the strip below it or key code 2304
        // scrolls down. Key codes 16416 and 65536, or a touch on the popup outside its right 40
        // pixels, close it.
        int thumbTop = bossScroll * (popupHeight - 10) / textSize[2];
        int thumbLength = (popupHeight - 10) * (popupHeight - 10) / textSize[2];
        boolean closed;
        if (!TouchArea.isTouched(boxX + popupWidth - 3 - 10, boxY + 5 + thumbTop, 20, thumbLength)) {
          if (!isKeyPressed(1028) && !TouchArea.isTouched(boxX + popupWidth - 3 - 20, boxY + 5, 40, thumbTop)) {
            if (!isKeyPressed(2304) && !TouchArea.isTouched(boxX + popupWidth - 3 - 20, boxY + 5 + thumbTop + thumbLength, 40,
                popupHeight - 10 - (thumbLength + thumbTop))) {
              if (isKeyPressed(16416) || isKeyPressed(65536) || TouchArea.isTouched(boxX, boxY, popupWidth - 40, popupHeight)) {
                // Every popup value is reset so the next opening starts from zero size and
                // measures its own item.
                bossScroll = 0;
                popupWidth = 0;
                popupHeight = 0;
                offsetX = 0;
                offsetY = 0;
                tooltipMeasured = false;
                commandBar.reset(false);
                closed = true;
              } else {
                closed = false;
              }
            } else {
              // Scrolling down happens only when the text is taller than the target view, and
              // stops where the last line meets the bottom.
              if (textSize[2] > boxHeight - 10 && (bossScroll += 20) > textSize[2] - (boxHeight - 10)) {
                bossScroll = textSize[2] - (boxHeight - 10);
              }
              closed = false;
            }
          } else {
            if ((bossScroll -= 20) < 0) {
              bossScroll = 0;
            }
            closed = false;
          }
        } else {
          closed = false;
        }

        if (closed) {
          lastTouchX = 0;
          itemSpacing = 0;
          menuState = 1;
          commandBar.reset(false);
          return;
        }
        break;
      }
      case 5: {
        // The prompt includes the material's name; 1 is yes, 2 is no, and any other value keeps
        // the dialog up for the next frame.
        switch (confirmDialog.showYesNoDialog("附魔需要\"" + ItemInfo.getName(49) + "\"是否附魔", "是", "否")) {
          case 1: {
            // Without material nothing is rolled, and the missing material message follows.
            if (materialCount <= 0) {
              menuState = 7;
              return;
            }

            // Each bonus is rolled separately; the first one added creates the enchantment.
            int enchantId = -1;
            // Bonus sizes grow with player level through integer division; e.g. at level 20 the
            // first roll gets Keys.random(101) and the third Keys.random(5). addEnchantStat
            // receives -1 until a record exists, and its return value is kept as the id.
            if (Keys.chance(50)) {
              enchantId = GameEvents.addEnchantStat(-1, 1, Keys.random(1 + 100 * GameData.getLevel(0) / 20));
            }

            if (Keys.chance(70)) {
              int added = GameEvents.addEnchantStat(enchantId, 2, Keys.random(10 + 100 * GameData.getLevel(0) / 20));
              if (enchantId == -1) {
                enchantId = added;
              }
            }

            if (Keys.chance(30)) {
              int added = GameEvents.addEnchantStat(enchantId, 3, Keys.random(2 + GameData.getLevel(0) / 6));
              if (enchantId == -1) {
                enchantId = added;
              }
            }

            if (Keys.chance(20)) {
              int added = GameEvents.addEnchantStat(enchantId, 6, Keys.random(2 + GameData.getLevel(0) / 5));
              if (enchantId == -1) {
                enchantId = added;
              }
            }

            if (Keys.chance(20)) {
              int added = GameEvents.addEnchantStat(enchantId, 4, Keys.random(GameData.getLevel(0) / 5 + 1));
              if (enchantId == -1) {
                enchantId = added;
              }
            }

            // This bonus is bounded by the item's level requirement, at most 20, so a requirement
            // of 12 gives Keys.random(13).
            if (Keys.chance(5)) {
              int added = GameEvents.addEnchantStat(enchantId, 11, Keys.random(1
                  + (ItemInfo.getRequirements(GameEvents.getItemType(itemIds[selection[0]]))[0] >= 20 ? 20 : ItemInfo.getRequirements(GameEvents.getItemType(itemIds[selection[0]]))[0])));
              if (enchantId == -1) {
                enchantId = added;
              }
            }

            // menuState 6 follows whether or not any bonus was rolled; only an existing record is
            // stored on the item.
            if (enchantId >= 0) {
              int grade;
              // Score = hp/15 + mp/10 + attack*3 + defense*2 + agility*4 + critical*8, divided by
              // the level requirement, then doubled plus one. Example: requirement 10 with attack
              // 5 and defense 3 scores 21, and 21/10 is 2, giving 5 and grade 3; a quotient of 3
              // or more gives grade 4.
              switch (((GameEvents.getEnchantHp(enchantId) / 15 + GameEvents.getEnchantMp(enchantId) / 10
                  + GameEvents.getEnchantAttack(enchantId) * 3 + (GameEvents.getEnchantDefense(enchantId) << 1)
                  + (GameEvents.getEnchantAgility(enchantId) << 2) + (GameEvents.getEnchantCritical(enchantId) << 3))
                  / ItemInfo.getRequirements(GameEvents.getItemType(itemIds[selection[0]]))[0] << 1) + 1) {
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

              // Property 5 stores the enchantment id and property 4 the grade, and the data is
              // saved at once.
              GameEvents.setItemProperty(itemIds[selection[0]], 5, enchantId);
              GameEvents.setItemProperty(itemIds[selection[0]], 4, grade);
              GameEvents.save();
            }

            menuState = 6;
            return;
          }
          case 2:
            menuState = 1;
            commandBar.reset(true);
            break;
          default:
            break;
        }
        return;
      }
      case 6:
        // After the message is acknowledged, one material is used up and the cached list is
        // dropped so it is rebuilt on the next frame.
        if (showMessage("附魔成功", 16711680)) {
          itemIds = null;
          GameEvents.changeItemCount(selectedItem, -1);
          findSpecialItem();
          menuState = 1;
          commandBar.reset(true);
          return;
        }
        break;
      case 7:
        if (showMessage("材料不足", 16711680)) {
          // Sound effect 5 plays only when sound is on; then the hint about where the material
          // drops is shown.
          if (GameLoader.soundOn) {
            EffectPlayer.play(5);
          }

          menuState = 8;
          commandBar.reset(true);
          return;
        }
        break;
      case 8:
        if (showMessage(ItemInfo.getName(49) + "可在大蜘蛛身上获得", 16711680)) {
          menuState = 1;
          commandBar.reset(true);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Width and height are the full screen, so the origin always comes out as 0, 0; a fresh array is
   * returned on each call.
   */
  public static int[] getCenteredBounds() {
    int[] bounds = new int[]{0, 0, screenWidth, screenHeight};
    bounds[0] = screenWidth - bounds[2] >> 1;
    bounds[1] = screenHeight - bounds[3] >> 1;
    return bounds;
  }

  public static boolean showDialog(int titleIndex, String leftLabel, String rightLabel) {
    return showDialog(titleIndex, leftLabel, rightLabel, false);
  }

  /**
   * Draws the background, gold line, soft-key labels and title for a menu page; it returns false
   * on every path, so callers go on drawing.
   */
  public static boolean showDialog(int titleIndex, String leftLabel, String rightLabel, boolean fullScreen) {
    int x;
    int y;
    int width;
    int height;
    if (fullScreen) {
      x = 0;
      y = 0;
      width = screenWidth;
      height = screenHeight;
    } else {
      int[] bounds = getCenteredBounds();
      x = bounds[0];
      y = bounds[1];
      width = bounds[2];
      height = bounds[3];
    }

    DrawUtil.drawFramedRect(screenGraphics, 0, 0, screenWidth, screenHeight, 11906501, 0);
    // A null label still reserves the width of a fixed sample string, so the gold line stays
    // centered.
    int leftWidth = leftLabel != null ? Font.stringWidth(leftLabel) + 16 : Font.stringWidth("俩字16");
    int rightWidth = rightLabel != null ? Font.stringWidth(rightLabel) + 16 : Font.stringWidth("俩字16");
    Font.lineHeight();
    if (titleIndex != 6) {
      String goldText = "金币:" + GameEvents.getGold();
      screenGraphics.setClip(0, 0, screenWidth, screenHeight);
      // Gold is centered in the gap between the two label widths, with its bottom 3 pixels above
      // the frame's bottom; title 6 leaves it out.
      Draw.drawOutlinedString(screenGraphics, goldText, x + leftWidth + (width - leftWidth - rightWidth + 12) / 2, y + height - 3, 16777165, 0, 33);
    }

    screenGraphics.setClip(0, 0, screenWidth, screenHeight);
    // Each label is drawn in black, then in white one pixel right and down.
    if (leftLabel != null) {
      Draw.drawString(screenGraphics, leftLabel, 18, screenHeight - 9, 0, 3);
      Draw.drawString(screenGraphics, leftLabel, 19, screenHeight - 9 + 1, 16777215, 3);
    }

    if (rightLabel != null) {
      Draw.drawString(screenGraphics, rightLabel, screenWidth - 18, screenHeight - 9, 0, 3);
      Draw.drawString(screenGraphics, rightLabel, screenWidth - 18 + 1, screenHeight - 9 + 1, 16777215, 3);
    }

    // A 70 by 20 backdrop at the top center holds the title. The title's row in the strip starts
    // at titleIndex times a seventh of the strip's height, e.g. y 40 for index 2 in a 140 pixel
    // strip.
    DrawUtil.drawFramedRect(screenGraphics, screenWidth - 70 >> 1, 0, 70, 20, 14606063, 1401562);
    // the title strip holds seven titles stacked vertically
    Draw.drawRegion(screenGraphics, Resources.pictures[2], x + width / 2, y + 10, 0, titleIndex * (Resources.pictures[2].getHeight() / 7),
        Resources.pictures[2].getWidth(), Resources.pictures[2].getHeight() / 7, 0, 3);
    return false;
  }

  /**
   * Shows the character preview and a stats list, using title 3 with only a back label.
   */
  private static void drawEquipPanels() {
    String backLabel = "返回";
    String leftLabel = null;
    if (showDialog(3, leftLabel, backLabel, false)) {
      return;
    }
    int[] bounds = getCenteredBounds();
    int left = bounds[0];
    int top = bounds[1];
    int width = bounds[2];
    int height = bounds[3];
    Draw.drawPanel(screenGraphics, Resources.pictures[4], left + 5, top + 22, width - 10, height / 3 + 8, 0);
    // The second sprite copies the first one's animation state before drawing, so both layers show
    // the same frame. Only the first is updated, and only after drawing, so the copy picks up the
    // advance on the next call.
    rightPanel.state[0] = leftPanel.state[0];
    rightPanel.state[3] = leftPanel.state[3];
    rightPanel.tick = leftPanel.tick;
    rightPanel.frameIndex = leftPanel.frameIndex;
    rightPanel.action = leftPanel.action;
    rightPanel.direction = leftPanel.direction;
    rightPanel.frame = rightPanel.animation.getFrame(rightPanel.action, rightPanel.direction);
    leftPanel.animation.draw(left + width / 2, top + 90, leftPanel.state[0], leftPanel.state[1], leftPanel.frame);
    rightPanel.animation.draw(left + width / 2, top + 90, rightPanel.state[0], rightPanel.state[1], rightPanel.frame);
    leftPanel.update(false);
    Draw.drawPanel(screenGraphics, Resources.pictures[1], left + 9, top + 32 + height / 3, width - 18, height / 3 + 13, 0);
    Image frameImage = Resources.pictures[7];
    Image digitImage = icons[0];
    int areaTop = top + 32 + height / 3 + 10;
    int areaHeight = height / 3 - 10;
    int areaWidth = width - 18 - 16;
    int areaLeft = left + 9 + 8;
    int anchor = 0;
    int layout = 0;
    // The case values match the Graphics anchor combinations and move the area's origin to its
    // top-left corner; with anchor 0 the area stays where it was computed.
    switch (anchor) {
      case 3:
        areaTop -= areaHeight / 2;
        areaLeft -= areaWidth / 2;
        break;
      case 6:
        areaTop -= areaHeight / 2;
        break;
      case 10:
        areaLeft -= areaWidth;
        areaTop -= areaHeight / 2;
        break;
      case 17:
        areaLeft -= areaWidth / 2;
        break;
      case 24:
        areaLeft -= areaWidth;
        break;
      case 33:
        areaLeft -= areaWidth / 2;
        areaTop -= areaHeight;
        break;
      case 36:
        areaTop -= areaHeight;
        break;
      case 40:
        areaLeft -= areaWidth;
        areaTop -= areaHeight;
        break;
      default:
        break;
    }

    // values[row][column] is a single number or {number, symbol, number}; cells[row][column] picks its frame
    int[][][] values = new int[1][][];
    int[][] cells = new int[1][];
    if (layout == 0) {
      // Layout 0 has seven rows: level, experience, attack and defense, hit and dodge, hp, mp and
      // luck. The value 13 is the glyph drawn between a value and its maximum.
      cells = new int[][]{new int[1], {1}, {2, 3}, {4, 5}, {6}, {7}, {8}};
      values = new int[][][]{{{GameData.getLevel(0)}}, {{GameData.getExp(0), 13, GameData.getExpToNext()}},
          {{GameData.getAttack(0)}, {GameData.getDefense(0)}}, {{GameData.getHitRate(0)}, {GameData.getDodgeRate(0)}},
          {{GameData.getHp(0), 13, GameData.getMaxHp(0)}}, {{GameData.getMp(0), 13, GameData.getMaxMp(0)}}, {{GameData.getLuck()}}};
    } else if (layout == 1) {
      cells = new int[][]{{2, 3}, {4, 5}, {6}, {7}, {8}};
      values = new int[][][]{{{GameData.getAttack(0)}, {GameData.getDefense(0)}}, {{GameData.getHitRate(0)}, {GameData.getDodgeRate(0)}},
          {{GameData.getHp(0), 13, GameData.getMaxHp(0)}}, {{GameData.getMp(0), 13, GameData.getMaxMp(0)}}, {{GameData.getLuck()}}};
    }

    // rows scroll upwards when they do not fit into the area
    int contentHeight;
    // Content height counts one row fewer than the list. Example: row height 15 and seven rows
    // give 96. If that exceeds the area, listScroll runs from 0 down to -192, so rows travel from
    // 96 below their rest position to 96 above it and then restart. Otherwise listScroll cancels
    // contentHeight and the rows rest in place.
    if ((contentHeight = (cellBounds[0][3] + 1) * (values.length - 1)) > areaHeight) {
      if (--listScroll < -contentHeight << 1) {
        listScroll = 0;
      }
    } else {
      listScroll = -contentHeight;
    }

    for (int row = 0; row < values.length; row++) {
      for (int column = 0; column < values[row].length; column++) {
        int[] cell = cellBounds[cells[row][column]];
        int rowY = areaTop + listScroll + cell[3] / 2 + (cell[3] + 1) * row + contentHeight;
        // A row is drawn only when its center lies strictly inside the area, so rows crossing the
        // edges vanish whole.
        if (rowY > areaTop && rowY < areaTop + areaHeight) {
          if (values[row][column].length == 1) {
            // Columns split the area width evenly, and the number starts cell[2] pixels after the
            // column's left edge.
            Draw.drawCell(screenGraphics, frameImage, areaLeft + areaWidth / values[row].length * column, rowY, cell, 6);
            Draw.drawNumber(screenGraphics, digitImage, values[row][column][0],
                areaLeft + cell[2] + areaWidth / values[row].length * column, rowY, 6);
          } else {
            Draw.drawCell(screenGraphics, frameImage, areaLeft + areaWidth / values[row].length * column, rowY, cell, 6);
            Draw.drawNumber(screenGraphics, digitImage, values[row][column][0],
                areaLeft + cell[2] + areaWidth / values[row].length * column, rowY, 6);
            // Each glyph is a sixteenth of the digit image width; for 123 the symbol goes three
            // glyphs after the number start and the second number four glyphs after it.
            Draw.drawSymbol(screenGraphics, digitImage, values[row][column][1],
                areaLeft + cell[2] + Draw.digitCount(values[row][column][0]) * digitImage.getWidth() / 16
                + areaWidth / values[row].length * column, rowY, 6);
            Draw.drawNumber(screenGraphics, digitImage, values[row][column][2],
                areaLeft + cell[2] + (Draw.digitCount(values[row][column][0]) + 1) * digitImage.getWidth() / 16
                + areaWidth / values[row].length * column, rowY, 6);
          }
        }
      }
    }

    if (isKeyPressed(65536)) {
      openPage(0);
    }
  }

  /**
   * Ignores its own anchor and always passes 33 with ownedItem true.
   */
  private static void drawImageItem(Image image, int item, int x, int y, int width, int height, boolean visible, int anchor) {
    drawImageItem(true, image, item, x, y, width, height, visible, 33);
  }

  public static void drawImageItem(boolean ownedItem, Image image, int item, int x, int y, int width, int height, boolean visible, int anchor) {
    // Without an image only the text box is drawn, at the full given size and even when visible is
    // false.
    if (image == null) {
      drawItemTooltip(ownedItem, item, x, y, width, height, anchor);
      return;
    }
    if (visible) {
      Draw.drawPanel(screenGraphics, image, x, y, width, height, anchor);
      // The text sits 10 pixels higher and is 20 pixels smaller than the panel; when visible is
      // false nothing at all is drawn.
      drawItemTooltip(ownedItem, item, x, y - 10, width - 20, height - 20, anchor);
    }
  }

  private static void drawItemTooltip(boolean ownedItem, int item, int x, int y, int width, int height, int anchor) {
    String text;
    // Owned items are described from their inventory entry. Otherwise item is treated as a catalog
    // id and shows its name, its level requirement and, only when positive, its price.
    if (item >= 0) {
      if (ownedItem) {
        short itemType = GameEvents.getItemType(item);
        text = ItemInfo.describeSlotItem(itemType, item, 1, true, false);
      } else {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ItemInfo.getPrefix(0)).append(ItemInfo.getName(item)).append("：^\n");
        // the level requirement is shown in red when the player is below it
        if (GameData.levels[0] < ItemInfo.getRequirements(item)[0]) {
          buffer.append("0xff0000");
        }

        buffer.append("使用等级:").append(ItemInfo.getRequirements(item)[0]).append("^");
        buffer.append("\n");
        if (ItemInfo.getPrice(item) > 0) {
          buffer.append("单价:").append(ItemInfo.getPrice(item));
        }
        text = buffer.toString();
      }
    } else {
      // With no item, state 0 shows the equipment prompt with the current attribute name, and
      // every other state shows the no-info text.
      text = menuState == 0 ? "选择需要镶嵌的装备：" + attributeNames[equipIndex] : "无信息";
    }

    // The box is 10 pixels taller and 5 pixels lower than the given area; anchorOffset turns the
    // anchor into the top-left offset for the text.
    Draw.drawBox(screenGraphics, x, y + 5, width, height + 10, anchor);
    int[] offset = Draw.anchorOffset(width, height + 10, anchor);
    // State 0 writes into equipPanel and every other state into commandBar, so resets elsewhere
    // affect only the panel in use.
    TextPanel panel = menuState == 0 ? equipPanel : commandBar;
    panel.drawText(screenGraphics, text, 16777215, x + offset[0], y + offset[1] + 5, width, height + 10);
    // Holding key 13 resets the panel while it reports more text and is neither finished nor busy.
    if (!panel.isFinished() && panel.hasMore() && Keys.isKeyDown(13) && !panel.isBusy()) {
      panel.reset(false);
    }
  }
}
