/*
 * Draws the equipment and gem-inlay screen and steps it one frame per call. It lists three
 * equipment slots, a grid of gems for the chosen slot, and that slot's three sockets, each locked,
 * empty or holding a gem. updateInlay is a state machine keyed on inlayStep (0 to 10), with
 * inlayMode choosing among its branches. It reads keys and hands off to popupMenu, selectSocket or
 * confirmDialog, each of which returns a code on every call (-1 while nothing is decided). All
 * state is static and carries over between frames: slotIndex, socketIndex, menuCursor, menuX and
 * the cached gemList. resetMenu must run whenever a popup or socket choice ends, so the menu
 * slides in again and the gem list is rebuilt.
 */
package main;
import javax.microedition.lcdui.Image;

import unnamed.Font;
import unnamed.GameEvents;
import unnamed.Keys;

public final class DialogScreen extends GameBase {
   public static int screenWidth;
   public static int screenHeight;
   public static Dialog confirmDialog;
   public static Panel hintPanel;
   static Image[] images;
   static int pageState;
   /**
    * Current inlay state; updateInlay's switch handles 0 to 10, and any other value only draws.
    */
   public static int inlayStep;
   /**
    * Cached gem ids for the current slot, taken from GameEvents.findItems(14, slotIndex) and
    * passed through GameEvents.slice(…, 0, 4); null makes the next updateInlay rebuild it.
    */
   private static int[] gemList;
   /**
    * Selected equipment slot, kept within 0..2 by updateInlay's clamping; it indexes socketOpen,
    * slotNames and the GameData tables.
    */
   private static int slotIndex;
   /**
    * Set to 3 or 0 just before updateInlay leaves for page 2.
    */
   private static int returnTab;
   /**
    * Copied back into slotIndex when inlayMode 2 confirms the inlay popup.
    */
   private static int savedSlot;
   /**
    * Cursor inside popupMenu; it wraps at both ends and resetMenu sets it back to 0.
    */
   private static int menuCursor;
   private static String[] slotNames;
   private static Panel infoPanel;
   /**
    * Indexed [slot][socket]; false draws the lock image and the unlock hint, and it blocks every
    * socket action in updateInlay.
    */
   public static boolean[][] socketOpen;
   /**
    * Selected socket, clamped to 0..2 by selectSocket; several exits from the inlay flow set it
    * back to 0.
    */
   private static int socketIndex;
   /**
    * Left edge of the popup menu; 186 after a reset, then stepped toward 116 so the menu slides
    * in.
    */
   private static int menuX;
   /**
    * Chooses the inlay branch: -1 after leaving or finishing, 0 goes to socket picking at step 6,
    * 1 inlays straight away, 2 returns to page 2, and any other value goes to step 4.
    */
   private static int inlayMode;
   private static int specialItemIndex;
   /**
    * animX, animY and animFrame are always zeroed together when the flow goes back to step 1.
    */
   private static int animX;
   private static int animY;
   private static int animFrame;
   public static boolean active;
   public static boolean visible;
   public static boolean dirty;

   /**
    * Draws one row per entry of names, highlights the slotIndex row, and shows the description of
    * the selected slot's equipment in infoPanel below the list.
    */
   private static void drawEquipmentList(final int x, final int y, String[] names) {
      int panelWidth = screenWidth - 15;
      unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[4], x + 7 + 10, y + 23, panelWidth, 110, 0);

      for(int row = 0; row < names.length; ++row) {
         unnamed.Painter.drawImage(graphics, unnamed.Resources.images[3], x - 10, y + 30 + row * (unnamed.Resources.images[3].getHeight() + 5), 0);
         // images[34] holds three icons side by side; row r draws the r-th third, so a 90 px wide
         // sheet gives 30 px wide icons starting at r*30.
         unnamed.Painter.drawRegion(graphics, unnamed.Resources.images[34], x + 5 + 22 + 1 - 10, y + 30 + row * (unnamed.Resources.images[3].getHeight() + 5) + 2, row * unnamed.Resources.images[34].getWidth() / 3, 0, unnamed.Resources.images[34].getWidth() / 3, unnamed.Resources.images[34].getHeight(), 0, 20);
         if(slotIndex == row) {
            unnamed.Painter.drawImage(graphics, unnamed.Resources.images[23], x + 5 + 22 - 4 - 10, y + 30 + slotIndex * (unnamed.Resources.images[3].getHeight() + 5) - 1, 0);
            unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[24], x + 5 - 1 + 22 + unnamed.Resources.images[23].getWidth(), y + 30 + slotIndex * (unnamed.Resources.images[3].getHeight() + 5), screenWidth - (x + 5 - 1 + 22 + unnamed.Resources.images[23].getWidth()) - 20, unnamed.Resources.images[24].getHeight(), 0);
         }

         graphics.setClip(0, 0, screenWidth, screenHeight);
         // Level suffix: equipment[row][1] = 3 shows "name + 2", while 1 shows only the name. (30
         // - h) >> 1 centres text of font height h in a 30 px row, so h = 12 gives an offset of 9.
         unnamed.Painter.drawString(graphics, names[row] + (unnamed.GameData.equipment[row][1] - 1 > 0?" + " + (unnamed.GameData.equipment[row][1] - 1):""), x + 5 - 1 + 22 + unnamed.Resources.images[23].getWidth() + 20, y + 30 + row * (unnamed.Resources.images[3].getHeight() + 5) + (30 - Font.getHeight() >> 1), 16777215, 0);
      }

      unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[1], x + 7, y + 30 + 110 - 5, panelWidth, 54, 0);
      // The description always comes from slotIndex, not from the row loop, so it follows the
      // highlight.
      String description = unnamed.ItemInfo.describe(unnamed.GameData.equipment[slotIndex][0], unnamed.GameData.equipment[slotIndex][1], false, false, -1, -1, -1, false);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      infoPanel.drawText(graphics, description, 16777215, x + 7 + 3 + 5, y + 30 + 110 + 5, panelWidth - Font.getCharWidth(), 44);
      // Key 13 stops infoPanel scrolling only when the text overflows and the panel is neither
      // paused nor finished.
      if(!infoPanel.isPaused() && infoPanel.isOverflowing() && Keys.isPressed(13) && !infoPanel.isFinished()) {
         infoPanel.setScrolling(false);
      }

   }

   /**
    * Same layout as drawEquipmentList but for the three sockets of slotIndex. The list shows a
    * lock, a gem icon or nothing per socket, and the bottom panel explains the socket under
    * socketIndex.
    */
   private static void drawSockets(int x, int y) {
      int panelWidth = screenWidth - 15;
      // Width of the highlight bar, from its left edge to 20 px short of the screen edge.
      int barWidth = screenWidth - (x + 22 + unnamed.Resources.images[23].getWidth()) - 20;
      int barHeight = unnamed.Resources.images[24].getHeight();
      int rowHeight = unnamed.Resources.images[3].getHeight() + 5;
      graphics.setClip(0, 0, screenWidth, screenHeight);
      unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[4], x + 7 + 10, y + 23, panelWidth, 110, 0);

      for(int socket = 0; socket < 3; ++socket) {
         unnamed.Painter.drawImage(graphics, unnamed.Resources.images[3], x - 10, y + 30 + socket * (unnamed.Resources.images[3].getHeight() + 5), 0);
         if(!socketOpen[slotIndex][socket]) {
            // locked socket
            unnamed.Painter.drawImage(graphics, unnamed.Resources.images[33], x + unnamed.Resources.images[3].getWidth() / 2 + 1 - 10, y + 30 + socket * rowHeight + unnamed.Resources.images[3].getHeight() / 2 - 1, 6);
         } else if(unnamed.GameData.hasGem(slotIndex, socket)) {
            unnamed.ItemInfo.drawIcon(graphics, unnamed.Resources.images[8], x + 22 + 5 + 5 - 10, y + 30 + socket * rowHeight + 6, unnamed.GameData.gems[slotIndex][socket][0], 20);
         }

         // The highlight uses socketIndex, so it moves with selectSocket's cursor, not with the
         // drawing loop.
         if(socketIndex == socket) {
            unnamed.Painter.drawImage(graphics, unnamed.Resources.images[23], x + 22 + 1 - 10, y + 30 + socketIndex * rowHeight - 1, 0);
            unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[24], x + 22 + unnamed.Resources.images[23].getWidth() + 10, y + 30 + socketIndex * rowHeight + 1, barWidth, barHeight, 0);
         }

         // Labels are drawn only for open sockets; a locked socket shows only its lock image.
         if(socketOpen[slotIndex][socket]) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if(unnamed.GameData.hasGem(slotIndex, socket)) {
               unnamed.Painter.drawString(graphics, unnamed.ItemInfo.getName(unnamed.GameData.gems[slotIndex][socket][0]), x + 22 + unnamed.Resources.images[23].getWidth() + barWidth / 2, y + 30 + socket * rowHeight + 1 + barHeight / 2, 16777215, 3);
            } else {
               unnamed.Painter.drawString(graphics, "无镶嵌", x + 22 + unnamed.Resources.images[23].getWidth() + barWidth / 2, y + 30 + socket * rowHeight + 1 + barHeight / 2, 16777215, 3);
            }
         }
      }

      String noAttribute = "无属性";
      // Required level is socketIndex * 3, so socket 0 reads +0, socket 1 reads +3 and socket 2
      // reads +6.
      String unlockHint = "需强化" + slotNames[slotIndex] + "至 +" + socketIndex * 3 + "后开启";
      unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[1], x + 7, y + 30 + 110 - 5, panelWidth, 54, 0);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      // Bottom panel has three cases: a gem's description, the no-attribute text for an empty open
      // socket, or the unlock hint in hintPanel for a locked one.
      if(socketOpen[slotIndex][socketIndex]) {
         String description;
         if(unnamed.GameData.hasGem(slotIndex, socketIndex)) {
            description = unnamed.ItemInfo.describeGem(unnamed.GameData.gems[slotIndex][socketIndex][0], 1, true, false);
            infoPanel.drawText(graphics, description, 16777215, x + 7 + 3 + 5, y + 20 + 110 + 3 + 10, panelWidth - 20, 44);
            if(infoPanel.isOverflowing() && Keys.isPressed(13) && !infoPanel.isFinished()) {
               infoPanel.setScrolling(false);
            }
         } else {
            unnamed.Painter.drawString(graphics, noAttribute, x + 7 + 3 + 5, y + 20 + 110 + 3 + 10, 16777215, 0);
         }
      } else {
         hintPanel.drawText(graphics, unlockHint, 16777215, x + 7 + 3 + 5, y + 20 + 110 + 3 + 10, panelWidth - 20, 44);
         if(!hintPanel.isPaused() && hintPanel.isOverflowing() && Keys.isPressed(13) && !hintPanel.isFinished()) {
            hintPanel.setScrolling(false);
         }
      }

   }

   // Returns the chosen option (0..2), 3 when cancelled, -1 while nothing is chosen.
   private static int popupMenu(String[] options, int top, int itemWidth, int itemHeight, int cursor) {
      // Options sit 40 px apart, each in a 56x30 box; the selected one is redrawn over it in
      // highlight colours.
      for(int option = 0; option < options.length; ++option) {
         unnamed.DrawUtil.drawBox(graphics, menuX, top + option * 40 - 20, 56, 30, 12105912, 536973);
         if(cursor == option) {
            unnamed.DrawUtil.drawBox(graphics, menuX, top + cursor * 40 - 20, 56, 30, 8221680, 12320772);
         }

         graphics.setClip(0, 0, screenWidth, screenHeight);
         unnamed.Painter.drawString(graphics, options[option], menuX + 28 + options[option].length() * Font.getCharWidth() / 2, top + option * 40 + 15 - 20, 16777215, 10);
      }

      // slide the menu in from the right
      if(menuX > 116) {
         menuX -= 10;
      } else {
         menuX = 116;
      }

      // Navigation changes the menuCursor field, while the highlight uses the cursor argument, so
      // callers pass menuCursor to keep the two in step.
      if(isKeyPressed(1028)) {
         if(menuCursor > 0) {
            --menuCursor;
         } else {
            menuCursor = options.length - 1;
         }
      } else if(isKeyPressed(2304)) {
         if(menuCursor < options.length - 1) {
            ++menuCursor;
         } else {
            menuCursor = 0;
         }
      } else if(isKeyPressed(49184)) {
         // Only indexes 0..2 return on confirm; with a longer options array, confirming a later
         // entry returns -1.
         switch(menuCursor) {
         case 0:
            return 0;
         case 1:
            return 1;
         case 2:
            return 2;
         default:
            break;
         }
      } else if(isKeyPressed(65536)) {
         return 3;
      }

      return -1;
   }

   /**
    * Resets only the slide position; resetMenu also clears the cursor, gem cache and hint
    * scrolling.
    */
   private static void resetMenuX() {
      menuX = 186;
   }

   /**
    * Draws and advances one frame of the inlay flow: slot list, gem grid, item panel, then the
    * inlayStep transition for this frame's input.
    */
   private static void updateInlay() {
      // Steps 4 and above use soft-key mode 5; steps 0 to 3 use mode 2.
      int softKeyMode = inlayStep > 3?5:2;
      String backLabel = "\u8fd4\u56de";
      String okLabel = "\u786e\u5b9a";
      // When drawSoftKeys returns true, the rest of the frame is skipped, including drawing and
      // input.
      if(drawSoftKeys(softKeyMode, okLabel, backLabel, false)) {
         return;
      }

      int[] bounds;
      int left = (bounds = getCenteredBounds())[0];
      int top = bounds[1];
      int width = bounds[2];
      int height = bounds[3];
      if(gemList == null) {
         gemList = GameEvents.slice(GameEvents.findItems(14, slotIndex), 0, 4);
      }

      // The slot list reacts to keys only at step 0; in every other step action stays -1.
      boolean slotSelectable = inlayStep == 0;
      int listTop = top + 30;
      int slotHeight = unnamed.Resources.images[3].getHeight();
      // inlayMode 1 draws only the current slot's icon, placed in row 0, instead of all three
      // rows.
      if(inlayMode != 1) {
         for(int slot = 0; slot < 3; ++slot) {
            unnamed.Painter.drawImage(graphics, unnamed.Resources.images[3], -10, listTop + slot * (slotHeight + 5), 0);
            unnamed.Painter.drawRegion(graphics, unnamed.Resources.images[34], 18, listTop + slot * (slotHeight + 5) + 3, slot * unnamed.Resources.images[34].getWidth() / 3, 0, unnamed.Resources.images[34].getWidth() / 3, unnamed.Resources.images[34].getHeight(), 0, 20);
            if(slotIndex == slot) {
               unnamed.Painter.drawImage(graphics, unnamed.Resources.images[23], 12, listTop + slotIndex * (slotHeight + 5) - 1, 0);
            }
         }
      } else {
         unnamed.Painter.drawImage(graphics, unnamed.Resources.images[3], -10, listTop + 0 * (slotHeight + 5), 0);
         unnamed.Painter.drawRegion(graphics, unnamed.Resources.images[34], 18, listTop + 0 * (slotHeight + 5) + 3, slotIndex * unnamed.Resources.images[34].getWidth() / 3, 0, unnamed.Resources.images[34].getWidth() / 3, unnamed.Resources.images[34].getHeight(), 0, 20);
      }

      int action;
      if(slotSelectable) {
         // Unlike popupMenu, slot movement clamps at 0 and 2 instead of wrapping.
         if(isKeyPressed(1028)) {
            if(slotIndex > 0) {
               --slotIndex;
            } else {
               slotIndex = 0;
            }

            // Dropping the cache makes the grid reload gems for the newly selected slot.
            gemList = null;
            infoPanel.setScrolling(false);
            action = -1;
         } else if(isKeyPressed(2304)) {
            if(slotIndex < 2) {
               ++slotIndex;
            } else {
               slotIndex = 2;
            }

            gemList = null;
            infoPanel.setScrolling(false);
            action = -1;
         } else if(isKeyPressed(49184)) {
            action = 0;
         } else if(isKeyPressed(65536)) {
            action = 1;
         } else {
            action = -1;
         }
      } else {
         action = -1;
      }

      // gridState[0] is the grid's selected index and gridState[1] is compared with 1 at step 3;
      // only step 1 passes true as the last argument.
      int[] gridState = drawItemGrid(gemList, left + 50, top + 30, 126, 102, inlayStep == 1);
      int selectedGem = -1;
      if((inlayStep == 1 || inlayStep == 3 || inlayStep == 6) && gemList != null) {
         // An index at or past the end of gemList gives -1, so the grid cursor can rest on empty
         // cells without a lookup past the array.
         selectedGem = gridState[0] < gemList.length?gemList[gridState[0]]:-1;
      }

      // The last-but-one flag is true only for steps 0 to 4.
      drawImageItem(unnamed.Resources.images[1], selectedGem, left + width / 2, top + height - 30 + 10, width - 10, 54, inlayStep != 5 && inlayStep != 6 && inlayStep != 7 && inlayStep != 8 && inlayStep != 9 && inlayStep != 10, 33);
      switch(inlayStep) {
      case 0:
         if(action == 0) {
            inlayStep = 1;
            return;
         }

         if(action == 1) {
            inlayMode = -1;
            openPage(0);
            hintPanel.setScrolling(false);
            infoPanel.setScrolling(false);
            return;
         }
         break;
      // No transition out of step 1 happens in this method.
      case 1:
         return;
      case 2:
         inlayStep = 1;
         hintPanel.setScrolling(false);
         return;
      case 3:
         // The popup is skipped while gridState[1] is 1.
         if(gridState[1] != 1) {
            String[] options;
            int choice;
            // On "inlay", the next step depends on inlayMode. Mode 1 inlays the selected gem into
            // socketIndex at once and moves to step 8.
            if((choice = popupMenu(options = new String[]{"镶嵌", "丢弃", "取消"}, top + 64, 56, 30, menuCursor)) == 0) {
               if(inlayMode == 0) {
                  inlayStep = 6;
               } else if(inlayMode == 1) {
                  inlayStep = 8;
                  GameEvents.inlay(gemList[gridState[0]], socketIndex);
               } else if(inlayMode == 2) {
                  openPage(2);
                  returnTab = 3;
                  slotIndex = savedSlot;
               } else {
                  inlayStep = 4;
               }

               infoPanel.setScrolling(false);
               resetMenu();
               return;
            }

            if(choice == 1) {
               // Discard lowers the selected gem's count by one, then returns to step 1 with the
               // socket cursor at 0.
               GameEvents.changeCount(gemList[gridState[0]], -1);
               resetMenu();
               socketIndex = 0;
               inlayStep = 1;
               return;
            }

            // Choice 2 (cancel option) and 3 (back key) both lead to step 2; -1 keeps the popup
            // open.
            if(choice != 2 && choice != 3) {
               break;
            }

            inlayStep = 2;
            resetMenu();
            return;
         }
         break;
      case 4: {
         int choice;
         // Confirming a locked socket still runs resetMenu but leaves inlayStep unchanged, so the
         // socket choice stays open.
         if((choice = selectSocket(left, 23, screenWidth, 130, true)) == 0) {
            if(socketOpen[slotIndex][socketIndex]) {
               if(unnamed.GameData.hasGem(slotIndex, socketIndex)) {
                  // An occupied socket leads to the replace-confirmation step 5 when inlayMode is
                  // below 1; otherwise the flow resets to step 1 with mode 0.
                  if(inlayMode < 1) {
                     inlayStep = 5;
                  } else {
                     socketIndex = 0;
                     inlayStep = 1;
                     inlayMode = 0;
                  }
               } else {
                  // Empty open socket: the gem is inlaid at once and the flow moves to step 9.
                  GameEvents.inlay(gemList[gridState[0]], socketIndex);
                  inlayStep = 9;
               }
            }

            resetMenu();
            infoPanel.setScrolling(false);
            return;
         }

         if(choice == 1) {
            socketIndex = 0;
            inlayStep = 1;
            animX = 0;
            animY = 0;
            animFrame = 0;
            resetMenu();
            infoPanel.setScrolling(false);
            return;
         }
         break;
      }
      case 5: {
         // The socket list is still drawn behind the dialog, so the cursor also moves while the
         // dialog is up.
         selectSocket(left, 23, screenWidth, 130, true);
         int answer;
         // Answer 1 inlays only when inlayMode < 1 and gemList is not null, then goes to step 9;
         // modes 1 and above go back to step 1 without inlaying.
         if((answer = confirmDialog.show("替换新的宝石会摧毁以前的宝石是否继续镶嵌？", "确定", "取消")) == 1) {
            if(inlayMode < 1) {
               if(gemList != null) {
                  GameEvents.inlay(gemList[gridState[0]], socketIndex);
               }

               inlayStep = 9;
            } else if(inlayMode >= 1) {
               inlayStep = 1;
               animX = 0;
               animY = 0;
               animFrame = 0;
            }

            resetMenu();
            infoPanel.setScrolling(false);
            return;
         }

         // Answer 2 goes to step 9 or step 8 depending on inlayMode, without inlaying.
         if(answer == 2) {
            if(inlayMode < 1) {
               inlayStep = 9;
            } else {
               inlayStep = 8;
            }

            animX = 0;
            animY = 0;
            animFrame = 0;
            resetMenu();
            infoPanel.setScrolling(false);
            return;
         }
         break;
      }
      case 6: {
         int choice;
         // Reached from the popup with inlayMode 0. An occupied socket asks for replacement at
         // step 5; an empty one is filled and the flow moves on to step 7.
         if((choice = selectSocket(left, 23, screenWidth, 130, true)) == 0) {
            if(socketOpen[slotIndex][socketIndex]) {
               if(unnamed.GameData.hasGem(slotIndex, socketIndex)) {
                  inlayStep = 5;
               } else {
                  GameEvents.inlay(gemList[gridState[0]], socketIndex);
                  inlayStep = 7;
               }
            }

            infoPanel.setScrolling(false);
            resetMenu();
            return;
         }

         if(choice == 1) {
            animX = 0;
            animY = 0;
            animFrame = 0;
            inlayStep = 1;
            socketIndex = 0;
            resetMenu();
            infoPanel.setScrolling(false);
            return;
         }
         break;
      }
      case 7: {
         int choice;
         // Breaks unless the choice is 0 or 1 and the current socket is open; either key on an
         // open socket ends the step.
         if((choice = selectSocket(left, 23, screenWidth, 130, true)) != 0 && choice != 1 || !socketOpen[slotIndex][socketIndex]) {
            break;
         }

         // Mode 1 becomes mode 2, so the next popup confirm returns to page 2 instead of choosing
         // a socket.
         if(inlayMode == 1) {
            inlayMode = 2;
         }

         socketIndex = 0;
         inlayStep = 1;
         animX = 0;
         animY = 0;
         animFrame = 0;
         resetMenu();
         infoPanel.setScrolling(false);
         return;
      }
      case 8: {
         int choice;
         // Confirm on an open socket goes to step 5 if it holds a gem, or step 2 if it is empty.
         if((choice = selectSocket(left, 23, screenWidth, 130, true)) == 0) {
            if(socketOpen[slotIndex][socketIndex]) {
               if(unnamed.GameData.hasGem(slotIndex, socketIndex)) {
                  inlayStep = 5;
               } else {
                  inlayStep = 2;
               }
            }

            resetMenu();
            infoPanel.setScrolling(false);
            return;
         }

         // Cancel leaves for page 2 with slot 0 and inlayMode -1 and sets returnTab to 0;
         // inlayStep keeps its value.
         if(choice == 1) {
            slotIndex = 0;
            inlayMode = -1;
            openPage(2);
            returnTab = 0;
         }
         break;
      }
      case 9: {
         int choice;
         if((choice = selectSocket(left, 23, screenWidth, 130, true)) == 0) {
            // Confirm resets the flow only when the current socket is open; on a locked socket
            // only the menu and scrolling are reset.
            if(socketOpen[slotIndex][socketIndex]) {
               socketIndex = 0;
               inlayStep = 1;
               inlayMode = -1;
               animX = 0;
               animY = 0;
               animFrame = 0;
            }

            infoPanel.setScrolling(false);
            resetMenu();
            return;
         }

         if(choice == 1) {
            animX = 0;
            animY = 0;
            animFrame = 0;
            inlayMode = -1;
            socketIndex = 0;
            inlayStep = 1;
            infoPanel.setScrolling(false);
            resetMenu();
            return;
         }
         break;
      }
      default:
         break;
      }
   }

   /**
    * Run after every finished popup or socket choice. The next popup slides in again from 186 with
    * the cursor on the first entry. The next updateInlay reloads gemList.
    */
   private static void resetMenu() {
      menuX = 186;
      menuCursor = 0;
      gemList = null;
      hintPanel.setScrolling(false);
   }

   // Returns 0 on confirm, 1 on cancel, -1 while the socket cursor is being moved or idle.
   private static int selectSocket(int x, int y, int width, int height, boolean flag) {
      // Layout uses fixed rows (23, 33, 133, 143) and the x argument; the y and height arguments
      // are not used for placement.
      int barWidth = screenWidth - (x + unnamed.Resources.images[3].getWidth()) - 10;
      int barHeight = unnamed.Resources.images[24].getHeight();
      int slotHeight = unnamed.Resources.images[3].getHeight();
      unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[4], x, 23, width, 110, 0);

      for(int socket = 0; socket < 3; ++socket) {
         unnamed.Painter.drawImage(graphics, unnamed.Resources.images[3], x, 33 + socket * (slotHeight + 5), 0);
         // Same socket drawing as drawSockets, except that an empty open socket gets the "可镶嵌"
         // label, shifted 10 px right.
         if(!socketOpen[slotIndex][socket]) {
            unnamed.Painter.drawImage(graphics, unnamed.Resources.images[33], x + unnamed.Resources.images[3].getWidth() / 2 + 1, 33 + socket * (slotHeight + 5) + unnamed.Resources.images[3].getHeight() / 2 - 1, 6);
         } else if(unnamed.GameData.hasGem(slotIndex, socket)) {
            unnamed.ItemInfo.drawIcon(graphics, unnamed.Resources.images[8], x + 22 + 5 + 5, 33 + socket * (slotHeight + 5) + 6, unnamed.GameData.gems[slotIndex][socket][0], 20);
         }

         if(socketIndex == socket) {
            unnamed.Painter.drawImage(graphics, unnamed.Resources.images[23], x + 23, 33 + socketIndex * (slotHeight + 5) - 1, 0);
            unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[24], x + unnamed.Resources.images[3].getWidth(), 33 + socketIndex * (slotHeight + 5), barWidth, barHeight, 0);
         }

         if(socketOpen[slotIndex][socket]) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if(unnamed.GameData.hasGem(slotIndex, socket)) {
               unnamed.Painter.drawString(graphics, unnamed.ItemInfo.getName(unnamed.GameData.gems[slotIndex][socket][0]), x + unnamed.Resources.images[3].getWidth() + barWidth / 2, 33 + socket * (slotHeight + 5) + barHeight / 2, 16777215, 3);
            } else {
               unnamed.Painter.drawString(graphics, "可镶嵌", x + unnamed.Resources.images[3].getWidth() + barWidth / 2 + 10, 33 + socket * (slotHeight + 5) + barHeight / 2, 16777215, 3);
            }
         }
      }

      String noAttribute = "无属性";
      // Same unlock-hint rule as drawSockets (socketIndex * 3), but shown in infoPanel rather than
      // hintPanel.
      String unlockHint = "需强化" + slotNames[slotIndex] + "至 +" + socketIndex * 3 + "后开启";
      unnamed.Painter.drawTiled(graphics, unnamed.Resources.images[1], x + 5, 133, width - 10, 54, 0);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      if(socketOpen[slotIndex][socketIndex]) {
         if(unnamed.GameData.hasGem(slotIndex, socketIndex)) {
            String description = unnamed.ItemInfo.describeGem(unnamed.GameData.gems[slotIndex][socketIndex][0], 1, true, false);
            infoPanel.drawText(graphics, description, 16777215, x + 15, 143, width - 20, 44);
            if(infoPanel.isOverflowing() && Keys.isPressed(13) && !infoPanel.isFinished()) {
               infoPanel.setScrolling(false);
            }
         } else {
            unnamed.Painter.drawString(graphics, noAttribute, x + 15, 143, 16777215, 0);
         }
      } else {
         infoPanel.drawText(graphics, unlockHint, 16777215, x + 15, 143, width - 20, 44);
         if(infoPanel.isOverflowing() && Keys.isPressed(13) && !infoPanel.isFinished()) {
            infoPanel.setScrolling(false);
         }
      }

      // Moving the cursor clamps at 0..2 and turns infoPanel scrolling off so the next socket's
      // text shows. In a frame that moves the cursor, confirm and cancel are not checked.
      if(isKeyPressed(1028)) {
         if(socketIndex > 0) {
            --socketIndex;
         } else {
            socketIndex = 0;
         }

         infoPanel.setScrolling(false);
      } else if(isKeyPressed(2304)) {
         if(socketIndex < 2) {
            ++socketIndex;
         } else {
            socketIndex = 2;
         }

         infoPanel.setScrolling(false);
      } else {
         if(isKeyPressed(49184)) {
            return 0;
         }

         if(isKeyPressed(65536)) {
            return 1;
         }
      }

      return -1;
   }

   // Remembers the index of the first item of type 49, or -1 if there is none.
   public static void findSpecialItem() {
      selectedItem = -1;
      int itemCount = GameEvents.getItemCount();

      // Scans in index order and stops at the first match, so later items of type 49 are never
      // recorded; with zero items the loop does nothing.
      for(int index = 0; index < itemCount; ++index) {
         if(GameEvents.getItemType(index) == 49) {
            selectedItem = index;
            return;
         }
      }

   }

}
