/*
 * Runs a skill-learning shop and a reusable scrolling icon grid, each drawn and polled for keys
 * once per frame using the shared graphics and key state from GameBase. drawSkillShop lays out
 * five rows of paired skills and treats mode as a state machine: mode 0 moves the cursor, and the
 * other modes show a confirm dialog or a message until it is answered, then return to 0. Buying a
 * skill checks and spends gold through GameEvents, records it in learnedSkills, and through
 * learnSkill updates skillSlots and GameData. drawGrid keeps its cursor and scroll offset in
 * static fields, so they persist between frames until a back key resets them.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.Font;
import unnamed.GameData;
import unnamed.GameEvents;
import unnamed.Images;
import unnamed.ItemInfo;
import unnamed.Keys;

public final class DialogScreen extends GameBase {
	public static int screenWidth;
	public static int screenHeight;
	public static Dialog confirmDialog;
	public static Panel textPanel;
	/**
	 * State the skill shop itself does not use; the grid shares mode with the shop, setting it to
	 * 3 on a valid pick and to 0 on a back press.
	 */
	static int menuIndex;
	public static int itemCount;

	/**
	 * Shop state: 0 is browsing, 1 is level too low, 2 is the swap confirm, 3 is already learned,
	 * 4 is the buy confirm and 5 is not enough gold.
	 */
	public static int mode;

	/** 每个技能是否已学习 */
	public static int[] learnedSkills;
	/**
	 * Per-row value drawn between the two icons of each row and compared with
	 * GameData.getLevel(0); unless the row has a fixed price, it also sets the cost as its square
	 * times 10.
	 */
	public static int[] cursorPositions;

	private static int skillColumn;
	private static int skillRow;
	/**
	 * When true for a row, the swap price comes from GameData.skillPrices instead of the squared
	 * formula.
	 */
	private static boolean[] fixedPrices;

	private static int lastPickedItem;
	private static int pickMode;
	private static int pickedItem;
	private static int pickSource;

	/**
	 * Grid cursor cell within the visible window, plus how many whole lines are scrolled off the
	 * top.
	 */
	private static int gridColumn;
	private static int gridRow;
	private static int gridScroll;

	/** 选中点后的抖动偏移量 */
	private static int cursorWobble;

	/** 抖动偏移是否在增大 */
	private static boolean wobbleGrowing;

	static int loadSlot;
	public static Image[] container;
	/**
	 * skillSlots[0][0] and skillSlots[1][0] record which skill currently sits in the slot for
	 * learned-skill index pairs 0/1 and 6/7.
	 */
	static int[][] skillSlots;

	private static void drawSkillShop() {

		String back = "返回";
		String ok = "确定";
		// When drawSoftKeys returns true, nothing else is drawn or handled this frame.
		if (drawSoftKeys(0, ok, back, false)) {

			return;
		}

		int[] arr = getDialogRect();
		int x = arr[0];
		int y = arr[1];
		int w = arr[2];
		Images.ui[3].getWidth();
		int height = Images.ui[3].getHeight();

		Draw.drawImage(graphics, Images.ui[3],
				x - 10, y + 15, 0);
		Draw.drawPanel(graphics, Images.ui[4], x, y + 10 + height + 5,
				screenWidth, 90, 0);

		Draw.drawImageTransformed(graphics, Images.ui[3],
				x + w - Images.ui[3].getWidth() - -10, y + 15, 1, 0);

		Draw.drawRegion(graphics, Images.ui[17], x
				+ Images.ui[17].getWidth() / 2 + 4 - 10, y + 15 + height / 2, Images.ui[17].getWidth() / 2, 0,
				Images.ui[17].getWidth() / 2, Images.ui[17].getHeight(), 6);
		Draw.drawRegion(graphics, Images.ui[17], x + screenWidth - Images.ui[3].getWidth()
				+ Images.ui[17].getWidth() / 2 + 4 - -10, y + 15 + height / 2, 0, 0,
				Images.ui[17].getWidth() / 2, Images.ui[17].getHeight(), 10);

		String str = "等级需求";
		Draw.drawBox(graphics, x + (w / 2), y + 32 + 5, Font.stringWidth(str) + 2, Font.getHeight() + 2,
				3);
		Draw.drawText(graphics, str, x + (w / 2), y + 32 + 5, 16777215, 0, 3);
		Images.ui[17].getWidth();
		// Each row i has two skills, stored at learnedSkills[2i] (left) and learnedSkills[2i+1]
		// (right); the same 2*row+column index picks the description below.
		for (int i = 0; i < 5; i++) {

			// Row pitch is one fifth of the sprite sheet's height plus 2 pixels, because the sheet
			// stacks the five rows vertically.
			int arrrr = Images.ui[18].getHeight() / 5 + 2;
			if (skillRow == i) {

				Draw.fillBox(graphics, x + (w / 2) - 20
						- Images.ui[18].getWidth() / 2 / 2 + skillColumn
						* 40 + (skillColumn == 0 ? 0 : Images.ui[18].getWidth() / 2),
						y + 32 + 23 + (skillRow * arrrr),
						Images.ui[18].getWidth() / 2 + 8, Images.ui[18]
								.getHeight()
								/ 5 + 2, 763151, 3);
				Draw.strokeBox(graphics, x + (w / 2) - 20
						- Images.ui[18].getWidth() / 2 / 2 + skillColumn
						* 40 + (skillColumn == 0 ? 0 : Images.ui[18].getWidth() / 2),
						y + 32 + 23 + (skillRow * arrrr),
						Images.ui[18].getWidth() / 2 + 8, Images.ui[18]
								.getHeight()
								/ 5 + 2, 16777215, 3);
			}

			// An unlearned skill is cut from ui[19] and a learned one from ui[18]; both sheets
			// share the same layout, with the left half holding left-column icons.
			if (learnedSkills[i << 1] == 0) {

				Draw.drawRegion(graphics, Images.ui[19], x
						+ (w / 2) - 20, y + 32 + 23 + (i * arrrr), 0, i
						* Images.ui[19].getHeight() / 5, Images.ui[19]
						.getWidth() / 2, Images.ui[19].getHeight() / 5, 10);
			} else {

				Draw.drawRegion(graphics, Images.ui[18], x
						+ (w / 2) - 20, y + 32 + 23 + (i * arrrr), 0, i
						* Images.ui[18].getHeight() / 5, Images.ui[18]
						.getWidth() / 2, Images.ui[18].getHeight() / 5, 10);

			}

			if (learnedSkills[(i << 1) + 1] == 0) {

				Draw.drawRegion(graphics, Images.ui[19], x
						+ (w / 2) + 20, y + 32 + 23 + (i * arrrr),
						Images.ui[19].getWidth() / 2, i
								* Images.ui[19].getHeight() / 5, Images.ui[19]
								.getWidth() / 2, Images.ui[19].getHeight() / 5, 6);
			} else {

				Draw.drawRegion(graphics, Images.ui[18], x
						+ (w / 2) + 20, y + 32 + 23 + (i * arrrr),
						Images.ui[18].getWidth() / 2, i
								* Images.ui[18].getHeight() / 5, Images.ui[18]
								.getWidth() / 2, Images.ui[18].getHeight() / 5, 6);
			}

			Draw.drawNumber(graphics,
					container[0], cursorPositions[i],
					x + (w / 2), y + 32 + 23 + (i * arrrr), 3);
		}

		String str2[] = new String[] { "习得泰坦重拳，按7键挥动重拳给敌人造成伤害并且带有击飞效果。",
				"习得冥火之弓，按7键拉动冥弓对远处的敌人造成连续的伤害。", "习得治愈之灵，血药瓶的回复量加倍。", "习得魔源之魂，魔瓶的回复量加倍。",
				"习得神武归一，每点连击都会增加2%伤害。", "习得魔源返无，能量罩的吸收效果变强，消耗变少。",
				"习得封魔斩帖，按9键最强的攻击技能，对大范围的敌人造成巨大的伤害。", "习得冰雷禁锢，按9键将范围内的敌人定身，使敌人在一段时间内无法行动。",
				"习得技巧大师，技能的冷却时间减半。",
				"习得机关大师，大幅度减少机关对主角的伤害。", };
		Draw.drawPanel(graphics, Images.ui[1], x
				+ (w / 2), y + screenHeight - 18, w, 54, 33);
		Draw.drawBox(graphics, x + (w / 2), y + screenHeight - 18,
				w - 10, 54, 33);
		// The description panel only draws while browsing, so it does not show under a dialog or a
		// message.
		if (mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5) {
			textPanel.draw(graphics, str2[skillColumn + (skillRow << 1)],
					16777215, x + 5, y + 20 + height + 12 + 81, w - 10, 46);
			if (!textPanel.isPaused() && textPanel.canScroll()) {

				if (Keys.isDown(13) && !textPanel.isAtEnd()) {

					textPanel.setScrolling(false);
				}
			}
		}

		// Example without a fixed price: a row value of 3 costs 3*3*10 = 90 gold.
		int neededMoney = fixedPrices[skillRow] ? GameData.skillPrices[skillRow] : cursorPositions[skillRow]
				* cursorPositions[skillRow] * 10;

		switch (mode) {

		case 0:

			// The first matching key wins, so only one action happens per frame; the row is
			// clamped to 0..4 rather than wrapped.
			if (isKeyPressed(65536)) {

				openPage(0);
			} else if (isKeyPressed(4112)) {

				skillColumn = 0;
				textPanel.setScrolling(false);
			} else if (isKeyPressed(8256)) {

				skillColumn = 1;
				textPanel.setScrolling(false);
			} else if (isKeyPressed(1028)) {

				skillRow--;
				if (skillRow < 0) {

					skillRow = 0;
				}
				textPanel.setScrolling(false);
			} else if (isKeyPressed(2304)) {

				textPanel.setScrolling(false);
				skillRow++;
				if (skillRow > 4) {

					skillRow = 4;
				}
			} else if (isKeyPressed(49184)) {

				// A level too low goes to mode 1. Otherwise: no skill in the row learned goes to
				// the buy confirm (4); the selected side already learned goes to mode 3; the other
				// side learned goes to the swap confirm (2).
				if (cursorPositions[skillRow] <= GameData
						.getLevel(0)) {

					if (learnedSkills[skillRow << 1] == 0
							&& learnedSkills[(skillRow << 1) + 1] == 0) {

						mode = 4;
					} else if (learnedSkills[(skillRow << 1)
							+ skillColumn] == 1) {

						mode = 3;
					} else {

						mode = 2;
					}
					textPanel.setScrolling(false);

				} else {

					mode = 1;
					textPanel.setScrolling(false);
				}
			}
			break;

		case 2:

			// The dialog result is checked every frame; 1 is yes and 2 is no, and any other value
			// keeps mode 2 so the dialog shows again next frame.
			switch (confirmDialog.ask("两边技能只能学习一个,"
					+ "是否花费" + neededMoney
					+ "金币更改技能?", "是",
					"否")) {

			case 1:
				if (neededMoney <= GameEvents.getGold()) {

					// Only one skill per row may be held, so the opposite column's index is
					// computed (row 2, column 0 gives 5) and that skill is unequipped before the
					// new one is learned.
					int other = skillColumn == 0 ? 1 : 0;
					int otherIndex = (skillRow << 1) + other;
					// 卸下同一行另一边已学的技能
					if (learnedSkills[otherIndex] == 1) {

						switch (otherIndex) {

						case 0:
							skillSlots[0][0] = 7;

							GameData.setSkillEnabled(7,
									false);
							GameData.setSkillKey(7,
									-1);

							break;
						case 1:

							skillSlots[0][0] = 6;

							GameData.setSkillEnabled(6,
									false);
							GameData.setSkillKey(6,
									-1);
							break;
						case 6:

							skillSlots[1][0] = 4;

							GameData.setSkillEnabled(4,
									false);
							GameData.setSkillKey(4,
									-1);
							break;
						case 7:

							skillSlots[1][0] = 5;

							GameData.setSkillEnabled(5,
									false);
							GameData.setSkillKey(5,
									-1);
							break;
						default:
							break;
						}
						// Clearing the flag lets a later swap in this row go back the other way.
						learnedSkills[otherIndex] = 0;
					}

					// Gold is deducted only after the skill is applied; an unaffordable price
					// moves to mode 5 without changing anything.
					learnSkill((skillRow << 1) + skillColumn);
					textPanel.setScrolling(false);
					GameEvents.spendGold(neededMoney);

					mode = 0;
					textPanel.setScrolling(false);
				} else {

					mode = 5;
					textPanel.setScrolling(false);
				}
				break;

			case 2:
				mode = 0;
				textPanel.setScrolling(false);
				break;
			}
			break;
		case 4:

			// The buy path always uses the squared formula, never fixedPrices.
			switch (confirmDialog.ask("是否花费"
					+ (cursorPositions[skillRow] * cursorPositions[skillRow] * 10)
					+ "金币学习技能?", "是",
					"否")) {

			case 1:
				if (cursorPositions[skillRow]
						* cursorPositions[skillRow] * 10 <= GameEvents
							.getGold()) {

					learnSkill((skillRow << 1) + skillColumn);
					textPanel.setScrolling(false);
					GameEvents.spendGold(cursorPositions[skillRow]
							* cursorPositions[skillRow] * 10);

					mode = 0;
					textPanel.setScrolling(false);
				} else {

					mode = 5;
					textPanel.setScrolling(false);
				}
				break;

			case 2:
				mode = 0;
				textPanel.setScrolling(false);
				break;
			}
			break;

		case 3:

			if (showMessage("已经学习", 63022)) {

				mode = 0;
				textPanel.setScrolling(false);
			}
			break;

		case 1:

			if (showMessage("等级不足", 16711680)) {

				mode = 0;
				textPanel.setScrolling(false);
			}
			break;

		case 5:

			if (showMessage("金币不足", 16711680)) {

				mode = 0;
				textPanel.setScrolling(false);

				// After the gold message is dismissed, screen 3 opens if Config.shopEnabled is
				// set.
				if (Config.shopEnabled) {

					Screens.open(3);
				}
			}
			break;
		}
	}

	/**
	 * Always marks the index as learned; only indices 0, 1, 6 and 7 also fill a skill slot and
	 * enable the skill in GameData with a key (7 for the first pair, 9 for the second), so the
	 * rest just set their flag.
	 */
	private static void learnSkill(int what) {

		learnedSkills[what] = 1;

		switch (what) {

		case 0:
			skillSlots[0][0] = 7;

			GameData.setSkillEnabled(7, true);
			GameData.setSkillKey(7, 7);
			break;
		case 1:
			skillSlots[0][0] = 6;

			GameData.setSkillEnabled(6, true);
			GameData.setSkillKey(6, 7);
			break;
		case 6:
			skillSlots[1][0] = 4;

			GameData.setSkillEnabled(4, true);
			GameData.setSkillKey(4, 9);
			break;
		case 7:
			skillSlots[1][0] = 5;

			GameData.setSkillEnabled(5, true);
			GameData.setSkillKey(5, 9);
			break;
		default:
			break;
		}
	}

	/** 画道具网格 */
	private static int[] drawItemGrid(int[] items, int x, int y, int w, int h,
			boolean flag) {

		// Shows items as encoded item values; their id and quality come from GameEvents.
		return drawGrid(true, items, x, y, w, h, flag);
	}

	/** 画网格并处理光标按键,_isItem表示items中是道具编码还是图标编号 */
	public static int[] drawGrid(boolean _isItem, int[] items,
			int x, int y, int w, int h, boolean flag) {

		int i, t;
		int xx, yy, w2, h2;
		int handled = 0;

		// Cells are 25 pixels wide, and 15 pixels are kept for the scroll bar. Example: w=150 and
		// h=110 give 5 columns and 4 rows, w2=132 and h2=107, centred by offsets xx=1 and yy=1.
		int col = (w - 15 - 10) / 25;
		int row = (h - 10) / 25;

		w2 = col * 25 + 7;
		h2 = row * 25 + 7;
		xx = (w - 15 - w2) / 2;
		yy = (h - h2) / 2;

		// i is the total number of lines rounded up; 12 items in 5 columns give 3 lines, and a
		// null list gives 0.
		if (items == null) {

			i = 0;
		} else {

			i = (items.length / col)
					+ (items.length % col == 0 ? 0 : 1);
		}

		// Scroll is clamped to the last full window and then to 0, so lists shorter than the
		// window, such as 3 lines in a 4-row grid, stay at 0.
		if (gridScroll >= i - row) {

			gridScroll = i - row;
		}

		if (gridScroll < 0) {

			gridScroll = 0;
		}

		int line = gridRow + gridScroll;
		// t is the item index under the cursor, counting from the start of the list including
		// scrolled-off lines.
		t = gridRow * col + gridColumn + gridScroll * col;

		Draw.drawPanel(graphics, Images.ui[4], x - 2, y - 2,
				w + 4, h + 4, 0);

		// 滚动条
		Graphics g = graphics;
		int barH = h - (yy << 1);
		int barY = y + yy;
		int barX = x + w - 13;
		g.setClip(barX, barY, 5, barH);
		g.setColor(2296579);
		g.fillRect(barX, barY, 5, barH);
		g.setColor(7088903);
		g.fillRect(barX + 1, barY + 1, 3, barH - 2);
		// The thumb height divides the inner bar by the number of scroll positions (the range plus
		// 1, or 1 if nothing scrolls), with a minimum of 1 pixel; the thumb position equals the
		// scroll offset.
		int thumbH = (barH - 2) / (i - row <= 0 ? 1 : i - row + 1) >= 1
				? (barH - 2) / (i - row <= 0 ? 1 : i - row + 1) : 1;
		int thumbPos = line - gridRow <= 0 ? 0 : line - gridRow;
		g.setColor(1863255);
		g.setClip(barX + 1, barY + thumbPos * thumbH + 1, 3, thumbH);
		g.fillRect(barX + 1, barY + thumbPos * thumbH + 1, 3, thumbH);
		g.setColor(3990501);
		g.setClip(barX + 2, barY + thumbPos * thumbH + 1 + 1, 1, thumbH - 2);
		g.fillRect(barX + 2, barY + thumbPos * thumbH + 1 + 1, 1, thumbH - 2);

		for (int xxx = 0; xxx < col; xxx++) {

			for (int yyy = 0; yyy < row; yyy++) {

				int xx2 = x + xxx * (w2 / col) + (w2 / col / 2);
				int yy2 = y + yyy * (h2 / row) + (h2 / row / 2);
				Draw.fillBox(graphics, xx2 + xx, yy2 + yy, 18, 18,
						338182, 3);
				Draw.strokeBox(graphics, xx2 + xx, yy2 + yy, 18, 18,
						14994112, 3);
			}
		}

		if (items != null) {

			int qq = 0;
			for (int k = 0; k < items.length; k++) {

				// Items on scrolled-off lines are skipped; qq counts the visible ones and stops
				// once col*row cells are filled.
				if (k >= gridScroll * col) {

					int xxx = qq % col;
					int yyy = qq / col;
					int item;
					int icon_color;

					int xx2 = x + xxx * (w2 / col) + (w2 / col / 2);
					int yy2 = y + yyy * (h2 / row) + (h2 / row / 2);

					// With _isItem, items are decoded through GameEvents and their cell gets a
					// quality-coloured background; otherwise each value is an icon number on a
					// colour-0 background.
					if (_isItem) {

						item = GameEvents.itemId(items[k]);

						icon_color = ItemInfo
								.qualityColor(GameEvents.itemQuality(items[k]));
					} else {

						item = items[k];
						icon_color = 0;
					}

					Draw.fillBox(graphics, xx2 + xx, yy2 + yy, 16, 16,
							icon_color, 3);

					// 图标绘制
					ItemInfo.drawIcon(graphics,
							Images.ui[8], xx2 + xx, yy2 + yy, item, 3);

					qq++;
					if (qq >= col * row) {

						break;
					}
				}
			}
		}

		if (flag) {

			Draw.drawRegion(graphics, Images.ui[10], x + xx + 18
					+ gridColumn * 25 + cursorWobble, y + yy + 18 + gridRow
					* 25 + cursorWobble, 0, 0, 12, 8, 3);
			// The cursor offset swings between 0 and 3, one pixel per frame, making the arrow bob.
			if (wobbleGrowing) {

				cursorWobble++;
				if (cursorWobble > 2) {

					wobbleGrowing = false;
				}
			} else {

				cursorWobble--;
				if (cursorWobble <= 0) {

					wobbleGrowing = true;
				}
			}

			// Moving up past the top row scrolls up one line instead; moving down past the bottom
			// row scrolls down, and scrolling past the end jumps back to the first cell.
			if (isKeyPressed(1028)) {

				gridRow--;
				if (gridRow < 0) {

					gridRow = 0;
					gridScroll--;
					if (gridScroll < 0) {

						gridScroll = 0;
					}
				}
				textPanel.setScrolling(false);
				handled = 1;
			} else if (isKeyPressed(2304)) {

				gridRow++;
				if (gridRow >= row) {

					gridRow = row - 1;
					gridScroll++;
					if (gridScroll > i - row) {

						gridScroll = i - row;

						textPanel.setScrolling(false);
						gridColumn = 0;
						gridRow = 0;
						gridScroll = 0;
					} else if (gridScroll < 0) {

						gridScroll = 0;
					}
				}
				textPanel.setScrolling(false);
				handled = 1;
			} else if (isKeyPressed(4112)) {

				// Columns wrap left-to-right and right-to-left without changing the line.
				gridColumn--;
				if (gridColumn < 0) {

					gridColumn = col - 1;
				}
				textPanel.setScrolling(false);
				handled = 1;
			} else if (isKeyPressed(8256)) {

				gridColumn++;
				if (gridColumn >= col) {

					gridColumn = 0;
				}
				textPanel.setScrolling(false);
				handled = 1;
			} else if (isKeyPressed(65536)) {

				// pickSource > 0 sets pickMode to 3, copies pickedItem into lastPickedItem, marks
				// the source -1 and opens page 2; otherwise the back key resets the grid and sets
				// mode to 0.
				if (pickSource > 0) {

					pickMode = 3;
					lastPickedItem = pickedItem;
					pickSource = -1;

					openPage(2);
				} else {

					textPanel.setScrolling(false);
					gridColumn = 0;
					gridRow = 0;
					gridScroll = 0;
					mode = 0;
				}
				handled = 1;
			} else if (isKeyPressed(16416) || isKeyPressed(32768)) {

				// A pick counts only if the index is inside the list and not -1, but the key is
				// reported as handled even when the cell is empty.
				if (_isItem) {

					if (items != null) {

						if (t < items.length && GameEvents
								.itemId(items[t]) != -1) {

							mode = 3;
						}
						handled = 1;
						textPanel.setScrolling(false);
					}
				} else if (items != null) {

					if (t < items.length && items[t] != -1) {

						mode = 3;
					}
					handled = 1;
					textPanel.setScrolling(false);
				}
			}
		}

		// t is recomputed after key handling so the caller gets the index under the moved cursor.
		t = gridRow * col + gridColumn + gridScroll * col;

		// Returns the selected index, 1 if a key was consumed this frame, and the cursor's screen
		// position.
		return new int[] { t, handled, x + xx + 18 + gridColumn * 25,
				y + yy + 18 + gridRow * 25 };
	}

	/**
	 * 画中间弹出的文字,比如等级不足
	 */
	public static boolean showMessage(String _txt, int _color) {

		boolean result = false;

		Draw.fillBox(graphics, screenWidth / 2, screenHeight / 2,
				screenWidth, Font.getHeight() + 20, 1778207, 3);
		Draw.fillBox(graphics, screenWidth / 2, screenHeight / 2,
				screenWidth, Font.getHeight() + 14, 7300763, 3);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		Draw.drawText(graphics, _txt, screenWidth / 2, screenHeight / 2, _color,
				1785939, 3);

		// Returns true only on the frame a confirm key is pressed; callers keep calling it each
		// frame until then and change their own state afterwards.
		if (isKeyPressed(16416) || isKeyPressed(32768)) {

			result = true;
		}

		return result;
	}

	/**
	 * Types come in groups (0–1, 2–3, 4–5, 6–7, 8–10), and each group starts one action at frame 0
	 * after setting flags[0]; any other type does nothing.
	 */
	private static void startAction(Actor ob, int type) {

		switch (type) {

		case 0:
		case 1:

			ob.flags[0] = true;
			ob.setAction(3, 0);
			break;
		case 2:
		case 3:

			ob.flags[0] = true;
			ob.setAction(2, 0);
			break;
		case 4:
		case 5:

			ob.flags[0] = true;
			ob.setAction(19, 0);
			break;
		case 6:
		case 7:

			ob.flags[0] = true;
			ob.setAction(62, 0);
			break;
		case 8:
		case 9:
		case 10:

			ob.flags[0] = true;
			ob.setAction(67, 0);
			break;
		default:
			break;
		}
	}
}
