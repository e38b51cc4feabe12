package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AssetLoader;
import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.ImageLoader;
import unnamed.InputUtil;
import unnamed.ItemBag;
import unnamed.TextFont;

public final class GameScreen extends GameState {
public static int screenWidth;

public static int screenHeight;

private static PointsUploadScreen optionsMenu;

public static PayScreen fontSet;

public static AssetLoader assetLoader;

public static MenuDialog confirmDialog;

public static TextPager softKeyBar;

static Image[] images;

private static Image[] splashImages;

static int counter;

static boolean ready;

private static int difficultyLevel;

public static int cursorIndex;

public static int arrowsLeft;

private static int lastInputTick;

private static int[] highScoreRecords;

private static int[] equippedItems;

public static int coins;

private static int expPoints;

private static int[] itemAnimOffsets;

static int baseOffset;

private static boolean exitRequested;

public static boolean archiveDone;

private static byte inputMode;

public static boolean isLoggedIn;

public static int actionMode;

public static boolean dialogOpen;

public static boolean choiceOpen;

public static String choiceText;

static int[][] layoutRects;

static boolean dirty3;

private void updateSaveSlots() {
    DrawUtil2.setBackground(graphics, 0);

    drawSplash();

    softKeyBar.drawBottomBar(graphics, "确定", "返回");

    int nPanelW = 176;

    int nStatY = GameScreen.screenHeight / 4;

    nStatY -= 10;

    int i, j;

    for (i = 0; i < 3; i++) {
      String[] strPlayerStatus = { SaveManager.slotValues[i][0] + "级", "战斗评分" + SaveManager.savedLevel[i], SaveManager.savedHour[i] + ":" + ((SaveManager.savedMinute[i] < 10) ? "0" : "") + SaveManager.savedMinute[i] };

      graphics.setColor(0);

      if (i != GameScreen.baseOffset) {
        DrawUtil2.fillPanel(graphics, GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY, 2130706432);
      } else {

        DrawUtil2.fillPanel(graphics, GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY, Integer.MAX_VALUE);
      }

      String[] strPlayerNames = { "圣力驱魔使", "灵能除妖师", "风暴阴阳师" };

      if (GameScreen.baseOffset == i) {

        graphics.setColor(16777215);

        graphics.drawRect(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY);

        if (SaveManager.slotUsed[i]) {
          for (j = 0; j < strPlayerStatus.length; j++) {
            if (nStatY > 2 + TextFont.getHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * TextFont.getHeight(), 0, 12369084, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - TextFont.getHeight() >> 1) + i *
                GameScreen.screenHeight / 4, 0, 12369084, 20);
        }
      } else {

        graphics.setColor(0);

        graphics.drawRect(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY);

        if (SaveManager.slotUsed[i]) {
          for (j = 0; j < strPlayerStatus.length; j++) {
            if (nStatY > 2 + TextFont.getHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * TextFont.getHeight(), 15597476, 7553536, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - TextFont.getHeight() >> 1) + i *
                GameScreen.screenHeight / 4, 15597476, 7553536, 20);
        }
      }
    }

    softKeyBar.drawBottomBar(graphics, "确定", "返回");

    switch (GameScreen.counter) {
      case 0:
        for (i = 0; i < 3; i++) {
          if (InputUtil.contains(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY)) {
            if (GameScreen.baseOffset != i) {
              GameScreen.baseOffset = i;
              break;
            }
            if (SaveManager.slotUsed[GameScreen.baseOffset]) {
              softKeyBar.resetPages(false);
              if (GameScreen.exitRequested) {
                GameScreen.counter = 5;
                break;
              }
              GameScreen.counter = 1;
              break;
            }
            if (GameScreen.exitRequested) {
              GameScreen.counter = 6;
              break;
            }
            GameScreen.counter = 7;
            break;
          }
        }
        if (isKeyPressed(49184)) {
          if (SaveManager.slotUsed[GameScreen.baseOffset]) {
            softKeyBar.resetPages(false);
            if (GameScreen.exitRequested) {
              GameScreen.counter = 5;
            } else {
              GameScreen.counter = 1;
            }

          } else if (GameScreen.exitRequested) {
            GameScreen.counter = 6;
          } else {

            GameScreen.counter = 7;
          }

        } else if (isKeyPressed(65536)) {

          if (GameScreen.screenState == 18) {

            if (GameScreen.exitRequested) {
              GameScreen.screenState = 5;
            } else {
              releaseSplash();

              softKeyBar.resetPages(false);

              lastInputTick = 0;
            }

          } else {
            lastInputTick = 0;
          }

          GameScreen.exitRequested = false;
        }

        if (isKeyPressed(5140)) {

          if (--GameScreen.baseOffset < 0) {
            GameScreen.baseOffset = 2;
          }

        } else if (isKeyPressed(10560)) {

          if (++GameScreen.baseOffset > 2) {
            GameScreen.baseOffset = 0;
          }
        }
        break;
      case 1:
        j = confirmDialog.showPairDialog("存储", "读取");
        if (j == 2) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 2;
        } else if (j == 1) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 4;
        }
        if (isKeyPressed(65536)) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 0;
        }
        break;
      case 2:
        j = confirmDialog.showConfirmDialog("读取此存档记录？", "确定", "取消");
        if (j == 1) {
          if (GameScreen.screenState == 17) {
            lastInputTick = 0;
          }
          resetAll(false);

          SaveManager.loadGame(GameScreen.baseOffset);

          softKeyBar.resetPages(false);
          GameScreen.screenState = 2;
          GameScreen.counter = 0;
          GameScreen.exitRequested = false;
        } else if (j == 2) {

          GameScreen.counter = 0;

          softKeyBar.resetPages(false);
        }
        if (isKeyPressed(65536)) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 0;
        }
        break;
      case 3:
        j = confirmDialog.showConfirmDialog("删除此存档记录？", "确定", "取消");
        if (j == 1) {
          try {
            RecordStore.deleteRecordStore(SaveManager.savePrefix + GameScreen.baseOffset);
          } catch (RecordStoreException recordStoreException) {

          }

          SaveManager.slotUsed[GameScreen.baseOffset] = false;
          softKeyBar.resetPages(false);
          GameScreen.counter = 0;
        } else if (j == 2) {

          GameScreen.counter = 0;

          softKeyBar.resetPages(false);
        }

        if (isKeyPressed(65536)) {

          softKeyBar.resetPages(false);

          GameScreen.counter = 0;
        }
        break;
      case 4:
        j = confirmDialog.showConfirmDialog("覆盖此存档记录？", "确定", "取消");
        if (j == 1) {
          softKeyBar.resetPages(false);
          SaveManager.saveGame(GameScreen.baseOffset);
          GameScreen.counter = 0;
        } else if (j == 2) {
          GameScreen.counter = 0;

          softKeyBar.resetPages(false);
        }

        if (isKeyPressed(65536)) {
          softKeyBar.resetPages(false);

          GameScreen.counter = 0;
        }
        break;

      case 5:
        j = confirmDialog.showPairDialog("读取", "删除");
        if (j == 1) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 2;
        } else if (j == 2) {

          softKeyBar.resetPages(false);

          GameScreen.counter = 3;
        }
        if (isKeyPressed(65536)) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 0;
        }
        break;
      case 6:
        j = confirmDialog.showConfirmDialog("开始新的游戏？", "确定", "取消");
        if (j == 1) {
          softKeyBar.resetPages(true);

          startNewGame();
          DrawUtil2.reset();
        } else if (j == 2) {

          GameScreen.counter = 0;

          softKeyBar.resetPages(false);
        }
        if (isKeyPressed(65536)) {

          softKeyBar.resetPages(false);

          GameScreen.counter = 0;
        }
        break;
      case 7:
        j = confirmDialog.showConfirmDialog("保存游戏记录？", "确定", "取消");
        if (j == 1) {
          softKeyBar.resetPages(false);
          SaveManager.saveGame(GameScreen.baseOffset);
          GameScreen.counter = 0;
        } else if (j == 2) {

          GameScreen.counter = 0;

          softKeyBar.resetPages(false);
        }

        if (isKeyPressed(65536)) {

          softKeyBar.resetPages(false);

          GameScreen.counter = 0;
        }

        break;

      case 8:
        j = confirmDialog.showTripleDialog("难度选择", "普通", "地狱", "天尊", GameScreen.cursorIndex);
        if (j == 1) {
          GameScreen.difficultyLevel = j - 1;
          startNewGame();
        } else if (j == 2) {

          GameScreen.difficultyLevel = j - 1;
          startNewGame();

        } else if (j == 3) {

          GameScreen.difficultyLevel = j - 1;
          startNewGame();
        }
        if (isKeyPressed(65536)) {
          softKeyBar.resetPages(false);

          GameScreen.counter = 0;
        }
        break;
    }

  }

  private void updateLoadSlots() {
    DrawUtil2.setBackground(graphics, 0);

    drawSplash();

    softKeyBar.drawBottomBar(graphics, "确定", "返回");

    int nPanelW = 176;

    int nStatY = GameScreen.screenHeight / 4;

    nStatY -= 10;

    int i, j;

    for (i = 0; i < 3; i++) {
      String[] strPlayerStatus = { SaveManager.slotValues[i][0] + "级", "战斗评分" + SaveManager.savedLevel[i], SaveManager.savedHour[i] + ":" + ((SaveManager.savedMinute[i] < 10) ? "0" : "") + SaveManager.savedMinute[i] };

      graphics.setColor(0);

      if (i != GameScreen.baseOffset) {
        DrawUtil2.fillPanel(graphics, GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY, 2130706432);
      } else {

        DrawUtil2.fillPanel(graphics, GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY, Integer.MAX_VALUE);
      }

      if (GameScreen.baseOffset == i) {

        graphics.setColor(16777215);

        graphics.drawRect(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY);

        if (SaveManager.slotUsed[i]) {
          for (j = 0; j < strPlayerStatus.length; j++) {
            if (nStatY > 2 + TextFont.getHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * TextFont.getHeight(), 0, 12369084, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - TextFont.getHeight() >> 1) + i *
                GameScreen.screenHeight / 4, 0, 12369084, 20);
        }
      } else {

        graphics.setColor(0);

        graphics.drawRect(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY);

        if (SaveManager.slotUsed[i]) {
          for (j = 0; j < strPlayerStatus.length; j++) {
            if (nStatY > 2 + TextFont.getHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * TextFont.getHeight(), 15597476, 7553536, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - TextFont.getHeight() >> 1) + i *
                GameScreen.screenHeight / 4, 15597476, 7553536, 20);
        }
      }
    }

    softKeyBar.drawBottomBar(graphics, "确定", "返回");

    switch (GameScreen.counter) {
      case 0:
        if (!GameScreen.archiveDone) {

          if (SaveManager.slotUsed[GameScreen.baseOffset]) {
            softKeyBar.resetPages(false);

            GameScreen.counter = 1;

          } else {

            GameScreen.counter = 2;
          }

          GameScreen.archiveDone = true;
        }

        if (isKeyPressed(65536)) {

          releaseSplash();

          GameScreen.archiveDone = false;

          GameState.screenState = 7;
        }

        if (isKeyPressed(5140)) {

          if (--GameScreen.baseOffset < 0) {
            GameScreen.baseOffset = 2;
          }
          break;
        }
        if (isKeyPressed(10560)) {

          if (++GameScreen.baseOffset > 2) {
            GameScreen.baseOffset = 0;
          }
        }
        break;
      case 1:
        j = confirmDialog.showConfirmDialog("覆盖此存档记录？", "确定", "取消");
        if (j == 1) {
          softKeyBar.resetPages(false);
          unnamed.PlayerStats.setStatA(0, unnamed.PlayerStats.getStatA(0));
          unnamed.PlayerStats.setStatB(0, unnamed.PlayerStats.getStatB(0));
          SaveManager.saveGame(GameScreen.baseOffset);
          GameScreen.counter = 0;
        } else if (j == 2) {
          GameScreen.counter = 0;
          softKeyBar.resetPages(false);
        }

        if (isKeyPressed(65536)) {
          softKeyBar.resetPages(false);
          GameScreen.counter = 0;
        }

        break;
      case 2:
        unnamed.PlayerStats.setStatA(0, unnamed.PlayerStats.getStatA(0));
        unnamed.PlayerStats.setStatB(0, unnamed.PlayerStats.getStatB(0));
        SaveManager.saveGame(GameScreen.baseOffset);

        GameScreen.counter = 0;

        break;
    }
  }

  private void startNewGame() {
    if (GameScreen.screenState == 17) {
      lastInputTick = 0;
    }
    resetAll(true);

    softKeyBar.resetPages(false);

    GameState.frameCount = 101;
    ScriptManager.spawnX = 113;
    ScriptManager.spawnY = 290;
    GameScreen.layoutRects = null;
    GameScreen.layoutRects = new int[][] { { -1, 0 + 'M', GameScreen.screenHeight, 0, 36, 0 }, { -1, GameScreen.screenWidth - 77, GameScreen.screenHeight, 1, 40, 0 } };

    ScriptManager.spawnPending = true;

    GameScreen.screenState = 2;
    GameScreen.counter = 0;
    GameScreen.exitRequested = false;
  }

  public static void goToTitle() {
    GameScreen.screenState = 25;

    releaseImages(false);
  }

  private void updateOptionsMenu() {
    String[] menuLabels = { "开启宝箱", "继续游戏", "QQ社区", "声音", "游戏帮助", "返回主菜单" };

    if (GameState.dirty) {
      menuLabels[3] = "声音：开";
    } else {

      menuLabels[3] = "声音：关";
    }

    boolean[] optionVisible = new boolean[menuLabels.length];
    optionVisible[0] = true;
    optionVisible[1] = true;
    optionVisible[2] = true;
    optionVisible[3] = true;
    optionVisible[4] = true;
    optionVisible[5] = true;

    if (!PointsUploadScreen.active) {
      optionVisible[2] = false;
    }

    if (!GameState.gameOver) {
      optionVisible[0] = false;
    }

    int visibleCount = 0;
    int i;

    for (i = 0; i < optionVisible.length; i++) {
      if (optionVisible[i]) {
        visibleCount++;
      }
    }

    String[] strVisibleMenu = new String[visibleCount];
    int nIndex = 0;

    for (i = 0; i < menuLabels.length; i++) {
      if (optionVisible[i]) {
        strVisibleMenu[nIndex] = menuLabels[i];
        nIndex++;
      }
    }

    // Map the selection in the full list onto the visible entries
    int nSelected = GameState.lineSpacing;

    for (i = 0; i < GameState.lineSpacing; i++) {
      if (!optionVisible[i]) {
        nSelected--;
      }
    }

    String[] allLabels = menuLabels;
    menuLabels = strVisibleMenu;
    int nPanelW = 0;
    int nBarY = 0;
    if (GameScreen.screenWidth > 176 && GameScreen.screenHeight > 220) {
      nPanelW = 176;
      nBarY = 220;
    } else {
      nPanelW = GameScreen.screenWidth;
      nBarY = GameScreen.screenHeight;
    }

    int nPanelX = GameScreen.screenWidth - nPanelW >> 1;
    int nPanelY = GameScreen.screenHeight - nBarY >> 1;

    if (GameScreen.itemAnimOffsets != null && GameScreen.itemAnimOffsets.length != menuLabels.length) {
      GameScreen.itemAnimOffsets = null;
    }
    if (GameScreen.itemAnimOffsets == null) {
      GameScreen.itemAnimOffsets = new int[menuLabels.length];
      for (i = 0; i < GameScreen.itemAnimOffsets.length; i++) {
        GameScreen.itemAnimOffsets[i] = 10 + (TextFont.getCharWidth() << 3);
      }
    }

    for (i = 0; i < menuLabels.length; i++) {
      if (nSelected == i) {
        if (GameScreen.itemAnimOffsets[i] < nPanelW - 40) {
          GameScreen.itemAnimOffsets[i] = GameScreen.itemAnimOffsets[i] + 5;
        }
      } else if (GameScreen.itemAnimOffsets[i] > nPanelW - 60) {
        int[] offsets = GameScreen.itemAnimOffsets;
        int index = i;
        offsets[index] -= 5;
      }

      int nItemH = TextFont.getHeight() + 8;
      if (nItemH < 32) {
        nItemH = 32;
      }

      DrawUtil.drawFrame(graphics, nPanelX + (nPanelW - GameScreen.itemAnimOffsets[i]) / 2, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2), GameScreen.itemAnimOffsets[i], nItemH, 0);

      DrawUtil2.fillBox(graphics, nPanelX + (nPanelW - GameScreen.itemAnimOffsets[i]) / 2, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2), GameScreen.itemAnimOffsets[i], nItemH, 2395878);

      DrawUtil2.fillBox(graphics, nPanelX + (nPanelW - GameScreen.itemAnimOffsets[i]) / 2 + 4, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2) + 4, GameScreen.itemAnimOffsets[i] - 8, nItemH - 8, (nSelected == i) ? 1188899 : 16444380);

      TextPager.drawOutlinedText(graphics, menuLabels[i], GameScreen.screenWidth / 2, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2) + (nItemH - TextFont.getHeight()) / 2, (nSelected == i) ? 15597476 : 12377147, 6362880, 17);
    }

    for (i = 0; i < menuLabels.length; i++) {
      int nTouchH = TextFont.getHeight() + 8;
      if (nTouchH < 30) {
        nTouchH = 30;
      }
      if (InputUtil.contains(nPanelX + (nPanelW - 120) / 2, nPanelY + nBarY / (menuLabels.length + 2) * (i + 1), 120, nTouchH)) {
        if (StageController.selected == i) {
          StageController.setStage(StageController.selected + 2);
        } else {
          StageController.selected = i;
        }
      }
    }

    boolean[] optionEnabled = optionVisible;
    String[] strOptionText = allLabels;

    if (isRightPressed(true)) {
      if (--GameState.lineSpacing < 0) {
        GameState.lineSpacing = strOptionText.length - 1;
      }
      while (!optionEnabled[GameState.lineSpacing]) {

        if (--GameState.lineSpacing < 0)
          GameState.lineSpacing = strOptionText.length - 1;
      }
    }
    if (isLeftPressed(true)) {
      if (++GameState.lineSpacing > strOptionText.length - 1) {
        GameState.lineSpacing = 0;
      }
      while (!optionEnabled[GameState.lineSpacing]) {

        if (++GameState.lineSpacing > strOptionText.length - 1) {
          GameState.lineSpacing = 0;
        }
      }
    }

    if (isKeyPressed(49184)) {

      clearCache();
      switch (GameState.lineSpacing) {
        case 0:
          StageController.setDialogOpen(true);
          return;

        case 1:
          clearCache();
          GameState.screenState = 7;
          GameState.fontSize = 0;
          releaseImages(false);
          loadLevelImages(GameState.frameCount);
          setMusicTrack(1);
          return;
        case 2:
          optionsMenu.show();
          return;
        case 3:
          GameState.dirty = !GameState.dirty;
          return;
        case 4:
          GameState.screenState = 11;
          inputMode = 3;
          return;

        case 5:
          GameState.screenState = 23;
          return;
      }
      return;
    }

    if (isKeyPressed(65536)) {

      clearCache();
      GameState.screenState = 7;
      GameState.fontSize = 0;
      releaseImages(false);
      loadLevelImages(GameState.frameCount);

      for (i = 0; i < GameState.items.length; i++) {
        GameState.items[i].reset();
      }
    }
  }

  private static void loadSplashImages() {
    if (GameScreen.difficultyLevel == GameScreen.cursorIndex) {
      GameScreen.cursorIndex++;
      SaveManager.saveSettings();
    }

    releaseImages(true);

    for (int i = 1; i <= 4; i++) {
      GameScreen.splashImages[i] = ImageLoader.loadImage("/UI/splash" + i + ".png");
    }

    GameState.previousScreen = 5;
    GameState.lineSpacing = 1;
  }

  public static void loadScoreRecords() {
    GameScreen.highScoreRecords = null;

    if (GameScreen.highScoreRecords == null) {
      GameScreen.highScoreRecords = ItemBag.findByField(18, 1);

      if (GameScreen.highScoreRecords != null) {
        int i, j;

        for (i = 0; i < GameScreen.highScoreRecords.length; i++) {
          GameScreen.coins = 0;
        }

        for (i = 0; i < GameScreen.highScoreRecords.length; i++) {
          GameScreen.coins += ItemBag.getCount(GameScreen.highScoreRecords[i]);
          GameScreen.highScoreRecords[i] = ItemBag.getItemId(GameScreen.highScoreRecords[i]);
        }

        for (i = 1; i < GameScreen.highScoreRecords.length; i++) {
          for (j = 0; j < i; j++) {
            if (GameScreen.highScoreRecords[j] > GameScreen.highScoreRecords[i]) {
              int nTemp = GameScreen.highScoreRecords[i];
              GameScreen.highScoreRecords[i] = GameScreen.highScoreRecords[j];
              GameScreen.highScoreRecords[j] = nTemp;
            }
          }
        }
      } else {

        GameScreen.coins = 0;
      }
    }

    GameScreen.equippedItems = null;

    if (GameScreen.equippedItems == null) {
      GameScreen.equippedItems = ItemBag.findByField(19, 1);

      if (GameScreen.equippedItems != null) {
        int j, k;

        for (j = 0; j < GameScreen.equippedItems.length; j++) {
          GameScreen.expPoints = 0;
        }

        for (j = 0; j < GameScreen.equippedItems.length; j++) {
          GameScreen.expPoints += ItemBag.getCount(GameScreen.equippedItems[j]);
          GameScreen.equippedItems[j] = ItemBag.getItemId(GameScreen.equippedItems[j]);
        }

        for (j = 1; j < GameScreen.equippedItems.length; j++) {
          for (k = 0; k < j; k++) {
            if (GameScreen.equippedItems[k] > GameScreen.equippedItems[j]) {
              int nTemp = GameScreen.equippedItems[j];
              GameScreen.equippedItems[j] = GameScreen.equippedItems[k];
              GameScreen.equippedItems[k] = nTemp;
            }
          }
        }
      } else {

        GameScreen.expPoints = 0;
      }
    }
  }
}
