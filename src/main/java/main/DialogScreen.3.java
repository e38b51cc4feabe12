/*
 * Runs the in-game screen layer: a scene loader that does one step per call, switching of
 * background music, pause handling, conversion of key codes to bitmasks with per-key queries, and
 * two lists of floating text drawn each frame. keyCodeToMask turns device key codes into bit
 * patterns, and the is...Pressed queries test those bits against BaseScreen.keysDown or keysPrev.
 * Each query first checks that the fade has finished and that no selected actor is inactive.
 * runLoadingSteps must be called again and again, since each call moves menuIndex on by one step
 * and the last step hands control on by setting BaseScreen.screenState. Almost all state is static
 * and shared with BaseScreen, MapView, TileMap and ResourceCache, and the loader resets it in one
 * step before new assets load.
 */
package main;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.Font;
import unnamed.FrameTimer;
import unnamed.GameData;
import unnamed.GameEvents;
import unnamed.ImageBank;
import unnamed.ImageLoader;
import unnamed.ItemInfo;
import unnamed.LevelData;
import unnamed.MusicPlayer;
import unnamed.SoulEffect;
import unnamed.TileMap;

/**
 * Extends BaseScreen, but almost every member here is static and works on static BaseScreen fields
 * rather than on an instance.
 */
public final class DialogScreen extends BaseScreen {

    /**
     * Screen size in pixels; the hint box, the loading caption and the popup clip rectangle are
     * all laid out from these.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 菜单对话框
     */
    public static MenuDialog dialog;
    /**
     * 背景音乐播放器
     */
    public static MusicPlayer inputManager;
    /**
     * 地图滚动
     */
    public static MapView mapView;
    public static ButtonDialog confirmDialog;
    /**
     * 提示文字框
     */
    public static TextPanel commandBar;
    static Image[] images;
    static int frameCounter;
    private static boolean digitsVisible;
    static boolean countdownActive;
    public static int frameCounter2;
    public static int arrowCount;
    public static boolean battleActive;
    /**
     * Current step of runLoadingSteps; it takes values 0 to 9 with no step 7 and goes back to 0
     * when loading ends.
     */
    private int menuIndex;
    /**
     * Index of the tip shown on the loading screen; it moves on after each draw and wraps by the
     * tip count, so successive loads cycle through every tip.
     */
    private int hintIndex = 0;
    /**
     * MessageEntry objects drawn by drawMessages, oldest first; addMessage appends them and
     * drawMessages removes them once they age out.
     */
    private static Vector messageList;
    /**
     * CoinPopup objects that drawEffects animates until they reach the top-left corner.
     */
    private static Vector effectList;
    /**
     * Rows of six ints added by addSlot: id, x, y, initial y, a counter starting at 0, and initial
     * y minus 20; null when no row exists.
     */
    private static int[][] boardState;
    static boolean messageVisible;
    private static Image[] hintImages;
    private static DialogBubble hintPanel;
    public static BattleHud battleHud;
    public static boolean isBusy;
    private boolean hasSaved;
    private static int barOffset;
    private static boolean barFull;
    private static boolean barDone;
    static int comboCount;
    static boolean fadeDone;
    public static boolean sceneUnlocked;
    /**
     * Only column 0 of each row is touched here, and it is zeroed for every row during scene
     * loading.
     */
    private static int[][] messageSlots2;
    private static int currentMapId;
    /**
     * Emptied during scene loading so no queued entry carries over into the next scene.
     */
    private static Vector actorQueue;

    /**
     * Draws the tip panel on the loading screen. The wrap width is the number of characters that
     * fit across the screen minus one, and the height is one title line plus the tip lines plus 10
     * pixels. Example: 3 wrapped lines with a line height of 20 give (3+1)*20+10 = 90, and on a
     * 320-pixel-high screen boxY = (320-90)/2 - 10 = 105.
     */
    private void showHintBox() {
        int boxWidth = DialogScreen.screenWidth;
        String[] lines = TextPanel.wrapText(MenuText.getTips()[hintIndex], boxWidth / Font.getCharWidth() - 1);
        int boxHeight = (lines.length + 1) * Font.getLineHeight() + 10;
        int boxY = (DialogScreen.screenHeight - boxHeight) >> 1;
        // 稍微向上偏移
        boxY = boxY - 10;

        Graphics g = BaseScreen.screenGraphics;
        // The outer panel spans the full width. The inner panel is inset by one pixel on every
        // side and drawn over it, so a one-pixel edge of the outer panel stays visible.
        DrawUtil.drawPanel(g, 0, boxY, boxWidth, boxHeight, 0x718691, 0xFFFEFC);

        g = BaseScreen.screenGraphics;
        DrawUtil.drawPanel(g, 1, boxY + 1, boxWidth - 2, boxHeight - 2, 0xFFFEFC, 0x0C4E7C);

        TextPanel.drawText(BaseScreen.screenGraphics, "小提示：", -1, boxY + 5, 0xEDFFA4, 0x611700, 20);

        for (int i = 0; i < lines.length; i++) {
            g = BaseScreen.screenGraphics;
            String text = lines[i];
            int x = -1;
            // Tip lines start one line height below the title and then step by a fixed 20 pixels
            // each.
            int y = boxY + Font.getLineHeight() + 5 + i * 20;
            TextPanel.drawText(g, text, x, y, 0xE8D75F, 0x46314F, 20);
        }
    }

    /**
     * 分步加载场景，每次调用执行一步
     */
    private void runLoadingSteps() {

        // Each call runs one step and returns, so the screen can be redrawn between steps; the
        // caller must keep calling until step 9 sets a new screenState. Step 0 starts the fade and
        // logs the scene's map and sprite ids from LevelData.
        if (menuIndex == 0) {
            System.out.println("场景ID:" + BaseScreen.sceneId);
            System.out.println("地图ID:" + LevelData.getLevelInfo(BaseScreen.sceneId)[0]);
            System.out.println("精灵ID:" + LevelData.getLevelInfo(BaseScreen.sceneId)[1]);
            DrawUtil.resetFade();
            TileMap.fadeOut = false;
            menuIndex = 1;
            return;
        }
        // Stays on this step, one call at a time, until the fade reports done.
        if (menuIndex == 1) {
            if (DrawUtil.isFadeDone(1)) {
                menuIndex = 2;
            }
            return;
        }
        // Wipes per-scene state left by the previous scene, so nothing from it survives into the
        // asset loading of step 4.
        if (menuIndex == 2) {
            clearSceneData();
            actorQueue.removeAllElements();
            SoulEffect.clearAll();
            GameLoader.loadStep = 0;
            FrameTimer.current = null;
            ActorSprite.dirty = true;
            EffectPlayer.enabled = false;
            for (int i = 0; i < messageSlots2.length; i++) {
                messageSlots2[i][0] = 0;
            }
            hintImages = null;
            MapView.reload();
            MapView.refresh();
            resetScene();
            battleHud.reset();
            currentMapId = -1;
            hasSaved = true;
            isBusy = false;
            TileMap.released = false;
            digitsVisible = false;
            showDigits(-1, -1);
            commandBar.setVisible(false);
            ButtonDialog.advanceCursor(0, 0);
            frameCounter2 = 0;
            MapView.clear();
            battleActive = false;
            sceneUnlocked = false;
            menuIndex = 3;
            return;
        }
        // Draws the loading screen once. While BaseScreen.loading is set, only the cleared screen
        // is shown and the tip index does not move on.
        if (menuIndex == 3) {
            DrawUtil.clearScreen(BaseScreen.screenGraphics, 0);
            if (!BaseScreen.loading) {
                showHintBox();
                TextPanel.drawText(BaseScreen.screenGraphics, "装载中......", -1, screenHeight - 20, 0xFFFFFF, 0, 20);
                hintIndex = (hintIndex + 1) % MenuText.getTips().length;
            }
            menuIndex = 4;
            return;
        }
        if (menuIndex == 4) {
            releaseImages(true);
            ResourceCache.loadScene(BaseScreen.sceneId);
            ResourceCache.loadSceneAssets(BaseScreen.sceneId);
            loadPointImages(BaseScreen.sceneId);
            mapView.reset();
            barOffset = 0;
            barDone = true;
            barFull = true;
            // A pending scene id means the saved map view must be restored after that scene loads;
            // setting it back to -1 makes this happen only once.
            if (GameLoader.pendingScene != -1) {
                GameLoader.loadScene(GameLoader.pendingScene);
                MapView.currentMap = MapView.savedMap;
                MapView.currentLayer = MapView.savedLayer;
                MapView.currentFlags = MapView.savedFlags;
                MapView.currentBounds = MapView.savedBounds;
                MapView.currentScroll = MapView.savedScroll;
                GameLoader.pendingScene = -1;
            }
            // Heroes with a negative id or null data are skipped; for the others applyItemEffect
            // gets the value in column 1 of their data minus 1.
            for (int i = 0; i < GameData.heroIds.length; i++) {
                if (GameData.heroIds[i] >= 0 && GameData.heroData[i] != null) {
                    applyItemEffect(BaseScreen.actors[GameData.heroIds[i]], GameData.heroData[i][1] - 1);
                }
            }
            menuIndex = 5;
            return;
        }
        // When not loading, the scene's cached resources are unloaded, its sprites loaded and the
        // cache dropped; clearEntries runs in both cases.
        if (menuIndex == 5) {
            if (!BaseScreen.loading) {
                ResourceCache.unloadScene(BaseScreen.sceneId);
                ResourceCache.loadSceneSprites(BaseScreen.sceneId, true);
                ResourceCache.cache = null;
                ResourceCache.clear();
            }
            clearEntries();
            menuIndex = 6;
            return;
        }
        // While a dialog is open, this step repeats and runs updateDialog on each call. After that
        // the fade-in starts and the loader jumps straight to step 8, since there is no step 7.
        if (menuIndex == 6) {
            if (BaseScreen.inDialog) {
                updateDialog();
                return;
            }
            DrawUtil.fadeIn();
            menuIndex = 8;
            return;
        }
        // Renders the map behind the fade-in. Scene ids above 100 also run updateGame, so play
        // goes on while the screen fades in.
        if (menuIndex == 8) {
            TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screenGraphics);
            mapView.update();
            if (BaseScreen.sceneId > 100) {
                updateGame();
            }
            if (DrawUtil.isFadeDone(1)) {
                menuIndex = 9;
            }
            return;
        }
        // Final step: resets menuIndex for the next load, starts track 1 and releases the image
        // bank. Scene ids below 100 go to screen state 19, with a hint panel created once and then
        // kept; other ids go to state 7 and drop the panel. An id of exactly 100 takes the second
        // branch here but skipped updateGame in step 8.
        if (menuIndex == 9) {

            menuIndex = 0;
            setMusicTrack(1);
            ImageBank.releaseAll();
            if (BaseScreen.sceneId < 100) {
                if (hintPanel == null) {
                    hintPanel = new DialogBubble();
                    hintPanel.open(48, 1);
                }
                BaseScreen.screenState = 19;
                hintImages = new Image[1];
                hintImages[0] = ImageLoader.loadImage("/UI/GameMenuUI/ui15.png");
            } else {
                // If an actor is selected and its flag 3 is clear, actor 0 is given action 33,
                // passing its own flags[0] value.
                if (BaseScreen.selectedActor != -1 && !BaseScreen.actors[BaseScreen.selectedActor].flags[3]) {
                    BaseScreen.actors[0].setAction(0, true, 33, 0, BaseScreen.actors[0].flags[0], 0, 1);
                }
                hintPanel = null;
                BaseScreen.screenState = 7;
            }
        }

    }

    /**
     * 刷新音乐
     */
    public static void refreshMusic() {
        // Replays the track last stored, but only when music is on, so the stop branch of
        // setMusicTrack is never reached from here.
        if (BaseScreen.musicOn) {
            setMusicTrack(inputManager.track);
        }
    }

    /**
     * 更换场景背景音乐
     *
     * @param track
     */
    private static void setMusicTrack(int track) {
        // The track number is stored even when it is neither 0 nor 1, and in that case nothing
        // starts playing. With music off, playback is stopped and the stored track stays
        // unchanged.
        if (BaseScreen.musicOn) {
            inputManager.track = track;
            switch (track) {
                case 0: {
                    inputManager.play(MenuText.getMusicFiles()[0], true, 1);
                    return;
                }
                case 1: {
                    inputManager.play(MenuText.getMusicFiles()[1], true, 1);
                    return;
                }
            }
        } else {
            inputManager.stop();
        }
    }

    /**
     * 暂停游戏方法
     */
    public static void checkPausePrompt() {
        // Pausing is ignored in screen states 0 and below. It is also ignored while the menu
        // dialog or the scene manager is open, in state 24, or while BaseScreen.busy is set.
        if (BaseScreen.screenState <= 0) {
            return;
        }
        if (!MenuDialog.open && !SceneManager.active && BaseScreen.screenState != 24 && !BaseScreen.busy) {
            // pauseRequested is used up by the next key event in keyCodeToMask, while pauseActive
            // stays set until clearPauseFlag runs.
            BaseScreen.pauseRequested = true;
            BaseScreen.pauseActive = true;
            inputManager.stop();
        }
    }

    /**
     * 清除暂停标志
     */
    public static void clearPauseFlag() {
        BaseScreen.pauseActive = false;
    }

    /**
     * Clears all four key-state fields, so no earlier press is seen afterwards.
     */
    public static void resetCounters(int index) {
        BaseScreen.keyLast = 0;
        BaseScreen.keysPrev = 0;
        BaseScreen.keysDown = 0;
        BaseScreen.keysTick = 0;
    }

    /**
     * 将键码转换为按键掩码
     */
    public static int keyCodeToMask(int keyCode) {
        // The first key after a pause only resumes the game: it sets Ticker.ready, restarts the
        // saved track if music is on, and returns 0 so the key has no game effect.
        if (BaseScreen.pauseRequested) {
            Ticker.ready = true;
            BaseScreen.pauseRequested = false;
            if (BaseScreen.musicOn) {
                inputManager.play(inputManager.resumeTrack, inputManager.loopTrack, 1);
            }
            return 0;
        }
        // Each negative code sets two bits, its own high bit plus the bit of the matching digit
        // key, so a direction reads the same as its digit. Example: -1 gives 1028 = 1024 + 4,
        // where 4 is the bit for key 2; -5 gives 16416 = 16384 + 32, the bit for key 5. The codes
        // -6 and -21 share one mask, as do -7 and -22.
        switch (keyCode) {
            case -1:
                return 1028;
            case -2:
                return 2304;
            case -3:
                return 4112;
            case -4:
                return 8256;
            case -5:
                return 16416;
            case -6:
            case -21:
                return 32768;
            case -7:
            case -22:
                return 65536;
            default:
                // Codes 48 to 57 are the characters '0' to '9' and map to 1 shifted left by the
                // digit. Code 42, '*', uses bit 18 and code 35, '#', uses bit 19; any other code
                // gives 0.
                switch (keyCode) {
                    case 48:
                        return 1;
                    case 49:
                        return 2;
                    case 50:
                        return 4;
                    case 51:
                        return 8;
                    case 52:
                        return 16;
                    case 53:
                        return 32;
                    case 54:
                        return 64;
                    case 55:
                        return 128;
                    case 56:
                        return 256;
                    case 57:
                        return 512;
                    case 35:
                        return 524288;
                    case 42:
                        return 262144;
                    default:
                        return 0;
                }
        }
    }

    /**
     * 指定掩码的按键是否按下
     */
    public static boolean isKeyPressed(int keyMask) {
        // Unlike the other queries, this one does not check inDialog or inMenu, so it still
        // answers while a dialog or menu is open; it reads keysDown.
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        } else if ((BaseScreen.keysDown & keyMask) != 0) {
            return true;
        }
        return false;
    }

    /**
     * OK键（键码 -5）或数字键5
     */
    public static boolean isActionPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // isDown chooses between keysDown and keysPrev; 0x4020 is 16384 + 32, the two bits set by
        // code -5 and by digit 5.
        keys = isDown ? BaseScreen.keysDown : BaseScreen.keysPrev;
        if (isKeyLocked(keys)) {
            return false;
        } else if ((keys & 0x4020) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 键码 -2 或数字键8
     */
    public static boolean isLeftPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x900 is 2048 + 256, the bits set by code -2 and by digit 8.
        keys = isDown ? BaseScreen.keysDown : BaseScreen.keysPrev;
        if (isKeyLocked(keys)) {
            return false;
        } else if ((keys & 0x900) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 键码 -1 或数字键2
     */

    public static boolean isDownPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x404 is 1024 + 4, the bits set by code -1 and by digit 2.
        keys = isDown ? BaseScreen.keysDown : BaseScreen.keysPrev;
        if (isKeyLocked(keys)) {
            return false;
        } else if ((keys & 0x404) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 键码 -3 或数字键4
     */
    public static boolean isRightPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x1010 is 4096 + 16, the bits set by code -3 and by digit 4.
        keys = isDown ? BaseScreen.keysDown : BaseScreen.keysPrev;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 0x1010) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 键码 -4 或数字键6
     */
    public static boolean isSoftKeyPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x2040 is 8192 + 64, the bits set by code -4 and by digit 6.
        keys = isDown ? BaseScreen.keysDown : BaseScreen.keysPrev;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 0x2040) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键1
     */
    public static boolean isMenuPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // In keyCodeToMask, bit 2 comes only from digit 1, so no direction code sets it.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 2) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键3
     */
    public static boolean isCancelPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // Bit 8 comes only from digit 3 in keyCodeToMask.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 8) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键7
     */
    public static boolean isBackPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x80 is 128, the bit mapped from digit 7.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 0x80) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键9
     */
    public static boolean isStartPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x200 is 512, the bit mapped from digit 9.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 0x200) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键0
     */
    public static boolean isOkPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // Bit 1 is mapped only from digit 0.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 1) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键*
     */
    public static boolean isSpecialPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x40000 is 262144, the bit for key code 42, the '*' key.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 0x40000) != 0) {
            return true;
        }

        return false;
    }

    /**
     * 数字键#
     */
    public static boolean isExtraPressed(boolean isDown) {
        int keys;
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        if (BaseScreen.inDialog || BaseScreen.inMenu) {
            return false;
        }
        // 0x80000 is 524288, the bit for key code 35, the '#' key.
        keys = BaseScreen.keysDown;
        if (isKeyLocked(keys)) {
            return false;
        }
        if ((keys & 0x80000) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 按键锁定
     */
    private static boolean isKeyLocked(int keys) {
        if (!DrawUtil.isFadeDone(-1)) {
            return false;
        }
        if (isTargetLocked()) {
            return false;
        }
        return false;
    }

    /**
     * 当前选中的精灵未激活时锁定输入
     */
    private static boolean isTargetLocked() {
        // A selected index other than -1 whose actor is not active blocks every key query; with no
        // selection, input passes.
        if (ResourceCache.selectedIndex != -1 && !BaseScreen.actors[ResourceCache.selectedIndex].active) {
            return true;
        }
        return false;
    }

    /**
     * 添加提示文本
     */
    public static void addMessage(String content, int type) {
        // Appended at the end, so in drawMessages it becomes the newest entry and settles lowest.
        MessageEntry entry = new MessageEntry(cMIDlet.display, content, type);
        messageList.addElement(entry);
    }

    /**
     * The entry's offsetY is its vertical offset from the text anchor, and drawMessages changes it
     * each frame.
     */
    private static int getMessageTimer(int index) {
        return ((MessageEntry) messageList.elementAt(index)).offsetY;
    }

    private static void setMessageTimer(int index, int value) {
        ((MessageEntry) messageList.elementAt(index)).offsetY = value;
    }

    private static int getMessageAge(int index) {
        return ((MessageEntry) messageList.elementAt(index)).age;
    }

    /**
     * 绘制所有消息文本
     */
    private static void drawMessages() {
        // Text is placed above the hero: the hero's coordinates carry 8 fractional bits and are
        // shifted down, the scroll is subtracted, and the text is raised by 30 plus the entry's
        // offset.
        BaseScreen.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        int count = messageList.size();
        if (count > 0) {
            int anchor = 33;
            Actor hero = BaseScreen.actors[0];
            for (int i = 0; i < count; i++) {
                int textColor = ((MessageEntry) messageList.elementAt(i)).color;
                Draw.drawString(BaseScreen.screenGraphics, ((MessageEntry) messageList.elementAt(i)).text, (hero.getX() >> 8) - BaseScreen.scrollX,
                        (hero.getY() >> 8) - BaseScreen.scrollY + getMessageTimer(i) - 30, 1, 1, textColor, 0, anchor);
                // State 0 rises 5 pixels a frame until the offset reaches -15; from 0 it goes -5,
                // -10, -15 and then switches to state 1. In state 1 each entry keeps rising to -15
                // - (count-1-i)*25, so with three entries, indexes 0, 1 and 2 settle at -65, -40
                // and -15.
                switch (((MessageEntry) messageList.elementAt(i)).state) {
                    case 0: {
                        if (getMessageTimer(i) > -15) {
                            setMessageTimer(i, getMessageTimer(i) - 5);
                        } else {
                            ((MessageEntry) messageList.elementAt(i)).state = 1;
                        }
                        break;
                    }
                    case 1: {
                        if (getMessageTimer(i) > -15 - (count - 1 - i) * 25) {
                            setMessageTimer(i, getMessageTimer(i) - 5);
                        }
                        ((MessageEntry) messageList.elementAt(i)).age++;
                        // Age grows once per frame in state 1, so an entry is removed on its sixth
                        // frame there. i is stepped back and count read again, so the next entry,
                        // now shifted down, is not skipped.
                        if (getMessageAge(i) > 5) {
                            messageList.removeElementAt(i);
                            i--;
                            count = messageList.size();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加一个物品提示动画
     */
    public static void addEffect(int startX, int startY, int effectType, int effectCount, int textColor, int state, int effectItemType) {
        // Appended to effectList; drawEffects animates it and fires its event once it reaches the
        // corner.
        CoinPopup popup = new CoinPopup(cMIDlet.display, startX, startY, effectType, effectCount, textColor, state, effectItemType);
        effectList.addElement(popup);
    }

    private static void setEffectY(int index, int value) {
        ((CoinPopup) effectList.elementAt(index)).y = value;
    }

    private static int getEffectX(int index) {
        return ((CoinPopup) effectList.elementAt(index)).x;
    }

    private static int getEffectY(int index) {
        return ((CoinPopup) effectList.elementAt(index)).y;
    }

    /**
     * itemId serves both for the name lookup and as the first argument to GameEvents.trigger.
     */
    private static int getEffectType(int index) {
        return ((CoinPopup) effectList.elementAt(index)).itemId;
    }

    private static int getEffectCount(int index) {
        return ((CoinPopup) effectList.elementAt(index)).count;
    }

    /**
     * sound is passed to ItemInfo.getColor to pick the text colour, and also to
     * GameEvents.trigger.
     */
    private static int getEffectSound(int index) {
        return ((CoinPopup) effectList.elementAt(index)).sound;
    }

    private static void setEffectPhase(int index, int value) {
        ((CoinPopup) effectList.elementAt(index)).phase = value;
    }

    private static void setEffectTimer(int index, int value) {
        ((CoinPopup) effectList.elementAt(index)).timer = value;
    }

    private static int getEffectTimer(int index) {
        return ((CoinPopup) effectList.elementAt(index)).timer;
    }

    /**
     * 在屏幕绘制所有物品提示动画，飞到左上角后触发事件并移除
     */
    private static void drawEffects() {
        // Resets the clip to the whole screen before any popup is drawn.
        BaseScreen.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < effectList.size(); i++) {
            // A count of 1 or less shows only the item name; larger counts add "X" and the number,
            // e.g. "X3".
            String countText = "";
            if (getEffectCount(i) > 1) {
                countText = "X" + getEffectCount(i);
            }
            Draw.drawString(BaseScreen.screenGraphics, ItemInfo.getName(getEffectType(i)) + countText,
                    getEffectX(i), getEffectY(i), 1, 1, ItemInfo.getColor(getEffectSound(i)), 0, 33);
            // Phase 0 moves up 10 pixels a frame until y drops below the value held in timer, and
            // timer then restarts as a frame counter. Phase 1 holds the popup for 11 frames, until
            // timer passes 10. Phase 2 slides 10 pixels a frame left and up, each axis stopping
            // once x is 20 or less or y is 30 or less.
            switch (((CoinPopup) effectList.elementAt(i)).phase) {
                case 0: {
                    setEffectY(i, getEffectY(i) - 10);
                    if (getEffectY(i) < getEffectTimer(i)) {
                        setEffectPhase(i, 1);
                        setEffectTimer(i, 0);
                    }
                    break;
                }
                case 1: {
                    setEffectTimer(i, getEffectTimer(i) + 1);
                    if (getEffectTimer(i) > 10) {
                        setEffectPhase(i, 2);
                    }
                    break;
                }
                case 2: {
                    if (getEffectX(i) > 20) {
                        ((CoinPopup) effectList.elementAt(i)).x -= 10;
                    }
                    if (getEffectY(i) > 30) {
                        setEffectY(i, getEffectY(i) - 10);
                    }
                    break;
                }
            }
            // The corner test runs in every phase, so a popup already within x <= 20 and y <= 30
            // fires at once. After its event fires the entry is removed; if it was at index 0 the
            // loop ends, and the remaining popups are drawn on the next frame.
            if (getEffectX(i) <= 20 && getEffectY(i) <= 30) {
                GameEvents.trigger(getEffectType(i), ((CoinPopup) effectList.elementAt(i)).effectId, 0, getEffectCount(i), getEffectSound(i), ((CoinPopup) effectList.elementAt(i)).flags);
                effectList.removeElementAt(i);
                i--;
                if (i < 0) {
                    break;
                }
            }
        }
    }

    /**
     * 向 boardState 追加一条记录
     */
    public static void addSlot(int id, int x, int y, int initialY) {
        // The first record creates a one-row array. Later records copy the existing row references
        // into an array one row longer, so each add takes time linear in the row count. Column 5
        // starts at initialY - 20; for example, 120 gives 100.
        if (boardState == null) {
            boardState = new int[1][6];
            boardState[0][0] = id;
            boardState[0][1] = x;
            boardState[0][2] = y;
            boardState[0][3] = initialY;
            boardState[0][4] = 0;
            boardState[0][5] = initialY - 20;
        } else {
            int[][] newArray = new int[boardState.length + 1][6];
            for (int i = 0; i < boardState.length; i++) {
                newArray[i] = boardState[i];
            }
            newArray[boardState.length][0] = id;
            newArray[boardState.length][1] = x;
            newArray[boardState.length][2] = y;
            newArray[boardState.length][3] = initialY;
            newArray[boardState.length][4] = 0;
            newArray[boardState.length][5] = initialY - 20;
            boardState = newArray;
        }
    }

    /**
     * 删除 boardState 中指定下标的记录
     */
    private static void removeSlot(int index) {
        // With one row or fewer, the whole array becomes null whatever the index. Otherwise rows
        // before index are kept and later rows shift down by one. Every slot of the new array is
        // overwritten by an existing row, so rows keep their six columns.
        if (boardState.length <= 1) {
            boardState = null;
        } else {
            int[][] newArray = new int[boardState.length - 1][4];
            for (int i = 0; i < index; i++) {
                newArray[i] = boardState[i];
            }
            for (int i = index; i < newArray.length; i++) {
                newArray[i] = boardState[i + 1];
            }
            boardState = newArray;
        }
    }
}
