package main;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AssetSet;
import unnamed.DoorTable;
import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.InputUtil;
import unnamed.ItemBag;
import unnamed.ItemCatalog;
import unnamed.RandomUtil;
import unnamed.SceneLoader;
import unnamed.ShopMenu;
import unnamed.SoulEffect;
import unnamed.TileMap;

/** 游戏界面的绘制与交互。 */
public final class GameScreen extends GameState {
    public static boolean[] menuEnabled;
	/** 屏幕宽高 */
    public static int screenWidth;

    /** 屏幕高度 */
    public static int screenHeight;
    private static int countdownTicks;
    public static boolean displayEnabled;
    private static int pointImageCount;
    private static Image[] pointImages;
    private static Image[] game_option;
    private static PointsUploadScreen optionsMenu;
    public static PayScreen fontSet;
    public static Camera effectLayer;

    /** 确认弹窗 */
    public static MenuDialog confirmDialog;

    /** 提示文本页码器 */
    public static TextPager softKeyBar;

    /** 资源图片数组 */
    static Image[] images;
    private static Image[] splashImages;
    private static Image boxImage;
    private static Image cachedImageB;
    private static Image logoImage;
    static boolean ready;
    public static int cursorIndex;
    public static int arrowsLeft;
    private static AnimPlayer rewardPanel;
    private static int countdownState;
    private static boolean countdownActive;
    public static Image[] dialogImages3;

	/** 场景加载流程的当前步骤 */
    private int returnState;
    static String statusText;
    static boolean showingText;
    private static IntroActor[] actorArray;
    private static int cutsceneStep;
    private static int lastInputTick;
    public static int spawnIndex;
    private static int[][] enemyHitboxes;
    static boolean inDialog;
    private static boolean attacking;
    private static int attackCooldown;

    /** 附魔界面的当前状态 */
    public static int selectedSlot;
    public static int[] cooldownTimers;
    public static int[] damageTiers;

    /** 缓存道具列表 */
    private static int[] cachedItems;
    private static int entryCount;
    private static int mode;
    private static int lastSlot;
    private static int frameCounter;

    /** —— 强化属性 —— */
    private static String[] attributeNames;

    /** 描述文本页码器 */
    private static TextPager descPanel;

    /** 属性解锁状态 */
    public static boolean[][] attributeUnlocked;
    private static int pendingInput;
    private static int focusIndex;
    public static PopupEffects inventory;
    static int frameDelay;
    static int baseOffset;
    private static boolean exitRequested;
    public static boolean archiveDone;
    private int dialogState;
    private int loadProgress;
    private boolean fromSettings;
    private static byte inputMode;
    public static boolean confirmPending;
    public static String confirmText;
    public static boolean dialogOpen;
    public static int actionMode;
    public static boolean noticeOpen;
    public static boolean choiceOpen;
    public static String choiceText;
    public static int choiceResult;
    public static Image[] iconImages;
    static int[][] layoutRects;
    private static long startTime2;
    static int countdown;
    public static boolean enemyAlert;
    private static boolean countdownChanged;
    public static boolean cameraLocked;
    private static AnimPlayer hudButton;
    private static AnimPlayer overlayB;
    private static AnimPlayer closeButton;
    private static AnimPlayer buyButton;
    private static AnimPlayer songLabel2;
    public static boolean cancelled;
    public static int activeSlot;
    static int coinBlink;
    static boolean coinFlashOn;
    static int coinCooldown;
    private int animFrame;
    private boolean[] enabledButtons;
    private int exitStep;
    private Image exitBackground;
    private static int pendingLevelUp;
	/** 背景音乐资源 */
	public static AssetSet assetLoader;
	private static boolean active;
	public static int frameCount2;
	public static boolean dirty2;
	/** 加载时显示的提示文本索引（循环使用） */
	private int bgIndex = 0;

	/** 浮字容器 */
	private static Vector floatTexts;
	/** 拾取物品飞入背包的文字动画容器 */
	private static Vector activeEffects;
	/** 序列动画队列，每项 6 个整数 */
	private static int[][] effects;

	private static Image[] dialogImages;

	public static boolean isExiting;

	private static int curtainOffset;
	private static boolean curtainOpen;
	private static boolean curtainDone;
	static int menuIndex;

	private static int[][] scrollTexts;
	private static int dialogId;

	private static Vector messages2;
   // Each card: x, y, width, height, step x, step y
   private int[][] cardRects = null;
   private int[] cardOrder;
   public static int selectedClass;
   private int descScroll;
   private static boolean scrollVisible;
   private static String[] descArea;
   private static int[][] scrollEntryParams;
   private static int groupStartI;
   private static int dodgeBonus;
   private static int bossKills;
   private static int outFlag2;
   public static int coins;
   private int arrowAnim;
  private static boolean scrollActive;
  private static int armorLevel;
  private static int manaBonus;
  private static int healthBonus;
  private static int attackBonus;
  private static int critBonus;
  private static int defenseBonus;
  private static String[] tipLines;
  public static boolean[] available;
  private static int pageIndex;
  private static int slideOffset;
  private static int subState;
  private static int earthCount;
  private static int lightCount;
  private static int darkCount;
  private static boolean[] menuFlags;
  private static int elapsedTicks;
  private static int maxExp;
  private static PlayerCharacter firstPanel;
  private static PlayerCharacter rightItem;
  private static int bossPhase;
  private static int seedA;
  private static int seedB;
  private static int seedC;
  private static Image[] cachedImages;
    private static int comboCount;
    private static int lastComboTime;
    private static int bonusA;
    private static int bonusB;
    private static int bonusC;
    private static int buffDuration;
    private static boolean cursorBlinkDown;

    private static int menuSlideX;

    /** 背包中物品 49 所在的槽位 */
    private static int         lastTargetIndex;

    private static AnimPlayer  bossBar;
    /** 物品详情弹窗 */
    private static int         scrollOffset;
    private static int         popupWidth;
    private static int         popupHeight;
    private static int         dialogIndex;
    private static int         dialogHeight;
    private static boolean     isDialogOpen;

    private static int         anchorX;
    private static int         anchorY;

    /* =========================================================================
     * 底部框图像 [0]=角框, [1]=软键文字, [2]=底边
     * ========================================================================= */
    private static Image[] frameImages;

    private static int[] itemAnimOffsets;

    private static int[][] itemCostTable;

    public static int counter;

    private static int[][] enemyWaveTable;

    private static int[][] itemDropTable;

    private static byte carouselIndex;

static int difficultyLevel;

private static int[] highScoreRecords;

private static int[] equippedItems;

private static int expPoints;
   private static Image barImage;
   private static int curtainMax;
   private static Image[] buttonImages;
   private static Image[] dialogImages2;
   private static Image[] enemyImages;
   private static int mapX;
   private static Sprite enemy;
   private static int enemyTimer;
   static int enemySpriteId;
   private static int enemyBlink;
   static boolean enemyShown;
   static boolean hasPendingReward;
   private static int gemBlink;
   private static boolean gemFlashOn;
   private static int gemCooldown;
    private static Image bubbleImage;
    private int bubbleTick;
    private static int[] bubbleKeys;
    private static int bubbleActor;
    private static long lastKeyTime;
    private static long nowTime;
    private static String[] scrollStrings;
    private static int lastScrollIndex;
    private static int dialogLine;
    private static int dialogType;
    private static String[] dialogLines;
    private AnimPlayer portrait;
    private boolean portraitShown;
    private String speakerName;
    private String dialogText;
    private byte speakerSide;
    private static int maxTracked;

    static {
        menuEnabled = new boolean[]{true, false, false};
        screenWidth = 640;
        screenHeight = 360;
        images = new Image[3];
        splashImages = new Image[5];
        frameCount2 = 0;
        arrowsLeft = 0;
        dirty2 = false;
        countdownState = 0;
        countdownActive = false;
        countdownTicks = 0;
        displayEnabled = true;
        floatTexts = new Vector<>(1, 1);
        activeEffects = new Vector<>(1, 1);
        outFlag2 = 2;
        spawnIndex = 0;
        enemyHitboxes = new int[][]{{86, 86}, {135, 173}, {201, 267}, {286, 259}, {283, 138}, {345, 74},
                {408, 141}, {426, 251}, {533, 248}, {598, 139}};
        inDialog = false;
        tipLines = new String[10];
        String[][] attributeInfo = {{"\u653b\u51fb", "\u589e\u5f3a\u4e3b\u89d2\u7684\u6218\u6597\u80fd\u529b"},
                {"\u66b4\u51fb", "\u589e\u5f3a\u4e3b\u89d2\u7684\u53cc\u500d\u653b\u51fb"},
                {"\u80fd\u91cf", "\u589e\u5f3a\u4e3b\u89d2\u7684\u9b54\u6cd5\u4e0a\u9650"},
                {"\u751f\u547d", "\u589e\u5f3a\u4e3b\u89d2\u7684\u8840\u91cf\u4e0a\u9650"},
                {"\u9632\u5fa1", "\u589e\u5f3a\u4e3b\u89d2\u7684\u62b5\u6297\u80fd\u529b"}};
        cooldownTimers = new int[10];
        damageTiers = new int[]{1, 5, 15, 25, 35};
        lastSlot = -1;
        attributeNames = new String[]{"\u708e\u9f99\u5251", "\u708e\u9f99\u7532", "\u708e\u9f99\u76d4"};
        descPanel = new TextPager();
        menuSlideX = 250;
        focusIndex = -1;
        frameCounter = 0;
        itemCostTable = new int[][]{{0, 0, 22, 11}, {22, 0, 22, 11}, {0, 11, 22, 11}, {22, 11, 22, 11},
                {0, 22, 22, 11}, {22, 22, 22, 11}, {0, 33, 22, 11}, {22, 33, 22, 11}, {0, 44, 44, 11}};
        comboCount = 0;
        int[] slotPattern = new int[32];
        slotPattern[4] = 2;
        slotPattern[9] = 1;
        slotPattern[12] = 2;
        slotPattern[17] = 2;
        slotPattern[20] = 2;
        slotPattern[25] = 3;
        slotPattern[28] = 2;
        scrollOffset = 0;
        enemyWaveTable = new int[][]{{2, 3, 4, -1, 6, 18, 19},
                {0, -1, 11, 13, -1, 3, 20, 12},
                {0, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22},
                {0, 3, 4, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22},
                {0, 3, 4, 20, 21, 25, 26, 11, 13},
                {0, 7, 11, 13, 15, 3},
                {2, 23, 24, 19}};
        itemDropTable = new int[][]{{}, {0, 11}, {}, {}, {}, {}, {}};
        menuIndex = 0;
        curtainMax = (GraphicsUtil.getFontHeight() << 1) + 20;
        curtainOffset = 0;
        curtainOpen = false;
        curtainDone = true;
        confirmPending = false;
        confirmText = "";
        dialogOpen = false;
        actionMode = 0;
        noticeOpen = false;
        choiceOpen = false;
        choiceResult = 0;
        layoutRects = new int[][]{{-1, 77, screenHeight, 0, 36, 0},
                {-1, screenWidth - 77, screenHeight, 1, 40, 0}};
        coinBlink = 0;
        gemBlink = 0;
        cameraLocked = false;
        gameOver = false;
        activeSlot = -1;
        scrollTexts = new int[10][3];
        scrollStrings = new String[10];
        pointImageCount = 8;
        String[] elementNames = {"\u91d1", "\u6728", "\u6c34", "\u706b", "\u571f"};
        int[][] elementSets = {{0}, {1}, {2}, {3}, {4}, {0, 2, 3, 4}, {0, 1, 0, 3, 4}};
        new Vector<>(1, 1);
        messages2 = new Vector<>(1, 1);
        maxTracked = 4;
        new Vector<>(1, 1);
        new Vector<>(1, 1);
    }

    public static void startCountdown(int timeInSeconds) {
        scrollOffset = -50;
        countdownActive = true;
        countdownState = 0;
        softKeyBar.resetPages(false);
    }

    public static void setCountdownSeconds(int seconds) {
        countdownTicks = seconds * 20;
    }

    private static void renderCountdown(Graphics g, int x, int y) {
        if (dirty2 && !GameState.musicOn) {
            String s2 = new StringBuffer("还需要击中").append(arrowsLeft).append("支箭").toString();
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
                Sprite e1;
                for (int i1 = ScriptManager.groupStartG; i1 < ScriptManager.groupEndG; i1++) {
                    if ((e1 = GameState.enemies[i1]).flags[3]) {
                        e1.remove();
                    }
                }
                for (int i1 = ScriptManager.groupStartE; i1 < ScriptManager.groupEndE; i1++) {
                    if ((e1 = GameState.enemies[i1]).flags[3]) {
                        e1.remove();
                    }
                }
                ScriptManager.queueScript(0x5F, false);
                ScriptManager.addBlocked(0x5F);
                frameCount2 = 0;
                dirty2 = false;
            }
        }
    }

    public GameScreen() {
        this.cardOrder = new int[]{0, 1, 2};
        this.descScroll = 0;
        String[] recommendedGames = {"\u7cbe\u54c1\u6e38\u620f\u63a8\u8350", "\u300a\u5c11\u6797II\u300b",
                "\u300a\u60c5\u5251\u5929\u6daf\u300b"};
        this.enabledButtons = new boolean[]{true, true, true, true, true, true, true, true, true, true};
        this.inputMode = 0;
        optionsMenu = new PointsUploadScreen();
        fontSet = new PayScreen();
        inventory = new PopupEffects();
        effectLayer = new Camera();
        confirmDialog = new MenuDialog();
        softKeyBar = new TextPager();
        PayScreen.getCD();
        assetLoader = new AssetSet();
        assetLoader.playMusic("menu.mid", true, 1);
    }

    private static void loadLevelImages(int i) {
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
        if (images[0] == null) {
            images[0] = ImageLoader.loadImage("/UI/hitnum1.png");
        }
        if (images[1] == null) {
            images[1] = ImageLoader.loadImage("/UI/hitnum2.png");
        }
        if (images[2] == null) {
            images[2] = ImageLoader.loadImage("/UI/hitnum3.png");
        }
        GameScreen.bossBar = new AnimPlayer();
        GameScreen.bossBar.start(63, 0);
        if (barImage == null) {
            barImage = ImageLoader.loadImage("/UI/GameMenuUI/ui8.png");
        }
        updateActiveObjects();
    }

    private static void updateActiveObjects() {
        for (int i = 0; i < GameState.spriteX.length; i += GameState.maxLevel) {
            if (GameState.items[GameState.spriteX[i]] != null && !GameState.items[GameState.spriteX[i]].loaded) {
                GameState.items[GameState.spriteX[i]].loadResources();
            }
        }
    }

    private static void releaseImages(boolean completely) {
        for (int i = 0; i < images.length; ++i) {
            images[i] = null;
        }
        for (int i = 0; i < splashImages.length; ++i) {
            splashImages[i] = null;
        }
        clearCache();
        bubbleImage = null;
        if (!completely) {
            for (int i = 0; i < GameState.items.length; i++) {
                if (GameState.items[i] != null) {
                    GameState.items[i].clear();
                }
            }
        } else {
            Camera.releaseSlots();
        }
        GameState.itemFactory.clear();
        TileMap.release();
        System.gc();
    }

    public final void gameLoop() {
        Thread.yield();
        if (GameState.screenState == 1) {
            try {
                boxImage = Image.createImage("/box.png");
                logoImage = Image.createImage("/king86.png");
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
                optionsMenu.tickTimeout();
                GameCanvas.repaintCanvas();
                // hold each frame to about 80 ms
                long elapsed;
                do {
                    Thread.yield();
                } while ((elapsed = System.currentTimeMillis() - startTime) < 80L && elapsed >= 0L);
            }
        }
        assetLoader.release();
        cMIDlet.instance.destroyApp(true);
    }

    // 按当前画面状态绘制一帧并处理按键
    public final void render(Graphics graphics) {
        MenuDialog.shake(graphics);
        pendingLevelUp += 10;

        Graphics gfx = graphics;
        GameScreen screen = this;
        GameState.graphics = gfx;
        DrawUtil2.fillScreen(gfx, 0, 0, screenWidth, screenHeight);
        GameState.graphics.setFont(GraphicsUtil.getFont());

        try {
            if (PayScreen.processPurchase() || optionsMenu.tick()) {
                if (GameState.scoreD != 0) {
                    GameState.scoreA = 0;
                }
                GameState.scoreD = 0;
                GameState.graphics = null;
                return;
            }

            screenSwitch:
            switch (GameState.screenState) {
                case 1:
                    switch (GameState.platform) {
                        case 0:
                            if (++GameState.fontSize < 20) {
                                GameState.graphics.setColor(0xFFFFFF);
                                GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (logoImage != null) {
                                    GameState.graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                                break;
                            }
                            GameState.screenState = 8;
                            GameState.fontSize = 0;
                            counter = 0;
                            break;
                        case 1:
                            switch (screen.dialogState) {
                                case 0:
                                    // 询问是否开启音乐
                                    GameState.graphics.setColor(0);
                                    GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                    TextPager.drawCenteredOutlinedText(GameState.graphics, "关闭音乐游戏更加流畅", -1, screenHeight - (GraphicsUtil.getLineHeight() + 2) * 3, 0xFFE45F, 0, 20);
                                    TextPager.drawCenteredOutlinedText(GameState.graphics, "是否开启音乐？", -1, screenHeight - (GraphicsUtil.getLineHeight() + 2 << 1), 0xFFE45F, 0, 20);
                                    softKeyBar.drawBottomBar(GameState.graphics, "是", "否");
                                    if ((GameState.scoreB & 0x8000) != 0) {
                                        GameState.dirty = true;
                                        screen.dialogState = 2;
                                        break;
                                    }
                                    if ((GameState.scoreB & 0x10000) != 0) {
                                        GameState.dirty = false;
                                        screen.dialogState = 2;
                                    }
                                    break;
                                case 1:
                                    break;
                                default:
                                    if (++GameState.fontSize < 20) {
                                        GameState.graphics.setColor(0xFFFFFF);
                                        GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                        if (boxImage != null) {
                                            GameState.graphics.drawImage(boxImage, screenWidth >> 1, screenHeight >> 1, 3);
                                        }
                                        break;
                                    }
                                    if (GameState.fontSize < 40) {
                                        GameState.graphics.setColor(0xFFFFFF);
                                        GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                        break;
                                    }
                                    GameState.screenState = 6;
                                    GameState.fontSize = 0;
                                    counter = 0;
                                    break;
                            }
                            break;
                        case 2:
                        case 3:
                            if (++GameState.fontSize < 20) {
                                GameState.graphics.setColor(0xFF9100);
                                GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (boxImage != null) {
                                    GameState.graphics.drawImage(boxImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                                break;
                            }
                            if (GameState.fontSize < 40) {
                                GameState.graphics.setColor(0xFFFFFF);
                                GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (logoImage != null) {
                                    GameState.graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                                break;
                            }
                            GameState.screenState = 8;
                            GameState.fontSize = 0;
                            counter = 0;
                            break;
                        case 4:
                            if (++GameState.fontSize < 20) {
                                GameState.graphics.setColor(0xFFFFFF);
                                GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (boxImage != null) {
                                    GameState.graphics.drawImage(boxImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                                break;
                            }
                            if (GameState.fontSize < 40) {
                                GameState.graphics.setColor(0xFFFFFF);
                                GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                                if (logoImage != null) {
                                    GameState.graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                                break;
                            }
                            GameState.screenState = 8;
                            GameState.fontSize = 0;
                            counter = 0;
                            break;
                        default:
                            break;
                    }
                    SceneLoader.beginScene();
                    break;
                case 2:
                    screen.updateStage();
                    break;
                case 4:
                    // 开场动画
                    switch (cutsceneStep) {
                        case 0:
                            actorArray = new IntroActor[1];
                            actorArray[0] = new IntroActor();
                            actorArray[0].init();
                            actorArray[0].loadModel((short) 61);
                            actorArray[0].resetAnimation();
                            actorArray[0].setAction(0, false);
                            cutsceneStep = 1;
                            break;
                        case 1:
                            DrawUtil.drawColoredRect(GameState.graphics, 0, 0, screenWidth, screenHeight, 0);
                            actorArray[0].drawAnimation(screenWidth / 2, screenHeight / 2, actorArray[0].frameOffset[0], actorArray[0].frameOffset[1], actorArray[0].facing);
                            actorArray[0].update(false);
                            if (actorArray[0].isActionDone()) {
                                cutsceneStep = 2;
                            }
                            break;
                        case 2:
                            DrawUtil.drawColoredRect(GameState.graphics, 0, 0, screenWidth, screenHeight, 0xFFFFFF);
                            cutsceneStep = 3;
                            break;
                        case 3:
                            DrawUtil.drawColoredRect(GameState.graphics, 0, 0, screenWidth, screenHeight, 0xFF0000);
                            cutsceneStep = 4;
                            break;
                        case 4:
                            DrawUtil.drawColoredRect(GameState.graphics, 0, 0, screenWidth, screenHeight, 0);
                            cutsceneStep = 5;
                            break;
                        case 5:
                            actorArray = null;
                            cutsceneStep = 0;
                            screen.initScene();
                            break;
                        default:
                            break;
                    }
                    SceneLoader.endScene();
                    break;
                case 5:
                    // 主菜单：按平台决定可选项
                    switch (GameState.platform) {
                        case 0:
                            screen.enabledButtons[0] = true;
                            screen.enabledButtons[1] = false;
                            screen.enabledButtons[2] = false;
                            screen.enabledButtons[3] = false;
                            screen.enabledButtons[4] = false;
                            screen.enabledButtons[5] = false;
                            screen.enabledButtons[6] = true;
                            screen.enabledButtons[7] = true;
                            screen.enabledButtons[8] = true;
                            break;
                        case 1:
                            screen.enabledButtons[0] = true;
                            screen.enabledButtons[1] = false;
                            screen.enabledButtons[2] = false;
                            screen.enabledButtons[3] = false;
                            screen.enabledButtons[4] = true;
                            screen.enabledButtons[5] = false;
                            screen.enabledButtons[6] = true;
                            screen.enabledButtons[7] = true;
                            screen.enabledButtons[8] = true;
                            break;
                        case 2:
                            screen.enabledButtons[0] = true;
                            screen.enabledButtons[1] = false;
                            screen.enabledButtons[2] = false;
                            screen.enabledButtons[3] = true;
                            screen.enabledButtons[4] = false;
                            screen.enabledButtons[5] = true;
                            screen.enabledButtons[6] = true;
                            screen.enabledButtons[7] = true;
                            screen.enabledButtons[8] = true;
                            break;
                        case 3:
                            screen.enabledButtons[0] = true;
                            screen.enabledButtons[1] = false;
                            screen.enabledButtons[2] = false;
                            screen.enabledButtons[3] = false;
                            screen.enabledButtons[4] = true;
                            screen.enabledButtons[5] = false;
                            screen.enabledButtons[6] = true;
                            screen.enabledButtons[7] = true;
                            screen.enabledButtons[8] = true;
                            break;
                        case 4:
                            screen.enabledButtons[0] = true;
                            screen.enabledButtons[1] = false;
                            screen.enabledButtons[2] = false;
                            screen.enabledButtons[3] = false;
                            screen.enabledButtons[4] = true;
                            screen.enabledButtons[5] = true;
                            screen.enabledButtons[6] = true;
                            screen.enabledButtons[7] = true;
                            screen.enabledButtons[8] = true;
                            break;
                        default:
                            break;
                    }

                    if (!PointsUploadScreen.active) {
                        screen.enabledButtons[1] = false;
                        screen.enabledButtons[2] = false;
                    }

                    DrawUtil2.clearScreen(GameState.graphics, 0);
                    DrawUtil2.fillScreen(GameState.graphics, 0, 0, screenWidth, screenHeight);
                    drawSplash();

                    final int frameH = splashImages[0].getHeight() / 9;
                    DrawUtil.drawImageRegionAnchored(GameState.graphics, splashImages[0], (screenWidth >> 1) - 10, screenHeight - 28, 0, (GameState.lineSpacing - 1) * frameH, splashImages[0].getWidth(), frameH, 33);
                    screen.animFrame = (screen.animFrame + 1) % 12;
                    SceneLoader.endScene();
                    if (isKeyPressed(49184) || InputUtil.isInRect(screenWidth - splashImages[0].getWidth() >> 1,
                            screenHeight - 3 - 50, splashImages[0].getWidth(), 50)) {
                        GameState.rankingRequested = false;
                        switch (GameState.lineSpacing) {
                            case 1:
                                for (int k = 0; k < SaveManager.slotUsed.length; k++) {
                                    SaveManager.loadSlotInfo(k);
                                }
                                exitRequested = true;
                                GameState.screenState = 18;
                                break;
                            case 2:
                                GameState.rankingRequested = true;
                                optionsMenu.returnToGame();
                                break;
                            case 3:
                                optionsMenu.requestRanking();
                                break;
                            case 4:
                                PayScreen.requestPlatformUrl();
                                break;
                            case 5:
                                GameState.screenState = 21;
                                break;
                            case 6:
                            case 7:
                            case 8:
                                int nex = GameState.lineSpacing - 2;
                                GameState.fontSize = 0;
                                inputMode = (byte) (nex - 1 - 1);
                                GameState.screenState = 11;
                                break;
                            case 9:
                                switch (GameState.platform) {
                                    case 0:
                                    case 3:
                                        GameState.screenState = 0;
                                        break;
                                    case 1:
                                        GameState.screenState = 22;
                                        break;
                                    case 2:
                                        GameState.screenState = 0;
                                        break;
                                    case 4:
                                        GameState.screenState = 28;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        GameState.fontSize = 0;
                        counter = 0;
                    }
                    // 跳过不可用的菜单项
                    if (isKeyPressed(5140)) {
                        if (--GameState.lineSpacing < 1) {
                            GameState.lineSpacing = getMenuLabels().length;
                        }
                        while (true) {
                            if (screen.enabledButtons[GameState.lineSpacing - 1]) {
                                break;
                            } else {
                                if (--GameState.lineSpacing < 1) {
                                    GameState.lineSpacing = getMenuLabels().length;
                                }
                            }
                        }
                    } else if (isKeyPressed(10560)) {
                        if (++GameState.lineSpacing > getMenuLabels().length) {
                            GameState.lineSpacing = 1;
                        }
                        while (true) {
                            if (screen.enabledButtons[GameState.lineSpacing - 1]) {
                                break;
                            } else if (++GameState.lineSpacing > getMenuLabels().length) {
                                GameState.lineSpacing = 1;
                            }
                        }
                    }
                    break;
                case 6:
                    // 分步加载资源
                    DrawUtil2.clearScreen(GameState.graphics, 0);
                    switch (screen.loadProgress) {
                        case 0:
                            screen.initSplash();
                            cachedImageB = null;
                            boxImage = null;
                            logoImage = null;
                            System.gc();
                            SaveManager.loadOccupation();
                            SaveManager.loadGlobal();
                            break;
                        case 20:
                            dialogImages3 = new Image[4];
                            for (int k = 0; k < dialogImages3.length; k++) {
                                if (dialogImages3[k] == null)
                                    dialogImages3[k] = ImageLoader.loadImage("/UI/GameUI/Dalog/ui" + k + ".png");
                            }
                            screen.loadIconImages();
                            break;
                        case 80:
                            TileMap.initBuffer();
                            break;
                        case 100:
                            screen.loadProgress = 0;
                            GameState.fontSize = 1;
                            screen.initScene();
                            break screenSwitch;
                        default:
                            break;
                    }

                    SceneLoader.endScene();
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "装载中" + screen.loadProgress + "%", -1, screenHeight - 20, 0xEDFFA4, 0x611700, 20);
                    final int progressBarWidth = screenWidth * screen.loadProgress / 100;
                    GameState.graphics.setColor(0xFF0000);
                    GameState.graphics.drawLine(0, screenHeight - 1, screenWidth, screenHeight - 1);
                    GameState.graphics.setColor(0xFFFFFF);
                    GameState.graphics.drawLine(0, screenHeight - 1, progressBarWidth, screenHeight - 1);
                    screen.loadProgress += 10;
                    break;
                case 7:
                    if (GameState.needsRedraw) {
                        loadSplashImages();
                        break;
                    }
                    if (choiceOpen) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        drawCurtain();
                        if ((choiceResult = confirmDialog.showConfirmDialog(choiceText, "是", "否")) != 0) {
                            if (activeSlot >= 0) {
                                if (choiceResult == 1) {
                                    int idx = activeSlot;
                                    GameState.levelData[idx][7] = 99;
                                    ScriptManager.playScript(GameState.levelData[idx][2], true);
                                    clearMessage();
                                    activeSlot = -1;
                                    choiceOpen = false;
                                } else if (choiceResult == 2) {
                                    int idx = activeSlot;
                                    GameState.levelData[idx][7] = 99;
                                    ScriptManager.playScript(GameState.levelData[idx][3], true);
                                    clearMessage();
                                    activeSlot = -1;
                                }
                            }
                            choiceOpen = false;
                        }
                        break;
                    }
                    if (dialogOpen) {
                        switch (actionMode) {
                            case 0:
                                if (DrawUtil2.stepFade(GameState.graphics, true, 2, 1)) {
                                    dialogOpen = false;
                                    ScriptManager.runScriptCommands();
                                }
                                break;
                            case 1:
                                dialogOpen = false;
                                ScriptManager.runScriptCommands();
                                break;
                            default:
                                break;
                        }
                        drawCurtain();
                        break;
                    }
                    if (GameState.loaded) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        DrawUtil2.fillBackground(GameState.graphics);
                        drawCurtain();
                        screen.drawDialog();
                        break;
                    }
                    if (noticeOpen) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        DrawUtil2.fillBackground(GameState.graphics);
                        drawCurtain();
                        if (softKeyBar.drawFadingPage(GameState.graphics, " ", 5, screenHeight / 2 - 64, screenWidth - 10, 128, 0, 0xFFFFFF)) {
                            noticeOpen = false;
                        }
                        break;
                    }
                    if (inDialog) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        DrawUtil2.fillBackground(GameState.graphics);
                        drawCurtain();
                        updatePopup();
                        break;
                    }
                    if (ready) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        DrawUtil2.fillBackground(GameState.graphics);
                        drawCurtain();
                        screen.updateBubbles();
                        break;
                    }
                    if (showingText) {
                        int i8 = GraphicsUtil.getLineHeight() + 1;
                        GraphicsUtil.getFont();
                        int i10 = 30 + i8 * (softKeyBar.wrapText(statusText, screenWidth - GraphicsUtil.getSampleWidth()).length - 1);
                        DrawUtil.drawNineSlice(GameState.graphics, dialogImages3[1], screenWidth - screenWidth >> 1, screenHeight - i10 >> 1, screenWidth, 60, 0);
                        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
                        softKeyBar.drawWrappedText(GameState.graphics, statusText, 0xFFFFFF,
                                screenWidth - (screenWidth - 2 - GraphicsUtil.getSampleWidth()) + 4 >> 1,
                                (screenHeight - i10 >> 1) + 5 + (20 - GraphicsUtil.getLineHeight() >> 1) + 3,
                                screenWidth - GraphicsUtil.getSampleWidth() - 10,
                                GraphicsUtil.getLineHeight() * (54 / GraphicsUtil.getLineHeight()));
                        if (!isKeyPressed(49184) && !InputUtil.isInRect(0, 0, screenWidth, screenHeight)) {
                            break;
                        }
                        if (softKeyBar.isPageRevealed()) {
                            if (!softKeyBar.nextPage()) {
                                softKeyBar.resetPages(false);
                                statusText = null;
                                showingText = false;
                                Sprite hero = GameState.enemies[0];
                                hero.resetState(0);
                                unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
                                unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
                            }
                            break;
                        }
                        softKeyBar.revealAll();
                        break;
                    }
                    if (archiveDone) {
                        if (showNotice("存档成功！", 0x00FF00)) {
                            archiveDone = false;
                            softKeyBar.resetPages(false);
                        }
                        break;
                    }
                    if (confirmPending) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        drawCurtain();
                        if ((choiceResult = confirmDialog.showConfirmDialog(confirmText, "是", "否")) != 0) {
                            if (choiceResult == 1) {
                                clearSubtitle();
                            } else if (choiceResult == 2) {
                                clearSubtitle();
                            }
                            confirmPending = false;
                        }
                        break;
                    }

                    unnamed.GameState.updateEffects();
                    ScriptManager.runScriptCommands();
                    effectLayer.updateCamera(true);
                    TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);

                    confirmDialog.isHighlighting();
                    confirmDialog.updateFlash();
                    effectLayer.drawIndicators();

                    if (GameState.screenState == 7) {
                        screen.drawFloaters();
                        drawParticles();
                        drawFloatTexts();

                        DrawUtil2.fillBackground(GameState.graphics);

                        inventory.draw();
                        final int menuX = screenWidth;
                        final int menuY1 = screenHeight - 120;
                        final int menuY2 = menuY1 - 40;
                        final int btnY = menuY1 + 20;

                        if (hudButton == null) {
                            hudButton = new AnimPlayer();
                            hudButton.start(79, 0);
                        }
                        if (overlayB == null) {
                            overlayB = new AnimPlayer();
                            overlayB.start(80, 0);
                        }
                        if (closeButton == null) {
                            closeButton = new AnimPlayer();
                            closeButton.start(81, 10);
                        }
                        if (buyButton == null) {
                            buyButton = new AnimPlayer();
                            buyButton.start(81, 10);
                        }
                        if (songLabel2 == null) {
                            songLabel2 = new AnimPlayer();
                            songLabel2.start(81, 10);
                        }

                        if (enemyAlert) {
                            overlayB.setAction(1, true);
                            enemyAlert = false;
                        }

                        hudButton.drawAtOffset(menuX, menuY1);
                        overlayB.drawAtOffset(menuX, menuY2);
                        closeButton.drawAtOffset(menuX - 135 - 30, btnY);
                        buyButton.drawAtOffset(menuX - 115 - 30, btnY);
                        songLabel2.drawAtOffset(menuX - 95 - 30, btnY);

                        if (hudButton.action == 1 && hudButton.isFinished()) {
                            hudButton.setAction(0, true);
                        }
                        if (overlayB.action == 1 && overlayB.isFinished()) {
                            overlayB.setAction(0, true);
                        }
                        if (closeButton.action != 10 && closeButton.isFinished()) {
                            closeButton.setAction(10, true);
                        }
                        if (buyButton.action != 10 && buyButton.isFinished()) {
                            buyButton.setAction(10, true);
                        }
                        if (songLabel2.action != 10 && songLabel2.isFinished()) {
                            songLabel2.setAction(10, true);
                        }
                        // 按位显示计数，动作 10 为空白
                        if (countdown >= 1) {
                            if (countdownChanged) {
                                if (countdown < 0) songLabel2.setAction(10, true);
                                else songLabel2.setAction(countdown % 10, true);
                                if (countdown < 10) buyButton.setAction(10, true);
                                else buyButton.setAction(countdown % 100 / 10, true);
                                if (countdown < 100) closeButton.setAction(10, true);
                                else closeButton.setAction(countdown % 1000 / 100, true);
                                countdownChanged = false;
                            }
                            int elapsed = (int) (System.currentTimeMillis() - startTime2);

                            if (elapsed >= 2000) {
                                countdown = 0;
                            }
                        }
                        drawCurtain();
                        screen.updateBubbles();
                        updateBattle();
                        if (cameraLocked) {
                            Graphics g = GameState.graphics;
                            g.setClip(0, 0, screenWidth, screenHeight);
                            DrawUtil.drawString(g, "场景已解锁", screenWidth / 2, 10, 0xFFFFFF, 17);
                            screen.animFrame = (screen.animFrame + 1) % 12;
                        }
                        screen.drawScrollTexts();
                        drawWorld(0, 50);
                        ScriptManager.checkTriggers();
                        Graphics g = GameState.graphics;
                        if (countdownActive) {
                            g.setClip(0, 0, screenWidth, screenHeight);
                            DrawUtil2.fillOverlay(g, 0, 0, screenWidth, screenHeight, 0x88000000);
                            if (rewardPanel == null) {
                                rewardPanel = new AnimPlayer();
                                rewardPanel.start(85, 0);
                            } else {
                                rewardPanel.draw(screenWidth / 2 + 15, 130);

                                if (rewardPanel.action == 1 && rewardPanel.isFinished()) {
                                    rewardPanel.setAction(0, true);
                                }

                                int panelWidth = screenWidth - 100;
                                g.setColor(0);
                                g.setClip(85, 185, panelWidth - 12, 70);
                                int[] lines = softKeyBar.drawWrappedText(g, ItemBag.describeEntry(countdownState), 0xFFFFFF, 85, 185 - scrollOffset, panelWidth - 12, -1);
                                softKeyBar.revealAll();
                                g.setClip(0, 0, screenWidth, screenHeight);
                                g.setColor(0);
                                GraphicsUtil.drawAligned(g, "返回", screenWidth, screenHeight, 40);
                                g.setColor(0xFFFFFF);
                                GraphicsUtil.drawAligned(g, "返回", screenWidth - 1, screenHeight - 1, 40);

                                scrollOffset = scrollOffset + 5;
                                if (scrollOffset > lines[2]) {
                                    scrollOffset = -80;
                                }
                                if (isSelectPressed(false)) {
                                    scrollOffset = scrollOffset + 10;
                                } else {
                                    if (isKeyPressed(65536)
                                            || InputUtil.isInRect(screenWidth - 100, screenHeight - 60, 100, 60)) {
                                        GameState.levelData[frameDelay][7] = 99;
                                        countdownState = 0;
                                        rewardPanel = null;
                                        scrollOffset = 0;
                                        countdownActive = false;
                                        softKeyBar.resetPages(false);
                                    }
                                }
                            }
                        }

                        renderCountdown(GameState.graphics, screenWidth / 2, 50);
                    }
                    break;
                case 8:
                    switch (screen.dialogState) {
                        case 0:
                            screen.initSplash();
                            screen.dialogState = 1;
                            break;
                        case 1:
                            DrawUtil2.clearScreen(GameState.graphics, 0);
                            TextPager.drawCenteredOutlinedText(GameState.graphics, "关闭音乐游戏更加流畅", -1, screenHeight - GraphicsUtil.getLineHeight() - 60, 0xFFE45F, 0, 20);
                            TextPager.drawCenteredOutlinedText(GameState.graphics, "是否开启音乐？", -1, screenHeight - 53 + (26 - GraphicsUtil.getLineHeight() >> 1), 0xFFE45F, 0, 20);
                            softKeyBar.drawBottomBar(GameState.graphics, "是", "否");
                            SceneLoader.endScene();
                            if ((GameState.scoreB & 0x8000) != 0) {
                                GameState.screenState = 6;
                                GameState.dirty = true;
                                setMusicTrack(0);
                                screen.dialogState = 0;
                            } else if ((GameState.scoreB & 0x10000) != 0) {
                                GameState.screenState = 6;
                                GameState.dirty = false;
                                screen.dialogState = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    screen.updateOptionsMenu();
                    break;
                case 11:
                    if ((GameState.scoreB & 0x10000) != 0) {
                        if (!screen.fromSettings) {
                            GameState.screenState = 5;
                        } else {
                            GameState.fontSize = 0;
                            prepareMenu(6);
                            GameState.screenState = 17;
                        }
                        softKeyBar.listPage = 0;
                        DrawUtil2.clearScreen(GameState.graphics, 0);
                        break;
                    }

                    if (inputMode == 2) {
                        DrawUtil2.clearScreen(GameState.graphics, 0);
                        TextPager.drawCenteredOutlinedText(GameState.graphics, "游戏设置", -1, 30 - GraphicsUtil.getFontHeight() >> 1, 0xEDFFA4, 0x693752, 20);
                        String soundStatus = GameState.dirty ? "游戏声音：开启" : "游戏声音：关闭";
                        TextPager.drawCenteredOutlinedText(GameState.graphics, soundStatus, screenWidth - GraphicsUtil.getStringWidth(soundStatus) >> 1, screenHeight >> 1, 0, 0xFFFFFF, 20);

                        softKeyBar.drawBottomBar(GameState.graphics, "更改", "返回");

                        if (isKeyPressed(49184)) {
                            GameState.dirty = !GameState.dirty;
                            setMusicTrack(0);
                        }
                        break;
                    }
                    if (inputMode == 4) {
                        TextPager pager = softKeyBar;
                        Graphics g = GameState.graphics;
                        String[] aboutLines;
                        switch (GameState.platform) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                aboutLines = new String[]{"内容提供",
                                        "示例科技有限公司",
                                        "(demo)", "客服电话", "000-00000000", "(转0000)",
                                        "service@studio.example"};
                                break;
                            case 4:
                                aboutLines = new String[]{"应用名称:",
                                        "屠魔三国-无双战纪",
                                        "应用类型:动作", "版本号:V1.0",
                                        "示例科技有限公司",
                                        "(demo)", "客服电话：", "000-00000000",
                                        "(转0000)", "客服邮箱：", "service@studio.example",
                                        "免责声明", "本游戏版权归",
                                        "示例科技有限公司",
                                        "(demo)所有,",
                                        "游戏中的文字、图片等",
                                        "内容均为游戏版权所有",
                                        "者的个人态度或立场,",
                                        "中国电信对此不承担任",
                                        "何法律责任"};
                                break;
                            default:
                                aboutLines = new String[]{""};
                                break;
                        }
                        pager.drawPagedList(g, aboutLines, screenWidth / 2, 39, screenHeight, null, null);
                        TextPager.drawCenteredOutlinedText(GameState.graphics, "游戏关于", -1, 30 - GraphicsUtil.getFontHeight() >> 1, 0xEDFFA4, 0x693752, 20);
                        if (isKeyPressed(5140)) {
                            softKeyBar.prevListPage();
                        }
                        if (isKeyPressed(10560)) {
                            softKeyBar.nextListPage();
                        }
                        break;
                    }
                    if (inputMode == 3) {
                        String[] introText = {
                                "<操作帮助>", "",
                                "数字2468键", "=控制上左右下移动",
                                "5键或导航中", "=攻击",
                                "0键", "=开启能量罩",
                                "开启能量罩后再次按0键", "=关闭能量罩",
                                "连续按方向键左或右 ", "=冲刺",
                                "冲刺中按攻击", "=冲刺攻击",
                                "攻击中按反方向键", "=后跳",
                                "7键和9键", "=对应学习的技能",
                                "左软键", "=游戏商城",
                                "右软键", "=游戏菜单",
                                "*键", "=使用血瓶补充生命",
                                "#键", "=使用充能瓶补充能量"
                        };
                        softKeyBar.drawPagedList(GameState.graphics, introText, screenWidth / 2, 39, screenHeight, null, null);
                        TextPager.drawCenteredOutlinedText(GameState.graphics, "游戏帮助", -1, 30 - GraphicsUtil.getFontHeight() >> 1, 0xEDFFA4, 0x693752, 20);
                        if (isKeyPressed(5140)) {
                            softKeyBar.prevListPage();
                        }
                        if (isKeyPressed(10560)) {
                            softKeyBar.nextListPage();
                        }
                    }
                    break;
                case 14:
                    if (GameState.loaded) {
                        TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                        effectLayer.drawIndicators();
                        DrawUtil2.fillBackground(GameState.graphics);
                        drawCurtain();
                        screen.drawDialog();
                        break;
                    }
                    ShopMenu.updateShop();
                    break;
                case 16:
                    GraphicsUtil.setClip(GameState.graphics, 0, 0, screenWidth, screenHeight);
                    DrawUtil2.fillScreen(GameState.graphics, 0);
                    if (softKeyBar.drawScrollCredits(GameState.graphics)) {
                        if (GameState.previousScreen == 5) {
                            screen.initScene();
                            break;
                        }
                        GameState.screenState = GameState.previousScreen;
                        break;
                    }
                    if (isKeyPressed(65536)) {
                        softKeyBar.phase = 1;
                    }
                    break;
                case 17:
                    TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                    effectLayer.drawIndicators();

                    switch (lastInputTick) {
                        case 0:
                            updateTabs(attacking);
                            break;
                        case 1:
                            drawSkillPanel();
                            break;
                        case 2:
                            if (!drawButtonBar(mode != 3 && mode != 7 ? 1 : 5, "确定", "返回")) {
                                int[] bounds = getCenteredBounds();

                                final int aX = bounds[0];
                                final int aY = bounds[1];

                                if (cachedItems == null) {
                                    cachedItems = ItemBag.findByField(0, 2);
                                }

                                if (mode != 3 && mode != 7) {
                                    drawAttributeList(aX, aY, attributeNames);
                                } else {
                                    drawAttributePanel(aX, aY);
                                }

                                // 装备等级决定可镶嵌的孔位
                                if (unnamed.GameState.equipment[entryCount][1] - 1 >= 3 && unnamed.GameState.equipment[entryCount][1] - 1 < 6) {
                                    attributeUnlocked[entryCount][1] = true;
                                } else if (unnamed.GameState.equipment[entryCount][1] - 1 >= 6) {
                                    attributeUnlocked[entryCount][1] = true;
                                    attributeUnlocked[entryCount][2] = true;
                                }
                                switch (mode) {
                                    case 0:
                                        if (isKeyPressed(1028)) {
                                            if (entryCount > 0) {
                                                entryCount--;
                                            } else {
                                                entryCount = attributeNames.length - 1;
                                            }
                                            descPanel.resetPages(false);
                                        } else if (isKeyPressed(2304)) {
                                            if (entryCount < attributeNames.length - 1) {
                                                entryCount++;
                                            } else {
                                                entryCount = 0;
                                            }
                                            descPanel.resetPages(false);
                                        } else if (isKeyPressed(16416)) {
                                            descPanel.resetPages(false);
                                            mode = 1;
                                        } else if (isKeyPressed(65536)) {
                                            descPanel.resetPages(false);
                                            mode = 0;
                                            entryCount = 0;
                                            lastSlot = -1;
                                            setMode(0);
                                        }
                                        break;
                                    case 1:
                                        final String[] options = new String[]{"强化", "镶嵌", "取消"};
                                        int selectedOption = selectMenuItem(options, aY + 40, ShopMenu.images[26].getWidth(), ShopMenu.images[26].getHeight(), frameCounter);

                                        if (selectedOption == 0) {
                                            descPanel.resetPages(false);
                                            if (unnamed.GameState.equipment[entryCount][1] - 1 >= 10) {
                                                mode = 6;
                                            } else {
                                                mode = 2;
                                            }
                                        } else if (selectedOption == 1) {
                                            descPanel.resetPages(false);
                                            mode = 3;
                                            resetScroll();
                                        } else if (selectedOption == 2 || selectedOption == 3) {
                                            descPanel.resetPages(false);
                                            mode = 0;
                                            frameCounter = 0;
                                            resetScroll();
                                        }
                                        break;
                                    case 2:
                                        final String confirmMessage = "强化所需要：金钱" + unnamed.GameState.getEquipExpNeeded(entryCount) + "，是否确定？";
                                        final int dialogResult = confirmDialog.showConfirmDialog(confirmMessage, "是", "否");

                                        if (dialogResult == 1) {
                                            if (ItemBag.getTotalCount() >= unnamed.GameState.getEquipExpNeeded(entryCount)) {
                                                if (unnamed.GameState.equipment[entryCount][1] - 1 < 10) {
                                                    ItemBag.subtractTotalCount(unnamed.GameState.getEquipExpNeeded(entryCount));
                                                    unnamed.GameState.raiseEquipLevel(entryCount, 1);
                                                    mode = 4;
                                                }
                                            } else {
                                                mode = 5;
                                            }
                                            softKeyBar.resetPages(false);
                                        } else if (dialogResult == 2) {
                                            softKeyBar.resetPages(false);
                                            mode = 1;
                                            resetScroll();
                                        }
                                        break;
                                    case 3:
                                        drawAttributePanel(aX, aY);

                                        if (isKeyPressed(1028)) {
                                            if (pendingInput > 0) {
                                                pendingInput--;
                                            } else {
                                                pendingInput = 0;
                                            }
                                            descPanel.resetPages(false);
                                            softKeyBar.resetPages(false);
                                        } else if (isKeyPressed(2304)) {
                                            if (pendingInput < 2) {
                                                pendingInput++;
                                            } else {
                                                pendingInput = 2;
                                            }
                                            descPanel.resetPages(false);
                                            softKeyBar.resetPages(false);
                                        } else if (isKeyPressed(49184)) {
                                            lastSlot = entryCount;
                                            if (attributeUnlocked[entryCount][pendingInput]) {
                                                if (unnamed.GameState.hasPassive(entryCount, pendingInput)) {
                                                    frameCounter = 0;
                                                    mode = 7;
                                                } else {
                                                    setMode(3);
                                                    focusIndex = 1;
                                                    mode = 0;
                                                    selectedSlot = 1;
                                                    cachedItems = null;
                                                }
                                            }
                                            descPanel.resetPages(false);
                                            softKeyBar.resetPages(false);
                                        } else if (isKeyPressed(65536)) {
                                            descPanel.resetPages(false);
                                            softKeyBar.resetPages(false);
                                            mode = 0;
                                            entryCount = 0;
                                            pendingInput = 0;
                                            resetScroll();
                                        }
                                        break;
                                    case 4:
                                        applySpriteAction(GameState.enemies[unnamed.GameState.slotLinks[0]], unnamed.GameState.equipment[0][1] - 1);
                                        if (showNotice("强化成功!", 0x00FF00)) {
                                            softKeyBar.resetPages(false);
                                            mode = 1;
                                            resetScroll();
                                        }
                                        break;
                                    case 5:
                                        if (showNotice("金币不足!", 0xFF0000)) {
                                            softKeyBar.resetPages(false);
                                            mode = 1;
                                            resetScroll();
                                            if (SaveManager.saveLoaded) {
                                                ShopMenu.loadBackgroundImages(1);
                                                StageController.setStage(3);
                                            }
                                        }
                                        break;
                                    case 6:
                                        final String[] endMessages = {"武器", "铠甲", "头盔"};
                                        if (showNotice("强化" + endMessages[entryCount] + "等级已满!", 0xFF0000)) {
                                            softKeyBar.resetPages(false);
                                            mode = 1;
                                            resetScroll();
                                        }
                                        break;
                                    case 7:
                                        final int confirmResult = confirmDialog.showConfirmDialog("替换新的宝石会摧毁以前的宝石是否继续镶嵌？", "确定", "取消");
                                        if (confirmResult == 1) {
                                            focusIndex = 1;
                                            setMode(3);
                                            selectedSlot = 1;
                                            cachedItems = null;
                                        } else if (confirmResult == 2) {
                                            softKeyBar.resetPages(false);
                                            mode = 3;
                                            frameCounter = 0;
                                            resetScroll();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 3:
                            updateEnchantScreen();
                            break;
                        case 4:
                            drawItemDetail();
                            break;
                        case 5:
                            drawOptionsMenu();
                            break;
                        default:
                            break;
                    }
                    break;
                case 18:
                    screen.updateSaveSlots();
                    break;
                case 19:
                    unnamed.GameState.updateEffects();
                    ScriptManager.runScriptCommands();
                    TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                    confirmDialog.isHighlighting();
                    if (SaveManager.loadedFlag) {
                        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
                        DrawUtil2.drawFrame(GameState.graphics, 475 - GameState.bonusCount, 43 - GameState.bonusTotal, 134, 28, 0);
                        DrawUtil2.drawFrame(GameState.graphics, 477 - GameState.bonusCount, 45 - GameState.bonusTotal, 130, 24, 0xEDEBCE);
                        TextPager.drawCenteredOutlinedText(GameState.graphics, "从这里开始！", 482 - GameState.bonusCount, 47 - GameState.bonusTotal, 0, 0xFFFFFF, 0);
                    }
                    DrawUtil.drawColoredRect(GameState.graphics, 0, enemyHitboxes[spawnIndex][1] - GameState.bonusTotal, screenWidth, 1, 0xC5FF39);
                    DrawUtil.drawColoredRect(GameState.graphics, enemyHitboxes[spawnIndex][0] - GameState.bonusCount, 0, 1, screenHeight, 0xC5FF39);
                    effectLayer.drawIndicators();
                    updateTabs(attacking);
                    drawMenuBar();
                    drawSkillSlots();
                    drawCurtain();
                    if (GameState.loaded) {
                        screen.drawDialog();
                    } else if (inDialog) {
                        updatePopup();
                    } else if (choiceOpen) {
                        if ((choiceResult = confirmDialog.showConfirmDialog(choiceText, "是", "否")) != 0) {
                            choiceOpen = false;
                        }
                    } else {
                        effectLayer.updateCamera(true);
                        int floorY = screenHeight - 50;
                        if (GameState.bonusTotal >= Camera.maxY) {
                            floorY = 25;
                        }
                        drawWorld(0, floorY);
                        ScriptManager.checkTriggers();
                        // 角色放在当前选中的起始点
                        GameState.enemies[0].posX = enemyHitboxes[spawnIndex][0] << 8;
                        GameState.enemies[0].posY = enemyHitboxes[spawnIndex][1] << 8;
                        if (isKeyPressed(4112)) {
                            if (spawnIndex > 0) {
                                spawnIndex--;
                            } else {
                                spawnIndex = 0;
                            }
                        } else if (isKeyPressed(8256)) {
                            if (spawnIndex < enemyHitboxes.length - 1) {
                                spawnIndex++;
                            } else {
                                spawnIndex = enemyHitboxes.length - 1;
                            }
                        }

                        if (isKeyPressed(65536)) {
                            attackCooldown = 0;
                            attacking = false;
                            restart();
                        } else if (isKeyPressed(32768)) {
                            switch (GameState.platform) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    ShopMenu.loadBackgroundImages(1);
                                    ShopMenu.loadImages(3);
                                    StageController.setDialogOpen(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case 21:
                    drawAdPage();
                    break;
                case 22:
                    screen.updateExitDialog();
                    break;
                case 23:
                    DrawUtil2.clearScreen(GameState.graphics, 0);
                    DrawUtil2.fillScreen(GameState.graphics, 0, 0, screenWidth, screenHeight);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "确认返回主菜单？", -1, screenHeight >> 1, 0xFFFFFF, 0, 0);
                    softKeyBar.drawBottomBar(GameState.graphics, "是", "否");
                    if (isKeyPressed(32768)) {
                        exitToScene(0);
                        screen.initScene();
                        screen.exitBackground = null;
                        System.gc();
                    } else if (isKeyPressed(65536)) {
                        GameState.fontSize = 0;
                        prepareMenu(6);
                        GameState.screenState = 17;
                        screen.exitBackground = null;
                        System.gc();
                    }
                    break;
                case 24:
                    optionsMenu.paintRanking();
                    break;
                case 25:
                    // 失败画面
                    TileMap.render(GameState.bonusCount, GameState.bonusTotal, GameState.graphics);
                    effectLayer.drawIndicators();
                    final Graphics failGraphics = GameState.graphics;
                    final int textY = screenHeight >> 1;
                    String message = "游戏失败";

                    final int messageX = (screenWidth - GraphicsUtil.getStringWidth(message)) / 2;
                    failGraphics.setFont(GraphicsUtil.getFont());
                    failGraphics.setClip(0, 0, screenWidth, screenHeight);
                    failGraphics.setColor(0xFFFFFF);
                    GraphicsUtil.drawAligned(failGraphics, message, messageX + 1, textY, 20);
                    GraphicsUtil.drawAligned(failGraphics, message, messageX - 1, textY, 20);
                    GraphicsUtil.drawAligned(failGraphics, message, messageX, textY + 1, 20);
                    GraphicsUtil.drawAligned(failGraphics, message, messageX, textY - 1, 20);
                    failGraphics.setColor(0x000000);
                    GraphicsUtil.drawAligned(failGraphics, message, messageX, textY, 20);
                    screen.drawScrollTexts();

                    softKeyBar.drawBottomBar(GameState.graphics, "退出", "继续游戏");

                    if (isKeyPressed(65536)) {
                        screen.returnState = 0;
                        if (SaveManager.loadSlotInfo(baseOffset)) {
                            screen.resetAll(false);
                            SaveManager.loadGame(baseOffset);
                            GameState.screenState = 2;
                        } else {
                            screen.resetAll(true);
                            unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
                            unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
                            GameState.screenState = 2;
                        }
                    } else if (isKeyPressed(32768)) {
                        screen.initScene();
                    }
                    break;
                case 26:
                    screen.drawSkillMenu();
                    break;
                case 27:
                    updateResultScreen();
                    break;
                case 28:
                    GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
                    GameState.graphics.setColor(0);
                    GameState.graphics.fillRect(0, 0, screenWidth, screenHeight);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "确认退出？", -1, screenHeight >> 1, 0xFFFFFF, 0, 0);
                    softKeyBar.drawBottomBar(GameState.graphics, "是", "否");
                    if (isKeyPressed(32768)) {
                        screen.exitStep = 0;
                        GameState.screenState = 0;
                        break;
                    }
                    if (isKeyPressed(65536)) {
                        if (!screen.fromSettings) {
                            GameState.screenState = 5;
                        } else {
                            GameState.fontSize = 0;
                            GameState.screenState = 9;
                        }
                        screen.exitStep = 0;
                        screen.exitBackground = null;
                        System.gc();
                    }
                    break;
                case 29:
                    screen.updateInfoScreen();
                    break;
                case 86:
                    fontSet.draw();
                    break;
                default:
                    break;
            }
            DrawUtil2.drawTopLayer(GameState.graphics);

            if (GameState.scoreD != 0) {
                GameState.scoreA = 0;
            }
            GameState.scoreD = 0;
            GameState.graphics = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void drawHintPopup() {
		String tip = GameText.tipTexts()[bgIndex];
		String[] lines = TextPager.splitByWidth(tip, screenWidth / GraphicsUtil.getSampleWidth() - 1);
		int height = (lines.length + 1) * GraphicsUtil.getLineHeight() + 10;
		int top = (screenHeight - height) >> 1;
		top -= 10;

		DrawUtil2.drawPanel(graphics, 0, top, screenWidth, height, 1778207, 11923888);
		DrawUtil2.drawPanel(graphics, (1), top + (1), screenWidth - 2,
				height - 2, 11923888, 5280096);
		TextPager.drawCenteredOutlinedText(graphics, "\u5c0f\u63d0\u793a\uff1a", -1, top + 5,
				15597476, 6362880, 20);
		for (int i = 0; i < lines.length; i++)
			TextPager.drawCenteredOutlinedText(graphics, lines[i], -1,
					top + GraphicsUtil.getLineHeight() + 5 + i * 20,
					15259487, 4600143,
					20);
	}

	private void updateStage() {
		switch (this.returnState) {

		case 0:
			System.out.println("\u573a\u666fID:" + frameCount);
			System.out.println("\u5730\u56feID:" + DoorTable.getDoorRow(frameCount)[0]);
			System.out.println("\u7cbe\u7075ID:" + DoorTable.getDoorRow(frameCount)[1]);

			DrawUtil2.startTransitionOut();
			TileMap.fillBackground = false;
			this.returnState++;
			break;

		case 1:
			if (DrawUtil2.isTransitionDone(1))
				this.returnState++;
			break;

		case 2:
			loadScoreRecords();
			messages2.removeAllElements();
			SoulEffect.clearAll();
			SaveManager.slotIndex = 0;
			SceneLoader.current = null;
			PlayerCharacter.isActive = true;
			StageController.invulnerable = false;
			for (int i = 0; i < scrollTexts.length; i++)
				scrollTexts[i][0] = 0;
			dialogImages = null;
			Camera.cancelMove();
			Camera.resetFocus();
			clearBattleState();
			clearEnemy();
			inventory.reset();
			dialogId = -1;
			fromSettings = true;
			isExiting = false;
			TileMap.released = false;
			active = false;
			setBubble(-1, -1);
			softKeyBar.resetPages(false);
			MenuDialog.scrollBy(0, 0);
			frameCount2 = 0;
			Camera.clearMarkers();
			dirty2 = false;
			hudButton = null;
			overlayB = null;
			closeButton = null;
			buyButton = null;
			songLabel2 = null;
			cameraLocked = false;
			this.returnState++;
			break;

		case 3:
			DrawUtil2.fillScreen(graphics, 0);
			if (!quickLoad) {
				drawHintPopup();
				TextPager.drawCenteredOutlinedText(graphics, "\u88c5\u8f7d\u4e2d......", -1, screenHeight - 20, 16777215,
						0, 20);
				bgIndex++;
				bgIndex %= GameText.tipTexts().length;
			}
			this.returnState++;
			break;

		case 4:
			releaseImages(true);
			ScriptManager.buildLevelData(frameCount);
			ScriptManager.loadMapData(frameCount);
			loadLevelImages(frameCount);
			effectLayer.update();
			curtainOffset = 0;
			curtainDone = true;
			curtainOpen = true;
			if (SaveManager.activeSlot != -1) {
				SaveManager.loadActor(SaveManager.activeSlot);
				Camera.minX = Camera.lastTargetX;
				Camera.maxX = Camera.lastTargetY;
				Camera.minY = Camera.spanX;
				Camera.maxY = Camera.spanY;
				Camera.clampEnabled = Camera.resetRequested;
				SaveManager.activeSlot = -1;
			}
			for (int i = 0; i < unnamed.GameState.slotLinks.length; i++) {
				if (unnamed.GameState.slotLinks[i] >= 0 && unnamed.GameState.equipment[i] != null)
					applySpriteAction(enemies[unnamed.GameState.slotLinks[i]], unnamed.GameState.equipment[i][1] - 1);
			}
			this.returnState++;
			break;

		case 5:
			if (!quickLoad) {
				ScriptManager.loadTriggerScript(frameCount);
				ScriptManager.playScript(frameCount, true);
				ScriptManager.blockedIds = null;
				ScriptManager.runScriptCommands();
			}
			clearMessages();
			this.returnState++;
			break;

		case 6:
			if (loaded) {
				drawDialog();
				break;
			}
			DrawUtil2.startTransitionIn();
			this.returnState = 8;
			break;

		case 8:
			TileMap.render(bonusCount, bonusTotal, graphics);
			effectLayer.drawIndicators();
			if (frameCount > 100)
				updateBattle();
			if (DrawUtil2.isTransitionDone(1))
				this.returnState++;
			break;

		case 9:
			this.returnState = 0;
			setMusicTrack(1);
			ShopMenu.rebuildEntries();
			if (frameCount < 100) {
				screenState = 19;
				(dialogImages = new Image[1])[0] = ImageLoader.loadImage(
						"/UI/GameMenuUI/ui15.png");
			} else {
				if (lastAction != -1 && !enemies[lastAction].flags[3])
					enemies[0].spawnParticleLinked(0, true, 33, 0, enemies[0].flags[0], 0, 1);
				screenState = 7;
			}
			break;
		}
	}

	/** 音乐开启时重新播放当前曲目 */
	public static void refreshSound() {
		if (dirty)
			setMusicTrack(assetLoader.mode);
	}

	/** 切换背景音乐（音乐开启时才加载，关闭时释放） */
	private static void setMusicTrack(int musicId) {
		if (dirty) {
			assetLoader.mode = musicId;
			switch (musicId) {
			case 0:
				assetLoader.loadGroup(
						GameText.musicTracks()[0],
						true, 1);
				break;
			case 1:
				assetLoader.loadGroup(
						GameText.musicTracks()[1],
						true, 1);
				break;
			}
		} else
			assetLoader.unload();
	}

	/** 满足条件时进入暂停并停止音乐 */
	public static void handleAction() {
		if (screenState <= 0)
			return;

		if (!PayScreen.payActive && !PointsUploadScreen.visible
				&& (screenState != 24) && !rankingRequested) {
			paused = true;
			wasPaused = true;
			assetLoader.unload();
		}
	}

	public static void clearActionFlag() {
		wasPaused = false;
	}

	/** 清空所有按键状态 */
	public static void resetInputCounters(int keyCode) {
		scoreE = 0;
		scoreC = 0;
		scoreB = 0;
		scoreA = 0;
	}

	/** 将按键码转为按键标志位；处于暂停时先恢复，并返回 0 */
	public static int keyToFlag(int keyId) {
		if (paused) {
			GameCanvas.paused = true;
			paused = false;
			if (dirty)
				assetLoader.loadGroup(assetLoader.currentGroup,
						assetLoader.defaultGroup, 1);
			return 0;
		}
		switch (keyId) {
		case -22:
		case -7:
			return 65536;
		case -21:
		case -6:
			return 32768;
		case -5:
			return 16416;
		case -4:
			return 8256;
		case -3:
			return 4112;
		case -2:
			return 2304;
		case -1:
			return 1028;
		}
		switch (keyId) {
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
		case 42:
			return 262144;
		case 35:
			return 524288;
		}
		return 0;
	}

	/** 检查给定标志位的按键是否按下 */
	public static boolean isKeyPressed(int eventMask) {
		if (!DrawUtil2.isTransitionDone(-1))
			return false;
		if (isSelectionInvalid())
			return false;
		if ((scoreB & eventMask) != 0)
			return true;
		return false;
	}

	/** 检查确认键或 5 键（参数为 true 时读 scoreB，否则读 scoreC） */
	public static boolean isSelectPressed(boolean isLandscape) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		int val = isLandscape ? scoreB : scoreC;
		if (!loaded && !musicOn) {
			if (isInputBlocked(val))
				return false;
			if ((val & 0x4020) != 0)
				return true;
		}
		return false;
	}

	/** 检查标志位 0x900（按键码 -2 或 8 键） */
	public static boolean isLeftPressed(boolean isLandscape) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		int val = isLandscape ? scoreB : scoreC;
		if (!loaded && !musicOn) {
			if (isInputBlocked(val))
				return false;
			if ((val & 0x900) != 0)
				return true;
		}
		return false;
	}

	/** 检查标志位 0x404（按键码 -1 或 2 键） */
	public static boolean isRightPressed(boolean isLandscape) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		int val = isLandscape ? scoreB : scoreC;
		if (!loaded && !musicOn) {
			if (isInputBlocked(val))
				return false;
			if ((val & 0x404) != 0)
				return true;
		}
		return false;
	}

	/** 检查标志位 0x1010（按键码 -3 或 4 键） */
	public static boolean isDownPressed(boolean isLandscape) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		int val = isLandscape ? scoreB : scoreC;
		if (!loaded && !musicOn) {
			if (isInputBlocked(val))
				return false;
			if ((val & 0x1010) != 0)
				return true;
		}
		return false;
	}

	/** 检查标志位 0x2040（按键码 -4 或 6 键） */
	public static boolean isUpPressed(boolean isLandscape) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		int val = isLandscape ? scoreB : scoreC;
		if (!loaded && !musicOn) {
			if (isInputBlocked(val))
				return false;
			if ((val & 0x2040) != 0)
				return true;
		}
		return false;
	}

	/** 检查 1 键 */
	public static boolean isKey1Pressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x2) != 0)
			return true;
		return false;
	}

	/** 检查 3 键 */
	public static boolean isKey3Pressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x8) != 0)
			return true;
		return false;
	}

	/** 检查 7 键 */
	public static boolean isKey7Pressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x80) != 0)
			return true;
		return false;
	}

	/** 检查 9 键 */
	public static boolean isKey9Pressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x200) != 0)
			return true;
		return false;
	}

	/** 检查 0 键 */
	public static boolean isKey0Pressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x1) != 0)
			return true;
		return false;
	}

	/** 检查星号键 */
	public static boolean isStarPressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x40000) != 0)
			return true;
		return false;
	}

	/** 检查井号键 */
	public static boolean isPoundPressed(boolean state) {
		if (!DrawUtil2.isTransitionDone(-1) || isSelectionInvalid())
			return false;
		if (loaded || musicOn)
			return false;
		if (isInputBlocked(scoreB))
			return false;
		if ((scoreB & 0x80000) != 0)
			return true;
		return false;
	}

	/** 当前总是返回 false */
	private static boolean isInputBlocked(int keyMask) {
		if (!DrawUtil2.isTransitionDone(-1))
			return false;
		if (isSelectionInvalid())
			return false;
		return false;
	}

	/** 当前场景指定的角色未激活时屏蔽输入 */
	private static boolean isSelectionInvalid() {
		if (ScriptManager.lastSceneId != -1) {
			if (!enemies[ScriptManager.lastSceneId].scriptDone)
				return true;
		}
		return false;
	}

	/** 添加浮字 */
	public static void addFloatText(String txt, int color) {
		Entity entry = new Entity(cMIDlet.gameLogic, txt, color);
		floatTexts.addElement(entry);
	}

	/** 浮字容器访问器 */
	private static int getFloatY(int index) {
		return ((Entity) floatTexts.elementAt(index)).posY;
	}

	private static void setFloatY(int index, int val) {
		((Entity) floatTexts.elementAt(index)).posY = val;
	}

	private static int getFloatFrame(int index) {
		return ((Entity) floatTexts.elementAt(index)).speedY;
	}

	/** 渲染浮字动画（0=上升 → 1=停留 → 移除） */
	private static void drawFloatTexts() {
		DrawUtil.drawAnchoredRect(graphics, 0, 0, screenWidth, screenHeight, 0);
		int count;
		if ((count = floatTexts.size()) > 0) {
			Sprite character = enemies[0];
			for (int i = 0; i < count; i++) {
				DrawUtil.drawShadowedString(graphics, ((Entity) floatTexts.elementAt(i)).name,
						(character.getPosX() >> 8) - bonusCount,
						(character.getPosYFull() >> 8) - bonusTotal + getFloatY(i) - 30,
						1, 1, ((Entity) floatTexts.elementAt(i)).id, 0, 33);
				switch (((Entity) floatTexts.elementAt(i)).speedX) {
				case 0:
					if (getFloatY(i) > -15)
						setFloatY(i, getFloatY(i) - 5);
					else
						((Entity) floatTexts.elementAt(i)).speedX++;
					break;
				case 1:
					if (getFloatY(i) > -15 - (count - 1 - i) * 25)
						setFloatY(i, getFloatY(i) - 5);
					((Entity) floatTexts.elementAt(i)).speedY = getFloatFrame(i) + 1;
					if (getFloatFrame(i) > 5) {
						floatTexts.removeElementAt(i);
						i--;
						count = floatTexts.size();
					}
					break;
				}
			}
		}
	}

	/** 添加拾取物品的飞入动画 */
	public static void addParticle(int x, int y, int itemId, int count, int attrValue, int color, int extra) {
		Particle ent = new Particle(cMIDlet.gameLogic, x, y, itemId, count, attrValue, color, extra);
		activeEffects.addElement(ent);
	}

	/** 飞入动画容器访问器 */
	private static void setParticleY(int index, int val) {
		((Particle) activeEffects.elementAt(index)).posY = val;
	}

	private static int getParticleX(int index) {
		return ((Particle) activeEffects.elementAt(index)).posX;
	}

	private static int getParticleY(int index) {
		return ((Particle) activeEffects.elementAt(index)).posY;
	}

	private static int getParticleItem(int index) {
		return ((Particle) activeEffects.elementAt(index)).item;
	}

	private static int getParticleCount(int index) {
		return ((Particle) activeEffects.elementAt(index)).count;
	}

	private static int getParticleColor(int index) {
		return ((Particle) activeEffects.elementAt(index)).color;
	}

	private static void setParticleState(int index, int val) {
		((Particle) activeEffects.elementAt(index)).state = val;
	}

	private static void setParticleTimer(int index, int val) {
		((Particle) activeEffects.elementAt(index)).timer = val;
	}

	private static int getParticleTimer(int index) {
		return ((Particle) activeEffects.elementAt(index)).timer;
	}

	/**
	 * 渲染飞入动画（上飞 → 停留 → 移向左上角 → 放入背包）
	 */
	private static void drawParticles() {
		graphics.setClip((0), 0, screenWidth, screenHeight);
		for (int i = 0; i < activeEffects.size(); i++) {
			String countText = "";
			if (getParticleCount(i) > 1)
				countText = new StringBuffer(String.valueOf("X")).append(getParticleCount(i)).toString();
			DrawUtil.drawShadowedString(graphics, String.valueOf(ItemCatalog.getItemName(getParticleItem(i)))
					+ countText, getParticleX(i), getParticleY(i), 1, 1,
					ItemCatalog.getColorValue(getParticleColor(i)), 0, 33);
			switch (((Particle) activeEffects.elementAt(i)).state) {
			case 0:
				setParticleY(i, getParticleY(i) - 10);
				if (getParticleY(i) < getParticleTimer(i)) {
					setParticleState(i, 1);
					setParticleTimer(i, 0);
				}
				break;
			case 1:
				setParticleTimer(i, getParticleTimer(i) + 1);
				if (getParticleTimer(i) > 10)
					setParticleState(i, 2);
				break;
			case 2:
				if (getParticleX(i) > 20)
					((Particle) activeEffects.elementAt(i)).posX = getParticleX(i) - 10;
				if (getParticleY(i) > 30)
					setParticleY(i, getParticleY(i) - 10);
				break;
			}
			if (getParticleX(i) <= 20 && getParticleY(i) <= 30) {
				ItemBag.addOrMergeEntry(getParticleItem(i), ((Particle) activeEffects.elementAt(i)).attrValue, 0, getParticleCount(i), getParticleColor(i),
						((Particle) activeEffects.elementAt(i)).extra);
				activeEffects.removeElementAt(i);
				i--;
				if (i < 0)
					return;
			}
		}
	}

	/** 向序列动画队列追加一项 */
	public static void addEffect(int a, int b, int c, int d) {
		if (effects == null) {
			effects = new int[1][6];
			effects[0][0] = a;
			effects[0][1] = b;
			effects[0][2] = c;
			effects[0][3] = d;
			effects[0][4] = 0;
			effects[0][5] = d - 20;
		} else {
			int[][] tmp = new int[effects.length + 1][6];
			for (int i = 0; i < (effects.length); i++)
				tmp[i] = effects[i];
			tmp[effects.length][0] = a;
			tmp[effects.length][1] = b;
			tmp[effects.length][2] = c;
			tmp[effects.length][3] = d;
			tmp[effects.length][4] = 0;
			tmp[effects.length][5] = d - 20;
			effects = tmp;
		}
	}

	/** 从序列动画队列移除一项 */
	private static void removeEffect(int index) {
		if (effects.length <= 1)
			effects = null;
		else {
			int[][] tmp = new int[effects.length - 1][4];
			for (int i = 0; i < index; i++)
				tmp[i] = effects[i];
			for (int i = index; i < tmp.length; i++)
				tmp[i] = effects[i + 1];
			effects = tmp;
		}
	}

   private void drawFloaters() {
      Graphics g = GameState.graphics;
      if (effects != null) {
         g.setClip(0, 0, screenWidth, screenHeight);
         for (int i = 0; i < effects.length; i++) {
            boolean stop = false;
            switch (effects[i][0]) {
            case 0:
               g.setColor(0);
               GraphicsUtil.drawAligned(g, new StringBuffer(String.valueOf(effects[i][1])).append("金币").toString(),
                     effects[i][2] + 1, effects[i][3] + 1, 33);
               g.setColor(15969342);
               GraphicsUtil.drawAligned(g, new StringBuffer(String.valueOf(effects[i][1])).append("金币").toString(),
                     effects[i][2], effects[i][3], 33);
               switch (effects[i][4]) {
               case 0:
                  effects[i][3] -= 10;
                  if (effects[i][3] < effects[i][5]) {
                     effects[i][4] = 1;
                     effects[i][5] = 0;
                  }
                  break;
               case 1:
                  effects[i][5]++;
                  if (effects[i][5] > 10) {
                     effects[i][4] = 2;
                  }
                  break;
               case 2:
                  if (effects[i][2] > 5 + (GraphicsUtil.getSampleWidth() + 6) / 2 + 1) {
                     effects[i][2] -= 10;
                  }
                  if (effects[i][3] > 31) {
                     effects[i][3] -= 10;
                  }
                  break;
               default:
                  break;
               }
               if (effects[i][2] <= 40 && effects[i][3] <= 80) {
                  ItemBag.addTotalCount((StageController.posX + 1) * effects[i][1]);
                  removeEffect(i);
                  if (--i < 0) {
                     stop = true;
                  }
               }
               break;
            case 1:
               g.setColor(0);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2] + 1,
                     effects[i][3] + 1, 33);
               g.setColor(65298);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2],
                     effects[i][3], 33);
               switch (effects[i][4]) {
               case 0:
                  effects[i][3] -= 10;
                  if (effects[i][3] < effects[i][5]) {
                     effects[i][4] = 1;
                     effects[i][5] = 0;
                  }
                  break;
               case 1:
                  effects[i][5]++;
                  if (effects[i][5] > 10) {
                     effects[i][4] = 2;
                  }
                  break;
               case 2:
                  if (effects[i][2] > 5 + (GraphicsUtil.getSampleWidth() + 6) / 2 + 1) {
                     effects[i][2] -= 10;
                  }
                  if (effects[i][3] > 31) {
                     effects[i][3] -= 10;
                  }
                  break;
               default:
                  break;
               }
               if (effects[i][2] <= 40 && effects[i][3] <= 80) {
                  ItemBag.addEntry(43, 1, 0, effects[i][1]);
                  addScrollText(new StringBuffer("获得金疮药X+").append(effects[i][1]).toString(), 65298);
                  coins += effects[i][1];
                  removeEffect(i);
                  if (--i < 0) {
                     stop = true;
                  }
               }
               break;
            case 2:
               g.setColor(0);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2] + 1,
                     effects[i][3] + 1, 33);
               g.setColor(65298);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2],
                     effects[i][3], 33);
               switch (effects[i][4]) {
               case 0:
                  effects[i][3] -= 10;
                  if (effects[i][3] < effects[i][5]) {
                     effects[i][4] = 1;
                     effects[i][5] = 0;
                  }
                  break;
               case 1:
                  effects[i][5]++;
                  if (effects[i][5] > 10) {
                     effects[i][4] = 2;
                  }
                  break;
               case 2:
                  if (effects[i][2] > 5 + (GraphicsUtil.getSampleWidth() + 6) / 2 + 1) {
                     effects[i][2] -= 10;
                  }
                  if (effects[i][3] > 31) {
                     effects[i][3] -= 10;
                  }
                  break;
               default:
                  break;
               }
               if (effects[i][2] <= 40 && effects[i][3] <= 80) {
                  ItemBag.addEntry(43, 1, 0, effects[i][1]);
                  addScrollText(new StringBuffer("获得金疮药X+").append(effects[i][1]).toString(), 65298);
                  coins += effects[i][1];
                  removeEffect(i);
                  if (--i < 0) {
                     stop = true;
                  }
               }
               break;
            default:
               break;
            }
            if (stop) {
               return;
            }
         }
      }
   }

   private void drawSkillMenu() {
      Graphics g = GameState.graphics;
      int areaW;
      int areaH;
      if (screenWidth > 176 && screenHeight > 208) {
         areaW = 176;
         areaH = 208;
      } else {
         areaW = screenWidth;
         areaH = screenHeight;
      }
      int left = screenWidth - areaW >> 1;
      int top = screenHeight - areaH >> 1;
      // Target rects: center card, left card, right card
      int[][] slots = new int[3][];
      int[] center = new int[6];
      center[0] = left + areaW / 2 - 30;
      center[1] = top;
      center[2] = 60;
      center[3] = 60;
      slots[0] = center;
      int[] leftSlot = new int[6];
      leftSlot[0] = left + areaW / 2 - 25 - 44;
      leftSlot[1] = top - 25;
      leftSlot[2] = 44;
      leftSlot[3] = 44;
      slots[1] = leftSlot;
      int[] rightSlot = new int[6];
      rightSlot[0] = left + areaW / 2 + 25;
      rightSlot[1] = top - 25;
      rightSlot[2] = 44;
      rightSlot[3] = 44;
      slots[2] = rightSlot;
      if (cardRects == null) {
         cardRects = slots;
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      DrawUtil2.drawRect(g, left - 2, top + 30 - 2, areaW + 4, areaH - 30 + 4, 96934);
      DrawUtil2.drawRect(g, left, top + 30, areaW, areaH - 30, 16577514);
      // Order cards by y so the ones further back are drawn first
      for (int i = 1; i < cardOrder.length; i++) {
         for (int j = 0; j < i; j++) {
            if (cardRects[cardOrder[i]][1] < cardRects[cardOrder[j]][1]) {
               int tmp = cardOrder[i];
               cardOrder[i] = cardOrder[j];
               cardOrder[j] = tmp;
            }
         }
      }
      for (int i = 0; i < cardOrder.length; i++) {
         int[] card = cardRects[cardOrder[i]];
         int[] target = slots[(selectedClass + cardOrder[i]) % 3];
         if (card[0] < target[0]) {
            card[0] += card[4];
            if (card[0] >= target[0]) {
               card[0] = target[0];
            }
         } else if (card[0] > target[0]) {
            card[0] -= card[4];
            if (card[0] <= target[0]) {
               card[0] = target[0];
            }
         }
         if (card[1] < target[1]) {
            card[1] += card[5];
            if (card[1] >= target[1]) {
               card[1] = target[1];
            }
         } else if (card[1] > target[1]) {
            card[1] -= card[5];
            if (card[1] <= target[1]) {
               card[1] = target[1];
            }
         }
         card[2] = 60 - (slots[0][1] - card[1]) / 2;
         card[3] = 60 - (slots[0][1] - card[1]) / 2;
         DrawUtil2.drawRect(g, card[0] - 2, card[1] - 2, card[2] + 4, card[3] + 4, 10316);
         DrawUtil2.drawRect(g, card[0], card[1], card[2], card[3], 1281478);
         String[] names = {"圣力", "风暴", "灵能"};
         String[] titles = {"驱魔使", "阴阳师", "除妖师"};
         TextPager.drawCenteredOutlinedText(g, names[cardOrder[i]], card[0] + card[2] / 2, card[1] + card[3] / 2 - 1, 16777215,
               6477296, 33);
         TextPager.drawCenteredOutlinedText(g, titles[cardOrder[i]], card[0] + card[2] / 2, card[1] + card[3] / 2 + 1, 16777215,
               6477296, 17);
      }
      arrowAnim++;
      arrowAnim %= 12;
      TextPager.drawCenteredOutlinedText(g, "<<", left + areaW / 2 - 35 - arrowAnim / 3 % 3, top + 10 + 15, 6427285, 56567, 24);
      TextPager.drawCenteredOutlinedText(g, ">>", left + areaW / 2 + 35 + arrowAnim / 3 % 3, top + 10 + 15, 6427285, 56567, 20);
      // Two texts per class: locked, then unlocked
      String[] descriptions = {"0x0000ff<圣力驱魔使>^\n0xFF0000未开启^\n元力：升级+25生命\n金刚：升级+1抵抗\n圣盾：每秒恢复1%魔力\n0xff0000绝地风暴：被攻击时13%几率不受伤害并用驱魔掌反击敌人。^\n评价：综合素质较高的战士类驱魔使，特点是生命较高。",
            "0x0000ff<圣力驱魔使>^\n元力：升级+25生命\n金刚：升级+1抵抗\n圣盾：每秒恢复1%魔力\n0xff0000绝地风暴：被攻击时13%几率不受伤害并用驱魔掌反击敌人。^\n评价：综合素质较高的战士类驱魔使，特点是生命较高。",
            "0x0000ff<灵能除妖师>^\n0xFF0000未开启^\n灵能：升级+15生命\n充沛：每秒恢复2%魔力\n0xff0000麻痹：所有伤害都有3%的几率让敌人晕厥。^\n评价：虽然生命较低，但源源不断的魔力是释放大量技能的基础，具有强大控制力的职业。\n使用需求：需要圣力驱魔使40级之后即可开启。",
            "0x0000ff<灵能除妖师>^\n灵能：升级+15生命\n充沛：每秒恢复2%魔力\n0xff0000麻痹：所有伤害都有3%的几率让敌人晕厥。^\n评价：虽然生命较低，但源源不断的魔力是释放大量技能的基础，具有强大控制力的职业。",
            "0x0000ff<风暴阴阳师>^\n0xFF0000未开启^\n生命：升级+22点生命\n发挥：升级+1幸运\n圣盾：每秒恢复1%魔力。\n0xff0000风暴使者：所有技能没有冷却时间。^\n评价：风暴驱魔师是神秘的职业，因为极少有人掌握它们。\n使用需求：需要游戏通关即可开启。",
            "0x0000ff<风暴阴阳师>^\n生命：升级+22点生命\n发挥：升级+1幸运\n圣盾：每秒恢复1%魔力。\n0xff0000风暴使者：所有技能没有冷却时间。^\n评价：风暴驱魔师是神秘的职业，因为极少有人掌握它们。"};
      int unlocked = !menuEnabled[selectedClass] ? 0 : 1;
      g.setClip(left + 10, top + 70, areaW, areaH - 70 - 30);
      int[] textSize = softKeyBar.drawWrappedText(g, descriptions[(selectedClass << 1) + unlocked], 9383480, left + 20,
            top + 70 + descScroll, areaW - 20 - 20, areaH + 300 - 70 - 30);
      softKeyBar.drawBottomBar(g, "确定", "返回");
      int textHeight = textSize[1];
      if (textHeight >= areaH - 70 - 30 - 20) {
         descScroll--;
         if (descScroll < -textHeight) {
            descScroll = areaH - 70 - 30;
         }
      }
      if (inDialog) {
         DrawUtil2.drawGradientBox(g, left + areaW / 2 - 64, top + areaH / 2 - 20, 128, 40, 1778207, 11923888);
         DrawUtil2.drawGradientBox(g, left + areaW / 2 - 64 + 3, top + areaH / 2 - 20 + 3, 122, 34, 11923888, 5280096);
         g.setColor(0);
         GraphicsUtil.drawAligned(g, "未开启", left + areaW / 2 + 1, top + areaH / 2 + 1 + 10, 33);
         g.setColor(16777215);
         GraphicsUtil.drawAligned(g, "未开启", left + areaW / 2, top + areaH / 2 + 10, 33);
         if (isKeyPressed(114720)) {
            inDialog = false;
         }
         return;
      }
      if (isKeyPressed(4112)) {
         selectedClass--;
         descScroll = 20;
         if (selectedClass < 0) {
            selectedClass = 2;
         }
         for (int i = 0; i < cardOrder.length; i++) {
            cardRects[cardOrder[i]][4] = Math.max(1, Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][0] - cardRects[cardOrder[i]][0]) / 5));
            cardRects[cardOrder[i]][5] = Math.max(1, Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][1] - cardRects[cardOrder[i]][1]) / 5));
         }
         softKeyBar.resetPages(true);
         return;
      }
      if (isKeyPressed(8256)) {
         descScroll = 20;
         if (++selectedClass > 2) {
            selectedClass = 0;
         }
         for (int i = 0; i < cardOrder.length; i++) {
            cardRects[cardOrder[i]][4] = Math.max(1, Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][0] - cardRects[cardOrder[i]][0]) / 5));
            cardRects[cardOrder[i]][5] = Math.max(1, Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][1] - cardRects[cardOrder[i]][1]) / 5));
         }
         softKeyBar.resetPages(true);
         return;
      }
      if (isKeyPressed(49184)) {
         if (menuEnabled[selectedClass]) {
            softKeyBar.resetPages(true);
            startNewGame();
            return;
         }
         inDialog = true;
         return;
      }
      if (isKeyPressed(65536)) {
         softKeyBar.resetPages(true);
         for (int i = 0; i < SaveManager.slotUsed.length; i++) {
            SaveManager.loadSlotInfo(i);
         }
         exitRequested = true;
         GameState.screenState = 18;
         return;
      }
   }

   public static void addMessage(String text, int value) {
      addMessageEntry(text, value, 6);
   }

   public static void addMessageEntry(String text, int value, int duration) {
      if (descArea != null) {
         for (int i = 0; i < descArea.length; i++) {
            if (descArea[i] == text) {
               return;
            }
         }
      }
      scrollVisible = true;
      if (descArea != null) {
         String[] grown = new String[descArea.length + 1];
         for (int i = 0; i < descArea.length; i++) {
            grown[i] = descArea[i];
         }
         descArea = null;
         grown[grown.length - 1] = text;
         descArea = grown;
      } else {
         String[] grown = new String[1];
         grown[0] = text;
         descArea = grown;
      }
      if (scrollEntryParams == null) {
         int[][] data = new int[1][outFlag2];
         data[0][0] = value;
         data[0][1] = duration;
         scrollEntryParams = data;
         return;
      }
      int[][] data = new int[scrollEntryParams.length + 1][outFlag2];
      for (int i = 0; i < scrollEntryParams.length; i++) {
         for (int j = 0; j < scrollEntryParams[i].length; j++) {
            data[i][j] = scrollEntryParams[i][j];
         }
      }
      scrollEntryParams = null;
      data[data.length - 1][0] = value;
      data[data.length - 1][1] = duration;
      scrollEntryParams = data;
   }

   public static void clearMessages() {
      descArea = null;
      scrollEntryParams = null;
      groupStartI = 0;
      dodgeBonus = 0;
      bossKills = 0;
   }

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
  private static void drawWorld(int height, int y) {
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
      GameState.enemies[0 + ScriptManager.groupStartI].params[0] = x;
      GameState.enemies[0 + ScriptManager.groupStartI].params[1] = y;
    }
  }

  public static void setSlotFlag(int slot, int index, int x, boolean enabled) {
    DoorTable.setDoorValues(slot, index, x, enabled ? 1 : 0, -1, -1);
    if (slot == GameState.frameCount) {
      GameState.enemies[index + ScriptManager.groupStartI].level = x;
      GameState.enemies[index + ScriptManager.groupStartI].attribute = enabled ? 1 : 0;
    }
  }

  public static void setSlotPosition(int slot, int index, int x, int y) {
    DoorTable.setDoorRange(slot, index, x, y);
    if (slot == GameState.frameCount) {
      GameState.enemies[index + ScriptManager.groupStartI].posX = x << 8;
      GameState.enemies[index + ScriptManager.groupStartI].posY = y << 8;
    }
  }

  public static void setSlotScale(int index, int slot, int x) {
    DoorTable.setDoorState(index, slot, x);
    if (index == GameState.frameCount) {
      slot += ScriptManager.groupStartI;
      GameState.enemies[slot].fixedState = x << 8;
      GameState.enemies[slot].setState(x, true);
    }
  }

  private static void updatePopup() {
    for(int i = 0; i < tipLines.length; ++i) {
      if (tipLines[i] != null) {
        int itemH = GraphicsUtil.getLineHeight() + 1;
        GraphicsUtil.getFont();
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
        ShopMenu.loadBackgroundImages(0);
        break;
      case 1:
        ShopMenu.loadImages(0);
        break;
      case 2:
        ShopMenu.loadImages(1);
        break;
      case 3:
        ShopMenu.loadImages(4);
        break;
      case 4:
        firstPanel = new PlayerCharacter();
        firstPanel.reset();
        firstPanel.init((short)0);
        firstPanel.animation.loadResources();
        firstPanel.setState(0, false);
        rightItem = new PlayerCharacter();
        rightItem.reset();
        applySpriteAction(rightItem, unnamed.GameState.equipment[0][1] - 1);
        ShopMenu.loadImages(2);
        break;
      case 5:
        ShopMenu.loadImages(3);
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
        int itemY = screenHeight - 18 - itemH - 6 - (tabCount - i - 1) * (ShopMenu.backgroundImages[2].getHeight() + 6) - 20;
        DrawUtil.drawImage(GameState.graphics, ShopMenu.backgroundImages[2], screenWidth + 3 - earthCount, itemY, 0);
        DrawUtil.drawImage(GameState.graphics, attackCooldown == i ? ShopMenu.backgroundImages[1] : ShopMenu.backgroundImages[0], screenWidth + 3 - earthCount + ShopMenu.backgroundImages[2].getWidth() / 2 + 22, screenHeight - 18 - itemH - 6 - (tabCount - i - 1) * (ShopMenu.backgroundImages[2].getHeight() + 6) + ShopMenu.backgroundImages[2].getHeight() / 2 - 1 - 20, 10);
        DrawUtil.drawOutlinedString(GameState.graphics, getTabNames()[i], screenWidth + 3 - earthCount + ShopMenu.backgroundImages[2].getWidth() / 2 + 22 - ShopMenu.backgroundImages[0].getWidth() / 2, screenHeight - 18 - itemH - 6 - (tabCount - i - 1) * (ShopMenu.backgroundImages[2].getHeight() + 6) + ShopMenu.backgroundImages[2].getHeight() / 2 - 1 - 20, 16777215, 0, 3);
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
        int itemH2 = ShopMenu.backgroundImages[2].getHeight();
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

  private static void drawHorizontalInputDialog(Graphics gfx, String text, int x, int y, int w, int h, int c1, int c2, int c3) {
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
    ShopMenu.backgroundImages = null;
    softKeyBar.resetPages(false);
    pageIndex = 0;
  }

    // Skill panel. selectedSlot: 0 browsing, 1 level too low, 2 confirm replacing the other skill
    // of the row, 3 already learned, 4 confirm learning, 5 not enough gold.
    private static void drawSkillPanel() {
        String backLabel = "\u8fd4\u56de";
        String okLabel = "\u786e\u5b9a";

        if (drawButtonBarAt(0, okLabel, backLabel, false)) {
            return;
        }

        int[] bounds = getCenteredBounds();
        int x0 = bounds[0];
        int y0 = bounds[1];
        int w = bounds[2];
        int h = bounds[3];

        int imgW = ShopMenu.images[3].getWidth();
        int imgH = ShopMenu.images[3].getHeight();
        DrawUtil.drawImage(graphics, ShopMenu.images[3], x0, y0 + 40, 0);
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], x0 + 5, y0 + 40 + imgH + 5, imgW + 20, 116, 0);

        DrawUtil.drawImageTransformed(graphics, ShopMenu.images[3], x0 + (w - ShopMenu.images[3].getWidth()), y0 + 40, 1, 0);

        int rightX = x0 + (w - 116 - 5) + 40;
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], rightX, y0 + 40 + imgH + 5, imgW + 20, 116, 0);
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], x0 + w / 2, y0 + 40 + imgH + 5 + 58,
                w - (imgW + 20) * 2 - 40, 116, 3);

        DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[17], x0 + ShopMenu.images[17].getWidth() / 2 + 4, y0 + 40 + imgH / 2,
                ShopMenu.images[17].getWidth() / 2, 0, ShopMenu.images[17].getWidth() / 2, ShopMenu.images[17].getHeight(), 6);
        DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[17],
                x0 + screenWidth - ShopMenu.images[3].getWidth() + ShopMenu.images[17].getWidth() / 2 + 4,
                y0 + 40 + imgH / 2, 0, 0, ShopMenu.images[17].getWidth() / 2, ShopMenu.images[17].getHeight(), 10);

        String levelReqLabel = "\u7b49\u7ea7\u9700\u6c42";
        DrawUtil.drawAnchoredRect(graphics, x0 + w / 2, y0 + 32 + 10 + 10, GraphicsUtil.getStringWidth(levelReqLabel) + 2, GraphicsUtil.getFontHeight() + 2, 3);
        DrawUtil.drawOutlinedString(graphics, levelReqLabel, x0 + w / 2, y0 + 32 + 10 + 10, 16777215, 0, 3);
        int imgDx = screenWidth - ShopMenu.images[17].getWidth() / 2 - 50 - 4 - 7;
        for (int i = 0; i < 5; i++) {
            if (lastComboTime == i) {
                DrawUtil.drawCenteredRect(graphics, 42 + comboCount * imgDx, y0 + 32 + 10 + 23 + lastComboTime * (ShopMenu.images[18].getHeight() + 40) / 5 + 23, ShopMenu.images[18].getWidth() / 2 + 9, ShopMenu.images[18].getHeight() / 5 + 3, 1348864, 3);
                DrawUtil.drawAnchoredFrame(graphics, 42 + comboCount * imgDx, y0 + 32 + 10 + 23 + lastComboTime * (ShopMenu.images[18].getHeight() + 40) / 5 + 23, ShopMenu.images[18].getWidth() / 2 + 10, ShopMenu.images[18].getHeight() / 5 + 3, 0, 3);
            }
            if (cooldownTimers[i << 1] == 0) {

                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[19], 17,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[19].getHeight() + 40) / 5 + 23,
                        0, i * ShopMenu.images[19].getHeight() / 5, ShopMenu.images[19].getWidth() / 2,
                        ShopMenu.images[19].getHeight() / 5, 6);
            } else {
                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[18], 17,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[18].getHeight() + 40) / 5 + 23,
                        0, i * ShopMenu.images[18].getHeight() / 5, ShopMenu.images[18].getWidth() / 2,
                        ShopMenu.images[18].getHeight() / 5, 6);
                menuFlags[i] = true;
            }
            if (cooldownTimers[(i << 1) + 1] == 0) {

                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[19],
                        screenWidth - ShopMenu.images[17].getWidth() / 2 + 6,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[19].getHeight() + 40) / 5 + 23,
                        ShopMenu.images[19].getWidth() / 2, i * ShopMenu.images[19].getHeight() / 5,
                        ShopMenu.images[19].getWidth() / 2, ShopMenu.images[19].getHeight() / 5, 10);
            } else {
                DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[18],
                        screenWidth - ShopMenu.images[17].getWidth() / 2 + 6,
                        y0 + 32 + 10 + 23 + i * (ShopMenu.images[18].getHeight() + 40) / 5 + 23,
                        ShopMenu.images[18].getWidth() / 2, i * ShopMenu.images[18].getHeight() / 5,
                        ShopMenu.images[18].getWidth() / 2, ShopMenu.images[18].getHeight() / 5, 10);
                menuFlags[i] = true;
            }

            DrawUtil.drawImageStrip(graphics, iconImages[0], damageTiers[i], x0 + w / 2,
                    y0 + 32 + 10 + 23 + i * (ShopMenu.images[18].getHeight() + 40) / 5 + 23, 3);
        }

        String[] skillDescs = {
                "\u4e60\u5f97\u6cf0\u5766\u91cd\u62f3\uff0c\u63097\u952e\u6325\u52a8\u91cd\u62f3\u7ed9\u654c\u4eba\u9020\u6210\u4f24\u5bb3\u5e76\u4e14\u5e26\u6709\u51fb\u98de\u6548\u679c\u3002",
                "\u4e60\u5f97\u51a5\u706b\u4e4b\u5f13\uff0c\u63097\u952e\u62c9\u52a8\u51a5\u5f13\u5bf9\u8fdc\u5904\u7684\u654c\u4eba\u9020\u6210\u8fde\u7eed\u7684\u4f24\u5bb3\u3002",
                "\u4e60\u5f97\u6cbb\u6108\u4e4b\u7075\uff0c\u8840\u836f\u74f6\u7684\u56de\u590d\u91cf\u52a0\u500d\u3002",
                "\u4e60\u5f97\u9b54\u6e90\u4e4b\u9b42\uff0c\u9b54\u74f6\u7684\u56de\u590d\u91cf\u52a0\u500d\u3002",
                "\u4e60\u5f97\u795e\u6b66\u5f52\u4e00\uff0c\u6bcf\u70b9\u8fde\u51fb\u90fd\u4f1a\u589e\u52a02%\u4f24\u5bb3\u3002",
                "\u4e60\u5f97\u9b54\u6e90\u8fd4\u65e0\uff0c\u80fd\u91cf\u7f69\u7684\u5438\u6536\u6548\u679c\u53d8\u5f3a\uff0c\u6d88\u8017\u53d8\u5c11\u3002",
                "\u4e60\u5f97\u5c01\u9b54\u65a9\u5e16\uff0c\u63099\u952e\u6700\u5f3a\u7684\u653b\u51fb\u6280\u80fd\uff0c\u5bf9\u5927\u8303\u56f4\u7684\u654c\u4eba\u9020\u6210\u5de8\u5927\u7684\u4f24\u5bb3\u3002",
                "\u4e60\u5f97\u51b0\u96f7\u7981\u9522\uff0c\u63099\u952e\u5c06\u8303\u56f4\u5185\u7684\u654c\u4eba\u5b9a\u8eab\uff0c\u4f7f\u654c\u4eba\u5728\u4e00\u6bb5\u65f6\u95f4\u5185\u65e0\u6cd5\u884c\u52a8\u3002"
                ,
                "\u4e60\u5f97\u6280\u5de7\u5927\u5e08\uff0c\u6280\u80fd\u7684\u51b7\u5374\u65f6\u95f4\u51cf\u534a\u3002",
                "\u4e60\u5f97\u673a\u5173\u5927\u5e08\uff0c\u5927\u5e45\u5ea6\u51cf\u5c11\u673a\u5173\u5bf9\u4e3b\u89d2\u7684\u4f24\u5bb3\u3002"
        };

        DrawUtil.drawNineSlice(graphics, ShopMenu.images[1], x0 + w / 2, y0 + h - 23 - 5, w - 36, 86, 33);
        DrawUtil.drawAnchoredRect(graphics, x0 + w / 2, y0 + h - 23 - 5, w - 36, 86, 33);

        if (selectedSlot == 1 || selectedSlot == 2 || selectedSlot == 3 || selectedSlot == 4 || selectedSlot == 5) {
        } else {

            softKeyBar.drawWrappedText(graphics, skillDescs[comboCount + (lastComboTime << 1)], 16777215,
                    x0 + w / 2 + 10 - (w - 36) / 2, y0 + h - 23 + 10 - 68 - 30 + 5, w - 36 - 20, 66);

            if (!softKeyBar.hasNextPage() && softKeyBar.isPageRevealed() && RandomUtil.chance(13) && !softKeyBar.isSinglePage()) {
                softKeyBar.resetPages(false);
            }
        }

        int skillCost = menuFlags[lastComboTime] ? unnamed.GameState.expTable[lastComboTime] : damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10;
        switch (selectedSlot) {
            case 0:
                if (isKeyPressed(65536)) {
                    setMode(0);
                    return;
                }
                if (isKeyPressed(4112)) {
                    comboCount = 0;
                    softKeyBar.resetPages(false);
                    return;
                }
                if (isKeyPressed(8256)) {
                    comboCount = 1;
                    softKeyBar.resetPages(false);
                    return;
                }
                if (isKeyPressed(1028)) {
                    lastComboTime--;
                    if (lastComboTime < 0) {
                        lastComboTime = 0;
                    }
                    softKeyBar.resetPages(false);
                    return;
                }
                if (isKeyPressed(2304)) {
                    softKeyBar.resetPages(false);
                    lastComboTime++;
                    if (lastComboTime > 4) {
                        lastComboTime = 4;
                    }
                    return;
                }
                if (isKeyPressed(49184)) {
                    if (damageTiers[lastComboTime] <= unnamed.GameState.getLevel(0)) {
                        if (cooldownTimers[lastComboTime << 1] == 0 && cooldownTimers[(lastComboTime << 1) + 1] == 0) {
                            selectedSlot = 4;
                            softKeyBar.resetPages(false);
                        } else if (cooldownTimers[(lastComboTime << 1) + comboCount] == 1) {
                            selectedSlot = 3;
                            softKeyBar.resetPages(false);
                        } else {
                            selectedSlot = 2;
                            softKeyBar.resetPages(false);
                        }
                        return;
                    } else {
                        selectedSlot = 1;
                        softKeyBar.resetPages(false);
                        return;
                    }
                }
                return;
            case 1:
                if (showNotice("\u7b49\u7ea7\u4e0d\u8db3", 16711680)) {
                    selectedSlot = 0;
                    softKeyBar.resetPages(false);
                }
                return;
            case 2: {
                int confirmChoice = confirmDialog.showConfirmDialog(
                        new StringBuffer().append("\u4e24\u8fb9\u6280\u80fd\u53ea\u80fd\u5b66\u4e60\u4e00\u4e2a,\u662f\u5426\u82b1\u8d39")
                                .append(skillCost).append("\u91d1\u5e01\u66f4\u6539\u6280\u80fd?").toString(), "\u662f", "\u5426");
                switch (confirmChoice) {
                    case 1:
                        if (skillCost <= ItemBag.getTotalCount()) {
                            // Only one skill per row may be learned: drop the other one first.
                            int otherSlotCol = (comboCount == 0) ? 1 : 0;
                            int otherSkillId = (lastComboTime << 1) + otherSlotCol;
                            if (cooldownTimers[otherSkillId] == 1) {
                                switch (otherSkillId) {
                                    case 0:
                                        layoutRects[0][0] = 7;
                                        unnamed.GameState.setSkillEnabled(7, false);
                                        unnamed.GameState.setSkillCost(7, -1);
                                        break;
                                    case 1:
                                        layoutRects[0][0] = 6;
                                        unnamed.GameState.setSkillEnabled(6, false);
                                        unnamed.GameState.setSkillCost(6, -1);
                                        break;
                                    case 6:
                                        layoutRects[1][0] = 4;
                                        unnamed.GameState.setSkillEnabled(4, false);
                                        unnamed.GameState.setSkillCost(4, -1);
                                        break;
                                    case 7:
                                        layoutRects[1][0] = 5;
                                        unnamed.GameState.setSkillEnabled(5, false);
                                        unnamed.GameState.setSkillCost(5, -1);
                                        break;
                                }
                                cooldownTimers[otherSkillId] = 0;
                            }
                            learnSkill((lastComboTime << 1) + comboCount);
                            softKeyBar.resetPages(false);
                            ItemBag.subtractTotalCount(skillCost);
                            selectedSlot = 0;
                            softKeyBar.resetPages(false);
                        } else {
                            selectedSlot = 5;
                            softKeyBar.resetPages(false);
                        }
                        return;
                    case 2:
                        selectedSlot = 0;
                        softKeyBar.resetPages(false);
                        return;
                    default:
                        return;
                }
            }
            case 3:
                if (showNotice("\u5df2\u7ecf\u5b66\u4e60", 63022)) {
                    selectedSlot = 0;
                    softKeyBar.resetPages(false);
                }
                return;
            case 4: {
                int confirmChoice = confirmDialog.showConfirmDialog(
                        new StringBuffer().append("\u662f\u5426\u82b1\u8d39").append(damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10)
                                .append("\u91d1\u5e01\u5b66\u4e60\u6280\u80fd?").toString(), "\u662f", "\u5426");
                switch (confirmChoice) {
                    case 1:
                        if (damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10 <= ItemBag.getTotalCount()) {
                            learnSkill((lastComboTime << 1) + comboCount);
                            softKeyBar.resetPages(false);
                            ItemBag.subtractTotalCount(damageTiers[lastComboTime] * damageTiers[lastComboTime] * 10);
                            selectedSlot = 0;
                            softKeyBar.resetPages(false);
                        } else {
                            selectedSlot = 5;
                            softKeyBar.resetPages(false);
                        }
                        return;
                    case 2:
                        selectedSlot = 0;
                        softKeyBar.resetPages(false);
                        return;
                    default:
                        return;
                }
            }
            case 5:
                if (showNotice("\u91d1\u5e01\u4e0d\u8db3", 16711680)) {
                    selectedSlot = 0;
                    softKeyBar.resetPages(false);
                    if (SaveManager.saveLoaded) {
                        ShopMenu.loadBackgroundImages(1);
                        StageController.setStage(3);
                    }
                }
                return;
            default:
        }
    }

    // Marks the skill slot as learned and enables the ability bound to it.
    private static void learnSkill(int slot) {
        cooldownTimers[slot] = 1;
        switch (slot) {
            case 0:
                layoutRects[0][0] = 7;
                unnamed.GameState.setSkillEnabled(7, true);
                unnamed.GameState.setSkillCost(7, 7);
                return;
            case 1:
                layoutRects[0][0] = 6;
                unnamed.GameState.setSkillEnabled(6, true);
                unnamed.GameState.setSkillCost(6, 7);
                return;
            case 6:
                layoutRects[1][0] = 4;
                unnamed.GameState.setSkillEnabled(4, true);
                unnamed.GameState.setSkillCost(4, 9);
                return;
            case 7:
                layoutRects[1][0] = 5;
                unnamed.GameState.setSkillEnabled(5, true);
                unnamed.GameState.setSkillCost(5, 9);
                return;
            default:
        }
    }

    private static int[] drawItemGrid(int[] items, int x, int y, int w, int h, boolean selectable) {
        return drawItemGridPage(true, items, x, y, w, h, selectable);
    }

    // Returns {selected index, 1 if input was handled else 0, cursor x, cursor y}.
    public static int[] drawItemGridPage(boolean fromItems, int[] items, int x, int y, int w, int h, boolean selectable) {
        int cols = (w - 15 - 10) / 25;
        int rows = (h - 10) / 25;
        int spanW = cols * 25 + 7;
        int spanH = rows * 25 + 7;
        int padX = (w - 15 - spanW) / 2;
        int padY = (h - spanH) / 2;
        int max;
        if (items == null) {
            max = 0;
        } else {
            max = items.length / cols + (items.length % cols == 0 ? 0 : 1);
        }

        if (bonusC >= max - rows) {
            bonusC = max - rows;
        }
        if (bonusC < 0) {
            bonusC = 0;
        }
        int boundary = bonusB + bonusC;
        int selected = bonusB * cols + bonusA + bonusC * cols;
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], x - 2, y - 2, w + 4, h + 4, 0);

        // Scroll bar on the right edge.
        Graphics g = graphics;
        int totalCap = max;
        int topIndex = boundary;
        int maxShown = rows;
        int barX = x + w - 5 - 8;
        int barY = y + padY;
        int barW = 5;
        int barH = h - (padY << 1);
        g.setClip(barX, barY, barW, barH);
        g.setColor(2296579);
        g.fillRect(barX, barY, barW, barH);
        g.setColor(7088903);
        g.fillRect(barX + 1, barY + 1, barW - 2, barH - 2);
        int step = (barH - 2) / (totalCap - maxShown <= 0 ? 1 : totalCap - maxShown + 1) >= 1 ? (barH - 2) / (totalCap - maxShown <= 0 ? 1 : totalCap - maxShown + 1) : 1;
        int thumbRow = topIndex - bonusB <= 0 ? 0 : topIndex - bonusB;
        g.setColor(1863255);
        g.setClip(barX + 1, barY + thumbRow * step + 1, barW - 2, step);
        g.fillRect(barX + 1, barY + thumbRow * step + 1, barW - 2, step);
        g.setColor(3990501);
        g.setClip(barX + 2, barY + thumbRow * step + 1 + 1, barW - 4, step - 2);
        g.fillRect(barX + 2, barY + thumbRow * step + 1 + 1, barW - 4, step - 2);

        int i = 0;
        while (i < cols) {
            for (int j = 0; j < rows; j++) {
                int tx = x + i * (spanW / cols) + spanW / cols / 2;
                int ty = y + j * (spanH / rows) + spanH / rows / 2;
                DrawUtil.drawCenteredRect(graphics, tx + padX, ty + padY, 18, 18, 338182, 3);
                DrawUtil.drawAnchoredFrame(graphics, tx + padX, ty + padY, 18, 18, 14994112, 3);

            }
            i++;
        }
        if (items != null) {
            int k = 0;
            int rows2 = 0;
            while (k < items.length) {
                if (k >= bonusC * cols) {
                    int col = rows2 % cols;
                    int row = rows2 / cols;
                    int itemId = 0;
                    int color = 0;
                    int gx = x + col * (spanW / cols) + spanW / cols / 2;
                    int gy = y + row * (spanH / rows) + spanH / rows / 2;
                    if (fromItems) {
                        itemId = ItemBag.getItemId(items[k]);
                        color = ItemCatalog.getColorValue(ItemBag.getExtra(items[k]));
                    } else {
                        itemId = items[k];
                        color = 0;
                    }
                    DrawUtil.drawCenteredRect(graphics, gx + padX, gy + padY, 16, 16, color, 3);
                    ItemCatalog.drawItemIcon(graphics, ShopMenu.images[8], gx + padX, gy + padY, itemId, 3);

                    rows2++;
                    if (rows2 >= cols * rows) {
                        break;
                    }
                }
                k++;
            }
        }

        boolean consumed = false;
        if (selectable) {
            int cursorX = x + padX + 18 + bonusA * 25;
            int cursorY = y + padY + 18 + bonusB * 25;
            DrawUtil.drawImageRegionAnchored(graphics, ShopMenu.images[10], cursorX + buffDuration, cursorY + buffDuration, 0, 0, 12, 8, 3);

            // Cursor bobbing animation.
            if (cursorBlinkDown) {
                buffDuration++;
                if (buffDuration > 2) {
                    cursorBlinkDown = false;
                }
            } else {
                buffDuration--;
                if (buffDuration <= 0) {
                    cursorBlinkDown = true;
                }
            }
            if (isKeyPressed(1028)) {
                bonusB--;
                if (bonusB < 0) {
                    bonusB = 0;
                    bonusC--;
                    if (bonusC < 0) {
                        bonusC = 0;
                    }
                }
                softKeyBar.resetPages(false);
                consumed = true;
            } else if (isKeyPressed(2304)) {
                bonusB++;
                if (bonusB >= rows) {
                    bonusB = rows - 1;
                    bonusC++;
                    if (bonusC > max - rows) {
                        bonusC = max - rows;
                        softKeyBar.resetPages(false);
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                    } else if (bonusC < 0) {
                        bonusC = 0;
                    }
                }
                softKeyBar.resetPages(false);
                consumed = true;
            } else if (isKeyPressed(4112)) {
                bonusA--;
                if (bonusA < 0) {
                    bonusA = cols - 1;
                }
                softKeyBar.resetPages(false);
                consumed = true;
            } else if (isKeyPressed(8256)) {
                bonusA++;
                if (bonusA >= cols) {
                    bonusA = 0;
                }
                softKeyBar.resetPages(false);
                consumed = true;
            } else if (isKeyPressed(65536)) {
                if (focusIndex > 0) {
                    mode = 3;
                    entryCount = lastSlot;
                    focusIndex = -1;
                    setMode(2);
                } else {
                    softKeyBar.resetPages(false);
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    selectedSlot = 0;
                }
                consumed = true;
            } else if (isKeyPressed(16416) || isKeyPressed(32768)) {
                if (fromItems) {
                    if (items != null) {
                        if (selected < items.length) {
                            if (ItemBag.getItemId(items[selected]) != -1) {
                                selectedSlot = 3;
                            }
                        }
                        consumed = true;
                        softKeyBar.resetPages(false);
                    }
                } else if (items != null) {
                    if (selected < items.length) {
                        if (items[selected] != -1) {
                            selectedSlot = 3;
                        }
                    }
                    consumed = true;
                    softKeyBar.resetPages(false);
                }
            }
        }
        selected = bonusB * cols + bonusA + bonusC * cols;
        return new int[]{selected, consumed ? 1 : 0
                , x + padX + 18 + bonusA * 25, y + padY + 18 + bonusB * 25};
    }

    // Draws a one-line notice across the screen; returns true once it is confirmed.
    public static boolean showNotice(String text, int color) {
        boolean consumed = false;
        DrawUtil.drawNineSlice(graphics, dialogImages3[0], screenWidth / 2, screenHeight / 2,
                screenWidth, GraphicsUtil.getFontHeight() + 20, 3);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        DrawUtil.drawOutlinedString(graphics, text, screenWidth / 2, screenHeight / 2,
                color, 1785939, 3);
        if (isKeyPressed(16416) || isKeyPressed(32768)) {
            consumed = true;
        }
        return consumed;
    }

    private static void applySpriteAction(Sprite sprite, int actionId) {
        switch (actionId) {
        case 0:
        case 1:
            sprite.flags[0] = true;
            sprite.setType(3, 0);
            break;
        case 2:
        case 3:
            sprite.flags[0] = true;
            sprite.setType(2, 0);
            break;
        case 4:
        case 5:
            sprite.flags[0] = true;
            sprite.setType(19, 0);
            break;
        case 6:
        case 7:
            sprite.flags[0] = true;
            sprite.setType(62, 0);
            break;
        case 8:
        case 9:
        case 10:
            sprite.flags[0] = true;
            sprite.setType(67, 0);
            break;
        }
    }

    private static void drawAttributeList(int x, int y, String[] names) {
        int panelWidth = screenWidth - 15;
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[4], x + 7, y + 30, panelWidth, 130, 0);

        for (int i = 0; i < names.length; ++i) {
            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], x + 5, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10), 0);
            unnamed.DrawUtil.drawImageRegionTransformed(GameState.graphics, unnamed.ShopMenu.images[34], x + 5 + 22 + 1 + 5, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10) + 2, i * unnamed.ShopMenu.images[34].getWidth() / 3, 0, unnamed.ShopMenu.images[34].getWidth() / 3, unnamed.ShopMenu.images[34].getHeight(), 0, 10 + 10);
            if (entryCount == i) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[23], x + 5 + 22 + 1, y + 40 + entryCount * (unnamed.ShopMenu.images[3].getHeight() + 10) - 1, 0);
                unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[24], x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth(), y + 40 + entryCount * (unnamed.ShopMenu.images[3].getHeight() + 10), screenWidth - (x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth()) - 10 - 10, unnamed.ShopMenu.images[24].getHeight(), 0);
            }

            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            String text = names[i] + (unnamed.GameState.equipment[i][1] - 1 > 0 ? " + " + (unnamed.GameState.equipment[i][1] - 1) : "");
            unnamed.DrawUtil.drawString(GameState.graphics, text, x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth() + 10, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10) + (30 - GraphicsUtil.getFontHeight() >> 1), 0xFFFFFF, 0);
        }

        unnamed.DrawUtil.drawImageTransformed(GameState.graphics, unnamed.ShopMenu.images[28], x + 5 - 1 + 22 + unnamed.ShopMenu.images[23].getWidth(), y + 30 + 130, 1, 0);
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[1], x + 7, y + 30 + 130 + unnamed.ShopMenu.images[28].getHeight(), panelWidth, 90, 0);
        String info = unnamed.ItemCatalog.getItemInfo(unnamed.GameState.equipment[entryCount][0], unnamed.GameState.equipment[entryCount][1], false, false, -1, -1, -1, false);
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        descPanel.drawWrappedText(GameState.graphics, info, 0xFFFFFF, x + 7 + 3 + 5, y + 30 + 130 + unnamed.ShopMenu.images[28].getHeight() + 10, panelWidth - GraphicsUtil.getSampleWidth(), 75);
        if (!descPanel.isSinglePage() && descPanel.isPageRevealed() && unnamed.RandomUtil.chance(13) && !descPanel.nextPage()) {
            descPanel.resetPages(false);
        }
    }

    private static void drawAttributePanel(int x, int y) {
        int panelWidth = screenWidth - 15;
        int attrWidth = screenWidth - (x + 22 + unnamed.ShopMenu.images[23].getWidth()) - 10 - 10;
        int attrHeight = unnamed.ShopMenu.images[24].getHeight();
        int rowHeight = unnamed.ShopMenu.images[3].getHeight() + 10;
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[4], x + 7, y + 30, panelWidth, 130, 0);

        int i;
        for (i = 0; i < 3; ++i) {
            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], x, y + 40 + i * (unnamed.ShopMenu.images[3].getHeight() + 10), 0);
            if (!attributeUnlocked[entryCount][i]) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[33], x + unnamed.ShopMenu.images[3].getWidth() / 2 + 1, y + 40 + i * rowHeight + unnamed.ShopMenu.images[3].getHeight() / 2 - 1, 6);
            } else if (unnamed.GameState.hasPassive(entryCount, i)) {
                unnamed.ItemCatalog.drawItemIcon(GameState.graphics, unnamed.ShopMenu.images[8], x + 22 + 5 + 5, y + 40 + i * rowHeight + 6, unnamed.GameState.passives[entryCount][i][0], 20);
            }

            if (pendingInput == i) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[23], x + 22 + 1, y + 40 + pendingInput * rowHeight, 0);
                unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[24], x + 22 + unnamed.ShopMenu.images[23].getWidth(), y + 40 + pendingInput * rowHeight + 1, attrWidth, attrHeight, 0);
            }

            if (attributeUnlocked[entryCount][i]) {
                GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
                if (unnamed.GameState.hasPassive(entryCount, i)) {
                    unnamed.DrawUtil.drawString(GameState.graphics, unnamed.ItemCatalog.getItemName(unnamed.GameState.passives[entryCount][i][0]), x + 22 + unnamed.ShopMenu.images[23].getWidth() + attrWidth / 2, y + 40 + i * rowHeight + 1 + attrHeight / 2, 0xFFFFFF, 3);
                } else {
                    unnamed.DrawUtil.drawString(GameState.graphics, "\u65e0\u9576\u5d4c", x + 22 + unnamed.ShopMenu.images[23].getWidth() + attrWidth / 2, y + 40 + i * rowHeight + 1 + attrHeight / 2, 0xFFFFFF, 3);
                }
            }
        }

        String noAttr = "\u65e0\u5c5e\u6027";
        String needText = "需强化" + attributeNames[entryCount] + "至 +" + pendingInput * 3 + "后开启";
        unnamed.DrawUtil.drawImageTransformed(GameState.graphics, unnamed.ShopMenu.images[28], x + 22 + unnamed.ShopMenu.images[23].getWidth() / 2, y + 30 + 130, 1, 0);
        unnamed.DrawUtil.drawNineSlice(GameState.graphics, unnamed.ShopMenu.images[1], x + 7, y + 30 + 130 + unnamed.ShopMenu.images[28].getHeight(), panelWidth, 90, 0);
        GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
        if (attributeUnlocked[entryCount][pendingInput]) {
            if (!unnamed.GameState.hasPassive(entryCount, pendingInput)) {
                unnamed.DrawUtil.drawString(GameState.graphics, noAttr, x + 7 + 3 + 5, y + 30 + 130 + 3 + 5 + unnamed.ShopMenu.images[28].getHeight(), 0xFFFFFF, 0);
            } else {
                String info = unnamed.ItemCatalog.getBriefInfo(unnamed.GameState.passives[entryCount][pendingInput][0], 1, true, false);
                descPanel.drawWrappedText(GameState.graphics, info, 0xFFFFFF, x + 7 + 3 + 5, y + 30 + 130 + 3 + 5 + unnamed.ShopMenu.images[28].getHeight(), panelWidth - 16, 74);
                if (descPanel.isPageRevealed() && unnamed.RandomUtil.chance(13) && !descPanel.nextPage()) {
                    descPanel.resetPages(false);
                }
            }
        } else {
            softKeyBar.drawWrappedText(GameState.graphics, needText, 0xFFFFFF, x + 7 + 3 + 5, y + 30 + 130 + 3 + 5 + unnamed.ShopMenu.images[28].getHeight(), panelWidth - 20, 70);
            if (!softKeyBar.isSinglePage() && softKeyBar.isPageRevealed() && unnamed.RandomUtil.chance(13) && !softKeyBar.nextPage()) {
                softKeyBar.resetPages(false);
            }
        }
    }

    private static int selectMenuItem(String[] items, int y, int w, int h, int selected) {
        for (int i = 0; i < items.length; ++i) {
            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[26], menuSlideX, y + i * (h + 10), 0);
            if (selected == i) {
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[27], menuSlideX, y + selected * (h + 10), 0);
            }
            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            unnamed.DrawUtil.drawString(GameState.graphics, items[i], menuSlideX + w / 2 + 6, y + i * (h + 10) + h / 2, 16777215, 10);
        }

        // slide the menu in from the right edge
        if (menuSlideX > 240 - (w + 4)) {
            menuSlideX -= 10;
        } else {
            menuSlideX = 240 - (w + 4);
        }

        if (isKeyPressed(1028)) {
            if (frameCounter > 0) {
                --frameCounter;
            } else {
                frameCounter = items.length - 1;
            }
        } else if (isKeyPressed(2304)) {
            if (frameCounter < items.length - 1) {
                ++frameCounter;
            } else {
                frameCounter = 0;
            }
        } else if (isKeyPressed(49184)) {
            switch (frameCounter) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            }
        } else if (isKeyPressed(65536)) {
            return 3;
        }

        return -1;

    }

    private static void resetScroll() {
        menuSlideX = 250;
    }

    private static void updateEnchantScreen() {
        int type = selectedSlot > 3 ? 5 : 2;
        String leftText = "返回";
        String rightText = "确定";
        if (drawButtonBarAt(type, rightText, leftText, false)) {
            return;
        } else {
            int[] panelBounds = getCenteredBounds();
            int panelX = panelBounds[0];
            int panelY = panelBounds[1];
            int panelWidth = panelBounds[2];
            int panelHeight = panelBounds[3];
            if (cachedItems == null) {
                cachedItems = unnamed.ItemBag.selectIndices(unnamed.ItemBag.findByField(14, entryCount), 0, 4);
            }

            boolean needListItem = selectedSlot == 0;
            int iconSize = 156;
            int listTop = 128;
            int listY = panelY + 30;
            int attributeRowHeight = unnamed.ShopMenu.images[3].getHeight();

            int attrRow;
            if (focusIndex != 1) {
                for (int i = 0; i < 3; ++i) {
                    unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], 0, listY + i * (attributeRowHeight + 5), 0);
                    unnamed.DrawUtil.drawImageRegionTransformed(GameState.graphics, unnamed.ShopMenu.images[34], 28, listY + i * (attributeRowHeight + 5) + 3, i * unnamed.ShopMenu.images[34].getWidth() / 3, 0, unnamed.ShopMenu.images[34].getWidth() / 3, unnamed.ShopMenu.images[34].getHeight(), 0, 10 + 10);
                    if (entryCount == i) {
                        unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[23], 22, listY + entryCount * (attributeRowHeight + 5) - 1, 0);
                    }
                }
            } else {
                attrRow = 0;
                unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[3], 0, listY + attrRow * (attributeRowHeight + 5), 0);
                unnamed.DrawUtil.drawImageRegionTransformed(GameState.graphics, unnamed.ShopMenu.images[34], 28, listY + attrRow * (attributeRowHeight + 5) + 3, entryCount * unnamed.ShopMenu.images[34].getWidth() / 3, 0, unnamed.ShopMenu.images[34].getWidth() / 3, unnamed.ShopMenu.images[34].getHeight(), 0, 10 + 10);
            }

            short listWidth = -1;
            if (needListItem) {
                if (isKeyPressed(1028)) {
                    if (entryCount > 0) {
                        --entryCount;
                    } else {
                        entryCount = 0;
                    }

                    cachedItems = null;
                    descPanel.resetPages(false);
                } else if (isKeyPressed(2304)) {
                    if (entryCount < 2) {
                        ++entryCount;
                    } else {
                        entryCount = 2;
                    }

                    cachedItems = null;
                    descPanel.resetPages(false);
                } else if (isKeyPressed(49184)) {
                    listWidth = 0;
                } else if (isKeyPressed(65536)) {
                    listWidth = 1;
                } else {
                    listWidth = -1;
                }
            }

            attrRow = listWidth;
            int[] attrPos = drawItemGrid(cachedItems, panelX + 60, panelY + 30, iconSize, listTop, selectedSlot == 1);
            int itemCount = -1;
            if ((selectedSlot == 1 || selectedSlot == 3 || selectedSlot == 6) && cachedItems != null) {
                itemCount = attrPos[0] < cachedItems.length ? cachedItems[attrPos[0]] : -1;
            }

            unnamed.DrawUtil.drawImage(GameState.graphics, unnamed.ShopMenu.images[28], panelX + 60 + iconSize / 2 - 20, panelY + 30 + listTop, 0);
            drawPanelWithImage(unnamed.ShopMenu.images[1], itemCount, panelX + panelWidth / 2, panelY + panelHeight - 30, panelWidth - 36, 100, !(selectedSlot == 5 | selectedSlot == 6 | selectedSlot == 7 | selectedSlot == 8 | selectedSlot == 9 | selectedSlot == 10), 9 + 9 + 15);
            switch (selectedSlot) {
            case 0:
                if (attrRow == 0) {
                    selectedSlot = 1;
                } else if (attrRow == 1) {
                    focusIndex = -1;
                    setMode(0);
                    softKeyBar.resetPages(false);
                    descPanel.resetPages(false);
                }
                break;
            case 1:
                return;
            case 2:
                selectedSlot = 1;
                softKeyBar.resetPages(false);
                break;
            case 3:
                if (attrPos[1] != 1) {
                    String[] actions = new String[]{"镶嵌", "丢弃", "取消"};
                    int choice = selectMenuItem(actions, panelY + 64, unnamed.ShopMenu.images[26].getWidth(), unnamed.ShopMenu.images[26].getHeight(), frameCounter);
                    if (choice == 0) {
                        if (focusIndex == 0) {
                            selectedSlot = 6;
                        } else if (focusIndex == 1) {
                            selectedSlot = 8;
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                        } else if (focusIndex == 2) {
                            setMode(2);
                            mode = 3;
                            entryCount = lastSlot;
                        } else {
                            selectedSlot = 4;
                        }

                        descPanel.resetPages(false);
                        clearSelection();
                    } else if (choice == 1) {
                        unnamed.ItemBag.consumeEntry(cachedItems[attrPos[0]], -1);
                        clearSelection();
                        pendingInput = 0;
                        selectedSlot = 1;
                    } else if (choice == 2 || choice == 3) {
                        selectedSlot = 2;
                        clearSelection();
                    }

                    return;
                }
                break;
            case 4:
                int attrChoice = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (attrChoice == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (unnamed.GameState.hasPassive(entryCount, pendingInput)) {
                            if (focusIndex < 1) {
                                selectedSlot = 5;
                            } else {
                                pendingInput = 0;
                                selectedSlot = 1;
                                focusIndex = 0;
                            }
                        } else {
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                            selectedSlot = 9;
                        }
                    }

                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }

                if (attrChoice == 1) {
                    pendingInput = 0;
                    selectedSlot = 1;
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }
                break;
            case 5:
                drawAttributeMenu(panelX, 28, screenWidth, 130, false);
                int dialogChoice = confirmDialog.showConfirmDialog("替换新的宝石会摧毁以前的宝石是否继续镶嵌？", "确定", "取消");
                if (dialogChoice == 1) {
                    if (focusIndex < 1) {
                        if (cachedItems != null) {
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                        }

                        selectedSlot = 9;
                    } else if (focusIndex >= 1) {
                        selectedSlot = 1;
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                    }

                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }

                if (dialogChoice == 2) {
                    if (focusIndex < 1) {
                        selectedSlot = 9;
                    } else {
                        selectedSlot = 8;
                    }

                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }
                break;
            case 6:
                int isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (unnamed.GameState.hasPassive(entryCount, pendingInput)) {
                            selectedSlot = 5;
                        } else {
                            unnamed.ItemBag.useEntryWithTarget(cachedItems[attrPos[0]], pendingInput);
                            selectedSlot = 7;
                        }
                    }

                    descPanel.resetPages(false);
                    clearSelection();
                    return;
                }

                if (isLastFocus == 1) {
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    selectedSlot = 1;
                    pendingInput = 0;
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                }
                break;
            case 7:
                isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0 || isLastFocus == 1) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (focusIndex == 1) {
                            focusIndex = 2;
                        }

                        pendingInput = 0;
                        selectedSlot = 1;
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                        clearSelection();
                        descPanel.resetPages(false);
                    }
                    return;
                }
                break;
            case 8:
                isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        if (unnamed.GameState.hasPassive(entryCount, pendingInput)) {
                            selectedSlot = 5;
                        } else {
                            selectedSlot = 2;
                        }
                    }
                    clearSelection();
                    descPanel.resetPages(false);
                    return;
                } else if (isLastFocus == 1) {
                    entryCount = 0;
                    focusIndex = -1;
                    setMode(2);
                    mode = 0;
                }
                break;
            case 9:
                isLastFocus = drawAttributeMenu(panelX, 28, screenWidth, 130, true);
                if (isLastFocus == 0) {
                    if (attributeUnlocked[entryCount][pendingInput]) {
                        pendingInput = 0;
                        selectedSlot = 1;
                        focusIndex = -1;
                        bonusA = 0;
                        bonusB = 0;
                        bonusC = 0;
                    }

                    descPanel.resetPages(false);
                    clearSelection();
                } else if (isLastFocus == 1) {
                    bonusA = 0;
                    bonusB = 0;
                    bonusC = 0;
                    focusIndex = -1;
                    pendingInput = 0;
                    selectedSlot = 1;
                    descPanel.resetPages(false);
                    clearSelection();
                    return;
                }
            }

        }
    }

    private static void clearSelection() {
        menuSlideX = 250;
        frameCounter = 0;
        cachedItems = null;
        softKeyBar.resetPages(false);
    }

    /* =========================================================================
     * 强化界面
     * ========================================================================= */

    /**
     * 绘制 3 个属性槽与所选槽的描述面板，并处理上下选择。
     *
     * @return 0 确认，1 返回，-1 无操作
     */
    private static int drawAttributeMenu(int panelLeft, int panelTop,
            int panelWidth, int panelHeight, boolean allowInput) {

        int slotY      = 38;

        int selectButtonWidth = screenWidth - (panelLeft + ShopMenu.images[3].getWidth()) - 10;
        int selectButtonHeight = ShopMenu.images[24].getHeight();
        int slotHeight = ShopMenu.images[3].getHeight();
        // ---- 属性槽 ----
        DrawUtil.drawNineSlice(graphics, ShopMenu.images[4], panelLeft, 28, panelWidth, 130, 0);
        for (int i = 0; i < 3; i++) {
            int slotDrawY = slotY + i * (slotHeight + 10);

            // 槽位背景
            DrawUtil.drawImage(graphics, ShopMenu.images[3], panelLeft, slotDrawY, 0);

            if (!attributeUnlocked[entryCount][i]) {
                // 锁
                DrawUtil.drawImage(graphics, ShopMenu.images[33],
                        panelLeft + ShopMenu.images[3].getWidth() / 2 + 1,
                        slotDrawY + ShopMenu.images[3].getHeight() / 2,
                        Graphics.VCENTER | Graphics.LEFT);
            } else if (unnamed.GameState.hasPassive(entryCount, i)) {
                // 属性图标
                ItemCatalog.drawItemIcon(graphics, ShopMenu.images[8],
                        panelLeft + 22 + 5 + 5, slotDrawY + 6,
                        unnamed.GameState.passives[entryCount][i][0], 20);
            }

            // 选中槽的高亮
            if (pendingInput == i) {
                DrawUtil.drawImage(graphics, ShopMenu.images[23], panelLeft + 22, slotY+ (slotHeight + 10)*pendingInput, 0);
                DrawUtil.drawNineSlice(graphics, ShopMenu.images[24], panelLeft + ShopMenu.images[3].getWidth()
                        , slotY+ (slotHeight + 10) * pendingInput,
                        selectButtonWidth, selectButtonHeight, 0);
            }

            // 槽位名称
            if (attributeUnlocked[entryCount][i]) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (unnamed.GameState.hasPassive(entryCount, i)) {
                    DrawUtil.drawString(graphics,
                            ItemCatalog.getItemName(unnamed.GameState
                                    .passives[entryCount][i][0]),
                            panelLeft + ShopMenu.images[3].getWidth() +
                            selectButtonWidth / 2,
                            slotDrawY + selectButtonHeight / 2,
                            0xffffff, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    DrawUtil.drawString(graphics, "可镶嵌",
                            panelLeft + ShopMenu.images[3].getWidth() +
                            selectButtonWidth / 2 + 10,
                            slotDrawY + selectButtonHeight / 2,
                            0xffffff, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }

        // ---- 属性描述面板 ----
        String longAttr = "无属性";
        String selectedAttr = "需强化" + attributeNames[entryCount] +"至 +"
                + (pendingInput * 3) +"后开启";

        DrawUtil.drawNineSlice(graphics, ShopMenu.images[1], panelLeft+18, 158+ShopMenu.images[28].getHeight(),
                panelWidth-36, 100, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (attributeUnlocked[entryCount][pendingInput]) {
            if (unnamed.GameState.hasPassive(entryCount, pendingInput)) {
                String cont = ItemCatalog.getBriefInfo(unnamed.GameState.passives[entryCount]
                        [pendingInput]
                                        [0], 1, true, false);
                descPanel.drawWrappedText(graphics, cont, 16777215, panelLeft+18+10, 158+ShopMenu.images[28].getHeight() + 10,
                        panelWidth-36-20, 80);

                if (descPanel.isPageRevealed()) {
                    if (RandomUtil.chance(13)) {
                        if (!descPanel.nextPage()) {
                            descPanel.resetPages(false);
                        }
                    }
                }
            } else {
                DrawUtil.drawString(graphics, longAttr, panelLeft+18+10, 158+ShopMenu.images[28].getHeight() + 10,
                        0xffffff, 0);
            }
        } else {
            descPanel.drawWrappedText(graphics, selectedAttr, 0xffffff, panelLeft+18+10, 158+ShopMenu.images[28].getHeight() + 10,
                    panelWidth-36-20, 80);
            if (descPanel.isPageRevealed()) {
                if (RandomUtil.chance(13)) {
                    if (!descPanel.nextPage()) {
                        descPanel.resetPages(false);
                    }
                }
            }
        }

        // ---- 输入处理 ----
        if (allowInput) {
            if (isKeyPressed(1028)) {
                if (pendingInput > 0) {
                    pendingInput--;
                } else {
                    pendingInput = 0;
                }
                descPanel.resetPages(false);
            } else if (isKeyPressed(2304)) {
                if (pendingInput < 2) {
                    pendingInput++;
                } else {
                    pendingInput = 2;
                }
                descPanel.resetPages(false);
            } else if (isKeyPressed(49184)) {
                return 0;
            } else if (isKeyPressed(65536)) {
                return 1;
            }
        }

        return -1;
    }

    /* =========================================================================
     * 附魔界面
     * ========================================================================= */

    /** 查找背包中第一个物品编号为 49 的槽位，找不到时为 -1。 */
    public static void findScrollSlot() {
        lastTargetIndex = -1;
        int bagSize = ItemBag.size();
        for (int i = 0; i < bagSize; i++) {
            int itemId = ItemBag.getItemId(i);
            if (itemId == 49) {
                lastTargetIndex = i;
                break;
            }
        }
    }

    /** 附魔界面：列出可附魔的物品，消耗物品 49 为所选物品随机生成附加属性。 */
    public static void updateEnchant() {
        /** 文本标签 */
        final String LEFT_LABEL = "返回";
        final String RIGHT_LABEL = "确定";
        final int MAX_ITEMS_PER_LINE = 2;

        if (drawButtonBarAt(MAX_ITEMS_PER_LINE, RIGHT_LABEL, LEFT_LABEL, false)) {
            return;
        }
        int[] area = getCenteredBounds();
        int offsetX = area[0];
        int offsetY = area[1];
        int width = area[2];
        int height = area[3];

        // ---- 收集背包中字段 0 为 2 的物品 ----
        if (cachedItems == null) {
            cachedItems = ItemBag.findByField(0, 2);
        }
        int itemStartX = offsetX + 20;
        int itemStartY = offsetY + 32;
        int selItemHeight = 55;

        int[] info = drawItemGrid(
                cachedItems, itemStartX, itemStartY,
                135, selItemHeight,
                selectedSlot == 1);
        int hasItemId = -1;
        if (selectedSlot == 1) {
            if (cachedItems != null) {
                hasItemId = info[0] < cachedItems.length
                        ? cachedItems[info[0]] : -1;
            }
        }

        // ---- 物品 49 的数量 ----
        if (ItemBag.getItemId(lastTargetIndex) != 49) {
            lastTargetIndex = -1;
        }
        short scrollCount = 0;
        if (lastTargetIndex != -1) {
            scrollCount = ItemBag.getCount(lastTargetIndex);
        }
        String scrollStr = ItemCatalog.getItemName(49)
                        +" X "+scrollCount;
        DrawUtil.drawAnchoredRect(graphics,offsetX+width/2-1,
                itemStartY+selItemHeight-1,GraphicsUtil.getStringWidth(scrollStr)+2,
                GraphicsUtil.getFontHeight()+2,
                Graphics.TOP|Graphics.HCENTER);
        DrawUtil.drawOutlinedString(graphics,
                scrollStr,
                offsetX + width/2 , itemStartY + selItemHeight,
                0xffffff, 0,
                Graphics.HCENTER | Graphics.TOP);

        drawPanelWithImage(ShopMenu.images[4],hasItemId,
                offsetX + width /2 , offsetY + height - 25 , width - 36,
                height - 32 - 50 - 23 - 5 - 20 + 20 - 20,
                selectedSlot != 5 && selectedSlot != 4 , 0x21);

        // ════════════════════════════════════════════════
        // 状态机
        // ════════════════════════════════════════════════
        switch (selectedSlot) {
            case 0:
                selectedSlot = 1;
                if (isKeyPressed(65536)) {
                    setMode(0);
                }
                softKeyBar.resetPages(false);
                break;

            case 1:
                break;

            case 2:
                selectedSlot = 1;

                softKeyBar.resetPages(false);
                break;

            case 3:

                if (info[1] != 1) {
                    String[] items = new String[]{"附魔", "查看"};
                    int m;
                    if ((m = selectFromList(items,
                            info[2],
                            info[3]))
                            == 0) {
                        selectedSlot = 5;
                        softKeyBar.resetPages(false);
                        break;
                    }

                    if (m == 1) {
                        selectedSlot = 4;
                        softKeyBar.resetPages(false);
                        break;
                    }
                    if (m == -2) {
                        selectedSlot = 2;
                        softKeyBar.resetPages(false);
                    }
                }
                break;
            case 4: {
                // 物品详情弹窗：首次测量文本尺寸，超出屏幕时向左/向上翻转，
                // 逐帧展开并可滚动查看。
                int bp = 8;
                int absX = info[2];
                int absY = info[3];
                int itemIndex = cachedItems[info[0]];

                Graphics g = graphics;

                short id = ItemBag.getItemId(itemIndex);
                short flagsClone2 = ItemBag.getFlags(itemIndex);
                if (!isDialogOpen) {
                    g.setClip(0, 0, 0, 0);
                    int[] size = softKeyBar.drawWrappedText(
                            g,
                            ItemCatalog.getShortTip(id, 1, true, true,
                                    flagsClone2,
                                    itemIndex),
                            0xffffff,
                            absX + 5, absY + 5 - scrollOffset, screenWidth / 2 - 12, -1);
                    isDialogOpen = true;
                    dialogIndex = size[0] + 12;
                    dialogHeight = size[1] + 12;

                    if (dialogIndex > screenWidth / 2) {
                        dialogIndex = screenWidth / 2 - bp;
                    }

                    if (dialogHeight > screenHeight / 2) {
                        dialogHeight = screenHeight / 2 - bp;
                    }
                }
                int direction = 0;
                if (absX + dialogIndex > screenWidth) {
                    absX -= dialogIndex + bp;
                    direction++;
                }
                if (absY + dialogHeight > screenHeight) {
                    absY -= dialogHeight + bp;
                    direction += 2;
                }

                int targetWidth = dialogIndex;
                int targetHeight = dialogHeight;
                id = ItemBag.getItemId(itemIndex);
                flagsClone2 = ItemBag.getFlags(itemIndex);

                // 逐帧展开到目标尺寸
                if (popupWidth < targetWidth && (popupWidth += 90) > targetWidth) {
                    popupWidth = targetWidth;
                }
                if (popupHeight < targetHeight && (popupHeight += 110) > targetHeight) {
                    popupHeight = targetHeight;
                }
                int drawX = absX;
                int drawY = absY;
                switch (direction) {
                    case 0:
                        drawX = absX;
                        drawY = absY;
                        break;
                    case 1:
                        drawX = absX + targetWidth - popupWidth;
                        drawY = absY;
                        break;
                    case 2:
                        drawX = absX;
                        drawY = absY + targetHeight - popupHeight;
                        break;
                    case 3:
                        drawX = absX + targetWidth - popupWidth;
                        drawY = absY + targetHeight - popupHeight;
                        break;
                    default:
                        break;
                }
                g.setClip(drawX, drawY, popupWidth, popupHeight);
                g.setColor(0xACACAC);
                g.fillRect(drawX, drawY, popupWidth, popupHeight);
                g.setColor(0x000000);
                g.fillRect(drawX + 1, drawY + 1, popupWidth - 2, popupHeight - 2);
                g.setClip(drawX + 5, drawY + 5, popupWidth - 12, popupHeight - 10);
                int[] scrollInfo = softKeyBar.drawWrappedText(g, ItemCatalog.getShortTip(id, 1, true, true,
                                flagsClone2,
                                itemIndex),
                        0xffffff,
                        drawX + 5, drawY + 5 - scrollOffset, targetWidth - 12, -1);

                softKeyBar.revealAll();

                // ---- 滚动条 ----
                int scrollBarX = drawX + popupWidth - 3;
                int scrollH = popupHeight - 10;
                int scrollTotal = scrollInfo[2];

                int thumbH = scrollH * scrollH / scrollTotal;
                if (scrollH >= scrollTotal) {
                    thumbH = 0;
                }
                int thumbY = scrollOffset * scrollH / scrollTotal;
                g.setColor(0xFF0000);
                g.setClip(scrollBarX, drawY + 5 + thumbY, 1, thumbH);
                g.fillRect(scrollBarX, drawY + 5 + thumbY, 1, thumbH);

                int dy = scrollOffset * (popupHeight - 10) / scrollInfo[2];
                int scrollBarPageH = (popupHeight - 10) * (popupHeight - 10) / scrollInfo[2];

                boolean close = false;
                // 点在滑块上时不做处理
                if (!InputUtil.isInRect(drawX + popupWidth - 3 - 10, drawY + 5 + dy, 20, scrollBarPageH)) {
                    if (isKeyPressed(1028)
                            || InputUtil.isInRect(drawX + popupWidth - 3 - 20, drawY + 5, 40, dy)) {
                        scrollOffset -= 20;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                    } else if (isKeyPressed(2304)
                            || InputUtil.isInRect(drawX + popupWidth - 3 - 20, drawY + 5 + dy + scrollBarPageH,
                                    40, popupHeight - 10 - (scrollBarPageH + dy))) {
                        if (scrollInfo[2] > targetHeight - 10) {
                            scrollOffset += 20;
                            if (scrollOffset > scrollInfo[2] - (targetHeight - 10)) {
                                scrollOffset = scrollInfo[2] - (targetHeight - 10);
                            }
                        }
                    } else if (isKeyPressed(16416)
                            || isKeyPressed(65536)
                            || InputUtil.isInRect(drawX, drawY, popupWidth - 40, popupHeight)) {
                        scrollOffset = 0;
                        popupWidth = 0;
                        popupHeight = 0;
                        dialogIndex = 0;
                        dialogHeight = 0;
                        isDialogOpen = false;
                        softKeyBar.resetPages(false);
                        close = true;
                    }
                }

                if (close) {
                    anchorX = 0;
                    anchorY = 0;
                    selectedSlot = 1;

                    softKeyBar.resetPages(false);
                    return;
                }
                break;
            }

            case 5: {
                // 确认后按概率随机生成附加属性。
                switch (confirmDialog.showConfirmDialog("附魔需要\"" +
                                ItemCatalog.getItemName(49) + "\"" + "是否附魔", "是",
                        "否")) {
                    case 1:
                        if (scrollCount <= 0) {
                            selectedSlot = 7;
                        } else {
                            int idx = -1;
                            if (RandomUtil.rollChance(50)) {
                                idx = ItemBag.addAttribute(-1, 1,
                                        RandomUtil.randomInRange(1 +
                                                100 * unnamed.GameState.getLevel(0) / 20));
                            }
                            if (RandomUtil.rollChance(70)) {
                                int tmp = ItemBag.addAttribute(idx, 2,
                                        RandomUtil.randomInRange(10 +
                                                100 * unnamed.GameState.getLevel(0) / 20));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(30)) {
                                int tmp = ItemBag.addAttribute(idx, 3,
                                        RandomUtil.randomInRange(2 +
                                                unnamed.GameState.getLevel(0) / 6));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(20)) {
                                int tmp = ItemBag.addAttribute(idx, 6,
                                        RandomUtil.randomInRange(2 +
                                                unnamed.GameState.getLevel(0) / 5));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(20)) {
                                int tmp = ItemBag.addAttribute(idx, 4,
                                        RandomUtil.randomInRange(
                                                  unnamed.GameState.getLevel(0) / 5 + 1));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }
                            if (RandomUtil.rollChance(5)) {
                                int tmp = ItemBag.addAttribute(idx, 11,
                                        RandomUtil.randomInRange(1 + (ItemCatalog.getLevelRequirements(
                                                ItemBag.getItemId(cachedItems[info[0]]))[0]
                                                >= 20 ?
                                                20 : ItemCatalog.getLevelRequirements(
                                                        ItemBag.getItemId(cachedItems[info[0]]))[0])));
                                if (idx == -1) {
                                    idx = tmp;
                                }
                            }

                            /** —— 应用结果：按属性总分与物品等级之比评定品级 —— */
                            if (idx >= 0) {
                                int score = ItemBag.getHpGain(idx) / 15
                                        + ItemBag.getMpGain(idx) / 10
                                        + ItemBag.getAttackBonus(idx) * 3
                                        + (ItemBag.getLuckBonus(idx) << 1)
                                        + (ItemBag.getDefenseBonus(idx) << 2)
                                        + (ItemBag.getCritBonus(idx) << 3);
                                int grade;
                                switch ((score / ItemCatalog.getLevelRequirements(ItemBag.getItemId(cachedItems[info[0]]))[0] << 1) + 1) {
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

                                ItemBag.setEntryField(cachedItems[info[0]], 5, idx);
                                ItemBag.setEntryField(cachedItems[info[0]], 4, grade);
                                ItemBag.compactAttributes();
                            }

                            selectedSlot = 6;
                        }

                        break;
                    case 2:
                        selectedSlot = 1;

                        softKeyBar.resetPages(true);
                        break;
                }
                break;
            }

            case 6:
                boolean finish = false;

                if ((finish =
                        showNotice("附魔成功",
                                0xff0000))) {
                    cachedItems = null;

                    ItemBag.consumeEntry(lastTargetIndex, -1);

                    findScrollSlot();

                    selectedSlot = 1;

                    softKeyBar.resetPages(true);
                }
                break;
            case 7:

                if (finish =
                        showNotice(("材料不足"),
                                0xff0000)) {
                    if (SaveManager.saveLoaded) {
                        StageController.setStage(5);
                    }
                    selectedSlot = 8;

                    softKeyBar.resetPages(true);
                }
                break;
            case 8:
                if (finish =
                        showNotice((ItemCatalog.getItemName(49)
                                        + "可在大蜘蛛身上获得"),
                                0xff0000)) {

                    selectedSlot = 1;

                    softKeyBar.resetPages(true);
                }
                break;
        }
    }

    /** @return 中间全屏区域为 {offsetX, offsetY, width, height} */
    public static int[] getCenteredBounds() {
        int[] bounds = new int[4];
            bounds[2] = screenWidth;
            bounds[3] = screenHeight;
            bounds[0] = (screenWidth - bounds[2]) >> 1;
            bounds[1] = (screenHeight - bounds[3]) >> 1;
        return bounds;
    }

    /** 在居中区域内绘制界面框架，见 {@link #drawButtonBarAt}。 */
    public static boolean drawButtonBar(int scrollCount, String LEFT_LABEL,
            String RIGHT_LABEL) {
        return drawButtonBarAt(scrollCount, LEFT_LABEL, RIGHT_LABEL, false);
    }

    /**
     * 绘制界面框架：背景、底部数量栏、左右软键与顶部标题。
     *
     * @param scrollCount 标题帧序号；为 6 时不绘制数量栏
     * @param LEFT_LABEL 左软键文字，null 时不绘制左软键
     * @param RIGHT_LABEL 右软键文字，null 时不绘制右软键
     * @param isGameMode 为 true 时使用整个屏幕作为区域
     * @return 始终为 false
     */
    public static boolean drawButtonBarAt(int scrollCount, String LEFT_LABEL,
            String RIGHT_LABEL, boolean isGameMode) {
        int[] area = null;
        int offsetX = 0;
        int offsetY = 0;
        int width = 0;
        int height = 0;

        if (isGameMode) {
            offsetX = 0;
            offsetY = 0;
            width = screenWidth;
            height = screenHeight;
        } else {
            area = getCenteredBounds();
            offsetX = area[0];
            offsetY = area[1];
            width = area[2];
            height = area[3];
        }
        // ---- 背景 ----
        DrawUtil.drawImage(graphics,
                ShopMenu.images[0], 0, 0, 0);

        int left = LEFT_LABEL != null
                ? GraphicsUtil.getStringWidth(LEFT_LABEL) + 16
                : GraphicsUtil.getStringWidth("俩字16");
        int right = RIGHT_LABEL != null
                ? GraphicsUtil.getStringWidth(RIGHT_LABEL) + 16
                : GraphicsUtil.getStringWidth("俩字16");
        GraphicsUtil.getFontHeight();

        if (scrollCount != 6) {
            String currencyText = "" + ItemBag.getTotalCount();
            DrawUtil.drawAnchoredRect(graphics,
                    offsetX + left + (width - left - right + 12) / 2 ,
                    offsetY + height - 2 - 1,
                    width - left - right,
                    GraphicsUtil.getFontHeight() + 2,
                    Graphics.BOTTOM | Graphics.HCENTER);
            DrawUtil.drawOutlinedString(graphics,
                    currencyText,
                    offsetX + left + (width - left - right + 12) / 2 ,
                    offsetY + height - 2 ,
                    0xffffcd, 0,
                    Graphics.BOTTOM | Graphics.HCENTER);
            bossBar.draw((screenWidth
                            - GraphicsUtil.getStringWidth(currencyText) - 10) >> 1,
                    screenHeight - 5);

            if (bossBar.action != 0) {
                if (bossBar.finished) {
                    bossBar.setAction(0, true);
                }
            }
        }

        // ---- 底部边框 ----
        DrawUtil.drawImageTransformed(graphics, frameImages[2],
                0, screenHeight, 1, Graphics.BOTTOM | Graphics.LEFT);
        DrawUtil.drawImageTransformed(graphics, frameImages[2],
                screenWidth, screenHeight, 0,
                Graphics.BOTTOM | Graphics.RIGHT);

        graphics.setClip(0, 0, screenWidth, screenHeight);

        // 左下角软键
        if (LEFT_LABEL != null) {
            DrawUtil.drawImageTransformed(graphics, frameImages[0],
                    0, screenHeight, 0, Graphics.BOTTOM | Graphics.LEFT);
            DrawUtil.drawImageRegionTransformed(graphics, frameImages[1],
                    4, screenHeight - 3,
                    0, frameImages[1].getHeight() * 2 / 4,

                    frameImages[1].getWidth(),
                    frameImages[1].getHeight() / 4,
                    0,
                    Graphics.BOTTOM | Graphics.LEFT);
        }
        // 右下角软键
        if (RIGHT_LABEL != null) {
            DrawUtil.drawImageTransformed(graphics, frameImages[0],
                    screenWidth, screenHeight, 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            DrawUtil.drawImageRegionTransformed(graphics, frameImages[1],
                    screenWidth - 4, screenHeight - 3,
                    0, frameImages[1].getHeight() * 3 / 4,

                    frameImages[1].getWidth(),
                    frameImages[1].getHeight() / 4,
                    0,
                    Graphics.BOTTOM | Graphics.RIGHT);
        }

        // 顶部标题，图像纵向分为 7 帧
        DrawUtil.drawImageRegionTransformed(graphics, ShopMenu.images[2],
                offsetX + (width / 2) , offsetY + 13, 0
                        , (scrollCount) *
                        (ShopMenu.images[2].getHeight() / 7),
                ShopMenu.images[2].getWidth(),
                ShopMenu.images[2].getHeight() / 7,
                0, Graphics.HCENTER | Graphics.VCENTER);

        return false;
    }

    private static void drawItemDetail() {
        int margin = 20;
        String backLabel = "返回";
        String str = null;
        if (drawButtonBarAt(3, str, backLabel, false)) {
            return;
        }
        int[] boxBounds = getCenteredBounds();
        int boxX = boxBounds[0];
        int boxY = boxBounds[1];
        int boxW = boxBounds[2];
        int boxH = boxBounds[3];
        DrawUtil.drawNineSlice(GameState.graphics, ShopMenu.images[4], boxX + margin, boxY + 32, boxW - margin * 2, boxH / 3, 0);
        rightItem.flags[0] = firstPanel.flags[0];
        rightItem.flags[3] = firstPanel.flags[3];
        rightItem.frameIndex = firstPanel.frameIndex;
        rightItem.frameTick = firstPanel.frameTick;
        rightItem.state = firstPanel.state;
        rightItem.frameIndex = firstPanel.frameIndex;
        rightItem.frame = rightItem.animation.getOffsetX(rightItem.state, rightItem.frameIndex);
        firstPanel.animation.drawFrame(boxX + boxW / 2, boxY + 90 - 5 + 20, firstPanel.flags[0], firstPanel.flags[1], firstPanel.frame);
        rightItem.animation.drawFrame(boxX + boxW / 2, boxY + 90 - 5 + 20, rightItem.flags[0], rightItem.flags[1], rightItem.frame);
        firstPanel.nextFrame(false);
        Image laneArt = ShopMenu.images[28];
        DrawUtil.drawImage(GameState.graphics, laneArt, boxX + boxW / 2, boxY + 32 + boxH / 3, 0);
        DrawUtil.drawNineSlice(GameState.graphics, ShopMenu.images[1], boxX + 9, boxY + 32 + boxH / 3 + ShopMenu.images[28].getHeight(), boxW - 18, boxH / 3, 0);
        Image slotImage = ShopMenu.images[7];
        Image digitImage = iconImages[0];
        int areaY = boxY + 32 + boxH / 3 + ShopMenu.images[28].getHeight() + 10;
        int areaHeight = boxH / 3;
        int areaWidth = boxW - 18 - 16;
        int areaX = boxX + 9 + 8;
        int anchor = 0;
        int layout = 0;
        // Move the stat area so that (areaX, areaY) follows the anchor
        switch (anchor) {
            case 3:
                areaY -= areaHeight / 2;
                areaX -= areaWidth / 2;
                break;
            case 6:
                areaY -= areaHeight / 2;
                break;
            case 10:
                areaX -= areaWidth;
                areaY -= areaHeight / 2;
                break;
            case 17:
                areaX -= areaWidth / 2;
                break;
            case 24:
                areaX -= areaWidth;
                break;
            case 33:
                areaX -= areaWidth / 2;
                areaY -= areaHeight;
                break;
            case 36:
                areaY -= areaHeight;
                break;
            case 40:
                areaX -= areaWidth;
                areaY -= areaHeight;
                break;
            default:
                break;
        }
        // Each cell holds one value, or value / max drawn with glyph 13 between them
        int[][][] statRows = new int[1][][];
        int[][] labelRows = new int[1][];
        if (layout == 0) {
            labelRows = new int[][]{new int[1], {1}, {2, 3}, {4, 5}, {6}, {7}, {8}};
            statRows = new int[][][]{{{unnamed.GameState.getLevel(0)}}, {{unnamed.GameState.getExp(0), 13, unnamed.GameState.getExpToNextLevel()}},
                    {{unnamed.GameState.getAttack(0)}, {unnamed.GameState.getDefense(0)}}, {{unnamed.GameState.getCrit(0)}, {unnamed.GameState.getLuck(0)}},
                    {{unnamed.GameState.getHp(0), 13, unnamed.GameState.getMaxHp(0)}}, {{unnamed.GameState.getMp(0), 13, unnamed.GameState.getMaxMp(0)}}, {{ItemBag.getTotalCount()}}};
        } else if (layout == 1) {
            labelRows = new int[][]{{2, 3}, {4, 5}, {6}, {7}, {8}};
            statRows = new int[][][]{{{unnamed.GameState.getAttack(0)}, {unnamed.GameState.getDefense(0)}}, {{unnamed.GameState.getCrit(0)}, {unnamed.GameState.getLuck(0)}},
                    {{unnamed.GameState.getHp(0), 13, unnamed.GameState.getMaxHp(0)}}, {{unnamed.GameState.getMp(0), 13, unnamed.GameState.getMaxMp(0)}}, {{ItemBag.getTotalCount()}}};
        }
        // Rows that do not fit scroll upwards and wrap around
        int animAmount;
        if ((animAmount = (itemCostTable[0][3] + 1) * (statRows.length - 1)) > areaHeight) {
            if (--bossPhase < -animAmount << 1) {
                bossPhase = 0;
            }
        } else {
            bossPhase = -animAmount;
        }

        for (int i = 0; i < statRows.length; i++) {
            for (int j = 0; j < statRows[i].length; j++) {
                int nextY = areaY + bossPhase + itemCostTable[labelRows[i][j]][3] / 2 + (itemCostTable[labelRows[i][j]][3] + 1) * i + animAmount;
                if (nextY > areaY && nextY < areaY + areaHeight) {
                    if (statRows[i][j].length == 1) {
                        DrawUtil.drawImageFromRegion(GameState.graphics, slotImage, areaX + areaWidth / statRows[i].length * j, nextY, itemCostTable[labelRows[i][j]], 6);
                        DrawUtil.drawImageStrip(GameState.graphics, digitImage, statRows[i][j][0], areaX + itemCostTable[labelRows[i][j]][2] + areaWidth / statRows[i].length * j, nextY, 6);
                    } else {
                        DrawUtil.drawImageFromRegion(GameState.graphics, slotImage, areaX + areaWidth / statRows[i].length * j, nextY, itemCostTable[labelRows[i][j]], 6);
                        DrawUtil.drawImageStrip(GameState.graphics, digitImage, statRows[i][j][0], areaX + itemCostTable[labelRows[i][j]][2] + areaWidth / statRows[i].length * j, nextY, 6);
                        DrawUtil.drawNumberWide(GameState.graphics, digitImage, statRows[i][j][1], areaX + itemCostTable[labelRows[i][j]][2] + DrawUtil.countDigits(statRows[i][j][0]) * digitImage.getWidth() / 16 + areaWidth / statRows[i].length * j, nextY, 6);
                        DrawUtil.drawImageStrip(GameState.graphics, digitImage, statRows[i][j][2], areaX + itemCostTable[labelRows[i][j]][2] + (DrawUtil.countDigits(statRows[i][j][0]) + 1) * digitImage.getWidth() / 16 + areaWidth / statRows[i].length * j, nextY, 6);
                    }
                }
            }
        }

        if (isKeyPressed(65536)) {
            setMode(0);
        }
    }

    private static void drawPanelWithImage(Image image, int slot, int x, int y, int w, int h, boolean addi, int anchor) {
        drawPanel(true, image, slot, x, y, w, h, addi, 33);
    }

    public static void drawPanel(boolean showItemInfo, Image image, int slot, int x, int y, int w, int h, boolean addi, int anchor) {
        if (image == null) {
            drawItemText(showItemInfo, slot, x, y, w, h, anchor);
        } else {
            DrawUtil.drawNineSlice(GameState.graphics, image, x, y, w, h, anchor);
            if (addi) {
                drawItemText(showItemInfo, slot, x, y - 10, w - 10 * 2, h - 10 * 2, anchor);
            }
        }

    }

    private static void drawItemText(boolean showItemInfo, int slot, int x, int y, int w, int h, int alignIndex) {
        String result;
        if (slot >= 0) {
            if (showItemInfo) {
                short itemId = ItemBag.getItemId(slot);
                result = ItemCatalog.getEquipInfo(itemId, slot, 1, true, false);
            } else {
                int itemId = slot;
                StringBuffer sb = new StringBuffer();
                sb.append(ItemCatalog.getColorHex(0));
                sb.append(ItemCatalog.getItemName(itemId)).append("：^\n");
                if (unnamed.GameState.level[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                    sb.append("0xff0000");
                }

                sb.append("使用等级:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("^");
                sb.append("\n");
                if (ItemCatalog.getPrice(itemId) > 0) {
                    sb.append("单价:").append(ItemCatalog.getPrice(itemId));
                }

                result = sb.toString();
            }
        } else {
            result = selectedSlot == 0 ? "选择需要镶嵌的装备：" + attributeNames[entryCount] : "无信息";
        }

        TextPager pager;
        DrawUtil.drawAnchoredRect(GameState.graphics, x, y, w, h, alignIndex);
        int[] position = DrawUtil.getAnchorOffset(w, h, alignIndex);
        if (selectedSlot == 0) {
            pager = descPanel;
        } else {
            pager = softKeyBar;
        }

        pager.drawWrappedText(GameState.graphics, result, 16777215, x + position[0], y + position[1], w, h);
        if (!pager.isSinglePage() && pager.isPageRevealed() && RandomUtil.chance(13)) {
            if (!pager.nextPage()) {
                pager.resetPages(false);
            }
        }

    }

    private static void drawOptionsMenu() {
        drawButtonBarAt(4, "确定", "返回", true);
        int width = screenWidth;
        int margin = screenHeight - 18;
        String[] choices = new String[]{"开启宝箱", "继续游戏", "QQ社区", "积分上传", GameState.dirty ? "声音：开" : "声音：关", "游戏帮助", "返回主菜单"};
        boolean[] visible = new boolean[7];
        visible[4] = true;
        visible[5] = true;
        visible[6] = true;
        switch (GameState.platform) {
        case 2:
            if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                pageIndex = 4;
            }
            break;
        default:
            if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                pageIndex = 1;
            }

            visible[2] = false;
            break;
        }

        if (!PointsUploadScreen.active) {
            visible[2] = false;
            visible[3] = false;
        }

        if (!gameOver) {
            visible[0] = false;
        }

        int visibleCount = 0;
        for (int i = 0; i < visible.length; ++i) {
            if (visible[i]) {
                ++visibleCount;
            }
        }

        String[] visibleChoices = new String[visibleCount];
        int visibleIndex = 0;

        for (int i = 0; i < choices.length; ++i) {
            if (visible[i]) {
                visibleChoices[visibleIndex] = choices[i];
                ++visibleIndex;
            }
        }

        // Position of the selected entry among the visible ones
        int visiblePageIndex = pageIndex;
        for (int i = 0; i < pageIndex; ++i) {
            if (!visible[i]) {
                --visiblePageIndex;
            }
        }

        if (itemAnimOffsets == null) {
            itemAnimOffsets = new int[visibleChoices.length];

            for (int i = 0; i < itemAnimOffsets.length; ++i) {
                itemAnimOffsets[i] = 120;
            }
        }

        int mW = 120;
        GraphicsUtil.getFontHeight();

        for (int i = 0; i < visibleChoices.length; ++i) {
            if (visiblePageIndex == i) {
                if (itemAnimOffsets[i] < mW + 30) {
                    itemAnimOffsets[i] += 5;
                }
            } else if (itemAnimOffsets[i] > mW) {
                itemAnimOffsets[i] -= 5;
            }

            DrawUtil.drawImageTransformed(GameState.graphics, ShopMenu.images[11], 0 + (width - mW) / 2 - ShopMenu.images[11].getWidth() + 20, 0 + margin / (visibleChoices.length + 1) * (i + 1), 1, 20);
            DrawUtil.drawImage(GameState.graphics, ShopMenu.images[11], 0 + (width - mW) / 2 + mW + 20, 0 + margin / (visibleChoices.length + 1) * (i + 1), 24);
            DrawUtil.drawNineSlice(GameState.graphics, visiblePageIndex == i ? ShopMenu.images[13] : ShopMenu.images[12], 0 + (width - mW) / 2, 0 + margin / (visibleChoices.length + 1) * (i + 1) + 2, mW, ShopMenu.images[12].getHeight(), 20);
            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            DrawUtil.drawGradientString(GameState.graphics, visibleChoices[i], screenWidth / 2 - 1, 0 + margin / (visibleChoices.length + 1) * (i + 1) + 7 - 1, 16777215, visiblePageIndex == i ? 16449536 : 15530752, 0, 4, 17);
        }

        if (isRightPressed(true)) {
            --pageIndex;
            if (pageIndex < 0) {
                pageIndex = choices.length - 1;
            }

            while (!visible[pageIndex]) {
                --pageIndex;
                if (pageIndex < 0) {
                    pageIndex = choices.length - 1;
                }
            }
        }

        if (isLeftPressed(true)) {
            ++pageIndex;
            if (pageIndex > choices.length - 1) {
                pageIndex = 0;
            }

            while (!visible[pageIndex]) {
                ++pageIndex;
                if (pageIndex > choices.length - 1) {
                    pageIndex = 0;
                }
            }
        }

        int shownCount = 0;
        for (int i = 0; i < visible.length; ++i) {
            if (visible[i]) {
                ++shownCount;
            }
        }

        int[] visibleIndices = new int[shownCount];
        visibleIndex = 0;

        for (int i = 0; i < visible.length; ++i) {
            if (visible[i]) {
                visibleIndices[visibleIndex] = i;
                ++visibleIndex;
            }
        }

        GraphicsUtil.getFontHeight();
        if (isKeyPressed(49184)) {
            rankingRequested = false;
            switch (pageIndex) {
            case 0:
                StageController.setDialogOpen(true);
                return;
            case 1:
                clearCache();
                clearDialog();
                resetState();
                screenState = 7;
                fontSize = 0;
                setMusicTrack(1);
                return;
            case 2:
                rankingRequested = true;
                optionsMenu.returnToGame();
                return;
            case 3:
                PointsUploadScreen.start();
                return;
            case 4:
                dirty = !dirty;
                setMusicTrack(1);
                return;
            case 5:
                screenState = 11;
                inputMode = 3;
                return;
            case 6:
                screenState = 23;
                return;
            default:
                return;
            }
        } else if (isKeyPressed(65536)) {
            setMode(0);
        }
    }

    public static int selectFromList(String[] options, int x, int y) {
        if (x + (GraphicsUtil.getStringWidth("我我") + 10) + 20 > screenWidth) {
            x -= GraphicsUtil.getStringWidth("我我") + 10 + 20;
        }

        if (y + options.length * (GraphicsUtil.getFontHeight() + 6) > screenHeight) {
            y -= options.length * (GraphicsUtil.getFontHeight() + 6);
        }

        // Rows slide open until they reach full height
        int vaueHeight = GraphicsUtil.getFontHeight() + 6;
        if (anchorY < vaueHeight) {
            anchorY += 10;
            if (anchorY > vaueHeight) {
                anchorY = vaueHeight;
            }
        }

        for (int i = 0; i < options.length; ++i) {
            if (i == anchorX) {
                drawHorizontalInputDialog(GameState.graphics, options[i], x, y + i * anchorY, -1, -1, 1248335, 3811964, 8154790);
            } else {
                drawHorizontalInputDialog(GameState.graphics, options[i], x, y + i * anchorY, -1, -1, 5638917, 8729122, 11302761);
            }
        }

        if (isKeyPressed(1028)) {
            --anchorX;
            if (anchorX < 0) {
                anchorX = options.length - 1;
            }
        } else if (isKeyPressed(2304)) {
            ++anchorX;
            if (anchorX >= options.length) {
                anchorX = 0;
            }
        } else if (isKeyPressed(49184)) {
            int temp = anchorX;
            anchorX = 0;
            anchorY = 0;
            return temp;
        } else if (isKeyPressed(65536)) {
            anchorX = 0;
            anchorY = 0;
            return -2;
        }

        return -1;
    }

    public static void clearCache() {
        itemAnimOffsets = null;
        ShopMenu.backgroundImages = null;
    }

    private static boolean prepareMenu(int triggerId) {
        if (cachedImages == null) {
            cachedImages = new Image[enemyWaveTable[6].length + itemDropTable[6].length];

            for (int i = 0; i < enemyWaveTable[6].length; ++i) {
                if (enemyWaveTable[6][i] >= 0) {
                    cachedImages[i] = ImageLoader.loadImage("/UI/GameMenuUI/ui" + enemyWaveTable[6][i] + ".png");
                }
            }

            for (int i = 0; i < itemDropTable[6].length; ++i) {
                if (itemDropTable[6][i] >= 0) {
                    cachedImages[i + enemyWaveTable[6].length] = ImageLoader.loadImage("/UI/GameUI/ui" + itemDropTable[6][i] + ".png");
                }
            }

            return true;
        } else {
            return true;
        }
    }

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
            if (nStatY > 2 + GraphicsUtil.getFontHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * GraphicsUtil.getFontHeight(), 0, 12369084, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - GraphicsUtil.getFontHeight() >> 1) + i *
                GameScreen.screenHeight / 4, 0, 12369084, 20);
        }
      } else {

        graphics.setColor(0);

        graphics.drawRect(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY);

        if (SaveManager.slotUsed[i]) {
          for (j = 0; j < strPlayerStatus.length; j++) {
            if (nStatY > 2 + GraphicsUtil.getFontHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * GraphicsUtil.getFontHeight(), 15597476, 7553536, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - GraphicsUtil.getFontHeight() >> 1) + i *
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
            if (nStatY > 2 + GraphicsUtil.getFontHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * GraphicsUtil.getFontHeight(), 0, 12369084, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - GraphicsUtil.getFontHeight() >> 1) + i *
                GameScreen.screenHeight / 4, 0, 12369084, 20);
        }
      } else {

        graphics.setColor(0);

        graphics.drawRect(GameScreen.screenWidth - nPanelW >> 1, GameScreen.screenHeight / 4 / 2 + i * GameScreen.screenHeight / 4, nPanelW, nStatY);

        if (SaveManager.slotUsed[i]) {
          for (j = 0; j < strPlayerStatus.length; j++) {
            if (nStatY > 2 + GraphicsUtil.getFontHeight() * (j + 1)) {
              TextPager.drawOutlinedText(graphics, strPlayerStatus[j], (GameScreen.screenWidth - nPanelW >> 1) + 2, (GameScreen.screenHeight / 4 / 2) + 2 + i *
                    GameScreen.screenHeight / 4 + j * GraphicsUtil.getFontHeight(), 15597476, 7553536, 20);
            }
          }
        } else {

          TextPager.drawOutlinedText(graphics, "无存档记录", -1, GameScreen.screenHeight / 4 / 2 + (nStatY - GraphicsUtil.getFontHeight() >> 1) + i *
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
          unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
          unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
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
        unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
        unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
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
        GameScreen.itemAnimOffsets[i] = 10 + (GraphicsUtil.getSampleWidth() << 3);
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

      int nItemH = GraphicsUtil.getFontHeight() + 8;
      if (nItemH < 32) {
        nItemH = 32;
      }

      DrawUtil.drawFrameRect(graphics, nPanelX + (nPanelW - GameScreen.itemAnimOffsets[i]) / 2, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2), GameScreen.itemAnimOffsets[i], nItemH, 0);

      DrawUtil2.fillBox(graphics, nPanelX + (nPanelW - GameScreen.itemAnimOffsets[i]) / 2, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2), GameScreen.itemAnimOffsets[i], nItemH, 2395878);

      DrawUtil2.fillBox(graphics, nPanelX + (nPanelW - GameScreen.itemAnimOffsets[i]) / 2 + 4, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2) + 4, GameScreen.itemAnimOffsets[i] - 8, nItemH - 8, (nSelected == i) ? 1188899 : 16444380);

      TextPager.drawOutlinedText(graphics, menuLabels[i], GameScreen.screenWidth / 2, nPanelY + nBarY * (i + 1) / (menuLabels.length + 2) + (nItemH - GraphicsUtil.getFontHeight()) / 2, (nSelected == i) ? 15597476 : 12377147, 6362880, 17);
    }

    for (i = 0; i < menuLabels.length; i++) {
      int nTouchH = GraphicsUtil.getFontHeight() + 8;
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
          for (i = 0; i < GameState.items.length; i++) {
            GameState.items[i].loadResources();
          }
          setMusicTrack(1);
          return;
        case 2:
          optionsMenu.returnToGame();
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
        GameState.items[i].loadResources();
      }
    }
  }

  private static void loadSplashImages() {
    if (GameScreen.difficultyLevel == GameScreen.cursorIndex) {
      GameScreen.cursorIndex++;
      SaveManager.saveGlobal();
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

   private static boolean useQuickItem(boolean ignoreChance) {
      if (enemies[0].state != 14 && enemies[0].state != 41) {
         if (ignoreChance) {
            if (unnamed.GameState.getHp(0) < unnamed.GameState.getMaxHp(0)) {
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
                        coinBlink = 8;
                     }
                  }
               }
            } else if (ignoreChance) {
               addMessageEntry("\u751f\u547d\u5df2\u6ee1", 1, 9);
            }
         } else if (unnamed.GameState.getHp(0) < unnamed.GameState.getMaxHp(0) / 2 && highScoreRecords != null) {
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
                  coinBlink = 8;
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
         if (unnamed.GameState.getMp(0) < unnamed.GameState.getMaxMp(0)) {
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
                     gemBlink = 8;
                  }
               }
            }
         } else if (ignoreChance) {
            addMessageEntry("\u80fd\u91cf\u5df2\u6ee1", 1, 9);
         }
      } else if (unnamed.GameState.getMp(0) < unnamed.GameState.getMaxMp(0) / 3 && equippedItems != null) {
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

            if (!gemFlashOn) {
               gemFlashOn = true;
               gemBlink = 8;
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
      if (coinBlink % 2 == 0) {
         graphics.setColor(0);
         GraphicsUtil.drawAligned(graphics, coins + "", 30, 61, 0);
         graphics.setColor(16175630);
         GraphicsUtil.drawAligned(graphics, coins + "", 30, 60, 0);
         DrawUtil.drawImageRegionAnchored(graphics, barImage, 5, 60, 0, 0, barImage.getWidth() / 13, barImage.getHeight() / 2, 0);
      }

      if (gemBlink % 2 == 0) {
         graphics.setClip(0, 0, screenWidth, screenHeight);
         graphics.setColor(0);
         GraphicsUtil.drawAligned(graphics, expPoints + "", 30, 86, 0);
         graphics.setColor(16175630);
         GraphicsUtil.drawAligned(graphics, expPoints + "", 30, 85, 0);
         DrawUtil.drawImageRegionAnchored(graphics, barImage, 5, 85, barImage.getWidth() / 13, 0, barImage.getWidth() / 13, barImage.getHeight() / 2, 0);
      }

      if (coins <= 0) {
         if (coinBlink > 0 && --coinBlink <= 0) {
            coinFlashOn = false;
            coinBlink = 8;
         }
      } else {
         coinBlink = 0;
      }

      if (expPoints <= 0) {
         if (gemBlink > 0 && --gemBlink <= 0) {
            gemFlashOn = false;
            gemBlink = 8;
         }
      } else {
         gemBlink = 0;
      }

      if (!loaded && !inDialog && !musicOn && screenState == 7) {
         if (isKeyPressed(262144)) {
            useQuickItem(true);
         } else if (isKeyPressed(524288)) {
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
               if (isKeyPressed(65536)) {
                  attackCooldown = 0;
                  attacking = true;
                  setMode(0);
               } else if (isKeyPressed(32768)) {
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
               int barY = (hero.getPosYFull() >> 8) - bonusTotal;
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
               if (unnamed.GameState.isSkillAvailable(layoutRects[k][0])) {
                  int fw = buttonImages[(layoutRects[k][5] << 1) + 1].getWidth() / 4;
                  int fh = buttonImages[(layoutRects[k][5] << 1) + 1].getHeight();
                  int barH = 0;
                  barH = fh;
                  if (unnamed.GameState.getSkillType(layoutRects[k][0]) != 0) {
                     barH = (unnamed.GameState.getSkillType(layoutRects[k][0]) - unnamed.GameState.getCooldownLeft(layoutRects[k][0])) * fh / unnamed.GameState.getSkillType(layoutRects[k][0]);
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

                  DrawUtil.drawImageRegionTransformed(graphics, buttonImages[(layoutRects[k][5] << 1) + 1], layoutRects[k][1] + transformOffsets[layoutRects[k][5]][0], layoutRects[k][2] + transformOffsets[layoutRects[k][5]][1], unnamed.GameState.getSkillRange(layoutRects[k][0]) * fw, 0, fw, fh, 0, layoutRects[k][4]);
                  if (unnamed.GameState.getCooldownLeft(layoutRects[k][0]) != 0) {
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

               int dpx = unnamed.GameState.getSkillCost(layoutRects[k][0]);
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
      DrawUtil.drawImageRegionAnchored(graphics, dialogImages2[1], bx + 51, by + 16, 0, 0, hpW * unnamed.GameState.getHp(0) / unnamed.GameState.getMaxHp(0), hpH, 0);
      DrawUtil.drawImageRegionAnchored(graphics, dialogImages2[2], bx + 40, by + 24, 0, 0, mpW * unnamed.GameState.getMp(0) / unnamed.GameState.getMaxMp(0), mpH, 0);
      DrawUtil.drawImageRegionAnchored(graphics, dialogImages2[3], bx + 35, by + 30, 0, 0, spW * unnamed.GameState.getExp(0) / unnamed.GameState.getExpToNextLevel(), spH, 0);
      DrawUtil.drawNumber(graphics, iconImages[0], unnamed.GameState.getLevel(0), 45, 8, 7, iconImages[0].getHeight(), 17);
      String itemCount = "" + ItemBag.getTotalCount();
      DrawUtil.drawAnchoredRect(graphics, 0, 0, screenWidth, screenHeight, 0);
      graphics.setColor(0);
      GraphicsUtil.drawAligned(graphics, itemCount, bx + 70 + 20, 1, 0);
      graphics.setColor(16175630);
      GraphicsUtil.drawAligned(graphics, itemCount + "", bx + 70 + 20, 0, 0);
      bossBar.draw(bx + 75, 15);
      if (bossBar.action != 0 && bossBar.finished) {
         bossBar.setAction(0, true);
      }

   }

   private static void drawEnemyBar(int x, int y) {
      if (enemyTimer > 0) {
         if (enemy.hp <= 0) {
            if (enemyBlink % 2 == 0) {
               enemy.animation.drawFrame(x, 24, enemy.flags[0], enemy.flags[1], enemy.frame);
            }

            ++enemyBlink;
            if (enemyBlink > 20) {
               enemyTimer = 0;
               enemyBlink = 0;
            }
         } else {
            enemy.animation.drawFrame(x, 24, enemy.flags[0], enemy.flags[1], enemy.frame);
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
         if (enemy.maxHp <= 0) {
            enemy.maxHp = 1;
         }

         graphics.fillRect(x - 84 + 5, 27, 76 * enemy.hpBefore / enemy.maxHp, 5);
         graphics.setColor(5299476);
         graphics.fillRect(x - 84 + 5, 27, 76 * enemy.hp / enemy.maxHp, 5);
         int nameColor = 0;
         if (enemy.boss) {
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
         if (enemy.hpBefore > enemy.hp) {
            enemy.hpBefore -= (enemy.hpBefore - enemy.hp) / 20 == 0 ? 2 : (enemy.hpBefore - enemy.hp) / 20;
            if (enemy.hpBefore <= enemy.hp) {
               enemy.hpBefore = enemy.hp;
            }
         }

         enemy.nextFrame(false);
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
            target.init((short)source.type);
            enemy.hp = source.hp;
            if (enemySpriteId != source.spriteId) {
               enemy.hpBefore = source.hpBefore;
            }

            enemySpriteId = source.spriteId;
            enemy.maxHp = source.maxHp;
            enemy.level = source.level;
            enemy.boss = source.boss;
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
         target.init((short)source.type);
         enemy.hp = source.hp;
         enemy.hpBefore = source.hpBefore;
         enemySpriteId = source.spriteId;
         enemy.maxHp = source.maxHp;
         enemy.level = source.level;
         enemy.boss = source.boss;
         enemy.flags[0] = false;
         applyEnemyState((short)source.type);
      }

      enemyTimer = 40;
   }

   private static void applyEnemyState(int enemyType) {
      switch(enemyType) {
      case 16:
         if (enemy.state != 23 && enemy.state != 24) {
            enemy.setState(19, false);
         }

         return;
      case 20:
         if (enemy.state != 24) {
            enemy.setState(20, false);
            return;
         }

         return;
      case 72:
         if (enemy.state != 19 && enemy.state != 20) {
            enemy.setState(12, false);
            return;
         }

         return;
      default:
         enemy.setState(20, false);
      }
   }

   public static void startBattle() {
      if (!hasPendingReward) {
         hudButton.setAction(1, true);
         countdownChanged = true;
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

    public static void setBubble(int state, int num) {
	    cancelled = false;
	    if (state < 0) {
		    bubbleKeys = null;
		    active = false;
		    return;
	    }
	    if (bubbleImage == null)
	    {
		    bubbleImage = ImageLoader.loadImage("/m_s_image/Actor5.png");
	    }
	    if (num < 0)
	    {
		    bubbleActor = 0;
	    }
	    else
	    {
		    bubbleActor = num;
	    }
	    // split the state into two-digit key codes, most significant first
	    int divisor = 100;
	    int count = 1;
	    bubbleKeys = null;
	    while (state / divisor > 0)
	    {
		    count++;
		    divisor *= 100;
	    }
	    bubbleKeys = new int[count];
	    for (int ii = 0; ii < bubbleKeys.length; ii++)
	    {
		    bubbleKeys[ii] = (state / (divisor/100)) % 100;
		    divisor /= 100;
	    }
	    active = true;
    }

    public static void startAutoBubble(int state, int num) {
	    if (state < 0)
	    {
		    bubbleKeys = null;
		    bubbleImage = null;
		    active = false;
		    ready = false;
		    if (GameState.musicOn && activeSlot >= 0)
		    {
			    GameState.levelData[activeSlot][7] = 99;
			    activeSlot = -1;
		    }
		    return;
	    }
	    if (bubbleImage == null)
	    {
		    bubbleImage = ImageLoader.loadImage("/m_s_image/Actor5.png");
	    }
	    if (num < 0)
	    {
		    bubbleActor = 0;
	    }
	    else
	    {
		    bubbleActor = num;
	    }
	    // split the state into two-digit key codes, most significant first
	    int divisor = 100;
	    int count = 1;
	    bubbleKeys = null;
	    while (state / divisor > 0)
	    {
		    count++;
		    divisor *= 100;
	    }
	    bubbleKeys = new int[count];
	    for (int ii = 0; ii < bubbleKeys.length; ii++)
	    {
		    bubbleKeys[ii] = (state / (divisor/100)) % 100;
		    divisor /= 100;
	    }
	    active = true;
	    ready = true;
    }

    private void updateBubbles() {

        if (!active) return;

        int baseX = (GameState.enemies[bubbleActor].getPosX() >> 8) - GameState.bonusCount;
        int baseY = (GameState.enemies[bubbleActor].getPosYFull() >> 8) - GameState.bonusTotal;

        int first = 1;

        for(int idx = 0; idx < bubbleKeys.length; ++idx) {
            if(bubbleKeys[idx] > 0) {
                int x;
                int y;
                if(bubbleActor == 0) {
                    x = baseX;
                    y = baseY - 70;
                } else {
                    x = baseX;
                    y = baseY - 48;
                }

                int offset;
                if(bubbleKeys.length % 2 == 0) {
                    offset = bubbleKeys.length / 2 - idx * 33 - 12 + 33;
                } else {
                    offset = bubbleKeys.length / 2 - idx * 33;
                }

                // only the first pending key blinks
                if(first != 0) {
                    first = 0;
                    if(bubbleTick % 6 < 3) {
                        DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, 77, 24, 38, 33, 3);
                        DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, 0, 24, 18, 18, 3);
                        drawDigitFrame(x - offset, y, bubbleKeys[idx] - 1);
                    } else {
                        DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, 77, 24, 38, 33, 3);
                        DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, 18, 24, 18, 18, 3);
                        int frame = bubbleKeys[idx] - 1;
                        DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, frame * 12, 12, 12, 12, 3);
                    }
                } else {
                    DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, 77, 24, 38, 33, 3);
                    DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x - offset, y, 0, 24, 18, 18, 3);
                    drawDigitFrame(x - offset, y, bubbleKeys[idx] - 1);
                }
            }
        }

        if (ready || cancelled) {
            int done = 1;
            int pos = 0;

            while(true) {
                if(pos < bubbleKeys.length) {
                    if(bubbleKeys[pos] <= 0) {
                        ++pos;
                        continue;
                    }

                    // after a pause the already entered keys are restored
                    if(pos > 0 && (nowTime = System.currentTimeMillis()) - lastKeyTime > 400L) {
                        lastKeyTime = nowTime;

                        for(int i = 0; i < pos; ++i) {
                            bubbleKeys[i] = Math.abs(bubbleKeys[i]);
                        }

                        done = 0;
                    } else {
                        switch(bubbleKeys[pos]) {
                            case 1:
                                if(isRightPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 3:
                                if(isLeftPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 4:
                                if(isUpPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 2:
                                if(isDownPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 5:
                                if(isSelectPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 6:
                                if(isKey7Pressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 7:
                                if(isKey9Pressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 8:
                                if(isKey0Pressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 9:
                                if(isStarPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 10:
                                if(isPoundPressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 11:
                                if(isKey1Pressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                            case 12:
                                if(isKey3Pressed(true)) {
                                    bubbleKeys[pos] = -Math.abs(bubbleKeys[pos]);
                                    lastKeyTime = System.currentTimeMillis();
                                    nowTime = System.currentTimeMillis();
                                }
                                break;
                        }

                        done = 0;
                    }
                }

                // every key has been entered: close the bubble
                if(done != 0) {
                    if(cancelled) {
                        setBubble(-1, bubbleActor);
                    } else {
                        startAutoBubble(-1, bubbleActor);
                    }
                }
                break;
            }
        }

        ++this.bubbleTick;
    }

    private static void drawDigitFrame(int x, int y, int i) {
	DrawUtil.drawImageRegionAnchored(GameState.graphics, bubbleImage, x, y, i * 12, 0, 12, 12, 3);
    }

    private static void drawScrollTexts() {
        if (scrollStrings == null) {
            return;
        }

        GameState.graphics.setFont(GraphicsUtil.getFont());
        DrawUtil2.applyTextStyle(GameState.graphics);

        for(int i = 0; i < scrollTexts.length; ++i) {
            if(scrollTexts[i][0] == 1) {
                DrawUtil.drawOutlinedString(GameState.graphics, scrollStrings[i], screenWidth, scrollTexts[i][1], scrollTexts[i][2], 0, 40);
                scrollTexts[i][1] -= 2;
                if(scrollTexts[i][1] < screenHeight - 50) {
                    scrollTexts[i][0] = 0;
                }
            }
        }

    }

    public static void addScrollText(String msg, int color) {
        for(int slot = 0; slot < scrollTexts.length; ++slot) {
            if(scrollTexts[slot][0] == 0) {
                scrollStrings[slot] = msg;
                scrollTexts[slot][0] = 1;
                scrollTexts[slot][1] = screenHeight;
                scrollTexts[slot][2] = color;
                // keep a gap to the previously added text
                if(screenHeight - scrollTexts[lastScrollIndex][1] <= 20) {
                    scrollTexts[slot][1] = screenHeight + 20 - (screenHeight - scrollTexts[lastScrollIndex][1]);
                }

                lastScrollIndex = slot;
                return;
            }
        }

    }

    private void initSplash() {
        GameState.items = new ActorAnimation[90];

        for(int i = 0; i < 90; ++i) {
            ActorAnimation anim = new ActorAnimation();
            GameState.items[i] = anim;
            GameState.items[i].animId = i;
        }

        splashImages[0] = ImageLoader.loadImage("/UI/splash2.png");
        splashImages[1] = ImageLoader.loadImage("/UI/splash1.png");
    }

    private static void releaseSplash() {
        splashImages[1] = null;
        splashImages[0] = null;
    }

    private static void drawSplash() {
        if(splashImages[1] != null) {
            DrawUtil.drawImage(GameState.graphics, splashImages[1], 0, 0, 0);
        }
    }

    private static String[] getMenuLabels() {
        return new String[]{"\u5f00\u59cb\u6e38\u620f", "QQ\u793e\u533a", "\u79ef\u5206\u699c\u5355", "QQ\u6e38\u620f\u4e2d\u5fc3", "\u66f4\u591a\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};
    }

    private static void drawAdPage() {

		DrawUtil2.fillScreen(GameState.graphics, 0);
		TextPager.drawCenteredOutlinedText(GameState.graphics, "\u8bf7\u767b\u9646\u7f51\u5740\uff1ahttp://g.3g.qq.com/g/s?ai", 5, 20, 16777215, 0, 0);
		TextPager.drawCenteredOutlinedText(GameState.graphics, "d=g_cp_adverseries=D608", 5, 20 + GraphicsUtil.getLineHeight() + 5, 16777215, 0, 0);
		softKeyBar.drawBottomBar(GameState.graphics, null, "\u8fd4\u56de");

		if (isKeyPressed(65536))
		{
		    GameState.screenState = 5;
		    softKeyBar.resetPages(false);
		}
    }

    private void updateExitDialog() {
        switch (exitStep){
            case 0:
            	if (exitBackground == null)
            	{
                    try {
						exitBackground = Image.createImage("/gjlogo/exit_bg.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            	else
            	{
                	GameState.graphics.drawImage(exitBackground, 0, 0, 0);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "\u786e\u8ba4\u9000\u51fa\uff1f", -1, screenHeight >> 1, 16777215, 0, 0);
                    softKeyBar.drawBottomBar(GameState.graphics, "\u662f", "\u5426");

                    if (isKeyPressed(32768))
                    {
                        exitStep = 1;
                    }
                    else if (isKeyPressed(65536))
                    {
                        if (!fromSettings)
                        {
                            GameState.screenState = 5;
                        }
                        else
                        {
                            GameState.fontSize = 0;
                            GameState.screenState = 9;
                        }

                        exitStep = 0;
                        exitBackground = null;
                        System.gc();
                    }
            	}
                break;
            case 1:
            	if (exitBackground == null)
            	{
                    try {
						exitBackground = Image.createImage("/gjlogo/exit_bg.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            	else
            	{
                	GameState.graphics.drawImage(exitBackground, 0, 0, 20);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", -1, (screenHeight - GraphicsUtil.getLineHeight() >> 1) - GraphicsUtil.getLineHeight(), 16777215, 0, 0);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", -1, screenHeight - GraphicsUtil.getLineHeight() >> 1, 16777215, 0, 0);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "wap.studio.example", -1, (screenHeight - GraphicsUtil.getLineHeight() >> 1) + GraphicsUtil.getLineHeight(), 16777215, 0, 0);
                    softKeyBar.drawBottomBar(GameState.graphics, "\u786e\u5b9a", "\u9000\u51fa");

                    if (isKeyPressed(32768))
                    {
                        try
                        {
                            ((MIDlet) cMIDlet.instance).platformRequest("http://portal.example/gamecms/go/jpgd");
                        }
                        catch (Exception e)
                        {
                        }

                        GameState.screenState = 0;
                    }
                    else if (isKeyPressed(65536))
                    {
                        GameState.screenState = 0;
                    }
            	}

                break;
        }

    }

    private static void openPlatformUrl() {
        String[] urls = {"", "http://portal.example/gamecms/go/jpgd", "", "http://g.uc.cn", "http://wapgame.189.cn"};

        try {
            ((MIDlet) cMIDlet.instance).platformRequest(urls[GameState.platform]);
        }
        catch (Exception e) {
        }

        GameState.screenState = 0;
    }

    private void initScene() {
        cachedImages = null;
        cutsceneStep = 0;
        softKeyBar.resetPages(false);
    	releaseImages(true);

        for(int i = 1; i <= 1; ++i) {
            splashImages[1] = ImageLoader.loadImage(new StringBuffer("/UI/splash").append(1).append(".png").toString());
        }

        initSplash();
        GameState.fontSize = 0;
        GameState.lineSpacing = 1;
        this.fromSettings = false;
        this.returnState = 0;
        GameState.screenState = 5;

        SceneLoader.start();
    }

    final void resetAll(boolean newGame) {
        unnamed.GameState.rebuildSkillDigits();
        DoorTable.reset();

        int i;
        for(i = 0; i < cooldownTimers.length; ++i) {
            cooldownTimers[i] = 0;
        }

        if(attributeUnlocked == null) {
            attributeUnlocked = new boolean[3][3];
        }

        for(i = 0; i < attributeUnlocked.length; ++i) {
            for(int j = 0; j < attributeUnlocked[i].length; ++j) {
                if(j == 0) {
                    attributeUnlocked[i][j] = true;
                } else {
                    attributeUnlocked[i][j] = false;
                }
            }
        }

        for(i = 0; i < unnamed.GameState.typeBonuses.length; ++i) {
            unnamed.GameState.typeBonuses[i] = 0;
        }

        focusIndex = -1;
        pendingInput = 0;
        available = new boolean[getTabNames().length + 1];

        for(i = 1; i < available.length; ++i) {
            switch(i) {
                case 0:
                    available[i] = true;
                    break;
                case 1:
                    available[i] = true;
                    break;
                case 2:
                    available[i] = false;
                    break;
                case 3:
                    available[i] = false;
                    break;
                case 4:
                    available[i] = true;
                    break;
                case 5:
                    available[i] = true;
                    break;
                case 6:
                    available[i] = false;
                    break;
                case 7:
                    available[i] = false;
                    break;
                case 8:
                    available[i] = false;
                    break;
                default:
                    available[i] = false;
            }
        }

        isExiting = false;
        GameState.needsRedraw = false;
        GameState.loaded = false;
        inDialog = false;
        this.returnState = 0;
        GameState.lastAction = -1;
        PlayerCharacter.isActive = true;
        ScriptManager.resetScriptState();
        ScriptManager.playedIds = null;
        effects = null;
        spawnIndex = 0;
        if(newGame) {
            displayEnabled = true;
            GameState.frameCount = 3801;
        }

        SaveManager.reset(newGame);
    }

    public static void startDialog(int id, int type) {
        if(!GameState.loaded) {
            dialogType = type;
            dialogLine = 0;
            dialogId = id;
            GameState.loaded = true;
            softKeyBar.resetPages(false);
            switch(dialogType % 10) {
                case 0:
                    if((dialogLines = ImageLoader.loadStrings(new StringBuffer("/dalog_data/").append(dialogId).append(".t").toString())) == null) {
                        String[][] empty;
                        dialogLines = (empty = new String[0][])[dialogId];
                    }
                    break;
            }
        }

    }

    private void drawDialog() {
        if(!GameState.loaded) {
            return;
        }

        int textColor = 15597476;
        int areaHeight = curtainMax;
        int textWidth = screenWidth - 30;
        if(dialogType / 10 == 0) {
            if(!this.portraitShown) {
                String speaker = "";
                String number = "";
                this.speakerName = "";
                int portraitFrame = 0;
                int pos = 0;

                // the speaker's name runs up to the full-width colon
                do {
                    if(dialogLines[dialogLine].charAt(pos) != '\uff1a') {
                        this.speakerName = new StringBuffer(String.valueOf(this.speakerName)).append(dialogLines[dialogLine].charAt(pos)).toString();
                    }

                    speaker = new StringBuffer(String.valueOf(speaker)).append(dialogLines[dialogLine].charAt(pos)).toString();
                } while(dialogLines[dialogLine].charAt(pos++) != '\uff1a' && pos < dialogLines[dialogLine].length());

                // the portrait frame is written between '<' and '>'
                for(int i = 0; i < dialogLines[dialogLine].length(); ++i) {
                    if(dialogLines[dialogLine].charAt(i) == '<') {
                        for(int j = i + 1; j < dialogLines[dialogLine].length() && dialogLines[dialogLine].charAt(j) != '>'; ++j) {
                            number = new StringBuffer(String.valueOf(number)).append(dialogLines[dialogLine].charAt(j)).toString();
                        }
                        break;
                    }
                }

                if(number != "") {
                    portraitFrame = Integer.parseInt(number);
                }

                this.dialogText = "";
                int copying = 0;
                boolean pastName = false;

                for(int i = 0; i < dialogLines[dialogLine].length(); ++i) {
                    if(dialogLines[dialogLine].charAt(i) == '\uff1a') {
                        copying = 1;
                        pastName = true;
                        ++i;
                    } else if(!pastName) {
                        number = new StringBuffer(String.valueOf(number)).append(dialogLines[dialogLine].charAt(i)).toString();
                    }

                    if(dialogLines[dialogLine].charAt(i) == '<') {
                        copying = 0;
                    } else if(dialogLines[dialogLine].charAt(i) == '>') {
                        copying = 1;
                        ++i;
                    }

                    if(copying != 0) {
                        this.dialogText = new StringBuffer(String.valueOf(this.dialogText)).append(dialogLines[dialogLine].charAt(i)).toString();
                    }
                }

                this.portraitShown = true;
                this.speakerSide = 2;
                this.portrait = new AnimPlayer();
                if(speaker.equals("\u7098\u5357\uff1a")) {
                    this.speakerSide = 0;
                    this.portrait.load(1, portraitFrame, this.speakerSide == 2);
                } else if(speaker.equals("\u7f8e\u771f\uff1a")) {
                    this.speakerSide = 2;
                    this.portrait.load(2, portraitFrame, this.speakerSide == 2);
                } else if(speaker.equals("\u5c0f\u4e11\u7687\uff1a")) {
                    this.speakerSide = 2;
                    this.portrait.load(3, portraitFrame, this.speakerSide == 2);
                } else if(speaker.equals("\u5f71\u754c\u738b\uff1a")) {
                    this.speakerSide = 2;
                    this.portrait.load(4, portraitFrame, this.speakerSide == 2);
                } else {
                    this.portraitShown = false;
                }
            }

            if(this.portraitShown) {
                this.portrait.drawAtOffset(0, 60);
            }

            drawCurtain();
            DrawUtil.drawNineSlice(GameState.graphics, dialogImages3[0], 0, screenHeight - 60, screenWidth, 60, 0);
            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            softKeyBar.drawWrappedText(GameState.graphics, this.dialogText, textColor, screenWidth - textWidth >> 1, screenHeight - 60 + 5, textWidth, 60);
            if(this.speakerSide == 0) {
                DrawUtil.drawNineSlice(GameState.graphics, dialogImages3[3], screenWidth - (this.speakerName.length() * GraphicsUtil.getSampleWidth() + 24), screenHeight - 60 - dialogImages3[3].getHeight(), this.speakerName.length() * GraphicsUtil.getSampleWidth() + 24, dialogImages3[3].getHeight(), 0);
                GraphicsUtil.setClip(GameState.graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(GameState.graphics, 16777215);
                GraphicsUtil.drawAligned(GameState.graphics, this.speakerName, screenWidth - 11, screenHeight - 60 - GraphicsUtil.getFontHeight() - 4, 24);
            } else {
                DrawUtil.drawNineSlice(GameState.graphics, dialogImages3[3], 0, screenHeight - 60 - dialogImages3[3].getHeight(), this.speakerName.length() * GraphicsUtil.getSampleWidth() + 24, dialogImages3[3].getHeight(), 0);
                GraphicsUtil.setClip(GameState.graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(GameState.graphics, 16777215);
                GraphicsUtil.drawAligned(GameState.graphics, this.speakerName, 13, screenHeight - 60 - GraphicsUtil.getFontHeight() - 4, 20);
            }

        } else if(dialogType / 10 == 1) {
            DrawUtil2.fillScreen(GameState.graphics, 0);
            softKeyBar.drawWrappedText(GameState.graphics, this.dialogText, 16777215, screenWidth - textWidth >> 1, areaHeight - (GraphicsUtil.getFontHeight() << 1) >> 1, textWidth, GraphicsUtil.getFontHeight() << 1);
        }

        if(isKeyPressed(49184) || InputUtil.isPointerInRect(0, 0, screenWidth, screenHeight)) {
            boolean b = false;
            if(softKeyBar.isPageRevealed()) {
                if(!softKeyBar.nextPage()) {
                    softKeyBar.resetPages(false);
                    b = true;
                }
            } else {
            	softKeyBar.revealAll();
            }

            if(b) {
                softKeyBar.resetPages(false);
                ++dialogLine;
                this.portraitShown = false;
                System.gc();
                if(dialogLine >= dialogLines.length) {
                    dialogLine = 0;
                    GameState.loaded = false;
                    dialogLines = null;
                }
            }
        }

    }

    public static void removeSprite(int idx) {
        GameState.enemies[getSpriteSlot(idx)].slot = -1;
        messages2.removeElementAt(idx);

        // renumber the remaining sprites
        for(int i = 0; i < messages2.size(); ++i) {
            GameState.enemies[getSpriteSlot(i)].slot = i;
        }

    }

    private static int getSpriteSlot(int idx) {
        return ((Slot)messages2.elementAt(idx)).index;
    }

    public static boolean isSpriteFull() {
        if(messages2.size() >= maxTracked) {
            return true;
        } else {
            return false;
        }
    }

    public static void addSprite(int spriteIdx) {
        Sprite sprite;
        if(!isSpriteFull() && (sprite = GameState.enemies[spriteIdx]).type != 37 && sprite.type != 38 && sprite.type != 43 && sprite.type != 45) {
            sprite.slot = messages2.size();
            Slot slot = new Slot(cMIDlet.gameLogic, spriteIdx);
            messages2.addElement(slot);
        }
    }

    // Level load: the combo count of the last level starts again.
    private static void clearBattleState() {
        countdown = 0;
        countdownChanged = true;
        hasPendingReward = false;
    }

    // State 27: the link page, as in state 21.
    private static void updateResultScreen() {
        drawAdPage();
    }

    // State 29: the soft-key bar of the play screen.
    private void updateInfoScreen() {
        drawMenuBar();
    }
}
