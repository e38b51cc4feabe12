/*
 * Holds most of the game's screen state in static fields and drives the main frame loop. The
 * constructor creates the scene manager, dialogs, story screen and map view, and starts the menu
 * music. gameLoop then calls the scene manager and Ticker once per frame, with at least 80 ms per
 * frame, until appState becomes 0. The arrow challenge uses three members: startArrowTimer and
 * setArrowTimer arm it, and drawArrowPrompt counts it down each frame and ends it. loadPointImages
 * and releaseImages load and free level images, tile maps and resource caches around a level.
 */
package main;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.LevelData;
import unnamed.MusicPlayer;
import unnamed.TextUtil;
import unnamed.TileMap;

public final class DialogScreen extends BaseScreen {
    public static boolean[] soundFlags = {true, false, false};
    /**
     * These defaults are read once during class initialization to build buttonRects, so changing
     * them later does not move those buttons.
     */
    public static int screenWidth = 640;
    public static int screenHeight = 360;
    /**
     * Created in the constructor; gameLoop calls its update once per unpaused frame.
     */
    private static SceneManager gameController;
    public static MenuDialog dialog;
    /**
     * Despite the name, this is the music player: the constructor starts the menu tune on it and
     * gameLoop stops it at shutdown.
     */
    public static MusicPlayer inputManager;
    public static MapView mapView;
    public static ButtonDialog confirmDialog;
    public static TextPanel commandBar = new TextPanel();
    /**
     * Three hit-number images loaded lazily by loadPointImages and set to null by releaseImages,
     * so they load again after a release.
     */
    static Image[] images = new Image[3];
    private static Image[] splashImages = new Image[3];
    private static Image introImage;
    private static Image bgImage;
    private static Image fadeImage;
    private static Image digitSheet;
    static int stageIndex;
    private static boolean imagesLoaded;
    static boolean transitioning;
    private static int loadStep;
    public static int frameCounter1;
    public static int frameCounter2;
    /**
     * Shown in the arrow prompt as the number of arrows that still have to hit.
     */
    public static int arrowCount;
    public static boolean battleActive;
    private static DialogBubble messageBubble;
    private static int bossIndex;
    private static boolean sceneStarted;
    /**
     * Counts in ticks, 20 per displayed second; drawArrowPrompt lowers it by one per call.
     */
    private static int arrowTimer;
    private boolean dialogOpen = false;
    public static boolean hudVisible = true;
    private int menuIndex;
    private int hintIndex = 0;
    private static int lastStage;
    private static Vector messageList = new Vector(1, 1);
    private static Vector effectList = new Vector(1, 1);
    private static int[][] textRects;
    static String messageText;
    static boolean messageVisible;
    private static Actor[] animators;
    private static int animPhase;
    private boolean hintShown = false;
    private int[][] cardRects = null;
    private int[] cardOrder = new int[]{0, 1, 2};
    public static int selectedCard;
    private int scrollOffset2;
    private static int mode;
    private static Image[] hintImages;
    private static boolean scrolling;
    private static boolean entriesChanged;
    private static String[] entryNames;
    private static int[][] entryData;
    private static int entryCursor;
    private static int tooltipX;
    private static int tooltipY;
    private static int tooltipOffsetX;
    private static int tooltipBaseY;
    private static int tooltipHeight;
    private static int scrollOffset;
    private static int entryStart;
    private static int entryEnd;
    private static int entryFieldCount = 2;
    private static int lastSelected = -1;
    private static DialogBubble hintPanel;
    public static int busy;
    /**
     * Ten fixed x,y pairs, all inside the default 640x360 screen.
     */
    private static int[][] waypoints = new int[][]{{86, 86}, {135, 173}, {201, 267}, {286, 259}, {283, 138}, {345, 74}, {408, 141}, {426, 251}, {533, 248}, {598, 139}};
    static boolean autoAttack;
    private static String[] menuLabels = new String[10];
    public static boolean[] itemFlags;
    private static boolean skillAvailable;
    private static int menuTimer;
    private static int slideOffset;
    private static int menuPhase;
    private static int slideX;
    private static int attackTimer;
    private static int pendingTab;
    private static int cursorState;
    public static int selectedColumn;
    public static int[] itemIds = new int[10];
    public static int[] menuItemX = new int[]{1, 5, 15, 25, 35};
    private static int selectedRow;
    private static int equipIndex;
    private static boolean[] equipFlags;
    private static int[] equipLevels;
    private static int enhanceState;
    private static int enhanceTarget;
    private static int enhanceResult = -1;
    private static int animTicks;
    private static String[] weaponNames = new String[]{"炎龙剑", "炎龙甲", "炎龙盔"};
    private static TextPanel equipPanel = new TextPanel();
    public static boolean[][] levelFlags;
    private static int enhanceColumn;
    private static int menuX = 186;
    private static int selectedItem = -1;
    private static int listMode;
    private static ActorSprite leftPanel;
    private static ActorSprite rightPanel;
    private static int scrollOffset3;
    private static int[][] cellBounds = new int[][]{{0, 0, 22, 11}, {22, 0, 22, 11}, {0, 11, 22, 11}, {22, 11, 22, 11}, {0, 22, 22, 11}, {22, 22, 22, 11}, {0, 33, 22, 11}, {22, 33, 22, 11}, {0, 44, 44, 11}};
    private static int[] bloodPotionIds = null;
    private static int[] energyPotionIds = null;
    public static int bloodPotionCount = 0;
    private static int energyPotionCount = 0;
    private static int gridColumn;
    private static int gridRow;
    private static int gridScroll;
    private static int cursorOffset;
    private static boolean cursorDirectionUp;
    private static int bossScroll;
    private static int popupWidth;
    private static int popupHeight;
    private static int popupOffsetX;
    private static int popupOffsetY;
    private static boolean popupInitialized;
    private static int lastTouchX;
    private static int itemSpacing;
    public static StoryScreen storyScreen;
    static int currentIndex;
    private static int[] menuImageIds;
    private static int[][] bossConfigs = new int[][]{{2, 3, 4, -1, 6, 18, 19}, {0, -1, 11, 13, -1, 3, 20, 12}, {0, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22}, {0, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22}, {0, 3, 4, 20, 21, 25, 26, 11, 13}, {0, 7, 11, 13, 15, 3}, {2, 23, 24, 19}};
    private static int[][] animTableList = new int[][]{{}, {0, 11}, {}, {}, {}, {}, {}};
    private static Image[] gameImages;
    static int saveSlot;
    private static boolean allLevelsLoaded;
    public static boolean isLocked;
    private int saveProgress;
    public static boolean saveRequested;
    private int saveTimer;
    private boolean saveConfirmed;
    private static byte saveResult;
    /**
     * Computed once at class load, e.g. a line height of 16 gives 16*2+20 = 52.
     */
    private static int barMaxOffset = (TextUtil.lineHeight() << 1) + 20;
    private static int barOffset;
    private static boolean barFull;
    private static boolean barDone = true;
    public static boolean hasNotice;
    public static String noticeText = "";
    public static boolean dialogActive;
    public static int dialogStep;
    public static boolean nameInputActive;
    public static boolean active;
    public static String purchaseMessage;
    public static int choiceResult;
    private static int highScore;
    private static int recentScore;
    private static int comboTicks;
    private static int hitCounter;
    public static Image[] icons;
    private static Image[] iconOverlays;
    private static Image[] effectImages;
    private static Image[] numberImages;
    /**
     * The second row's x is screenWidth - 37, which is 603 with the default width of 640.
     */
    static int[][] buttonRects = new int[][]{{-1, 37, screenHeight, 0, 36, 0}, {-1, screenWidth - 37, screenHeight, 1, 40, 0}};
    private static int mouseX;
    private static int mouseY;
    private static long comboStartTime;
    static int comboCount;
    private static int comboFlash;
    static boolean isRunning;
    public static boolean sceneUnlocked;
    private int animFrame;
    private static int[] digits = null;
    private static int digitPos;
    public static boolean exitRequested;
    public static int pendingSlot = -1;
    private static long lastHitTime;
    private static long currentTime;
    private static int[][] messageSlots = new int[10][3];
    private static String[] messages = new String[10];
    private static int lastMessageIndex;
    static int bloodFlashTimer;
    private static int energyFlashTimer;
    static boolean blinkActive;
    private static boolean energyFlash;
    static int bloodCooldown;
    private static boolean saveDirty;
    private static int energyCooldown;
    /**
     * Sets the size of pointImages and pointReleaseImages, so loadPointImages loads jn0 to jn7 and
     * r0 to r7.
     */
    private static int maxSaveSlots = 8;
    private static Image[] pointImages;
    private static Image[] pointReleaseImages;
    static boolean hurtFlag;
    private int exitDialogState;
    private boolean[] menuEnabled = new boolean[]{true, true, true, true, true, true, true, true, true, true};
    private int menuCursor;
    private Image cachedImage;
    private static int currentMapId;
    private static int dialogLine;
    private static int dialogMode;
    private static String[] dialogLines;
    private DialogBubble dialogBubble;
    private boolean dialogReady;
    private String speakerName;
    private String dialogText;
    private byte speakerType = 0;
    private static int frameTick;
    private static Vector actorQueue = new Vector(1, 1);
    private static int maxQueue = 4;

    static {
        String[][] attributeTexts = {{"攻击", "增强主角的战斗能力"}, {"暴击", "增强主角的双倍攻击"}, {"能量", "增强主角的魔法上限"}, {"生命", "增强主角的血量上限"}, {"防御", "增强主角的抵抗能力"}};
        int[] animDurations = {0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0, 2, 0, 0, 0, 0, 3, 0, 0, 2, 0, 0, 0};
        String[] elementNames = {"金", "木", "水", "火", "土"};
        int[][] elementLinks = {{0}, {1}, {2}, {3}, {4}, {0, 2, 3, 4}, {0, 1, 0, 3, 4}};
        new Vector(1, 1);
        new Vector(1, 1);
        new Vector(1, 1);
    }

    /**
     * Arms the boss scene: bossScroll starts at -50, bossIndex at 0, and the command bar is hidden
     * while the scene runs.
     */
    public static void startArrowTimer(int value) {
        bossScroll = -50;
        sceneStarted = true;
        bossIndex = 0;
        commandBar.setVisible(false);
    }

    /**
     * Converts seconds to ticks at 20 per second, e.g. 30 gives 600, which drawArrowPrompt shows
     * as 30 and counts down.
     */
    public static void setArrowTimer(int seconds) {
        arrowTimer = seconds * 20;
    }

    // Draws the remaining-arrows panel and ends the challenge once the timer runs out.
    private static void drawArrowPrompt(Graphics graphics, int centerX, int y) {
        String hudText;
        int boxWidth;
        int boxHeight;
        int panelWidth;
        Actor actor;

        // Nothing is drawn or counted while the challenge is off or the game is paused, so a pause
        // freezes the remaining time.
        if (battleActive && !BaseScreen.gamePaused) {
            hudText = (new StringBuffer("还需要击中")).append(arrowCount).append("支箭").toString();
            boxWidth = TextUtil.width(hudText);
            // Despite its name, boxHeight is the panel's left x: it centers a box 10 pixels wider
            // than the text, e.g. centerX 320 and text width 100 give 320-55-1 = 264 with
            // panelWidth 112.
            boxHeight = centerX - (boxWidth + 10) / 2 - 1;
            panelWidth = boxWidth + 10 + 2;
            // The clip and background are two text lines tall plus 12 pixels of padding, e.g. 44
            // for a line height of 16.
            graphics.setClip(boxHeight, 45, panelWidth, TextUtil.lineHeight() + 8 + 2 + TextUtil.lineHeight() + 2);
            graphics.setColor(2460584);
            graphics.fillRect(boxHeight, 45, panelWidth, TextUtil.lineHeight() + 8 + 2 + TextUtil.lineHeight() + 2);
            graphics.setColor(0);
            graphics.fillRect(boxHeight + 1, 46, panelWidth - 2, TextUtil.lineHeight() + 8 + 2 + TextUtil.lineHeight() + 2 - 2);
            graphics.setColor(16777215);
            // Anchor 17 is HCENTER|TOP in MIDP Graphics, so both lines are centered on the panel's
            // middle, 264+56 = 320 in the example.
            TextUtil.drawText(graphics, (new StringBuffer("还需要击中")).append(arrowCount).append("支箭").toString(), boxHeight + panelWidth / 2, 49, 17);
            // The second line sits one line height plus 6 below the top of the panel; seconds use
            // integer division, so 59 ticks show as 2.
            TextUtil.drawText(graphics, (new StringBuffer("剩下时间")).append(arrowTimer / 20).append("秒").toString(), boxHeight + panelWidth / 2, 45 + TextUtil.lineHeight() + 2 + 4, 17);
            // Clamping keeps the timer from going negative, so the check below fires on the same
            // call that reaches zero and on every later call until battleActive is cleared.
            if (--arrowTimer < 0) {
                arrowTimer = 0;
            }

            if (arrowTimer <= 0) {
                // boxWidth is reused as the index here; it scans the player range and then the
                // enemy range, both half-open, and deactivates only actors whose hitFlags[3] is
                // set.
                for (boxWidth = ResourceCache.playerStart; boxWidth < ResourceCache.playerEnd; ++boxWidth) {
                    if ((actor = BaseScreen.actors[boxWidth]).hitFlags[3]) {
                        actor.deactivate();
                    }
                }

                for (boxWidth = ResourceCache.enemyStart; boxWidth < ResourceCache.enemyEnd; ++boxWidth) {
                    if ((actor = BaseScreen.actors[boxWidth]).hitFlags[3]) {
                        actor.deactivate();
                    }
                }

                // Clears the active flag and timer of ResourceCache entry 95 and resets
                // frameCounter2. With battleActive false, later calls draw nothing until the
                // challenge is armed again.
                ResourceCache.setActive(95, false);
                ResourceCache.clearTimer(95);
                frameCounter2 = 0;
                battleActive = false;
                return;
            }
        }

    }

    /**
     * Creates the dialogs before MenuDialog.initialize runs, and starts "menu.mid" last with the
     * player kept in inputManager so gameLoop can stop it.
     */
    public DialogScreen() {
        String[] recommendTitles = {"精品游戏推荐", "《少林II》", "《情剑天涯》"};
        gameController = new SceneManager();
        dialog = new MenuDialog();
        storyScreen = new StoryScreen();
        mapView = new MapView();
        confirmDialog = new ButtonDialog();
        MenuDialog.initialize();
        (inputManager = new MusicPlayer()).play("menu.mid", true, 1);
    }

    private static void loadPointImages(int levelId) {
        // The level's first info value divided by 100 picks the tile set, e.g. 305 loads
        // /m_image/m3_1.png, m3_2.png and m3_bk.png.
        TileMap.loadTiles((new StringBuffer("/m_image/m")).append(LevelData.getLevelInfo(levelId)[0] / 100).append("_1.png").toString(), (new StringBuffer("/m_image/m")).append(LevelData.getLevelInfo(levelId)[0] / 100).append("_2.png").toString(), (new StringBuffer("/m_image/m")).append(LevelData.getLevelInfo(levelId)[0] / 100).append("_bk.png").toString());
        // Both arrays are allocated fresh here, so every slot is null in the loop below and each
        // image is loaded on every call.
        pointImages = new Image[maxSaveSlots];
        pointReleaseImages = new Image[maxSaveSlots];

        for (int i = 0; i < pointImages.length; ++i) {
            if (pointImages[i] == null) {
                pointImages[i] = ImageLoader.load((new StringBuffer("/Point/jn")).append(i).append(".png").toString());
            }

            if (pointReleaseImages[i] == null) {
                pointReleaseImages[i] = ImageLoader.load((new StringBuffer("/PointRelease/r")).append(i).append(".png").toString());
            }
        }

        // The hit-number images stay loaded between calls, so only missing ones are loaded.
        if (images[0] == null) {
            images[0] = ImageLoader.load("/UI/hitnum1.png");
        }

        if (images[1] == null) {
            images[1] = ImageLoader.load("/UI/hitnum2.png");
        }

        if (images[2] == null) {
            images[2] = ImageLoader.load("/UI/hitnum3.png");
        }

        loadTileImages();
    }

    /**
     * Walks slotIndices in steps of slotStride (e.g. stride 2 visits 0, 2, 4) and releases each
     * resource cache that exists and whose loaded flag is false.
     */
    private static void loadTileImages() {
        for (int i = 0; i < BaseScreen.slotIndices.length; i += BaseScreen.slotStride) {
            if (BaseScreen.resourceCaches[BaseScreen.slotIndices[i]] != null && !BaseScreen.resourceCaches[BaseScreen.slotIndices[i]].loaded) {
                BaseScreen.resourceCaches[BaseScreen.slotIndices[i]].release();
            }
        }

    }

    /**
     * keepCaches false resets every resource cache that exists; keepCaches true leaves them and
     * resets MapView instead. Both paths clear the level cache and tile map and then ask for
     * garbage collection.
     */
    private static void releaseImages(boolean keepCaches) {
        for (int i = 0; i < images.length; ++i) {
            images[i] = null;
        }

        for (int i = 0; i < splashImages.length; ++i) {
            splashImages[i] = null;
        }

        digitSheet = null;
        if (!keepCaches) {
            for (int i = 0; i < BaseScreen.resourceCaches.length; ++i) {
                if (BaseScreen.resourceCaches[i] != null) {
                    BaseScreen.resourceCaches[i].reset();
                }
            }
        } else {
            MapView.reset();
        }

        BaseScreen.levelCache.clear();
        TileMap.release();
        System.gc();
    }

    public final void gameLoop() {
        Thread.yield();
        // The intro and fade images are loaded only when appState is 1; any load failure is
        // ignored and leaves them null.
        if (BaseScreen.appState == 1) {
            try {
                introImage = Image.createImage("/box.png");
                fadeImage = Image.createImage("/king86.png");
            } catch (Exception e) {

            }
        }

        // Runs until appState becomes 0. While appPaused is set it only yields, so no update, tick
        // or delay countdown happens.
        while (BaseScreen.appState != 0) {
            Thread.yield();
            if (!BaseScreen.appPaused) {
                // delayTicks drops by one per unpaused frame and stops at zero.
                if (BaseScreen.delayTicks > 0) {
                    --BaseScreen.delayTicks;
                }

                frameStartTime = System.currentTimeMillis();
                gameController.update();
                Ticker.tick();

                long elapsed;
                // Waits with yields until 80 ms have passed since the frame began, e.g. a 30 ms
                // update waits about 50 ms more and a 100 ms update does not wait. If the clock
                // has gone backwards, elapsed is negative and the wait ends at once.
                do {
                    Thread.yield();
                } while ((elapsed = System.currentTimeMillis() - frameStartTime) < 80L && elapsed >= 0L);
            }
        }

        // The music is stopped before the MIDlet is destroyed.
        inputManager.stop();
        cMIDlet.instance.destroyApp(true);
    }
}
