/*
 * Runs the in-game overlay screens that sit over the main play loop. These are the button-sequence
 * prompt drawn above an actor, rising floating messages, the scripted portrait dialog, the exit
 * confirmation, the main-menu entry and a queue of actors waiting for a turn. All state is static
 * and shared with BaseScreen: callers start a prompt with showDigits or showDigitsAndReset, or a
 * dialog with startDialog. The matching draw method, called once per frame, then animates it,
 * reads input and clears it when finished. Actors are added to the queue with enqueueActor and
 * leave through removeQueued, which keeps each actor's queueIndex equal to its position.
 */
package main;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Font;
import unnamed.FrameTimer;
import unnamed.ImageLoader;
import unnamed.LevelData;
import unnamed.MusicPlayer;
import unnamed.TouchArea;

public final class DialogScreen extends BaseScreen {
    public static int screenWidth;
    public static int screenHeight;
    public static MenuDialog menuDialog;
    public static MusicPlayer musicPlayer;
    public static TextPanel commandBar;
    /**
     * Second splash image is loaded by enterMainMenu and drawn by drawSplash; entry 0 is never
     * filled here.
     */
    static Image[] images;
    private static Image[] splashImages;
    /**
     * Sprite sheet for the prompt, loaded lazily by the show methods and dropped only by
     * showDigitsAndReset(-1, ...).
     */
    private static Image digitSheet;
    static int frameCounter;
    private static boolean digitsVisible;
    static boolean countdownActive;
    public static int arrowCount;
    public static boolean isNewGame;
    private int menuIndex;
    /**
     * Cleared by resetGame so a new game starts without a stored board.
     */
    private static int[][] boardState;
    static boolean messageVisible;
    private static int loadStep;
    private static int lastSelected;
    public static int stateCounter;
    static boolean busy;
    public static boolean[] enabledItems;
    public static int[] posX;
    public static boolean[][] featureFlags;
    private static int enhanceColumn;
    private static int selectedSlot;
    public static int bloodPotionCount;
    private static Image[] gameImages;
    public static boolean isBusy;
    private boolean hasSaved;
    private static int panelHeight;
    static int[][] skillSlots;
    private int animFrame;
    /**
     * One entry per base-100 group of the prompt value, most significant first. Values 1 to 12
     * select a key to press, a matched entry is stored negated, and null means no prompt.
     */
    private static int[] digits;
    /**
     * Index into BaseScreen.actors of the actor the prompt floats above; negative positions are
     * clamped to 0.
     */
    private static int digitPos;
    public static boolean exitRequested;
    public static int pendingSlot;
    /**
     * Time of the last matched entry, used by drawDigits for the 400 ms timeout.
     */
    private static long lastHitTime;
    private static long currentTime;
    /**
     * Rows of [active flag, y, color], parallel to messages; an active flag of 0 means the slot is
     * free.
     */
    private static int[][] messageSlots2;
    private static String[] messages;
    /**
     * Slot most recently filled, used so a new message stacks below it instead of overlapping.
     */
    private static int lastMessageIndex;
    static int bloodCooldown;
    static boolean hurtFlag;
    private int exitDialogState;
    private Image cachedImage;
    /**
     * dialogMode's last digit selects where the lines come from and its tens digit selects how
     * drawDialog presents them.
     */
    private static int dialogId;
    private static int dialogLine;
    private static int dialogMode;
    private static String[] dialogLines;
    private DialogBubble dialogBubble;
    private boolean dialogReady;
    private String speakerName;
    private String dialogText;
    private byte speakerType;
    /**
     * Holds QueueEntry objects; each queued actor's queueIndex must equal its entry's position
     * here.
     */
    private static Vector actorQueue;
    private static int maxQueue;

	/**
	 * Starts a key-sequence prompt by splitting value into base-100 groups, so 1203 becomes {12,
	 * 3}. A negative value removes the prompt instead, and any call clears exitRequested.
	 */
	public static void showDigits(int value, int pos) {
		DialogScreen.exitRequested = false;
		if (value < 0) {
			DialogScreen.digits = null;
			DialogScreen.digitsVisible = false;
		} else {
			if (DialogScreen.digitSheet == null) {
				DialogScreen.digitSheet = ImageLoader.loadImage("/m_s_image/Actor5.png");
			}
			if (pos < 0) {
				DialogScreen.digitPos = 0;
			} else {
				DialogScreen.digitPos = pos;
			}
			// For 1203, divisor grows from 100 to 10000 while count reaches 2; each loop pass then
			// peels one group, giving 1203/100%100 = 12 and then 1203/1%100 = 3.
			int divisor = 100;
			int count = 1;
			DialogScreen.digits = null;
			// split the value into base-100 groups, most significant first
			while (value / divisor > 0) {
				++count;
				divisor *= 100;
			}
			// Value 0 still yields a single entry {0}, which drawDigits skips as already done.
			DialogScreen.digits = new int[count];
			for (int i = 0; i < DialogScreen.digits.length; ++i) {
				DialogScreen.digits[i] = value / (divisor / 100) % 100;
				divisor /= 100;
			}
			DialogScreen.digitsVisible = true;
		}
	}

	/**
	 * Same prompt setup as showDigits, but it also marks the prompt as a countdown. When cleared,
	 * it closes the pending event by writing 99 into column 7 of its eventTable row and forgetting
	 * that slot.
	 */
	public static void showDigitsAndReset(int value, int pos) {
		if (value < 0) {
			DialogScreen.digits = null;
			DialogScreen.digitSheet = null;
			DialogScreen.digitsVisible = false;
			DialogScreen.countdownActive = false;
			// pendingSlot is -1 when no event waits on this prompt, so only a real slot is
			// written.
			if (BaseScreen.eventsActive && DialogScreen.pendingSlot >= 0) {
				BaseScreen.eventTable[DialogScreen.pendingSlot][7] = 99;
				DialogScreen.pendingSlot = -1;
			}
		} else {
			if (DialogScreen.digitSheet == null) {
				DialogScreen.digitSheet = ImageLoader.loadImage("/m_s_image/Actor5.png");
			}
			if (pos < 0) {
				DialogScreen.digitPos = 0;
			} else {
				DialogScreen.digitPos = pos;
			}
			int divisor = 100;
			int count = 1;
			DialogScreen.digits = null;
			while (value / divisor > 0) {
				++count;
				divisor *= 100;
			}
			DialogScreen.digits = new int[count];
			for (int i = 0; i < DialogScreen.digits.length; ++i) {
				DialogScreen.digits[i] = value / (divisor / 100) % 100;
				divisor /= 100;
			}
			DialogScreen.digitsVisible = true;
			DialogScreen.countdownActive = true;
		}
	}

	/**
	 * Draws each still-unmatched entry above the tracked actor and, while a countdown or exit
	 * prompt runs, checks input against the first unmatched entry only. The prompt ends once every
	 * entry is matched.
	 */
	private void drawDigits() {
		if (!digitsVisible) {
			return;
		}
		// Actor coordinates carry 8 fractional bits, so shifting right by 8 gives pixels before
		// the camera offset is subtracted.
		int x = (BaseScreen.actors[digitPos].getX() >> 8) - BaseScreen.cameraX;
		int y = (BaseScreen.actors[digitPos].getY() >> 8) - BaseScreen.cameraY;
		boolean continued = true;
		for (int k = 0; k < digits.length; ++k) {
			if (digits[k] <= 0) {
				continue;
			}
			int drawY;
            int drawX;
			// Actor 0 gets a higher label, 70 px above instead of 48.
			if (digitPos == 0) {
				drawY = y - 70;
			} else {
				drawY = y - 48;
			}
			drawX = x;
			int offset;
			if (digits.length % 2 == 0) {
				offset = digits.length / 2 - k * 33 - 12 + 33;
			} else {
				offset = digits.length / 2 - k * 33;
			}
			// Only the first unmatched entry blinks, switching every 3 frames between two frame
			// styles and between digit rows 0 and 12 of the sheet; later entries are drawn plain.
			if (continued) {
				continued = false;
				if (animFrame % 6 < 3) {
					unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, 77, 24, 38, 33, 3);
					unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, 0, 24, 18, 18, 3);
					drawDigit(drawX - offset, drawY, digits[k] - 1);
				} else {
					unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, 77, 24, 38, 33, 3);
					unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, 18, 24, 18, 18, 3);
					int digit = digits[k] - 1;
					unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, digit * 12, 12, 12, 12, 3);
				}
			} else {
				unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, 77, 24, 38, 33, 3);
				unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, drawX - offset, drawY, 0, 24, 18, 18, 3);
				drawDigit(drawX - offset, drawY, digits[k] - 1);
			}
		}
		if (countdownActive || exitRequested) {
			// hit entries turn negative; a pause of over 400 ms after a hit restores the earlier ones
			boolean keepGoing = true;
			int l;
			// The loop stops at the first positive entry, so one key is tested per frame and
			// entries must be pressed in order.
			for (l = 0; l < digits.length; ++l) {
				if (digits[l] <= 0) {
					continue;
				}
				// Timeout: once at least one entry is matched and over 400 ms pass with no match,
				// all earlier entries are made positive again and the sequence restarts.
				// currentTime is refreshed only when l > 0, because of the short-circuit.
				if (l > 0 && (currentTime = System.currentTimeMillis()) - lastHitTime > 400L) {
					lastHitTime = currentTime;
					for (int m = 0; m < l; ++m) {
						digits[m] = Math.abs(digits[m]);
					}
				} else {
					boolean didMatch = false;
					// Entry values 1 to 12 map to the input checks below; any other value can
					// never be matched, so the prompt cannot finish through input.
					switch (digits[l]) {
						case 1:
							didMatch = isDownPressed(true);
							break;
						case 2:
							didMatch = isRightPressed(true);
							break;
						case 3:
							didMatch = isLeftPressed(true);
							break;
						case 4:
							didMatch = isSoftKeyPressed(true);
							break;
						case 5:
							didMatch = isActionPressed(true);
							break;
						case 6:
							didMatch = isBackPressed(true);
							break;
						case 7:
							didMatch = isStartPressed(true);
							break;
						case 8:
							didMatch = isOkPressed(true);
							break;
						case 9:
							didMatch = isSpecialPressed(true);
							break;
						case 10:
							didMatch = isExtraPressed(true);
							break;
						case 11:
							didMatch = isMenuPressed(true);
							break;
						case 12:
							didMatch = isCancelPressed(true);
							break;
						default:
							break;
					}
					if (didMatch) {
						// Negating keeps the code for drawing and for a later restore while
						// marking it as matched.
						digits[l] = -Math.abs(digits[l]);
						lastHitTime = System.currentTimeMillis();
						currentTime = System.currentTimeMillis();
					}
				}
				keepGoing = false;
				break;
			}
			// keepGoing stays true only when no positive entry remains, which means the whole
			// sequence was entered; the prompt is then cleared by the method that matches how it
			// was started.
			if (keepGoing) {
				if (exitRequested) {
					showDigits(-1, digitPos);
				} else {
					showDigitsAndReset(-1, digitPos);
				}
			}
		}
		++animFrame;
	}

    /**
     * Draws one 12-pixel cell from row 0 of the sheet, with the column chosen by the digit index.
     */
    private static void drawDigit(int x, int y, int digit) {
        unnamed.Draw.drawRegion(BaseScreen.graphics, digitSheet, x, y, digit * 12, 0, 12, 12, 3);
    }

    /**
     * Draws every active message at its own y and color, then moves it up 2 px. A message starting
     * at screenHeight is drawn 26 times, down to screenHeight - 50, and its slot is freed when y
     * reaches screenHeight - 52.
     */
    private static void drawFloatingMessages() {
        if (messages == null) {
            return;
        }
        BaseScreen.graphics.setFont(Font.getFont());
        unnamed.DrawUtil.prepare(BaseScreen.graphics);
        for (int i = 0; i < messageSlots2.length; ++i) {
            if (messageSlots2[i][0] != 1) {
                continue;
            }
            unnamed.Draw.drawString(BaseScreen.graphics, messages[i], screenWidth, messageSlots2[i][1], messageSlots2[i][2], 40);
            messageSlots2[i][1] -= 2;
            if (messageSlots2[i][1] >= screenHeight - 50) {
                continue;
            }
            messageSlots2[i][0] = 0;
        }
    }

    /**
     * Takes the first free slot and starts the message at the bottom edge; when every slot is busy
     * the message is dropped without notice.
     */
    public static void addFloatingMessage(String message, int color) {
        for (int i = 0; i < messageSlots2.length; ++i) {
            if (messageSlots2[i][0] != 0) {
                continue;
            }
            messages[i] = message;
            messageSlots2[i][0] = 1;
            messageSlots2[i][1] = screenHeight;
            messageSlots2[i][2] = color;
            // If the previous message has risen no more than 20 px, the new one starts 20 px below
            // it. For example, a last y of screenHeight - 6 puts the new one at screenHeight + 14,
            // so lines never overlap.
            if (screenHeight - messageSlots2[lastMessageIndex][1] <= 20) {
                messageSlots2[i][1] = screenHeight + 20 - (screenHeight - messageSlots2[lastMessageIndex][1]);
            }
            lastMessageIndex = i;
            return;
        }
    }

    /**
     * Replaces the shared effect pool with 90 fresh Effect objects, each storing its own array
     * index so it can find its slot again.
     */
    private void createEffects() {
        BaseScreen.effects = new Effect[90];
        for (int i = 0; i < 90; i++) {
            Effect effect = new Effect();
            BaseScreen.effects[i] = effect;
            BaseScreen.effects[i].index = i;
        }
    }

    /**
     * Draws nothing until enterMainMenu has loaded splashImages[1].
     */
    private static void drawSplash() {
        if (splashImages[1] != null) {
            unnamed.Draw.drawImage(BaseScreen.graphics, splashImages[1], 0, 0, 0);
        }
    }

    /**
     * Builds a new array of the nine main-menu labels on every call, in menu order.
     */
    private static String[] mainMenuLabels() {
        return new String[]{"\u5f00\u59cb\u6e38\u620f", "QQ\u793e\u533a", "\u79ef\u5206\u699c\u5355",
                "QQ\u6e38\u620f\u4e2d\u5fc3", "\u66f4\u591a\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e",
                "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};
    }

    /**
     * Two-step exit page. On the first frame of each step it only loads the background and
     * returns, so drawing starts the following frame. Key 32768 confirms and key 65536 backs out.
     */
    private void drawExitScreen() {
        switch (exitDialogState) {
            case 0:
                if (cachedImage == null) {
                    try {
                        cachedImage = Image.createImage("/gjlogo/exit_bg.png");
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                BaseScreen.graphics.drawImage(cachedImage, 0, 0, 0);
                TextPanel.drawCentered(BaseScreen.graphics, "\u786e\u8ba4\u9000\u51fa\uff1f", -1, screenHeight >> 1, 16777215, 0, 0);
                commandBar.drawSoftKeys(BaseScreen.graphics, "\u662f", "\u5426");
                if (isKeyPressed(32768)) {
                    exitDialogState = 1;
                    return;
                }
                // Backing out returns to state 5 if nothing has been saved yet, otherwise to
                // substate 0 of state 9. The background is released so it is reloaded the next
                // time the page opens.
                if (isKeyPressed(65536)) {
                    if (!hasSaved) {
                        BaseScreen.gameState = 5;
                    } else {
                        BaseScreen.subState = 0;
                        BaseScreen.gameState = 9;
                    }
                    exitDialogState = 0;
                    cachedImage = null;
                    System.gc();
                    return;
                }
                break;
            case 1:
                if (cachedImage == null) {
                    try {
                        cachedImage = Image.createImage("/gjlogo/exit_bg.png");
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                BaseScreen.graphics.drawImage(cachedImage, 0, 0, 20);
                TextPanel.drawCentered(BaseScreen.graphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", -1,
                        (screenHeight - Font.lineHeight() >> 1) - Font.lineHeight(), 16777215, 0, 0);
                TextPanel.drawCentered(BaseScreen.graphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", -1,
                        screenHeight - Font.lineHeight() >> 1, 16777215, 0, 0);
                TextPanel.drawCentered(BaseScreen.graphics, "wap.studio.example", -1,
                        (screenHeight - Font.lineHeight() >> 1) + Font.lineHeight(), 16777215, 0, 0);
                commandBar.drawSoftKeys(BaseScreen.graphics, "\u786e\u5b9a", "\u9000\u51fa");
                // Confirming opens the platform request and then sets game state 0, even if the
                // request fails.
                if (isKeyPressed(32768)) {
                    try {
                        ((MIDlet) cMIDlet.instance).platformRequest("http://games.example/gamecms/go/jpgd");
                    } catch (Exception e) {
                        // the platform may refuse the request; leave the game either way
                    }
                    BaseScreen.gameState = 0;
                    return;
                }
                if (isKeyPressed(65536)) {
                    BaseScreen.gameState = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the request target by BaseScreen.channel. An out-of-range channel throws inside the
     * try and is caught, so the method always ends by setting game state 0.
     */
    private static void openMoreGames() {
        String[] urls = {"", "http://games.example/gamecms/go/jpgd", "", "http://g.uc.cn", "http://wapgame.189.cn"};
        try {
            ((MIDlet) cMIDlet.instance).platformRequest(urls[BaseScreen.channel]);
        } catch (Exception e) {
            // the platform may refuse the request; leave the game either way
        }
        BaseScreen.gameState = 0;
    }

    /**
     * Sets up the main menu: drops game images, loads splash1 and splash2 into slots 1 and 2,
     * rebuilds the effect pool and enters state 5 at menu page 1. FrameTimer starts last, after
     * every resource is ready.
     */
    private void enterMainMenu() {
        gameImages = null;
        loadStep = 0;
        commandBar.setFullyShown(false);
        prepareMenu(true);
        for (int i = 1; i <= 2; i++) {
            splashImages[i] = ImageLoader.loadImage("/UI/splash" + i + ".png");
        }
        createEffects();
        BaseScreen.subState = 0;
        BaseScreen.menuPage = 1;
        hasSaved = false;
        menuIndex = 0;
        BaseScreen.gameState = 5;
        FrameTimer.start();
    }

    /**
     * Clears progress, level data, positions, counters, menus and battle state before
     * GameLoader.load runs. The loader therefore always sees default values, and a new game also
     * sets its starting scene first.
     */
    final void resetGame(boolean newGame) {
        unnamed.Progress.reset();
        LevelData.reset();
        for (int i = 0; i < posX.length; i++) {
            posX[i] = 0;
        }
        if (featureFlags == null) {
            featureFlags = new boolean[3][3];
        }
        // Each featureFlags row starts with only its first option enabled.
        for (int i = 0; i < featureFlags.length; i++) {
            for (int k = 0; k < featureFlags[i].length; k++) {
                if (k == 0) {
                    featureFlags[i][k] = true;
                } else {
                    featureFlags[i][k] = false;
                }
            }
        }
        for (int i = 0; i < unnamed.Progress.counters.length; i++) {
            unnamed.Progress.counters[i] = 0;
        }
        selectedSlot = -1;
        enhanceColumn = 0;
        // Sized one larger than optionNames(); the loop sets entries 1, 4 and 5 to true and clears
        // all other entries from index 1 on.
        enabledItems = new boolean[optionNames().length + 1];
        for (int i = 1; i < enabledItems.length; i++) {
            switch (i) {
                case 0:
                case 1:
                case 4:
                case 5:
                    enabledItems[i] = true;
                    break;
                default:
                    enabledItems[i] = false;
                    break;
            }
        }
        isBusy = false;
        BaseScreen.overlayActive = false;
        BaseScreen.dialogActive = false;
        busy = false;
        menuIndex = 0;
        BaseScreen.activeEvent = -1;
        lastSelected = -1;
        GameFlags.firstRun = true;
        Battle.reset();
        Battle.active = null;
        boardState = null;
        stateCounter = 0;
        if (newGame) {
            isNewGame = true;
            BaseScreen.sceneId = 3801;
        }
        // Load must stay last so it can overwrite the defaults set above.
        GameLoader.load(newGame);
    }

    /**
     * Ignored while a dialog is already showing. Mode 0, 10, 20 and so on read the lines from
     * /dalog_data/<id>.t, and other last digits leave the previous dialogLines in place.
     */
    public static void startDialog(int id, int mode) {
        if (!BaseScreen.dialogActive) {
            dialogMode = mode;
            dialogLine = 0;
            dialogId = id;
            BaseScreen.dialogActive = true;
            // The text panel starts collapsed so the first key press reveals the first line
            // instead of skipping it.
            commandBar.setFullyShown(false);
            switch (dialogMode % 10) {
                case 0:
                    if ((dialogLines = ImageLoader.loadStrings("/dalog_data/" + dialogId + ".t")) == null) {
                        String[][] fallback = new String[0][];
                        dialogLines = fallback[dialogId];
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the current dialog line and advances on input. In tens-digit mode 0 the line is parsed
     * once into speaker, expression number and text; the dialogReady flag stops the parse from
     * repeating each frame.
     */
    private void drawDialog() {
        if (!BaseScreen.dialogActive) {
            return;
        }
        int textColor = 15597476;
        int textWidth = screenWidth - 30;
        if (dialogMode / 10 == 0) {
            if (!dialogReady) {
                // a line reads "speaker\uff1a<expression>text"
                String prefix = "";
                String expression = "";
                speakerName = "";
                int expressionId = 0;
                int pos = 0;
                // Collects characters up to and including the full-width colon into prefix, and
                // those before it into speakerName; a line without the colon is read to its end.
                do {
                    if (dialogLines[dialogLine].charAt(pos) != '\uff1a') {
                        speakerName += dialogLines[dialogLine].charAt(pos);
                    }
                    prefix += dialogLines[dialogLine].charAt(pos);
                } while (dialogLines[dialogLine].charAt(pos++) != '\uff1a' && pos < dialogLines[dialogLine].length());
                // The expression number is the run of characters between the first '<' and the
                // next '>'; if none is found, expressionId stays 0.
                for (int start = 0; start < dialogLines[dialogLine].length(); start++) {
                    if (dialogLines[dialogLine].charAt(start) == '<') {
                        for (int end = start + 1; end < dialogLines[dialogLine].length()
                                && dialogLines[dialogLine].charAt(end) != '>'; end++) {
                            expression += dialogLines[dialogLine].charAt(end);
                        }
                        break;
                    }
                }
                if (expression.length() > 0) {
                    expressionId = Integer.parseInt(expression);
                }
                dialogText = "";
                boolean copying = false;
                boolean afterName = false;
                for (int c = 0; c < dialogLines[dialogLine].length(); c++) {
                    if (dialogLines[dialogLine].charAt(c) == '\uff1a') {
                        copying = true;
                        afterName = true;
                        c++;
                    } else if (!afterName) {
                        expression += dialogLines[dialogLine].charAt(c);
                    }
                    if (dialogLines[dialogLine].charAt(c) == '<') {
                        copying = false;
                    } else if (dialogLines[dialogLine].charAt(c) == '>') {
                        copying = true;
                        c++;
                    }
                    if (copying) {
                        dialogText += dialogLines[dialogLine].charAt(c);
                    }
                }
                dialogReady = true;
                speakerType = 2;
                dialogBubble = new DialogBubble();
                // Only four known prefixes give a portrait. The first uses speakerType 0, which
                // puts the name plate on the right, and the others use 2 for the left. An unknown
                // prefix leaves dialogReady false, so no bubble is drawn and the line is parsed
                // again next frame.
                if (prefix.equals("\u7098\u5357\uff1a")) {
                    speakerType = 0;
                    dialogBubble.setPortrait(1, expressionId, speakerType == 2);
                } else if (prefix.equals("\u7f8e\u771f\uff1a")) {
                    speakerType = 2;
                    dialogBubble.setPortrait(2, expressionId, speakerType == 2);
                } else if (prefix.equals("\u5c0f\u4e11\u7687\uff1a")) {
                    speakerType = 2;
                    dialogBubble.setPortrait(3, expressionId, speakerType == 2);
                } else if (prefix.equals("\u5f71\u754c\u738b\uff1a")) {
                    speakerType = 2;
                    dialogBubble.setPortrait(4, expressionId, speakerType == 2);
                } else {
                    dialogReady = false;
                }
            }
            if (dialogReady) {
                dialogBubble.draw(0, 60);
            }
            drawDialogBackdrop();
            Font.setColor(BaseScreen.graphics, 0);
            unnamed.DrawUtil.drawPanel(BaseScreen.graphics, 0, screenHeight - 60, screenWidth, 60, 16776956, 806524);
            BaseScreen.graphics.setClip(0, 0, screenWidth, screenHeight);
            commandBar.drawText(BaseScreen.graphics, dialogText, textColor, screenWidth - textWidth >> 1,
                    screenHeight - 60 + 5, textWidth, 60);
            if (speakerType == 0) {
                unnamed.DrawUtil.drawPanel(BaseScreen.graphics,
                        screenWidth - (speakerName.length() * Font.charWidth() + 10),
                        screenHeight - 60 - Font.height() - 5,
                        speakerName.length() * Font.charWidth() + 10, Font.height() + 5, 2023419, 601227);
                Font.setClip(BaseScreen.graphics, 0, 0, screenWidth, screenHeight);
                Font.setColor(BaseScreen.graphics, 16777215);
                Font.drawString(BaseScreen.graphics, speakerName, screenWidth - 5, screenHeight - 60 - Font.height() - 3, 24);
            } else {
                unnamed.DrawUtil.drawPanel(BaseScreen.graphics, 0, screenHeight - 60 - Font.height() - 5,
                        speakerName.length() * Font.charWidth() + 10, Font.height() + 5, 2023419, 601227);
                Font.setClip(BaseScreen.graphics, 0, 0, screenWidth, screenHeight);
                Font.setColor(BaseScreen.graphics, 16777215);
                Font.drawString(BaseScreen.graphics, speakerName, 5, screenHeight - 60 - Font.height() - 3, 0);
            }
        } else if (dialogMode / 10 == 1) {
            unnamed.DrawUtil.fillScreen(BaseScreen.graphics, 0);
            commandBar.drawText(BaseScreen.graphics, dialogText, 16777215, screenWidth - textWidth >> 1,
                    panelHeight - (Font.height() << 1) >> 1, textWidth, Font.height() << 1);
        }
        // Mask 49184 covers the advance keys; a touch anywhere on the screen counts the same.
        if (isKeyPressed(49184) || TouchArea.isTouched(0, 0, screenWidth, screenHeight)) {
            // the first press reveals the whole text, later ones page on and finally advance the line
            TextPanel panel = commandBar;
            boolean advance;
            if (panel.isFullyShown()) {
                if (!panel.nextPage()) {
                    panel.setFullyShown(false);
                    advance = true;
                } else {
                    advance = false;
                }
            } else {
                panel.showAll();
                advance = false;
            }
            if (advance) {
                commandBar.setFullyShown(false);
                dialogLine++;
                dialogReady = false;
                System.gc();
                if (dialogLine >= dialogLines.length) {
                    dialogLine = 0;
                    BaseScreen.dialogActive = false;
                    dialogLines = null;
                }
            }
        }
    }

	/**
	 * Removes the queue entry at position index, clears that actor's queueIndex, then renumbers
	 * every remaining actor to its new position.
	 */
	public static void removeQueued(int index) {
		Actor actor = BaseScreen.actors[getQueuedIndex(index)];
		actor.queueIndex = -1;
		actorQueue.removeElementAt(index);
		for (int i = 0; i < actorQueue.size(); ++i) {
			Actor inner = BaseScreen.actors[getQueuedIndex(i)];
			inner.queueIndex = i;
		}
	}

	private static int getQueuedIndex(int i) {
		return ((QueueEntry) actorQueue.elementAt(i)).actorIndex;
	}

	/**
	 * maxQueue is the capacity; a size at or above it counts as full.
	 */
	public static boolean isQueueFull() {
		if (actorQueue.size() >= maxQueue) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the actor at the tail with queueIndex set to its new position. The call is ignored when
	 * the queue is full or the actor kind is 37, 38, 43 or 45, and nothing stops an actor from
	 * being added twice.
	 */
	public static void enqueueActor(int index) {
		if (!isQueueFull()) {
			Actor actor = BaseScreen.actors[index];
			if (actor.kind != 37 && actor.kind != 38 && actor.kind != 43 && actor.kind != 45) {
				actor.queueIndex = actorQueue.size();
				QueueEntry entry = new QueueEntry(cMIDlet.canvas, index);
				actorQueue.addElement(entry);
			}
		}
	}
}
