/*
 * Runs in-game shops that the player opens by standing on certain world actors. rebuildEntries
 * pairs each row of shopItems with the actors in GameState.enemies whose type matches that row.
 * openShopEntry tracks which paired actor overlaps the player, and when select is pressed it sets
 * menuState from the row, switches screenState to 14 and loads the UI images. On each call,
 * updateShop draws and advances that mode until it returns to screenState 7, usually through
 * resetState. All state is static and shared, and the shop rows are persisted per save slot by
 * saveShop and loadShop through a record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ShopMenu {
   /**
    * Shop rows. Column 0 is the actor type that rebuildEntries matches, and column 1 is the mode
    * that openShopEntry copies into menuState. Column 4 is the availability flag, where 0 means
    * the shop opens. Columns 5, 6 and 7 are dialog ids for entering, leaving (resetState) and
    * refusal, and -1 skips the dialog.
    */
   private static int[][] shopItems = new int[][]{
      new int[]{63, 3, 0, 1, 0, 60, 61, 70},
      new int[]{65, 2, 0, 2, 0, 58, 59, 74},
      new int[]{69, 1, 0, 3, 0, 56, 57, 0},
      new int[]{24, 4, 0, 4, 0, 68, 69, 0},
      new int[]{74, 5, 0, 5, 1, 71, 72, 73}
   };
   /**
    * Index into entries of the actor the player currently overlaps, or -1 when there is none.
    * openShopEntry is the only method that sets or clears it.
    */
   private static int selectedIndex = -1;
   /**
    * Active shop mode, taken from column 1 of the opened row. 0 means no shop is open, and
    * updateShop dispatches on this value.
    */
   private static int menuState = 0;
   /**
    * Row of shopItems for the open shop; resetState reads it to pick the leave dialog before
    * resetting it to 0.
    */
   private static int activeIndex = 0;
   /**
    * ShopEntry objects pairing an index into GameState.enemies with a row of shopItems, in the
    * order rebuildEntries found them.
    */
   private static Vector entries = new Vector(1, 1);
   /**
    * Each row lists the ui image numbers that loadImages loads. Every image is stored at its own
    * number in images, so images[n] is non-null only when n belongs to the loaded group.
    */
   private static int[][] imageGroups;
   /**
    * Image numbers for loadBackgroundImages, which stores them packed from index 0 rather than at
    * their own numbers.
    */
   private static int[][] backgroundGroups;
   public static Image[] images;
   public static Image[] backgroundImages;
   private static int frameCounter;
   private static int subState;
   private static int selectedRow;
   /**
    * Quantities chosen in the buy mode for its three rows, which map to items 46, 47 and 48. The
    * edit code keeps each one between 0 and 99.
    */
   private static int[] counts;
   /**
    * Row of counts that the purchase step is delivering. It runs 0 to 2, and it is reset whenever
    * the shop is left or the delivery ends.
    */
   private static int claimIndex;
   /**
    * Hold-to-repeat delay for changing a quantity; 0 means no adjust key is held.
    */
   private static int repeatCount;
   /**
    * Cycles 0 to 3 and pushes the selected row's arrows outward by that many pixels, so they
    * pulse.
    */
   private static int blinkPhase;
   public static boolean ready;
   /**
    * Bag index of item 51 as found by findCoinSlot, or -1 when the bag has none.
    */
   private static int coinSlot;
   private static int tickCount;
   private static int ownedCount;
   /**
    * openShopEntry reads column 0 of row selectedRow as an item id when entering mode 5.
    */
   private static int[][] priceTable;
   /**
    * Vertical scroll offset of the item tip text, in pixels.
    */
   private static int scrollY;
   /**
    * Current tip panel size, which grows toward contentWidth and contentHeight over successive
    * calls.
    */
   private static int panelWidth;
   private static int panelHeight;
   /**
    * Measured tip size, capped to half the screen. It is valid only while layoutReady is true.
    */
   private static int contentWidth;
   private static int contentHeight;
   private static boolean layoutReady;
   /**
    * Item ids shown in the grid shop. The grid mode fills it lazily with 0 to 29 and sets it to
    * null after a confirmed purchase.
    */
   private static int[] itemIds;
   static {
      imageGroups = new int[][]{
         {0, 1, 2, 3, 4, 11, 12, 13, 14, 16, 17, 18, 19, 24},
         {0, 1, 2, 3, 4, 8, 23, 24, 26, 27, 28, 33, 34},
         {0, 1, 2, 3, 4, 5, 6, 7, 28},
         {0, 2, 11, 12, 13},
         {0, 1, 2, 3, 4, 8, 10, 23, 24, 26, 27, 28, 33, 34}
      };
      backgroundGroups = new int[][]{new int[]{30, 31, 32}, new int[]{35}};
      frameCounter = 0;
      subState = 0;
      selectedRow = 0;
      counts = new int[3];
      claimIndex = 0;
      repeatCount = 0;
      blinkPhase = 0;
      ready = true;
      coinSlot = 0;
      tickCount = 0;
      ownedCount = 0;
      priceTable = new int[][]{
         new int[]{61, 20, 500, 0},
         new int[]{62, 20, 0, 150},
         new int[]{63, 20, 500, 0},
         new int[]{64, 20, 0, 150},
         new int[]{65, 20, 500, 0},
         new int[]{66, 20, 0, 150},
         new int[]{67, 20, 500, 0},
         new int[]{68, 20, 0, 150},
         new int[]{69, 20, 500, 0},
         new int[]{70, 20, 0, 150},
         new int[]{71, 1, 3000, 0},
         new int[]{72, 1, 0, 500},
         new int[]{73, 1, 5000, 0},
         new int[]{74, 1, 4000, 0},
         new int[]{75, 1, 7000, 0}
      };
      scrollY = 0;
      panelWidth = 0;
      panelHeight = 0;
      contentWidth = 0;
      contentHeight = 0;
      layoutReady = false;
   }
   /**
    * Returns the entry's index into GameState.enemies. Vector.elementAt throws for an index
    * outside the entries.
    */
   private static int getActorId(int index) {
      return ((ShopEntry)entries.elementAt(index)).actorId;
   }
   /**
    * Callers use the value as a row index into shopItems.
    */
   private static int getActorType(int index) {
      return ((ShopEntry)entries.elementAt(index)).actorType;
   }
   /**
    * Rebuilds entries from scratch. It scans enemies from ScriptManager.segmentCountA up to, but
    * not including, GameState.levelIndex, and adds one entry for every pair of shop row and actor
    * with equal types. The results are ordered by shop row, then by actor index. A null table, for
    * example after loadShop read a zero count, leaves no entries, so no shop can be opened.
    */
   public static void rebuildEntries() {
      entries.removeAllElements();
      if (shopItems == null) {
         return;
      }
      for (int i = 0; i < shopItems.length; i++) {
         for (int j = main.ScriptManager.segmentCountA; j < main.GameState.levelIndex; j++) {
            main.Sprite actor = main.GameState.enemies[j];
            if (actor.type == shopItems[i][0]) {
               int shopIndex = i;
               int actorIndex = j;
               ShopMenu menu = new ShopMenu();
               ShopEntry entry = new ShopEntry(menu, actorIndex, shopIndex);
               entries.addElement(entry);
            }
         }
      }
   }
   /**
    * Writes the availability flag: 0 lets openShopEntry open the shop, and any other value plays
    * the refusal dialog instead. For modes 2 and 5, openShopEntry recomputes the flag on entry, so
    * a value set here has no lasting effect for those modes.
    */
   public static void setItemState(int shopIndex, int state) {
      shopItems[shopIndex][4] = state;
   }
   /**
    * Starts the leave dialog of the open row first, because activeIndex is reset to 0 two lines
    * later. It then clears the buy-mode selection, quantities and loaded images. It leaves
    * screenState alone, so every caller sets that to 7 itself.
    */
   private static void resetState() {
      if (shopItems[activeIndex][6] != -1) {
         main.GameScreen.startDialog(shopItems[activeIndex][6], 0);
      }
      tickCount = 0;
      activeIndex = 0;
      menuState = 0;
      images = null;
      frameCounter = 0;
      selectedRow = 0;
      subState = 0;
      main.GameScreen.selectedSlot = 0;
      for (int i = 0; i < counts.length; i++) {
         counts[i] = 0;
      }
   }
   /**
    * Draws the map and indicators, then advances the active mode. Modes 2 and 5 finish in a single
    * call by applying their effect and leaving the shop. Modes 1 and 4 keep running across calls,
    * driven by subState or GameScreen.selectedSlot.
    */
   public static void updateShop() {
      TileMap.render(main.GameState.bonusCount, main.GameState.bonusTotal, main.GameState.graphics);
      main.GameScreen.effectLayer.drawIndicators();
      switch (menuState) {
         case 0:
            break;
         case 1:
            // The buy mode's body runs only while drawButtonBar returns false.
            if (!main.GameScreen.drawButtonBar(0, "\u8D2D\u4E70", "\u8FD4\u56DE")) {
               int[] bounds = main.GameScreen.getCenteredBounds();
               int left = bounds[0];
               int top = bounds[1];
               int width = bounds[2];
               // Counts 0, 1, 2, 3 and then wraps to 0.
               if (blinkPhase < 3) {
                  blinkPhase++;
               } else {
                  blinkPhase = 0;
               }
               // Three rows are laid out 33 px apart, starting 42 px below the top of the bounds.
               DrawUtil.drawColoredRect(main.GameState.graphics, left + 20, top + 32, width - 40, 120, 9658426);
               for (int row = 0; row < 3; row++) {
                  DrawUtil.drawImage(main.GameState.graphics, images[row + 11], left + 23 + images[16].getWidth() / 2, top + 32 + 10 + row * 33 + 16 - 3, 3);
                  // The arrows sit 20 px on each side of the quantity centre. The price is drawn
                  // at barEnd before that edge is widened by blinkPhase.
                  int barStart = left + (width - 40) / 2 + 20 + images[16].getWidth() / 2 - 20;
                  int barEnd = left + (width - 40) / 2 + 20 + images[16].getWidth() / 2 + 20;
                  DrawUtil.drawCenteredRect(main.GameState.graphics, left + (width - 40) / 2 + 20 + images[16].getWidth() / 2, top + 32 + 10 + row * 33 + 16 - 5, barEnd - barStart, 15, 5650989, 3);
                  DrawUtil.drawImageStrip(main.GameState.graphics, main.GameScreen.iconImages[0], counts[row], left + (width - 40) / 2 + 20 + images[16].getWidth() / 2, top + 32 + 10 + row * 33 + 16 - 5, 3);
                  DrawUtil.drawImageStrip(main.GameState.graphics, main.GameScreen.iconImages[0], ItemCatalog.getPrice(row + 46), barEnd, top + 32 + 10 + row * 33 + 33, 40);
                  if (selectedRow == row) {
                     barStart -= blinkPhase;
                     barEnd += blinkPhase;
                  }
                  DrawUtil.drawImage(main.GameState.graphics, images[14], barStart, top + 32 + 10 + row * 33 + 16 - 5, 10);
                  DrawUtil.drawImageTransformed(main.GameState.graphics, images[14], barEnd, top + 32 + 10 + row * 33 + 16 - 5, 1, 6);
               }
               // Cost of the whole selection. For example, counts {2,0,1} give 2*price(46) +
               // price(48).
               int total = counts[0] * ItemCatalog.getPrice(46) + counts[1] * ItemCatalog.getPrice(47) + counts[2] * ItemCatalog.getPrice(48);
               DrawUtil.drawAnchoredRect(main.GameState.graphics, left + width / 2, top + 32 + 120 + 2, GraphicsUtil.getStringWidth(new StringBuffer("\u5171").append(total).append("\u91D1\u5E01").toString()) + 2, GraphicsUtil.getFontHeight() + 2, 17);
               DrawUtil.drawOutlinedString(main.GameState.graphics, new StringBuffer("\u5171").append(total).append("\u91D1\u5E01").toString(), left + width / 2, top + 32 + 120 + 2, 3590937, 0, 17);
               switch (subState) {
                  // Editing step. Row navigation wraps, so moving back from row 0 goes to row 2
                  // and moving forward from row 2 goes to row 0.
                  case 0:
                     if (main.GameScreen.isKeyPressed(1028)) {
                        selectedRow--;
                        if (selectedRow < 0) {
                           selectedRow = 2;
                        }
                        main.GameScreen.softKeyBar.resetPages(false);
                     } else if (main.GameScreen.isKeyPressed(2304)) {
                        selectedRow++;
                        if (selectedRow > 2) {
                           selectedRow = 0;
                        }
                        main.GameScreen.softKeyBar.resetPages(false);
                     } else if (main.GameScreen.isDownPressed(false) && !main.GameCanvas.upHeld) {
                        if (repeatCount > 0 && repeatCount < 10) {
                           repeatCount++;
                        } else {
                           counts[selectedRow]--;
                           if (repeatCount < 1) {
                              repeatCount = 1;
                           }
                           if (counts[selectedRow] <= 0) {
                              counts[selectedRow] = 0;
                           }
                        }
                     } else if (main.GameScreen.isUpPressed(false) && !main.GameCanvas.downHeld) {
                        if (repeatCount > 0 && repeatCount < 10) {
                           repeatCount++;
                        } else {
                           counts[selectedRow]++;
                           if (repeatCount < 1) {
                              repeatCount = 1;
                           }
                           // The check uses total from before the increment plus one more unit.
                           // For example, with a total of 900, a unit price of 200 and a bag total
                           // of 1000, 1100 exceeds 1000, so the unit is taken back and the
                           // shortfall notice opens.
                           if (total + ItemCatalog.getPrice(selectedRow + 46) > ItemBag.getTotalCount()) {
                              counts[selectedRow] = counts[selectedRow] - 1;
                              subState = 1;
                              repeatCount = 0;
                           }
                           if (counts[selectedRow] > 99) {
                              counts[selectedRow] = 99;
                           }
                        }
                     } else if (main.GameScreen.isKeyPressed(49184)) {
                        if (total <= ItemBag.getTotalCount()) {
                           subState = 2;
                        } else {
                           subState = 1;
                        }
                     }
                     // Checked after the other keys in the same call. It leaves the shop and
                     // discards the chosen quantities.
                     if (main.GameScreen.isKeyPressed(65536)) {
                        claimIndex = 0;
                        main.GameState.screenState = 7;
                        resetState();
                        main.GameScreen.softKeyBar.resetPages(false);
                        break;
                     }
                     if (!main.GameScreen.isDownPressed(false) && !main.GameScreen.isUpPressed(false)) {
                        repeatCount = 0;
                     }
                     break;
                  case 1:
                     // Shortfall notice. The mode waits until showNotice returns true, then
                     // returns to editing, and also sets stage 3 when a save is loaded.
                     boolean result = main.GameScreen.showNotice("\u91D1\u5E01\u4E0D\u8DB3", 16711680);
                     if (!result) {
                        break;
                     }
                     subState = 0;
                     if (main.SaveManager.saveLoaded) {
                        main.StageController.setStage(3);
                     }
                     break;
                  // Delivers one row at a time. A row with quantity 0 is skipped, using one call
                  // per row. Otherwise the mode waits until its notice is accepted, then deducts
                  // quantity times price, adds the items and clears the row. Money leaves the bag
                  // row by row, not all at once.
                  case 2:
                     if (claimIndex < 3) {
                        if (counts[claimIndex] > 0) {
                           boolean claimed = main.GameScreen.showNotice(new StringBuffer("\u83B7\u5F97").append(counts[claimIndex]).append("\u4E2A").append(ItemCatalog.getItemName(46 + claimIndex)).toString(), 16711680);
                           if (claimed) {
                              ItemBag.subtractTotalCount(counts[claimIndex] * ItemCatalog.getPrice(46 + claimIndex));
                              ItemBag.addEntry(46 + claimIndex, ItemCatalog.getFusionCount(46 + claimIndex), ItemCatalog.getDuration(46 + claimIndex), counts[claimIndex]);
                              main.GameScreen.softKeyBar.resetPages(false);
                              if (claimIndex < 2) {
                                 counts[claimIndex] = 0;
                                 claimIndex++;
                              } else {
                                 counts[claimIndex] = 0;
                                 subState = 0;
                                 claimIndex = 0;
                              }
                              break;
                           }
                           break;
                        }
                        // When row 2 is empty, claimIndex reaches 3 and the next call resets the
                        // step to editing.
                        claimIndex++;
                        break;
                     }
                     subState = 0;
                     claimIndex = 0;
                     break;
               }
            }
            break;
         case 2:
            // Coin exchange. openShopEntry opens this mode only when coinSlot holds at least 5 of
            // item 51. It adds 2000 to the bag total, passes -5 for coinSlot, and leaves the shop.
            ItemBag.addTotalCount(2000);
            ItemBag.consumeEntry(coinSlot, -5);
            main.GameScreen.addPopup("\u5F97\u52302000\u91D1\u5E01");
            resetState();
            main.GameScreen.softKeyBar.resetPages(false);
            subState = 0;
            images = null;
            menuState = 0;
            main.GameState.screenState = 7;
            break;
         case 3:
            main.GameScreen.updateEnchant();
            break;
         case 4:
            // Grid shop. GameScreen.selectedSlot is its step: 0 enters and switches to browsing
            // (1), 3 opens the option list, 4 shows the item tip, 5 asks for confirmation, 6
            // reports a shortfall and 8 reports success.
            if (!main.GameScreen.drawButtonBar(8, "\u786E\u5B9A", "\u8FD4\u56DE")) {
               int[] bounds = main.GameScreen.getCenteredBounds();
               int left = bounds[0];
               int top = bounds[1];
               int width = bounds[2];
               int height = bounds[3];
               // The id list is refilled on the first call after a purchase nulls it.
               if (itemIds == null) {
                  int[] ids = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
                  itemIds = ids;
               }
               int[] grid = main.GameScreen.drawItemGridPage(false, itemIds, left + 20, top + 32, 135, 55, main.GameScreen.selectedSlot == 1);
               int itemId = -1;
               // During confirmation (step 5) the panel is given -1 instead of the highlighted
               // item.
               if (main.GameScreen.selectedSlot != 5 && itemIds != null) {
                  itemId = grid[0] < itemIds.length ? itemIds[grid[0]] : -1;
               }
               main.GameScreen.drawPanel(false, images[4], itemId, left + width / 2, top + height - 45 + 20, width - 36, height - 32 - 50 - 23 - 5 - 20 + 20, main.GameScreen.selectedSlot != 5 && main.GameScreen.selectedSlot != 4, 33);
               switch (main.GameScreen.selectedSlot) {
                  // The step is switched to browsing first, so the leave key, when pressed,
                  // overrides that by resetting the step to 0.
                  case 0:
                     main.GameScreen.selectedSlot = 1;
                     if (main.GameScreen.isKeyPressed(65536)) {
                        claimIndex = 0;
                        main.GameScreen.selectedSlot = 0;
                        main.GameState.screenState = 7;
                        resetState();
                        main.GameScreen.softKeyBar.resetPages(false);
                     }
                     main.GameScreen.softKeyBar.resetPages(false);
                     break;
                  case 1:
                  default:
                  case 7:
                     break;
                  case 2:
                     main.GameScreen.selectedSlot = 1;
                     main.GameScreen.softKeyBar.resetPages(false);
                     break;
                  case 3:
                     // Option 0 goes to confirmation and option 1 to the tip, while -2 backs out.
                     // Any other result keeps the list open on the next call.
                     if (grid[1] != 1) {
                        String[] options = new String[]{"\u8D2D\u4E70", "\u67E5\u770B"};
                        int selection = main.GameScreen.selectFromList(options, grid[2], grid[3]);
                        if (selection == 0) {
                           main.GameScreen.selectedSlot = 5;
                           main.GameScreen.softKeyBar.resetPages(false);
                           break;
                        } else if (selection == 1) {
                           main.GameScreen.selectedSlot = 4;
                           main.GameScreen.softKeyBar.resetPages(false);
                           break;
                        } else if (selection == -2) {
                           main.GameScreen.selectedSlot = 1;
                           main.GameScreen.softKeyBar.resetPages(false);
                           break;
                        }
                     }
                     break;
                  case 4:
                     int tipX = grid[2];
                     int tipY = grid[3];
                     Graphics g = main.GameState.graphics;
                     // With a zero-size clip, drawWrappedText only measures the text. For example,
                     // on a 240 px screen the text wraps at 108 px. A measured width of 150 gives
                     // 162, which exceeds 120 and is cut to 112.
                     if (!layoutReady) {
                        // measure the tip text once with an empty clip
                        g.setClip(0, 0, 0, 0);
                        int[] size = main.GameScreen.softKeyBar.drawWrappedText(g, ItemCatalog.getShortTip(itemId, 1, true, true, -1, -1), 16777215, tipX + 5, tipY + 5 - scrollY, main.GameScreen.screenWidth / 2 - 12, -1);
                        layoutReady = true;
                        contentWidth = size[0] + 12;
                        contentHeight = size[1] + 12;
                        if (contentWidth > main.GameScreen.screenWidth / 2) {
                           contentWidth = main.GameScreen.screenWidth / 2 - 8;
                        }
                        if (contentHeight > main.GameScreen.screenHeight / 2) {
                           contentHeight = main.GameScreen.screenHeight / 2 - 8;
                        }
                     }
                     // bit 1: flipped to the left, bit 2: flipped upwards
                     int side = 0;
                     // If the tip would cross the right or bottom screen edge, it is moved to the
                     // other side of the anchor point, with an 8 px gap.
                     if (tipX + contentWidth > main.GameScreen.screenWidth) {
                        tipX -= contentWidth + 8;
                        side++;
                     }
                     if (tipY + contentHeight > main.GameScreen.screenHeight) {
                        tipY -= contentHeight + 8;
                        side += 2;
                     }
                     int panelX = tipX;
                     int panelY = tipY;
                     // The panel grows by 90 px in width and 110 px in height per call, clamped to
                     // the content size. For example, a content width of 200 gives 90, 180 and
                     // then 200.
                     if (panelWidth < contentWidth) {
                        panelWidth += 90;
                        if (panelWidth > contentWidth) {
                           panelWidth = contentWidth;
                        }
                     }
                     if (panelHeight < contentHeight) {
                        panelHeight += 110;
                        if (panelHeight > contentHeight) {
                           panelHeight = contentHeight;
                        }
                     }
                     // When the tip has been moved to the other side, the panel grows from the far
                     // edge of the content box. The edge nearest the anchor point therefore stays
                     // fixed while the panel opens.
                     switch (side) {
                        case 0:
                           panelX = tipX;
                           panelY = tipY;
                           break;
                        case 1:
                           panelX = tipX + contentWidth - panelWidth;
                           panelY = tipY;
                           break;
                        case 2:
                           panelX = tipX;
                           panelY = tipY + contentHeight - panelHeight;
                           break;
                        case 3:
                           panelX = tipX + contentWidth - panelWidth;
                           panelY = tipY + contentHeight - panelHeight;
                           break;
                     }
                     // Filling the outer rectangle and then an inset by 1 px leaves a 1 px frame,
                     // and the second clip keeps the text inside a 5 px margin.
                     g.setClip(panelX, panelY, panelWidth, panelHeight);
                     g.setColor(11316396);
                     g.fillRect(panelX, panelY, panelWidth, panelHeight);
                     g.setColor(0);
                     g.fillRect(panelX + 1, panelY + 1, panelWidth - 2, panelHeight - 2);
                     g.setClip(panelX + 5, panelY + 5, panelWidth - 12, panelHeight - 10);
                     int[] result = main.GameScreen.softKeyBar.drawWrappedText(g, ItemCatalog.getShortTip(itemId, 1, true, true, -1, -1), 16777215, panelX + 5, panelY + 5 - scrollY, contentWidth - 12, -1);
                     main.GameScreen.softKeyBar.revealAll();
                     int indicatorX = panelX + panelWidth - 3;
                     int viewHeight = panelHeight - 10;
                     // result[2] is the full text height, and the thumb is scaled by
                     // viewHeight/result[2]. For example, a view of 100, text of 250 and scroll of
                     // 50 give thumbY 20 and a thumb height of 40. When the text fits, the bar is
                     // not drawn.
                     int thumbY = scrollY * viewHeight / result[2];
                     int thumbHeight = viewHeight * viewHeight / result[2];
                     int indicatorHeight = thumbHeight;
                     if (viewHeight >= result[2]) {
                        indicatorHeight = 0;
                     }
                     g.setColor(16711680);
                     g.setClip(indicatorX, panelY + 5 + thumbY, 1, indicatorHeight);
                     g.fillRect(indicatorX, panelY + 5 + thumbY, 1, indicatorHeight);
                     boolean closeRequested = false;
                     // Touches on the thumb itself do nothing. The 1028 key or a touch above the
                     // thumb scrolls up 5 px, stopping at 0. The 2304 key or a touch below it
                     // scrolls down 5 px.
                     if (!InputUtil.inRect(indicatorX - 10, panelY + 5 + thumbY, 20, thumbHeight)) {
                        if (main.GameScreen.isKeyPressed(1028) || InputUtil.inRect(indicatorX - 20, panelY + 5, 40, thumbY)) {
                           scrollY -= 5;
                           if (scrollY < 0) {
                              scrollY = 0;
                           }
                        } else if (main.GameScreen.isKeyPressed(2304) || InputUtil.inRect(indicatorX - 20, panelY + 5 + thumbY + thumbHeight, 40, viewHeight - (thumbHeight + thumbY))) {
                           if (result[2] > contentHeight - 10) {
                              scrollY += 5;
                              // The maximum scroll is the text height minus the view height. For
                              // example, text of 250 with contentHeight 110 allows scrolling up to
                              // 150.
                              if (scrollY > result[2] - (contentHeight - 10)) {
                                 scrollY = result[2] - (contentHeight - 10);
                              }
                           }
                        } else if (main.GameScreen.isKeyPressed(16416) || main.GameScreen.isKeyPressed(65536) || InputUtil.inRect(panelX, panelY, panelWidth - 40, panelHeight)) {
                           scrollY = 0;
                           panelWidth = 0;
                           panelHeight = 0;
                           contentWidth = 0;
                           contentHeight = 0;
                           layoutReady = false;
                           main.GameScreen.softKeyBar.resetPages(false);
                           closeRequested = true;
                        }
                     }
                     if (closeRequested) {
                        main.GameScreen.selectedSlot = 1;
                        main.GameScreen.softKeyBar.resetPages(false);
                     }
                     break;
                  case 5:
                     // Choice 1 buys one unit if the bag total covers the price, and choice 2
                     // returns to browsing. Any other result keeps the dialog open. Item ids are
                     // read through grid[0] before itemIds is set to null.
                     int choice = main.GameScreen.confirmDialog.showConfirmDialog(new StringBuffer("\u662F\u5426\u8D2D\u4E70").append(ItemCatalog.getItemName(itemIds[grid[0]])).toString(), "\u662F", "\u5426");
                     switch (choice) {
                        case 1:
                           int price = ItemCatalog.getPrice(itemIds[grid[0]]);
                           if (ItemBag.getTotalCount() >= price) {
                              ItemBag.subtractTotalCount(ItemCatalog.getPrice(itemIds[grid[0]]));
                              ItemBag.addEntry(itemIds[grid[0]], ItemCatalog.getFusionCount(itemIds[grid[0]]), ItemCatalog.getDuration(itemIds[grid[0]]), 1);
                              main.GameScreen.selectedSlot = 8;
                              main.GameScreen.softKeyBar.resetPages(false);
                           } else {
                              main.GameScreen.selectedSlot = 6;
                              main.GameScreen.softKeyBar.resetPages(false);
                           }
                           itemIds = null;
                           main.GameScreen.softKeyBar.resetPages(true);
                           break;
                        case 2:
                           main.GameScreen.selectedSlot = 1;
                           main.GameScreen.softKeyBar.resetPages(true);
                           break;
                     }
                     break;
                  case 6:
                     // Shortfall notice. Once it is accepted, the mode sets stage 2 when a save is
                     // loaded and returns to browsing.
                     boolean noticeShown = main.GameScreen.showNotice("\u91D1\u5E01\u4E0D\u8DB3", 16711680);
                     if (noticeShown) {
                        if (main.SaveManager.saveLoaded) {
                           main.StageController.setStage(2);
                        }
                        main.GameScreen.selectedSlot = 1;
                        main.GameScreen.softKeyBar.resetPages(true);
                     }
                     break;
                  case 8:
                     boolean purchaseShown = main.GameScreen.showNotice("\u8D2D\u4E70\u6210\u529F", 2206478);
                     if (purchaseShown) {
                        main.GameScreen.selectedSlot = 1;
                        main.GameScreen.softKeyBar.resetPages(true);
                     }
                     break;
               }
            }
            break;
         case 5:
            // Healing mode, which openShopEntry opens only when HP is below maximum. It restores
            // HP to the maximum in one call and leaves the shop.
            GameState.setHp(0, GameState.getMaxHp(0));
            resetState();
            main.GameScreen.softKeyBar.resetPages(false);
            subState = 0;
            images = null;
            menuState = 0;
            main.GameState.screenState = 7;
            break;
      }
   }
   /**
    * Replaces images with a new 36-slot array and loads each number in the group into its own
    * slot. If a load throws, the error is printed and the partly filled array is kept. The method
    * returns true on every path.
    */
   public static boolean loadImages(int groupIndex) {
      main.GameScreen.selectedSlot = 0;
      images = null;
      images = new Image[36];
      try {
         if (images != null) {
            for (int i = 0; i < imageGroups[groupIndex].length; i++) {
               images[imageGroups[groupIndex][i]] = ImageLoader.load(new StringBuffer("/UI/GameMenuUI/ui").append(imageGroups[groupIndex][i]).append(".png").toString());
            }
            return true;
         }
      } catch (Exception e) {
         System.out.println("Loading Error!!!");
      }
      return true;
   }
   /**
    * Loads only when backgroundImages is null. Once loaded, later calls keep the existing array
    * whatever group is passed.
    */
   public static boolean loadBackgroundImages(int groupIndex) {
      try {
         if (backgroundImages == null) {
            backgroundImages = new Image[backgroundGroups[groupIndex].length];
            for (int i = 0; i < backgroundGroups[groupIndex].length; i++) {
               backgroundImages[i] = ImageLoader.load(new StringBuffer("/UI/GameMenuUI/ui").append(backgroundGroups[groupIndex][i]).append(".png").toString());
            }
            return true;
         }
      } catch (Exception e) {
         System.out.println("Loading Error!!!");
      }
      return true;
   }
   /**
    * Finds the first bag index holding item 51, or -1 when the bag has none.
    */
   private static void findCoinSlot() {
      coinSlot = -1;
      int count = ItemBag.size();
      for (int i = 0; i < count; i++) {
         if (ItemBag.getItemId(i) == 51) {
            coinSlot = i;
            return;
         }
      }
   }
   /**
    * Works in two phases across calls. With no selection, it picks the first entry whose actor
    * overlaps the player and returns false. While that actor still overlaps, it shows bubble 5 and
    * waits for select; if the actor stops overlapping, the selection is cleared. It returns true
    * only on the call where select was pressed, whether or not the shop opened.
    */
   public static boolean openShopEntry() {
      if (main.GameScreen.isReady()) {
         return false;
      }
      if (selectedIndex == -1) {
         if (!main.GameScreen.cancelled) {
            main.GameScreen.setBubble(-1, -1);
         }
         for (int i = 0; i < entries.size(); i++) {
            main.Sprite actor = main.GameState.enemies[getActorId(i)];
            if (actor.overlapsPlayer()) {
               selectedIndex = i;
               return false;
            }
         }
         selectedIndex = -1;
         return false;
      }
      int shopIndex = getActorType(selectedIndex);
      int[] item = shopItems[shopIndex];
      main.Sprite actor = main.GameState.enemies[getActorId(selectedIndex)];
      if (actor.overlapsPlayer()) {
         main.GameScreen.setBubble(5, -1);
         if (main.GameScreen.isSelectPressed(true)) {
            // Prints each entry's indices, type and state to the console before deciding whether
            // to open.
            GraphicsUtil.printLine("------------------------------\u8FDB\u5165\u5546\u5E97------------------------------------");
            for (int i = 0; i < entries.size(); i++) {
               System.out.println(new StringBuffer("ID = ").append(i).toString());
               System.out.println(new StringBuffer("wlb_ID = ").append(getActorId(i)).toString());
               actor = main.GameState.enemies[getActorId(i)];
               System.out.println(new StringBuffer("Type = ").append(actor.type).toString());
               System.out.println(new StringBuffer("state = ").append(actor.state).toString());
            }
            System.out.println(new StringBuffer("ID_V = ").append(selectedIndex).toString());
            System.out.println(new StringBuffer("getwlb_Actor_ID(ID_V) = ").append(getActorId(selectedIndex)).toString());
            GraphicsUtil.printLine("------------------------------\u8FDB\u5165\u5546\u5E97\u7ED3\u675F------------------------------------");
            // For modes 5 and 2 the flag is recomputed here: mode 5 opens only below maximum HP,
            // and mode 2 only with at least 5 of item 51. Other modes keep whatever setItemState
            // last wrote.
            if (item[1] == 5) {
               if (GameState.getHp(0) < GameState.getMaxHp(0)) {
                  item[4] = 0;
               } else {
                  item[4] = 1;
               }
            } else if (item[1] == 2) {
               findCoinSlot();
               if (coinSlot > -1) {
                  if (ItemBag.getCount(coinSlot) >= 5) {
                     item[4] = 0;
                  } else {
                     item[4] = 1;
                  }
               } else {
                  item[4] = 1;
               }
            }
            // Opening plays the enter dialog, records the row for resetState, switches to
            // screenState 14 and loads the mode's images.
            if (item[4] == 0) {
               if (item[5] != -1) {
                  main.GameScreen.startDialog(item[5], 0);
               }
               activeIndex = getActorType(selectedIndex);
               int type = item[1];
               main.GameState.screenState = 14;
               menuState = type;
               switch (type) {
                  case 1:
                     loadImages(0);
                     break;
                  case 2:
                     loadImages(1);
                     break;
                  case 3:
                     loadImages(4);
                     main.GameScreen.findScrollSlot();
                     break;
                  case 4:
                     loadImages(4);
                     break;
                  case 5:
                     // Stores how many of that item the bag holds in ownedCount. A missing item or
                     // a negative count is stored as 0.
                     int slot = 0;
                     int itemId = priceTable[0 + selectedRow][0];
                     slot = ItemBag.indexOfItem(itemId);
                     if (slot >= 0) {
                        ownedCount = ItemBag.getCount(slot);
                     } else {
                        ownedCount = 0;
                     }
                     if (ownedCount < 0) {
                        ownedCount = 0;
                     }
                     loadImages(6);
                     break;
               }
            } else if (item[7] != -1) {
               main.GameScreen.startDialog(item[7], 0);
            }
            return true;
         }
      } else {
         selectedIndex = -1;
      }
      return false;
   }
   /**
    * Serialises shopItems as a short row count, then each row as an int length followed by its
    * ints. A null row is written as length 0, and a null table as a count of 0. If serialisation
    * throws, the method returns before touching the store.
    */
   public static void saveShop(int slotIndex) {
      DataOutputStream outputStream = null;
      byte[] data = null;
      try {
         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         outputStream = new DataOutputStream(byteArrayOutputStream);
         Date date = new Date();
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(date);
         if (shopItems != null) {
            outputStream.writeShort(shopItems.length);
            for (int i = 0; i < shopItems.length; i++) {
               if (shopItems[i] != null) {
                  outputStream.writeInt(shopItems[i].length);
                  for (int j = 0; j < shopItems[i].length; j++) {
                     outputStream.writeInt(shopItems[i][j]);
                  }
               } else {
                  outputStream.writeInt(0);
               }
            }
         } else {
            outputStream.writeShort(0);
         }
         data = byteArrayOutputStream.toByteArray();
         byteArrayOutputStream.close();
         outputStream.close();
      } catch (Exception e) {
         System.out.println(new StringBuffer("save:").append(e.toString()).toString());
         return;
      }
      RecordStore recordStore = null;
      try {
         // The store name is savePrefix + "_Shop" + slotIndex. If the store already holds records,
         // record 1 is overwritten; otherwise the data is added as a new record. The store is
         // closed in the finally block.
         recordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(main.SaveManager.savePrefix)).append("_Shop").append(slotIndex).toString(), true);
         if (recordStore.getNumRecords() > 0) {
            recordStore.setRecord(1, data, 0, data.length);
         } else {
            recordStore.addRecord(data, 0, data.length);
         }
      } catch (Exception e) {
         System.out.println(new StringBuffer("save:").append(e.toString()).toString());
      } finally {
         if (recordStore != null) {
            try {
               recordStore.closeRecordStore();
            } catch (Exception e) {
            }
         }
      }
   }
   /**
    * Reverses saveShop. Opening with create set to true makes an empty store when none exists, and
    * in that case shopItems is left unchanged.
    */
   public static void loadShop(int slotIndex) {
      ByteArrayInputStream byteArrayInputStream = null;
      DataInputStream inputStream = null;
      RecordStore recordStore = null;
      try {
         recordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(main.SaveManager.savePrefix)).append("_Shop").append(slotIndex).toString(), true);
         if (recordStore.getNumRecords() > 0) {
            byte[] data = recordStore.getRecord(1);
            byteArrayInputStream = new ByteArrayInputStream(data);
            inputStream = new DataInputStream(byteArrayInputStream);
            // The table is cleared before reading, so a zero count leaves it null. Rows saved with
            // length 0 stay null, and a read that throws partway leaves the rows read so far.
            shopItems = null;
            short count = inputStream.readShort();
            if (count > 0) {
               shopItems = new int[count][];
               for (int i = 0; i < count; i++) {
                  int arraySize = inputStream.readInt();
                  if (arraySize > 0) {
                     shopItems[i] = new int[arraySize];
                     for (int j = 0; j < arraySize; j++) {
                        shopItems[i][j] = inputStream.readInt();
                     }
                  }
               }
            }
            byteArrayInputStream.close();
            inputStream.close();
            recordStore.closeRecordStore();
            recordStore = null;
         }
         if (recordStore != null) {
            recordStore.closeRecordStore();
         }
      } catch (Exception e) {
         System.out.println(new StringBuffer("save:").append(e.toString()).toString());
      }
   }
}
