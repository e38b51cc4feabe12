package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GraphicsUtil;
import unnamed.HeroStats;
import unnamed.ImageLoader;
import unnamed.ItemBag;
import unnamed.ItemCatalog;
import unnamed.ShopMenu;
import unnamed.TileMap;

public final class GameScreen extends GameState {
   public static int screenWidth;
   public static int screenHeight;
   public static PayScreen fontSet;
   public static TextPager softKeyBar;
   static Image[] images;
   static int counter;
   private static boolean active;
   static boolean ready;
   public static int arrowsLeft;
   private static Image barImage;
   static String statusText;
   static boolean inDialog;
   private static boolean attacking;
   private static int attackCooldown;
   public static int[] damageTiers;
   private static AnimPlayer bossBar;
   private static int[] highScoreRecords;
   private static int[] equippedItems;
   public static int coins;
   private static int expPoints;
   private static int curtainMax;
   private static int curtainOffset;
   private static boolean curtainOpen;
   private static boolean curtainDone;
   public static boolean confirmPending;
   public static String confirmText;
   public static boolean choiceOpen;
   public static String choiceText;
   public static int choiceResult;
   public static Image[] iconImages;
   private static Image[] buttonImages;
   private static Image[] dialogImages2;
   private static Image[] enemyImages;
   private static Image[] frameImages;
   static int[][] layoutRects;
   private static int mapX;
   private static Sprite enemy;
   private static int enemyTimer;
   static int enemySpriteId;
   private static int enemyBlink;
   static boolean enemyShown;
   private static long startTime2;
   static int countdown;
   static boolean hasPendingReward;
   public static boolean enemyAlert;
   private static boolean isSoundPlaying;
   public static boolean cameraLocked;
   private static AnimPlayer hudButton;
   public static boolean cancelled;
   public static int activeSlot;
   static int cameraX;
   private static int cameraY;
   static boolean coinFlashOn;
   private static boolean gemFlashOn;
   static int coinCooldown;
   private static int gemCooldown;

   private static boolean useQuickItem(boolean ignoreChance) {
      if (enemies[0].state != 14 && enemies[0].state != 41) {
         if (ignoreChance) {
            if (HeroStats.getHp(0) < HeroStats.getMaxHp(0)) {
               if (highScoreRecords != null) {
                  for(int i = 0; i < highScoreRecords.length; ++i) {
                     int ret = ItemBag.useItemById(highScoreRecords[i]);
                     if (ret != 1) {
                        addFloatText("\u4f7f\u7528" + ItemCatalog.getItemName(highScoreRecords[i]), 65322);
                        loadScoreRecords();
                        coinCooldown = 30;
                        return true;
                     }

                     if (!coinFlashOn) {
                        coinFlashOn = true;
                        cameraX = 8;
                     }
                  }
               }
            } else if (ignoreChance) {
               addMessageEntry("\u751f\u547d\u5df2\u6ee1", 1, 9);
            }
         } else if (HeroStats.getHp(0) < HeroStats.getMaxHp(0) / 2 && highScoreRecords != null) {
            for(int i = 0; i < highScoreRecords.length; ++i) {
               int ret = ItemBag.useItemById(highScoreRecords[i]);
               if (ret != 1) {
                  addFloatText("\u4f7f\u7528" + ItemCatalog.getItemName(highScoreRecords[i]), 65322);
                  highScoreRecords = null;
                  if (highScoreRecords == null) {
                     loadScoreRecords();
                  }

                  coinCooldown = 30;
                  return true;
               }

               if (!coinFlashOn) {
                  coinFlashOn = true;
                  cameraX = 8;
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   private static boolean useQuickSkill(boolean ignoreChance) {
      if (ignoreChance) {
         if (HeroStats.getEnergy(0) < HeroStats.getMaxEnergy(0)) {
            if (equippedItems != null) {
               for(int i = 0; i < equippedItems.length; ++i) {
                  int ret = ItemBag.useItemById(equippedItems[i]);
                  if (ret != 1) {
                     addFloatText("\u4f7f\u7528" + ItemCatalog.getItemName(equippedItems[i]), 65322);
                     loadScoreRecords();
                     gemCooldown = 30;
                     return true;
                  }

                  if (!gemFlashOn) {
                     gemFlashOn = true;
                     cameraY = 8;
                  }
               }
            }
         } else if (ignoreChance) {
            addMessageEntry("\u80fd\u91cf\u5df2\u6ee1", 1, 9);
         }
      } else if (HeroStats.getEnergy(0) < HeroStats.getMaxEnergy(0) / 3 && equippedItems != null) {
         for(int i = 0; i < equippedItems.length; ++i) {
            int ret = ItemBag.useItemById(equippedItems[i]);
            if (ret != 1) {
               addFloatText("\u4f7f\u7528" + ItemCatalog.getItemName(equippedItems[i]), 65322);
               equippedItems = null;
               if (equippedItems == null) {
                  loadScoreRecords();
               }

               gemCooldown = 30;
               return true;
            }

            if (!coinFlashOn) {
               coinFlashOn = true;
               cameraY = 8;
            }
         }
      }

      return false;
   }

   private static void updateHud() {
      if (coinCooldown <= 0) {
         if (coins > 0) {
            useQuickItem(false);
         }
      } else if (--coinCooldown < 0) {
         coinCooldown = 0;
      }

      if (gemCooldown <= 0) {
         if (expPoints > 0) {
            useQuickSkill(false);
         }
      } else if (--gemCooldown < 0) {
         gemCooldown = 0;
      }

      graphics.setClip(0, 0, screenWidth, screenHeight);
      if (cameraX % 2 == 0) {
         graphics.setColor(0);
         GraphicsUtil.drawAligned(graphics, coins + "", 30, 61, 0);
         graphics.setColor(16175630);
         GraphicsUtil.drawAligned(graphics, coins + "", 30, 60, 0);
         DrawUtil.drawImageRegionAnchored(graphics, barImage, 5, 60, 0, 0, barImage.getWidth() / 13, barImage.getHeight() / 2, 0);
      }

      if (cameraY % 2 == 0) {
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.setColor(0);
         GraphicsUtil.drawAligned(graphics, expPoints + "", 30, 86, 0);
         graphics.setColor(16175630);
         GraphicsUtil.drawAligned(graphics, expPoints + "", 30, 85, 0);
         DrawUtil.drawImageRegionAnchored(graphics, barImage, 5, 85, barImage.getWidth() / 13, 0, barImage.getWidth() / 13, barImage.getHeight() / 2, 0);
      }

      if (coins <= 0) {
         if (cameraX > 0 && --cameraX <= 0) {
            coinFlashOn = false;
            cameraX = 8;
         }
      } else {
         cameraX = 0;
      }

      if (expPoints <= 0) {
         if (cameraY > 0 && --cameraY <= 0) {
            gemFlashOn = false;
            cameraY = 8;
         }
      } else {
         cameraY = 0;
      }

      if (!loaded && !inDialog && !musicOn && screenState == 7) {
         if (keyPressed(262144)) {
            useQuickItem(true);
         } else if (keyPressed(524288)) {
            useQuickSkill(true);
         }
      }

   }

   // Draws the black letterbox bars, growing them by 5 pixels per frame up to curtainMax.
   private static void drawCurtain() {
      if (!curtainDone || curtainOpen) {
         graphics.setClip(-20, 0, screenWidth + 40, screenHeight);
         graphics.setColor(0);
         if (curtainOpen) {
            graphics.fillRect(-20, 0, screenWidth + 40, curtainOffset);
            graphics.fillRect(-20, screenHeight - curtainOffset, screenWidth + 40, curtainOffset);
         } else {
            graphics.fillRect(-20, 0, screenWidth + 20, curtainMax - curtainOffset);
            graphics.fillRect(-20, screenHeight - (curtainMax - curtainOffset), screenWidth + 40, curtainMax - curtainOffset);
         }

         if (!curtainDone) {
            curtainOffset += 5;
            if (curtainOffset > curtainMax) {
               curtainDone = true;
               curtainOffset = curtainMax;
            }
         }

      }
   }

   public static void showMessage(String message) {
      choiceOpen = true;
      softKeyBar.resetPages(true);
      choiceText = message;
   }

   public static void clearMessage() {
      choiceOpen = false;
      choiceResult = 0;
      softKeyBar.resetPages(true);
      choiceText = null;
   }

   public static void clearSubtitle() {
      confirmPending = false;
      softKeyBar.resetPages(true);
      confirmText = null;
   }

   private void updateBattle() {
      if (!TileMap.released) {
         if (!musicOn) {
            if (!loaded && !inDialog && !musicOn && screenState == 7) {
               if (keyPressed(65536)) {
                  attackCooldown = 0;
                  attacking = true;
                  setMode(0);
               } else if (keyPressed(32768)) {
                  switch(platform) {
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                     ShopMenu.loadImages(3);
                     StageController.setDialogOpen(true);
                  default:
                     break;
                  }
               }
            }

            Sprite hero = enemies[0];
            if (SaveManager.slotIndex != 0) {
               int barX = (hero.getPosX() >> 8) - bonusCount + 5;
               int barY = (hero.getFeetY() >> 8) - bonusTotal;
               DrawUtil.drawColoredRect(graphics, barX - 15, barY + 4, 30, 7, 0);
               DrawUtil.drawColoredRect(graphics, barX - 15 + 1, barY + 4 + 1, 28, 5, 9276813);
               DrawUtil.drawColoredRect(graphics, barX - 15 + 1, barY + 4 + 1, 28 * SaveManager.slotIndex / SaveManager.sessionLimit, 5, 3275785);
            }

            updateTabs(attacking);
            drawHeroPanel(0, 5);
            drawEnemyBar(screenWidth, 0);
            updateHud();
            drawMenuBar();
            drawSkillSlots();
         }
      }
   }

   private void loadIconImages() {
      iconImages = new Image[1];

      for(int i = 0; i < iconImages.length; ++i) {
         iconImages[i] = ImageLoader.load("/UI/GameUI/ui" + i + ".png");
      }

      loadHeroHeads();
      loadSkillImages();
      loadEnemyImages();
      loadMenuImages();
   }

   private static void loadHeroHeads() {
      dialogImages2 = new Image[4];

      for(int i = 0; i < dialogImages2.length; ++i) {
         dialogImages2[i] = ImageLoader.load("/UI/GameUI/HeroHead/ui" + i + ".png");
      }

   }

   private static void loadSkillImages() {
      buttonImages = new Image[4];

      for(int i = 0; i < buttonImages.length; ++i) {
         buttonImages[i] = ImageLoader.load("/UI/GameUI/skill/ui" + i + ".png");
      }

   }

   private static void loadEnemyImages() {
      enemyImages = new Image[2];

      for(int i = 0; i < enemyImages.length; ++i) {
         enemyImages[i] = ImageLoader.load("/UI/GameUI/Enemy/ui" + i + ".png");
      }

   }

   private static void loadMenuImages() {
      frameImages = new Image[7];

      for(int i = 0; i < frameImages.length; ++i) {
         System.out.println("ui" + i + "= ");
         frameImages[i] = ImageLoader.load("/UI/GameUI/menu/ui" + i + ".png");
      }

   }

   private static void drawMenuBar() {
      if (!loaded && !inDialog) {
         DrawUtil.drawImageTransformed(graphics, frameImages[2], 0, screenHeight, 1, 36);
         DrawUtil.drawImageTransformed(graphics, frameImages[2], screenWidth, screenHeight, 0, 40);
         DrawUtil.drawImageTransformed(graphics, frameImages[3], screenWidth / 2, screenHeight, 1, 40);
         DrawUtil.drawImageTransformed(graphics, frameImages[3], screenWidth / 2, screenHeight, 0, 36);
         DrawUtil.drawImageTransformed(graphics, frameImages[0], 0, screenHeight, 0, 36);
         DrawUtil.drawImageTransformed(graphics, frameImages[0], screenWidth, screenHeight, 1, 40);
         DrawUtil.drawImageRegionTransformed(graphics, frameImages[1], 4, screenHeight - 3, 0, 0, frameImages[1].getWidth(), frameImages[1].getHeight() / 4, 0, 36);
         DrawUtil.drawImageRegionTransformed(graphics, frameImages[1], screenWidth - 4, screenHeight - 3, 0, frameImages[1].getHeight() / 4, frameImages[1].getWidth(), frameImages[1].getHeight() / 4, 0, 40);
      }

   }

   private static void drawSkillSlots() {
      int x = 0;
      int y = 0;
      // Per-slot offsets: icon x, icon y, number x, number y.
      int[][] transformOffsets = new int[][]{{4, 3, 23, 0}};
      boolean flipVertical = false;
      if (layoutRects != null) {
         for(int k = 0; k < layoutRects.length; ++k) {
            DrawUtil.drawImageTransformed(graphics, buttonImages[layoutRects[k][5] << 1], layoutRects[k][1], layoutRects[k][2], layoutRects[k][3], layoutRects[k][4]);
            if (layoutRects[k][0] >= 0) {
               if (HeroStats.isSkillReady(layoutRects[k][0])) {
                  int fw = buttonImages[(layoutRects[k][5] << 1) + 1].getWidth() / 4;
                  int fh = buttonImages[(layoutRects[k][5] << 1) + 1].getHeight();
                  int barH = 0;
                  barH = fh;
                  if (HeroStats.getCooldownMax(layoutRects[k][0]) != 0) {
                     barH = (HeroStats.getCooldownMax(layoutRects[k][0]) - HeroStats.getCooldown(layoutRects[k][0])) * fh / HeroStats.getCooldownMax(layoutRects[k][0]);
                  }

                  switch(layoutRects[k][4]) {
                  case 24:
                     transformOffsets[layoutRects[k][5]][0] = -transformOffsets[layoutRects[k][5]][0];
                     break;
                  case 36:
                     transformOffsets[layoutRects[k][5]][1] = -transformOffsets[layoutRects[k][5]][1];
                     flipVertical = true;
                     break;
                  case 40:
                     transformOffsets[layoutRects[k][5]][0] = -transformOffsets[layoutRects[k][5]][0];
                     transformOffsets[layoutRects[k][5]][1] = flipVertical ? transformOffsets[layoutRects[k][5]][1] : -transformOffsets[layoutRects[k][5]][1];
                     transformOffsets[layoutRects[k][5]][2] = 0;
                  }

                  DrawUtil.drawImageRegionTransformed(graphics, buttonImages[(layoutRects[k][5] << 1) + 1], layoutRects[k][1] + transformOffsets[layoutRects[k][5]][0], layoutRects[k][2] + transformOffsets[layoutRects[k][5]][1], HeroStats.getFrameIndex(layoutRects[k][0]) * fw, 0, fw, fh, 0, layoutRects[k][4]);
                  if (HeroStats.getCooldown(layoutRects[k][0]) != 0) {
                     switch(layoutRects[k][4]) {
                     case 36:
                        DrawUtil.drawTransformedRect(graphics, layoutRects[k][1] + 5, layoutRects[k][2] - buttonImages[2].getHeight(), buttonImages[2].getWidth(), buttonImages[2].getHeight(), layoutRects[k][3], layoutRects[k][4]);
                        GraphicsUtil.drawImage(graphics, buttonImages[2], layoutRects[k][1] + 5, layoutRects[k][2] - buttonImages[2].getHeight() - barH / 2, layoutRects[k][4]);
                        DrawUtil.drawTransformedRect(graphics, layoutRects[k][1] + 5, layoutRects[k][2] - 5, buttonImages[3].getWidth(), buttonImages[3].getHeight(), layoutRects[k][3], layoutRects[k][4]);
                        GraphicsUtil.drawImage(graphics, buttonImages[3], layoutRects[k][1] + 5, layoutRects[k][2] - 5 + barH / 2, layoutRects[k][4]);
                        break;
                     case 40:
                        DrawUtil.drawTransformedRect(graphics, layoutRects[k][1] - 5, layoutRects[k][2] - buttonImages[2].getHeight(), buttonImages[2].getWidth(), buttonImages[2].getHeight(), layoutRects[k][3], layoutRects[k][4]);
                        GraphicsUtil.drawImage(graphics, buttonImages[2], layoutRects[k][1] - 5, layoutRects[k][2] - buttonImages[2].getHeight() - barH / 2, layoutRects[k][4]);
                        DrawUtil.drawTransformedRect(graphics, layoutRects[k][1] - 5, layoutRects[k][2] - 5, buttonImages[3].getWidth(), buttonImages[3].getHeight(), layoutRects[k][3], layoutRects[k][4]);
                        GraphicsUtil.drawImage(graphics, buttonImages[3], layoutRects[k][1] - 5, layoutRects[k][2] - 5 + barH / 2, layoutRects[k][4]);
                     }
                  }
               }

               int dpx = HeroStats.getIconX(layoutRects[k][0]);
               DrawUtil.drawNumberWide(graphics, iconImages[0], dpx, layoutRects[k][1] + transformOffsets[layoutRects[k][5]][2], layoutRects[k][2] + transformOffsets[layoutRects[k][5]][3], 40);
            }

            if (layoutRects[k][0] == -1) {
               switch(layoutRects[k][4]) {
               case 36:
                  DrawUtil.drawImageTransformed(graphics, buttonImages[2], layoutRects[k][1] + 5, layoutRects[k][2] - buttonImages[2].getHeight(), layoutRects[k][3], layoutRects[k][4]);
                  DrawUtil.drawImageTransformed(graphics, buttonImages[3], layoutRects[k][1] + 5, layoutRects[k][2] - 5, layoutRects[k][3], layoutRects[k][4]);
                  break;
               case 40:
                  DrawUtil.drawImageTransformed(graphics, buttonImages[2], layoutRects[k][1] - 5, layoutRects[k][2] - buttonImages[2].getHeight(), layoutRects[k][3], layoutRects[k][4]);
                  DrawUtil.drawImageTransformed(graphics, buttonImages[3], layoutRects[k][1] - 5, layoutRects[k][2] - 5, layoutRects[k][3], layoutRects[k][4]);
               }
            }
         }
      }

   }

   public static void triggerShake(int amount) {
      mapX = 2;
   }

   private static void drawHeroPanel(int offsetX, int offsetY) {
      int bx = 0 + mapX;
      int by = 5 + mapX;
      // Shake: flip the offset's sign each frame while moving it toward zero.
      if (mapX != 0) {
         mapX = -mapX;
         if (mapX < 0) {
            ++mapX;
         } else if (mapX > 0) {
            --mapX;
         }
      }

      int hpW = dialogImages2[1].getWidth();
      int hpH = dialogImages2[1].getHeight();
      int mpW = dialogImages2[2].getWidth();
      int mpH = dialogImages2[2].getHeight();
      int spW = dialogImages2[3].getWidth();
      int spH = dialogImages2[3].getHeight();
      DrawUtil.drawImage(graphics, dialogImages2[0], bx, by, 0);
      DrawUtil.drawImageRegionAnchored(graphics, dialogImages2[1], bx + 51, by + 16, 0, 0, hpW * HeroStats.getHp(0) / HeroStats.getMaxHp(0), hpH, 0);
      DrawUtil.drawImageRegionAnchored(graphics, dialogImages2[2], bx + 40, by + 24, 0, 0, mpW * HeroStats.getEnergy(0) / HeroStats.getMaxEnergy(0), mpH, 0);
      DrawUtil.drawImageRegionAnchored(graphics, dialogImages2[3], bx + 35, by + 30, 0, 0, spW * HeroStats.getSpirit(0) / HeroStats.getMaxSpirit(), spH, 0);
      DrawUtil.drawNumber(graphics, iconImages[0], HeroStats.getBarX(0), 45, 8, 7, iconImages[0].getHeight(), 17);
      String itemCount = "" + ItemBag.getTotalCount();
      DrawUtil.drawAnchoredRect(graphics, 0, 0, screenWidth, screenHeight, 0);
      graphics.setColor(0);
      GraphicsUtil.drawAligned(graphics, itemCount, bx + 70 + 20, 1, 0);
      graphics.setColor(16175630);
      GraphicsUtil.drawAligned(graphics, itemCount + "", bx + 70 + 20, 0, 0);
      bossBar.draw(bx + 75, 15);
      if (bossBar.uniqueId != 0 && bossBar.finished) {
         bossBar.setAction(0, true);
      }

   }

   private static void drawEnemyBar(int x, int y) {
      if (enemyTimer > 0) {
         if (enemy.hp <= 0) {
            if (enemyBlink % 2 == 0) {
               enemy.anim.drawFrame(x, 24, enemy.flags[0], enemy.flags[1], enemy.frame);
            }

            ++enemyBlink;
            if (enemyBlink > 20) {
               enemyTimer = 0;
               enemyBlink = 0;
            }
         } else {
            enemy.anim.drawFrame(x, 24, enemy.flags[0], enemy.flags[1], enemy.frame);
         }

         graphics.setColor(0);
         graphics.setClip(x - 84, 24, 84, 50);
         graphics.fillRect(x - 84, 24, 84, 11);
         graphics.setColor(14929860);
         graphics.fillRect(x - 1 - 82, 25, 82, 9);
         graphics.setColor(6956569);
         graphics.fillRect(x - 84 + 4, 26, 78, 7);
         graphics.setColor(0);
         graphics.fillRect(x - 84 + 5, 27, 76, 5);
         graphics.setColor(14897448);
         if (enemy.maxHpValue <= 0) {
            enemy.maxHpValue = 1;
         }

         graphics.fillRect(x - 84 + 5, 27, 76 * enemy.displayHp / enemy.maxHpValue, 5);
         graphics.setColor(5299476);
         graphics.fillRect(x - 84 + 5, 27, 76 * enemy.hp / enemy.maxHpValue, 5);
         int nameColor = 0;
         if (enemy.flashing) {
            nameColor = 16711680;
         } else {
            nameColor = 16777215;
         }

         Graphics g = graphics;
         String enemyName;
         switch(enemy.type) {
         case 9:
            enemyName = "\u53cc\u6d41\u5251\u9b41";
            break;
         case 16:
            enemyName = "\u5c0f\u4e11\u7687";
            break;
         case 17:
            enemyName = "\u8150\u9c7c\u8680\u9aa8";
            break;
         case 18:
            enemyName = "\u9b54\u5143\u7978\u80ce";
            break;
         case 20:
            enemyName = "\u846c\u9b42\u517d";
            break;
         case 41:
            enemyName = "\u5de8\u77f3\u50cf";
            break;
         case 42:
            enemyName = "\u5e7c\u866b\u7978\u79cd";
            break;
         case 72:
            enemyName = "\u5f71\u754c\u738b";
            break;
         default:
            enemyName = "";
         }

         TextPager.drawCenteredOutlinedText(g, enemyName, x - 2, 37, nameColor, 0, 24);
         // The trailing damage bar drains toward the current hp.
         if (enemy.displayHp > enemy.hp) {
            enemy.displayHp -= (enemy.displayHp - enemy.hp) / 20 == 0 ? 2 : (enemy.displayHp - enemy.hp) / 20;
            if (enemy.displayHp <= enemy.hp) {
               enemy.displayHp = enemy.hp;
            }
         }

         enemy.updateFrame(false);
         --enemyTimer;
         if (enemyTimer <= 0) {
            clearEnemy();
         }
      }

      enemyShown = false;
   }

   private static void clearEnemy() {
      enemy = null;
      enemyTimer = 0;
      enemyBlink = 0;
      enemyShown = false;
   }

   static void showEnemy(Sprite source) {
      enemyShown = true;
      Sprite target;
      if (enemy != null) {
         if (enemySpriteId != source.spriteId) {
            enemy = null;
            enemy = new Sprite();
            target = enemy;
            target.loadFromConfig((short)source.type);
            enemy.hp = source.hp;
            if (enemySpriteId != source.spriteId) {
               enemy.displayHp = source.displayHp;
            }

            enemySpriteId = source.spriteId;
            enemy.maxHpValue = source.maxHpValue;
            enemy.maxHp = source.maxHp;
            enemy.flashing = source.flashing;
            enemy.flags[0] = false;
            applyEnemyState((short)source.type);
         } else {
            target = enemy;
            target.hp = source.hp;
         }
      } else {
         enemy = null;
         enemy = new Sprite();
         target = enemy;
         target.loadFromConfig((short)source.type);
         enemy.hp = source.hp;
         enemy.displayHp = source.displayHp;
         enemySpriteId = source.spriteId;
         enemy.maxHpValue = source.maxHpValue;
         enemy.maxHp = source.maxHp;
         enemy.flashing = source.flashing;
         enemy.flags[0] = false;
         applyEnemyState((short)source.type);
      }

      enemyTimer = 40;
   }

   private static void applyEnemyState(int enemyType) {
      switch(enemyType) {
      case 16:
         if (enemy.state != 23 && enemy.state != 24) {
            enemy.setAction(19, false);
         }

         return;
      case 20:
         if (enemy.state != 24) {
            enemy.setAction(20, false);
            return;
         }

         return;
      case 72:
         if (enemy.state != 19 && enemy.state != 20) {
            enemy.setAction(12, false);
            return;
         }

         return;
      default:
         enemy.setAction(20, false);
      }
   }

   public static void startBattle() {
      if (!hasPendingReward) {
         hudButton.setAction(1, true);
         isSoundPlaying = true;
         startTime2 = System.currentTimeMillis();
         ++countdown;
         hasPendingReward = true;
      }

   }

   public static boolean isReady() {
      return active;
   }

   public static void requestPause(int menuId, int focus, boolean lock) {
      setBubble(menuId, focus);
      cancelled = lock;
   }
}
