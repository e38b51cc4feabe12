/*
 * Draws one frame of the game and moves its screen flow forward, as a state machine keyed on
 * BaseScreen.state. renderFrame receives the frame's Graphics and stores it in BaseScreen.screen
 * so the drawing helpers can use it. It clears the screen, then runs the branch for the current
 * state and any nested phase counters (subMode, subPhase, animPhase, loadPercent, mode,
 * enhanceState). Each branch draws its screen, reads keys through keyState or isKeyPressed, and
 * picks the next state by writing BaseScreen.state. Nearly all state is static and shared with the
 * other screen classes. Every frame that is not cut short ends by flushing the draw layer,
 * dropping this frame's key events and clearing the stored Graphics.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.Font;
import unnamed.FrameTimer;
import unnamed.GameData;
import unnamed.GameEvents;
import unnamed.ImageBank;
import unnamed.TileMap;
import unnamed.TouchArea;

public final class DialogScreen extends BaseScreen
{
    public static boolean[] soundFlags;
    public static int screenWidth;
    public static int screenHeight;
    private static SceneManager gameController;
    public static MenuDialog dialog;
    public static MapView mapView;
    public static ButtonDialog confirmDialog;
    public static TextPanel commandBar;
    static Image[] images;
    private static Image[] splashImages;
    private static Image introImage;
    private static Image bgImage;
    private static Image fadeImage;
    /**
     * Frame count for the current screen; every state change in this file that touches it sets it
     * back to 0, so the next screen counts from the start.
     */
    static int frameCounter;
    /**
     * When true, state 7 draws the map, backdrop and countdown and skips normal gameplay for that
     * frame.
     */
    static boolean countdownActive;
    public static int chapterIndex;
    public static int arrowCount;
    /**
     * Created on the first frame that shows the boss panel and set back to null when the panel
     * closes, so each opening starts a fresh bubble.
     */
    private static DialogBubble bossMenu;
    private static int bossIndex;
    private static boolean bossPanelVisible;
    private int menuIndex;
    static String pendingMessage;
    static boolean messageVisible;
    /**
     * Holds the single sprite that plays the intro animation in state 4; it is set to null once
     * the animation and its flashes are over.
     */
    private static Actor[] animators;
    /**
     * Intro animation step for state 4: 0 creates the sprite, 1 plays it until done, 2 to 4 each
     * fill the screen once, and 5 releases the sprite and returns to 0.
     */
    private static int animPhase;
    private static int mode;
    /**
     * Compared as lastSelected / 100 with stateCounter in state 19 to decide which side the hint
     * panel moves to.
     */
    private static int lastSelected;
    private static DialogBubble hintPanel;
    /**
     * Index into waypoints for the selection in state 19; the step keys keep it between 0 and
     * waypoints.length - 1.
     */
    public static int stateCounter;
    /**
     * Pairs of world coordinates, x at [i][0] and y at [i][1], that state 19 marks with crosshair
     * lines and moves the lead hero to.
     */
    private static int[][] waypoints;
    static boolean busy;
    private static boolean autoAttack;
    private static int attackTimer;
    public static int menuState;
    public static int[] posX;
    public static int[] cursorPositions;
    private static int[] itemIds;
    private static int equipIndex;
    /**
     * Step of the equipment screen (state 17, mode 2): 0 pick a part, 1 action menu, 2 upgrade
     * cost prompt, 3 slot choice, 4 upgrade done, 5 not enough money, 6 level capped, 7 replace
     * confirmation.
     */
    private static int enhanceState;
    private static int enhanceTarget;
    private static int animTicks;
    private static String[] attributeNames;
    private static TextPanel equipPanel;
    public static boolean[][] featureFlags;
    /**
     * Column chosen in enhanceState 3, held between 0 and 2 and used as the second index into
     * featureFlags.
     */
    private static int enhanceColumn;
    private static int mode2;
    /**
     * Vertical offset of the boss text, in pixels. It grows by 5 each frame, by 15 while the
     * action key is held, and wraps to -80.
     */
    private static int bossScroll;
    public static BattleHud battleHud;
    static int currentIndex;
    static int saveSlot;
    private static boolean allLevelsLoaded;
    public static boolean isLocked;
    /**
     * Phase counter shared by the sound prompts in states 1 and 8; state 8 sets it back to 0 after
     * a choice so the prompt can be shown again.
     */
    private int subPhase;
    public static boolean isBusy;
    /**
     * Progress of the loading screen in state 6. It rises by 10 per frame, and the values 0, 80
     * and 100 each trigger a loading step.
     */
    private int loadPercent;
    /**
     * Chooses where the back key leads from states 11 and 28: the main menu when false, the
     * in-game screens when true.
     */
    private boolean hasSaved;
    /**
     * Page shown by state 11. State 5 sets it to cursor - 4, so cursor 6 opens page 2, 7 opens
     * page 3 and 8 opens page 4.
     */
    private static byte menuPage;
    public static boolean hasNotice;
    public static String noticeText;
    public static boolean dialogActive;
    public static int dialogStep;
    public static boolean nameInputActive;
    public static boolean active;
    public static String purchaseMessage;
    public static int choiceResult;
    /**
     * Per-part unlock table indexed [equipIndex][column]. Mode 2 sets entries true as the part's
     * level rises and never clears them here.
     */
    static int[][] skillSlots;
    /**
     * Time in milliseconds that the combo bar measures from; the combo ends 2000 ms after it.
     */
    private static long comboStartTime;
    static int comboCount;
    /**
     * Counts from 0 up to 2 over the first combo frames and then stays at 2.
     */
    private static int comboFlash;
    public static boolean sceneUnlocked;
    public static int pendingSlot;
    static int bloodFlashTimer;
    static boolean blinkActive;
    static int bloodCooldown;
    static boolean hurtFlag;
    private int animFrame2;
    /**
     * Nine on/off flags for the main menu entries, indexed by cursor - 1. State 5 refills them
     * from subMode each frame, and cursor movement skips any entry that is false.
     */
    private boolean[] menuEnabled;
    private int exitDialogState;
    private Image cachedImage;
    /**
     * Raised by 10 on every call to renderFrame.
     */
    private static int frameTick;

    public final void renderFrame(final Graphics g)
    {
        // Called before the Graphics is stored or the screen cleared, so it works on the raw frame
        // Graphics.
        ButtonDialog.shakeScreen(g);
        frameTick += 10;
        // Helpers called below take no Graphics argument and draw through this static field. It is
        // set back to null at the end of the frame.
        BaseScreen.screen = g;
        DrawUtil.clearArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
        BaseScreen.screen.setFont(Font.getFont());
        try
        {
            // While the menu dialog is up or the scene controller is animating, this frame only
            // swallows input. Key events are dropped so presses made meanwhile don't reach the
            // states once they resume, and the function returns before any state runs or the layer
            // is flushed.
            if (MenuDialog.isVisible() || DialogScreen.gameController.isAnimating())
            {
                if (BaseScreen.keyEvents != 0)
                {
                    BaseScreen.lastKeys = 0;
                }
                BaseScreen.keyEvents = 0;
                BaseScreen.screen = null;
                return;
            }
            // labelled so that a finished loading step can leave the whole state at once
            stateSwitch:
            switch (BaseScreen.state)
            {
            // State 1 is the startup screens chosen by subMode. Each timed branch counts
            // BaseScreen.timer one step per frame, so 20 frames of image are followed by up to 20
            // frames of plain fill.
            case 1:
                switch (BaseScreen.subMode)
                {
                case 0:
                    // subMode 0 shows the fade image on white for 19 frames, then moves to the
                    // sound prompt in state 8 and resets the timers.
                    if (++BaseScreen.timer < 20)
                    {
                        BaseScreen.screen.setColor(16777215);
                        BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        // Images may be null when they were never loaded or were released by state
                        // 6. Drawing is then skipped, but the timing stays the same.
                        if (DialogScreen.fadeImage != null)
                        {
                            // Anchor 3 is HCENTER | VCENTER in MIDP Graphics, so the image is
                            // centred on the screen's midpoint.
                            BaseScreen.screen.drawImage(DialogScreen.fadeImage, DialogScreen.screenWidth >> 1, DialogScreen.screenHeight >> 1, 3);
                        }
                        break;
                    }
                    BaseScreen.state = 8;
                    BaseScreen.timer = 0;
                    DialogScreen.frameCounter = 0;
                    break;
                case 1:
                    // subMode 1 asks the sound question inline rather than through state 8.
                    switch (this.subPhase)
                    {
                    case 0:
                        BaseScreen.screen.setColor(0);
                        BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        TextPanel.drawText(BaseScreen.screen, "\u5173\u95ED\u97F3\u4E50\u6E38\u620F\u66F4\u52A0\u6D41\u7545", -1, DialogScreen.screenHeight - (Font.getLineHeight() + 2) * 3, 16770143, 0, 20);
                        TextPanel.drawText(BaseScreen.screen, "\u662F\u5426\u5F00\u542F\u97F3\u4E50\uFF1F", -1, DialogScreen.screenHeight - (Font.getLineHeight() + 2 << 1), 16770143, 0, 20);
                        DialogScreen.commandBar.drawCommands(BaseScreen.screen, "\u662F", "\u5426");
                        // Bit 0x8000 of keyState picks the first command and bit 0x10000 the
                        // second. Either choice sets soundOn and leaves the prompt by moving to
                        // subPhase 2.
                        if ((BaseScreen.keyState & 0x8000) != 0x0)
                        {
                            BaseScreen.soundOn = true;
                            this.subPhase = 2;
                            break;
                        }
                        if ((BaseScreen.keyState & 0x10000) != 0x0)
                        {
                            BaseScreen.soundOn = false;
                            this.subPhase = 2;
                            break;
                        }
                        break;
                    // subPhase 1 draws nothing and changes no state here.
                    case 1:
                        break;
                    default:
                        // Intro image on white for 19 frames, then 20 frames of plain white, then
                        // on to loading in state 6.
                        if (++BaseScreen.timer < 20)
                        {
                            BaseScreen.screen.setColor(16777215);
                            BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                            if (DialogScreen.introImage != null)
                            {
                                BaseScreen.screen.drawImage(DialogScreen.introImage, DialogScreen.screenWidth >> 1, DialogScreen.screenHeight >> 1, 3);
                            }
                            break;
                        }
                        if (BaseScreen.timer < 40)
                        {
                            BaseScreen.screen.setColor(16777215);
                            BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                            break;
                        }
                        BaseScreen.state = 6;
                        BaseScreen.timer = 0;
                        DialogScreen.frameCounter = 0;
                        break;
                    }
                    break;
                // subModes 2 and 3 share one sequence: the intro image on a colour fill, then the
                // fade image on white, then state 8.
                case 2:
                case 3:
                    if (++BaseScreen.timer < 20)
                    {
                        BaseScreen.screen.setColor(16748800);
                        BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        if (DialogScreen.introImage != null)
                        {
                            BaseScreen.screen.drawImage(DialogScreen.introImage, DialogScreen.screenWidth >> 1, DialogScreen.screenHeight >> 1, 3);
                        }
                        break;
                    }
                    if (BaseScreen.timer < 40)
                    {
                        BaseScreen.screen.setColor(16777215);
                        BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        if (DialogScreen.fadeImage != null)
                        {
                            BaseScreen.screen.drawImage(DialogScreen.fadeImage, DialogScreen.screenWidth >> 1, DialogScreen.screenHeight >> 1, 3);
                        }
                        break;
                    }
                    BaseScreen.state = 8;
                    BaseScreen.timer = 0;
                    DialogScreen.frameCounter = 0;
                    break;
                // Same timing as subModes 2 and 3, but the first fill is white.
                case 4:
                    if (++BaseScreen.timer < 20)
                    {
                        BaseScreen.screen.setColor(16777215);
                        BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        if (DialogScreen.introImage != null)
                        {
                            BaseScreen.screen.drawImage(DialogScreen.introImage, DialogScreen.screenWidth >> 1, DialogScreen.screenHeight >> 1, 3);
                        }
                        break;
                    }
                    if (BaseScreen.timer < 40)
                    {
                        BaseScreen.screen.setColor(16777215);
                        BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        if (DialogScreen.fadeImage != null)
                        {
                            BaseScreen.screen.drawImage(DialogScreen.fadeImage, DialogScreen.screenWidth >> 1, DialogScreen.screenHeight >> 1, 3);
                        }
                        break;
                    }
                    BaseScreen.state = 8;
                    BaseScreen.timer = 0;
                    DialogScreen.frameCounter = 0;
                    break;
                default:
                    break;
                }
                // Only the state 1 screens call startFrame; the other states that touch the timer
                // call endFrame.
                FrameTimer.startFrame();
                break;
            case 2:
                // All loading work for state 2 is done in runLoadingSteps.
                this.runLoadingSteps();
                break;
            case 4:
                // Intro animation. Each phase lasts one frame, except phase 1, which plays until
                // the sprite reports it is done.
                switch (DialogScreen.animPhase)
                {
                case 0:
                    (DialogScreen.animators = new Actor[1])[0] = new ActorSprite();
                    DialogScreen.animators[0].reset();
                    // Starts animation 61 on the new actor. The sprite is reset after play, and
                    // action 0 is set without the flag.
                    DialogScreen.animators[0].play((short)61);
                    DialogScreen.animators[0].sprite.reset();
                    DialogScreen.animators[0].setAction(0, false);
                    DialogScreen.animPhase = 1;
                    break;
                case 1:
                    Draw.fillArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight, 0);
                    // The sprite is drawn at the screen centre, offset by the actor's position and
                    // direction, before update, so each frame shows the state from before that
                    // frame's advance.
                    DialogScreen.animators[0].sprite.drawAt(DialogScreen.screenWidth / 2, DialogScreen.screenHeight / 2, DialogScreen.animators[0].pos[0], DialogScreen.animators[0].pos[1], DialogScreen.animators[0].direction);
                    DialogScreen.animators[0].update(false);
                    if (DialogScreen.animators[0].isDone())
                    {
                        DialogScreen.animPhase = 2;
                    }
                    break;
                // Phases 2, 3 and 4 each fill the screen for one frame, in white (0xFFFFFF), red
                // (0xFF0000) and black in turn.
                case 2:
                    Draw.fillArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight, 16777215);
                    DialogScreen.animPhase = 3;
                    break;
                case 3:
                    Draw.fillArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight, 16711680);
                    DialogScreen.animPhase = 4;
                    break;
                case 4:
                    Draw.fillArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight, 0);
                    DialogScreen.animPhase = 5;
                    break;
                case 5:
                    // Releasing the actor before initSplashScreen frees the sprite. Resetting
                    // animPhase to 0 lets the intro run again if state 4 comes back.
                    DialogScreen.animators = null;
                    DialogScreen.animPhase = 0;
                    this.initSplashScreen();
                    break;
                default:
                    break;
                }
                FrameTimer.endFrame();
                break;
            // Main menu. The flags are rebuilt each frame from subMode, because subMode can differ
            // between runs and menuEnabled is not kept anywhere else.
            case 5:
                switch (BaseScreen.subMode)
                {
                case 0:
                    // In every subMode table, entries 0, 6, 7 and 8 are on, so the cursor skip
                    // loops below always have a target.
                    this.menuEnabled[0] = true;
                    this.menuEnabled[1] = false;
                    this.menuEnabled[2] = false;
                    this.menuEnabled[3] = false;
                    this.menuEnabled[4] = false;
                    this.menuEnabled[5] = false;
                    this.menuEnabled[6] = true;
                    this.menuEnabled[7] = true;
                    this.menuEnabled[8] = true;
                    break;
                case 1:
                    this.menuEnabled[0] = true;
                    this.menuEnabled[1] = false;
                    this.menuEnabled[2] = false;
                    this.menuEnabled[3] = false;
                    this.menuEnabled[4] = true;
                    this.menuEnabled[5] = false;
                    this.menuEnabled[6] = true;
                    this.menuEnabled[7] = true;
                    this.menuEnabled[8] = true;
                    break;
                case 2:
                    this.menuEnabled[0] = true;
                    this.menuEnabled[1] = false;
                    this.menuEnabled[2] = false;
                    this.menuEnabled[3] = true;
                    this.menuEnabled[4] = false;
                    this.menuEnabled[5] = true;
                    this.menuEnabled[6] = true;
                    this.menuEnabled[7] = true;
                    this.menuEnabled[8] = true;
                    break;
                case 3:
                    this.menuEnabled[0] = true;
                    this.menuEnabled[1] = false;
                    this.menuEnabled[2] = false;
                    this.menuEnabled[3] = false;
                    this.menuEnabled[4] = true;
                    this.menuEnabled[5] = false;
                    this.menuEnabled[6] = true;
                    this.menuEnabled[7] = true;
                    this.menuEnabled[8] = true;
                    break;
                case 4:
                    this.menuEnabled[0] = true;
                    this.menuEnabled[1] = false;
                    this.menuEnabled[2] = false;
                    this.menuEnabled[3] = false;
                    this.menuEnabled[4] = true;
                    this.menuEnabled[5] = true;
                    this.menuEnabled[6] = true;
                    this.menuEnabled[7] = true;
                    this.menuEnabled[8] = true;
                    break;
                default:
                    break;
                }
                // Entries 1 and 2 (cursor 2 and 3) go through gameController. They stay off until
                // SceneManager.isReady, whatever subMode allows.
                if (!SceneManager.isReady)
                {
                    this.menuEnabled[1] = false;
                    this.menuEnabled[2] = false;
                }
                DrawUtil.clearLayer(BaseScreen.screen, 0);
                DrawUtil.clearArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                drawSplash();
                // splashImages[2] is a strip of nine stacked rows, one per menu entry, and the row
                // for the cursor is drawn. For example, a strip 270 pixels tall gives rowHeight
                // 30, and cursor 3 copies from source y 60.
                if (DialogScreen.splashImages[2] != null)
                {
                    final int rowHeight = DialogScreen.splashImages[2].getHeight() / 9;
                    Draw.drawRegion(BaseScreen.screen, DialogScreen.splashImages[2], DialogScreen.screenWidth >> 1, DialogScreen.screenHeight - 28, 0, (BaseScreen.cursor - 1) * rowHeight, DialogScreen.splashImages[2].getWidth(), rowHeight, 33);
                }
                // animFrame2 cycles from 0 to 11.
                this.animFrame2++;
                this.animFrame2 %= 12;
                FrameTimer.endFrame();
                // The confirm mask runs the entry under the cursor. After the switch, timer and
                // frameCounter are reset so the target state starts its timing from zero.
                if (isKeyPressed(49184))
                {
                    BaseScreen.pendingAction = false;
                    switch (BaseScreen.cursor)
                    {
                    // Prepares every level in turn and then shows the load menu in state 18.
                    // allLevelsLoaded records that this has been done.
                    case 1:
                        for (int i = 0; i < GameLoader.levels.length; ++i)
                        {
                            GameLoader.prepareLevel(i);
                        }
                        DialogScreen.allLevelsLoaded = true;
                        BaseScreen.state = 18;
                        break;
                    case 2:
                        // pendingAction is cleared before the switch on every confirm, so only
                        // entry 2 leaves it set.
                        BaseScreen.pendingAction = true;
                        DialogScreen.gameController.open();
                        break;
                    case 3:
                        DialogScreen.gameController.close();
                        break;
                    case 4:
                        MenuDialog.show();
                        break;
                    case 5:
                        BaseScreen.state = 21;
                        break;
                    // Entries 6 to 8 open an info page in state 11. page is cursor - 2 and
                    // menuPage is page - 2: cursor 7 gives page 5 and menuPage 3.
                    case 6:
                    case 7:
                    case 8:
                        final int page = BaseScreen.cursor - 2;
                        BaseScreen.timer = 0;
                        DialogScreen.menuPage = (byte)(page - 1 - 1);
                        BaseScreen.state = 11;
                        break;
                    // The exit entry goes to a different state for each subMode. Any subMode other
                    // than 0 to 4 leaves the state unchanged.
                    case 9:
                        switch (BaseScreen.subMode)
                        {
                        case 0:
                        case 3:
                            BaseScreen.state = 0;
                            break;
                        case 1:
                            BaseScreen.state = 22;
                            break;
                        case 2:
                            BaseScreen.state = 0;
                            break;
                        case 4:
                            BaseScreen.state = 28;
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                    BaseScreen.timer = 0;
                    DialogScreen.frameCounter = 0;
                }
                // The mask 5140 moves the cursor back one entry. It wraps from 1 to the last entry
                // and keeps stepping while the entry is off. The break that follows ends state 5
                // for this frame, so the forward mask is not also checked.
                if (isKeyPressed(5140))
                {
                    if (--BaseScreen.cursor < 1)
                    {
                        BaseScreen.cursor = getMenuItems().length;
                    }
                    while (!this.menuEnabled[BaseScreen.cursor - 1])
                    {
                        if (--BaseScreen.cursor < 1)
                        {
                            BaseScreen.cursor = getMenuItems().length;
                        }
                    }
                    break;
                }
                // The mask 10560 moves the cursor forward, wrapping from the last entry to 1 and
                // skipping entries that are off. Each loop ends only because index 0 is always on.
                if (isKeyPressed(10560))
                {
                    if (++BaseScreen.cursor > getMenuItems().length)
                    {
                        BaseScreen.cursor = 1;
                    }
                    while (!this.menuEnabled[BaseScreen.cursor - 1])
                    {
                        if (++BaseScreen.cursor > getMenuItems().length)
                        {
                            BaseScreen.cursor = 1;
                        }
                    }
                }
                break;
            // Loading screen. One step of work runs on each of 11 frames (0, 10, ... 100), and the
            // bar is redrawn at the new percentage.
            case 6:
                DrawUtil.clearLayer(BaseScreen.screen, 0);
                switch (this.loadPercent)
                {
                // At 0%, the splash images are released and the garbage collector is asked to run
                // before the loader unloads and resets, so that memory is free for what follows.
                case 0:
                    DialogScreen.bgImage = null;
                    DialogScreen.introImage = null;
                    DialogScreen.fadeImage = null;
                    System.gc();
                    GameLoader.unload();
                    GameLoader.reset();
                    break;
                case 80:
                    TileMap.createCache();
                    break;
                // At 100%, the counter is reset for the next load and the menu is entered. The
                // labelled break leaves the outer switch, so no bar is drawn this frame and
                // loadPercent is not raised past 0.
                case 100:
                    this.loadPercent = 0;
                    BaseScreen.timer = 1;
                    this.initSplashScreen();
                    break stateSwitch;
                default:
                    break;
                }
                FrameTimer.endFrame();
                TextPanel.drawText(BaseScreen.screen, new StringBuffer("\u88C5\u8F7D\u4E2D").append(this.loadPercent).append("%").toString(), -1, DialogScreen.screenHeight - 20, 15597476, 6362880, 20);
                // The bar width grows linearly with progress: on a 240-pixel screen at 30%, 240 *
                // 30 / 100 = 72 pixels of white over the full-width red line on the bottom row.
                final int barWidth = DialogScreen.screenWidth * this.loadPercent / 100;
                BaseScreen.screen.setColor(16711680);
                BaseScreen.screen.drawLine(0, DialogScreen.screenHeight - 1, DialogScreen.screenWidth, DialogScreen.screenHeight - 1);
                BaseScreen.screen.setColor(16777215);
                BaseScreen.screen.drawLine(0, DialogScreen.screenHeight - 1, barWidth, DialogScreen.screenHeight - 1);
                this.loadPercent += 10;
                break;
            // Gameplay. The flags below are checked in a fixed order. The first one that is set
            // owns the frame and ends it with a break, so normal play only runs when none is set.
            case 7:
                if (BaseScreen.introOpen)
                {
                    loadSplash();
                    break;
                }
                // Purchase prompt over the map. showYesNoDialog returns 0 while the player has not
                // chosen, and 1 or 2 once a command is picked.
                if (DialogScreen.active)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    animateBars();
                    if ((DialogScreen.choiceResult = DialogScreen.confirmDialog.showYesNoDialog(DialogScreen.purchaseMessage, "\u662F", "\u5426")) != 0)
                    {
                        // A pending slot marks that hero's column 7 as 99, then grants the
                        // resource from column 2 on the first answer or column 3 on the second.
                        // pendingSlot goes back to -1 so the grant happens once.
                        if (DialogScreen.pendingSlot >= 0)
                        {
                            if (DialogScreen.choiceResult == 1)
                            {
                                final int slot = DialogScreen.pendingSlot;
                                BaseScreen.heroData[slot][7] = 99;
                                ResourceCache.grant(BaseScreen.heroData[slot][2], true);
                                hideTip();
                                DialogScreen.pendingSlot = -1;
                                DialogScreen.active = false;
                            }
                            else if (DialogScreen.choiceResult == 2)
                            {
                                final int slot = DialogScreen.pendingSlot;
                                BaseScreen.heroData[slot][7] = 99;
                                ResourceCache.grant(BaseScreen.heroData[slot][3], true);
                                hideTip();
                                DialogScreen.pendingSlot = -1;
                            }
                        }
                        // The prompt closes on any answer, whether or not a slot was pending.
                        DialogScreen.active = false;
                    }
                    break;
                }
                if (DialogScreen.dialogActive)
                {
                    // dialogStep 0 fades the screen until fadeStep reports it is done. Step 1
                    // finishes at once. Either way, ResourceCache.finish runs when the dialog
                    // ends.
                    switch (DialogScreen.dialogStep)
                    {
                    case 0:
                        if (DrawUtil.fadeStep(BaseScreen.screen, true, 2, 1))
                        {
                            DialogScreen.dialogActive = false;
                            ResourceCache.finish();
                        }
                        break;
                    case 1:
                        DialogScreen.dialogActive = false;
                        ResourceCache.finish();
                        break;
                    default:
                        break;
                    }
                    animateBars();
                    break;
                }
                // The transition, name input, busy and countdown overlays all draw the map and
                // backdrop first, then let their own helper draw on top.
                if (BaseScreen.transition)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    DrawUtil.drawBackdrop(BaseScreen.screen);
                    animateBars();
                    this.updateTransition();
                    break;
                }
                if (DialogScreen.nameInputActive)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    DrawUtil.drawBackdrop(BaseScreen.screen);
                    animateBars();
                    // drawNameInput returns true when input is over, and only then is the overlay
                    // dropped.
                    if (DialogScreen.commandBar.drawNameInput(BaseScreen.screen, " ", 5, DialogScreen.screenHeight / 2 - 64, DialogScreen.screenWidth - 10, 128, 0, 16777215))
                    {
                        DialogScreen.nameInputActive = false;
                    }
                    break;
                }
                if (DialogScreen.busy)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    DrawUtil.drawBackdrop(BaseScreen.screen);
                    animateBars();
                    updateDialog();
                    break;
                }
                if (DialogScreen.countdownActive)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    DrawUtil.drawBackdrop(BaseScreen.screen);
                    animateBars();
                    this.drawCountdown();
                    break;
                }
                // Message box. Its height is 30 plus one line per wrapped line after the first:
                // with lineHeight 16 and three lines, 30 + 2 * 16 = 62. It is centred vertically
                // as (screenHeight - boxHeight) >> 1, because the shift binds more loosely than
                // the minus.
                if (DialogScreen.messageVisible)
                {
                    final int lineHeight = Font.getLineHeight() + 1;
                    Font.getFont();
                    // wrapText is called only to count lines for the box height. The text itself
                    // is drawn by drawWrapped below.
                    final int boxHeight = 30 + lineHeight * (DialogScreen.commandBar.wrapText(DialogScreen.pendingMessage, DialogScreen.screenWidth - Font.getMargin()).length - 1);
                    DrawUtil.drawGradientBox(BaseScreen.screen, 0, DialogScreen.screenHeight - boxHeight >> 1, DialogScreen.screenWidth, boxHeight, 7440017, 16776956);
                    DrawUtil.drawGradientBox(BaseScreen.screen, 6, (DialogScreen.screenHeight - boxHeight >> 1) + 3, DialogScreen.screenWidth - 6, boxHeight - 6, 16776956, 806524);
                    BaseScreen.screen.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                    // The x offset reduces to (margin + 6) >> 1; a margin of 10 gives 8. The
                    // height limit is the largest whole number of lines that fits in 54 pixels:
                    // with lineHeight 16, 54 / 16 = 3, so 48.
                    DialogScreen.commandBar.drawWrapped(BaseScreen.screen, DialogScreen.pendingMessage, 16777215, DialogScreen.screenWidth - (DialogScreen.screenWidth - 2 - Font.getMargin()) + 4 >> 1, (DialogScreen.screenHeight - boxHeight >> 1) + 5 + (20 - Font.getLineHeight() >> 1) + 3, DialogScreen.screenWidth - Font.getMargin() - 10, Font.getLineHeight() * (54 / Font.getLineHeight()));
                    // A confirm key or a touch anywhere on screen counts as a press. Without one,
                    // the box stays as it is.
                    if (!isKeyPressed(49184) && !TouchArea.contains(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight))
                    {
                        break;
                    }
                    // The box closes only when the panel has finished and nothing is pending.
                    // Closing resets the lead hero's pose and writes HP and MP back through their
                    // setters. If the panel has not finished, the press goes to clear() instead.
                    if (DialogScreen.commandBar.isFinished())
                    {
                        if (!DialogScreen.commandBar.hasPending())
                        {
                            DialogScreen.commandBar.setActive(false);
                            DialogScreen.pendingMessage = null;
                            DialogScreen.messageVisible = false;
                            BaseScreen.heroes[0].setPose(0);
                            GameData.setHp(0, GameData.getHp(0));
                            GameData.setMp(0, GameData.getMp(0));
                        }
                        break;
                    }
                    DialogScreen.commandBar.clear();
                    break;
                }
                // Shows a short message in green (0x00FF00). showMessage returns true once the
                // message is done, and then the lock is released.
                if (DialogScreen.isLocked)
                {
                    if (showMessage("\u5B58\u6863\u6210\u529F\uFF01", 65280))
                    {
                        DialogScreen.isLocked = false;
                        DialogScreen.commandBar.setActive(false);
                    }
                    break;
                }
                if (DialogScreen.hasNotice)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    animateBars();
                    // Both answers close the notice in the same way. hasNotice is cleared after
                    // either one.
                    if ((DialogScreen.choiceResult = DialogScreen.confirmDialog.showYesNoDialog(DialogScreen.noticeText, "\u662F", "\u5426")) != 0)
                    {
                        if (DialogScreen.choiceResult == 1)
                        {
                            hideNotice();
                        }
                        else if (DialogScreen.choiceResult == 2)
                        {
                            hideNotice();
                        }
                        DialogScreen.hasNotice = false;
                    }
                    break;
                }
                // Normal play. Stats and cache are settled and the map view is frozen before the
                // map is rendered, so that this frame draws from one set of values.
                GameData.refreshStats();
                ResourceCache.finish();
                DialogScreen.mapView.setFrozen(true);
                TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                DialogScreen.confirmDialog.tickBlink();
                DialogScreen.confirmDialog.drawShake();
                DialogScreen.mapView.refresh();
                // Checked again here because the calls above run after the state was chosen. The
                // HUD and play update are drawn only if the state is still 7.
                if (BaseScreen.state == 7)
                {
                    this.updateGame();
                    updateMenu();
                    drawCoinPopups();
                    DrawUtil.drawBackdrop(BaseScreen.screen);
                    DialogScreen.battleHud.refresh();
                    // The combo text is anchored to the right edge of the screen.
                    final int comboRight = DialogScreen.screenWidth;
                    if (DialogScreen.comboCount >= 1)
                    {
                        // the combo counter fades out two seconds after the last hit
                        final int elapsed = (int)(System.currentTimeMillis() - DialogScreen.comboStartTime);
                        BaseScreen.screen.setColor(763151);
                        BaseScreen.screen.fillRect(DialogScreen.screenWidth - 68, 108, 68, 6);
                        BaseScreen.screen.setColor(16745472);
                        // The orange bar shrinks from 68 pixels to 0 over 2000 ms: with 500 ms
                        // elapsed it is 68 - 500 * 68 / 2000 = 51 pixels wide.
                        BaseScreen.screen.fillRect(DialogScreen.screenWidth - 68, 108, 68 - elapsed * 68 / 2000, 6);
                        BaseScreen.screen.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        // Counts of 10 or more get a black shadow. Below 10, the shadow keeps the
                        // colour set last, which is the bar colour.
                        if (DialogScreen.comboCount / 10 > 0)
                        {
                            BaseScreen.screen.setColor(0);
                        }
                        // Anchor 40 is BOTTOM | RIGHT for Graphics.drawString. Each string is
                        // drawn once offset by one pixel as a shadow and once in the text colour.
                        BaseScreen.screen.drawString(new StringBuffer().append(DialogScreen.comboCount).append("  \u8FDE").toString(), comboRight - 15 + 1, 111, 40);
                        BaseScreen.screen.setColor(15467274);
                        BaseScreen.screen.drawString(new StringBuffer().append(DialogScreen.comboCount).append("  \u8FDE").toString(), comboRight - 15, 110, 40);
                        // The first two combo frames go through cases 0 and 1 and raise
                        // comboFlash, which then stays at 2.
                        switch (DialogScreen.comboFlash)
                        {
                        case 0:
                        case 1:
                            BaseScreen.screen.setColor(0);
                            BaseScreen.screen.drawString(new StringBuffer().append(DialogScreen.comboCount).append("  \u8FDE").toString(), comboRight - 15 + 1, 111, 40);
                            BaseScreen.screen.setColor(15467274);
                            BaseScreen.screen.drawString(new StringBuffer().append(DialogScreen.comboCount).append("  \u8FDE").toString(), comboRight - 15, 110, 40);
                            ++DialogScreen.comboFlash;
                            break;
                        default:
                            BaseScreen.screen.setColor(0);
                            BaseScreen.screen.drawString(new StringBuffer().append(DialogScreen.comboCount).append("  \u8FDE").toString(), comboRight - 15 + 1, 111, 40);
                            BaseScreen.screen.setColor(15467274);
                            BaseScreen.screen.drawString(new StringBuffer().append(DialogScreen.comboCount).append("  \u8FDE").toString(), comboRight - 15, 110, 40);
                            break;
                        }
                        // The counter is cleared once the 2000 ms have run out. The combo block
                        // then stays hidden until comboCount is raised to 1 or more again.
                        if (elapsed >= 2000)
                        {
                            DialogScreen.comboCount = 0;
                        }
                    }
                    animateBars();
                    this.drawCountdown();
                    drawOverlays();
                    if (DialogScreen.sceneUnlocked)
                    {
                        BaseScreen.screen.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        Draw.drawText(BaseScreen.screen, "\u573A\u666F\u5DF2\u89E3\u9501", DialogScreen.screenWidth / 2, 10, 16777215, 17);
                        this.animFrame2++;
                        this.animFrame2 %= 12;
                    }
                    this.drawFloatingMessages();
                    updateTooltip(0, 50);
                    ResourceCache.tick();
                    final Graphics panelGraphics = BaseScreen.screen;
                    // The boss info panel dims the play field and covers it. The bubble is created
                    // on its first frame and drawn from the next frame on.
                    if (DialogScreen.bossPanelVisible)
                    {
                        panelGraphics.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                        DrawUtil.dimArea(panelGraphics, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight, -2013265920);
                        if (DialogScreen.bossMenu == null)
                        {
                            (DialogScreen.bossMenu = new DialogBubble()).setPosition(85, 0);
                        }
                        else
                        {
                            DialogScreen.bossMenu.grid.drawGrid(DialogScreen.screenWidth / 2 + 15, 130, DialogScreen.bossMenu.bounds[0], DialogScreen.bossMenu.bounds[1], DialogScreen.bossMenu.scale);
                            DialogScreen.bossMenu.update(false);
                            // When the bubble finishes action 1, it is switched back to action 0,
                            // so it keeps looping.
                            if (DialogScreen.bossMenu.state == 1 && DialogScreen.bossMenu.done)
                            {
                                DialogScreen.bossMenu.setState(0, true);
                            }
                            final int panelWidth = DialogScreen.screenWidth - 100;
                            panelGraphics.setColor(0);
                            // The text is clipped to a 70-pixel-high window at y 185 and drawn at
                            // 185 - bossScroll, so a growing bossScroll scrolls it upward.
                            panelGraphics.setClip(85, 185, panelWidth - 12, 70);
                            final int[] textBounds = DialogScreen.commandBar.drawWrapped(panelGraphics, GameEvents.getEntries(DialogScreen.bossIndex), 16777215, 85, 185 - DialogScreen.bossScroll, panelWidth - 12, -1);
                            DialogScreen.commandBar.clear();
                            panelGraphics.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                            panelGraphics.setColor(0);
                            Font.drawLabel(panelGraphics, "\u8FD4\u56DE", DialogScreen.screenWidth, DialogScreen.screenHeight, 40);
                            panelGraphics.setColor(16777215);
                            Font.drawLabel(panelGraphics, "\u8FD4\u56DE", DialogScreen.screenWidth - 1, DialogScreen.screenHeight - 1, 40);
                            // textBounds[2] is the height the wrapped text used. Once the scroll
                            // passes it, the text restarts 80 pixels below the window top.
                            if ((DialogScreen.bossScroll += 5) > textBounds[2])
                            {
                                DialogScreen.bossScroll = -80;
                            }
                            if (isActionPressed(false))
                            {
                                DialogScreen.bossScroll += 10;
                            }
                            else if (isKeyPressed(65536) || TouchArea.contains(DialogScreen.screenWidth - 100, DialogScreen.screenHeight - 60, 100, 60))
                            {
                                BaseScreen.heroData[DialogScreen.currentIndex][7] = 99;
                                DialogScreen.bossIndex = 0;
                                DialogScreen.bossMenu = null;
                                DialogScreen.bossScroll = 0;
                                DialogScreen.bossPanelVisible = false;
                                DialogScreen.commandBar.setActive(false);
                            }
                        }
                    }
                    // Effects are drawn last, over the HUD and any boss panel.
                    drawEffects(BaseScreen.screen, DialogScreen.screenWidth / 2, 50);
                }
                break;
            case 8:
                // Sound prompt. subPhase 0 resets the panel for one frame, and subPhase 1 waits
                // for a choice.
                switch (this.subPhase)
                {
                case 0:
                    this.resetPanel();
                    this.subPhase = 1;
                    break;
                case 1:
                    Draw.fillScreen(BaseScreen.screen, 0);
                    TextPanel.drawText(BaseScreen.screen, "\u5173\u95ED\u97F3\u4E50\u6E38\u620F\u66F4\u52A0\u6D41\u7545", -1, DialogScreen.screenHeight - Font.getLineHeight() - 60, 16770143, 0, 20);
                    TextPanel.drawText(BaseScreen.screen, "\u662F\u5426\u5F00\u542F\u97F3\u4E50\uFF1F", -1, DialogScreen.screenHeight - 53 + (26 - Font.getLineHeight() >> 1), 16770143, 0, 20);
                    DialogScreen.commandBar.drawCommands(BaseScreen.screen, "\u662F", "\u5426");
                    FrameTimer.endFrame();
                    // Both answers lead to loading in state 6 and put subPhase back to 0. Only the
                    // first answer calls setMusicTrack(0) as well.
                    if ((BaseScreen.keyState & 0x8000) != 0x0)
                    {
                        BaseScreen.state = 6;
                        BaseScreen.soundOn = true;
                        setMusicTrack(0);
                        this.subPhase = 0;
                        break;
                    }
                    if ((BaseScreen.keyState & 0x10000) != 0x0)
                    {
                        BaseScreen.state = 6;
                        BaseScreen.soundOn = false;
                        this.subPhase = 0;
                    }
                    break;
                default:
                    break;
                }
                break;
            case 9:
                this.drawMessages();
                break;
            // Info pages opened from the main menu; menuPage selects which one.
            case 11:
                // The back bit leaves for the main menu, or for the in-game screens when hasSaved
                // is set. commandBar.scroll goes back to 0 so the next page opens at its top.
                if ((BaseScreen.keyState & 0x10000) != 0x0)
                {
                    if (!this.hasSaved)
                    {
                        BaseScreen.state = 5;
                    }
                    else
                    {
                        BaseScreen.timer = 0;
                        loadMenuImages(6);
                        BaseScreen.state = 17;
                    }
                    DialogScreen.commandBar.scroll = 0;
                    DrawUtil.clearLayer(BaseScreen.screen, 0);
                    break;
                }
                // Settings page. A confirm flips soundOn and calls setMusicTrack(0) so the music
                // follows the new setting at once.
                if (DialogScreen.menuPage == 2)
                {
                    DrawUtil.clearLayer(BaseScreen.screen, 0);
                    TextPanel.drawText(BaseScreen.screen, "\u6E38\u620F\u8BBE\u7F6E", -1, 30 - Font.getBaseline() >> 1, 15597476, 6895442, 20);
                    final String soundLabel = BaseScreen.soundOn ? "\u6E38\u620F\u58F0\u97F3\uFF1A\u5F00\u542F" : "\u6E38\u620F\u58F0\u97F3\uFF1A\u5173\u95ED";
                    TextPanel.drawText(BaseScreen.screen, soundLabel, DialogScreen.screenWidth - Font.measureWidth(soundLabel) >> 1, DialogScreen.screenHeight >> 1, 0, 16777215, 20);
                    DialogScreen.commandBar.drawCommands(BaseScreen.screen, "\u66F4\u6539", "\u8FD4\u56DE");
                    if (isKeyPressed(49184))
                    {
                        BaseScreen.soundOn = !BaseScreen.soundOn;
                        setMusicTrack(0);
                    }
                    break;
                }
                // About page. The lines depend on subMode, and any other subMode shows a single
                // empty line. The scroll masks move the list one step each.
                if (DialogScreen.menuPage == 4)
                {
                    final TextPanel aboutPanel = DialogScreen.commandBar;
                    final Graphics aboutGraphics = BaseScreen.screen;
                    final String[] aboutLines;
                    switch (BaseScreen.subMode)
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        aboutLines = new String[]
                        {
                            "\u5185\u5BB9\u63D0\u4F9B", "\u793A\u4F8B\u5DE5\u4F5C\u5BA4", "(example)", "\u5BA2\u670D\u7535\u8BDD", "000-00000000", "(\u8F6C0000)", "support@example.com"
                        };
                        break;
                    case 4:
                        aboutLines = new String[]
                        {
                            "\u5E94\u7528\u540D\u79F0:", "\u5C60\u9B54\u4E09\u56FD-\u65E0\u53CC\u6218\u7EAA", "\u5E94\u7528\u7C7B\u578B:\u52A8\u4F5C", "\u7248\u672C\u53F7:V1.0", "\u793A\u4F8B\u5DE5\u4F5C\u5BA4", "(example)", "\u5BA2\u670D\u7535\u8BDD\uFF1A", "000-00000000", "(\u8F6C0000)", "\u5BA2\u670D\u90AE\u7BB1\uFF1A", "support@example.com", "\u514D\u8D23\u58F0\u660E", "\u672C\u6E38\u620F\u7248\u6743\u5F52", "\u793A\u4F8B\u5DE5\u4F5C\u5BA4", "(example)\u6240\u6709,", "\u6E38\u620F\u4E2D\u7684\u6587\u5B57\u3001\u56FE\u7247\u7B49", "\u5185\u5BB9\u5747\u4E3A\u6E38\u620F\u7248\u6743\u6240\u6709", "\u8005\u7684\u4E2A\u4EBA\u6001\u5EA6\u6216\u7ACB\u573A,", "\u4E2D\u56FD\u7535\u4FE1\u5BF9\u6B64\u4E0D\u627F\u62C5\u4EFB", "\u4F55\u6CD5\u5F8B\u8D23\u4EFB"
                        };
                        break;
                    default:
                        aboutLines = new String[]
                        {
                            ""
                        };
                        break;
                    }
                    aboutPanel.drawList(aboutGraphics, aboutLines, DialogScreen.screenWidth / 2, 39, DialogScreen.screenHeight, null, null);
                    TextPanel.drawText(BaseScreen.screen, "\u6E38\u620F\u5173\u4E8E", -1, 30 - Font.getBaseline() >> 1, 15597476, 6895442, 20);
                    if (isKeyPressed(5140))
                    {
                        DialogScreen.commandBar.scrollUp();
                    }
                    if (isKeyPressed(10560))
                    {
                        DialogScreen.commandBar.scrollDown();
                    }
                    break;
                }
                // Help page. It is a fixed list drawn through commandBar and scrolled with the
                // same masks as the about page.
                if (DialogScreen.menuPage == 3)
                {
                    DialogScreen.commandBar.drawList(BaseScreen.screen, new String[]
                    {
                        "<\u64CD\u4F5C\u5E2E\u52A9>", "", "\u6570\u5B572468\u952E", "=\u63A7\u5236\u4E0A\u5DE6\u53F3\u4E0B\u79FB\u52A8", "5\u952E\u6216\u5BFC\u822A\u4E2D", "=\u653B\u51FB", "0\u952E", "=\u5F00\u542F\u80FD\u91CF\u7F69", "\u5F00\u542F\u80FD\u91CF\u7F69\u540E\u518D\u6B21\u63090\u952E", "=\u5173\u95ED\u80FD\u91CF\u7F69", "\u8FDE\u7EED\u6309\u65B9\u5411\u952E\u5DE6\u6216\u53F3 ", "=\u51B2\u523A", "\u51B2\u523A\u4E2D\u6309\u653B\u51FB", "=\u51B2\u523A\u653B\u51FB", "\u653B\u51FB\u4E2D\u6309\u53CD\u65B9\u5411\u952E", "=\u540E\u8DF3", "7\u952E\u548C9\u952E", "=\u5BF9\u5E94\u5B66\u4E60\u7684\u6280\u80FD", "\u5DE6\u8F6F\u952E", "=\u6E38\u620F\u5546\u57CE", "\u53F3\u8F6F\u952E", "=\u6E38\u620F\u83DC\u5355", "*\u952E", "=\u4F7F\u7528\u8840\u74F6\u8865\u5145\u751F\u547D", "#\u952E", "=\u4F7F\u7528\u5145\u80FD\u74F6\u8865\u5145\u80FD\u91CF"
                    }, DialogScreen.screenWidth / 2, 39, DialogScreen.screenHeight, null, null);
                    TextPanel.drawText(BaseScreen.screen, "\u6E38\u620F\u5E2E\u52A9", -1, 30 - Font.getBaseline() >> 1, 15597476, 6895442, 20);
                    if (isKeyPressed(5140))
                    {
                        DialogScreen.commandBar.scrollUp();
                    }
                    if (isKeyPressed(10560))
                    {
                        DialogScreen.commandBar.scrollDown();
                    }
                }
                break;
            // After any transition ends, state 14 calls ImageBank.flush every frame.
            case 14:
                if (BaseScreen.transition)
                {
                    TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                    DialogScreen.mapView.refresh();
                    DrawUtil.drawBackdrop(BaseScreen.screen);
                    animateBars();
                    this.updateTransition();
                    break;
                }
                ImageBank.flush();
                break;
            case 16:
                Font.drawFrame(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                Font.drawBottomFrame(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                // drawAndPoll returns true when the panel is done. The return state 5 goes through
                // initSplashScreen so the menu is set up; any other state is entered directly. The
                // back mask sets the panel's state to 1.
                if (DialogScreen.commandBar.drawAndPoll(BaseScreen.screen))
                {
                    if (BaseScreen.returnState == 5)
                    {
                        this.initSplashScreen();
                        break;
                    }
                    BaseScreen.state = BaseScreen.returnState;
                    break;
                }
                if (isKeyPressed(65536))
                {
                    DialogScreen.commandBar.state = 1;
                }
                break;
            // In-game menus drawn over the map; mode selects which one.
            case 17:
                TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                DialogScreen.mapView.refresh();
                switch (DialogScreen.mode)
                {
                case 0:
                    drawTabMenu(DialogScreen.autoAttack);
                    break;
                case 1:
                    drawSkillDialog();
                    break;
                case 2:
                    // The equipment screen runs only on frames where showDialog returns false. Its
                    // first argument is 5 during slot choice (3) and replace confirmation (7), and
                    // 1 otherwise.
                    if (!showDialog(DialogScreen.enhanceState != 3 && DialogScreen.enhanceState != 7 ? 1 : 5, "\u786E\u5B9A", "\u8FD4\u56DE"))
                    {
                        final int[] centeredBounds = getCenteredBounds();
                        final int left = centeredBounds[0];
                        final int top = centeredBounds[1];
                        // itemIds is built here when needed. It is set to null when leaving for
                        // the item page, so it is built again on return.
                        if (DialogScreen.itemIds == null)
                        {
                            DialogScreen.itemIds = GameEvents.createArray(0, 2);
                        }
                        if (DialogScreen.enhanceState != 3 && DialogScreen.enhanceState != 7)
                        {
                            drawAttributeList(left, top, DialogScreen.attributeNames);
                        }
                        else
                        {
                            drawSlotDetail(left, top);
                        }
                        // The unlocks follow the part's level, stored plus one: a stored 5 (level
                        // 4) unlocks column 1, and a stored 8 (level 7) unlocks columns 1 and 2.
                        if (GameData.equipData[DialogScreen.equipIndex][1] - 1 >= 3 && GameData.equipData[DialogScreen.equipIndex][1] - 1 < 6)
                        {
                            DialogScreen.featureFlags[DialogScreen.equipIndex][1] = true;
                        }
                        else if (GameData.equipData[DialogScreen.equipIndex][1] - 1 >= 6)
                        {
                            DialogScreen.featureFlags[DialogScreen.equipIndex][1] = true;
                            DialogScreen.featureFlags[DialogScreen.equipIndex][2] = true;
                        }
                        switch (DialogScreen.enhanceState)
                        {
                        case 0:
                            // Left and right choose the part, wrapping across attributeNames. The
                            // detail panel is switched off so it is rebuilt for the new part.
                            if (isKeyPressed(1028))
                            {
                                if (DialogScreen.equipIndex > 0)
                                {
                                    --DialogScreen.equipIndex;
                                }
                                else
                                {
                                    DialogScreen.equipIndex = DialogScreen.attributeNames.length - 1;
                                }
                                DialogScreen.equipPanel.setActive(false);
                                break;
                            }
                            if (isKeyPressed(2304))
                            {
                                if (DialogScreen.equipIndex < DialogScreen.attributeNames.length - 1)
                                {
                                    ++DialogScreen.equipIndex;
                                }
                                else
                                {
                                    DialogScreen.equipIndex = 0;
                                }
                                DialogScreen.equipPanel.setActive(false);
                                break;
                            }
                            if (isKeyPressed(16416))
                            {
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.enhanceState = 1;
                                break;
                            }
                            // The back mask resets the equipment state and leaves with
                            // openPage(0). enhanceTarget goes back to -1, so no part is marked.
                            if (isKeyPressed(65536))
                            {
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.enhanceState = 0;
                                DialogScreen.equipIndex = 0;
                                DialogScreen.enhanceTarget = -1;
                                openPage(0);
                            }
                            break;
                        case 1:
                            // selectMenuItem returns the chosen index, or another value while no
                            // choice has been made; for such values the step is unchanged. Returns
                            // 2 and 3 both act as cancel.
                            final int choice = selectMenuItem(new String[]
                            {
                                "\u5F3A\u5316", "\u9576\u5D4C", "\u53D6\u6D88"
                            }, top + 40, 56, 30, DialogScreen.animTicks);
                            if (choice == 0)
                            {
                                DialogScreen.equipPanel.setActive(false);
                                // A level of 10 or more, stored 11 or more, goes to the capped
                                // message instead of the cost prompt.
                                if (GameData.equipData[DialogScreen.equipIndex][1] - 1 >= 10)
                                {
                                    DialogScreen.enhanceState = 6;
                                    break;
                                }
                                DialogScreen.enhanceState = 2;
                                break;
                            }
                            if (choice == 1)
                            {
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.enhanceState = 3;
                                resetMenuScroll();
                                break;
                            }
                            if (choice != 2 && choice != 3)
                            {
                                break;
                            }
                            DialogScreen.equipPanel.setActive(false);
                            DialogScreen.enhanceState = 0;
                            DialogScreen.animTicks = 0;
                            resetMenuScroll();
                            break;
                        case 2:
                            final String costPrompt = new StringBuffer("\u5F3A\u5316\u6240\u9700\u8981\uFF1A\u91D1\u94B1 ").append(GameData.getUpgradeCost(DialogScreen.equipIndex)).append("\uFF0C\u662F\u5426\u786E\u5B9A\uFF1F").toString();
                            switch (DialogScreen.confirmDialog.showYesNoDialog(costPrompt, "\u662F", "\u5426"))
                            {
                            case 1:
                                // Money must be at least the cost; less money goes to step 5, the
                                // not-enough-money message.
                                if (GameEvents.getMoney() >= GameData.getUpgradeCost(DialogScreen.equipIndex))
                                {
                                    if (GameData.equipData[DialogScreen.equipIndex][1] - 1 < 10)
                                    {
                                        GameEvents.spendMoney(GameData.getUpgradeCost(DialogScreen.equipIndex));
                                        // Money is spent before the level is raised. Step 4 then
                                        // shows the result.
                                        GameData.addLevel(DialogScreen.equipIndex, 1);
                                        DialogScreen.enhanceState = 4;
                                    }
                                }
                                else
                                {
                                    DialogScreen.enhanceState = 5;
                                }
                                DialogScreen.commandBar.setActive(false);
                                break;
                            case 2:
                                DialogScreen.commandBar.setActive(false);
                                DialogScreen.enhanceState = 1;
                                resetMenuScroll();
                                break;
                            default:
                                break;
                            }
                            break;
                        case 3:
                            drawSlotDetail(left, top);
                            // Column choice does not wrap. Left and right are clamped to the range
                            // 0 to 2.
                            if (isKeyPressed(1028))
                            {
                                if (DialogScreen.enhanceColumn > 0)
                                {
                                    --DialogScreen.enhanceColumn;
                                }
                                else
                                {
                                    DialogScreen.enhanceColumn = 0;
                                }
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.commandBar.setActive(false);
                                break;
                            }
                            if (isKeyPressed(2304))
                            {
                                if (DialogScreen.enhanceColumn < 2)
                                {
                                    ++DialogScreen.enhanceColumn;
                                }
                                else
                                {
                                    DialogScreen.enhanceColumn = 2;
                                }
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.commandBar.setActive(false);
                                break;
                            }
                            // A confirm on an unlocked column either asks to replace (step 7) when
                            // canUpgrade allows it, or opens item page 3 with mode2 = 1 and
                            // menuState = 1. A locked column only drops the panels.
                            if (isKeyPressed(49184))
                            {
                                DialogScreen.enhanceTarget = DialogScreen.equipIndex;
                                if (DialogScreen.featureFlags[DialogScreen.equipIndex][DialogScreen.enhanceColumn])
                                {
                                    if (GameData.canUpgrade(DialogScreen.equipIndex, DialogScreen.enhanceColumn))
                                    {
                                        DialogScreen.animTicks = 0;
                                        DialogScreen.enhanceState = 7;
                                    }
                                    else
                                    {
                                        openPage(3);
                                        DialogScreen.mode2 = 1;
                                        DialogScreen.enhanceState = 0;
                                        DialogScreen.menuState = 1;
                                        DialogScreen.itemIds = null;
                                    }
                                }
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.commandBar.setActive(false);
                                break;
                            }
                            if (isKeyPressed(65536))
                            {
                                DialogScreen.equipPanel.setActive(false);
                                DialogScreen.commandBar.setActive(false);
                                DialogScreen.enhanceState = 0;
                                DialogScreen.equipIndex = 0;
                                DialogScreen.enhanceColumn = 0;
                                resetMenuScroll();
                            }
                            break;
                        case 4:
                            applyItemEffect(BaseScreen.heroes[GameData.partyOrder[0]], GameData.equipData[0][1] - 1);
                            // showMessage returns true when the message has been dismissed. Then
                            // the flow goes back to the action menu in step 1.
                            if (showMessage("\u5F3A\u5316\u6210\u529F!", 65280))
                            {
                                DialogScreen.commandBar.setActive(false);
                                DialogScreen.enhanceState = 1;
                                resetMenuScroll();
                            }
                            break;
                        case 5:
                            if (showMessage("\u91D1\u5E01\u4E0D\u8DB3!", 16711680))
                            {
                                DialogScreen.commandBar.setActive(false);
                                DialogScreen.enhanceState = 1;
                                resetMenuScroll();
                                // The sound plays once, on dismissal, and only when sound effects
                                // are on.
                                if (GameLoader.soundEnabled)
                                {
                                    EffectPlayer.playSound(3);
                                }
                            }
                            break;
                        case 6:
                            // Indexed by equipIndex, so this step expects equipIndex to be 0, 1 or
                            // 2.
                            final String[] partNames =
                            {
                                "\u6B66\u5668", "\u94E0\u7532", "\u5934\u76D4"
                            };
                            if (showMessage(new StringBuffer("\u5F3A\u5316").append(partNames[DialogScreen.equipIndex]).append("\u7B49\u7EA7\u5DF2\u6EE1!").toString(), 16711680))
                            {
                                DialogScreen.commandBar.setActive(false);
                                DialogScreen.enhanceState = 1;
                                resetMenuScroll();
                            }
                            break;
                        case 7:
                            final int answer = DialogScreen.confirmDialog.showYesNoDialog("\u66FF\u6362\u65B0\u7684\u5B9D\u77F3\u4F1A\u6467\u6BC1\u4EE5\u524D\u7684\u5B9D\u77F3\u662F\u5426\u7EE7\u7EED\u9576\u5D4C\uFF1F", "\u786E\u5B9A", "\u53D6\u6D88");
                            // Answer 1 goes on to the item page, as an unlocked slot does without
                            // the prompt. Answer 2 returns to slot choice.
                            if (answer == 1)
                            {
                                DialogScreen.mode2 = 1;
                                openPage(3);
                                DialogScreen.menuState = 1;
                                DialogScreen.itemIds = null;
                                break;
                            }
                            if (answer == 2)
                            {
                                DialogScreen.commandBar.setActive(false);
                                DialogScreen.enhanceState = 3;
                                DialogScreen.animTicks = 0;
                                resetMenuScroll();
                            }
                            break;
                        default:
                            break;
                        }
                    }
                    break;
                case 3:
                    drawEquipPanels();
                    break;
                case 4:
                    buildOptionsMenu();
                    break;
                case 5:
                    updateSaveMenu();
                    break;
                default:
                    break;
                }
                break;
            case 18:
                this.updateLoadMenu();
                break;
            // Map selection. The map and a fixed hint are drawn, then crosshair lines through the
            // selected waypoint, then the menu HUD.
            case 19:
                GameData.refreshStats();
                ResourceCache.finish();
                TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                DialogScreen.confirmDialog.tickBlink();
                if (GameLoader.showHint)
                {
                    BaseScreen.screen.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                    // The hint sits at fixed world coordinates. Subtracting the scroll turns them
                    // into screen positions, so it moves with the map.
                    DrawUtil.drawPanel(BaseScreen.screen, 475 - BaseScreen.scrollX, 43 - BaseScreen.scrollY, 134, 28, 0);
                    DrawUtil.drawPanel(BaseScreen.screen, 477 - BaseScreen.scrollX, 45 - BaseScreen.scrollY, 130, 24, 15592398);
                    TextPanel.drawText(BaseScreen.screen, "\u4ECE\u8FD9\u91CC\u5F00\u59CB\uFF01", 482 - BaseScreen.scrollX, 47 - BaseScreen.scrollY, 0, 16777215, 0);
                }
                Draw.fillArea(BaseScreen.screen, 0, DialogScreen.waypoints[DialogScreen.stateCounter][1] - BaseScreen.scrollY, DialogScreen.screenWidth, 1, 12975929);
                Draw.fillArea(BaseScreen.screen, DialogScreen.waypoints[DialogScreen.stateCounter][0] - BaseScreen.scrollX, 0, 1, DialogScreen.screenHeight, 12975929);
                DialogScreen.mapView.refresh();
                drawTabMenu(DialogScreen.autoAttack);
                drawSkills();
                drawDigits();
                animateBars();
                // Transition, busy and purchase overlays take the frame in that order, after
                // everything above has been drawn.
                if (BaseScreen.transition)
                {
                    this.updateTransition();
                    break;
                }
                if (DialogScreen.busy)
                {
                    updateDialog();
                    break;
                }
                if (DialogScreen.active)
                {
                    if ((DialogScreen.choiceResult = DialogScreen.confirmDialog.showYesNoDialog(DialogScreen.purchaseMessage, "\u662F", "\u5426")) != 0)
                    {
                        DialogScreen.active = false;
                    }
                    break;
                }
                DialogScreen.mapView.setFrozen(true);
                // The tooltip sits 50 pixels above the bottom edge, and moves to y 25 once the
                // view has scrolled down to MapView.scrollLimit.
                int tooltipY = DialogScreen.screenHeight - 50;
                if (BaseScreen.scrollY >= MapView.scrollLimit)
                {
                    tooltipY = 25;
                }
                updateTooltip(0, tooltipY);
                ResourceCache.tick();
                // The panel faces and slides according to where the selection is relative to
                // lastSelected / 100. With lastSelected 305 that is 3: selection 4 sends it to x
                // 15 with state 1, selection 2 sends it to the right edge with state 0, and
                // selection 3 leaves it where it is.
                if (DialogScreen.stateCounter > DialogScreen.lastSelected / 100)
                {
                    if (DialogScreen.hintPanel.state != 1)
                    {
                        DialogScreen.hintPanel.setState(1, true);
                    }
                    DialogScreen.hintPanel.moveTo(15, DialogScreen.screenHeight / 2);
                }
                else if (DialogScreen.stateCounter < DialogScreen.lastSelected / 100)
                {
                    if (DialogScreen.hintPanel.state != 0)
                    {
                        DialogScreen.hintPanel.setState(0, true);
                    }
                    DialogScreen.hintPanel.moveTo(DialogScreen.screenWidth - 15, DialogScreen.screenHeight / 2);
                }
                // Hero coordinates are stored multiplied by 256, so waypoint x 120 becomes 30720.
                BaseScreen.heroes[0].worldX = DialogScreen.waypoints[DialogScreen.stateCounter][0] << 8;
                BaseScreen.heroes[0].worldY = DialogScreen.waypoints[DialogScreen.stateCounter][1] << 8;
                // Mask 4112 steps back and mask 8256 steps forward through the waypoints. Both
                // stop at the ends of the list instead of wrapping.
                if (isKeyPressed(4112))
                {
                    if (DialogScreen.stateCounter > 0)
                    {
                        --DialogScreen.stateCounter;
                    }
                    else
                    {
                        DialogScreen.stateCounter = 0;
                    }
                }
                else if (isKeyPressed(8256))
                {
                    if (DialogScreen.stateCounter < DialogScreen.waypoints.length - 1)
                    {
                        ++DialogScreen.stateCounter;
                    }
                    else
                    {
                        DialogScreen.stateCounter = DialogScreen.waypoints.length - 1;
                    }
                }
                // The back mask turns off auto attack and resets its timer before handing control
                // to runStateMachine.
                if (isKeyPressed(65536))
                {
                    DialogScreen.attackTimer = 0;
                    DialogScreen.autoAttack = false;
                    runStateMachine();
                    break;
                }
                // The 0x8000 key loads stage 3 and pauses the effect player, but only for subModes
                // 1 to 4; other subModes ignore it.
                if (isKeyPressed(32768))
                {
                    switch (BaseScreen.subMode)
                    {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        ImageBank.loadStage(3);
                        EffectPlayer.setPaused(true);
                        break;
                    default:
                        break;
                    }
                }
                break;
            case 21:
                drawExtraMenu();
                break;
            case 22:
                this.updateExitDialog();
                break;
            // Confirmation before leaving for the main menu. Both answers drop cachedImage and ask
            // for garbage collection.
            case 23:
                DrawUtil.clearLayer(BaseScreen.screen, 0);
                DrawUtil.clearArea(BaseScreen.screen, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                TextPanel.drawText(BaseScreen.screen, "\u786E\u8BA4\u8FD4\u56DE\u4E3B\u83DC\u5355\uFF1F", -1, DialogScreen.screenHeight >> 1, 16777215, 0, 0);
                DialogScreen.commandBar.drawCommands(BaseScreen.screen, "\u662F", "\u5426");
                // The first answer closes the open menu and restarts at the splash screen. The
                // second returns to the in-game menus in state 17 after reloading image set 6.
                if (isKeyPressed(32768))
                {
                    closeMenu(0);
                    this.initSplashScreen();
                    this.cachedImage = null;
                    System.gc();
                    break;
                }
                if (isKeyPressed(65536))
                {
                    BaseScreen.timer = 0;
                    loadMenuImages(6);
                    BaseScreen.state = 17;
                    this.cachedImage = null;
                    System.gc();
                }
                break;
            case 24:
                DialogScreen.gameController.restart();
                break;
            // Game over. The map stays visible behind the text and floating messages.
            case 25:
                TileMap.render(BaseScreen.scrollX, BaseScreen.scrollY, BaseScreen.screen);
                DialogScreen.mapView.refresh();
                drawOutlinedText(BaseScreen.screen, "\u6E38\u620F\u5931\u8D25", -1, DialogScreen.screenHeight >> 1, 0, 16777215, 20);
                this.drawFloatingMessages();
                DialogScreen.commandBar.drawCommands(BaseScreen.screen, "\u9000\u51FA", "\u7EE7\u7EED\u6E38\u620F");
                // Retrying reloads the saved slot when prepareLevel succeeds; otherwise it resets
                // in place and writes MP and HP back. Both paths then go through loading in state
                // 2.
                if (isKeyPressed(65536))
                {
                    this.menuIndex = 0;
                    if (GameLoader.prepareLevel(DialogScreen.saveSlot))
                    {
                        this.resetState(false);
                        GameLoader.loadSave(DialogScreen.saveSlot);
                        BaseScreen.state = 2;
                        break;
                    }
                    this.resetState(true);
                    GameData.setMp(0, GameData.getMp(0));
                    GameData.setHp(0, GameData.getHp(0));
                    BaseScreen.state = 2;
                    break;
                }
                if (isKeyPressed(32768))
                {
                    this.initSplashScreen();
                }
                break;
            case 26:
                this.drawSkillSelect();
                break;
            // A static text page whose only command is back, which returns to the main menu in
            // state 5.
            case 27:
                DrawUtil.clearLayer(BaseScreen.screen, 0);
                TextPanel.drawText(BaseScreen.screen, "\u8BF7\u767B\u9646\u7F51\u5740\uFF1Ahttp://g.3g.qq.com/g/s?ai", 5, 20, 16777215, 0, 0);
                TextPanel.drawText(BaseScreen.screen, "d=g_cp_adverseries=D608", 5, 20 + Font.getLineHeight() + 5, 16777215, 0, 0);
                DialogScreen.commandBar.drawCommands(BaseScreen.screen, null, "\u8FD4\u56DE");
                if (isKeyPressed(65536))
                {
                    BaseScreen.state = 5;
                    DialogScreen.commandBar.setActive(false);
                }
                break;
            // Exit confirmation on a black screen. The 0x8000 key sets state 0; the 0x10000 key
            // goes back to the main menu, or to state 9 when hasSaved is set.
            case 28:
                BaseScreen.screen.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                BaseScreen.screen.setColor(0);
                BaseScreen.screen.fillRect(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
                TextPanel.drawText(BaseScreen.screen, "\u786E\u8BA4\u9000\u51FA\uFF1F", -1, DialogScreen.screenHeight >> 1, 16777215, 0, 0);
                DialogScreen.commandBar.drawCommands(BaseScreen.screen, "\u662F", "\u5426");
                if (isKeyPressed(32768))
                {
                    this.exitDialogState = 0;
                    BaseScreen.state = 0;
                    break;
                }
                if (isKeyPressed(65536))
                {
                    if (!this.hasSaved)
                    {
                        BaseScreen.state = 5;
                    }
                    else
                    {
                        BaseScreen.timer = 0;
                        BaseScreen.state = 9;
                    }
                    this.exitDialogState = 0;
                    this.cachedImage = null;
                    System.gc();
                }
                break;
            case 29:
                this.drawShopButton();
                break;
            case 86:
                DialogScreen.dialog.hide();
                break;
            default:
                break;
            }
            // Shared end of the frame. The layer is flushed, lastKeys is cleared only when keys
            // arrived this frame, and the stored Graphics is dropped so nothing draws with it
            // between frames.
            DrawUtil.flushLayer(BaseScreen.screen);
            if (BaseScreen.keyEvents != 0)
            {
                BaseScreen.lastKeys = 0;
            }
            BaseScreen.keyEvents = 0;
            BaseScreen.screen = null;
        }
        catch (Exception ex)
        {
            // An exception in any state is printed. The rest of that frame is skipped, including
            // the end-of-frame flush and key reset.
            ex.printStackTrace();
        }
    }
}
