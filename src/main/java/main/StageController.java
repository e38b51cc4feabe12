/*
 * Manages a set of offers indexed by the static stage field, plus an in-game list that shows three
 * of them. setStage records the chosen offer and passes its cost tier to PayScreen; enterStage
 * then applies the offer's reward and exitStage its follow-up. updateMenu is polled each frame.
 * While dialogOpen is set it draws and drives the list; in screen state 7 it keeps HP and MP
 * topped up and can start offer 1 after a defeat. All state is static and read or written by other
 * game classes.
 */
package main;

import unnamed.DrawUtil;
import unnamed.GraphicsUtil;
import unnamed.ItemBag;
import unnamed.ShopMenu;

public final class StageController {
    /**
     * getIntro, getHint and setStage need this within 0..5, while enterStage also handles 6.
     */
    static int stage = 0;
    /**
     * Row selected in the offer list, from 0 to 2.
     */
    static int selected = 0;
    static int counter = 0;
    /**
     * Frames of forced full HP left, counted down by updateMenu in screen state 7.
     */
    private static int cooldown = 0;
    /**
     * While set, invulnerable keeps HP full and autoHeal keeps MP full; neither has a timeout in
     * this class.
     */
    static boolean invulnerable = false;
    static boolean autoHeal = false;
    static boolean bonusActive = false;

    public static int posX = 0;
    public static int posY = 0;
    /**
     * When false, setStage and updateMenu do nothing.
     */
    public static boolean enabled = true;

    private static boolean dialogOpen = false;
    static int[] stageSteps = {1, -1, -1, -1, -1, -1};

    /**
     * Passed to ScriptManager.enterState when offer 0 is entered.
     */
    static int mapX = 0;
    static int mapY = 0;
    static int mapWidth = 0;
    static int mapHeight = 0;

    /**
     * Slot 0 is never filled, so index 0 gets tier 0. An index outside 0..5 throws
     * ArrayIndexOutOfBoundsException after stage has already taken the new value.
     */
    public static void setStage(int index) {
        if (!enabled) {
            return;
        }
        stage = index;
        // purchase tier for each offer
        int[] costs = new int[6];
        costs[1] = 1;
        costs[2] = 2;
        costs[3] = 3;
        costs[4] = 2;
        costs[5] = 2;
        PayScreen.beginPurchase(costs[index]);
    }

    /**
     * Throws if stage is outside 0..5.
     */
    public static String getIntro() {
        String[] entries = new String[6];
        entries[2] = "\u83b7\u5f97\u6218\u795e\u7684\u8840\u51dd\u77f3\uff08\u52a0200\u653b\u51fb\u529b\uff09\u3001\u4f0a\u7538\u56ed\u7684\u751f\u547d\u77f3\uff08\u52a02000\u8840\uff09\u548c\u865a\u65e0\u7684\u6df7\u6c8c\u77f3\uff08\u52a050\u66b4\u51fb\uff09\uff01";
        entries[1] = "\u795e\u4e4b\u5b88\u62a4\uff0c\u539f\u5730\u590d\u6d3b\u4e14\u672c\u5173\u65e0\u654c\uff01";
        entries[3] = "\u5bcc\u53ef\u654c\u56fd\uff0c\u7acb\u523b\u83b7\u5f9720000\u91d1\u5e01\uff01";
        entries[4] = "\u6700\u5f3a\u7684\u8865\u7ed9\u540e\u9632\uff0c\u7acb\u523b\u83b7\u5f9750\u4e2a\u8840\u836f\u300150\u4e2a\u9b54\u836f\uff01";
        entries[5] = "\u8d85\u503c\u5927\u793c\u5305,\u8d60\u9001\u9b54\u79cd\u3001\u9b54\u6559\u5fbd\u8bb0\u540450\u4e2a\uff01\u9644\u9b54\u5f3a\u5316\u540e\u6740\u602a\u518d\u65e0\u538b\u529b\uff01";
        entries[0] = "\u723d\u5feb\u7684\u6253\u51fb\u611f\u3001\u65b0\u9896\u7684\u88c5\u5907\u5f3a\u5316\u548c\u5b9d\u77f3\u9576\u5d4c\u529f\u80fd\u3001\u70ab\u4e3d\u7684\u6280\u80fd\u548c\u4e30\u5bcc\u7684\u5173\u5361\uff0c\u76f8\u4fe1\u7edd\u5bf9\u4e0d\u4f1a\u8ba9\u4f60\u5931\u671b\uff01";
        return entries[stage];
    }

    /**
     * Only entry 0 holds any text.
     */
    public static String getHint() {
        String[] entries = new String[6];
        entries[4] = "";
        entries[1] = "";
        entries[5] = "";
        entries[3] = "";
        entries[2] = "";
        entries[0] = "\u624b\u6301\u51b0\u708e\u4e4b\u5251\uff0c\u4f53\u9a8c\u7535\u5149\u706b\u77f3\u822c\u7684\u9632\u5b88\u53cd\u51fb\uff01\u9644\u9b54\u3001\u70bc\u91d1\u7b49\u591a\u9879\u529f\u80fd\u6253\u9020\u767e\u79cd\u4ee5\u4e0a\u4e0d\u540c\u6b66\u5668\uff0c\u8d85\u5de8\u578b\u5934\u76ee\u523a\u6fc0\u7d27\u5f20\uff0c\u8d85\u503c\u8d2d\u4e70\u5168\u90e8\u5173\u5361\u3002";
        return entries[stage];
    }

    public static void setDialogOpen(boolean open) {
        dialogOpen = open;
    }

    /**
     * Returns true when it takes over the frame: while the list is open, or on the frame that
     * marks the player active again.
     */
    public static boolean updateMenu() {
        if (!enabled) {
            return false;
        }
        if (SaveManager.saveLoaded) {
            // enabled is known to be true here, so gameOver simply follows saveLoaded.
            GameState.gameOver = enabled;
        } else {
            GameState.gameOver = false;
        }
        if (dialogOpen) {
            // Rows are spaced menuHeight/(n+1) apart. On a 320-pixel screen menuHeight is 302 and
            // the step is 75, so rows sit at y 75, 150 and 225.
            int left = 0;
            int top = 0;
            int menuWidth = GameScreen.screenWidth;
            int menuHeight = GameScreen.screenHeight - 18;
            GameScreen.drawButtonBarAt(6, "\u786e\u5b9a", "\u8fd4\u56de", true);
            String[] options = {"\u9006\u5929\u5b9d\u77f3", "\u8d2d\u4e70\u91d1\u94b1", "\u836f\u7269\u5927\u793c\u5305"};
            GraphicsUtil.getFontHeight();
            for (int i = 0; i < options.length; i++) {
                DrawUtil.drawImageTransformed(GameState.graphics, ShopMenu.images[11], left + (menuWidth - 120) / 2 - ShopMenu.images[11].getWidth() + 20, top + (menuHeight / (options.length + 1)) * (i + 1), 1, 20);
                DrawUtil.drawImage(GameState.graphics, ShopMenu.images[11], left + (menuWidth - 120) / 2 + 120 + 20, top + (menuHeight / (options.length + 1)) * (i + 1), 24);
                DrawUtil.drawNineSlice(GameState.graphics, selected == i ? ShopMenu.images[13] : ShopMenu.images[12], left + (menuWidth - 120) / 2, top + (menuHeight / (options.length + 1)) * (i + 1) + 2, 120, ShopMenu.images[12].getHeight(), 20);
                GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                DrawUtil.drawGradientString(GameState.graphics, options[i], GameScreen.screenWidth / 2 - 1, top + (menuHeight / (options.length + 1)) * (i + 1) + 7 - 1, 16777215, selected == i ? 16449536 : 15530752, 0, 4, 17);
            }
            // Closing drops the shop images and resets the selection, so the list reopens on its
            // first row.
            if (GameScreen.isKeyPressed(65536)) {
                GameScreen.clearCache();
                GameScreen.softKeyBar.resetPages(false);
                selected = 0;
                ShopMenu.images = null;
                dialogOpen = false;
            } else if (GameScreen.isKeyPressed(49184)) {
                ShopMenu.loadBackgroundImages(1);
                setStage(selected + 2);
            } else if (GameScreen.isKeyPressed(5140)) {
                if (--selected < 0) {
                    selected = options.length - 1;
                }
            } else if (GameScreen.isKeyPressed(10560) && ++selected > options.length - 1) {
                selected = 0;
            }
            return true;
        }
        if (GameState.screenState == 7) {
            // cooldown is decremented and clamped at 0 even when only invulnerable brings control
            // here.
            if (cooldown > 0 || invulnerable) {
                if (--cooldown < 0) {
                    cooldown = 0;
                }
                if (unnamed.GameState.getHp(0) < unnamed.GameState.getMaxHp(0)) {
                    unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
                }
            }
            if (autoHeal && unnamed.GameState.getMp(0) < unnamed.GameState.getMaxMp(0)) {
                unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
            }
            // Without a loaded save, a defeat only sets the status text and the frame is not taken
            // over.
            if (!SaveManager.saveLoaded) {
                if (unnamed.GameState.getHp(0) <= 0) {
                    GameScreen.statusText = "\u52a0\u6cb9,\u4f60\u4e00\u5b9a\u80fd\u6218\u80dc\u4ed6\uff01\uff01\uff01";
                    GameScreen.showingText = true;
                }
                return false;
            }
            // With a save loaded, the first frame with the player inactive starts offer 1 if HP is
            // 0 or less. It then marks the player active, so this runs once each time the player
            // becomes inactive.
            if (!PlayerCharacter.isActive) {
                if (unnamed.GameState.getHp(0) <= 0) {
                    ShopMenu.loadBackgroundImages(1);
                    setStage(1);
                }
                PlayerCharacter.isActive = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the reward of the current offer; each case that changes the bag or money then saves
     * it at GameScreen.baseOffset. A stage outside 0..6 does nothing.
     */
    public static void enterStage() {
        switch (stage) {
            case 0:
                SaveManager.saveLoaded = true;
                ScriptManager.enterState(mapX, mapY, mapWidth, mapHeight);
                break;
            case 1:
                // Resets enemy 0 and grants 100 frames of forced full HP plus invulnerable, then
                // refills HP and MP at once.
                Sprite enemy = GameState.enemies[0];
                enemy.setType(0, 0);
                cooldown = 100;
                invulnerable = true;
                unnamed.GameState.setHp(0, unnamed.GameState.getMaxHp(0));
                unnamed.GameState.setMp(0, unnamed.GameState.getMaxMp(0));
                break;
            case 2:
                ItemBag.addEntry(62, 1, 0, 1);
                ItemBag.addEntry(63, 1, 0, 1);
                ItemBag.addEntry(64, 1, 0, 1);
                ItemBag.saveToStore(GameScreen.baseOffset);
                GameScreen.loadScoreRecords();
                break;
            case 3:
                ItemBag.addTotalCount(20000);
                SaveManager.saveMoney(GameScreen.baseOffset);
                break;
            case 4:
                ItemBag.addEntry(3, 1, 0, 50);
                ItemBag.addEntry(4, 1, 0, 50);
                ItemBag.saveToStore(GameScreen.baseOffset);
                break;
            case 5:
                ItemBag.addEntry(49, 1, 0, 50);
                ItemBag.addEntry(51, 1, 0, 50);
                GameScreen.findScrollSlot();
                ItemBag.saveToStore(GameScreen.baseOffset);
                break;
            case 6:
                posX = 1;
                posY = 1;
                bonusActive = true;
                break;
        }
    }

    /**
     * Pages are always reset; only offer 1 also marks the player active and returns to the title.
     */
    public static void exitStage() {
        GameScreen.softKeyBar.resetPages(false);
        switch (stage) {
            case 0:
                break;
            case 1:
                PlayerCharacter.isActive = true;
                GameScreen.goToTitle();
                break;
        }
    }
}
