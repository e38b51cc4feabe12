package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AssetSet;
import unnamed.DoorTable;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.TileMap;

public final class GameScreen extends GameState {
    public static boolean[] modeFlags;
    public static int screenWidth;
    public static int screenHeight;
    private static PointsUploadScreen pointsUploadScreen;
    public static PayScreen alertDialog;
    public static AssetSet musicManager;
    public static Camera hudRenderer;
    public static MenuDialog confirmPrompt;
    public static TextPager softKeysLabel;
    static Image[] loadedAssets;
    private static Image[] auxImages;
    private static Image boxImage;
    private static Image overlayImage;
    private static Image kingImage;
    private static Image backdropImage;
    static int gameStage;
    private static boolean sceneLoaded;
    static boolean sceneActive;
    private static int sceneTimer;
    public static int challengeTarget;
    public static int challengeState;
    public static int arrowsRemaining;
    public static boolean arrowChallengeActive;
    private static AnimPlayer effectAnim;
    private static int countdownFrame;
    private static boolean countdownStarted;
    private static int countdownTicks;
    private boolean initialized = false;
    public static boolean displayEnabled;
    public static Image[] iconImages;
    private static Image menuFrameImage;
    private int selectedIndex;
    private int scrollOffset = 0;
    private static int noticeTimer;
    private static Vector pendingMessages;
    private static Vector messageQueue;
    private static int[][] layoutTable;
    static String statusText;
    static boolean statusVisible;
    private static Enemy[] enemyBuffer;
    private static int enemyBufferCount;
    private boolean dialogOpen = false;
    private int[][] gridCells = null;
    private int[] slotOrder;
    public static int currentPage;
    private int slotIndex;
    private static int panelTimer;
    private static Image[] panelImages;
    private static boolean panelVisible;
    private static boolean panelClosing;
    private static String[] panelLabels;
    private static int[][] panelRects;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static int cursorX;
    private static int cursorY;
    private static int cursorRow;
    private static int cursorColumn;
    private static int cursorTimer;
    private static int cursorStep;
    public static int mapNodeIndex;
    private static int[][] mapNodePositions;
    static boolean mapVisible;
    private static String[] mapNodeNames;
    public static boolean[] mapNodeUnlocked;
    private static boolean upgradeMenuOpen;
    private static int upgradeCursor;
    private static int upgradeScroll;
    private static int upgradeTimer;
    private static int upgradeCost;
    private static int upgradeGain;
    private static int upgradeAnimFrame;
    private static int upgradeResult;
    public static int totalPoints;
    public static int[] attributeLevels;
    public static int[] levelThresholds;
    private static int equipCursor;
    private static int equipScroll;
    private static boolean[] equipOwned;
    private static int[] equipLevels;
    private static int equipTimer;
    private static int equipFrame;
    private static int equipSelection;
    private static int equipState;
    private static String[] equipNames;
    private static TextPager equipPager;
    public static boolean[][] unlockedStages;
    private static int tipTimer;
    private static int tipDuration;
    private static int tipIndex;
    private static int tipOffset;
    private static PlayerCharacter leadCharacter;
    private static PlayerCharacter partnerCharacter;
    private static AnimPlayer InfoBar;
    private static int frameCounter;
    private static int[][] frameRects;
    private static int[] activeFrameRect;
    private static int[] previousFrameRect;
    public static int comboCount;
    private static int comboTimer;
    private static int comboBest;
    private static int comboDisplay;
    private static int comboDecay;
    private static int shakeTimer;
    private static boolean shaking;
    private static int bannerOffset;
    private static int bannerTimer;
    private static int bannerX;
    private static int bannerY;
    private static int bannerState;
    private static boolean bannerVisible;
    private static int bannerFrame;
    private static int bannerAlpha;
    public static PopupEffects popupEffects;
    static int popupMode;
    private static int[] actionKeys;
    private static int[][] menuItemIds;
    private static int[][] menuExtraIds;
    private static Image[] menuIcons;
    static int menuIndex;
    private static boolean menuLocked;
    public static boolean menuOpen;
    private int menuCursor;
    public static boolean inputBlocked;
    private int menuScroll;
    private boolean menuDirty;
    private static byte menuMode;
    private static int lineHeight;
    private static int textScroll;
    private static boolean textWrapped;
    private static boolean textVisible;
    public static boolean messageShown;
    public static String messageText;
    public static boolean messagePending;
    public static int messageDuration;
    public static boolean promptActive;
    public static boolean promptConfirmed;
    public static String promptText;
    public static int promptResult;
    private static int dragStartX;
    private static int dragStartY;
    private static int dragX;
    private static int dragY;
    public static Image[] skillIcons;
    private static Image[] skillFrames;
    private static Image[] skillOverlays;
    private static Image[] skillBackgrounds;
    private static Image[] skillMasks;
    static int[][] softKeyButtons;
    private static int pressedKey;
    private static int heldKey;
    private static Enemy targetEnemy;
    private static int targetIndex;
    static int cameraX;
    private static int cameraY;
    static boolean cameraLocked;
    private static long lastTick;
    static int tickCount;
    static boolean gamePaused;
    public static boolean gameOver;
    private static boolean retryOffered;
    public static boolean victory;
    private static AnimPlayer hitEffect;
    private static AnimPlayer levelUpEffect;
    private static AnimPlayer healEffect;
    private static AnimPlayer warningEffect;
    private static AnimPlayer victoryEffect;
    private int animationTick;
    private static int[] pathNodes;
    private static int pathIndex;
    public static boolean autoMove;
    public static int autoTarget;
    private static long sessionStart;
    private static long elapsedMillis;
    private static int[][] rankTable;
    private static String[] rankNames;
    private static int rankCursor;
    static int questIndex;
    private static int questTimer;
    static boolean questActive;
    private static boolean questDone;
    static int questStep;
    private static boolean questNotified;
    private static int pointCursor;
    private static int pointImageCount;
    private static Image[] pointImages;
    private static Image[] game_option;
    static boolean pointsVisible;
    private int pointSelection;
    private boolean[] slotEnabled;
    private int slotCursor;
    private Image snapshotImage;
    private static int scoreValue;
    private static int scoreBest;
    private static int scoreRank;
    private static String[] scoreLabels;
    private AnimPlayer selectionAnim;
    private boolean selectionActive;
    private String inputText;
    private String inputHint;
    private byte inputMode;
    private static int elementIndex;
    private static Vector elementQueue;
    private static int elementLimit;

    static {
        modeFlags = new boolean[]{true, false, false};
        screenWidth = 640;
        screenHeight = 360;
        loadedAssets = new Image[3];
        auxImages = new Image[3];
        sceneLoaded = false;
        sceneActive = false;
        sceneTimer = 0;
        challengeTarget = 0;
        challengeState = 0;
        arrowsRemaining = 0;
        arrowChallengeActive = false;
        countdownFrame = 0;
        countdownStarted = false;
        countdownTicks = 0;
        displayEnabled = true;
        noticeTimer = 0;
        pendingMessages = new Vector<>(1, 1);
        messageQueue = new Vector<>(1, 1);
        statusVisible = false;
        enemyBufferCount = 0;
        currentPage = 0;
        panelVisible = false;
        panelClosing = false;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        cursorX = 0;
        cursorY = 0;
        cursorRow = 0;
        cursorColumn = 0;
        cursorTimer = 0;
        cursorStep = 2;
        mapNodeIndex = 0;
        mapNodePositions = new int[][]{{86, 86}, {135, 173}, {201, 267}, {286, 259}, {283, 138}, {345, 74},
                {408, 141}, {426, 251}, {533, 248}, {598, 139}};
        mapVisible = false;
        mapNodeNames = new String[10];
        upgradeMenuOpen = false;
        String[][] attributeInfo = {{"\u653b\u51fb", "\u589e\u5f3a\u4e3b\u89d2\u7684\u6218\u6597\u80fd\u529b"},
                {"\u66b4\u51fb", "\u589e\u5f3a\u4e3b\u89d2\u7684\u53cc\u500d\u653b\u51fb"},
                {"\u80fd\u91cf", "\u589e\u5f3a\u4e3b\u89d2\u7684\u9b54\u6cd5\u4e0a\u9650"},
                {"\u751f\u547d", "\u589e\u5f3a\u4e3b\u89d2\u7684\u8840\u91cf\u4e0a\u9650"},
                {"\u9632\u5fa1", "\u589e\u5f3a\u4e3b\u89d2\u7684\u62b5\u6297\u80fd\u529b"}};
        upgradeCursor = 0;
        upgradeScroll = 0;
        upgradeTimer = 0;
        upgradeCost = 0;
        upgradeGain = 0;
        upgradeAnimFrame = 0;
        upgradeResult = 0;
        totalPoints = 0;
        attributeLevels = new int[10];
        levelThresholds = new int[]{1, 5, 15, 25, 35};
        equipCursor = 0;
        equipScroll = 0;
        equipTimer = 0;
        equipFrame = 0;
        equipSelection = -1;
        equipState = 0;
        equipNames = new String[]{"\u708e\u9f99\u5251", "\u708e\u9f99\u7532", "\u708e\u9f99\u76d4"};
        equipPager = new TextPager();
        tipTimer = 0;
        tipDuration = 250;
        tipIndex = -1;
        tipOffset = 0;
        frameCounter = 0;
        frameRects = new int[][]{{0, 0, 22, 11}, {22, 0, 22, 11}, {0, 11, 22, 11}, {22, 11, 22, 11},
                {0, 22, 22, 11}, {22, 22, 22, 11}, {0, 33, 22, 11}, {22, 33, 22, 11}, {0, 44, 44, 11}};
        activeFrameRect = null;
        previousFrameRect = null;
        comboCount = 0;
        comboTimer = 0;
        comboBest = 0;
        comboDisplay = 0;
        comboDecay = 0;
        int[] slotPattern = new int[32];
        slotPattern[4] = 2;
        slotPattern[9] = 1;
        slotPattern[12] = 2;
        slotPattern[17] = 2;
        slotPattern[20] = 2;
        slotPattern[25] = 3;
        slotPattern[28] = 2;
        shakeTimer = 0;
        shaking = false;
        bannerOffset = 0;
        bannerTimer = 0;
        bannerX = 0;
        bannerY = 0;
        bannerState = 0;
        bannerVisible = false;
        bannerFrame = 0;
        bannerAlpha = 0;
        menuItemIds = new int[][]{{2, 3, 4, -1, 6, 18, 19},
                {0, -1, 11, 13, -1, 3, 20, 12},
                {0, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22},
                {0, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22},
                {0, 3, 4, 20, 21, 25, 26, 11, 13},
                {0, 7, 11, 13, 15, 3},
                {2, 23, 24, 19}};
        menuExtraIds = new int[][]{{}, {0, 11}, {}, {}, {}, {}, {}};
        menuIndex = 0;
        menuLocked = false;
        menuOpen = false;
        lineHeight = (GraphicsUtil.getFontHeight() << 1) + 20;
        textScroll = 0;
        textWrapped = false;
        textVisible = true;
        messageShown = false;
        messageText = "";
        messagePending = false;
        messageDuration = 0;
        promptActive = false;
        promptConfirmed = false;
        promptResult = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragX = 0;
        dragY = 0;
        softKeyButtons = new int[][]{{-1, 77, screenHeight, 0, 36, 0},
                {-1, screenWidth - 77, screenHeight, 1, 40, 0}};
        pressedKey = 0;
        heldKey = 0;
        targetIndex = 0;
        cameraX = 0;
        cameraY = 0;
        cameraLocked = false;
        gamePaused = false;
        gameOver = false;
        retryOffered = false;
        victory = false;
        pathNodes = null;
        pathIndex = 0;
        autoMove = false;
        autoTarget = -1;
        sessionStart = 0L;
        elapsedMillis = 0L;
        rankTable = new int[10][3];
        rankNames = new String[10];
        questIndex = 0;
        questTimer = 0;
        questActive = false;
        questDone = false;
        questStep = 0;
        questNotified = false;
        pointCursor = 0;
        pointImageCount = 8;
        pointsVisible = false;
        elementIndex = 0;
        String[] elementNames = {"\u91d1", "\u6728", "\u6c34", "\u706b", "\u571f"};
        int[][] elementSets = {{0}, {1}, {2}, {3}, {4}, {0, 2, 3, 4}, {0, 1, 0, 3, 4}};
        new Vector<>(1, 1);
        elementQueue = new Vector<>(1, 1);
        elementLimit = 4;
        new Vector<>(1, 1);
        new Vector<>(1, 1);
    }

    public static void startCountdown(int timeInSeconds) {
        bannerOffset = -50;
        countdownStarted = true;
        countdownFrame = 0;
        softKeysLabel.resetPages(false);
    }

    public static void setCountdownSeconds(int seconds) {
        countdownTicks = seconds * 20;
    }

    private static void renderCountdown(Graphics g, int x, int y) {
        if (arrowChallengeActive && !GameState.musicOn) {
            String s2 = new StringBuffer("还需要击中").append(arrowsRemaining).append("支箭").toString();
            int w = GraphicsUtil.getStringWidth(s2);
            int x1 = x - (w + 10) / 2 - 1;
            int y1 = 45;
            int w1 = w + 10 + 2;
            int h1 = GraphicsUtil.getFontHeight() + 8 + 2 + GraphicsUtil.getFontHeight() + 2;
            g.setClip(x1, y1, w1, h1);
            g.setColor(2460584);
            g.fillRect(x1, y1, w1, h1);
            g.setColor(0);
            g.fillRect(x1 + 1, y1 + 1, w1 - 2, h1 - 2);
            g.setColor(16777215);
            GraphicsUtil.drawAligned(g, s2, x1 + w1 / 2, y1 + 4, 17);
            s2 = new StringBuffer("剩下时间").append(countdownTicks / 20).append("秒").toString();
            GraphicsUtil.drawAligned(g, s2, x1 + w1 / 2, y1 + GraphicsUtil.getFontHeight() + 2 + 4, 17);
            countdownTicks--;
            if (countdownTicks < 0) {
                countdownTicks = 0;
            }
            if (countdownTicks <= 0) {
                // time is up: stop the flagged targets and run script 95
                Enemy e1;
                for (int i1 = ScriptManager.primaryTargetStart; i1 < ScriptManager.primaryTargetEnd; i1++) {
                    if ((e1 = GameState.enemyClasses[i1]).flags[3]) {
                        e1.stop();
                    }
                }
                for (int i1 = ScriptManager.secondaryTargetStart; i1 < ScriptManager.secondaryTargetEnd; i1++) {
                    if ((e1 = GameState.enemyClasses[i1]).flags[3]) {
                        e1.stop();
                    }
                }
                ScriptManager.queueScript(0x5F, false);
                ScriptManager.addBlocked(0x5F);
                challengeState = 0;
                arrowChallengeActive = false;
            }
        }
    }

    public GameScreen() {
        this.slotOrder = new int[]{0, 1, 2};
        this.slotIndex = 0;
        String[] recommendedGames = {"\u7cbe\u54c1\u6e38\u620f\u63a8\u8350", "\u300a\u5c11\u6797II\u300b",
                "\u300a\u60c5\u5251\u5929\u6daf\u300b"};
        this.menuCursor = 0;
        this.animationTick = 0;
        this.pointSelection = 0;
        this.slotEnabled = new boolean[]{true, true, true, true, true, true, true, true, true, true};
        this.slotCursor = 0;
        this.selectionActive = false;
        this.inputMode = 0;
        pointsUploadScreen = new PointsUploadScreen();
        alertDialog = new PayScreen();
        popupEffects = new PopupEffects();
        hudRenderer = new Camera();
        confirmPrompt = new MenuDialog();
        softKeysLabel = new TextPager();
        PayScreen.getCD();
        musicManager = new AssetSet();
        musicManager.playMusic("menu.mid", true, 1);
    }

    private static void initialize(int i) {
        TileMap.loadTiles(new StringBuffer("/m_image/m").append(DoorTable.getDoorRow(i)[0] / 100).append("_1.png").toString(), new StringBuffer("/m_image/m").append(DoorTable.getDoorRow(i)[0] / 100).append("_2.png").toString(), new StringBuffer("/m_image/m").append(DoorTable.getDoorRow(i)[0] / 100).append("_bk.png").toString());
        pointImages = new Image[pointImageCount];
        game_option = new Image[pointImageCount];
        for (int i1 = 0; i1 < pointImages.length; ++i1) {
            if (pointImages[i1] == null) {
                pointImages[i1] = ImageLoader.loadImage(new StringBuffer("/Point/jn").append(i1).append(".png").toString());
            }
            if (game_option[i1] == null) {
                game_option[i1] = ImageLoader.loadImage(new StringBuffer("/PointRelease/r").append(i1).append(".png").toString());
            }
        }
        if (loadedAssets[0] == null) {
            loadedAssets[0] = ImageLoader.loadImage("/UI/hitnum1.png");
        }
        if (loadedAssets[1] == null) {
            loadedAssets[1] = ImageLoader.loadImage("/UI/hitnum2.png");
        }
        if (loadedAssets[2] == null) {
            loadedAssets[2] = ImageLoader.loadImage("/UI/hitnum3.png");
        }
        GameScreen.InfoBar = new AnimPlayer();
        GameScreen.InfoBar.start(63, 0);
        if (menuFrameImage == null) {
            menuFrameImage = ImageLoader.loadImage("/UI/GameMenuUI/ui8.png");
        }
        updateActiveObjects();
    }

    private static void updateActiveObjects() {
        for (int i = 0; i < GameState.collectionA.length; i += GameState.collEnum) {
            if (GameState.images[GameState.collectionA[i]] != null && !GameState.images[GameState.collectionA[i]].objectStop) {
                GameState.images[GameState.collectionA[i]].move();
            }
        }
    }

    private static void releaseResources(boolean completely) {
        for (int i = 0; i < loadedAssets.length; ++i) {
            loadedAssets[i] = null;
        }
        for (int i = 0; i < auxImages.length; ++i) {
            auxImages[i] = null;
        }
        releaseUiImages();
        backdropImage = null;
        if (!completely) {
            for (int i = 0; i < GameState.images.length; i++) {
                if (GameState.images[i] != null) {
                    GameState.images[i].setSuperposition();
                }
            }
        } else {
            Camera.releaseSlots();
        }
        GameState.roleClasses.clear();
        TileMap.release();
        System.gc();
    }

    public final void gameLoop() {
        Thread.yield();
        if (GameState.screenState == 1) {
            try {
                boxImage = Image.createImage("/box.png");
                kingImage = Image.createImage("/king86.png");
            } catch (Exception e) {
            }
        }
        while (GameState.screenState != 0) {
            Thread.yield();
            if (!GameState.wasPaused) {
                if (GameState.scoreE > 0) {
                    --GameState.scoreE;
                }
                startTime = System.currentTimeMillis();
                pointsUploadScreen.getRule();
                RecordDataHelper.renderCreditScreen();
                // hold each frame to about 80 ms
                long elapsed;
                do {
                    Thread.yield();
                } while ((elapsed = System.currentTimeMillis() - startTime) < 80L && elapsed > 0L);
            }
        }
        musicManager.release();
        cMIDlet.instance.destroyApp(true);
    }
}
