/*
 * Saves and restores game progress in MIDP record stores, and also decides item drops for defeated
 * sprites from a static table. saveGame writes many static fields of GameState, GameScreen,
 * DoorTable, ScriptManager, Camera and ShopMenu into one record for a slot. It then hands off to
 * PayScreen, saveActor, ItemBag, ShopMenu and the money store. loadGame reads the same sequence
 * back in the same order, so the write and read sequences must always change together.
 * loadSlotInfo fills the small per-slot arrays used to describe up to three slots. Every writer
 * here replaces record 1 when its store has records and otherwise adds one, and every reader reads
 * only record 1. I/O errors are caught and either printed or ignored, and reach callers only as a
 * false return.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import unnamed.DoorTable;
import unnamed.GameState;
import unnamed.ItemBag;
import unnamed.RandomUtil;
import unnamed.ShopMenu;

/**
 * All members are static, so the class acts as one shared save context. The slot-indexed arrays
 * have length 3, so any slot argument passed to a method that indexes them must be 0, 1 or 2, or
 * an ArrayIndexOutOfBoundsException follows.
 */
public final class SaveManager {
    public static boolean saveLoaded;

    static boolean dirty;
    static int slotIndex;
    static int sessionLimit;

    /**
     * Drop table read only by spawnEncounter. Each top-level entry is a group, and the group's
     * element [0][0][0] is the sprite type it applies to. Every later element of a group is a
     * tier. Row 0 of a tier lists candidate item ids. Each further row is {chance, minLevel,
     * maxLevel, then three values passed straight to Sprite.dropItem}, and -1 as a level bound
     * means that side is unbounded.
     */
    private static int[][][][] spawnTable;

    /**
     * Holds the number drawn by the previous drop check. spawnEncounter compares a row's chance
     * against this stored value before drawing a new one, so each decision depends on the draw
     * from the check before it.
     */
    private static int roll;
    /**
     * Flag bytes that reset clears and saveGame and loadGame copy byte by byte near the end of the
     * slot record. Their count is not stored, so the array length fixes how many bytes that
     * section holds.
     */
    private static byte[] byteFlags;

    /**
     * Prefix used by most store names: the slot record is prefix plus slot number, the actor
     * record is prefix plus "Actor" plus slot, and there are also prefix plus "Occupation" and
     * "new" plus prefix. The money store does not use it.
     */
    public static String savePrefix;

    /**
     * Set true by saveGame and by a loadSlotInfo that finds a record. Set false when loadSlotInfo
     * finds an empty store or hits an exception.
     */
    static boolean[] slotUsed;

    /**
     * Timestamp parts of a slot. saveGame fills them from the clock, and loadSlotInfo fills them
     * from the first four ints of the slot record. loadGame reads past them without storing them.
     */
    private static int[] savedMonth;
    private static int[] savedDay;

    static int[] savedHour;
    static int[] savedMinute;

    /**
     * savedSeed receives GameState.frameCount at save time. savedCount is written and read back as
     * is by these methods, and none of them changes its value.
     */
    private static int[] savedSeed;
    private static int[] savedCount;

    /**
     * One-element row per slot holding a copy of GameState.level[0], refreshed whenever saveMoney
     * or loadMoney runs for that slot.
     */
    static int[][] slotValues;

    /**
     * Receives the int that saveGame writes from GameScreen.cursorIndex, when loadSlotInfo reads a
     * slot's header.
     */
    private static int[] savedStep;

    /**
     * Receives the GameState.getCombatPower() value stored in the slot header. loadSlotInfo sets
     * it, and so does loadGame.
     */
    static int[] savedLevel;
    /**
     * Slot number of the last successful loadGame. It is -1 initially and after any loadActor call
     * that does not read a record.
     */
    static int activeSlot;
    public static boolean loadedFlag;

    static {
        saveLoaded = false;
        sessionLimit = 20;
        // Example lookup: a type 9 sprite at level 50 uses group 0. In tier 1 the row
        // {18,47,64,...} is the first whose bounds hold, giving chance 18 for id 3. Tier 2 matches
        // {20,47,54,...} for a random id from 5 to 10. Tier 3 matches {8,47,54,...} for a random
        // id from 24 to 29.
        spawnTable = new int[][][][] {
            {
                {
                    {
                        9
                    }
                },
                {
                    {
                        3
                    },
                    {
                        10,
                        15,
                        28,
                        1,
                        1,
                        1
                    },
                    {
                        14,
                        29,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        18,
                        47,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        24,
                        65,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        5,
                        6,
                        7,
                        8,
                        9,
                        10
                    },
                    {
                        8,
                        15,
                        20,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        21,
                        37,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        38,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        20,
                        47,
                        54,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        24,
                        25,
                        26,
                        27,
                        28,
                        29
                    },
                    {
                        8,
                        47,
                        54,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        55,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        65,
                        73,
                        1,
                        1,
                        1
                    },
                    {
                        20,
                        74,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            },
            {
                {
                    {
                        16
                    }
                },
                {
                    {
                        3
                    },
                    {
                        100,
                        70,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        110,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        120,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        150,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        180,
                        -1,
                        1,
                        8,
                        1
                    }
                },
                {
                    {
                        4
                    },
                    {
                        100,
                        70,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        110,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        120,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        150,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        180,
                        -1,
                        1,
                        8,
                        1
                    }
                },
                {
                    {
                        30,
                        31,
                        32,
                        33,
                        34,
                        35,
                        36
                    },
                    {
                        100,
                        70,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        49,
                        50,
                        51,
                        52,
                        53,
                        54,
                        55
                    },
                    {
                        100,
                        110,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        120,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        150,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        180,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            },
            {
                {
                    {
                        17
                    }
                },
                {
                    {
                        4
                    },
                    {
                        10,
                        15,
                        28,
                        1,
                        1,
                        1
                    },
                    {
                        14,
                        29,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        18,
                        47,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        24,
                        65,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        18,
                        19,
                        20,
                        21,
                        22,
                        23
                    },
                    {
                        8,
                        15,
                        20,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        21,
                        37,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        38,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        20,
                        47,
                        54,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        37,
                        38,
                        39,
                        40,
                        41,
                        42
                    },
                    {
                        8,
                        47,
                        54,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        55,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        65,
                        73,
                        1,
                        1,
                        1
                    },
                    {
                        20,
                        74,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            },
            {
                {
                    {
                        18
                    }
                },
                {
                    {
                        3
                    },
                    {
                        4,
                        15,
                        28,
                        1,
                        1,
                        1
                    },
                    {
                        7,
                        29,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        9,
                        47,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        65,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        4
                    },
                    {
                        7,
                        15,
                        28,
                        1,
                        1,
                        1
                    },
                    {
                        10,
                        29,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        13,
                        47,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        65,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        24,
                        25,
                        26,
                        27,
                        28,
                        29
                    },
                    {
                        8,
                        43,
                        59,
                        1,
                        1,
                        1
                    },
                    {
                        11,
                        60,
                        73,
                        1,
                        1,
                        1
                    },
                    {
                        14,
                        74,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        30,
                        31,
                        32,
                        33,
                        34,
                        35,
                        36
                    },
                    {
                        8,
                        43,
                        59,
                        1,
                        1,
                        1
                    },
                    {
                        11,
                        60,
                        73,
                        1,
                        1,
                        1
                    },
                    {
                        14,
                        74,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        37,
                        38,
                        39,
                        40,
                        41,
                        42
                    },
                    {
                        8,
                        43,
                        59,
                        1,
                        1,
                        1
                    },
                    {
                        11,
                        60,
                        73,
                        1,
                        1,
                        1
                    },
                    {
                        14,
                        74,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            },
            {
                {
                    {
                        20
                    }
                },
                {
                    {
                        3
                    },
                    {
                        100,
                        50,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        90,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        120,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        150,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        180,
                        -1,
                        1,
                        8,
                        1
                    }
                },
                {
                    {
                        24,
                        25,
                        26,
                        27,
                        28,
                        29
                    },
                    {
                        100,
                        50,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        43,
                        44,
                        45,
                        46,
                        47,
                        48
                    },
                    {
                        100,
                        90,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        120,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        150,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        180,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            },
            {
                {
                    {
                        41
                    }
                },
                {
                    {
                        3
                    },
                    {
                        10,
                        15,
                        28,
                        1,
                        1,
                        1
                    },
                    {
                        14,
                        29,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        18,
                        47,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        24,
                        65,
                        -1,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        11,
                        12,
                        13,
                        14,
                        15,
                        16,
                        17
                    },
                    {
                        8,
                        15,
                        20,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        21,
                        37,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        38,
                        46,
                        1,
                        1,
                        1
                    },
                    {
                        20,
                        47,
                        54,
                        1,
                        1,
                        1
                    }
                },
                {
                    {
                        30,
                        31,
                        32,
                        33,
                        34,
                        35,
                        36
                    },
                    {
                        8,
                        47,
                        54,
                        1,
                        1,
                        1
                    },
                    {
                        12,
                        55,
                        64,
                        1,
                        1,
                        1
                    },
                    {
                        16,
                        65,
                        73,
                        1,
                        1,
                        1
                    },
                    {
                        20,
                        74,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            },
            {
                {
                    {
                        72
                    }
                },
                {
                    {
                        3
                    },
                    {
                        100,
                        140,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        160,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        200,
                        -1,
                        1,
                        8,
                        1
                    }
                },
                {
                    {
                        4
                    },
                    {
                        100,
                        140,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        160,
                        -1,
                        1,
                        2,
                        1
                    },
                    {
                        100,
                        200,
                        -1,
                        1,
                        8,
                        1
                    }
                },
                {
                    {
                        56,
                        57,
                        58,
                        59,
                        60,
                        61
                    },
                    {
                        100,
                        140,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        160,
                        -1,
                        1,
                        1,
                        1
                    },
                    {
                        100,
                        200,
                        -1,
                        1,
                        1,
                        1
                    }
                }
            }
        };
        // Starting at 0 makes the first drop check pass for any row whose chance is above 0,
        // because the test is roll < chance.
        roll = 0;
        // This length must be the same when a slot is saved and when it is loaded, since the byte
        // section in the record has no count.
        byteFlags = new byte[26];
        savePrefix = "QST";
        // Three save slots. Each per-slot array below is created with the same outer length.
        slotUsed = new boolean[3];
        savedMonth = new int[3];
        savedDay = new int[3];
        savedHour = new int[3];
        savedMinute = new int[3];
        savedSeed = new int[3];
        savedCount = new int[3];
        // The inner length is 1 because only level[0] is mirrored per slot.
        slotValues = new int[3][1];
        savedStep = new int[3];
        savedLevel = new int[3];
        activeSlot = -1;
        loadedFlag = false;
    }

    /**
     * Returns player state to a starting baseline. It clears equipment rows, bonuses, passives,
     * hp, mp, exp, the flag bytes and the bag, adds the starter entries, and refills hp and mp.
     * When b is false the level values are left untouched; when true each is set to 1.
     */
    static void reset(final boolean b) {
        // Each equipment row is set to null but the outer array is kept, so GameState.equipment
        // must be non-null when reset runs.
        for (int i = 0; i < GameState.equipment.length; ++i) {
            GameState.equipment[i] = null;
        }
        for (int j = 0; j < GameState.bonuses.length; ++j) {
            GameState.bonuses[j] = 0;
        }
        GameState.clearPassives();
        GameScreen.coinCooldown = 0;
        fill(GameState.hp, 0);
        fill(GameState.mp, 0);
        fill(GameState.exp, 0);
        // Local alias of the shared flags array, so zeroing through it clears the field itself.
        byte[] byteFlags = SaveManager.byteFlags;
        for (int length = byteFlags.length, k = 0; k < length; ++k) {
            byteFlags[k] = 0;
        }
        if (b) {
            fill(GameState.level, 1);
        }
        // The bag's total and its entries are cleared before the starter stock is added. The three
        // useEntry(2) calls run after entry 2 is added and before entry 5 is added, and this order
        // is kept as written.
        ItemBag.clearTotalCount(0);
        ItemBag.clear();
        ItemBag.addEntry(3, 1, 0, 20);
        ItemBag.addEntry(4, 1, 0, 10);
        ItemBag.addEntry(0, 1, 0, 1);
        ItemBag.addEntry(1, 1, 0, 1);
        ItemBag.addEntry(2, 1, 0, 1);
        ItemBag.useEntry(2);
        ItemBag.useEntry(2);
        ItemBag.useEntry(2);
        ItemBag.addEntry(5, 1, 0, 1);
        // The refill has to come after the fill calls above, which zeroed hp and mp; a value set
        // any earlier would be overwritten with 0.
        GameState.setHp(0, GameState.getMaxHp(0));
        GameState.setMp(0, GameState.getMaxMp(0));
    }

    /**
     * Writes n into every element. An empty array is left as it is, and a null array throws
     * NullPointerException.
     */
    private static void fill(final int[] array, final int n) {
        for (int i = 0; i < array.length; ++i) {
            array[i] = n;
        }
    }

    /**
     * Returns 3 * (80n - 900) when b is true and 3 * 12n otherwise. For n = 20 that gives 2100
     * with b and 720 without. With b the result is negative for any n up to 11: n = 10 gives 3 *
     * -100 = -300, while n = 12 gives 180.
     */
    static int computeOffset(final int n, final boolean b) {
        int n2 = 0;
        if (b) {
            n2 = 80 * n - 900;
        }
        else {
            n2 = 12 * n;
        }
        return 3 * n2;
    }

    /**
     * Boss sprites give level * 4, which is the shift by 2; other sprites give level * 6 + 5. At
     * level 10 that is 40 for a boss and 65 otherwise. The sprite must be non-null.
     */
    static int computeRange(final Sprite sprite) {
        int n = 0;
        if (sprite.boss) {
            n = sprite.level << 2;
        }
        else {
            n = sprite.level * 6 + 5;
        }
        return n;
    }

    /**
     * Averages n with one more than a draw from RandomUtil.nextInt(n + 1), using integer division.
     * For n = 10 and a draw of 4 the result is (10 + 4 + 1) / 2 = 7. If draws fall in 0..n,
     * results range from (n + 1) / 2 up to n.
     */
    static int computeRollRange(final int n) {
        int n2 = 0;
        n2 = (n + RandomUtil.nextInt(n + 1) + 1) / 2;
        return n2;
    }

    /**
     * Finds the first group whose key equals sprite.type. For each tier of that group it uses the
     * first row whose level bounds contain sprite.level to decide one possible drop. Each tier
     * leads to at most one dropItem call, and a sprite type without a group leads to none. Each
     * tier with a matching row also replaces the stored roll.
     */
    static void spawnEncounter(final Sprite sprite) {
        final int[][][][] spawnTable = SaveManager.spawnTable;
        for (int length = spawnTable.length, i = 0; i < length; ++i) {
            if (SaveManager.spawnTable[i][0][0][0] == sprite.type) {
                // Tiers start at index 1 because element 0 of a group holds only the type key.
                // Rows start at 1 because row 0 of a tier is its id list.
                for (int j = 1; j < SaveManager.spawnTable[i].length; ++j) {
                    for (int k = 1; k < SaveManager.spawnTable[i][j].length; ++k) {
                        boolean b = false;
                        boolean b2 = false;
                        boolean b3 = false;
                        // -1 switches that bound off. For example, the row {24, 65, -1, ...}
                        // matches every level from 65 upward.
                        if (SaveManager.spawnTable[i][j][k][1] == -1) {
                            b = true;
                        }
                        if (SaveManager.spawnTable[i][j][k][2] == -1) {
                            b2 = true;
                        }
                        // Worked case for level 50 in group 0, tier 1: {10,15,28} and {14,29,46}
                        // are skipped because 50 exceeds their maxima. Then {18,47,64} holds, and
                        // it is the only row tried for this tier.
                        if ((sprite.level < SaveManager.spawnTable[i][j][k][1] && !b) || (sprite.level > SaveManager.spawnTable[i][j][k][2] && !b2)) {
                            continue;
                        }
                        // later tiers of a group pick a random id from the tier's id list
                        switch (i) {
                            // Groups 0, 2, 4 and 5 randomize from tier 2 on; groups 1, 3 and 6 do
                            // so from tier 3 on. In the table as given, the fixed tiers all have
                            // single-id lists ({3} or {4}), so element 0 is their only id.
                            case 0: {
                                if (j > 1) {
                                    b3 = true;
                                }
                                break;
                            }
                            case 1: {
                                if (j > 2) {
                                    b3 = true;
                                }
                                break;
                            }
                            case 2: {
                                if (j > 1) {
                                    b3 = true;
                                }
                                break;
                            }
                            case 3: {
                                if (j > 2) {
                                    b3 = true;
                                }
                                break;
                            }
                            case 4: {
                                if (j > 1) {
                                    b3 = true;
                                }
                                break;
                            }
                            case 5: {
                                if (j > 1) {
                                    b3 = true;
                                }
                                break;
                            }
                            case 6: {
                                if (j > 2) {
                                    b3 = true;
                                }
                                break;
                            }
                            // The table holds seven groups, matching cases 0 to 6. A group at any
                            // higher index would land here and always use the first id of each
                            // tier.
                            default: {
                                break;
                            }
                        }
                        int n4;
                        if (b3) {
                            n4 = SaveManager.spawnTable[i][j][0][RandomUtil.nextInt(SaveManager.spawnTable[i][j][0].length)];
                        }
                        else {
                            n4 = SaveManager.spawnTable[i][j][0][0];
                        }
                        // The row's chance. A drop happens when the stored roll is below it, so
                        // the initial roll of 0 passes any positive chance, and a chance of 100
                        // passes any stored roll below 100.
                        final int n5 = SaveManager.spawnTable[i][j][k][0];
                        boolean b5 = false;
                        // The test uses the roll kept from the previous call, and both branches
                        // then store a fresh draw for the next check. For example, a stored roll
                        // of 12 against chance 18 gives a drop, while a stored roll of 37 against
                        // chance 18 gives none; either way roll is replaced.
                        if (SaveManager.roll >= 0 && SaveManager.roll < n5) {
                            SaveManager.roll = RandomUtil.nextInt(100);
                            b5 = true;
                        }
                        else {
                            SaveManager.roll = RandomUtil.nextInt(100);
                        }
                        if (b5) {
                            // After the id, the arguments are row columns 3, 4 and 5 of the
                            // matched row, followed by a literal -1.
                            sprite.dropItem(n4, SaveManager.spawnTable[i][j][k][3], SaveManager.spawnTable[i][j][k][4], SaveManager.spawnTable[i][j][k][5], -1);
                        }
                        // Leave the row loop at the first row whose bounds held, whether or not it
                        // dropped anything, so a tier gives at most one attempt.
                        break;
                    }
                }
                // Only the first group with a matching key is processed; any later group with the
                // same type is never reached.
                return;
            }
        }
    }

    /**
     * Reads the shared record of the store "new" plus savePrefix and stores its single int in
     * GameScreen.cursorIndex. Returns true only when the store has a record and the read
     * completes. An empty store or any exception returns false, and an exception is printed.
     */
    public static boolean loadGlobal() {
        DataInputStream dataInputStream = null;
        try {
            // Passing true creates the store when it is absent, so a first run sees an empty store
            // rather than an exception.
            final RecordStore openRecordStore = RecordStore.openRecordStore("new" + SaveManager.savePrefix, true);
            if (openRecordStore.getNumRecords() > 0) {
                // Record id 1 is the one every writer in this class overwrites or creates.
                final byte[] record = openRecordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                GameScreen.cursorIndex = dataInputStream.readInt();
                byteArrayInputStream.close();
                dataInputStream.close();
                openRecordStore.closeRecordStore();
                return true;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("isSave:" + ex.toString());
        }
        return false;
    }

    /**
     * Writes GameScreen.cursorIndex as a four-byte record to the store that loadGlobal reads.
     * Building the bytes and writing the store are separate try blocks whose exceptions are
     * ignored. If building fails, byteArray stays null, so the store step throws as well and
     * nothing is written.
     */
    public static void saveGlobal() {
        byte[] byteArray = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            final Date date = new Date();
            Calendar.getInstance().setTime(date);
            dataOutputStream.writeInt(GameScreen.cursorIndex);
            byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception ex) {}
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore("new" + SaveManager.savePrefix, true);
            // Overwrite record 1 when the store has records; otherwise add one, which in a newly
            // created store receives id 1, so later reads of record 1 find it.
            if (openRecordStore.getNumRecords() > 0) {
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }

    /**
     * Reads only the first nine ints of slot n's record: the timestamp, the frame count, the
     * counter, the class, and the cursor and combat-power values into savedStep and savedLevel. It
     * then reads the slot's money record. As side effects it overwrites GameScreen.selectedClass
     * and, through loadMoney, GameState.level[0] and ItemBag.totalCount, so checking several slots
     * leaves those globals as set by the last slot that had a record.
     */
    public static boolean loadSlotInfo(final int n) {
        DataInputStream dataInputStream = null;
        try {
            // The store name is savePrefix followed by the slot number, for example "QST0" for
            // slot 0 with the prefix set in the static block.
            final RecordStore openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append(n).toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                final byte[] record = openRecordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                // These reads must stay in the same order as the first nine writeInt calls in
                // saveGame.
                SaveManager.savedMonth[n] = dataInputStream.readInt();
                SaveManager.savedDay[n] = dataInputStream.readInt();
                SaveManager.savedHour[n] = dataInputStream.readInt();
                SaveManager.savedMinute[n] = dataInputStream.readInt();
                SaveManager.savedSeed[n] = dataInputStream.readInt();
                SaveManager.savedCount[n] = dataInputStream.readInt();
                GameScreen.selectedClass = dataInputStream.readInt();
                SaveManager.savedStep[n] = dataInputStream.readInt();
                SaveManager.savedLevel[n] = dataInputStream.readInt();
                SaveManager.slotUsed[n] = true;
                loadMoney(n);
                byteArrayInputStream.close();
                dataInputStream.close();
                openRecordStore.closeRecordStore();
                return true;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("isSave:" + ex.toString());
        }
        // Reached on an empty store or after an exception, and in both cases the slot is marked
        // unused.
        SaveManager.slotUsed[n] = false;
        return false;
    }

    /**
     * Stores one boolean per GameScreen.menuEnabled entry, without a count, in the store
     * savePrefix plus "Occupation". Store errors are ignored.
     */
    public static void saveOccupation() {
        byte[] byteArray = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < GameScreen.menuEnabled.length; ++i) {
                dataOutputStream.writeBoolean(GameScreen.menuEnabled[i]);
            }
            byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception ex) {}
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append("Occupation").toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }

    /**
     * Restores GameScreen.menuEnabled entry by entry, reading as many booleans as the array
     * currently has. If the array is longer than the stored record, readBoolean throws
     * EOFException after the stored values; the exception is printed and the remaining entries
     * keep their old values. An empty store leaves the whole array unchanged.
     */
    public static void loadOccupation() {
        DataInputStream dataInputStream = null;
        try {
            RecordStore openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append("Occupation").toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                final byte[] record = openRecordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                for (int i = 0; i < GameScreen.menuEnabled.length; ++i) {
                    GameScreen.menuEnabled[i] = dataInputStream.readBoolean();
                }
                byteArrayInputStream.close();
                dataInputStream.close();
                openRecordStore.closeRecordStore();
                openRecordStore = null;
                return;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("save:" + ex.toString());
        }
    }

    /**
     * Builds slot n's main record in memory and writes it as record 1 of store savePrefix plus n.
     * It then saves PayScreen progress, the actor record, the bag and the shop to their own
     * stores. The order of writes below is the record format, and loadGame reads the same fields
     * in the same order.
     */
    public static void saveGame(final int n) {
        byte[] byteArray = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            final Date date = new Date();
            final Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // Calendar field 2 is MONTH, which counts from 0, hence the + 1. Field 5 is
            // DAY_OF_MONTH.
            SaveManager.savedMonth[n] = instance.get(2) + 1;
            SaveManager.savedDay[n] = instance.get(5);
            // HOUR (field 10) runs from 0 to 11 and AM_PM (field 9) is 0 or 1, so this gives an
            // hour from 0 to 23. For 3 PM it computes 3 + 1 * 12 = 15.
            SaveManager.savedHour[n] = instance.get(10) + instance.get(9) * 12;
            SaveManager.savedMinute[n] = instance.get(12);
            SaveManager.savedSeed[n] = main.GameState.frameCount;
            // Writes the money store for this slot before the main record and refreshes
            // slotValues[n][0].
            saveMoney(n);
            dataOutputStream.writeInt(SaveManager.savedMonth[n]);
            dataOutputStream.writeInt(SaveManager.savedDay[n]);
            dataOutputStream.writeInt(SaveManager.savedHour[n]);
            dataOutputStream.writeInt(SaveManager.savedMinute[n]);
            dataOutputStream.writeInt(main.GameState.frameCount);
            dataOutputStream.writeInt(SaveManager.savedCount[n]);
            dataOutputStream.writeInt(GameScreen.selectedClass);
            // The cursor index and combat power written here are the values loadSlotInfo later
            // puts into savedStep and savedLevel.
            dataOutputStream.writeInt(GameScreen.cursorIndex);
            dataOutputStream.writeInt(GameState.getCombatPower());
            dataOutputStream.writeInt(GameScreen.difficultyLevel);
            dataOutputStream.writeInt(main.GameState.lastAction);
            // Each variable-size section is a count followed by its elements, and a null array or
            // null row is written as count 0. DoorTable uses short counts and short values; the
            // later sections use int counts.
            if (DoorTable.rows != null) {
                dataOutputStream.writeShort(DoorTable.rows.length);
                for (int i = 0; i < DoorTable.rows.length; ++i) {
                    if (DoorTable.rows[i] != null) {
                        dataOutputStream.writeShort(DoorTable.rows[i].length);
                        for (int j = 0; j < DoorTable.rows[i].length; ++j) {
                            dataOutputStream.writeShort(DoorTable.rows[i][j]);
                        }
                    }
                    else {
                        dataOutputStream.writeShort(0);
                    }
                }
            }
            else {
                dataOutputStream.writeShort(0);
            }
            if (ScriptManager.playedIds != null) {
                dataOutputStream.writeInt(ScriptManager.playedIds.length);
                for (int k = 0; k < ScriptManager.playedIds.length; ++k) {
                    dataOutputStream.writeInt(ScriptManager.playedIds[k]);
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            // bonuses is written without a count, so loading depends on GameState.bonuses having
            // the same length then.
            for (int l = 0; l < GameState.bonuses.length; ++l) {
                dataOutputStream.writeInt(GameState.bonuses[l]);
            }
            if (GameState.effects != null) {
                dataOutputStream.writeInt(GameState.effects.length);
                for (int n0 = 0; n0 < GameState.effects.length; ++n0) {
                    if (GameState.effects[n0] != null) {
                        dataOutputStream.writeInt(GameState.effects[n0].length);
                        for (int n1 = 0; n1 < GameState.effects[n0].length; ++n1) {
                            dataOutputStream.writeInt(GameState.effects[n0][n1]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameState.equipment != null) {
                dataOutputStream.writeInt(GameState.equipment.length);
                for (int n2 = 0; n2 < GameState.equipment.length; ++n2) {
                    if (GameState.equipment[n2] != null) {
                        dataOutputStream.writeInt(GameState.equipment[n2].length);
                        for (int n3 = 0; n3 < GameState.equipment[n2].length; ++n3) {
                            dataOutputStream.writeInt(GameState.equipment[n2][n3]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
                System.out.println("-----------------------------------------------------------------");
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameScreen.attributeUnlocked != null) {
                dataOutputStream.writeInt(GameScreen.attributeUnlocked.length);
                for (int n4 = 0; n4 < GameScreen.attributeUnlocked.length; ++n4) {
                    if (GameScreen.attributeUnlocked[n4] != null) {
                        dataOutputStream.writeInt(GameScreen.attributeUnlocked[n4].length);
                        for (int n5 = 0; n5 < GameScreen.attributeUnlocked[n4].length; ++n5) {
                            dataOutputStream.writeBoolean(GameScreen.attributeUnlocked[n4][n5]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameState.passives != null) {
                dataOutputStream.writeInt(GameState.passives.length);
                for (int n6 = 0; n6 < GameState.passives.length; ++n6) {
                    if (GameState.passives[n6] != null) {
                        dataOutputStream.writeInt(GameState.passives[n6].length);
                        for (int n7 = 0; n7 < GameState.passives[n6].length; ++n7) {
                            // Only element [0] of each passive entry is stored. loadGame rebuilds
                            // each entry as a one-element array, so any further elements of an
                            // entry are not kept.
                            dataOutputStream.writeInt(GameState.passives[n6][n7][0]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            // Flat array section: an int count, then one boolean per element.
            if (GameScreen.available != null) {
                dataOutputStream.writeInt(GameScreen.available.length);
                for (int n8 = 0; n8 < GameScreen.available.length; ++n8) {
                    dataOutputStream.writeBoolean(GameScreen.available[n8]);
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameState.skills != null) {
                dataOutputStream.writeInt(GameState.skills.length);
                for (int n9 = 0; n9 < GameState.skills.length; ++n9) {
                    if (GameState.skills[n9] != null) {
                        dataOutputStream.writeInt(GameState.skills[n9].length);
                        for (int n10 = 0; n10 < GameState.skills[n9].length; ++n10) {
                            dataOutputStream.writeInt(GameState.skills[n9][n10]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameScreen.layoutRects != null) {
                dataOutputStream.writeInt(GameScreen.layoutRects.length);
                for (int n11 = 0; n11 < GameScreen.layoutRects.length; ++n11) {
                    if (GameScreen.layoutRects[n11] != null) {
                        dataOutputStream.writeInt(GameScreen.layoutRects[n11].length);
                        for (int n12 = 0; n12 < GameScreen.layoutRects[n11].length; ++n12) {
                            dataOutputStream.writeInt(GameScreen.layoutRects[n11][n12]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameScreen.cooldownTimers != null) {
                dataOutputStream.writeInt(GameScreen.cooldownTimers.length);
                for (int n13 = 0; n13 < GameScreen.cooldownTimers.length; ++n13) {
                    dataOutputStream.writeInt(GameScreen.cooldownTimers[n13]);
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameState.skillDigits != null) {
                dataOutputStream.writeInt(GameState.skillDigits.length);
                for (int n14 = 0; n14 < GameState.skillDigits.length; ++n14) {
                    if (GameState.skillDigits[n14] != null) {
                        dataOutputStream.writeInt(GameState.skillDigits[n14].length);
                        for (int n15 = 0; n15 < GameState.skillDigits[n14].length; ++n15) {
                            dataOutputStream.writeInt(GameState.skillDigits[n14][n15]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            if (GameState.lastUse != null) {
                dataOutputStream.writeInt(GameState.lastUse.length);
                for (int n16 = 0; n16 < GameState.lastUse.length; ++n16) {
                    // Each lastUse value takes eight bytes as a long, unlike the int sections
                    // around it.
                    dataOutputStream.writeLong(GameState.lastUse[n16]);
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            // A constant 0, then the first enemy's x, y and state. loadGame reads these four ints
            // and discards them. If enemies[0] is null the exception ends serialization, so the
            // slot record is not written.
            dataOutputStream.writeInt(0);
            dataOutputStream.writeInt(main.GameState.enemies[0].posX);
            dataOutputStream.writeInt(main.GameState.enemies[0].getPosY());
            dataOutputStream.writeInt(main.GameState.enemies[0].state);
            dataOutputStream.writeInt(GameState.hp[0]);
            dataOutputStream.writeInt(GameState.mp[0]);
            dataOutputStream.writeInt(GameState.exp[0]);
            // The flag bytes go out with no count; loadGame reads back exactly byteFlags.length
            // bytes.
            for (int n17 = 0; n17 < SaveManager.byteFlags.length; ++n17) {
                dataOutputStream.writeByte(SaveManager.byteFlags[n17]);
            }
            dataOutputStream.writeInt(Camera.minX);
            dataOutputStream.writeInt(Camera.maxX);
            dataOutputStream.writeInt(Camera.minY);
            dataOutputStream.writeInt(Camera.maxY);
            dataOutputStream.writeBoolean(Camera.clampEnabled);
            dataOutputStream.writeBoolean(ShopMenu.ready);
            // The slot is marked used once the whole stream is built, before the store write is
            // attempted.
            SaveManager.slotUsed[n] = true;
            byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception ex) {}
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append(n).toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
        // The four follow-up saves run even when the main record was not written.
        PayScreen.saveProgress();
        saveActor(n);
        ItemBag.saveToStore(n);
        ShopMenu.saveShop(n);
    }

    /**
     * Restores slot n. It first loads PayScreen progress, the bag and the shop from their own
     * stores, then the main record in exactly saveGame's write order. It does not read the actor
     * record; loadActor(n) does that. On success activeSlot becomes n and it returns true. On an
     * exception, fields assigned before the failure keep their new values, the rest keep their old
     * ones, and it returns false.
     */
    public static boolean loadGame(final int n) {
        PayScreen.loadProgress();
        ItemBag.loadFromStore(n);
        ShopMenu.loadShop(n);
        DataInputStream dataInputStream = null;
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append(n).toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                final byte[] record = openRecordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                // Skip the four timestamp ints, which only loadSlotInfo keeps.
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                main.GameState.frameCount = dataInputStream.readInt();
                SaveManager.savedCount[n] = dataInputStream.readInt();
                // Because loadMoney runs after ItemBag.loadFromStore, ItemBag.totalCount ends with
                // the money record's value whenever that record exists.
                loadMoney(n);
                GameScreen.selectedClass = dataInputStream.readInt();
                GameScreen.cursorIndex = dataInputStream.readInt();
                SaveManager.savedLevel[n] = dataInputStream.readInt();
                GameScreen.difficultyLevel = dataInputStream.readInt();
                main.GameState.lastAction = dataInputStream.readInt();
                final short short1 = dataInputStream.readShort();
                // Each section drops the old array and rebuilds it only for a nonzero count. A
                // saved count of 0, whether it came from null or an empty array, therefore loads
                // as null, and a zero-length row also stays null.
                DoorTable.rows = null;
                if (short1 != 0) {
                    DoorTable.rows = new short[short1][];
                    for (int i = 0; i < DoorTable.rows.length; ++i) {
                        final short short2 = dataInputStream.readShort();
                        if (short2 != 0) {
                            DoorTable.rows[i] = new short[short2];
                            for (int j = 0; j < short2; ++j) {
                                DoorTable.rows[i][j] = dataInputStream.readShort();
                            }
                        }
                    }
                }
                final int int5 = dataInputStream.readInt();
                ScriptManager.playedIds = null;
                if (int5 != 0) {
                    ScriptManager.playedIds = new int[int5];
                    for (int k = 0; k < int5; ++k) {
                        ScriptManager.playedIds[k] = dataInputStream.readInt();
                    }
                }
                // Reads exactly bonuses.length ints into the existing array.
                for (int l = 0; l < GameState.bonuses.length; ++l) {
                    GameState.bonuses[l] = dataInputStream.readInt();
                }
                final int int6 = dataInputStream.readInt();
                GameState.effects = null;
                if (int6 != 0) {
                    GameState.effects = new int[int6][];
                    for (int n2 = 0; n2 < GameState.effects.length; ++n2) {
                        final int int7 = dataInputStream.readInt();
                        if (int7 != 0) {
                            GameState.effects[n2] = new int[int7];
                            for (int n3 = 0; n3 < int7; ++n3) {
                                GameState.effects[n2][n3] = dataInputStream.readInt();
                            }
                        }
                    }
                }
                final int int8 = dataInputStream.readInt();
                GameState.equipment = null;
                if (int8 != 0) {
                    GameState.equipment = new int[int8][];
                    for (int n4 = 0; n4 < GameState.equipment.length; ++n4) {
                        final int int9 = dataInputStream.readInt();
                        if (int9 != 0) {
                            GameState.equipment[n4] = new int[int9];
                            for (int n5 = 0; n5 < int9; ++n5) {
                                GameState.equipment[n4][n5] = dataInputStream.readInt();
                            }
                        }
                    }
                }
                final int int10 = dataInputStream.readInt();
                GameScreen.attributeUnlocked = null;
                if (int10 != 0) {
                    GameScreen.attributeUnlocked = new boolean[int10][];
                    for (int n6 = 0; n6 < GameScreen.attributeUnlocked.length; ++n6) {
                        final int int11 = dataInputStream.readInt();
                        if (int11 != 0) {
                            GameScreen.attributeUnlocked[n6] = new boolean[int11];
                            for (int n7 = 0; n7 < GameScreen.attributeUnlocked[n6].length; ++n7) {
                                GameScreen.attributeUnlocked[n6][n7] = dataInputStream.readBoolean();
                            }
                        }
                    }
                }
                final int int12 = dataInputStream.readInt();
                GameState.passives = null;
                if (int12 != 0) {
                    GameState.passives = new int[int12][][];
                    for (int n8 = 0; n8 < GameState.passives.length; ++n8) {
                        final int int13 = dataInputStream.readInt();
                        if (int13 != 0) {
                            GameState.passives[n8] = new int[int13][];
                            for (int n9 = 0; n9 < GameState.passives[n8].length; ++n9) {
                                // Each passive entry is rebuilt with length 1 to hold the single
                                // value saveGame stored for it.
                                GameState.passives[n8][n9] = new int[1];
                                GameState.passives[n8][n9][0] = dataInputStream.readInt();
                            }
                        }
                    }
                }
                final int int14 = dataInputStream.readInt();
                GameScreen.available = null;
                if (int14 != 0) {
                    GameScreen.available = new boolean[int14];
                    for (int n10 = 0; n10 < GameScreen.available.length; ++n10) {
                        GameScreen.available[n10] = dataInputStream.readBoolean();
                    }
                }
                final int int15 = dataInputStream.readInt();
                GameState.skills = null;
                if (int15 != 0) {
                    GameState.skills = new int[int15][];
                    for (int n11 = 0; n11 < GameState.skills.length; ++n11) {
                        final int int16 = dataInputStream.readInt();
                        if (int16 != 0) {
                            GameState.skills[n11] = new int[int16];
                            for (int n12 = 0; n12 < int16; ++n12) {
                                GameState.skills[n11][n12] = dataInputStream.readInt();
                            }
                        }
                    }
                }
                final int int17 = dataInputStream.readInt();
                GameScreen.layoutRects = null;
                if (int17 != 0) {
                    GameScreen.layoutRects = new int[int17][];
                    for (int n13 = 0; n13 < GameScreen.layoutRects.length; ++n13) {
                        final int int18 = dataInputStream.readInt();
                        if (int18 != 0) {
                            GameScreen.layoutRects[n13] = new int[int18];
                            for (int n14 = 0; n14 < int18; ++n14) {
                                GameScreen.layoutRects[n13][n14] = dataInputStream.readInt();
                            }
                        }
                    }
                }
                final int int19 = dataInputStream.readInt();
                GameScreen.cooldownTimers = null;
                if (int19 != 0) {
                    GameScreen.cooldownTimers = new int[int19];
                    for (int n15 = 0; n15 < GameScreen.cooldownTimers.length; ++n15) {
                        GameScreen.cooldownTimers[n15] = dataInputStream.readInt();
                    }
                }
                final int int20 = dataInputStream.readInt();
                GameState.skillDigits = null;
                if (int20 != 0) {
                    GameState.skillDigits = new int[int20][];
                    for (int n16 = 0; n16 < GameState.skillDigits.length; ++n16) {
                        final int int21 = dataInputStream.readInt();
                        if (int21 != 0) {
                            GameState.skillDigits[n16] = new int[int21];
                            for (int n17 = 0; n17 < int21; ++n17) {
                                GameState.skillDigits[n16][n17] = dataInputStream.readInt();
                            }
                        }
                    }
                }
                final int int22 = dataInputStream.readInt();
                GameState.lastUse = null;
                if (int22 != 0) {
                    GameState.lastUse = new long[int22];
                    for (int n18 = 0; n18 < int22; ++n18) {
                        GameState.lastUse[n18] = dataInputStream.readLong();
                    }
                }
                // Discard the constant 0 and the enemy x, y and state written by saveGame; the
                // actor record carries the sprite's position and state.
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                dataInputStream.readInt();
                GameState.hp[0] = dataInputStream.readInt();
                GameState.mp[0] = dataInputStream.readInt();
                GameState.exp[0] = dataInputStream.readInt();
                // Reads exactly byteFlags.length bytes, matching the unprefixed section saveGame
                // wrote.
                for (int n20 = 0; n20 < SaveManager.byteFlags.length; ++n20) {
                    SaveManager.byteFlags[n20] = dataInputStream.readByte();
                }
                Camera.minX = dataInputStream.readInt();
                Camera.maxX = dataInputStream.readInt();
                Camera.minY = dataInputStream.readInt();
                Camera.maxY = dataInputStream.readInt();
                Camera.clampEnabled = dataInputStream.readBoolean();
                Camera.lastTargetX = Camera.minX;
                Camera.lastTargetY = Camera.maxX;
                Camera.spanX = Camera.minY;
                Camera.spanY = Camera.maxY;
                Camera.resetRequested = Camera.clampEnabled;
                ShopMenu.ready = dataInputStream.readBoolean();
                byteArrayInputStream.close();
                dataInputStream.close();
                openRecordStore.closeRecordStore();
                // Set only after every field has been read and the store closed.
                SaveManager.activeSlot = n;
                return true;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("save:" + ex.toString());
            // Close the store here because an exception inside the try can skip the close call
            // there.
            if (openRecordStore != null) {
                try {
                    openRecordStore.closeRecordStore();
                }
                catch (Exception ex2) {}
            }
        }
        return false;
    }

    /**
     * Writes GameState.bonusCount, GameState.bonusTotal and the state of GameState.enemies[0] to
     * store savePrefix plus "Actor" plus n. The loop runs exactly once. A leading int 1 marks a
     * present sprite and 0 an absent one, and loadActor uses this marker to decide whether sprite
     * fields follow.
     */
    private static void saveActor(final int n) {
        byte[] byteArray = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(main.GameState.bonusCount);
            dataOutputStream.writeInt(main.GameState.bonusTotal);
            for (int i = 0; i <= 0; ++i) {
                final Sprite sprite = main.GameState.enemies[0];
                if (sprite != null) {
                    dataOutputStream.writeInt(1);
                    dataOutputStream.writeInt(sprite.type);
                    dataOutputStream.writeInt(sprite.state);
                    dataOutputStream.writeInt(sprite.velocityY);
                    dataOutputStream.writeInt(sprite.posX);
                    dataOutputStream.writeInt(sprite.posY);
                    dataOutputStream.writeInt(sprite.hp);
                    // Null flags are written as count 0, the same as an empty array.
                    if (sprite.flags != null) {
                        dataOutputStream.writeInt(sprite.flags.length);
                        for (int j = 0; j < sprite.flags.length; ++j) {
                            dataOutputStream.writeBoolean(sprite.flags[j]);
                        }
                    }
                    else {
                        dataOutputStream.writeInt(0);
                    }
                    // writeByte keeps only the low eight bits of each contact value.
                    dataOutputStream.writeByte(sprite.contactUp);
                    dataOutputStream.writeByte(sprite.contactDown);
                    dataOutputStream.writeByte(sprite.contactLeft);
                    dataOutputStream.writeByte(sprite.contactRight);
                }
                else {
                    dataOutputStream.writeInt(0);
                }
            }
            byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception ex) {}
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append("Actor").append(n).toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }

    /**
     * Reads the actor record into the bonus counters and into the existing enemies[0] object, and
     * returns true when a record was read. When the store is empty or reading fails, activeSlot is
     * set to -1 and false is returned; a successful read leaves activeSlot unchanged.
     */
    public static boolean loadActor(final int n) {
        DataInputStream dataInputStream = null;
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append("Actor").append(n).toString(), true);
            if (openRecordStore.getNumRecords() > 0) {
                final byte[] record = openRecordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                main.GameState.bonusCount = dataInputStream.readInt();
                main.GameState.bonusTotal = dataInputStream.readInt();
                for (int i = 0; i <= 0; ++i) {
                    final Sprite sprite = main.GameState.enemies[0];
                    // A marker of 1 means sprite fields follow. enemies[0] must already exist,
                    // because its fields are assigned in place.
                    if (dataInputStream.readInt() == 1) {
                        sprite.type = dataInputStream.readInt();
                        sprite.state = dataInputStream.readInt();
                        sprite.velocityY = dataInputStream.readInt();
                        sprite.posX = dataInputStream.readInt();
                        sprite.posY = dataInputStream.readInt();
                        sprite.hp = dataInputStream.readInt();
                        final int int1 = dataInputStream.readInt();
                        // A stored count of 0 keeps the sprite's current flags array rather than
                        // clearing it.
                        if (int1 != 0) {
                            sprite.flags = null;
                            sprite.flags = new boolean[int1];
                            for (int j = 0; j < int1; ++j) {
                                sprite.flags[j] = dataInputStream.readBoolean();
                            }
                        }
                        sprite.contactUp = dataInputStream.readByte();
                        sprite.contactDown = dataInputStream.readByte();
                        sprite.contactLeft = dataInputStream.readByte();
                        sprite.contactRight = dataInputStream.readByte();
                    }
                }
                byteArrayInputStream.close();
                dataInputStream.close();
                openRecordStore.closeRecordStore();
                return true;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("save:" + ex.toString());
        }
        SaveManager.activeSlot = -1;
        return false;
    }

    /**
     * Stores GameState.level[0] and ItemBag.totalCount for slot n in a store of their own and
     * copies the level into slotValues[n][0]. saveGame calls it before writing its own record, and
     * loadSlotInfo and loadGame read it back through loadMoney.
     */
    public static void saveMoney(final int n) {
        byte[] byteArray = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            final Date date = new Date();
            final Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            SaveManager.slotValues[n][0] = GameState.level[0];
            dataOutputStream.writeInt(GameState.level[0]);
            dataOutputStream.writeInt(ItemBag.totalCount);
            byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception ex) {}
        try {
            // The store name is this literal plus the slot number, so it does not depend on
            // savePrefix.
            final RecordStore openRecordStore = RecordStore.openRecordStore("HEROLV_Moaney" + n, true);
            if (openRecordStore.getNumRecords() > 0) {
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
    }

    /**
     * Reads the two ints back into GameState.level[0], slotValues[n][0] and ItemBag.totalCount. An
     * empty store leaves all three unchanged, and an exception is printed and ignored.
     */
    private static void loadMoney(final int n) {
        DataInputStream dataInputStream = null;
        try {
            RecordStore openRecordStore = RecordStore.openRecordStore("HEROLV_Moaney" + n, true);
            if (openRecordStore.getNumRecords() > 0) {
                final byte[] record = openRecordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                GameState.level[0] = dataInputStream.readInt();
                SaveManager.slotValues[n][0] = GameState.level[0];
                ItemBag.totalCount = dataInputStream.readInt();
                byteArrayInputStream.close();
                dataInputStream.close();
                openRecordStore.closeRecordStore();
                openRecordStore = null;
                return;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("save:" + ex.toString());
        }
    }
}
