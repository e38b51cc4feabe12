package main;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;
import unnamed.DoorTable;
import unnamed.ItemBag;
import unnamed.AssetSet;
import unnamed.ImageLoader;
import unnamed.SceneLoader;
import unnamed.TileMap;
import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.EffectCache;
import unnamed.EnemyTable;
import unnamed.ItemCatalog;
import unnamed.ShopMenu;

public final class GameScreen extends GameState {
	/** 屏幕宽高 */
	public static int screenWidth;
	public static int screenHeight;

	public static PayScreen fontSet;
	/** 背景音乐资源 */
	public static AssetSet assetLoader;
	public static Camera effectLayer;
	public static MenuDialog confirmDialog;
	public static TextPager softKeyBar;

	static Image[] images;
	static int counter;
	private static boolean active;
	static boolean ready;
	public static int frameCount2;
	public static int arrowsLeft;
	public static boolean dirty2;

	/** 场景加载流程的当前步骤 */
	private int returnState;
	/** 加载时显示的提示文本索引（循环使用） */
	private int bgIndex = 0;

	/** 浮字容器 */
	private static Vector floatTexts;
	/** 拾取物品飞入背包的文字动画容器 */
	private static Vector activeEffects;
	/** 序列动画队列，每项 6 个整数 */
	private static int[][] effects;

	static String statusText;

	private static Image[] dialogImages;

	public static PopupEffects inventory;

	public static boolean isExiting;

	private boolean fromSettings;

	private static int curtainOffset;
	private static boolean curtainOpen;
	private static boolean curtainDone;

	static int[][] layoutRects;
	static int menuIndex;
	public static boolean cameraLocked;

	private static AnimPlayer hudButton;
	private static AnimPlayer overlayB;
	private static AnimPlayer closeButton;
	private static AnimPlayer buyButton;
	private static AnimPlayer digitHundred;

	public static int activeSlot;

	private static int[][] damageLog;
	private static int dialogId;

	private static Vector messages2;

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
			EffectCache.clear();
			SaveManager.slotIndex = 0;
			SceneLoader.current = null;
			PlayerCharacter.isActive = true;
			StageController.invulnerable = false;
			for (int i = 0; i < damageLog.length; i++)
				damageLog[i][0] = 0;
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
			digitHundred = null;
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
			for (int i = 0; i < EnemyTable.enemyIndex.length; i++) {
				if (EnemyTable.enemyIndex[i] >= 0 && EnemyTable.enemyStats[i] != null)
					placeEnemy(enemies[EnemyTable.enemyIndex[0]], EnemyTable.enemyStats[i][1] - 1);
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
					enemies[0].applyAction(0, true, 33, 0, enemies[0].flags[0], 0, 1);
				screenState = 7;
			}
			break;
		}
	}

	/** 音乐开启时重新播放当前曲目 */
	public static void refreshSound() {
		if (musicOn)
			setMusicTrack(assetLoader.mode);
	}

	/** 切换背景音乐（音乐开启时才加载，关闭时释放） */
	private static void setMusicTrack(int musicId) {
		if (musicOn) {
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
			if (musicOn)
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
		if (!loaded && !soundOn) {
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
		if (!loaded && !soundOn) {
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
		if (!loaded && !soundOn) {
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
		if (!loaded && !soundOn) {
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
		if (!loaded && !soundOn) {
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
		if (loaded || soundOn)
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
		if (loaded || soundOn)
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
		if (loaded || soundOn)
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
		if (loaded || soundOn)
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
		if (loaded || soundOn)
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
		if (loaded || soundOn)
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
		if (loaded || soundOn)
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
			if (!enemies[ScriptManager.lastSceneId].active)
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
		DrawUtil.setClip(graphics, 0, 0, screenWidth, screenHeight, 0);
		int count;
		if ((count = floatTexts.size()) > 0) {
			Sprite character = enemies[0];
			for (int i = 0; i < count; i++) {
				DrawUtil.drawText(graphics, ((Entity) floatTexts.elementAt(i)).name,
						(character.getPosX() >> 8) - bonusCount,
						(character.getFeetY() >> 8) - bonusTotal + getFloatY(i) - 30,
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
			DrawUtil.drawText(graphics, String.valueOf(ItemCatalog.getItemName(getParticleItem(i)))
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

}
