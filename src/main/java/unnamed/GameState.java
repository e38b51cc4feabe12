/*
 * Holds one character's state in static fields and derives combat stats from them. Skills are rows
 * of an int table. Each skill's key code is split into two-digit key steps, and tryCastSkill
 * matches those steps against GameScreen input, spends MP and starts cooldowns that tickCooldowns
 * counts down. Equipment slots, passive rows, timed effects and flat bonuses all feed the calc
 * methods. Those methods add up class base, gear scaled by grade, passive items and effect rows,
 * and the HP, MP and experience methods clamp against the results. rebuildSkillDigits has to run
 * before casting, because it allocates lastUse and fills skillDigits.
 */
package unnamed;

import main.GameScreen;
import main.Sprite;
import main.StageController;

public final class GameState {

	/**
	 * Current HP. hp, mp, exp and level are one-element arrays, and most methods here read or
	 * write element 0 only.
	 */
	public static int[] hp = new int[1];

	public static int[] mp = new int[1];

	public static int[] exp = new int[1];

	public static int[] level = new int[1];

	public static int tick = 0;

	/**
	 * Indices into main.GameState.enemies; equip uses the first entry to pick the sprite it
	 * retypes when a linked slot is emptied.
	 */
	public static int[] partnerSlots = {1, 2};

	public static int[][] presets = {
			{0, 100, 0, 1, 0},
			{0, 100, 0, 2, 0}};

	/**
	 * Type passed to changeType by equip; only slotTypes[0] is read in this class.
	 */
	public static int[] slotTypes = {3, -1, -1, -1};

	/**
	 * Four equipment slots, where null marks an empty slot; otherwise each holds a six-int record
	 * [item id, grade, 1, quality, extra, flags] as built by equip. The stat calculations read
	 * columns 0, 1 and 5.
	 */
	public static int[][] equipment = new int[4][];

	/**
	 * Three slots of three rows, each holding one item id in element 0, where zero means the row
	 * is empty. applyPassive keeps typeBonuses in step with the ids stored here.
	 */
	public static int[][][] passives = {new int[3][1], new int[3][1], new int[3][1]};

	/**
	 * For each equipment slot, the enemies index whose state equip passes on when that slot is
	 * emptied; -1 means no link, so only slot 0 triggers it.
	 */
	public static int[] slotLinks = {1, -1, -1, -1};

	/**
	 * Timed effect rows [remaining ticks, maxHp, maxMp, atk, def, crit, luck, type, cost]. This is
	 * null until the first addEffect and becomes an empty array once every row has expired.
	 */
	public static int[][] effects = null;

	/**
	 * Flat stat bonuses by index: 0 max HP, 1 max MP, 2 attack, 3 defense, 4 crit, 5 luck; each is
	 * added right after the class base.
	 */
	public static int[] bonuses = new int[6];

	/**
	 * Running totals changed by applyPassive: element 0 for fusion tier 1 items, element 1 for
	 * tier 2.
	 */
	public static int[] typeBonuses = new int[2];

	/**
	 * One row per skill. Column 0 is the disabled flag (positive means locked), 2 a negative
	 * percent for getDiscountedCost, 3 cooldown length, 4 cooldown left, 5 MP cost (negative means
	 * percent of max MP), 6 range, 7 and 8 are passed to setType, 9 is facing and 10 the key code.
	 */
	public static int[][] skills = createSkills();

	/**
	 * Starts with null rows, so tryCastSkill skips every skill until rebuildSkillDigits or
	 * setSkillCost fills them.
	 */
	public static int[][] skillDigits = new int[skills.length][];

	// Splits each skill's key code (column 10) into its two-digit key steps, most significant first.
	public static void rebuildSkillDigits() {
		// Reloading the table discards any cooldowns, enabled flags and key codes set since the
		// last load.
		skills = createSkills();
		int j = 100;
		skillDigits = new int[skills.length][];
		// lastUse is allocated only here, so this method has to run before tryCastSkill can
		// compare step times.
		lastUse = (new long[skills.length]);
		for (int i = 0; i < skills.length; i++) {
			int length = 1;
			skillDigits[i] = null;
			int cost = getSkillCost(i);
			j = 100;
			// Counts base-100 digits. For 404, 404/100 is 4, so length becomes 2 and j becomes
			// 10000, where the loop stops.
			while (cost / j > 0) {
				length++;
				j = j * 100;
			}
			skillDigits[i] = new int[length];
			for (int k = 0; k < skillDigits[i].length; k++) {
				// With j at 10000 the steps are 404/100%100 = 4, then 404/1%100 = 4, giving {4,
				// 4}. A code of 10 gives {10}, and -1 gives {-1}, which can never match a key.
				skillDigits[i][k] = cost / (j / 100) % 100;
				j = j / 100;
			}
		}
	}

	public static int[] expTable = {5, 100, 300, 600, 1000};

	/**
	 * Time in milliseconds of the last matched step for each skill, used for the 400 ms step
	 * window.
	 */
	public static long[] lastUse;

	private static long now;

	/**
	 * Builds a fresh copy of the default skill rows on each call, so callers may change the
	 * returned rows freely.
	 */
	private static int[][] createSkills() {
		int[][] array = new int[][]
				{
				{0, -1, -100, 0, 0, 2, 4, 0, 8, -1, 10},
				{0, -1, -100, 0, 0, 0, 0, 0, 12, 1, 404},
				{0, -1, -100, 0, 0, 0, 0, 0, 12, 0, 606},
				{0, -1, -100, 0, 0, 0, 4, 0, 0, -1, -1},
				{0, -1, -500, 500, 0, 150, 3, 0, 24, -1, -1},
				{0, -1, -200, 750, 0, 200, 0, 0, 30, -1, -1},
				{0, -1, -40, 300, 0, 55, 1, 0, 21, -1, -1},
				{0, -1, -200, 150, 0, 45, 2, 0, 29, -1, -1}
				};
		if (array.length <= 0) {
			return null;
		}
		return array;
	}

	/**
	 * Checks skills in table order and acts on the first one whose key sequence completes on this
	 * call, returning true only if that skill is cast. A matched step is marked by negating its
	 * digit, so a digit above zero is still pending; completing or timing out a sequence turns all
	 * digits positive again.
	 */
	public static final boolean tryCastSkill() {
		for (int i = 0; i < skills.length; i++) {
			boolean use = false;
			if (skillDigits[i] == null) {
				continue;
			}
			int j = 0;
			while (j < skillDigits[i].length) {
				// Negative digits were already matched in this sequence; digits of zero or below
				// are passed over.
				if (skillDigits[i][j] > 0) {
					boolean press = false;
					// A pause of more than 400 ms between steps restarts the key sequence.
					if (j > 0) {
						now = System.currentTimeMillis();
						if (now - lastUse[i] > 400) {
							lastUse[i] = now;
							for (int k = 0; k < j; k++) {
								skillDigits[i][k] = Math.abs(skillDigits[i][k]);
							}
							break;
						}
					}
					// Digit values 1 to 12 each map to one GameScreen key check; any other value
					// matches nothing.
					switch (skillDigits[i][j]) {
					case 1:
						if (GameScreen.isKey1Pressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 2:
						if (GameScreen.isRightPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 3:
						if (GameScreen.isKey3Pressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 4:
						if (GameScreen.isDownPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 5:
						if (GameScreen.isSelectPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 6:
						if (GameScreen.isUpPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 7:
						if (GameScreen.isKey7Pressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 8:
						if (GameScreen.isLeftPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 9:
						if (GameScreen.isKey9Pressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 10:
						if (GameScreen.isKey0Pressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 11:
						if (GameScreen.isStarPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					case 12:
						if (GameScreen.isPoundPressed(true)) {
							skillDigits[i][j] = -Math.abs(skillDigits[i][j]);
							lastUse[i] = System.currentTimeMillis();
							press = true;
						}
						break;
					default:
						break;
					}
					// After a match the scan stops for this skill, so each skill advances at most
					// one step per call.
					if (press) {
						// Completing the last digit fires the skill and re-arms the sequence by
						// restoring every digit to positive.
						if (skillDigits[i].length == j + 1) {
							use = true;
							for (int d = 0; d < skillDigits[i].length; d++) {
								skillDigits[i][d] = Math.abs(skillDigits[i][d]);
							}
						}
						break;
					}
				}
				j++;
			}
			if (!use) {
				continue;
			}
			// Only the first skill whose sequence completes is handled, and every branch below
			// returns.
			System.out.println((new StringBuffer("第").append(i).append("个技能")).toString());
			int status = 0;
			// State 1 means enabled with no cooldown left, 2 means cooling down and 0 means
			// disabled.
			if ((status = getSkillState(i)) == 1) {
				int mpCost = skills[i][5];
				boolean enough = true;
				// A negative cost is a percentage of max MP, so cost -20 with max MP 300 takes 60.
				// MP is taken only if enough is available.
				if (mpCost < 0) {
					if (mp[0] >= calcMaxMp(0, -1) * Math.abs(mpCost) / 100) {
						mp[0] -= calcMaxMp(0, -1) * Math.abs(mpCost) / 100;
					} else {
						enough = false;
					}
				} else if (mp[0] >= mpCost) {
					mp[0] -= mpCost;
				} else {
					enough = false;
				}
				if (enough) {
					int index = i;
					// Class 2 casts without starting a cooldown; other classes copy the cooldown
					// length from column 3 into the remaining counter.
					switch (GameScreen.selectedClass) {
					case 2:
						break;
					default:
						skills[index][4] = skills[index][3];
						break;
					}
					// The sprite at enemies index 0 is retyped with columns 7 and 8. Column 9 sets
					// its facing: 1 gives true, 0 gives false, and any other value leaves it
					// unchanged.
					Sprite weapon = main.GameState.enemies[0];
					weapon.setType(skills[i][7], skills[i][8]);
					switch (skills[i][9]) {
					case 1:
						weapon.setFacing(true);
						break;
					case 0:
						weapon.setFacing(false);
						break;
					case -1:
						break;
					default:
						break;
					}
					return true;
				} else {
					GameScreen.addFloatText("魔力不足"
							, 16711680);
				}
			} else if (status == 2) {
				GameScreen.addFloatText("技能冷却中", 16711680);
			} else {
				GameScreen.addFloatText("技能未开启", 16711680);
				// The hint is skipped for skill 0.
				if (i != 0) {
					GameScreen.addMessageEntry("右软键系统中技能栏可以开启技能"
							, 0, 10);
				}
			}
			return false;
		}
		return false;
	}

	public static final int getSkillCost(int id) {
		return skills[id][10];
	}

	public static final int getSkillRange(int id) {
		return skills[id][6];
	}

	/**
	 * Column 2 is a negative percent: -40 turns a cost of 50 into 20, -100 keeps it, and a value
	 * of zero or above also keeps it.
	 */
	public static final int getDiscountedCost(int id, int cost) {
		return skills[id][2] < 0 ? cost * Math.abs(skills[id][2]) / 100 : cost;
	}

	/**
	 * For a skill on cooldown, each call takes one step in the inner check and then 1 more, or 3
	 * when cooldownTimers[8] is 1. A cooldown of 5 therefore drops to 3, or to 1. The counter can
	 * end below zero, which getSkillState treats as ready.
	 */
	public static final void tickCooldowns() {
		if (skills != null) {
			for (int i = 0; i < skills.length; i++) {
				if (getSkillState(i) == 2) {
					if (skills[i][4] > 0) {
						--skills[i][4];
					}
				} else {
					continue;
				}
				int tick = 1;
				if (GameScreen.cooldownTimers[8] == 1) {
					tick = 3;
				}
				setCooldown(i, skills[i][4] - tick);
			}
		}
	}

	/**
	 * Returns 0 when the skill is disabled, 2 while column 4 is above zero, and 1 when it can be
	 * cast.
	 */
	private static int getSkillState(int skillId) {
		return !isSkillAvailable(skillId) ? 0 : skills[skillId][4] > 0 ? 2 : 1;
	}

	/**
	 * Column 0 at zero or below means enabled.
	 */
	public static final boolean isSkillAvailable(int id) {
		return skills[id][0] <= 0 ? true : false;
	}

	public static final int getCooldownLeft(int id) {
		return skills[id][4];
	}

	public static final void setCooldown(int id, int value) {
		skills[id][4] = value;
	}

	/**
	 * Returns column 3, the value tryCastSkill copies into the cooldown counter.
	 */
	public static final int getSkillType(int id) {
		return skills[id][3];
	}

	public static final void setSkillEnabled(int id, boolean enabled) {
		skills[id][0] = enabled ? 0 : 1;
	}

	/**
	 * Stores a new key code and splits it into key steps the same way rebuildSkillDigits does, for
	 * one skill; it does not allocate lastUse.
	 */
	public static final void setSkillCost(int id, int cost) {
		int b = 100;
		skills[id][10] = cost;
		int length = 1;
		skillDigits[id] = null;
		int cost2 = getSkillCost(id);
		b = 100;
		while (cost2 / b > 0) {
			length++;
			b = b * 100;
		}
		skillDigits[id] = new int[length];
		for (int k = 0; k < skillDigits[id].length; k++) {
			skillDigits[id][k] = cost2 / (b / 100) % 100;
			b = b / 100;
		}
	}

	/**
	 * Valid indices are 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String getSlotName(int slotIndex) {
		String[] names = new String[]{"武器",
				"盔甲",
				"头盔",
				"其他"}
		;
		return names[slotIndex];
	}

	/**
	 * Returns the number of slots, not how many of them are filled.
	 */
	public static final int getEquipmentCount() {
		if (equipment == null) {
			return 0;
		}
		return equipment.length;
	}

	public static final boolean isEquipped(int slot) {
		if (equipment[slot] == null) {
			return false;
		}
		return true;
	}

	/**
	 * Swaps a bag item into a slot. An occupied slot's record goes back into the bag first, then
	 * the slot is filled from the bag entry at itemIndex with column 2 set to 1.
	 */
	public static final void equip(int slotIndex, int itemIndex) {
		int idx1 = itemIndex;
		int idx2 = slotIndex;
		if (equipment[idx2] != null) {
			ItemBag.insertEntry(idx1, equipment[idx2][0]
					, equipment[idx2][1]
							, equipment[idx2][2]
									, equipment[idx2][3]
											, equipment[idx2][4]
													, equipment[idx2][5]);
			equipment[idx2] = null;
			// Emptying a linked slot while slot 0 is empty sets the partner sprite's first flag
			// and retypes it, using slotTypes[0] and the linked sprite's state.
			if (slotLinks[idx2] >= 0 && !isEquipped(0)) {
				main.GameState.enemies[partnerSlots[0]].flags[
				                               		      0] = true;
				main.GameState.enemies[partnerSlots[0]].changeType(
						slotTypes[0], main.GameState.enemies[slotLinks[idx2]].state, true);
			}
		}
		// This is always true here, since the branch above clears an occupied slot.
		if (equipment[slotIndex] == null) {
			equipment[slotIndex] = new int[6];
			equipment[slotIndex][0] = ItemBag.getItemId(itemIndex);
			equipment[slotIndex][1] = ItemBag.getGrade(itemIndex);
			equipment[slotIndex][2] = 1;
			equipment[slotIndex][3] = ItemBag.getQuality(itemIndex);
			equipment[slotIndex][4] = ItemBag.getExtra(itemIndex);
			equipment[slotIndex][5] = ItemBag.getFlags(itemIndex);
		}
	}

	public static final boolean hasPassive(int slotIndex, int row) {
		if (passives[slotIndex][row][0] == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only the ids are zeroed; typeBonuses keeps whatever applyPassive added.
	 */
	public static void clearPassives() {
			for (int idx = 0, i = passives.length; idx < i; idx++) {
				for (int j = 0, l = passives[idx].length; j < l; j++) {
					if (passives[idx][j][0] != 0) {
						passives[idx][j][0] = 0;
					}
				}
			}
	}

	/**
	 * Replaces the passive at a slot row with the bag item at itemIndex. An old id first has its
	 * typeBonuses share taken back, then the new id's share is added, so typeBonuses stays the sum
	 * over stored ids. Ids 8, 9, 19, 20, 22 and 23 give 3; ids 27, 28, 38 and 39 give 4; ids 46,
	 * 47, 57, 58, 60 and 61 give 5. The share goes to element 0 for tier 1 and to element 1 for
	 * tier 2.
	 */
	public static final void applyPassive(int slotIndex, int itemIndex, int row_i) {
		int i = row_i;
		int j = slotIndex;
		System.out.println((new StringBuffer("i = ")).append(i).toString());
		if (passives[j][i][0] != 0) {
			switch (passives[j][i][0]) {
			case 8: // '\b'
			case 9: // '\t'
			case 19: // '\023'
			case 20: // '\024'
			case 22: // '\026'
			case 23: // '\027'
				switch (ItemCatalog.getFusionTier(passives[j][i][0])) {
				case 1:
					typeBonuses[0] -= 3;
					break;
				case 2:
					typeBonuses[1] -= 3;
					break;
				}
				break;
			case 27: // '\033'
			case 28: // '\034'
			case 38: // '&'
			case 39: // '\''
				switch (ItemCatalog.getFusionTier(passives[j][i][0])) {
				case 1:
					typeBonuses[0] -= 4;
					break;
				case 2:
					typeBonuses[1] -= 4;
					break;
				}
				break;
			case 46: // '.'
			case 47: // '/'
			case 57: // '9'
			case 58: // ':'
			case 60: // '<'
			case 61: // '='
				switch (ItemCatalog.getFusionTier(passives[j][i][0])) {
				case 1:
					typeBonuses[0] -= 5;
					break;
				case 2:
					typeBonuses[1] -= 5;
					break;
				}
				break;
			}
		passives[j][i][0] = 0;
		}
		// This is always true after the clearing above, so the row takes the bag item's id.
		if (passives[slotIndex][row_i][0] == 0) {
			passives[slotIndex][row_i][0] = ItemBag.getItemId(itemIndex);
		}
		int k = 0;
		k = passives[slotIndex][row_i][0];
		System.out.println((new StringBuffer("ResID = ")).append(k).toString());
		switch (k) {
		case 8: // '\b'
		case 9: // '\t'
		case 19: // '\023'
		case 20: // '\024'
		case 22: // '\026'
		case 23: // '\027'
			switch (ItemCatalog.getFusionTier(k)) {
			case 1:
				typeBonuses[0] += 3;
				break;
			case 2:
				typeBonuses[1] += 3;
				break;
			}
			break;
		case 27: // '\033'
		case 28: // '\034'
		case 38: // '&'
		case 39: // '\''
			switch (ItemCatalog.getFusionTier(k)) {
			case 1:
				typeBonuses[0] += 4;
				break;
			case 2:
				typeBonuses[1] += 4;
				break;
			}
			break;
		case 46: // '.'
		case 47: // '/'
		case 57: // '9'
		case 58: // ':'
		case 60: // '<'
		case 61: // '='
			switch (ItemCatalog.getFusionTier(k)) {
			case 1:
				typeBonuses[0] += 5;
				break;
			case 2:
				typeBonuses[1] += 5;
				break;
			}
			break;
		}
	}

	/**
	 * Raises the grade in column 1 by one; an empty slot is left alone.
	 */
	public static void raiseEquipLevel(int slotIndex, int amount) {
		if (equipment[slotIndex] == null) {
			return;
		}
		equipment[slotIndex][1] = equipment[slotIndex][1] + 1;
	}

	/**
	 * Grade 1 needs 200 and each further grade adds 980, so grade 3 needs 2160. The slot must be
	 * occupied.
	 */
	public static int getEquipExpNeeded(int slotIndex) {
		return (equipment[slotIndex][1] - 1) * (200 + 780) + 200;
	}

	/**
	 * Decrements each active effect's remaining ticks. A row that reaches zero is removed by
	 * copying the remaining rows into an array one shorter.
	 */
	public static final void updateEffects() {
		if (effects == null) {
			return;
		}
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][0] <= 0) {
				continue;
			}
			effects[i][0] = effects[i][0] - 1;
			if (effects[i][0] <= 0) {
				int index = i;
				if (effects != null && index <= effects.length) {
					int[][] arr = new int[effects.length - 1][9];
					System.arraycopy(effects, 0, arr, 0, index);
					System.arraycopy(effects, index + 1, arr, index, effects.length
							- (index + 1));
					effects = null;
					effects = arr;
				}
				// Steps back so the row shifted into this index is processed in the same pass.
				i--;
			}
		}
	}

	/**
	 * Appends one effect row. The duration goes in column 0 and the stats follow in parameter
	 * order.
	 */
	public static final void addEffect(int maxHp, int maxMp, int atk, int def, int crit,
			int luck, int type, int cost, int duration) {
		if (effects == null) {
			effects = new int[1][9];
			effects[0][1] = maxHp;
			effects[0][2] = maxMp;
			effects[0][3] = atk;
			effects[0][4] = def;
			effects[0][5] = crit;
			effects[0][6] = luck;
			effects[0][7] = type;
			effects[0][8] = cost;
			effects[0][0] = duration;
			return;
		} else {
			int[][] arr = new int[effects.length + 1][9];
			System.arraycopy(effects, 0, arr, 0, effects.length);
			arr[effects.length][1] = maxHp;
			arr[effects.length][2] = maxMp;
			arr[effects.length][3] = atk;
			arr[effects.length][4] = def;
			arr[effects.length][5] = crit;
			arr[effects.length][6] = luck;
			arr[effects.length][7] = type;
			arr[effects.length][8] = cost;
			arr[effects.length][0] = duration;
			effects = arr;
		}
	}

	/**
	 * Clamps stored HP down to the current max before returning it, since max HP can fall when
	 * gear or effects change.
	 */
	public static final int getHp(int index) {
		if (hp[0] > calcMaxHp(0, -1)) {
			hp[0] = calcMaxHp(0, -1);
		}
		return hp[0];
	}

	public static final void setHp(int idx, int value) {
		hp[idx] = value;
	}

	public static final int getExp(int index) {
		return exp[0];
	}

	public static final int getLevel(int index) {
		return level[0];
	}

	/**
	 * A negative amount is a percent of max HP, and cooldownTimers[2] == 1 doubles the amount
	 * first. So -25 becomes -50, which heals 200 of a 400 max. Returns the HP actually gained
	 * after the clamp.
	 */
	public static final int heal(int idx, int amount) {
		int originalHeal = hp[0];
		if (GameScreen.cooldownTimers[2] == 1) {
			amount = amount << 1;
		}
		if (amount < 0) {
			hp[0] += calcMaxHp(0, -1) * Math.abs(amount) / 100;
		} else {
			hp[0] += amount;
		}
		if (hp[0] > calcMaxHp(0, -1)) {
			hp[0] = calcMaxHp(0, -1);
		}
		if (hp[0] - originalHeal > 0) {
			GameScreen.addScrollText((new StringBuffer("回复"))
					.append(hp[0] - originalHeal).append("生命").toString(), 0xd11e);
		}
		return hp[0] - originalHeal;
	}

	/**
	 * Uses the same percent rule as heal; HP never drops below zero.
	 */
	public static final void takeDamage(int idx, int amount) {
		if (amount < 0) {
			hp[0] -= calcMaxHp(0, -1) * Math.abs(amount) / 100;
		} else {
			hp[0] -= amount;
		}
		if (hp[0] < 0) {
			hp[0] = 0;
		}
	}

	/**
	 * Clamps MP into the range 0 to max on read.
	 */
	public static final int getMp(int idx) {
		if (mp[0] > calcMaxMp(0, -1)) {
			mp[0] = calcMaxMp(0, -1);
		}
		if (mp[0] < 0) {
			mp[0] = 0;
		}
		return mp[0];
	}

	public static final void setMp(int idx, int value) {
		mp[idx] = value;
	}

	/**
	 * Follows the same rules as heal, for MP and without the scroll text; returns the MP actually
	 * gained.
	 */
	public static final int restoreMp(int idx, int amount) {
		int i = mp[0];
		if (GameScreen.cooldownTimers[2] == 1) {
			amount = amount << 1;
		}
		if (amount < 0) {
			mp[0] += calcMaxMp(0, -1) * Math.abs(amount) / 100;
		} else {
			mp[0] += amount;
		}
		if (mp[0] > calcMaxMp(0, -1)) {
			mp[0] = calcMaxMp(0, -1);
		}
		return mp[0] - i;
	}

	/**
	 * A negative amount is a percent of max MP and fails if MP is short. A positive amount only
	 * needs MP above zero, so MP may go below zero until getMp clamps it.
	 */
	public static final boolean spendMp(int idx, int amount) {
		if (amount < 0) {
			if (mp[0] >= calcMaxMp(0, -1) * Math.abs(amount) / 100) {
				mp[0] -= calcMaxMp(0, -1) * Math.abs(amount) / 100;
			} else {
				return false;
			}
		} else {
			if (mp[0] <= 0) {
				return false;
			}
			mp[0] -= amount;
		}
		return true;
	}

	/**
	 * Scales an item stat by grade after taking its absolute value. Slots 0 and 1 add 19 per grade
	 * above 1, slot 2 adds 190, and other slots add nothing. Base 30 in slot 0 at grade 4 gives 30
	 * + 57 = 87; a zero stat stays zero.
	 */
	private static int getStackedValue(int base, int grade, int itemId) {
		int v = Math.abs(base);
		if (v == 0) {
			return v;
		}
		if (ItemCatalog.getEquipSlot(itemId) == 0) {
			if (grade > 1) {
				v = ((v) + (grade - 1) * 19);
			}
		} else if (ItemCatalog.getEquipSlot(itemId) == 1) {
			if (grade > 1) {
				v = ((v) + (grade - 1) * 19);
			}
		} else if (ItemCatalog.getEquipSlot(itemId) == 2) {
			if (grade > 1) {
				v = ((v) + (grade - 1) * 190);
			}
		}
		return v;
	}

	/**
	 * Level 5 needs 35 experience.
	 */
	public static final int getExpToNextLevel() {
		return level[0] * 7;
	}

	/**
	 * At level 99 or above, experience is pinned to the requirement. Otherwise the gain is base
	 * times (StageController.posY + 1), so base 4 at posY 2 gives 12.
	 */
	public static final void gainExp(int idx, int base) {
		if (level[0] >= 99) {
			exp[0] = getExpToNextLevel();
			return;
		}
		int ex = (StageController.posY + 1) * base;
		exp[0] += ex;
		if (ex > 0) {
			GameScreen.addScrollText((new StringBuffer("获得经验")).
					append(ex).toString(), 0xec02c3);
		}
		checkLevelUp(0);
	}

	/**
	 * The recursive call handles gains that span several levels. At level 2 with 30 experience, 14
	 * is spent to reach level 3, leaving 16, which is under the 21 needed next. Each level-up
	 * refills HP and MP to the new max.
	 */
	private static void checkLevelUp(int idx) {
		if (exp[idx] >= getExpToNextLevel()) {
			Sprite player = main.GameState.enemies[0];
			player.levelUpShowing = true;
			exp[idx] -= getExpToNextLevel();
			level[idx] += 1;
			hp[idx] = calcMaxHp(idx, -1);
			mp[idx] = calcMaxMp(idx, -1);
			GameScreen.addScrollText("恭喜升级", 0xedffa4);
			GameScreen.addScrollText((new StringBuffer("等级提升至"
					)).append(level[idx]).toString()
					, 0xedffa4);
			checkLevelUp(idx);
			for (int j = 0; j < GameScreen.damageTiers.length; j++) {
				if (level[idx] == GameScreen.damageTiers[j]) {
					GameScreen.addMessage("您可以学习新的技能了.", 2);
				}
			}

		}
	}

	/**
	 * A weighted sum of level and current stats minus 64. Level 1, HP 210, MP 200, attack 12,
	 * defense 1, crit 5 and luck 5 give 1+10+40+72+25+5+45-64 = 134.
	 */
	public static final int getCombatPower() {
		return level[0] + calcMaxHp(0, -1) / 20 + calcMaxMp(0, -1) / 5
				+ calcAttack(0, -1) * 6 + calcLuck(0, -1) * 5
				+ calcDefense(0, -1) * 5 + calcCrit(0, -1) * 9 - 64;
	}

	public static final int getMaxHp(int idx) {
		return calcMaxHp(idx, -1);
	}

	/**
	 * Max HP is the class base plus bonuses[0], gear, passive ids, the cooldownTimers[4] bonus and
	 * effect column 1; class 0 at level 10 has a base of 291. When extraItem is a bag index, that
	 * item stands in for the gear in its catalog slot, giving a preview without equipping it.
	 */
	public static final int calcMaxHp(int idx, int extraItem) {
		int value = 0;
		switch (GameScreen.selectedClass) {
		case 0:
			value = 201 + 9 * level[idx];
			break;
		case 1:
			value = 180 + 15 * level[idx];
			break;
		case 2:
			value = 180 + 22 * level[idx];
			break;
		}
		value += bonuses[0];
		for (int j = 0; j < equipment.length; j++) {
			if (extraItem == -1) {
				if (equipment[j] != null) {
					value = ((value) + (getStackedValue(ItemCatalog.getMaxHp(equipment[j][0]), equipment[j][1],
							equipment[j][0]))) + ItemBag.getMaxHpBonus(equipment[j][5]);
				}
			} else if (ItemCatalog.getEquipSlot(ItemBag.getItemId(extraItem)) == j) {
				// In the previewed item's slot, its grade-scaled stat and flag bonus are used
				// instead of the equipped item's.
				value = ((value) + (getStackedValue(ItemCatalog.getMaxHp(ItemBag.getItemId(extraItem)
						), ItemBag.getGrade(extraItem), ItemBag.getItemId(extraItem))))
						+ ItemBag.getMaxHpBonus(ItemBag.getFlags(extraItem));
			} else if (equipment[j] != null) {
				value = ((value) + (getStackedValue(ItemCatalog.getMaxHp(equipment[j][0]), equipment[j][1],
						equipment[j][0]))) + ItemBag.getMaxHpBonus(equipment[j][5]);
			}
		}
		for (int i = 0, l = passives.length; i < l; i++) {
			for (int j = 0, l2 = passives[i].length; j < l2; j++) {
				if (passives[i][j][0] != 0) {
					// Passive ids add the catalog stat directly, with no grade scaling.
					value += ItemCatalog.getMaxHp(passives[i][j][0]);
				}
			}
		}
		if (GameScreen.cooldownTimers[4] == 1) {
			value += level[0] * 10;
		}
		if (effects != null) {
			for (int j = 0; j < effects.length; j++) {
				value += effects[j][1];
			}
		}
		return value;
	}

	public static final int getMaxMp(int idx) {
		return calcMaxMp(idx, -1);
	}

	/**
	 * Base 200 plus bonuses[1], gear, passives and effect column 2; extraItem previews a bag item
	 * as in calcMaxHp. Class and level do not change it.
	 */
	public static final int calcMaxMp(int idx, int extraItem) {
		int i = 0 + (200) + bonuses[1];
		for (int j = 0; j < equipment.length; j++) {
			if (extraItem == -1) {
				if (equipment[j] != null) {
					i = ((i) + (getStackedValue(ItemCatalog.getMaxEnergy(equipment[j][0]), equipment[j][1],
							equipment[j][0]))) + ItemBag.getMaxMpBonus(equipment[j][5]);
				}
			} else if (ItemCatalog.getEquipSlot(ItemBag.getItemId(extraItem)) == j) {
				i = ((i) + (getStackedValue(ItemCatalog.getMaxEnergy(ItemBag.getItemId(extraItem)
						), ItemBag.getGrade(extraItem), ItemBag.getItemId(extraItem))))
						+ ItemBag.getMaxMpBonus(ItemBag.getFlags(extraItem));
			} else if (equipment[j] != null) {
				i = ((i) + (getStackedValue(ItemCatalog.getMaxEnergy(equipment[j][0]), equipment[j][1],
						equipment[j][0]))) + ItemBag.getMaxMpBonus(equipment[j][5]);
			}
		}
		for (int k = 0, i1 = passives.length; k < i1; k++) {
			for (int i2 = 0, i3 = passives[k].length; i2 < i3; i2++) {
				if (passives[k][i2][0] != 0) {
					i += ItemCatalog.getMaxEnergy(passives[k][i2][0]);
				}
			}
		}
		if (effects != null) {
			for (int l = 0; l < effects.length; l++) {
				i += effects[l][2];
			}
		}
		return i;
	}

	public static final int getAttack(int idx) {
		return calcAttack(idx, -1);
	}

	/**
	 * Only idx 0 gets the base of 11 plus level; other indices start at zero. bonuses[2], gear,
	 * passives and effect column 3 are added after the base.
	 */
	public static final int calcAttack(int idx, int extraItem) {
		int value = 0;
		switch (idx) {
		case 0:
			value = 0 + (11 + level[idx]);
			break;
		}
		value += bonuses[2];
		for (int j = 0; j < equipment.length; j++) {
			if (extraItem == -1) {
				if (equipment[j] != null) {
					value = ((value) + (getStackedValue(ItemCatalog.getAttack(equipment[j][0]), equipment[j][1], equipment[j][0])
					)) + ItemBag.getAttackBonus(equipment[j][5]);
				}
			} else if (ItemCatalog.getEquipSlot(ItemBag.getItemId(extraItem)) == j) {
				value = ((value) + (getStackedValue(ItemCatalog.getAttack(ItemBag.getItemId(extraItem)), ItemBag.getGrade(extraItem)
						, ItemBag.getItemId(extraItem)))) + ItemBag.getAttackBonus(ItemBag.getFlags(extraItem));
			} else if (equipment[j] != null) {
				value = ((value) + (getStackedValue(ItemCatalog.getAttack(equipment[j][0]), equipment[j][1], equipment[j][0])
				)) + ItemBag.getAttackBonus(equipment[j][5]);
			}
		}
		for (int i = 0, i2 = passives.length; i < i2; i++) {
			for (int j1 = 0, j2 = passives[i].length; j1 < j2; j1++) {
				if (passives[i][j1][0] != 0) {
					value += ItemCatalog.getAttack(passives[i][j1][0]);
				}
			}
		}
		if (effects != null) {
			for (int j = 0; j < effects.length; j++) {
				value += effects[j][3];
			}
		}
		return value;
	}

	/**
	 * Compares a RandomUtil roll with the crit chance. A roll at or under it is a critical that
	 * sets enemyAlert and deals attack * 3 / 2, so attack 21 yields 31.
	 */
	public static final int rollDamage(int idx) {
		int critChance = RandomUtil.nextInt(100);
		int dmg = critChance <= calcCrit(0, -1) ? 2 : 1;
		if (dmg == 2) {
			GameScreen.enemyAlert = true;
			return getAttack(0) * 3 / 2;
		}
		return getAttack(0) * dmg;
	}

	public static final int getDefense(int idx) {
		return calcDefense(0, -1);
	}

	/**
	 * Each of classes 0 to 2 starts at 1, and a class outside that range starts at 0. Adds
	 * bonuses[3], gear, passives and effect column 4.
	 */
	public static final int calcDefense(int idx, int extraItem) {
		int value = 0;
		switch (GameScreen.selectedClass) {
		case 0:
			value = 0 + (1);
			break;
		case 1:
			value = 0 + (1);
			break;
		case 2:
			value = 0 + (1);
			break;
		}
		value += bonuses[3];
		for (int j = 0; j < equipment.length; j++) {
			if (extraItem == -1) {
				if (equipment[j] != null) {
					value = ((value) + (getStackedValue(ItemCatalog.getDefense(equipment[j][0]), equipment[j][1], equipment[j][0])
					)) + ItemBag.getDefenseBonus(equipment[j][5]);
				}
			} else if (ItemCatalog.getEquipSlot(ItemBag.getItemId(extraItem)) == j) {
				value = ((value) + (getStackedValue(ItemCatalog.getDefense(ItemBag.getItemId(extraItem)), ItemBag.getGrade(extraItem)
						, ItemBag.getItemId(extraItem)))) + ItemBag.getDefenseBonus(ItemBag.getFlags(extraItem));
			} else if (equipment[j] != null) {
				value = ((value) + (getStackedValue(ItemCatalog.getDefense(equipment[j][0]), equipment[j][1], equipment[j][0])
				)) + ItemBag.getDefenseBonus(equipment[j][5]);
			}
		}
		for (int i = 0, i2 = passives.length; i < i2; i++) {
			for (int j1 = 0, j2 = passives[i].length; j1 < j2; j1++) {
				if (passives[i][j1][0] != 0) {
					value += ItemCatalog.getDefense(passives[i][j1][0]);
				}
			}
		}
		if (effects != null) {
			for (int j = 0; j < effects.length; j++) {
				value += effects[j][4];
			}
		}
		return value;
	}

	public static final int getCrit(int idx) {
		return calcCrit(idx, -1);
	}

	/**
	 * Base 5 for idx 0, then bonuses[4], gear, passives and effect column 5, capped at 100.
	 */
	public static final int calcCrit(int idx, int extraItem) {
		int value = 0;
		switch (idx) {
		case 0:
			value += (5);
			break;
		}
		value += bonuses[4];
		for (int j = 0; j < equipment.length; j++) {
			if (extraItem == -1) {
				if (equipment[j] != null) {
					value = ((value) + (getStackedValue(ItemCatalog.getCritical(equipment[j][0]), equipment[j][1], equipment[j][0])
					)) + ItemBag.getCritBonus(equipment[j][5]);
				}
			} else if (ItemCatalog.getEquipSlot(ItemBag.getItemId(extraItem)) == j) {
				value = ((value) + (getStackedValue(ItemCatalog.getCritical(ItemBag.getItemId(extraItem)), ItemBag.getGrade(
						extraItem), ItemBag.getItemId(extraItem)))) + ItemBag.getCritBonus(ItemBag.getFlags(extraItem));
			} else if (equipment[j] != null) {
				value = ((value) + (getStackedValue(ItemCatalog.getCritical(equipment[j][0]), equipment[j][1], equipment[j][0])
				)) + ItemBag.getCritBonus(equipment[j][5]);
			}
		}
		for (int i = 0, i2 = passives.length; i < i2; i++) {
			for (int j1 = 0, j2 = passives[i].length; j1 < j2; j1++) {
				if (passives[i][j1][0] != 0) {
					value += ItemCatalog.getCritical(passives[i][j1][0]);
				}
			}
		}
		if (effects != null) {
			for (int j = 0; j < effects.length; j++) {
				value += effects[j][5];
			}
		}
		if (value > 100) {
			value = 100;
		}
		return value;
	}

	public static final int getLuck(int idx) {
		return calcLuck(0, -1);
	}

	/**
	 * Class 0 starts at 5, class 1 at 2 and class 2 at 2 plus level; then bonuses[5], gear,
	 * passives and effect column 6 are added.
	 */
	public static final int calcLuck(int idx, int extraItem) {
		int value = 0;
		switch (GameScreen.selectedClass) {
		case 0:
			value = 0 + (5);
			break;
		case 1:
			value = 0 + (2);
			break;
		case 2:
			value = 0 + (2 + level[idx]);
			break;
		}
		value += bonuses[5];
		for (int j = 0; j < equipment.length; j++) {
			if (extraItem == -1) {
				if (equipment[j] != null) {
					value = ((value) + (getStackedValue(ItemCatalog.getLuck(equipment[j][0]), equipment[j][1], equipment[j][0])
					)) + ItemBag.getLuckBonus(equipment[j][5]);
				}
			} else if (ItemCatalog.getEquipSlot(ItemBag.getItemId(extraItem)) == j) {
				value = ((value) + (getStackedValue(ItemCatalog.getLuck(ItemBag.getItemId(extraItem)), ItemBag.getGrade(extraItem)
						, ItemBag.getItemId(extraItem)))) + ItemBag.getLuckBonus(ItemBag.getFlags(extraItem));
			} else if (equipment[j] != null) {
				value = ((value) + (getStackedValue(ItemCatalog.getLuck(equipment[j][0]), equipment[j][1], equipment[j][0])
				)) + ItemBag.getLuckBonus(equipment[j][5]);
			}
		}
		for (int i = 0, i2 = passives.length; i < i2; i++) {
			for (int j1 = 0, j2 = passives[i].length; j1 < j2; j1++) {
				if (passives[i][j1][0] != 0) {
					value += ItemCatalog.getLuck(passives[i][j1][0]);
				}
			}
		}
		if (effects != null) {
			for (int j = 0; j < effects.length; j++) {
				value += effects[j][6];
			}
		}
		return value;
	}

}
