package main;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AssetSet;
import unnamed.DoorTable;
import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.InputUtil;
import unnamed.SceneLoader;

final public class GameScreen extends GameState {
    public static int screenWidth;
    public static int screenHeight;
    public static PayScreen payScreen;
    public static AssetSet assetSet;
    public static TextPager textPager;
    static Image[] images;
    private static Image[] splashImages;
    private static Image bubbleImage;
    static int mode;
    private static boolean bubbleVisible;
    static boolean autoBubble;
    public static int cursor;
    public static boolean musicEnabled;
    public static Image[] frameImages;
    private int step;
    private static int[][] table;
    static String text;
    private static int loadStep;
    public static int progress;
    static boolean paused;
    public static boolean[] tabEnabled;
    public static int[] itemSlots;
    public static boolean[][] unlocked;
    private static int selectedIndex;
    private static int lastIndex;
    private static Image[] menuImages;
    public static boolean active;
    private boolean fromGame;
    private static int dialogAreaHeight;
    public static Image[] iconImages;
    private int bubbleTick;
    private static int[] bubbleKeys;
    private static int bubbleActor;
    public static boolean cancelled;
    public static int levelIndex;
    private static long lastKeyTime;
    private static long nowTime;
    private static int[][] scrollTexts;
    private static String[] scrollStrings;
    private static int lastScrollIndex;
    static int phase;
    static boolean pending;
    static int timer;
    static boolean locked;
    private int exitStep;
    private Image exitBackground;
    private static int dialogId;
    private static int dialogLine;
    private static int dialogType;
    private static String[] dialogLines;
    private AnimPlayer portrait;
    private boolean portraitShown;
    private String speakerName;
    private String dialogText;
    private byte speakerSide;
    private static Vector trackedSprites;
    private static int maxTracked;

    public static void setBubble(int state, int num) {
	    cancelled = false;
	    if (state < 0) {
		    bubbleKeys = null;
		    bubbleVisible = false;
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
	    bubbleVisible = true;
    }

    public static void startAutoBubble(int state, int num) {
	    if (state < 0)
	    {
		    bubbleKeys = null;
		    bubbleImage = null;
		    bubbleVisible = false;
		    autoBubble = false;
		    if (GameState.musicOn && levelIndex >= 0)
		    {
			    GameState.levelData[levelIndex][7] = 99;
			    levelIndex = -1;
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
	    bubbleVisible = true;
	    autoBubble = true;
    }

    private void updateBubbles() {

        if (!bubbleVisible) return;

        int baseX = (GameState.enemies[bubbleActor].getPosX() >> 8) - GameState.bonusCount;
        int baseY = (GameState.enemies[bubbleActor].getFeetY() >> 8) - GameState.bonusTotal;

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

        if (autoBubble || cancelled) {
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
		TextPager.drawText(GameState.graphics, "\u8bf7\u767b\u9646\u7f51\u5740\uff1ahttp://g.3g.qq.com/g/s?ai", 5, 20, 16777215, 0, 0);
		TextPager.drawText(GameState.graphics, "d=g_cp_adverseries=D608", 5, 20 + GraphicsUtil.getLineHeight() + 5, 16777215, 0, 0);
		textPager.drawSoftKeys(GameState.graphics, null, "\u8fd4\u56de");

		if (isKeyPressed(65536))
		{
		    GameState.m_eScreenState = 5;
		    textPager.resetPages(false);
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
                    TextPager.drawText(GameState.graphics, "\u786e\u8ba4\u9000\u51fa\uff1f", -1, screenHeight >> 1, 16777215, 0, 0);
                    textPager.drawSoftKeys(GameState.graphics, "\u662f", "\u5426");

                    if (isKeyPressed(32768))
                    {
                        exitStep = 1;
                    }
                    else if (isKeyPressed(65536))
                    {
                        if (!fromGame)
                        {
                            GameState.m_eScreenState = 5;
                        }
                        else
                        {
                            GameState.isKeyWaitMode = 0;
                            GameState.m_eScreenState = 9;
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
                    TextPager.drawText(GameState.graphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", -1, (screenHeight - GraphicsUtil.getLineHeight() >> 1) - GraphicsUtil.getLineHeight(), 16777215, 0, 0);
                    TextPager.drawText(GameState.graphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", -1, screenHeight - GraphicsUtil.getLineHeight() >> 1, 16777215, 0, 0);
                    TextPager.drawText(GameState.graphics, "wap.studio.example", -1, (screenHeight - GraphicsUtil.getLineHeight() >> 1) + GraphicsUtil.getLineHeight(), 16777215, 0, 0);
                    textPager.drawSoftKeys(GameState.graphics, "\u786e\u5b9a", "\u9000\u51fa");

                    if (isKeyPressed(32768))
                    {
                        try
                        {
                            ((MIDlet) cMIDlet.instance).platformRequest("http://portal.example/gamecms/go/jpgd");
                        }
                        catch (Exception e)
                        {
                        }

                        GameState.m_eScreenState = 0;
                    }
                    else if (isKeyPressed(65536))
                    {
                        GameState.m_eScreenState = 0;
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

        GameState.m_eScreenState = 0;
    }

    private void initScene() {
        menuImages = null;
        loadStep = 0;
        textPager.resetPages(false);
    	releaseImages(true);

        for(int i = 1; i <= 1; ++i) {
            splashImages[1] = ImageLoader.loadImage(new StringBuffer("/UI/splash").append(1).append(".png").toString());
        }

        initSplash();
        GameState.isKeyWaitMode = 0;
        GameState.menuLevel = 1;
        this.fromGame = false;
        this.step = 0;
        GameState.m_eScreenState = 5;

        SceneLoader.start();
    }

    final void resetAll(boolean newGame) {
        unnamed.GameState.reset();
        DoorTable.reset();

        int i;
        for(i = 0; i < itemSlots.length; ++i) {
            itemSlots[i] = 0;
        }

        if(unlocked == null) {
            unlocked = new boolean[3][3];
        }

        for(i = 0; i < unlocked.length; ++i) {
            for(int j = 0; j < unlocked[i].length; ++j) {
                if(j == 0) {
                    unlocked[i][j] = true;
                } else {
                    unlocked[i][j] = false;
                }
            }
        }

        for(i = 0; i < unnamed.GameState.values.length; ++i) {
            unnamed.GameState.values[i] = 0;
        }

        lastIndex = -1;
        selectedIndex = 0;
        tabEnabled = new boolean[getTabNames().length + 1];

        for(i = 1; i < tabEnabled.length; ++i) {
            switch(i) {
                case 0:
                    tabEnabled[i] = true;
                    break;
                case 1:
                    tabEnabled[i] = true;
                    break;
                case 2:
                    tabEnabled[i] = false;
                    break;
                case 3:
                    tabEnabled[i] = false;
                    break;
                case 4:
                    tabEnabled[i] = true;
                    break;
                case 5:
                    tabEnabled[i] = true;
                    break;
                case 6:
                    tabEnabled[i] = false;
                    break;
                case 7:
                    tabEnabled[i] = false;
                    break;
                case 8:
                    tabEnabled[i] = false;
                    break;
                default:
                    tabEnabled[i] = false;
            }
        }

        active = false;
        GameState.needsRedraw = false;
        GameState.loaded = false;
        paused = false;
        this.step = 0;
        GameState.lastAction = -1;
        PlayerCharacter.isActive = true;
        ScriptManager.resetScriptState();
        ScriptManager.playedIds = null;
        table = null;
        progress = 0;
        if(newGame) {
            musicEnabled = true;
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
            textPager.resetPages(false);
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
        int areaHeight = dialogAreaHeight;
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
            DrawUtil.drawNineSlice(GameState.graphics, frameImages[0], 0, screenHeight - 60, screenWidth, 60, 0);
            GameState.graphics.setClip(0, 0, screenWidth, screenHeight);
            textPager.drawWrappedText(GameState.graphics, this.dialogText, textColor, screenWidth - textWidth >> 1, screenHeight - 60 + 5, textWidth, 60);
            if(this.speakerSide == 0) {
                DrawUtil.drawNineSlice(GameState.graphics, frameImages[3], screenWidth - (this.speakerName.length() * GraphicsUtil.getSampleWidth() + 24), screenHeight - 60 - frameImages[3].getHeight(), this.speakerName.length() * GraphicsUtil.getSampleWidth() + 24, frameImages[3].getHeight(), 0);
                GraphicsUtil.setClip(GameState.graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(GameState.graphics, 16777215);
                GraphicsUtil.drawAligned(GameState.graphics, this.speakerName, screenWidth - 11, screenHeight - 60 - GraphicsUtil.getFontHeight() - 4, 24);
            } else {
                DrawUtil.drawNineSlice(GameState.graphics, frameImages[3], 0, screenHeight - 60 - frameImages[3].getHeight(), this.speakerName.length() * GraphicsUtil.getSampleWidth() + 24, frameImages[3].getHeight(), 0);
                GraphicsUtil.setClip(GameState.graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(GameState.graphics, 16777215);
                GraphicsUtil.drawAligned(GameState.graphics, this.speakerName, 13, screenHeight - 60 - GraphicsUtil.getFontHeight() - 4, 20);
            }

        } else if(dialogType / 10 == 1) {
            DrawUtil2.fillScreen(GameState.graphics, 0);
            textPager.drawWrappedText(GameState.graphics, this.dialogText, 16777215, screenWidth - textWidth >> 1, areaHeight - (GraphicsUtil.getFontHeight() << 1) >> 1, textWidth, GraphicsUtil.getFontHeight() << 1);
        }

        if(isKeyPressed(49184) || InputUtil.isPointerInRect(0, 0, screenWidth, screenHeight)) {
            boolean b = false;
            if(textPager.isPageRevealed()) {
                if(!textPager.nextPage()) {
                    textPager.resetPages(false);
                    b = true;
                }
            } else {
            	textPager.revealAll();
            }

            if(b) {
                textPager.resetPages(false);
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
        GameState.enemies[getSpriteSlot(idx)].messageIndex = -1;
        trackedSprites.removeElementAt(idx);

        // renumber the remaining sprites
        for(int i = 0; i < trackedSprites.size(); ++i) {
            GameState.enemies[getSpriteSlot(i)].messageIndex = i;
        }

    }

    private static int getSpriteSlot(int idx) {
        return ((Slot)trackedSprites.elementAt(idx)).index;
    }

    public static boolean isSpriteFull() {
        if(trackedSprites.size() >= maxTracked) {
            return true;
        } else {
            return false;
        }
    }

    public static void addSprite(int spriteIdx) {
        Sprite sprite;
        if(!isSpriteFull() && (sprite = GameState.enemies[spriteIdx]).type != 37 && sprite.type != 38 && sprite.type != 43 && sprite.type != 45) {
            sprite.messageIndex = trackedSprites.size();
            Slot slot = new Slot(cMIDlet.gameLogic, spriteIdx);
            trackedSprites.addElement(slot);
        }
    }
}
