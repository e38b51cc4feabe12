/*
 * Runs the dialog-style screens of a J2ME game, drawn straight onto the shared `graphics` each
 * frame: a pause menu, a pop-up list picker, a three-slot save/load menu, an auto-save prompt and
 * outlined text. Each update method draws its screen and then reads input, so it must be called
 * once per frame. Progress is kept in static fields such as `menuIndex`, `subState`,
 * `selectedSlot` and `loadMode`, which carry a dialog from one frame to the next. Leaving a dialog
 * means writing `gameState`, or `pauseState`, and resetting those fields. Slot data comes from
 * `Config`, and prompts come from `buttonDialog` and `textPanel`.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ImageBank;
import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.GameData;
import unnamed.MusicPlayer;
import unnamed.ImageLoader;
import unnamed.TextUtil;
import unnamed.TouchArea;

public final class DialogScreen extends GameBase {

	public static int screenWidth;
	public static int screenHeight;
	private static SceneManager sceneManager;
	public static MenuDialog menuDialog;
	public static MusicPlayer musicPlayer;
	public static ButtonDialog buttonDialog;
	public static TextPanel textPanel;
	static Image[] images;
	/**
	 * Steps of the slot and auto-save dialogs; 0 is browsing the slots, and every prompt returns
	 * to 0 when it closes or is cancelled.
	 */
	static int subState;
	private static int difficulty;
	public static int unlockedDifficulty;
	public static int menuValue;
	private static int pauseState;
	/**
	 * Indexes the full seven-entry option array of the pause menu, not the compacted visible list,
	 * so it always names the same action.
	 */
	private static int menuIndex;
	public static int[] valueTable;
	/**
	 * Both are reset to 0 whenever `selectFromList` closes, so the next list starts at its first
	 * row and slides open again.
	 */
	private static int listIndex;
	private static int listRowHeight;
	public static BattleHud battleHud;
	static int stateValue;
	private static int[] itemWidths;
	private static int[][] menuImageIds;
	private static int[][] gameImageIds;
	private static Image[] menuImages;
	/**
	 * Always 0 to 2; the arrow keys wrap it around the three slots.
	 */
	static int selectedSlot;
	private static boolean loadMode;
	/**
	 * Keeps the auto-save prompt from reopening every frame; it is cleared only when the player
	 * backs out.
	 */
	public static boolean autoSaveStarted;
	private static byte helpPage;
	public static boolean active;
	public static int frameCount;
	public static boolean locked;
	public static boolean ready;
	static int[][] entryPoints;

	private static void updatePauseMenu() {
		showDialog(4, "确定", "返回", true);
		int menuWidth = screenWidth;
		int menuHeight = screenHeight - 18;
		String[] opts;
		// index 4 shows the current sound state
		(opts = new String[]{ "开启宝箱", "继续游戏", "QQ社区", "积分上传", "声音", "游戏帮助",
				"返回主菜单" })[4] = (soundOn ? "声音：开" : "声音：关");
		// Only the sound, help and return entries start enabled; every check below can only clear
		// flags, so those three always stay visible.
		boolean[] enl = new boolean[7];
		enl[4] = true;
		enl[5] = true;
		enl[6] = true;
		boolean[] enable = enl;
		// Channel 2 moves a selection on entries 0 to 2 onto the sound entry; any other channel
		// moves it onto entry 1.
		switch (channel) {
		case 2:
			if ((menuIndex == 0) || (menuIndex == 1) || (menuIndex == 2)) {
				menuIndex = 4;
			}
			break;
		default:
			if ((menuIndex == 0) || (menuIndex == 1) || (menuIndex == 2))
				menuIndex = 1;
			enable[2] = false;
		}
		if (!SceneManager.networkEnabled) {
			enable[2] = false;
			enable[3] = false;
		}
		if (!chestAvailable) {
			enable[0] = false;
		}
		// Counts the enabled entries and copies their labels in order, so hidden entries leave no
		// gaps in the drawn list.
		int count = 0;
		for (int i4 = 0; i4 < enable.length; i4++) {
			if (enable[i4]) {
				count++;
			}
		}
		String[] opt2 = new String[count];
		int index = 0;
		for (int i3 = 0; i3 < opts.length; i3++)
			if (enable[i3]) {
				opt2[index] = opts[i3];
				index++;
			}
		// position of the selection among the visible entries
		int ns = menuIndex;
		// Example: with entries 0 to 3 disabled and `menuIndex` 5, four disabled entries come
		// before it, so ns is 1, the second visible row.
		for (int i3 = 0; i3 < menuIndex; i3++) {
			if (!enable[i3]) {
				ns--;
			}
		}
		// Sized on first use to the visible count; `clearCache` nulls it so a different count gets
		// a fresh array.
		if (itemWidths == null) {
			itemWidths = new int[opt2.length];
			for (int i3 = 0; i3 < itemWidths.length; i3++) {
				itemWidths[i3] = 120;
			}
		}
		TextUtil.fontHeight();
		// The selected row grows by 5 per frame up to 150, and the others shrink back to 120.
		for (int i3 = 0; i3 < opt2.length; i3++) {
			if (ns == i3) {
				if (itemWidths[i3] < 150)
					itemWidths[i3] += 5;
			} else if (itemWidths[i3] > 120)
				itemWidths[i3] -= 5;
			// Rows are spaced evenly: menuHeight/(n+1)*(i+1). With screenHeight 320, menuHeight is
			// 302, and for three rows 302/4 is 75, giving rows at 75, 150 and 225.
			Draw.drawTransformed(graphics, ImageBank.images[11], (menuWidth - 120) / 2
					- ImageBank.images[11].getWidth() + 20,
					menuHeight / (opt2.length + 1) * (i3 + 1), 1, 20);
			Draw.drawImage(graphics, ImageBank.images[11], (menuWidth - 120) / 2 + 120 + 20,
					menuHeight / (opt2.length + 1) * (i3 + 1), 24);
			Draw.drawScaled(graphics, ns == i3 ? ImageBank.images[13]
					: ImageBank.images[12], (menuWidth - 120) / 2,
					menuHeight / (opt2.length + 1) * (i3 + 1) + 2, 120,
					ImageBank.images[12].getHeight(), 20);
			
			// Resetting the clip to the whole screen means a clip left by the image calls above
			// cannot cut off the label.
			graphics.setClip(0, 0, screenWidth, screenHeight);

			Draw.drawStyledText(graphics, opt2[i3], screenWidth / 2 - 1, menuHeight
					/ (opt2.length + 1) * (i3 + 1) + 7 - 1, 16777215,
					ns == i3 ? 16449536 : 15530752, 0, 4, 17);
		}
		boolean[] find = enable;
		String[] arr = opts;
		// Movement walks the full array and skips disabled entries, wrapping at both ends; the
		// loop always ends because entries 4 to 6 are enabled.
		if (isDownPressed(true)) {
			menuIndex -= 1;
			if (menuIndex < 0)
				menuIndex = (arr.length - 1);
			while (!find[menuIndex]) {
				menuIndex -= 1;
				if (menuIndex < 0)
					menuIndex = (arr.length - 1);
			}
		}
		if (isLeftPressed(true)) {
			menuIndex += 1;
			if (menuIndex > arr.length - 1)
				menuIndex = 0;
			while (!find[menuIndex]) {
				menuIndex += 1;
				if (menuIndex > arr.length - 1)
					menuIndex = 0;
			}
		}
		int casa = 0;
		for (int i = 0; i < find.length; i++) {
			if (find[i]) {
				casa++;
			}
		}
		int[] map = new int[casa];
		int numCasas = 0;
		for (int i2 = 0; i2 < find.length; i2++) {
			if (find[i2]) {
				map[numCasas] = i2;
				numCasas++;
			}
		}
		TextUtil.fontHeight();
		// The switch uses full-array positions, so each case matches its label in `opts` however
		// many entries are hidden.
		if (isKeyPressed(49184)) {
			GameBase.communityOpened = false;
			switch (menuIndex) {
			case 0:
				Screens.openChest(true);
				return;
			// Resumes play by clearing the caches and panel and moving to state 7 with the state
			// timer at zero.
			case 1:
				clearCache();
				resetPanel();
				resetState();
				gameState = 7;
				stateTimer = 0;

				setMusicTrack(1);
				return;
			case 2:
				GameBase.communityOpened = true;
				sceneManager.openCommunity();
				return;
			case 3:
				SceneManager.uploadScore();
				return;
			// The music track is set again after the toggle, so the new sound setting applies at
			// once.
			case 4:
				soundOn = (!soundOn);
				setMusicTrack(1);
				return;
			case 5:
				gameState = 11;
				helpPage = 3;
				return;
			case 6:
				gameState = 23;
				return;
			}
			return;
		}
		if (isKeyPressed(65536))
			openPage(0);
	}

	/**
	 * Returns -1 while the list is still open, the chosen row on key mask 49184, and -2 on 65536.
	 * Before drawing, it moves the box left if its width would pass the right edge, and moves it
	 * up by the list height if the rows would pass the bottom.
	 */
	public static int selectFromList(String[] list, int x, int y) {
		String str = "我我".toString();
		if (x + (TextUtil.stringWidth("我我".toString()) + 10) + 20 > screenWidth) {
			String str2 = "我我".toString();
			x -= TextUtil.stringWidth("我我".toString()) + 10 + 20;
		}
		if (y + list.length * (TextUtil.fontHeight() + 6) > screenHeight) {
			y -= list.length * (TextUtil.fontHeight() + 6);
		}
		// rows slide open until they reach the full row height
		int h1 = TextUtil.fontHeight() + 6;
		// Grows by 10 per call and is clamped to h1; with a row height of 18 it goes 0, 10, 18.
		if ((listRowHeight < h1) && ((listRowHeight += 10) > h1))
			listRowHeight = h1;
		int i = 0;
		for (; i < list.length; i++)
			if (i == listIndex) {
				drawShadedText(graphics, list[i], x, y + i * listRowHeight, -1, -1,
						5638917, 8729122, 11302761);
			} else
				drawShadedText(graphics, list[i], x, y + i * listRowHeight, -1, -1,
						1248335, 3811964, 8154790);
		// Up and down wrap, so moving past the first row selects the last.
		if (isKeyPressed(1028)) {
			listIndex -= 1;
			if (listIndex < 0)
				listIndex = (list.length - 1);
		} else if (isKeyPressed(2304)) {
			listIndex += 1;
			if (listIndex >= list.length)
				listIndex = 0;
		} else {
			if (isKeyPressed(49184)) {
				int sel = listIndex;
				listIndex = 0;
				listRowHeight = 0;
				return sel;
			}
			if (isKeyPressed(65536)) {
				listIndex = 0;
				listRowHeight = 0;
				return -2;
			}
		}
		return -1;
	}

	/**
	 * Also makes the pause menu reallocate its row widths on its next frame.
	 */
	public static void clearCache() {
		itemWidths = null;
		ImageBank.cache = null;
	}

	/**
	 * Loads only once, while `menuImages` is null, and always returns true. It reads row 6 of both
	 * id tables, with the second table's images stored after the first's. A negative id skips
	 * loading and leaves a null in that place.
	 */
	private static boolean loadMenuImages(int format) {
		if (menuImages == null) {
			menuImages = new Image[menuImageIds[6].length + gameImageIds[6].length];
			for (int i = 0; i < menuImageIds[6].length; i++) {
				if (menuImageIds[6][i] >= 0)
					menuImages[i] = ImageLoader.loadImage("/UI/GameMenuUI/ui"
							+ menuImageIds[6][i] + ".png");
			}
			for (int i = 0; i < gameImageIds[6].length; i++) {
				if (gameImageIds[6][i] >= 0) {
					menuImages[(i + menuImageIds[6].length)] = ImageLoader.loadImage("/UI/GameUI/ui"
							+ gameImageIds[6][i] + ".png");
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Slot boxes are 176 wide and centred; slot i starts at screenHeight/8 + i*screenHeight/4 and
	 * is screenHeight/4 - 10 tall. With screenHeight 320 the tops are 40, 120 and 200, and each
	 * box is 70 tall.
	 */
	private void updateSlotMenu() {
		DrawUtil.fillScreen(graphics, 0);
		drawSplash();
		textPanel.drawSoftKeys(graphics, "确定", "返回");
		int lh = screenHeight / 4 - 10;
		for (int i = 0; i < 3; i++) {
			String recLen = new StringBuffer(String.valueOf(Config.playerLevels[i][0])).append("级").toString();
			String recTemp = new StringBuffer("战斗评分").append(Config.battleScores[i]).toString();
			// Minutes below 10 get a leading zero, so 1 hour and 5 minutes shows as 1:05.
			String recTemp2 = new StringBuffer(String.valueOf(Config.playHours[i])).append(":").append(Config.playMinutes[i] < 10 ? "0" : "").append(Config.playMinutes[i]).toString();
			graphics.setColor(0);
			if (i != selectedSlot) {
				DrawUtil.fillAlphaRect(graphics, (screenWidth - 176) >> 1, screenHeight / 4 / 2 + i * screenHeight / 4, 176, lh, 2130706432);
			} else {
				DrawUtil.fillAlphaRect(graphics, (screenWidth - 176) >> 1, screenHeight / 4 / 2 + i * screenHeight / 4, 176, lh, Integer.MAX_VALUE);
			}
			String[] roleNames = { "圣力驱魔使", "灵能除妖师", "风暴阴阳师" };
			if (selectedSlot == i) {
				graphics.setColor(16777215);
				graphics.drawRect(
						(screenWidth - 176) >> 1,
						screenHeight / 4 / 2 + i * screenHeight / 4, 176,
						lh);
				// Line j is drawn only while lh > 2 + lineHeight*(j+1). With lh 70 and a line
				// height of 20 all three lines fit (22, 42, 62); with lh 50 only the first two do.
				if (Config.slotUsed[i]) {
					for (int j = 0; j < new String[] { recLen, recTemp, recTemp2 }.length; j++)
						if (lh > 2 + TextUtil.lineHeight() * (j + 1))
							TextPanel.drawText(graphics, new String[] {
									recLen, recTemp, recTemp2 }[j], ((screenWidth - 176) >> 1) + 2, screenHeight
									/ 4 / 2 + 2 + i * screenHeight / 4 + TextUtil.lineHeight()
									* j, 0, 12369084, 20);
				} else
					TextPanel.drawText(graphics, "无存档记录", -1, screenHeight / 4 / 2 + (lh - TextUtil.lineHeight()
							>> 1) + i * screenHeight / 4, 0, 12369084, 20);
			} else {
				graphics.setColor(0);
				graphics.drawRect(
						(screenWidth - 176) >> 1,
						screenHeight / 4 / 2 + i * screenHeight / 4, 176,
						lh);
				if (Config.slotUsed[i]) {
					for (int j = 0; j < new String[] { recLen, recTemp, recTemp2 }.length; j++)
						if (lh > 2 + TextUtil.lineHeight() * (j + 1))
							TextPanel.drawText(graphics, new String[] {
									recLen, recTemp, recTemp2 }[j], ((screenWidth - 176) >> 1) + 2, screenHeight
									/ 4 / 2 + 2 + i * screenHeight / 4 + TextUtil.lineHeight()
									* j, 15597476, 7553536, 20);
				} else
					TextPanel.drawText(graphics, "无存档记录", -1, screenHeight / 4 / 2 + (lh - TextUtil.lineHeight()
							>> 1) + i * screenHeight / 4, 15597476, 7553536, 20);
			}
		}

		textPanel.drawSoftKeys(graphics, "确定", "返回");
		// Steps: 0 browse, 1 choose save or load, 2 confirm load, 3 confirm delete, 4 confirm
		// overwrite, 5 choose load or delete, 6 confirm new game, 7 confirm save to an empty slot,
		// 8 choose difficulty.
		switch (subState) {
		case 0:
			// Touching another slot only selects it; touching the slot that is already selected
			// acts like the confirm key.
			for (int i = 0; i < 3; i++) {
				if (!TouchArea.isTouched((screenWidth - 176) >> 1, screenHeight / 4 / 2 + i
						* screenHeight / 4, 176, lh))
					continue;
				if (selectedSlot != i) {
					selectedSlot = i;
					break;
				}
				// A used slot opens the load/delete choice in load mode, or the save/load choice
				// otherwise. An empty slot offers a new game in load mode, or a save otherwise.
				if (Config.slotUsed[selectedSlot]) {
					textPanel.setVisible(false);
					if (loadMode)
						subState = 5;
					else
						subState = 1;
				} else if (loadMode) {
					subState = 6;
				} else
					subState = 7;

				break;
			}

			if (isKeyPressed(49184)) {
				if (Config.slotUsed[selectedSlot]) {
					textPanel.setVisible(false);
					if (loadMode)
						subState = 5;
					else
						subState = 1;
				} else if (loadMode) {
					subState = 6;
				} else
					subState = 7;
			} else if (isKeyPressed(65536)) {
				// In state 18, backing out of load mode returns to state 5, and otherwise closes
				// the panel; elsewhere it only clears `pauseState`. Load mode is always cleared.
				if (gameState == 18) {
					if (loadMode)
						gameState = 5;
					else {
						textPanel.setVisible(false);
						pauseState = 0;
					}
				} else
					pauseState = 0;
				loadMode = false;
			}
			if (isKeyPressed(5140)) {
				selectedSlot -= 1;
				if (selectedSlot < 0)
					selectedSlot = 2;
			} else if (isKeyPressed(10560)) {
				selectedSlot += 1;
				if (selectedSlot > 2)
					selectedSlot = 0;
			}
			break;
		case 1:
			int choice;
			// The first button leads to the overwrite prompt and the second to the load prompt.
			if ((choice = buttonDialog.showChoice("存储", "读取")) == 2) {
				textPanel.setVisible(false);
				subState = 2;
			} else if (choice == 1) {
				textPanel.setVisible(false);
				subState = 4;
			}

			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 2:
			// `prepareGame(false)` runs before `Config.loadSlot`, and state 2 is entered only
			// after the slot is read.
			if ((choice = buttonDialog.showConfirm("读取此存档记录？", "确定", "取消")) == 1) {
				if (gameState == 17)
					pauseState = 0;
				prepareGame(false);
				Config.loadSlot(selectedSlot);
				textPanel.setVisible(false);
				gameState = 2;
				subState = 0;
				loadMode = false;
			} else if (choice == 2) {
				subState = 0;
				textPanel.setVisible(false);
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 3:
			if ((choice = buttonDialog.showConfirm("删除此存档记录？", "确定", "取消")) == 1) {
				try {
					// The store name is `Config.recordStoreName` followed by the slot number. A
					// failed delete is ignored, and the slot is marked unused either way.
					RecordStore.deleteRecordStore(new StringBuffer(String.valueOf(Config.recordStoreName)).append(selectedSlot).toString());
				} catch (RecordStoreException ex) {
				}

				Config.slotUsed[selectedSlot] = false;
				textPanel.setVisible(false);
				subState = 0;
			} else if (choice == 2) {
				subState = 0;
				textPanel.setVisible(false);
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 4:
			if ((choice = buttonDialog.showConfirm("覆盖此存档记录？", "确定", "取消")) == 1) {
				textPanel.setVisible(false);
				Config.saveToSlot(selectedSlot);
				subState = 0;
			} else if (choice == 2) {
				subState = 0;
				textPanel.setVisible(false);
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 5:
			if ((choice = buttonDialog.showChoice("读取", "删除")) == 1) {
				textPanel.setVisible(false);
				subState = 2;
			} else if (choice == 2) {
				textPanel.setVisible(false);
				subState = 3;
			}

			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 6:
			if ((choice = buttonDialog.showConfirm("开始新的游戏？", "确定", "取消")) == 1) {
				textPanel.setVisible(false);
				startNewGame();
				DrawUtil.reset();
			} else if (choice == 2) {
				subState = 0;
				textPanel.setVisible(false);
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 7:
			if ((choice = buttonDialog.showConfirm("保存游戏记录？", "确定", "取消")) == 1) {
				textPanel.setVisible(false);
				Config.saveToSlot(selectedSlot);
				subState = 0;
			} else if (choice == 2) {
				subState = 0;
				textPanel.setVisible(false);
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 8:
			// The choices 1 to 3 become difficulty 0 to 2; any other return value leaves the
			// difficulty unchanged.
			if ((choice = buttonDialog.showOptions("难度选择", "普通", "地狱", "天尊",
					unlockedDifficulty)) == 1) {
				difficulty = (choice - 1);
				startNewGame();
			} else if (choice == 2) {
				difficulty = (choice - 1);
				startNewGame();
			} else if (choice == 3) {
				difficulty = (choice - 1);
				startNewGame();
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		}
	}

	/**
	 * Uses the same slot layout as the save/load menu. On entry, an occupied slot asks before
	 * overwriting, while an empty slot is written at once. Before every save, HP and MP of entry 0
	 * are refilled to their maximums.
	 */
	private void updateAutoSaveMenu() {
		DrawUtil.fillScreen(graphics, 0);
		drawSplash();
		textPanel.drawSoftKeys(graphics, "确定", "返回");
		int lh = screenHeight / 4 - 10;
		for (int i = 0; i < 3; i++) {
			String recLen = new StringBuffer(String.valueOf(Config.playerLevels[i][0])).append("级").toString();
			String recTemp = new StringBuffer("战斗评分").append(Config.battleScores[i]).toString();
			String recTemp2 = new StringBuffer(String.valueOf(Config.playHours[i])).append(":").append(Config.playMinutes[i] < 10 ? "0" : "").append(Config.playMinutes[i]).toString();
			graphics.setColor(0);
			if (i != selectedSlot)
				DrawUtil.fillAlphaRect(graphics, (screenWidth - 176) >> 1,
						screenHeight / 4 / 2 + i * screenHeight / 4, 176, lh, 2130706432);
			else
				DrawUtil.fillAlphaRect(graphics, (screenWidth - 176) >> 1,
						screenHeight / 4 / 2 + i * screenHeight / 4, 176, lh, 2147483647);
			if (selectedSlot == i) {
				graphics.setColor(16777215);
				graphics.drawRect(
						(screenWidth - 176) >> 1,
						screenHeight / 4 / 2 + i * screenHeight / 4, 176,
						lh);
				if (Config.slotUsed[i]) {
					for (int j = 0; j < new String[] { recLen, recTemp, recTemp2 }.length; j++)
						if (lh > 2 + TextUtil.lineHeight() * (j + 1))
							TextPanel.drawText(graphics, new String[] {
									recLen, recTemp, recTemp2 }[j], ((screenWidth - 176) >> 1) + 2, screenHeight
									/ 4 / 2 + 2 + i * screenHeight / 4 + TextUtil.lineHeight()
									* j, 0, 12369084, 20);
				} else
					TextPanel.drawText(graphics, "无存档记录", -1, screenHeight / 4 / 2 + (lh - TextUtil.lineHeight()
							>> 1) + i * screenHeight / 4, 0, 12369084, 20);
			} else {
				graphics.setColor(0);
				graphics.drawRect(
						(screenWidth - 176) >> 1,
						screenHeight / 4 / 2 + i * screenHeight / 4, 176,
						lh);
				if (Config.slotUsed[i]) {
					for (int j = 0; j < new String[] { recLen, recTemp, recTemp2 }.length; j++)
						if (lh > 2 + TextUtil.lineHeight() * (j + 1))
							TextPanel.drawText(graphics, new String[] {
									recLen, recTemp, recTemp2 }[j], ((screenWidth - 176) >> 1) + 2, screenHeight
									/ 4 / 2 + 2 + i * screenHeight / 4 + TextUtil.lineHeight()
									* j, 15597476, 7553536, 20);
				} else
					TextPanel.drawText(graphics, "无存档记录", -1, screenHeight / 4 / 2 + (lh - TextUtil.lineHeight()
							>> 1) + i * screenHeight / 4, 15597476, 7553536, 20);
			}
		}

		textPanel.drawSoftKeys(graphics, "确定", "返回");
		switch (subState) {
		case 0:
			// the save prompt opens once when the screen is entered
			if (!autoSaveStarted) {
				if (Config.slotUsed[selectedSlot]) {
					textPanel.setVisible(false);
					subState = 1;
				} else {
					subState = 2;
				}
				autoSaveStarted = true;
			}
			if (isKeyPressed(65536)) {
				// Clearing the flag lets the prompt open again the next time this screen is
				// entered.
				autoSaveStarted = false;
				gameState = 7;
			}
			if (isKeyPressed(5140)) {
				selectedSlot -= 1;
				if (selectedSlot < 0)
					selectedSlot = 2;
			} else if (isKeyPressed(10560)) {
				selectedSlot += 1;
				if (selectedSlot > 2)
					selectedSlot = 0;
			}
			break;
		case 1:
			int choice;
			if ((choice = buttonDialog.showConfirm("覆盖此存档记录？", "确定", "取消")) == 1) {
				textPanel.setVisible(false);
				GameData.setHp(0, GameData.getMaxHp(0));
				GameData.setMp(0, GameData.getMaxMp(0));
				Config.saveToSlot(selectedSlot);
				subState = 0;
			} else if (choice == 2) {
				subState = 0;
				textPanel.setVisible(false);
			}
			if (isKeyPressed(65536)) {
				textPanel.setVisible(false);
				subState = 0;
			}
			break;
		case 2:
			GameData.setHp(0, GameData.getMaxHp(0));
			GameData.setMp(0, GameData.getMaxMp(0));
			Config.saveToSlot(selectedSlot);
			subState = 0;
			break;
		}
	}

	/**
	 * Starts play on map 101 at (113, 290) in state 2. `entryPoints` is rebuilt as two six-value
	 * rows at x 37 and x screenWidth-37, both at y screenHeight, which differ only in their last
	 * three values.
	 */
	private void startNewGame() {
		if (gameState == 17) {
			pauseState = 0;
		}
		prepareGame(true);
		textPanel.setVisible(false);

		mapId = 101;
		Player.posX = 113;
		Player.posY = 290;
		entryPoints = null;
		int[][] transform = new int[2][];
		int[] xx = new int[6];
		xx[0] = -1;
		xx[1] = 37;
		xx[2] = screenHeight;
		xx[4] = 36;
		transform[0] = xx;
		xx = new int[6];
		xx[0] = -1;
		xx[1] = (screenWidth - 37);
		xx[2] = screenHeight;
		xx[3] = 1;
		xx[4] = 40;
		transform[1] = xx;
		entryPoints = transform;
		Player.active = true;
		gameState = 2;
		subState = 0;
		loadMode = false;
	}

	/**
	 * An x of -1 centres the text: a 60-pixel string on a 240-wide screen starts at 90. A negative
	 * col2 skips the outline; otherwise four copies offset by one pixel are drawn under the main
	 * text.
	 */
	public static void drawOutlinedText(Graphics g, String string, int x,
			int y, int col, int col2, int anchor) {
		if (x == -1)
			x = (screenWidth - TextUtil.stringWidth(string)) / 2;
		g.setFont(TextUtil.getFont());
		g.setClip(0, 0, screenWidth, screenHeight);
		if (col2 >= 0) {
			g.setColor(col2);
			TextUtil.drawString(g, string, x + 1, y, anchor);
			TextUtil.drawString(g, string, x - 1, y, anchor);
			TextUtil.drawString(g, string, x, y + 1, anchor);
			TextUtil.drawString(g, string, x, y - 1, anchor);
		}
		g.setColor(col);
		TextUtil.drawString(g, string, x, y, anchor);
	}

	/**
	 * Moves to state 25 and releases images with the flag false.
	 */
	public static void enterMainScreen() {
		gameState = 25;
		releaseImages(false);
	}
}
