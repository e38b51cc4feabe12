package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DoorTable;
import unnamed.DrawUtil;
import unnamed.GameData;
import unnamed.GraphicsUtil;
import unnamed.InputUtil;
import unnamed.ShopMenu;

public final class GameScreen extends GameState {

  public static int screenWidth;
  public static int screenHeight;
  public static TextPager softKeyBar;
  static int counter;
  static boolean ready;

  public static Image[] dialogImages3;

  private static int lastInputTick;
  private static boolean scrollActive;
  private static boolean scrollVisible;
  private static String[] descArea;
  private static int[][] scrollEntryParams;
  private static int groupStartI;
  private static int armorLevel;
  private static int manaBonus;
  private static int healthBonus;
  private static int attackBonus;
  private static int critBonus;
  private static int defenseBonus;
  private static int dodgeBonus;
  private static int bossKills;
  private static int outFlag2;
  static boolean inDialog;
  private static String[] tipLines;
  public static boolean[] available;
  private static int pageIndex;
  private static int slideOffset;
  private static int subState;
  private static int earthCount;
  private static int attackCooldown;
  private static int lightCount;
  private static int darkCount;
  public static int selectedSlot;
  public static int[] cooldownTimers;
  public static int[] damageTiers;
  private static boolean[] menuFlags;
  private static int[] cachedItems;
  private static int entryCount;
  private static int elapsedTicks;
  public static boolean[][] attributeUnlocked;
  private static int maxExp;
  private static PlayerCharacter firstPanel;
  private static PlayerCharacter rightItem;
  private static int bossPhase;
  public static int coins;
  private static int seedA;
  private static int seedB;
  private static int seedC;
  public static PopupEffects inventory;
  private static Image[] cachedImages;
  public static int choiceResult;
  public static boolean cameraLocked;
  public static boolean cancelled;
  public static int activeSlot;
  static boolean dirty3;

  public static void removeScrollEntry(int index) {
    if (descArea.length == 1) {
      descArea = null;
      scrollEntryParams = null;
      groupStartI = 0;
      dodgeBonus = 0;
      bossKills = 0;
      return;
    }
    String[] newText = new String[descArea.length - 1];
    for(int i = 0; i < index && i < descArea.length; ++i) {
      newText[i] = descArea[i];
    }
    for(int i = index; i < newText.length; ++i) {
      newText[i] = descArea[i + 1];
    }
    descArea = newText;
    int[][] newArr = new int[scrollEntryParams.length - 1][outFlag2];
    for(int i = 0; i < index && i < scrollEntryParams.length; ++i) {
      for(int j = 0; j < scrollEntryParams[i].length; ++j) {
        newArr[i][j] = scrollEntryParams[i][j];
      }
    }
    for(int i = index; i < newArr.length; ++i) {
      for(int j = 0; j < scrollEntryParams[i].length; ++j) {
        newArr[i][j] = scrollEntryParams[i + 1][j];
      }
    }
    scrollEntryParams = newArr;
    groupStartI = 0;
    dodgeBonus = 0;
    bossKills = 0;
  }

  // Scrolling ticker bar: opens, scrolls each entry across, then closes again.
  private static void drawScroll(int height, int y) {
    if (!scrollVisible) {
      return;
    }
    if (healthBonus != 0 || attackBonus != y) {
      scrollActive = false;
    }
    int maxH = GraphicsUtil.getFontHeight() + 8;
    int width = screenWidth;
    manaBonus = attackBonus + (maxH - critBonus) / 2;
    armorLevel = healthBonus;
    if (scrollActive) {
      if (descArea == null) {
        defenseBonus = 0;
        groupStartI = 0;
        scrollActive = false;
      } else if (critBonus < maxH) {
        critBonus += 4;
        if (critBonus > maxH) {
          critBonus = maxH;
        }
      } else {
        if (groupStartI > descArea.length - 1) {
          groupStartI = descArea.length - 1;
        }
        if (dodgeBonus == 0) {
          defenseBonus += 20;
          if (defenseBonus > width - 25) {
            defenseBonus = width - 25;
            dodgeBonus = 1;
          }
        } else if (dodgeBonus == 1) {
          bossKills++;
          if (bossKills > 20) {
            bossKills = 0;
            dodgeBonus = 2;
          }
        } else {
          defenseBonus += scrollEntryParams[groupStartI][1];
        }
        if (defenseBonus > width + GraphicsUtil.getStringWidth(descArea[groupStartI])) {
          if (scrollEntryParams != null) {
            if (groupStartI > scrollEntryParams.length - 1) {
              groupStartI = scrollEntryParams.length - 1;
            }
            // -1 repeats forever, 0 removes the entry, a positive value counts remaining passes
            if (scrollEntryParams[groupStartI][0] == -1) {
              groupStartI++;
              dodgeBonus = 0;
            } else if (scrollEntryParams[groupStartI][0] == 0) {
              removeScrollEntry(groupStartI);
            } else if (scrollEntryParams[groupStartI][0] > 0) {
              scrollEntryParams[groupStartI][0]--;
              groupStartI++;
              dodgeBonus = 0;
            }
          }
          defenseBonus = 0;
          if (descArea == null || groupStartI >= descArea.length) {
            groupStartI = 0;
          }
          scrollActive = false;
        }
      }
    } else if (critBonus > 0) {
      if (descArea != null) {
        healthBonus = 0;
        attackBonus = y;
        if (descArea != null) {
          scrollActive = true;
          defenseBonus = 0;
        }
      } else {
        critBonus -= 4;
        if (critBonus < 0) {
          critBonus = 0;
          scrollVisible = false;
        }
      }
    } else {
      healthBonus = 0;
      attackBonus = y;
      if (descArea != null) {
        scrollActive = true;
        defenseBonus = 0;
      }
    }
    GameState.graphics.setClip(armorLevel, manaBonus, width, critBonus);
    GameState.graphics.setColor(40191);
    GameState.graphics.fillRect(armorLevel, manaBonus, width, critBonus);
    GameState.graphics.setColor(0);
    GameState.graphics.fillRect(armorLevel, manaBonus + 1, width, critBonus - 2);
    GameState.graphics.setColor(16777215);
    if (descArea != null) {
      GraphicsUtil.drawAligned(GameState.graphics, descArea[groupStartI], healthBonus + width - defenseBonus, attackBonus + 4, 20);
    }
  }

  public static void setSlotSize(int slot, int unused, int x, int y) {
    DoorTable.setDoorValues(slot, 0, -1, -1, x, y);
    if (slot == GameState.frameCount) {
      GameState.enemies[0 + Stage.entityOffset].size[0] = x;
      GameState.enemies[0 + Stage.entityOffset].size[1] = y;
    }
  }

  public static void setSlotFlag(int slot, int index, int x, boolean enabled) {
    DoorTable.setDoorValues(slot, index, x, enabled ? 1 : 0, -1, -1);
    if (slot == GameState.frameCount) {
      GameState.enemies[index + Stage.entityOffset].flagValue = x;
      GameState.enemies[index + Stage.entityOffset].flagState = enabled ? 1 : 0;
    }
  }

  public static void setSlotPosition(int slot, int index, int x, int y) {
    DoorTable.setDoorValues(slot, index, x, y);
    if (slot == GameState.frameCount) {
      GameState.enemies[index + Stage.entityOffset].fixedX = x << 8;
      GameState.enemies[index + Stage.entityOffset].fixedY = y << 8;
    }
  }

  public static void setSlotScale(int index, int slot, int x) {
    DoorTable.setDoorState(index, slot, x);
    if (index == GameState.frameCount) {
      slot += Stage.entityOffset;
      GameState.enemies[slot].fixedScale = x << 8;
      GameState.enemies[slot].updateState(x, true);
    }
  }

  private static void updatePopup() {
    for(int i = 0; i < tipLines.length; ++i) {
      if (tipLines[i] != null) {
        int itemH = GraphicsUtil.getLineHeight() + 1;
        GraphicsUtil.prepareFont();
        int lines = softKeyBar.wrapText(tipLines[i], screenWidth - GraphicsUtil.getSampleWidth()).length;
        int popH = 30 + itemH * (lines - 1);
        int popY = screenHeight - popH >> 1;
        int popW = screenWidth;
        int popH2 = 60;
        int slice = 0;
        DrawUtil.drawNineSlice(GameState.graphics, dialogImages3[1], screenWidth - popW >> 1, popY, popW, popH2, slice);
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        int textX = (screenWidth - (popW - 2 - GraphicsUtil.getSampleWidth())) + 4 >> 1;
        int textY = popY + 5 + (20 - GraphicsUtil.getLineHeight() >> 1);
        int offsetX = 3;
        textY += offsetX;
        int textW = popW - GraphicsUtil.getSampleWidth() - 10;
        int countVal = 54 / GraphicsUtil.getLineHeight();
        int maxH = GraphicsUtil.getLineHeight() * countVal;
        softKeyBar.drawWrappedText(GameState.graphics, tipLines[i], 16777215, textX, textY, textW, maxH);
        if (isKeyPressed(49184) || InputUtil.isPointerIn(0, 0, screenWidth, screenHeight)) {
          if (softKeyBar.isPageRevealed()) {
            if (!softKeyBar.nextPage()) {
              softKeyBar.resetPages(false);
              tipLines[i] = null;
              if (GameState.musicOn && activeSlot >= 0) {
                GameState.levelData[activeSlot][7] = 99;
                activeSlot = -1;
              }
            }
          } else {
            softKeyBar.revealAll();
          }
        }
        return;
      }
    }
    inDialog = false;
  }

  public static void addPopup(String s) {
    for(int i = 0; i < tipLines.length; ++i) {
      if (tipLines[i] == null) {
        tipLines[i] = s;
        inDialog = true;
        return;
      }
    }
  }

  private static void restart() {
    setMode(0);
  }

  public static void setMode(int mode) {
    resetState();
    releaseSplash();
    cachedImages = null;
    GameState.screenState = 17;
    lastInputTick = mode;
    clearDialog();
    maxExp = 250;
    elapsedTicks = 0;
    menuFlags = new boolean[5];
    for(int i = 0; i < menuFlags.length; ++i) {
      menuFlags[i] = false;
    }
    switch (lastInputTick) {
      case 0:
        lastInputTick = 0;
        pageIndex = 0;
        subState = 1;
        earthCount = 0;
        bossPhase = 0;
        cachedItems = null;
        entryCount = 0;
        ShopMenu.openMainPage(0);
        break;
      case 1:
        ShopMenu.openPage(0);
        break;
      case 2:
        ShopMenu.openPage(1);
        break;
      case 3:
        ShopMenu.openPage(4);
        break;
      case 4:
        firstPanel = new PlayerCharacter();
        firstPanel.init();
        firstPanel.setType((short)0);
        firstPanel.animation.reset();
        firstPanel.updateState(0, false);
        rightItem = new PlayerCharacter();
        rightItem.init();
        setupCharacter(rightItem, GameData.table[0][1] - 1);
        ShopMenu.openPage(2);
        break;
      case 5:
        ShopMenu.openPage(3);
        break;
    }
  }

  private static String[] getTabNames() {
    String[] tabNames;
    return tabNames = new String[]{"技能", "装备", "宝石", "属性", "系统"};
  }

  private static void updateTabs(boolean flag) {
    int tabCount = getTabNames().length;
    int itemH = GraphicsUtil.getFontHeight() + 8;
    int spacingTotal = 6 * (tabCount + 1);
    int totalH = tabCount * itemH + spacingTotal;
    if (subState != 0) {
      for(int i = getTabNames().length - 1; i >= 0; --i) {
        int itemY = screenHeight - 18 - itemH - 6 - (tabCount - i - 1) * (ShopMenu.tabImages[2].getHeight() + 6) - 20;
        DrawUtil.drawImage(GameState.graphics, ShopMenu.tabImages[2], screenWidth + 3 - earthCount, itemY, 0);
        DrawUtil.drawImage(GameState.graphics, attackCooldown == i ? ShopMenu.tabImages[1] : ShopMenu.tabImages[0], screenWidth + 3 - earthCount + ShopMenu.tabImages[2].getWidth() / 2 + 22, screenHeight - 18 - itemH - 6 - (tabCount - i - 1) * (ShopMenu.tabImages[2].getHeight() + 6) + ShopMenu.tabImages[2].getHeight() / 2 - 1 - 20, 10);
        DrawUtil.drawOutlinedString(GameState.graphics, getTabNames()[i], screenWidth + 3 - earthCount + ShopMenu.tabImages[2].getWidth() / 2 + 22 - ShopMenu.tabImages[0].getWidth() / 2, screenHeight - 18 - itemH - 6 - (tabCount - i - 1) * (ShopMenu.tabImages[2].getHeight() + 6) + ShopMenu.tabImages[2].getHeight() / 2 - 1 - 20, 16777215, 0, 3);
      }
      if (flag) {
        drawHeroPanel(0, 5);
        drawEnemyBar(screenWidth, 0);
        updateHud();
      }
      drawMenuBar();
      drawSkillSlots();
    }
    switch (subState) {
      case 1:
        int targetTab = 81;
        targetTab = totalH;
        if (slideOffset < targetTab) {
          slideOffset += 60;
          if (slideOffset > targetTab) {
            slideOffset = targetTab;
          }
        } else {
          if (earthCount < 81) {
            earthCount += 35;
            if (earthCount >= 81) {
              earthCount = 81;
            }
          }
          if (earthCount >= 81) {
            subState = 2;
          }
        }
        break;
      case 2:
        int n = tabCount;
        int itemH2 = ShopMenu.tabImages[2].getHeight();
        if (isKeyPressed(65536)) {
          subState = 3;
        } else if (isKeyPressed(1028)) {
          --attackCooldown;
          if (attackCooldown < 0) {
            attackCooldown = n - 1;
          }
        } else if (isKeyPressed(2304)) {
          ++attackCooldown;
          if (attackCooldown > n - 1) {
            attackCooldown = 0;
          }
        } else if (isKeyPressed(49184)) {
          lightCount = attackCooldown + 1;
          subState = 4;
        }
        break;
      case 3:
        exitToScene(81);
        break;
      case 4:
        int targetTab2 = 81;
        slideOffset = 0;
        if (available[lightCount]) {
          setMode(lightCount);
        } else {
          boolean result = showNotice("该功能未开启！", 16711680);
          if (result) {
            subState = 2;
            softKeyBar.resetPages(false);
          }
        }
        break;
    }
  }

  private static void drawButton(Graphics gfx, String text, int x, int y, int w, int h, int c1, int c2, int c3) {
    if (w == -1) {
      w = GraphicsUtil.getStringWidth(text) + 12;
    }
    if (h == -1) {
      h = GraphicsUtil.getFontHeight() + 6;
    }
    DrawUtil.drawColoredRect(gfx, x, y, w, h, 0);
    DrawUtil.drawColoredRect(gfx, x + 1, y + 1, w - 2, h - 2, 6583950);
    DrawUtil.drawColoredRect(gfx, x + 2, y + 2, w - 4, h - 4, 0);
    DrawUtil.drawColoredRect(gfx, x + 3, y + 3, w - 6, h - 6, c2);
    DrawUtil.drawColoredRect(gfx, x + 3, y + h / 2, w - 6, h / 2 - 5, c1);
    DrawUtil.drawColoredRect(gfx, x + 6, y + 3, w - 6 - 3, 1, 16765893);
    DrawUtil.drawColoredRect(gfx, x + 5, y + 4, w - 6 - 2, 1, c3);
    if (text != null) {
      DrawUtil.drawAnchoredRect(GameState.graphics, x + w / 2 + 3, y + h / 2, w - 6, h, 3);
      DrawUtil.drawString(GameState.graphics, text, x + w / 2, y + h / 2, 16777215, 3);
    }
  }

  private static void exitToScene(int unused) {
    slideOffset = 0;
    clearDialog();
    lastInputTick = 0;
    if (GameState.frameCount < 100) {
      GameState.screenState = 19;
    } else {
      GameState.screenState = 7;
    }
    subState = 0;
  }

  private static void resetState() {
    lastInputTick = 0;
    ShopMenu.images = null;
    seedA = 0;
    seedB = 0;
    seedC = 0;
    darkCount = 0;
    pageIndex = 0;
    selectedSlot = 0;
  }

  private static void clearDialog() {
    ShopMenu.tabImages = null;
    softKeyBar.resetPages(false);
    pageIndex = 0;
  }

}
