/*
 * Runs the in-game HUD and the pause menu for a BaseScreen subclass, keeping all state in static
 * fields that persist between frames. In play state 7, updateGame handles attack and item keys and
 * draws a progress bar over the player. It then draws the top bar with HP, energy, experience and
 * coins, the potion counters with automatic potion use, the soft-key labels and the skill slots.
 * updateMenu builds the pause menu from its visible entries, animates the row widths and turns a
 * confirm press into a state change. loadPotions must run before the potion helpers, because they
 * read the sorted id arrays and totals it fills in, and each use calls it again.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.FontRenderer;
import unnamed.GameData;
import unnamed.GameEvents;
import unnamed.ImageBank;
import unnamed.ImageLoader;
import unnamed.ItemInfo;
import unnamed.LoadingState;
import unnamed.TouchArea;

public final class DialogScreen extends BaseScreen {

  public static int screenWidth;
  public static int screenHeight;
  private static SceneManager sceneManager;
  public static GameView gameView;
  public static TextPanel commandBar;
  static Image[] images;
  static int counter;
  private static boolean digitsVisible;
  static boolean statusFlag;
  private static int reachedChapter;
  public static int chapterIndex;
  public static int selection;
  static boolean busy;
  public static boolean hasNotice;
  public static String noticeText;
  public static boolean active;
  public static String purchaseMessage;
  public static int choiceResult;
  public static boolean showFlag;
  public static int showValue;
  /**
   * Blink counter for the blood label: the label is drawn only on even values, and the counter
   * counts down only while no blood potions are left.
   */
  static int bloodFlashTimer;
  /**
   * Set when a blood potion entry has item state 1, so the blink starts once rather than
   * restarting on every loop pass.
   */
  static boolean blinkActive;
  /**
   * Frames left before the blood potion may be used automatically again; a successful use sets it
   * to 30.
   */
  static int bloodCooldown;

  private static Image[] splashImages;
  /**
   * Item ids of blood potions, sorted ascending by loadPotions; null when the inventory has none.
   */
  private static int[] bloodPotionIds;
  private static int[] energyPotionIds;
  /**
   * Set to 3 when help is chosen from the pause menu.
   */
  private static byte menuPage;
  /**
   * Letterbox state: barOffset grows by 5 per frame until it reaches barMaxOffset, which sets
   * barDone; barFull chooses between growing and shrinking bars.
   */
  private static int barMaxOffset;
  private static int barOffset;
  private static boolean barFull;
  private static boolean barDone;

  /**
   * Top-bar shake amplitude in pixels; drawTopBar flips its sign and moves it toward zero on each
   * frame.
   */
  private static int shakeOffset;
  private static long comboStartTime;
  private static int comboFlash;

  private static int energyFlashTimer;
  private static boolean energyFlash;

  private static int energyCooldown;

  public static Image[] icons;
  private static Image[] skillImages;
  private static Image[] heroHeadImages;
  private static Image[] menuImages;
  /**
   * One row per skill slot: [0] skill id or -1 for an empty slot, [1] x, [2] y, [3] and [4] passed
   * through to the Draw calls, with [4] also choosing the mirroring case, and [5] choosing the
   * image pair at 2*[5] and 2*[5]+1.
   */
  static int[][] skillSlots;

  private static boolean autoAttack;
  private static int attackTimer;
  private static int energyPotionCount;
  public static int bloodPotionCount;
  /**
   * Current drawn width of each visible menu row, animated every frame; it is rebuilt when the
   * number of visible rows changes.
   */
  private static int[] menuItemX;






  /**
   * Draws one frame of the pause menu and handles its input. menuIndex always indexes the full
   * six-entry list, so the switch cases match the positions in menuNames even when some entries
   * are hidden. Entry 2 is hidden when SceneManager.musicOn is false, and entry 0 when
   * treasureEnabled is false.
   */
  private void updateMenu() {

    String[] menuNames = {"开启宝箱", "继续游戏", "QQ社区", "声音", "游戏帮助", "返回主菜单"};
    // The sound entry's label shows the current soundOn value rather than a fixed name.
    menuNames[3] = soundOn ? "声音：开" : "声音：关";
    boolean[] menuVisible = {true, true, true, true, true, true};

    if (!SceneManager.musicOn) menuVisible[2] = false;
    if (!treasureEnabled) menuVisible[0] = false;

    int count = 0;
    for (int i = 0, arg = menuVisible.length; i < arg; i++)
      if (menuVisible[i]) ++count;

    String[] visibleNames = new String[count];
    for (int i = 0, visIdx = 0; i < menuNames.length; i++) {
      if (menuVisible[i]) {
        visibleNames[visIdx++] = menuNames[i];
      }
    }
    // position of the current selection among the visible entries
    int selectedIndex = menuIndex;
    // Each hidden entry before menuIndex moves the visible position back by one; for example, with
    // entries 0 and 2 hidden and menuIndex 3, selectedIndex becomes 1.
    for (int i = 0; i < menuIndex; i++) {
      if (!menuVisible[i]) {
        selectedIndex--;
      }
    }
    int panelW, panelH;
    // The panel fills the screen when either dimension is at most 176x220; otherwise it is a
    // centred 176x220 box, so on a 240x320 screen it sits at (32,50).
    panelW = (screenWidth <= 176 || screenHeight <= 220) ? screenWidth : 176;
    panelH = (screenWidth <= 176 || screenHeight <= 220) ? screenHeight : 220;
    int panelX = (screenWidth - panelW) / 2;
    int panelY = (screenHeight - panelH) / 2;
    // Dropping the array when the visible count changes makes the widths restart with new random
    // values, so no row reads past the end.
    if (menuItemX != null && menuItemX.length != visibleNames.length) menuItemX = null;
    if (menuItemX == null) {
      menuItemX = new int[visibleNames.length];
      // Starting widths are eight times a random value plus 10, so the rows begin ragged and then
      // settle.
      for (int i = 0; i < menuItemX.length; i++) menuItemX[i] = (FontRenderer.nextRandom() << 3) + 10;
    }
    for (int i = 0; i < visibleNames.length; i++) {
      if (selectedIndex == i) {
        // The selected row widens by 5 per frame until it reaches panelW-40, and the other rows
        // narrow until they reach panelW-60; with panelW 176 that is 136 and 116, and a step may
        // overshoot by up to 4.
        if (menuItemX[i] < panelW - 40) {
          menuItemX[i] += 5;
        }
      } else if (menuItemX[i] > panelW - 60) {
        menuItemX[i] -= 5;
      }
      // Rows are at least 32 pixels tall, however small the font is.
      int rowH = FontRenderer.getHeight() + 8;
      if (rowH < 32) {
        rowH = 32;
      }
      // Row i sits at panelH*(i+1)/(n+2), so n rows spread across n+2 slots with one slot of
      // margin above and below; with panelH 220 and n 5, the first row is at 31 and the second at
      // 62.
      Draw.drawRect(graphics, panelX + ((panelW - menuItemX[i]) / 2), panelY + (panelH * (i + 1) / (visibleNames.length + 2)), menuItemX[i], rowH, 0);
      DrawUtil.drawBox(graphics, panelX + ((panelW - menuItemX[i]) / 2), panelY + (panelH * (i + 1) / (visibleNames.length + 2)), menuItemX[i], rowH, 2395878);
      DrawUtil.drawBox(graphics, panelX + ((panelW - menuItemX[i]) / 2) + 4, panelY + (panelH * (i + 1) / (visibleNames.length + 2)) + 4, menuItemX[i] - 8, rowH - 8, (selectedIndex == i ? 1188899 : 16444380));
      TextPanel.drawText(graphics, visibleNames[i], screenWidth / 2, panelY + (panelH * (i + 1) / (visibleNames.length + 2)) + ((rowH - FontRenderer.getHeight()) / 2), (selectedIndex == i ? 15597476 : 12377147), 6362880, 17);
    }

    for (int i = 0; i < visibleNames.length; i++) {
      int hitH = FontRenderer.getHeight() + 8;
      if (hitH < 30) hitH = 30;
      // Hit boxes are a fixed 120 pixels wide, and their y divides before it multiplies, so a box
      // can sit a pixel or so apart from the drawn row.
      if (TouchArea.contains(panelX + ((panelW - 120) / 2), panelY + (panelH / (visibleNames.length + 2)) * (i + 1), 120, hitH)) {
        // A first tap only records the row in EffectPlayer.selIdx; tapping the same row again
        // calls select with that index plus 2.
        if (EffectPlayer.selIdx == i) {
          EffectPlayer.select(EffectPlayer.selIdx + 2);
        } else {
          EffectPlayer.selIdx = i;
        }
      }
    }

    final boolean[] finalMenuVisible = menuVisible;
    final String[] finalMenuNames = menuNames;
    // The down key moves backward through the full list and wraps to 5; the loop skips hidden
    // entries and always ends, because entries 1, 3, 4 and 5 are never hidden.
    if (isDownPressed(true)) {
      if (--menuIndex < 0) menuIndex = finalMenuNames.length - 1;
      while (!finalMenuVisible[menuIndex]) {
        if (--menuIndex < 0) menuIndex = finalMenuNames.length - 1;
      }
    }
    // The left key moves forward and wraps to 0, skipping hidden entries in the same way.
    if (isLeftPressed(true)) {
      if (++menuIndex > finalMenuNames.length - 1) menuIndex = 0;
      while (!finalMenuVisible[menuIndex]) {
        if (++menuIndex > finalMenuNames.length - 1) menuIndex = 0;
      }
    }
    // The confirm key mask acts on menuIndex, the full-list index, and always clears the cache
    // first.
    if (isKeyPressed(49184)) {
      clearCache();
      switch (menuIndex) {
        case 0:
          EffectPlayer.close(true); // 开启宝箱
          return;
        case 1:
          // 继续游戏
          clearCache();
          state = 7; //游戏主场景
          // Returning to play resets the frame counter, frees the menu images, reloads the images
          // for mapPoint and selects music track 1.
          stateFrame = 0;
          releaseImages(false);
          loadPointImages(mapPoint);
          setMusicTrack(1);
          return;
        case 2:
          // QQ社区
          sceneManager.gameController_openMenu();
          return;
        case 3:
          // 声音
          soundOn = !soundOn;
          return;
        case 4:
          // 游戏帮助
          state = 11;
          menuPage = 3;
          return;
        case 5:
          // 返回主菜单
          state = 23;
          return;
        default:
          return;
      }
    }
    // The back key mask leaves the menu like case 1, but it also stops every effect in the effects
    // array and leaves the music track unchanged.
    if (isKeyPressed(65536)) {
      clearCache();
      state = 7; //游戏主场景
      stateFrame = 0;
      releaseImages(false);
      loadPointImages(mapPoint);
      for (int i = 0, arg2 = effects.length; i < arg2; ) effects[i++].stop();
    }
  }

  /**
   * Advances chapterIndex, and calls GameLoader.advance, only when it equals reachedChapter. It
   * then loads splash1 to splash4 into slots 1 to 4 of splashImages, leaving slot 0 alone, so the
   * array needs at least five slots. Finally it sets splashStep to 5 and menuIndex to 1.
   */
  private static void loadSplash() {
    if (reachedChapter == chapterIndex) {
      chapterIndex++;
      GameLoader.advance();
    }
    releaseImages(true);
    for (int i = 1; i <= 4; ) splashImages[i] = ImageLoader.load(new StringBuffer("/UI/splash").append(i++).append(".png").toString());
    splashStep = 5;
    menuIndex = 1;
  }

  public static void loadPotions() {
    // Clearing the array first means the null check always passes, so each call rebuilds the
    // potion data from the current inventory.
    bloodPotionIds = null;
    if (bloodPotionIds == null) {
      // Items of type 18 are counted as blood potions; a null result leaves the count at zero.
      bloodPotionIds = GameEvents.getItemsByType(18, 1);
      if (bloodPotionIds != null) {
        for (int i = 0, arg = bloodPotionIds.length; i < arg; i++) bloodPotionCount = 0;
        for (int i = 0, arg = bloodPotionIds.length; i < arg; i++) {
          // Each entry's count is read before the entry is overwritten with its item id, so these
          // two steps must stay in this order.
          bloodPotionCount += GameEvents.getCount(bloodPotionIds[i]);
          bloodPotionIds[i] = GameEvents.getItemId(bloodPotionIds[i]);
        }
        // The exchange sort compares each entry with every earlier one and swaps when the earlier
        // one is larger; for example, [5,2,9] becomes [2,5,9] after i=1, and i=2 changes nothing.
        for (int i = 1; i < bloodPotionIds.length; i++) {
          for (int ii = 0; ii < i; ii++) {
            if (bloodPotionIds[ii] > bloodPotionIds[i]) {
              int nTmp = bloodPotionIds[i];
              bloodPotionIds[i] = bloodPotionIds[ii];
              bloodPotionIds[ii] = nTmp;
            }
          }
        }
      } else {
        bloodPotionCount = 0;
      }
    }
    energyPotionIds = null;
    if (energyPotionIds == null) {
      // The same rebuild for type 19, the energy potions.
      energyPotionIds = GameEvents.getItemsByType(19, 1);
      if (energyPotionIds != null) {
        for (int i = 0, arg = energyPotionIds.length; i < arg; i++) energyPotionCount = 0;
        for (int i = 0, arg = energyPotionIds.length; i < arg; i++) {
          energyPotionCount += GameEvents.getCount(energyPotionIds[i]);
          energyPotionIds[i] = GameEvents.getItemId(energyPotionIds[i]);
        }
        for (int i = 1; i < energyPotionIds.length; i++) {
          for (int ii = 0; ii < i; ii++) {
            if (energyPotionIds[ii] > energyPotionIds[i]) {
              int nTmp = energyPotionIds[i];
              energyPotionIds[i] = energyPotionIds[ii];
              energyPotionIds[ii] = nTmp;
            }
          }
        }
        return;
      }
      energyPotionCount = 0;
    }
  }

  /**
   * Returns false at once while the player actor's action state is 14 or 41. When verbose is false
   * (the automatic path), it acts only below half of max HP; max 100 with HP 49 triggers it, and
   * HP 50 does not. When verbose is true (the key path), any HP below max qualifies, and full HP
   * shows a message instead. The first id in ascending order whose item state is not 1 is used.
   * Its name is announced, loadPotions rereads the totals and a 30-frame cooldown starts. Entries
   * with state 1 start the label blink instead.
   */
  private static boolean useBloodPotion(boolean verbose) {
    if (actors[0].actionState == 14 || actors[0].actionState == 41) {
      return false;
    }
    if (!verbose) {
      if (GameData.getHp(0) < GameData.getMaxHp(0) / 2) {
        if (bloodPotionIds != null) {
          for (int i = 0; i < bloodPotionIds.length; i++) {
            if (GameEvents.getItemState(bloodPotionIds[i]) != 1) {
              addMessage(new StringBuffer("使用").append(ItemInfo.getName(bloodPotionIds[i])).toString(), 65322);
              loadPotions();
              bloodCooldown = 30;
              return true;
            }
            if (!blinkActive) {
              blinkActive = true;
              bloodFlashTimer = 8;
            }
          }
        }
        return false;
      }
    } else if (GameData.getHp(0) < GameData.getMaxHp(0)) {
      if (bloodPotionIds != null) {
        for (int i = 0; i < bloodPotionIds.length; i++) {
          if (GameEvents.getItemState(bloodPotionIds[i]) != 1) {
            addMessage(new StringBuffer("使用").append(ItemInfo.getName(bloodPotionIds[i])).toString(), 65322);
            loadPotions();
            bloodCooldown = 30;
            return true;
          }
          if (!blinkActive) {
            blinkActive = true;
            bloodFlashTimer = 8;
          }
        }
      }
      return false;
    } else if (verbose) {
      // Reached only when verbose is true and HP is already full.
      addEntryWithCount("生命已满", 1, 9);
    }
    return false;
  }

  /**
   * Mirrors useBloodPotion for energy, without the action-state check. The key path accepts any
   * energy below max, while the automatic path needs less than a third of max; with max 90, it
   * fires at 29 or below.
   */
  private static boolean useEnergyPotion(boolean verbose) {
    if (verbose) {
      if (GameData.getEnergy(0) < GameData.getMaxEnergy(0)) {
        if (energyPotionIds != null) {
          for (int i = 0; i < energyPotionIds.length; i++) {
            if (GameEvents.getItemState(energyPotionIds[i]) != 1) {
              addMessage(new StringBuffer("使用").append(ItemInfo.getName(energyPotionIds[i])).toString(), 65322);
              loadPotions();
              energyCooldown = 30;
              return true;
            }
            if (!energyFlash) {
              energyFlash = true;
              energyFlashTimer = 8;
            }
          }
        }
        return false;
      } else if (verbose) {
        addEntryWithCount("能量已满", 1, 9);
      }
    } else if (GameData.getEnergy(0) < GameData.getMaxEnergy(0) / 3) {
      if (energyPotionIds != null) {
        for (int i = 0; i < energyPotionIds.length; i++) {
          if (GameEvents.getItemState(energyPotionIds[i]) != 1) {
            addMessage(new StringBuffer("使用").append(ItemInfo.getName(energyPotionIds[i])).toString(), 65322);
            loadPotions();
            energyCooldown = 30;
            return true;
          }
          if (!energyFlash) {
            energyFlash = true;
            energyFlashTimer = 8;
          }
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Runs each play frame. When its cooldown is over and potions are left, each potion type gets
   * one automatic use attempt; otherwise the cooldown counts down and is clamped at zero. Both
   * counters are then drawn, and the manual use keys are handled.
   */
  private static void refreshSettings() {
    if (bloodCooldown <= 0) {
      if (bloodPotionCount > 0) {
        useBloodPotion(false);
      }
    } else if (--bloodCooldown < 0) {
      bloodCooldown = 0;
    }
    if (energyCooldown <= 0) {
      if (energyPotionCount > 0) {
        useEnergyPotion(false);
      }
    } else if (--energyCooldown < 0) {
      energyCooldown = 0;
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
    if (bloodFlashTimer % 2 == 0) {
      graphics.setColor(0);
      // Black text drawn one pixel lower, then the coloured text on top, gives a drop shadow.
      FontRenderer.drawText(graphics, new StringBuffer("血瓶 x ").append(bloodPotionCount).toString(), 5, 61, 0);
      graphics.setColor(16175630);
      FontRenderer.drawText(graphics, new StringBuffer("血瓶 x ").append(bloodPotionCount).toString(), 5, 60, 0);
    }
    if (energyFlashTimer % 2 == 0) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      FontRenderer.drawText(graphics, new StringBuffer("充能瓶 x ").append(energyPotionCount).toString(), 5, 86, 0);
      graphics.setColor(16175630);
      FontRenderer.drawText(graphics, new StringBuffer("充能瓶 x ").append(energyPotionCount).toString(), 5, 85, 0);
    }
    if (bloodPotionCount <= 0) {
      // While the count is zero, the timer counts down from 8 and reloads to 8 when it reaches
      // zero, so a blink that has started repeats until potions return; any count above zero
      // forces the timer to 0, which keeps the label steady.
      if (bloodFlashTimer > 0 && --bloodFlashTimer <= 0) {
        blinkActive = false;
        bloodFlashTimer = 8;
      }
    } else {
      bloodFlashTimer = 0;
    }
    if (energyPotionCount <= 0) {
      if (energyFlashTimer > 0 && --energyFlashTimer <= 0) {
        energyFlash = false;
        energyFlashTimer = 8;
      }
    } else {
      energyFlashTimer = 0;
    }
    // Manual use works only in state 7 with input unlocked, not busy and not fading; the blood key
    // is checked first, so pressing both keys uses only blood.
    if (!inputLocked && !busy && !fading && state == 7) {
      if (isKeyPressed(262144)) {
        useBloodPotion(true);
      } else if (isKeyPressed(524288)) {
        useEnergyPotion(true);
      }
    }
  }

  /**
   * Draws black bars at the top and bottom, with the clip widened by 20 pixels on each side. When
   * barFull is false the bars have height barMaxOffset-barOffset and retract by 5 per frame; when
   * it is true their height is barOffset. Once barDone is set and barFull is false, nothing is
   * drawn.
   */
  private static void animateBars() {
    if (!barDone || barFull) {
      graphics.setClip(-20, 0, screenWidth + 40, screenHeight);
      graphics.setColor(0);
      if (barFull) {
        graphics.fillRect(-20, 0, screenWidth + 40, barOffset);
        graphics.fillRect(-20, screenHeight - barOffset, screenWidth + 40, barOffset);
      } else {
        graphics.fillRect(-20, 0, screenWidth + 20, barMaxOffset - barOffset);
        graphics.fillRect(-20, screenHeight - (barMaxOffset - barOffset), screenWidth + 40, barMaxOffset - barOffset);
      }
      if (!barDone) {
        barOffset += 5;
        if (barOffset > barMaxOffset) {
          barDone = true;
          barOffset = barMaxOffset;
        }
      }
    }
  }

  /**
   * Shows a message and refreshes the soft-key labels, so they match while active is true.
   */
  public static void showTip(String message) {
    active = true;
    commandBar.refresh(true); // 刷新左右软按键显示
    purchaseMessage = message;
  }

  /**
   * Resets choiceResult to 0 as well, so a later tip starts without a choice.
   */
  public static void hideTip() {
    active = false;
    choiceResult = 0;
    commandBar.refresh(true);
    purchaseMessage = null;
  }

  public static void hideNotice() {
    hasNotice = false;
    commandBar.refresh(true);
    noticeText = null;
  }

  /**
   * Runs each frame of play and does nothing while loading or fading. The draws at the end run in
   * order, so the skill slots are drawn over the top bar and the potion counters.
   */
  private void updateGame() {
    if (LoadingState.loading) return;
    if (fading) return;
    if (!inputLocked && !busy && !fading && state == 7) {
      // This key mask resets the attack timer, turns on autoAttack and opens page 0.
      if (isKeyPressed(65536)) {

        attackTimer = 0;
        autoAttack = true;
        openPage(0);

      } else if (isKeyPressed(32768)) {
        // This key mask acts only for item types 1 to 4.
        switch (itemType) {
          case 1:
          case 2:
          case 3:
          case 4:
            ImageBank.select(3);
            EffectPlayer.close(true);
            break;
        }
      }
    }
    Actor player = actors[0];
    // progress bar above the player
    if (GameLoader.progress != 0) {
      // Actor positions are shifted right by 8 to give pixels, then offset by the camera to give
      // screen coordinates.
      int screenX = (player.getX() >> 8) - cameraX + 5;
      int screenY = (player.getY() >> 8) - cameraY;
      Draw.fillBox(graphics, screenX - 15, screenY + 4, 30, 7, 0);
      Draw.fillBox(graphics, screenX - 15 + 1, screenY + 4 + 1, 28, 5, 9276813);
      // The fill is 28*progress/total pixels wide; for example, progress 1 of 4 fills 7 pixels.
      Draw.fillBox(graphics, screenX - 15 + 1, screenY + 4 + 1, 28 * GameLoader.progress / GameLoader.total, 5, 3275785);
    }

    drawTabMenu(autoAttack);
    drawTopBar(0, 5);
    refreshSettings();
    drawShopButton();
    drawSkills();
  }


  private void loadAllImages() {
    icons = new Image[1];
    for (int i = 0; i < icons.length; )
      icons[i] = ImageLoader.load(new StringBuffer("/UI/GameUI/ui").append(i++).append(".png").toString());
    loadHeroHeadImages();
    loadSkillImages();
    loadMenuImages();
  }

  private static void loadHeroHeadImages() {
    heroHeadImages = new Image[1];
    for (int i = 0; i < heroHeadImages.length; ) heroHeadImages[i] = ImageLoader.load(new StringBuffer("/UI/GameUI/HeroHead/ui").append(i++).append(".png").toString());
  }

  private static void loadSkillImages() {
    skillImages = new Image[4]; //技能图片数
    for (int i = 0; i < skillImages.length; ) skillImages[i] = ImageLoader.load(new StringBuffer("/UI/GameUI/skill/ui").append(i++).append(".png").toString());
  }

  private static void loadMenuImages() {
    menuImages = new Image[7]; //菜单数
    for (int i = 0; i < menuImages.length; ) {
      // Prints each menu image index to the console as it loads.
      System.out.println(new StringBuffer("ui").append(i).append("= ").toString());
      menuImages[i] = ImageLoader.load(new StringBuffer("/UI/GameUI/menu/ui").append(i++).append(".png").toString());
    }
  }

  private static void drawShopButton() {
    // The soft-key labels are hidden while input is locked or the screen is busy.
    if (inputLocked || busy) return;
    commandBar.drawCommands(graphics, "商城", "菜单");
  }

  /**
   * Draws each skill slot's base image. For an active skill it also draws the current frame of a
   * sheet four frames wide and, while time remains, two side images spread by the elapsed height.
   * An overlay icon is drawn at alpha 40, and an empty slot (-1) gets its side images without
   * animation. The offsets table is shared by all slots in one call, so a flip made for one slot
   * carries into later slots.
   */
  private static void drawSkills() {
    int slot;
    // per-row offsets: skill image x, skill image y, icon x, icon y
    int[][] offsets = new int[1][];
    offsets[0] = new int[4];
    offsets[0][0] = 4;
    offsets[0][1] = 3;
    offsets[0][2] = 23;
    int flippedY = 0;


    if (skillSlots == null) return;
    for (slot = 0; slot < skillSlots.length; ++slot) {
      Draw.drawImage(graphics, skillImages[skillSlots[slot][5] << 1], skillSlots[slot][1], skillSlots[slot][2], skillSlots[slot][3], skillSlots[slot][4]);
      if (skillSlots[slot][0] >= 0) {
        if (GameData.isActive(skillSlots[slot][0])) {
          int frameWidth = skillImages[(skillSlots[slot][5] << 1) + 1].getWidth() / 4;
          int frameHeight = skillImages[(skillSlots[slot][5] << 1) + 1].getHeight();

          int x = 0, y = 0;
          int frameIndex = GameData.getFrame(skillSlots[slot][0]); //帧id
          int labelX, labelY;
          // The height is the elapsed share of the frame height; with total 10, remaining 4 and
          // frame height 40, it is 24, and a total of 0 gives the full height.
          int height = GameData.getTotal(skillSlots[slot][0]) == 0 ? frameHeight
              : (GameData.getTotal(skillSlots[slot][0]) - GameData.getRemaining(skillSlots[slot][0])) * frameHeight / GameData.getTotal(skillSlots[slot][0]);
          // A value of 24 negates the x offset, and 36 negates y and records that fact. A value of
          // 40 negates x, negates y unless a 36 slot already did, and zeroes the icon's x offset.
          switch (skillSlots[slot][4]) {
            case 24:
              offsets[skillSlots[slot][5]][0] = -offsets[skillSlots[slot][5]][0];
              break;
            case 36:
              offsets[skillSlots[slot][5]][1] = -offsets[skillSlots[slot][5]][1];
              flippedY = 1;
              break;
            case 40:
              offsets[skillSlots[slot][5]][0] = -offsets[skillSlots[slot][5]][0];
              offsets[skillSlots[slot][5]][1] = flippedY == 0 ? -offsets[skillSlots[slot][5]][1] : offsets[skillSlots[slot][5]][1];
              offsets[skillSlots[slot][5]][2] = 0;
              break;
          }
          Draw.drawImage(graphics, skillImages[(skillSlots[slot][5] << 1) + 1], skillSlots[slot][1] + offsets[skillSlots[slot][5]][0], skillSlots[slot][2] + offsets[skillSlots[slot][5]][1],
              x + frameWidth * frameIndex, y, frameWidth, frameHeight, 0, skillSlots[slot][4]);
          if (GameData.getRemaining(skillSlots[slot][0]) != 0) {
            switch (skillSlots[slot][4]) {
              case 36:
                // A value of 36 places the side images 5 pixels right of the slot; case 40 places
                // them 5 pixels left.
                Draw.drawImage(graphics, skillSlots[slot][1] + 5, skillSlots[slot][2] - skillImages[2].getHeight(),
                    skillImages[2].getWidth(), skillImages[2].getHeight(), skillSlots[slot][3], skillSlots[slot][4]);
                labelX = skillSlots[slot][1] + 5;
                labelY = skillSlots[slot][2] - skillImages[2].getHeight() - (height / 2);
                FontRenderer.drawImageCentered(graphics, skillImages[2], labelX, labelY, skillSlots[slot][4]);
                Draw.drawImage(graphics, skillSlots[slot][1] + 5, skillSlots[slot][2] - 5, skillImages[3].getWidth(), skillImages[3].getHeight(), skillSlots[slot][3], skillSlots[slot][4]);
                labelX = skillSlots[slot][1] + 5;
                labelY = skillSlots[slot][2] - 5 + (height / 2);
                FontRenderer.drawImageCentered(graphics, skillImages[3], labelX, labelY, skillSlots[slot][4]);
                break;
              case 40:
                Draw.drawImage(graphics, skillSlots[slot][1] - 5, skillSlots[slot][2] - skillImages[2].getHeight(),
                    skillImages[2].getWidth(), skillImages[2].getHeight(), skillSlots[slot][3], skillSlots[slot][4]);
                labelX = skillSlots[slot][1] - 5;
                labelY = skillSlots[slot][2] - skillImages[2].getHeight() - (height / 2);
                FontRenderer.drawImageCentered(graphics, skillImages[2], labelX, labelY, skillSlots[slot][4]);

                Draw.drawImage(graphics, skillSlots[slot][1] - 5, skillSlots[slot][2] - 5, skillImages[3].getWidth(), skillImages[3].getHeight(), skillSlots[slot][3], skillSlots[slot][4]);
                labelX = skillSlots[slot][1] - 5;
                labelY = skillSlots[slot][2] - 5 + (height / 2);
                FontRenderer.drawImageCentered(graphics, skillImages[3], labelX, labelY, skillSlots[slot][4]);
                break;
            }
          }
        }
        int offsetX = GameData.getOffsetX(skillSlots[slot][0]);
        Draw.drawImageAlpha(graphics, icons[0], offsetX, skillSlots[slot][1] + offsets[skillSlots[slot][5]][2], skillSlots[slot][2] + offsets[skillSlots[slot][5]][3], 40);
      }
      if (skillSlots[slot][0] == -1) {
        switch (skillSlots[slot][4]) {
          case 36:
            Draw.drawImage(graphics, skillImages[2], skillSlots[slot][1] + 5, skillSlots[slot][2] - skillImages[2].getHeight(), skillSlots[slot][3], skillSlots[slot][4]);
            Draw.drawImage(graphics, skillImages[3], skillSlots[slot][1] + 5, skillSlots[slot][2] - 5, skillSlots[slot][3], skillSlots[slot][4]);
            break;
          case 40:
            Draw.drawImage(graphics, skillImages[2], skillSlots[slot][1] - 5, skillSlots[slot][2] - skillImages[2].getHeight(), skillSlots[slot][3], skillSlots[slot][4]);
            Draw.drawImage(graphics, skillImages[3], skillSlots[slot][1] - 5, skillSlots[slot][2] - 5, skillSlots[slot][3], skillSlots[slot][4]);
            break;
        }
      }
    } // END FOR
  }

  /**
   * The frame count is ignored; every shake starts at an amplitude of 2.
   */
  public static void triggerShake(int frames) { shakeOffset = 2; }

  private static void drawTopBar(int startX, int startY) {
    // Starting from 2, the offsets drawn are 2, then -1, then 0: each frame flips the sign and
    // moves one step toward zero.
    int x = shakeOffset;
    int y = 5 + shakeOffset;

    int barWidth, barHeight;
    // the shake offset flips its sign every frame while shrinking toward zero
    if (shakeOffset != 0) {
      shakeOffset = -shakeOffset;

      if (shakeOffset < 0) {
        shakeOffset++;
      } else if (shakeOffset > 0) {
        shakeOffset--;
      }

    }
    Draw.drawImage(graphics, heroHeadImages[0], x, y, 0);
    // Bar widths scale linearly with the values; HP 30 of 60 gives 35 of the 71 pixels.
    barWidth = (71 * GameData.getHp(0)) / GameData.getMaxHp(0);
    barHeight = 5;
    DrawUtil.drawGradientBar(graphics, (x + 51), (y + 16), barWidth, barHeight, 16715809, 16764900);
    barWidth = (74 * GameData.getEnergy(0)) / GameData.getMaxEnergy(0);
    barHeight = 3;
    DrawUtil.drawGradientBar(graphics, (x + 40), (y + 24), barWidth, barHeight, 5887, 10870268);
    barWidth = (57 * GameData.getExp(0)) / GameData.getMaxExp();
    barHeight = 2;
    DrawUtil.drawGradientBar(graphics, (x + 35), (y + 30), barWidth, barHeight, 59690, 0);    //画经验
    Draw.drawImageClipped(graphics, icons[0], GameData.getIconX(0), 45, 8, 7, icons[0].getHeight(), 17);
    String szCoins = new StringBuffer().append(GameEvents.getCoins()).toString();
    Draw.drawRect(graphics, 0, 0, screenWidth, screenHeight, 0);
    graphics.setColor(0);
    // Coins get the same one-pixel black shadow as the potion counters.
    FontRenderer.drawText(graphics, new StringBuffer("金币:").append(szCoins).toString(), (x + 70 + 20), 1, 0);
    graphics.setColor(16175630);
    FontRenderer.drawText(graphics, new StringBuffer("金币:").append(szCoins).toString(), (x + 70 + 20), 0, 0);

  }


  static int comboCount;
  static boolean timerStarted;

  /**
   * Reports digitsVisible.
   */
  public static boolean isReady() { return digitsVisible; }

  public static void start() {
    // Only the first call records the start time and counts a combo; later calls do nothing until
    // timerStarted is cleared.
    if (!timerStarted) {
      comboStartTime = System.currentTimeMillis();
      comboCount++;
      comboFlash = 0;
      timerStarted = true;
    }
  }

  public static boolean sceneUnlocked;

  /**
   * Shows the digits for sequence and difficulty, then records unlockAll.
   */
  public static void setRedrawAt(int sequence, int difficulty, boolean unlockAll) {
    showDigits(sequence, difficulty);
    sceneUnlocked = unlockAll;
  }


}
