package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.InputUtil;
import unnamed.ItemBag;
import unnamed.PlayerData;
import unnamed.SceneLoader;
import unnamed.ShopMenu;
import unnamed.TileMap;

public final class GameScreen extends GameState {
    public static boolean[] flag;
    public static int screenWidth;
    public static int screenHeight;
    private static PointsUploadScreen optionsMenu;
    public static PayScreen fontSet;
    public static Camera effectLayer;
    public static MenuDialog confirmDialog;
    public static TextPager softKeyBar;
    static Image[] images;
    private static Image[] splashImages;
    private static Image boxImage;
    private static Image cachedImageB;
    private static Image logoImage;
    static int stateTicks;
    static boolean showBubbles;
    public static int cursorIndex;
    public static int arrowsLeft;
    private static AnimPlayer rewardPanel;
    private static int countdownState;
    private static boolean countdownActive;
    public static Image[] dialogImages3;
    private int returnState;
    static String statusText;
    static boolean showingText;
    private static Sprite[] actorArray;
    private static int cutsceneStep;
    private static int lastInputTick;
    public static int spawnIndex;
    private static int[][] enemyHitboxes;
    static boolean inDialog;
    public static boolean[] switches;
    private static boolean attacking;
    private static int attackCooldown;
    public static int selectedSlot;
    public static int[] cooldownTimers;
    public static int[] damageTiers;
    private static int[] cachedItems;
    private static int entryCount;
    private static int mode;
    private static int lastSlot;
    private static int frameCounter;
    private static String[] attributeNames;
    private static TextPager descPanel;
    public static boolean[][] attributeUnlocked;
    private static int pendingInput;
    private static int focusIndex;
    private static int scrollOffset;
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
    static int cameraX;
    static boolean coinFlashOn;
    static int coinCooldown;
    private int animFrame;
    private boolean[] enabledButtons;
    private int exitStage;
    private Image backgroundImage;
    private static int pendingLevelUp;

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
                if (GameState.SP2 != 0) {
                    GameState.SP1 = 0;
                }
                GameState.SP2 = 0;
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
                            stateTicks = 0;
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
                                        GameState.musicOn = true;
                                        screen.dialogState = 1;
                                        break;
                                    }
                                    if ((GameState.scoreB & 0x10000) != 0) {
                                        GameState.musicOn = false;
                                        screen.dialogState = 1;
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
                                    stateTicks = 0;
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
                            stateTicks = 0;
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
                            stateTicks = 0;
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
                            actorArray = new Sprite[1];
                            actorArray[0] = new IntroActor();
                            actorArray[0].init();
                            actorArray[0].loadModel((short) 61);
                            actorArray[0].animation.reset();
                            actorArray[0].setAction(0, false);
                            cutsceneStep = 1;
                            break;
                        case 1:
                            DrawUtil.drawColoredRect(GameState.graphics, 0, 0, screenWidth, screenHeight, 0);
                            actorArray[0].animation.draw(screenWidth / 2, screenHeight / 2, actorArray[0].frameOffset[0], actorArray[0].frameOffset[1], actorArray[0].facing);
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
                        stateTicks = 0;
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
                    if (GameState.talking) {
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
                        if (softKeyBar.drawMessageBox(GameState.graphics, " ", 5, screenHeight / 2 - 64, screenWidth - 10, 128, 0, 0xFFFFFF)) {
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
                    if (showBubbles) {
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
                        int i10 = 30 + i8 * (softKeyBar.splitString(statusText, screenWidth - GraphicsUtil.getSampleWidth()).length - 1);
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
                                hero.applyState(0);
                                PlayerData.setX(0, PlayerData.getX(0));
                                PlayerData.setY(0, PlayerData.getY(0));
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

                    PlayerData.refresh();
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
                        drawHud();
                        if (cameraLocked) {
                            Graphics g = GameState.graphics;
                            g.setClip(0, 0, screenWidth, screenHeight);
                            DrawUtil.drawString(g, "场景已解锁", screenWidth / 2, 10, 0xFFFFFF, 17);
                            screen.animFrame = (screen.animFrame + 1) % 12;
                        }
                        screen.updateBattle();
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

                        drawArrowPrompt(GameState.graphics, screenWidth / 2, 50);
                    }
                    break;
                case 8:
                    switch (screen.dialogState) {
                        case 0:
                            screen.initSplash();
                            screen.dialogState = 1;
                            break;
                        case 1:
                            DrawUtil.clear(GameState.graphics, 0);
                            TextPager.drawCenteredOutlinedText(GameState.graphics, "关闭音乐游戏更加流畅", -1, screenHeight - GraphicsUtil.getLineHeight() - 60, 0xFFE45F, 0, 20);
                            TextPager.drawCenteredOutlinedText(GameState.graphics, "是否开启音乐？", -1, screenHeight - 53 + (26 - GraphicsUtil.getLineHeight() >> 1), 0xFFE45F, 0, 20);
                            softKeyBar.drawBottomBar(GameState.graphics, "是", "否");
                            SceneLoader.endScene();
                            if ((GameState.scoreB & 0x8000) != 0) {
                                GameState.screenState = 6;
                                GameState.musicOn = true;
                                setMusicTrack(0);
                                screen.dialogState = 0;
                            } else if ((GameState.scoreB & 0x10000) != 0) {
                                GameState.screenState = 6;
                                GameState.musicOn = false;
                                screen.dialogState = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    screen.updateGameMenu();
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
                        softKeyBar.listOffset = 0;
                        DrawUtil2.clearScreen(GameState.graphics, 0);
                        break;
                    }

                    if (inputMode == 2) {
                        DrawUtil2.clearScreen(GameState.graphics, 0);
                        TextPager.drawCenteredOutlinedText(GameState.graphics, "游戏设置", -1, 30 - GraphicsUtil.getFontHeight() >> 1, 0xEDFFA4, 0x693752, 20);
                        String soundStatus = GameState.musicOn ? "游戏声音：开启" : "游戏声音：关闭";
                        TextPager.drawCenteredOutlinedText(GameState.graphics, soundStatus, screenWidth - GraphicsUtil.getStringWidth(soundStatus) >> 1, screenHeight >> 1, 0, 0xFFFFFF, 20);

                        softKeyBar.drawBottomBar(GameState.graphics, "更改", "返回");

                        if (isKeyPressed(49184)) {
                            GameState.musicOn = !GameState.musicOn;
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
                    if (GameState.talking) {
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
                    GraphicsUtil.drawRect(GameState.graphics, 0, 0, screenWidth, screenHeight);
                    if (softKeyBar.drawPopup(GameState.graphics)) {
                        if (GameState.previousScreen == 5) {
                            screen.initScene();
                            break;
                        }
                        GameState.screenState = GameState.previousScreen;
                        break;
                    }
                    if (isKeyPressed(65536)) {
                        softKeyBar.popupState = 1;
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
                                if (PlayerData.equipment[entryCount][1] - 1 >= 3 && PlayerData.equipment[entryCount][1] - 1 < 6) {
                                    attributeUnlocked[entryCount][1] = true;
                                } else if (PlayerData.equipment[entryCount][1] - 1 >= 6) {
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
                                            if (PlayerData.equipment[entryCount][1] - 1 >= 10) {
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
                                        final String confirmMessage = "强化所需要：金钱" + PlayerData.getPrice(entryCount) + "，是否确定？";
                                        final int dialogResult = confirmDialog.showConfirmDialog(confirmMessage, "是", "否");

                                        if (dialogResult == 1) {
                                            if (ItemBag.getTotalCount() > PlayerData.getPrice(entryCount)) {
                                                if (PlayerData.equipment[entryCount][1] - 1 < 10) {
                                                    ItemBag.subtractTotalCount(PlayerData.getPrice(entryCount));
                                                    PlayerData.upgrade(entryCount, 1);
                                                    mode = 4;
                                                }
                                            } else {
                                                mode = 5;
                                            }
                                            softKeyBar.resetPages(false);
                                        } else if (dialogResult == 2) {
                                            softKeyBar.resetPages(false);
                                            mode = 1;
                                            entryCount = 0;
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
                                                if (PlayerData.canEnchant(entryCount, pendingInput)) {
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
                                        applyEnhance(GameState.enemies[PlayerData.heroIndex[0]], PlayerData.equipment[0][1] - 1);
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
                    screen.updateLoadSlots();
                    break;
                case 19:
                    PlayerData.refresh();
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
                    if (GameState.talking) {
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
                        if (GameState.bonusTotal >= Camera.scrollLimitY) {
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
                                    StageController.setVisible(true);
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
                    screen.updateSaveSlots();
                    break;
                case 23:
                    DrawUtil2.clearScreen(GameState.graphics, 0);
                    DrawUtil2.fillScreen(GameState.graphics, 0, 0, screenWidth, screenHeight);
                    TextPager.drawCenteredOutlinedText(GameState.graphics, "确认返回主菜单？", -1, screenHeight >> 1, 0xFFFFFF, 0, 0);
                    softKeyBar.drawBottomBar(GameState.graphics, "是", "否");
                    if (isKeyPressed(32768)) {
                        exitToScene(0);
                        screen.initScene();
                        screen.backgroundImage = null;
                        System.gc();
                    } else if (isKeyPressed(65536)) {
                        GameState.fontSize = 0;
                        prepareMenu(6);
                        GameState.screenState = 17;
                        screen.backgroundImage = null;
                        System.gc();
                    }
                    break;
                case 24:
                    optionsMenu.draw();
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
                    screen.updateBattle();

                    softKeyBar.drawBottomBar(GameState.graphics, "退出", "继续游戏");

                    if (isKeyPressed(65536)) {
                        screen.returnState = 0;
                        if (SaveManager.loadSlotInfo(baseOffset)) {
                            screen.resetLevel(false);
                            SaveManager.loadGame(baseOffset);
                            GameState.screenState = 2;
                        } else {
                            screen.resetLevel(true);
                            PlayerData.setY(0, PlayerData.getY(0));
                            PlayerData.setX(0, PlayerData.getX(0));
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
                        screen.exitStage = 0;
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
                        screen.exitStage = 0;
                        screen.backgroundImage = null;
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

            if (GameState.SP2 != 0) {
                GameState.SP1 = 0;
            }
            GameState.SP2 = 0;
            GameState.graphics = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
