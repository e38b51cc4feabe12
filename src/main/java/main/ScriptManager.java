/*
 * Runs scripted story sequences. Trigger rows loaded for a scene are polled by checkTriggers,
 * which queues at most one script id per call. The next poll loads that script's command table
 * into GameState.levelData, and runScriptCommands then executes it one group of rows at a time
 * until the table is used up. The played and blocked id lists stop scripts and triggers from
 * repeating. buildLevelData lays out GameState.spriteX as consecutive 11-short records and records
 * where each group of records starts and ends; actor codes in triggers and commands are resolved
 * against those boundaries. enterState and applyPendingState split a placement of the slot-0
 * sprite into a recorded request and a later application.
 */
package main;

import unnamed.DoorTable;
import unnamed.DrawUtil2;
import unnamed.Effects;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.ItemBag;
import unnamed.ShopMenu;
import unnamed.TileMap;

public final class ScriptManager {
    /**
     * These three fields form a single slot for one queued script. hasPending marks it full,
     * pendingId holds the id, and pendingFlag says whether playScript should record the id.
     * queueScript fills the slot and checkTriggers empties it on its next call. A second
     * queueScript before then overwrites the first request.
     */
    private static boolean pendingFlag = false;
    private static int pendingId = 0;
    private static boolean hasPending = false;
    /**
     * Trigger rows for the current scene, one int[] per row. Column 0 is the kind and column 1 is
     * the GameState.frameCount value at which the row is live. Column 2 is the script id to queue,
     * and column 3 of 0 means that script is remembered once played. Column 4 and later columns
     * depend on the kind. The field is null until loadTriggerScript runs; an empty array means the
     * scene has no triggers.
     */
    private static int[][] triggerScripts;
    /**
     * A single call counter shared by every kind-9 trigger row. It resets to 0 each time one of
     * them fires, so several live kind-9 rows advance the same count.
     */
    private static int triggerCounter = 0;
    /**
     * Ids already fired by trigger kinds 3 to 11, grown by one slot per addBlocked. This list is
     * separate from playedIds, which only scripts played with remember set enter.
     */
    static int[] blockedIds = null;
    /**
     * Script ids played with remember set; playScript and queueScript refuse any id listed here.
     * The list grows by copying into an array one longer for each new id.
     */
    static int[] playedIds;
    /**
     * Call counter for command 44, shared by every wait row and reset to 0 when a wait completes.
     */
    private static int waitCounter = 0;
    /**
     * Slot index returned by the most recent command-41 spawn, narrowed to short.
     */
    private static int lastSpawnedIndex = 0;
    public static int lastSceneId = -1;
    /**
     * Position in a getDefaultTriggers row, used by command 33. That command resets it to 0 and
     * leaves it at 1 after applying one animation.
     */
    static int scriptCursor = 0;
    /**
     * Pending placement of the slot-0 sprite in pixels. enterState records it and
     * applyPendingState applies it once, then clears spawnPending.
     */
    static int spawnX = 0;
    static int spawnY = 0;
    private static boolean spawnFlip = false;
    static boolean spawnPending = false;
    /**
     * buildLevelData replaces these initial values with cumulative short counts divided by
     * GameState.maxLevel.
     */
    public static int stageSizeA = 4;
    public static int stageSizeB = 16;
    static int stageSizeC;
    static int stageSizeD;
    /**
     * Record counts taken from single fixed blocks in buildLevelData. segmentStart is the last
     * record index of blockA, while segmentEnd and segmentEndB are the record counts of the
     * 14-record and 34-record blocks.
     */
    static short segmentEnd = 0;
    private static short segmentEndB = 0;
    static short segmentStart = 0;
    /**
     * Record-index boundaries into GameState.spriteX, set by buildLevelData. Each is a cumulative
     * short count divided by the 11-short record width. Trigger kinds 3, 6, 8, 10 and 11 scan the
     * half-open ranges [start, end) of groups A, B, E, F and G. resolveIndex offsets actor codes
     * by groupStartG, groupStartH or groupStartI.
     */
    private static int groupStartA = 0;
    private static int groupEndA = 0;
    private static int groupStartB = 0;
    private static int groupEndB = 0;
    public static int groupStartC = 0;
    public static int groupStartD = 0;
    public static int groupStartE = 0;
    public static int groupEndE = 0;
    public static int groupStartF = 0;
    public static int groupEndF = 0;
    public static int segmentCountA = 0;
    public static int groupStartG = 0;
    public static int groupEndG = 0;
    public static int groupStartH = 0;
    public static int groupStartI = 0;
    public static int groupStartJ = 0;

    /**
     * Starts script scriptId and returns true. It returns false if the id is already in playedIds
     * or its data file fails to load. With remember set, the id is added before loading, so a
     * failed load still keeps the id from being played or queued later. Any running script and
     * pending request are discarded by resetScriptState first.
     */
    public static boolean playScript(int scriptId, boolean remember) {
        if (playedIds != null) {
            int i = 0;

            while (i < playedIds.length) {
                if (playedIds[i] == scriptId) {
                    return false;
                }

                ++i;
            }
        }

        // Appending copies the whole list into an array one longer; nothing in this class ever
        // removes an entry.
        if (remember) {
            if (playedIds == null) {
                playedIds = new int[1];
                playedIds[0] = scriptId;
            } else {
                int[] grown = new int[playedIds.length + 1];
                System.arraycopy(playedIds, 0, grown, 0, playedIds.length);
                grown[grown.length - 1] = scriptId;
                playedIds = null;
                playedIds = grown;
            }
        }

        // Clears the running script and the pending slot before the new table replaces
        // GameState.levelData.
        ScriptManager.resetScriptState();
        System.out.println(new StringBuffer().append("\u5267\u60c5\u811a\u672cID: ").append(scriptId).toString());
        // The table path is built from the id in decimal; id 12 reads /story_data/script12.bin.
        GameState.levelData = ImageLoader.loadStoryScript(new StringBuffer().append("/story_data/script").append(scriptId).append(".bin").toString());
        if (GameState.levelData == null) {
            GameState.levelData = null;
        }

        // On success levelCounter points at the first group and GameState.musicOn is set.
        // runScriptCommands and checkTriggers both treat that flag as meaning a script is running.
        if (GameState.levelData == null) {
            return false;
        } else {
            GameState.levelCounter = 0;
            GameState.musicOn = true;
            Camera.clearMarkers();
            return true;
        }
    }

    /**
     * Polled to start story scripts. It returns false only while a script is running and true in
     * every other path, whether or not anything fired. Each call does at most one thing: it plays
     * the queued script, or it queues the first matching trigger row. So a trigger takes effect
     * one call after it fires.
     */
    public static boolean checkTriggers() {
        if (GameState.musicOn) {
            return false;
        } else {
            // The id queued on an earlier call is played now. playScript checks playedIds again,
            // so an id recorded in the meantime is dropped without notice.
            if (hasPending) {
                ScriptManager.playScript(pendingId, pendingFlag);
                hasPending = false;
                pendingFlag = false;
            } else {
                // With no trigger table loaded, the call ends here with true.
                if (triggerScripts == null) {
                    return true;
                }

                int[][] rows = triggerScripts;
                // Positions are compared against the slot-0 sprite. No row is evaluated while that
                // sprite has nonzero vertical velocity, so triggers wait until it stops moving
                // vertically.
                Sprite sprite = GameState.enemies[0];
                if (sprite.getVelocityY() != 0) {
                    return true;
                }

                // Rows are checked in table order. A row is live only while frameCount equals
                // column 1 and its script id is not in playedIds. The first row that queues ends
                // the call, so later rows wait for a later call.
                for (int k = 0; k < rows.length; ++k) {
                    if (GameState.frameCount == rows[k][1] && ScriptManager.isNotPlayed(rows[k][2])) {
                        boolean flag = false;
                        // Dispatch on the trigger kind in column 0; a row with an unlisted kind
                        // does nothing.
                        switch (rows[k][0]) {
                            // Position trigger. When column 4 is 0, it fires once the slot-0
                            // sprite's pixel x (posX >> 8) exceeds column 5. Any other column-4
                            // value fires once that x is below column 5. Both sprite-type branches
                            // test the same condition. Example: posX 25600 gives x 100, so a row
                            // with column 4 of 0 and column 5 of 80 fires.
                            case 0:
                                if (rows[k][4] == 0) {
                                    if (sprite.type == 0) {
                                        if ((sprite.posX >> 8) > rows[k][5]) {
                                            // The remember argument is column 3 == 0, so a column
                                            // 3 of 0 makes the queued script play only once.
                                            ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                            flag = true;
                                        }
                                    } else if ((sprite.posX >> 8) > rows[k][5]) {
                                        ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                        flag = true;
                                    }
                                } else if (sprite.type == 0) {
                                    if ((sprite.posX >> 8) < rows[k][5]) {
                                        ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                        flag = true;
                                    }
                                } else if ((sprite.posX >> 8) < rows[k][5]) {
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Health trigger on one actor, chosen by column 4. A last digit of 0
                            // means absolute slot column4 / 10; any other last digit means
                            // groupStartG + column4 / 10. For example, 30 selects slot 3 and 31
                            // selects groupStartG + 3.
                            case 1:
                                short targetIndex;
                                if (rows[k][4] % 10 == 0) {
                                    targetIndex = (short) (rows[k][4] / 10);
                                } else {
                                    targetIndex = (short) (rows[k][4] / 10 + groupStartG);
                                }

                                Sprite sprite2 = GameState.enemies[targetIndex];
                                // A negative column 5 is a percentage of maxHp, using integer
                                // division: maxHp 200 with -25 fires at hp 50 or less (200 * 25 /
                                // 100). A zero or positive column 5 is an absolute hp limit.
                                if (rows[k][5] < 0) {
                                    if (sprite2.hp <= (sprite2.maxHp * Math.abs(rows[k][5])) / 100) {
                                        // When the slot-0 sprite's type is 0, the health test
                                        // alone fires the row. Otherwise that sprite's pixel x
                                        // must also exceed column 5.
                                        if (sprite.type == 0) {
                                            ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                            flag = true;
                                        } else if ((sprite.posX >> 8) > rows[k][5]) {
                                            flag = true;
                                            ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                        }
                                    }
                                } else if (sprite2.hp <= rows[k][5]) {
                                    if (sprite.type == 0) {
                                        ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                        flag = true;
                                    } else if ((sprite.posX >> 8) > rows[k][5]) {
                                        flag = true;
                                        ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                    }
                                }
                                break;
                            // Chain trigger: fires once script column 4 is in playedIds while this
                            // row's script is not. The two type branches do the same thing.
                            case 2:
                                if (!ScriptManager.isNotPlayed(rows[k][2]) || ScriptManager.isNotPlayed(rows[k][4])) {
                                    break;
                                }

                                if (sprite.type == 0) {
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                } else {
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Fires once group G holds no sprite with flags[3] set. The id is
                            // blocked before queueing, so the row cannot fire again. An empty
                            // group G (groupStartG == groupEndG) passes at once.
                            case 3:
                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                boolean flag2 = false;

                                for (int i = groupStartG; i < groupEndG; ++i) {
                                    Sprite sprite3;
                                    if ((sprite3 = GameState.enemies[i]).flags[3]) {
                                        flag2 = true;
                                        break;
                                    }
                                }

                                if (!flag2) {
                                    ScriptManager.addBlocked(rows[k][2]);
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Like kind 2, this needs script column 4 played. In addition, every
                            // actor code from column 5 to the end of the row must have flags[3]
                            // clear; codes are decoded as in kind 1. On success, slot 0 is put in
                            // state 0 before the script is queued. A row with nothing past column
                            // 4 passes the actor test at once.
                            case 4:
                                if (!ScriptManager.isNotPlayed(rows[k][2]) || ScriptManager.isNotPlayed(rows[k][4])) {
                                    break;
                                }

                                boolean flag3 = true;

                                for (int i = 5; i < rows[k].length; ++i) {
                                    short guardIndex;
                                    if (rows[k][i] % 10 == 0) {
                                        guardIndex = (short) (rows[k][i] / 10);
                                    } else {
                                        guardIndex = (short) (rows[k][i] / 10 + groupStartG);
                                    }

                                    if ((GameState.enemies[guardIndex]).flags[3]) {
                                        flag3 = false;
                                        break;
                                    }
                                }

                                if (flag3) {
                                    ScriptManager.addBlocked(rows[k][2]);
                                    sprite.setState(0, true);
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Here column 1 is also read as a script id. The row proceeds only
                            // when an id equal to it is in playedIds and this row's own id is not
                            // yet blocked.
                            case 5:
                                if (ScriptManager.isNotPlayed(rows[k][1])) {
                                    break;
                                }

                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                flag = true;
                                ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                ScriptManager.addBlocked(rows[k][2]);
                                break;
                            // Uses the same two gates as kind 5, then needs GameScreen.arrowsLeft
                            // at 0 or less and dirty2 set, which is the state kind 7 sets up. It
                            // removes flagged sprites in groups G and E, queues the script, and
                            // spawns effect 83 from slot 0. The effect's maxHp is max(arrowsLeft,
                            // 20); since arrowsLeft is at most 0 here, that is always 20. Clearing
                            // dirty2 keeps this from firing again until kind 7 runs.
                            case 6:
                                if (ScriptManager.isNotPlayed(rows[k][1])) {
                                    break;
                                }

                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                if (GameScreen.arrowsLeft > 0) {
                                    break;
                                }

                                if (!GameScreen.dirty2) {
                                    break;
                                }

                                for (int i = groupStartG; i < groupEndG; ++i) {
                                    Sprite sprite4;
                                    if ((sprite4 = GameState.enemies[i]).flags[3]) {
                                        sprite4.remove();
                                    }
                                }

                                for (int i = groupStartE; i < groupEndE; ++i) {
                                    Sprite sprite7;
                                    if ((sprite7 = GameState.enemies[i]).flags[3]) {
                                        sprite7.remove();
                                    }
                                }

                                flag = true;
                                ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                ScriptManager.addBlocked(rows[k][2]);
                                GameScreen.frameCount2 = 0;
                                Sprite player;
                                int spawnedIndex = (player = GameState.enemies[0]).spawnEffect(0, false, 83, 3, 100, false, 0, 0);
                                Sprite spawned;
                                (spawned = GameState.enemies[spawnedIndex]).maxHp = GameScreen.arrowsLeft < 20 ? 20 : GameScreen.arrowsLeft;
                                GameScreen.dirty2 = false;
                                break;
                            // Uses the same gates as kind 5 and sets up the state kind 6 waits on.
                            // It calls setCountdownSeconds(column 5), sets arrowsLeft to column 4,
                            // sets dirty2, and zeroes frameCount2 before queueing and blocking its
                            // id.
                            case 7:
                                if (ScriptManager.isNotPlayed(rows[k][1])) {
                                    break;
                                }

                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                GameScreen.setCountdownSeconds(rows[k][5]);
                                GameScreen.dirty2 = true;
                                GameScreen.frameCount2 = 0;
                                GameScreen.arrowsLeft = rows[k][4];
                                flag = true;
                                ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                ScriptManager.addBlocked(rows[k][2]);
                                break;
                            // Proceeds when this id is not blocked and column-4 id is blocked or
                            // played; a column-4 id in neither list holds the row. It then fires
                            // once group G has no flagged sprite, skipping sprites of types 38,
                            // 37, 43 and 45 in that scan.
                            case 8:
                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                if (ScriptManager.isNotBlocked(rows[k][4])) {
                                    if (ScriptManager.isNotPlayed(rows[k][4])) {
                                        break;
                                    }
                                }

                                boolean flag4 = false;

                                for (int i = groupStartG; i < groupEndG; ++i) {
                                    Sprite sprite5;
                                    if ((sprite5 = GameState.enemies[i]).type == 38) {
                                        continue;
                                    }

                                    if (sprite5.type == 37) {
                                        continue;
                                    }

                                    if (sprite5.type == 43) {
                                        continue;
                                    }

                                    if (sprite5.type == 45) {
                                        continue;
                                    }

                                    if (sprite5.flags[3]) {
                                        flag4 = true;
                                        break;
                                    }
                                }

                                if (!flag4) {
                                    ScriptManager.addBlocked(rows[k][2]);
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Delay trigger with kind 8's gates. Each eligible call bumps the
                            // shared triggerCounter, and the row fires when the counter exceeds
                            // column 5. With column 5 of 30 it fires on the 31st eligible call,
                            // and the counter restarts at 0.
                            case 9:
                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                if (ScriptManager.isNotBlocked(rows[k][4])) {
                                    if (ScriptManager.isNotPlayed(rows[k][4])) {
                                        break;
                                    }
                                }

                                boolean flag5 = true;

                                if (++triggerCounter > rows[k][5]) {
                                    triggerCounter = 0;
                                    flag5 = false;
                                }

                                if (!flag5) {
                                    ScriptManager.addBlocked(rows[k][2]);
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Clear-all trigger with no column-4 gate. It fires once group G
                            // (skipping the same four types as kind 8) and groups F, E, B and A
                            // all lack a flagged sprite. Each scan runs only if the earlier ones
                            // found nothing. Records outside these five ranges, such as groups C
                            // and D, are never scanned.
                            case 10:
                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                boolean flag6 = false;

                                for (int i = groupStartG; i < groupEndG; ++i) {
                                    Sprite sprite5;
                                    if ((sprite5 = GameState.enemies[i]).type == 38) {
                                        continue;
                                    }

                                    if (sprite5.type == 37) {
                                        continue;
                                    }

                                    if (sprite5.type == 43) {
                                        continue;
                                    }

                                    if (sprite5.type == 45) {
                                        continue;
                                    }

                                    if (sprite5.flags[3]) {
                                        flag6 = true;
                                        break;
                                    }
                                }

                                if (!flag6) {
                                    for (int i = groupStartF; i < groupEndF; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag6 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag6) {
                                    for (int i = groupStartE; i < groupEndE; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag6 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag6) {
                                    for (int i = groupStartB; i < groupEndB; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag6 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag6) {
                                    for (int i = groupStartA; i < groupEndA; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag6 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag6) {
                                    ScriptManager.addBlocked(rows[k][2]);
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            // Runs kind 10's five-group scan behind kind 8's column-4 gate.
                            case 11:
                                if (!ScriptManager.isNotBlocked(rows[k][2])) {
                                    break;
                                }

                                if (ScriptManager.isNotBlocked(rows[k][4])) {
                                    if (ScriptManager.isNotPlayed(rows[k][4])) {
                                        break;
                                    }
                                }

                                boolean flag7 = false;

                                for (int i = groupStartG; i < groupEndG; ++i) {
                                    Sprite sprite5;
                                    if ((sprite5 = GameState.enemies[i]).type == 38) {
                                        continue;
                                    }

                                    if (sprite5.type == 37) {
                                        continue;
                                    }

                                    if (sprite5.type == 43) {
                                        continue;
                                    }

                                    if (sprite5.type == 45) {
                                        continue;
                                    }

                                    if (sprite5.flags[3]) {
                                        flag7 = true;
                                        break;
                                    }
                                }

                                if (!flag7) {
                                    for (int i = groupStartF; i < groupEndF; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag7 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag7) {
                                    for (int i = groupStartE; i < groupEndE; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag7 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag7) {
                                    for (int i = groupStartB; i < groupEndB; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag7 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag7) {
                                    for (int i = groupStartA; i < groupEndA; ++i) {
                                        Sprite sprite5;
                                        if ((sprite5 = GameState.enemies[i]).flags[3]) {
                                            flag7 = true;
                                            break;
                                        }
                                    }
                                }

                                if (!flag7) {
                                    ScriptManager.addBlocked(rows[k][2]);
                                    flag = true;
                                    ScriptManager.queueScript(rows[k][2], rows[k][3] == 0);
                                }
                                break;
                            default:
                                break;
                        }

                        // Leaving with true looks the same to the caller as the no-fire exit
                        // below, so the return value does not reveal that a script was queued.
                        if (flag) {
                            return true;
                        }
                    }
                }
            }

            // Reached after playing a pending script, or when no live row fired.
            return true;
        }
    }

    /**
     * Linear search of blockedIds; a null list means nothing is blocked yet.
     */
    private static boolean isNotBlocked(int id) {
        if (blockedIds == null) {
            return true;
        } else {
            int i = 0;

            while (i < blockedIds.length) {
                if (blockedIds[i] == id) {
                    return false;
                }

                ++i;
            }

            return true;
        }
    }

    /**
     * Appends id by copying blockedIds into an array one longer. It does not look for an existing
     * entry, so repeated calls with one id leave repeated entries. Always returns false.
     */
    public static boolean addBlocked(int id) {
        if (blockedIds == null) {
            blockedIds = new int[1];
            blockedIds[0] = id;
        } else {
            int[] grown = new int[blockedIds.length + 1];
            System.arraycopy(blockedIds, 0, grown, 0, blockedIds.length);
            grown[grown.length - 1] = id;
            blockedIds = null;
            blockedIds = grown;
        }

        return false;
    }

    /**
     * Replaces triggerScripts with the table for sceneId, read from
     * /triggerScript_data/<sceneId>.bin. Because the fallback always assigns an array,
     * triggerScripts is non-null afterwards. checkTriggers then loops over zero rows instead of
     * taking its null exit.
     */
    public static void loadTriggerScript(int sceneId) {
        System.out.println(new StringBuffer().append("\u89e6\u53d1\u811a\u672cID: ").append(sceneId).toString());
        if ((triggerScripts = ImageLoader.loadTriggerTable(new StringBuffer().append("/triggerScript_data/").append(sceneId).append(".bin").toString())) == null) {
            // No file: filter the built-in table, which is empty, so an empty trigger list results
            int count = 0;
            int[][] builtIn = new int[0][];

            for (int i = 0; i < builtIn.length; ++i) {
                // The fallback keeps rows whose column 1 equals sceneId, the same column
                // checkTriggers compares with GameState.frameCount.
                if (sceneId == builtIn[i][1]) {
                    ++count;
                }
            }

            // Two passes: the first counts matches, then the result is sized exactly and filled
            // with references to the matching rows rather than copies.
            triggerScripts = new int[count][];
            int next = 0;

            for (int i = 0; i < builtIn.length; ++i) {
                if (sceneId == builtIn[i][1]) {
                    triggerScripts[next] = builtIn[i];
                    ++next;
                }
            }
        }

        // Logged with a fixed prefix on every call, whichever branch ran.
        System.out.println(new StringBuffer().append("\u6ca1\u6709\u89e6\u53d1\u811a\u672c: ").append(sceneId).toString());
    }

    /**
     * Stops any running script and empties the pending slot. pendingFlag keeps its old value, but
     * queueScript always rewrites it before hasPending becomes true again.
     */
    public static void resetScriptState() {
        GameState.levelData = null;
        GameState.levelCounter = 0;
        GameState.musicOn = false;
        hasPending = false;
        pendingId = 0;
        TileMap.fillBackground = false;
    }

    /**
     * Linear search of playedIds; returns true when id is absent, including when nothing has been
     * played and the list is null.
     */
    private static boolean isNotPlayed(int id) {
        if (playedIds != null) {
            int i = 0;

            while (i < playedIds.length) {
                if (playedIds[i] == id) {
                    return false;
                }

                ++i;
            }
        } else {
            return true;
        }

        return true;
    }

    /**
     * Fills the single pending slot unless scriptId is already in playedIds, and returns whether
     * it did. Nothing starts until the next checkTriggers call made while no script is running.
     */
    public static boolean queueScript(int scriptId, boolean remember) {
        if (playedIds != null) {
            int i = 0;

            while (i < playedIds.length) {
                if (playedIds[i] == scriptId) {
                    return false;
                }

                ++i;
            }
        }

        hasPending = true;
        pendingId = scriptId;
        pendingFlag = remember;
        return true;
    }

    /**
     * Executes the current group of script rows. Each row is {opcode, arguments in columns 1 to 5,
     * count, status}. Column 6 of the group's first row gives how many rows form the group. Column
     * 7 is 0 for not started, 1 for started and waiting, or 99 for done. The group advances only
     * when all its rows are at 99, and the script ends after the last group.
     */
    public static void runScriptCommands() {
        String text;
        // Nothing runs unless playScript has set the running flag.
        if (!GameState.musicOn) {
            return;
        }

        // The group size comes from its first row; a first row with column 6 of 3 makes rows
        // levelCounter through levelCounter + 2 run side by side.
        short count = GameState.levelData[GameState.levelCounter][6];
        // Stays true only if every row in the group ends this call at 99.
        boolean flag = true;

        for (int line = GameState.levelCounter; line < GameState.levelCounter + count; ++line) {
            // Only rows at 0 execute. A row at 1 is never revisited here, so it holds the group
            // until its status is raised elsewhere. Commands that leave a row at 1 hand its index
            // to a sprite's scriptIndex, GameScreen.activeSlot or GameScreen.frameDelay.
            if (GameState.levelData[line][7] == 0) {
                switch (GameState.levelData[line][0]) {
                    // Full-screen text. It loads /storyAbout_data/<id>.t, falling back to
                    // GameText.dialogText(id). The splitByWidth limit is screenWidth /
                    // getSampleWidth() - 1; a 240-pixel screen with a sample width of 12 gives 19.
                    // Column 2 is stored in GameState.previousScreen before switching to screen
                    // state 16.
                    case 1:
                        if ((text = ImageLoader.loadText(new StringBuffer().append("/storyAbout_data/").append(GameState.levelData[line][1]).append(".t").toString())) == null) {
                            text = GameText.dialogText(GameState.levelData[line][1]);
                        }

                        (GameScreen.softKeyBar).lines = TextPager.splitByWidth(text, GameScreen.screenWidth / GraphicsUtil.getSampleWidth() - 1);
                        GameState.screenState = 16;
                        GameState.previousScreen = GameState.levelData[line][2];
                        GameState.levelData[line][7] = 99;
                        break;
                    // Requests a placement of the slot-0 sprite through enterState with column 1
                    // as the frame, columns 2 and 3 as x and y, and column 4 as flip. The sprite
                    // moves only when applyPendingState later runs.
                    case 2:
                        ScriptManager.enterState(GameState.levelData[line][1], GameState.levelData[line][2], GameState.levelData[line][3], GameState.levelData[line][4]);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 5:
                        GameScreen.startDialog(GameState.levelData[line][1], GameState.levelData[line][2]);
                        GameState.levelData[line][7] = 99;
                        break;
                    // Gives an actor an animation through setActorAction, with hold flag column 3
                    // == 1 and animation set column 4. Column 5 of 0 leaves the row at 1 with its
                    // index in the sprite's scriptIndex; any other value completes the row at
                    // once.
                    case 6: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        ScriptManager.setActorAction(actor, GameState.levelData[line][2], GameState.levelData[line][3] == 1, GameState.levelData[line][4], line);
                        if (GameState.levelData[line][5] == 0) {
                            GameState.levelData[line][7] = 1;
                        } else {
                            GameState.levelData[line][7] = 99;
                        }
                        break;
                    }
                    // Walks an actor toward pixel x in column 2. A positive column 3 names a
                    // second actor whose x plus column 4 becomes the target and is written back
                    // into column 2. For example, the other actor at x 100 with column 4 of -20
                    // gives 80. The row is left at 1 in every case.
                    case 7: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (GameState.levelData[line][3] > 0) {
                            short other = (short) ScriptManager.resolveIndex(GameState.levelData[line][3]);
                            int otherX = GameState.enemies[other].posX >> 8;
                            GameState.levelData[line][2] = (short) (otherX + GameState.levelData[line][4]);
                        }

                        short targetX = GameState.levelData[line][2];
                        short anim = GameState.levelData[line][5];
                        if (GameState.enemies[actor] != null && GameState.enemies[actor].flags[3]) {
                            GameState.musicOn = true;
                            GameState.enemies[actor].targetX = targetX;
                            GameState.enemies[actor].scriptIndex = line;
                            // An animation of -1 picks a default: setType(0, 1) for slot 0 and
                            // state 2 for any other actor.
                            if (anim == -1) {
                                if (actor == 0) {
                                    GameState.enemies[0].setType(0, 1);
                                } else {
                                    GameState.enemies[actor].setState(2, true);
                                }
                            } else {
                                GameState.enemies[actor].setState(anim, true);
                            }

                            // Facing follows the direction of travel. A target to the right gives
                            // setFacing(false), one to the left gives setFacing(true), and an
                            // equal x leaves facing as it was.
                            if ((GameState.enemies[actor].posX >> 8) < targetX) {
                                GameState.enemies[actor].setFacing(false);
                            } else if ((GameState.enemies[actor].posX >> 8) > targetX) {
                                GameState.enemies[actor].setFacing(true);
                            }
                        }

                        GameState.levelData[line][7] = 1;
                        break;
                    }
                    // Vertical counterpart of command 7, using a target y. Unlike 7, a positive
                    // column 3 indexes GameState.enemies directly at column 3 - 1 rather than
                    // through resolveIndex; a value of 5 reads slot 4.
                    case 8: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (GameState.levelData[line][3] > 0) {
                            int otherY = GameState.enemies[GameState.levelData[line][3] - 1].getPosY() >> 8;
                            GameState.levelData[line][2] = (short) (otherY + GameState.levelData[line][4]);
                        }

                        short targetY = GameState.levelData[line][2];
                        short anim = GameState.levelData[line][5];
                        if (GameState.enemies[actor] != null && GameState.enemies[actor].flags[3]) {
                            GameState.musicOn = true;
                            GameState.enemies[actor].targetY = targetY;
                            GameState.enemies[actor].scriptIndex = line;
                            // The default animation depends on direction. Moving to a larger y
                            // picks state 3 for slot 0 and 4 for other actors; moving to a smaller
                            // y picks 2 and 3. An equal y sets no state.
                            if (anim == -1) {
                                if (actor == 0) {
                                    if ((GameState.enemies[actor].getPosY() >> 8) < targetY) {
                                        GameState.enemies[actor].setState(3, true);
                                    } else if ((GameState.enemies[actor].getPosY() >> 8) > targetY) {
                                        GameState.enemies[actor].setState(2, true);
                                    }
                                } else if ((GameState.enemies[actor].getPosY() >> 8) < targetY) {
                                    GameState.enemies[actor].setState(4, true);
                                } else if ((GameState.enemies[actor].getPosY() >> 8) > targetY) {
                                    GameState.enemies[actor].setState(3, true);
                                }
                            } else {
                                GameState.enemies[actor].setState(anim, true);
                            }
                        }

                        GameState.levelData[line][7] = 1;
                        break;
                    }
                    // Column 2 of 1 gives setFacing(false); any other value gives setFacing(true).
                    // A missing actor is skipped.
                    case 9: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        boolean facingFlag = GameState.levelData[line][2] == 1;
                        if (GameState.enemies[actor] != null) {
                            GameState.enemies[actor].setFacing(!facingFlag);
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // While GameState.frameCount is 1, column 2 goes to SaveManager.loadedFlag
                    // instead of the actor. Otherwise it sets the actor's flags[3], the flag that
                    // the trigger scans and commands 7, 8 and 15 test.
                    case 10: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (GameState.frameCount == 1) {
                            if (GameState.levelData[line][2] == 1) {
                                SaveManager.loadedFlag = true;
                            } else {
                                SaveManager.loadedFlag = false;
                            }
                        } else {
                            boolean visible = GameState.levelData[line][2] == 1;
                            if (GameState.enemies[actor] != null) {
                                GameState.enemies[actor].flags[3] = visible;
                            }
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Clears flags[2] before remove(). A missing actor is skipped, but the row
                    // still completes.
                    case 11: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (GameState.enemies[actor] != null) {
                            GameState.enemies[actor].flags[2] = false;
                            GameState.enemies[actor].remove();
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Opens dialog mode column 1 and zeroes the DrawUtil2 offsets.
                    case 12:
                        GameScreen.dialogOpen = true;
                        GameScreen.actionMode = GameState.levelData[line][1];
                        DrawUtil2.offsetX = 0;
                        DrawUtil2.offsetY = 0;
                        GameState.levelData[line][7] = 99;
                        break;
                    // Opcodes 13, 35 and 37 complete with no other effect.
                    case 13:
                        GameState.levelData[line][7] = 99;
                        break;
                    case 14:
                        GameState.screenState = GameState.levelData[line][1];
                        GameState.levelData[line][7] = 99;
                        break;
                    // Places an actor. When column 4 is above -1, the actor is placed relative to
                    // anchor actor column 4 by the pixel offsets in columns 2 and 3, shifted into
                    // 8-bit fixed point (an offset of 10 adds 2560). Otherwise columns 2 and 3 are
                    // absolute pixels, applied only when the actor's flags[3] is set.
                    case 15: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (GameState.levelData[line][4] > -1) {
                            short anchor = (short) ScriptManager.resolveIndex(GameState.levelData[line][4]);
                            short offsetX = GameState.levelData[line][2];
                            short offsetY = GameState.levelData[line][3];
                            if (GameState.enemies[actor] != null) {
                                GameState.enemies[actor].posX = GameState.enemies[anchor].posX + (offsetX << 8);
                                GameState.enemies[actor].posY = GameState.enemies[anchor].posY + (offsetY << 8);
                            }
                        } else {
                            short x = GameState.levelData[line][2];
                            short y = GameState.levelData[line][3];
                            if (GameState.enemies[actor] != null && GameState.enemies[actor].flags[3]) {
                                GameState.enemies[actor].posX = x << 8;
                                GameState.enemies[actor].posY = y << 8;
                            }
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    case 16:
                        GameState.needsRedraw = true;
                        GameState.levelData[line][7] = 99;
                        break;
                    // Adds text id column 1 as a message with column 2, using the same
                    // file-then-GameText lookup as command 1.
                    case 17:
                        if ((text = ImageLoader.loadText(new StringBuffer().append("/storyAbout_data/").append(GameState.levelData[line][1]).append(".t").toString())) == null) {
                            text = GameText.dialogText(GameState.levelData[line][1]);
                        }

                        GameScreen.addMessage(text, GameState.levelData[line][2]);
                        GameState.levelData[line][7] = 99;
                        break;
                    // 18 removes scroll entry column 1; 19 clears every message.
                    case 18:
                        GameScreen.removeScrollEntry(GameState.levelData[line][1]);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 19:
                        GameScreen.clearMessages();
                        GameState.levelData[line][7] = 99;
                        break;
                    // Notice text. It wraps to screenWidth - 10 pixels and passes 128 /
                    // getLineHeight() to paginate; a line height of 16 gives 8. The row waits at 1
                    // with GameScreen.activeSlot holding its index.
                    case 20: {
                        if ((text = ImageLoader.loadText(new StringBuffer().append("/storyAbout_data/").append(GameState.levelData[line][1]).append(".t").toString())) == null) {
                            text = GameText.dialogText(GameState.levelData[line][1]);
                        }

                        TextPager pager = GameScreen.softKeyBar;
                        int wrapWidth = GameScreen.screenWidth - 10;
                        GraphicsUtil.getFont();
                        pager.fadePages = pager.paginate(pager.wrapText(text, wrapWidth), 128 / GraphicsUtil.getLineHeight());
                        pager.fromColor = 0;
                        pager.toColor = 16777215;
                        GameScreen.noticeOpen = true;
                        GameScreen.activeSlot = line;
                        GameState.levelData[line][7] = 1;
                        break;
                    }
                    // Starts a camera move to columns 1 and 2, passing column 3 == 0 as the flag.
                    // While GameState.vibrateOn is set the row stays at 0, so the move is issued
                    // again on each call.
                    case 21:
                        Camera.setTargetPosition(GameState.levelData[line][1], GameState.levelData[line][2], GameState.levelData[line][3] == 0);
                        if (!GameState.vibrateOn) {
                            GameState.levelData[line][7] = 99;
                        }
                        break;
                    case 22:
                        Camera.cancelMove();
                        if (!GameState.vibrateOn) {
                            GameState.levelData[line][7] = 99;
                        }
                        break;
                    // Focuses the camera on an actor and retries on each call until setFocusIndex
                    // returns true. Command 24 does the same with resetFocus.
                    case 23: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (Camera.setFocusIndex(actor)) {
                            GameState.levelData[line][7] = 99;
                        }
                        break;
                    }
                    case 24:
                        if (Camera.resetFocus()) {
                            GameState.levelData[line][7] = 99;
                        }
                        break;
                    case 25:
                        Effects.playEffect(2, 1);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 28:
                        MenuDialog.scroll(GameState.levelData[line][1], GameState.levelData[line][2]);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 29:
                        GameScreen.confirmDialog.startHighlight();
                        GameState.levelData[line][7] = 99;
                        break;
                    // Popup: resets the pager, shows the text, and leaves the row at 1 with
                    // activeSlot set.
                    case 30:
                        (GameScreen.softKeyBar).resetPages(false);
                        if ((text = ImageLoader.loadText(new StringBuffer().append("/storyAbout_data/").append(GameState.levelData[line][1]).append(".t").toString())) == null) {
                            text = GameText.dialogText(GameState.levelData[line][1]);
                        }

                        GameScreen.addPopup(text);
                        GameScreen.activeSlot = line;
                        GameState.levelData[line][7] = 1;
                        break;
                    // Decodes the actor the way trigger rows do, not through resolveIndex: any
                    // nonzero last digit means group G. So code 12 gives groupStartG + 1 here but
                    // groupStartI + 1 through resolveIndex.
                    case 31: {
                        short actor;
                        if (GameState.levelData[line][2] % 10 == 0) {
                            actor = (short) (GameState.levelData[line][2] / 10);
                        } else {
                            actor = (short) (GameState.levelData[line][2] / 10 + groupStartG);
                        }

                        GameScreen.startAutoBubble(GameState.levelData[line][1], actor);
                        GameScreen.activeSlot = line;
                        GameState.levelData[line][7] = 1;
                        break;
                    }
                    // Per-actor script control driven by column 2. A value of -1 turns scripting
                    // off and completes. A value of 0 turns it on with no cooldown and completes.
                    // A positive value turns it on with that cooldown and leaves the row at 1.
                    // scriptDone starts as column 3 == 0 and is forced true by -1.
                    case 32: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        GameState.enemies[actor].scriptDone = GameState.levelData[line][3] == 0;
                        if (GameState.levelData[line][2] == -1) {
                            GameState.enemies[actor].scripted = false;
                            GameState.enemies[actor].scriptIndex = -1;
                            GameState.enemies[actor].pendingScript = -1;
                            GameState.enemies[actor].scriptCooldown = -1;
                            GameState.levelData[line][7] = 99;
                            GameState.enemies[actor].scriptDone = true;
                        } else if (GameState.levelData[line][2] == 0) {
                            GameState.enemies[actor].scripted = true;
                            GameState.enemies[actor].scriptCooldown = -1;
                            GameState.enemies[actor].scriptIndex = line;
                            GameState.enemies[actor].pendingScript = line;
                            GameState.levelData[line][7] = 99;
                        } else {
                            GameState.enemies[actor].scripted = true;
                            GameState.enemies[actor].scriptCooldown = GameState.levelData[line][2];
                            GameState.enemies[actor].scriptIndex = line;
                            GameState.enemies[actor].pendingScript = line;
                            GameState.levelData[line][7] = 1;
                        }
                        break;
                    }
                    // Takes the first entry of getDefaultTriggers row column 3 as the animation
                    // and applies it with hold set. A column 3 of 0 gives 14 and 1 gives 25; no
                    // other row exists. Column 2 of 0 clears scripted and any other value sets it.
                    // The row waits at 1.
                    case 33: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        scriptCursor = 0;
                        if (GameState.levelData[line][2] == 0) {
                            GameState.enemies[actor].scripted = false;
                            ScriptManager.setActorAction(actor, ScriptManager.getDefaultTriggers()[GameState.levelData[line][3]][scriptCursor], true, GameState.levelData[line][4], line);
                            ++scriptCursor;
                            GameState.levelData[line][7] = 1;
                        } else {
                            GameState.enemies[actor].scripted = true;
                            ScriptManager.setActorAction(actor, ScriptManager.getDefaultTriggers()[GameState.levelData[line][3]][scriptCursor], true, GameState.levelData[line][4], line);
                            ++scriptCursor;
                            GameState.levelData[line][7] = 1;
                        }
                        break;
                    }
                    // Spawns a minion from an actor using columns 2 to 5, marks it scripted, and
                    // completes.
                    case 34: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        short spawned = (short) (GameState.enemies[actor]).spawnMinion(actor, true, GameState.levelData[line][2], GameState.levelData[line][3], 101, false, GameState.levelData[line][4], GameState.levelData[line][5]);
                        GameState.enemies[spawned].scripted = true;
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    case 35:
                        GameState.levelData[line][7] = 99;
                        break;
                    // Sets camera bounds from columns 1 and 2; command 38 resets them.
                    case 36:
                        Camera.setBounds(GameState.levelData[line][1], GameState.levelData[line][2]);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 37:
                        GameState.levelData[line][7] = 99;
                        break;
                    case 38:
                        Camera.resetBounds();
                        GameState.levelData[line][7] = 99;
                        break;
                    case 39:
                        ItemBag.addTotalCount(GameState.levelData[line][1]);
                        GameState.levelData[line][7] = 99;
                        break;
                    // A positive column 1 is passed to insertEntry with columns 2 to 5. Otherwise
                    // addEntry receives columns 2 to 4 only.
                    case 40:
                        if (GameState.levelData[line][1] > 0) {
                            ItemBag.insertEntry(GameState.levelData[line][1], GameState.levelData[line][2], GameState.levelData[line][3], 0, GameState.levelData[line][4], GameState.levelData[line][5], -1);
                        } else {
                            ItemBag.addEntry(GameState.levelData[line][2], GameState.levelData[line][3], 0, GameState.levelData[line][4]);
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    // Loads item 23's resources on first use, then spawns effect 23 from the
                    // actor. The spawned sprite receives the row index, and the row waits at 1.
                    case 41: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        if (!GameState.items[23].loaded) {
                            GameState.items[23].loadResources();
                        }

                        ScriptManager.lastSpawnedIndex = (short) (GameState.enemies[actor]).spawnEffect(actor, true, 23, GameState.levelData[line][2], 101, false, GameState.levelData[line][3], GameState.levelData[line][4]);
                        GameState.enemies[ScriptManager.lastSpawnedIndex].scriptIndex = line;
                        GameState.levelData[line][7] = 1;
                        break;
                    }
                    // Uses the same spawn call as 41 but with the second argument false, the kind
                    // taken from column 2, and 100 in place of 101. It completes at once without
                    // storing an index.
                    case 42: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        (GameState.enemies[actor]).spawnEffect(actor, false, GameState.levelData[line][2], GameState.levelData[line][3], 100, false, GameState.levelData[line][4], GameState.levelData[line][5]);
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Runs only when StageController.enabled is set. It switches to stage column 1
                    // and, if that stage's step count is 0, resets PayScreen. The row completes
                    // either way.
                    case 43:
                        if (StageController.enabled) {
                            ShopMenu.loadBackgroundImages(1);
                            StageController.setStage(GameState.levelData[line][1]);
                            if (StageController.stageSteps[StageController.stage] == 0) {
                                PayScreen.payState = 0;
                                PayScreen.payActive = false;
                            }
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    // Wait command: it completes on the call that brings waitCounter to column 1,
                    // so a value of 30 takes 30 calls. Because waitCounter is shared, two waits in
                    // one group count together.
                    case 44:
                        if (++waitCounter >= GameState.levelData[line][1]) {
                            waitCounter = 0;
                            GameState.levelData[line][7] = 99;
                        }
                        break;
                    // Leaves the row at 0, so it is run again on every call and its group cannot
                    // complete through this method.
                    case 45:
                        break;
                    // The actor comes from column 2, while column 1 is passed first; a nonzero
                    // column 3 is passed as true.
                    case 46: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][2]);
                        GameScreen.requestPause(GameState.levelData[line][1], actor, GameState.levelData[line][3] != 0);
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Uses item entry column 1.
                    case 50:
                        ItemBag.useEntry(GameState.levelData[line][1]);
                        GameState.levelData[line][7] = 99;
                        break;
                    // Turns actor column 1 relative to actor column 2. Column 3 of 0 faces toward
                    // it and any other value faces away. An equal x counts as the other actor
                    // being to the right.
                    case 51: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        short other = (short) ScriptManager.resolveIndex(GameState.levelData[line][2]);
                        if (GameState.levelData[line][3] == 0) {
                            if (GameState.enemies[other].posX >= GameState.enemies[actor].posX) {
                                GameState.enemies[actor].setFacing(false);
                            } else {
                                GameState.enemies[actor].setFacing(true);
                            }
                        } else if (GameState.enemies[other].posX >= GameState.enemies[actor].posX) {
                            GameState.enemies[actor].setFacing(true);
                        } else {
                            GameState.enemies[actor].setFacing(false);
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // 52 sets shop item column 1 to state column 2, and 53 sets ShopMenu.ready.
                    case 52:
                        ShopMenu.setItemState(GameState.levelData[line][1], GameState.levelData[line][2]);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 53:
                        ShopMenu.ready = true;
                        GameState.levelData[line][7] = 99;
                        break;
                    // Unlocks menu entry column 1 only once. The popup for text id column 1 and
                    // the save happen only when the entry was not yet enabled; a repeat completes
                    // without either.
                    case 54:
                        if (!GameScreen.menuEnabled[GameState.levelData[line][1]]) {
                            GameScreen.menuEnabled[GameState.levelData[line][1]] = true;
                            (GameScreen.softKeyBar).resetPages(false);
                            if ((text = ImageLoader.loadText(new StringBuffer().append("/storyAbout_data/").append(GameState.levelData[line][1]).append(".t").toString())) == null) {
                                text = GameText.dialogText(GameState.levelData[line][1]);
                            }

                            GameScreen.addPopup(text);
                            SaveManager.saveOccupation();
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    // Column 1 of 0 locks the camera; any other value unlocks it.
                    case 55:
                        GameScreen.cameraLocked = GameState.levelData[line][1] == 0;
                        GameState.levelData[line][7] = 99;
                        break;
                    // Starts a countdown and stores the row index in GameScreen.frameDelay; the
                    // row waits at 1.
                    case 56:
                        GameScreen.startCountdown(0);
                        GameScreen.frameDelay = line;
                        GameState.levelData[line][7] = 1;
                        break;
                    // Restores actor column 1 to its maxHp.
                    case 57: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        GameState.enemies[actor].hp = GameState.enemies[actor].maxHp;
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Calls heal(0, -100) twice, then restores slot 0 to its maxHp.
                    case 58:
                        unnamed.GameState.heal(0, -100);
                        unnamed.GameState.heal(0, -100);
                        GameState.enemies[0].hp = GameState.enemies[0].maxHp;
                        GameState.levelData[line][7] = 99;
                        break;
                    // Starts a shake on actor column 1.
                    case 59: {
                        short actor = (short) ScriptManager.resolveIndex(GameState.levelData[line][1]);
                        GameState.enemies[actor].startShake();
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Unlike 1, 17, 20 and 30, this command has no GameText fallback, so a missing
                    // file passes null to showMessage.
                    case 60:
                        (GameScreen.softKeyBar).resetPages(false);
                        text = ImageLoader.loadText(new StringBuffer().append("/storyAbout_data/").append(GameState.levelData[line][1]).append(".t").toString());
                        GameScreen.showMessage(text);
                        GameScreen.activeSlot = line;
                        GameState.levelData[line][7] = 1;
                        break;
                    // Column 2 of 0 enables skill column 1 and any other value disables it; either
                    // way the cooldown is set to 0.
                    case 61:
                        unnamed.GameState.setSkillEnabled(GameState.levelData[line][1], GameState.levelData[line][2] == 0);
                        unnamed.GameState.setCooldown(GameState.levelData[line][1], 0);
                        GameState.levelData[line][7] = 99;
                        break;
                    // Column 1 of 0 saves at GameScreen.baseOffset. Any other value resets the
                    // game logic, loads from that offset, switches to screen state 2 and zeroes
                    // the screen counter.
                    case 62:
                        if (GameState.levelData[line][1] == 0) {
                            SaveManager.saveGame(GameScreen.baseOffset);
                        } else {
                            (cMIDlet.gameLogic).resetAll(false);
                            SaveManager.loadGame(GameScreen.baseOffset);
                            GameState.screenState = 2;
                            GameScreen.counter = 0;
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    // Commands 63, 65 and 66 pass columns 1 and 2 as the slot pair, while 64
                    // passes 0 in place of column 2.
                    case 63: {
                        short slot = GameState.levelData[line][2];
                        GameScreen.setSlotFlag(GameState.levelData[line][1], slot, GameState.levelData[line][3], GameState.levelData[line][4] == 1);
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    case 64:
                        GameScreen.setSlotSize(GameState.levelData[line][1], 0, GameState.levelData[line][3], GameState.levelData[line][4]);
                        GameState.levelData[line][7] = 99;
                        break;
                    case 65: {
                        short slot = GameState.levelData[line][2];
                        GameScreen.setSlotPosition(GameState.levelData[line][1], slot, GameState.levelData[line][3], GameState.levelData[line][4]);
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    case 66: {
                        short slot = GameState.levelData[line][2];
                        GameScreen.setSlotScale(GameState.levelData[line][1], slot, GameState.levelData[line][3]);
                        GameState.levelData[line][7] = 99;
                        break;
                    }
                    // Switches GameScreen to mode column 1.
                    case 67:
                        GameScreen.setMode(GameState.levelData[line][1]);
                        GameState.levelData[line][7] = 99;
                        break;
                    // Sets flags[3] on the sprite at GameState.lastAction from column 1, skipped
                    // when lastAction is -1.
                    case 68:
                        if (GameState.lastAction != -1) {
                            GameState.enemies[GameState.lastAction].flags[3] = GameState.levelData[line][1] != 0;
                        }

                        GameState.levelData[line][7] = 99;
                        break;
                    // Loads background set 1 and image set 3 before opening the stage dialog.
                    case 69:
                        ShopMenu.loadBackgroundImages(1);
                        ShopMenu.loadImages(3);
                        StageController.setDialogOpen(true);
                        GameState.levelData[line][7] = 99;
                        break;
                    // Marks entry column 1 of GameScreen.available.
                    case 70:
                        GameScreen.available[GameState.levelData[line][1]] = true;
                        GameState.levelData[line][7] = 99;
                        break;
                    // An unknown opcode completes at once and logs a line, so it never holds its
                    // group.
                    default:
                        GameState.levelData[line][7] = 99;
                        System.out.println("Script: err");
                        break;
                }
            }

            // This runs for every row in the group, including rows skipped above, so any row at 0
            // or 1 keeps the group open.
            if (GameState.levelData[line][7] < 99) {
                flag = false;
            }
        }

        // At most one group advances per call; the next group's rows first run on the following
        // call. Passing the end clears the table and the running flag, after which checkTriggers
        // can start another script.
        if (flag) {
            if ((GameState.levelCounter += count) >= GameState.levelData.length) {
                GameState.levelData = null;
                GameState.levelCounter = 0;
                GameState.musicOn = false;
                System.gc();
                return;
            }
        }
    }

    // Decodes an actor id: the last decimal digit selects the group, the rest is the offset within it
    private static int resolveIndex(int code) {
        // Last digit 1 maps into group G (bottom script records), 3 into H (middle script records)
        // and 2 into I (door records). Digits 4 to 9 fall through to slot 0. For example, 52 gives
        // groupStartI + 5 and 40 gives slot 4.
        short index = 0;
        if (code % 10 == 0) {
            index = (short) (code / 10);
        } else if (code % 10 == 1) {
            index = (short) (code / 10 + groupStartG);
        } else if (code % 10 == 2) {
            index = (short) (code / 10 + groupStartI);
        } else if (code % 10 == 3) {
            index = (short) (code / 10 + groupStartH);
        }

        return index;
    }

    /**
     * Builds a new two-row table on every call: row 0 is {14, 20, 0} and row 1 is {25, 34, 35, 38,
     * 39}. Command 33 reads only the entry at scriptCursor, which is 0 when it does so.
     */
    public static int[][] getDefaultTriggers() {
        int[][] array = new int[2][];
        int[] array2;
        (array2 = new int[3])[0] = 14;
        array2[1] = 20;
        array[0] = array2;
        (array2 = new int[5])[0] = 25;
        array2[1] = 34;
        array2[2] = 35;
        array2[3] = 38;
        array2[4] = 39;
        array[1] = array2;
        return array;
    }

    /**
     * Applies a placement recorded by enterState once, then clears spawnPending; a call with no
     * pending request does nothing.
     */
    public static void applyPendingState() {
        if (spawnPending) {
            Sprite sprite;
            (sprite = GameState.enemies[0]).posX = spawnX << 8;
            // Both coordinates are pixels shifted into 8-bit fixed point, so spawnX 50 sets posX
            // 12800.
            sprite.posY = spawnY << 8;
            // When the facing flag changes, the horizontal velocity and both acceleration
            // components are negated, and the hit and body boxes are recomputed after the flip.
            if (sprite.flags[0] != spawnFlip) {
                sprite.flags[0] = spawnFlip;
                sprite.velocityX = -sprite.velocityX;
                sprite.accelY = -sprite.accelY;
                sprite.accelX = -sprite.accelX;
                sprite.getHitBox(false);
                sprite.getBodyBox(false);
            }

            // The camera moves to GameState.enemies[GameState.menuIndex], which may differ from
            // the sprite just placed.
            Camera.moveCameraToSprite(true, GameState.enemies[GameState.menuIndex]);
            spawnPending = false;
        }
    }

    /**
     * Records a placement of the slot-0 sprite for applyPendingState and switches to screen state
     * 2. frame becomes GameState.frameCount, the value checkTriggers matches against column 1 of
     * each trigger row. A flip of 0 means unflipped and any other value means flipped.
     */
    public static void enterState(int frame, int x, int y, int flip) {
        spawnX = x;
        spawnY = y;
        if (flip == 0) {
            spawnFlip = false;
        } else {
            spawnFlip = true;
        }

        spawnPending = true;
        GameState.frameCount = frame;
        GameState.fontSize = 0;
        TileMap.released = true;
        GameState.screenState = 2;
    }

    /**
     * Gives an actor an animation and ties it to script row scriptLine. A nonzero animSet switches
     * the animation set through changeType, while 0 only changes state within the current set. A
     * true disableAttack calls holdLastFrame(false). A missing actor is ignored.
     */
    public static void setActorAction(int actor, int anim, boolean disableAttack, int animSet, int scriptLine) {
        if (GameState.enemies[actor] != null) {
            if (animSet != 0) {
                (GameState.enemies[actor]).changeType(animSet, anim, true);
            } else {
                (GameState.enemies[actor]).setState(anim, true);
            }

            if (disableAttack) {
                (GameState.enemies[actor]).holdLastFrame(false);
            }

            (GameState.enemies[actor]).scriptIndex = scriptLine;
        }
    }

    /**
     * Loads the map named by column 0 of door row doorIndex, so map id 7 reads /m_date/p7.DAT. It
     * then clears the bonus counters and camera bounds.
     */
    public static void loadMapData(int doorIndex) {
        int mapId = DoorTable.getDoorRow(doorIndex)[0];
        String s = new StringBuffer().append(mapId).toString();
        TileMap.loadMap(new StringBuffer().append("/m_date/p").append(s).append(".DAT").toString());
        GameState.bonusCount = 0;
        GameState.bonusTotal = 0;
        Camera.resetBounds();
    }

    /**
     * Builds GameState.spriteX as one flat short array of 11-short records. Seven fixed blocks
     * come first, followed by the bottom script, the middle script and the door data for this
     * level's door row. The group boundaries are then derived from the running lengths, and a
     * missing file counts as length 0.
     */
    public static void buildLevelData(int levelId) {
        // blockA holds 4 records for levelId 100 and above; below 100 it is replaced by a 3-record
        // block.
        short[] blockA = new short[44];
        blockA[2] = 12;
        blockA[7] = 48;
        blockA[8] = 480;
        blockA[10] = 100;
        blockA[11] = (short) unnamed.GameState.slotTypes[0];
        blockA[13] = 20;
        blockA[18] = 48;
        blockA[19] = 576;
        blockA[21] = 100;
        blockA[22] = 1;
        blockA[24] = 20;
        blockA[29] = 48;
        blockA[30] = 576;
        blockA[32] = 100;
        blockA[33] = 1;
        blockA[35] = 20;
        blockA[43] = 101;
        if (levelId < 100) {
            short[] alternateBlock = new short[33];
            alternateBlock[0] = 66;
            alternateBlock[2] = 12;
            alternateBlock[7] = 48;
            alternateBlock[8] = 240;
            alternateBlock[10] = 100;
            alternateBlock[11] = 4;
            alternateBlock[13] = 20;
            alternateBlock[18] = 48;
            alternateBlock[19] = 576;
            alternateBlock[21] = 100;
            alternateBlock[22] = 4;
            alternateBlock[24] = 20;
            alternateBlock[29] = 48;
            alternateBlock[30] = 576;
            alternateBlock[32] = 100;
            blockA = alternateBlock;
        }

        // Fixed blocks in records: enemyNpcABlock 2, secondEnemyNpc1Block 11, secondEnemyNpc3Block
        // 14, secondEnemyNpc4Block 34, enemyNpcBBlock 1 and secondEnemyNpc5Block 52. Each of their
        // records sets only offsets 0, 2 and 10. secondEnemyNpc5Block ends its records with 100
        // where the others use 101.
        short[] enemyNpcABlock = new short[22];
        enemyNpcABlock[0] = 4;
        enemyNpcABlock[2] = 20;
        enemyNpcABlock[10] = 101;
        enemyNpcABlock[11] = 4;
        enemyNpcABlock[13] = 20;
        enemyNpcABlock[21] = 101;
        short[] secondEnemyNpc1Block = new short[121];
        secondEnemyNpc1Block[0] = 4;
        secondEnemyNpc1Block[2] = 20;
        secondEnemyNpc1Block[10] = 101;
        secondEnemyNpc1Block[11] = 6;
        secondEnemyNpc1Block[13] = 20;
        secondEnemyNpc1Block[21] = 101;
        secondEnemyNpc1Block[22] = 10;
        secondEnemyNpc1Block[24] = 20;
        secondEnemyNpc1Block[32] = 101;
        secondEnemyNpc1Block[33] = 21;
        secondEnemyNpc1Block[35] = 20;
        secondEnemyNpc1Block[43] = 101;
        secondEnemyNpc1Block[44] = 22;
        secondEnemyNpc1Block[46] = 20;
        secondEnemyNpc1Block[54] = 101;
        secondEnemyNpc1Block[55] = 22;
        secondEnemyNpc1Block[57] = 20;
        secondEnemyNpc1Block[65] = 101;
        secondEnemyNpc1Block[66] = 22;
        secondEnemyNpc1Block[68] = 20;
        secondEnemyNpc1Block[76] = 101;
        secondEnemyNpc1Block[77] = 34;
        secondEnemyNpc1Block[79] = 20;
        secondEnemyNpc1Block[87] = 101;
        secondEnemyNpc1Block[88] = 4;
        secondEnemyNpc1Block[90] = 20;
        secondEnemyNpc1Block[98] = 101;
        secondEnemyNpc1Block[99] = 32;
        secondEnemyNpc1Block[101] = 20;
        secondEnemyNpc1Block[109] = 101;
        secondEnemyNpc1Block[110] = 83;
        secondEnemyNpc1Block[112] = 20;
        secondEnemyNpc1Block[120] = 101;
        short[] secondEnemyNpc3Block = new short[154];
        secondEnemyNpc3Block[0] = 4;
        secondEnemyNpc3Block[2] = 84;
        secondEnemyNpc3Block[10] = 101;
        secondEnemyNpc3Block[11] = 4;
        secondEnemyNpc3Block[13] = 84;
        secondEnemyNpc3Block[21] = 101;
        secondEnemyNpc3Block[22] = 4;
        secondEnemyNpc3Block[24] = 84;
        secondEnemyNpc3Block[32] = 101;
        secondEnemyNpc3Block[33] = 4;
        secondEnemyNpc3Block[35] = 84;
        secondEnemyNpc3Block[43] = 101;
        secondEnemyNpc3Block[44] = 4;
        secondEnemyNpc3Block[46] = 84;
        secondEnemyNpc3Block[54] = 101;
        secondEnemyNpc3Block[55] = 4;
        secondEnemyNpc3Block[57] = 84;
        secondEnemyNpc3Block[65] = 101;
        secondEnemyNpc3Block[66] = 4;
        secondEnemyNpc3Block[68] = 84;
        secondEnemyNpc3Block[76] = 101;
        secondEnemyNpc3Block[77] = 4;
        secondEnemyNpc3Block[79] = 84;
        secondEnemyNpc3Block[87] = 101;
        secondEnemyNpc3Block[88] = 4;
        secondEnemyNpc3Block[90] = 84;
        secondEnemyNpc3Block[98] = 101;
        secondEnemyNpc3Block[99] = 4;
        secondEnemyNpc3Block[101] = 84;
        secondEnemyNpc3Block[109] = 101;
        secondEnemyNpc3Block[110] = 4;
        secondEnemyNpc3Block[112] = 84;
        secondEnemyNpc3Block[120] = 101;
        secondEnemyNpc3Block[121] = 4;
        secondEnemyNpc3Block[123] = 84;
        secondEnemyNpc3Block[131] = 101;
        secondEnemyNpc3Block[132] = 4;
        secondEnemyNpc3Block[134] = 84;
        secondEnemyNpc3Block[142] = 101;
        secondEnemyNpc3Block[143] = 4;
        secondEnemyNpc3Block[145] = 84;
        secondEnemyNpc3Block[153] = 101;
        short[] secondEnemyNpc4Block = new short[374];
        secondEnemyNpc4Block[0] = 4;
        secondEnemyNpc4Block[2] = 84;
        secondEnemyNpc4Block[10] = 101;
        secondEnemyNpc4Block[11] = 4;
        secondEnemyNpc4Block[13] = 84;
        secondEnemyNpc4Block[21] = 101;
        secondEnemyNpc4Block[22] = 4;
        secondEnemyNpc4Block[24] = 84;
        secondEnemyNpc4Block[32] = 101;
        secondEnemyNpc4Block[33] = 4;
        secondEnemyNpc4Block[35] = 84;
        secondEnemyNpc4Block[43] = 101;
        secondEnemyNpc4Block[44] = 4;
        secondEnemyNpc4Block[46] = 84;
        secondEnemyNpc4Block[54] = 101;
        secondEnemyNpc4Block[55] = 4;
        secondEnemyNpc4Block[57] = 84;
        secondEnemyNpc4Block[65] = 101;
        secondEnemyNpc4Block[66] = 4;
        secondEnemyNpc4Block[68] = 84;
        secondEnemyNpc4Block[76] = 101;
        secondEnemyNpc4Block[77] = 4;
        secondEnemyNpc4Block[79] = 84;
        secondEnemyNpc4Block[87] = 101;
        secondEnemyNpc4Block[88] = 4;
        secondEnemyNpc4Block[90] = 84;
        secondEnemyNpc4Block[98] = 101;
        secondEnemyNpc4Block[99] = 4;
        secondEnemyNpc4Block[101] = 84;
        secondEnemyNpc4Block[109] = 101;
        secondEnemyNpc4Block[110] = 4;
        secondEnemyNpc4Block[112] = 84;
        secondEnemyNpc4Block[120] = 101;
        secondEnemyNpc4Block[121] = 4;
        secondEnemyNpc4Block[123] = 84;
        secondEnemyNpc4Block[131] = 101;
        secondEnemyNpc4Block[132] = 4;
        secondEnemyNpc4Block[134] = 84;
        secondEnemyNpc4Block[142] = 101;
        secondEnemyNpc4Block[143] = 4;
        secondEnemyNpc4Block[145] = 84;
        secondEnemyNpc4Block[153] = 101;
        secondEnemyNpc4Block[154] = 4;
        secondEnemyNpc4Block[156] = 84;
        secondEnemyNpc4Block[164] = 101;
        secondEnemyNpc4Block[165] = 4;
        secondEnemyNpc4Block[167] = 84;
        secondEnemyNpc4Block[175] = 101;
        secondEnemyNpc4Block[176] = 4;
        secondEnemyNpc4Block[178] = 84;
        secondEnemyNpc4Block[186] = 101;
        secondEnemyNpc4Block[187] = 4;
        secondEnemyNpc4Block[189] = 84;
        secondEnemyNpc4Block[197] = 101;
        secondEnemyNpc4Block[198] = 4;
        secondEnemyNpc4Block[200] = 84;
        secondEnemyNpc4Block[208] = 101;
        secondEnemyNpc4Block[209] = 4;
        secondEnemyNpc4Block[211] = 84;
        secondEnemyNpc4Block[219] = 101;
        secondEnemyNpc4Block[220] = 4;
        secondEnemyNpc4Block[222] = 84;
        secondEnemyNpc4Block[230] = 101;
        secondEnemyNpc4Block[231] = 4;
        secondEnemyNpc4Block[233] = 84;
        secondEnemyNpc4Block[241] = 101;
        secondEnemyNpc4Block[242] = 4;
        secondEnemyNpc4Block[244] = 84;
        secondEnemyNpc4Block[252] = 101;
        secondEnemyNpc4Block[253] = 4;
        secondEnemyNpc4Block[255] = 84;
        secondEnemyNpc4Block[263] = 101;
        secondEnemyNpc4Block[264] = 4;
        secondEnemyNpc4Block[266] = 84;
        secondEnemyNpc4Block[274] = 101;
        secondEnemyNpc4Block[275] = 4;
        secondEnemyNpc4Block[277] = 84;
        secondEnemyNpc4Block[285] = 101;
        secondEnemyNpc4Block[286] = 4;
        secondEnemyNpc4Block[288] = 84;
        secondEnemyNpc4Block[296] = 101;
        secondEnemyNpc4Block[297] = 4;
        secondEnemyNpc4Block[299] = 84;
        secondEnemyNpc4Block[307] = 101;
        secondEnemyNpc4Block[308] = 4;
        secondEnemyNpc4Block[310] = 84;
        secondEnemyNpc4Block[318] = 101;
        secondEnemyNpc4Block[319] = 4;
        secondEnemyNpc4Block[321] = 84;
        secondEnemyNpc4Block[329] = 101;
        secondEnemyNpc4Block[330] = 4;
        secondEnemyNpc4Block[332] = 84;
        secondEnemyNpc4Block[340] = 101;
        secondEnemyNpc4Block[341] = 4;
        secondEnemyNpc4Block[343] = 84;
        secondEnemyNpc4Block[351] = 101;
        secondEnemyNpc4Block[352] = 4;
        secondEnemyNpc4Block[354] = 84;
        secondEnemyNpc4Block[362] = 101;
        secondEnemyNpc4Block[363] = 4;
        secondEnemyNpc4Block[365] = 84;
        secondEnemyNpc4Block[373] = 101;
        short[] enemyNpcBBlock = new short[11];
        enemyNpcBBlock[0] = 4;
        enemyNpcBBlock[2] = 84;
        enemyNpcBBlock[10] = 101;
        short[] secondEnemyNpc5Block = new short[572];
        secondEnemyNpc5Block[0] = 4;
        secondEnemyNpc5Block[2] = 84;
        secondEnemyNpc5Block[10] = 100;
        secondEnemyNpc5Block[11] = 4;
        secondEnemyNpc5Block[13] = 84;
        secondEnemyNpc5Block[21] = 100;
        secondEnemyNpc5Block[22] = 4;
        secondEnemyNpc5Block[24] = 84;
        secondEnemyNpc5Block[32] = 100;
        secondEnemyNpc5Block[33] = 4;
        secondEnemyNpc5Block[35] = 84;
        secondEnemyNpc5Block[43] = 100;
        secondEnemyNpc5Block[44] = 4;
        secondEnemyNpc5Block[46] = 84;
        secondEnemyNpc5Block[54] = 100;
        secondEnemyNpc5Block[55] = 4;
        secondEnemyNpc5Block[57] = 84;
        secondEnemyNpc5Block[65] = 100;
        secondEnemyNpc5Block[66] = 4;
        secondEnemyNpc5Block[68] = 84;
        secondEnemyNpc5Block[76] = 100;
        secondEnemyNpc5Block[77] = 4;
        secondEnemyNpc5Block[79] = 84;
        secondEnemyNpc5Block[87] = 100;
        secondEnemyNpc5Block[88] = 4;
        secondEnemyNpc5Block[90] = 84;
        secondEnemyNpc5Block[98] = 100;
        secondEnemyNpc5Block[99] = 4;
        secondEnemyNpc5Block[101] = 84;
        secondEnemyNpc5Block[109] = 100;
        secondEnemyNpc5Block[110] = 4;
        secondEnemyNpc5Block[112] = 84;
        secondEnemyNpc5Block[120] = 100;
        secondEnemyNpc5Block[121] = 4;
        secondEnemyNpc5Block[123] = 84;
        secondEnemyNpc5Block[131] = 100;
        secondEnemyNpc5Block[132] = 4;
        secondEnemyNpc5Block[134] = 84;
        secondEnemyNpc5Block[142] = 100;
        secondEnemyNpc5Block[143] = 4;
        secondEnemyNpc5Block[145] = 84;
        secondEnemyNpc5Block[153] = 100;
        secondEnemyNpc5Block[154] = 4;
        secondEnemyNpc5Block[156] = 84;
        secondEnemyNpc5Block[164] = 100;
        secondEnemyNpc5Block[165] = 4;
        secondEnemyNpc5Block[167] = 84;
        secondEnemyNpc5Block[175] = 100;
        secondEnemyNpc5Block[176] = 4;
        secondEnemyNpc5Block[178] = 84;
        secondEnemyNpc5Block[186] = 100;
        secondEnemyNpc5Block[187] = 4;
        secondEnemyNpc5Block[189] = 84;
        secondEnemyNpc5Block[197] = 100;
        secondEnemyNpc5Block[198] = 4;
        secondEnemyNpc5Block[200] = 84;
        secondEnemyNpc5Block[208] = 100;
        secondEnemyNpc5Block[209] = 4;
        secondEnemyNpc5Block[211] = 84;
        secondEnemyNpc5Block[219] = 100;
        secondEnemyNpc5Block[220] = 4;
        secondEnemyNpc5Block[222] = 84;
        secondEnemyNpc5Block[230] = 100;
        secondEnemyNpc5Block[231] = 4;
        secondEnemyNpc5Block[233] = 84;
        secondEnemyNpc5Block[241] = 100;
        secondEnemyNpc5Block[242] = 4;
        secondEnemyNpc5Block[244] = 84;
        secondEnemyNpc5Block[252] = 100;
        secondEnemyNpc5Block[253] = 4;
        secondEnemyNpc5Block[255] = 84;
        secondEnemyNpc5Block[263] = 100;
        secondEnemyNpc5Block[264] = 4;
        secondEnemyNpc5Block[266] = 84;
        secondEnemyNpc5Block[274] = 100;
        secondEnemyNpc5Block[275] = 4;
        secondEnemyNpc5Block[277] = 84;
        secondEnemyNpc5Block[285] = 100;
        secondEnemyNpc5Block[286] = 4;
        secondEnemyNpc5Block[288] = 84;
        secondEnemyNpc5Block[296] = 100;
        secondEnemyNpc5Block[297] = 4;
        secondEnemyNpc5Block[299] = 84;
        secondEnemyNpc5Block[307] = 100;
        secondEnemyNpc5Block[308] = 4;
        secondEnemyNpc5Block[310] = 84;
        secondEnemyNpc5Block[318] = 100;
        secondEnemyNpc5Block[319] = 4;
        secondEnemyNpc5Block[321] = 84;
        secondEnemyNpc5Block[329] = 100;
        secondEnemyNpc5Block[330] = 4;
        secondEnemyNpc5Block[332] = 84;
        secondEnemyNpc5Block[340] = 100;
        secondEnemyNpc5Block[341] = 4;
        secondEnemyNpc5Block[343] = 84;
        secondEnemyNpc5Block[351] = 100;
        secondEnemyNpc5Block[352] = 4;
        secondEnemyNpc5Block[354] = 84;
        secondEnemyNpc5Block[362] = 100;
        secondEnemyNpc5Block[363] = 4;
        secondEnemyNpc5Block[365] = 84;
        secondEnemyNpc5Block[373] = 100;
        secondEnemyNpc5Block[374] = 4;
        secondEnemyNpc5Block[376] = 84;
        secondEnemyNpc5Block[384] = 100;
        secondEnemyNpc5Block[385] = 4;
        secondEnemyNpc5Block[387] = 84;
        secondEnemyNpc5Block[395] = 100;
        secondEnemyNpc5Block[396] = 4;
        secondEnemyNpc5Block[398] = 84;
        secondEnemyNpc5Block[406] = 100;
        secondEnemyNpc5Block[407] = 4;
        secondEnemyNpc5Block[409] = 84;
        secondEnemyNpc5Block[417] = 100;
        secondEnemyNpc5Block[418] = 4;
        secondEnemyNpc5Block[420] = 84;
        secondEnemyNpc5Block[428] = 100;
        secondEnemyNpc5Block[429] = 4;
        secondEnemyNpc5Block[431] = 84;
        secondEnemyNpc5Block[439] = 100;
        secondEnemyNpc5Block[440] = 4;
        secondEnemyNpc5Block[442] = 84;
        secondEnemyNpc5Block[450] = 100;
        secondEnemyNpc5Block[451] = 4;
        secondEnemyNpc5Block[453] = 84;
        secondEnemyNpc5Block[461] = 100;
        secondEnemyNpc5Block[462] = 4;
        secondEnemyNpc5Block[464] = 84;
        secondEnemyNpc5Block[472] = 100;
        secondEnemyNpc5Block[473] = 4;
        secondEnemyNpc5Block[475] = 84;
        secondEnemyNpc5Block[483] = 100;
        secondEnemyNpc5Block[484] = 4;
        secondEnemyNpc5Block[486] = 84;
        secondEnemyNpc5Block[494] = 100;
        secondEnemyNpc5Block[495] = 4;
        secondEnemyNpc5Block[497] = 84;
        secondEnemyNpc5Block[505] = 100;
        secondEnemyNpc5Block[506] = 4;
        secondEnemyNpc5Block[508] = 84;
        secondEnemyNpc5Block[516] = 100;
        secondEnemyNpc5Block[517] = 4;
        secondEnemyNpc5Block[519] = 84;
        secondEnemyNpc5Block[527] = 100;
        secondEnemyNpc5Block[528] = 4;
        secondEnemyNpc5Block[530] = 84;
        secondEnemyNpc5Block[538] = 100;
        secondEnemyNpc5Block[539] = 4;
        secondEnemyNpc5Block[541] = 84;
        secondEnemyNpc5Block[549] = 100;
        secondEnemyNpc5Block[550] = 4;
        secondEnemyNpc5Block[552] = 84;
        secondEnemyNpc5Block[560] = 100;
        secondEnemyNpc5Block[561] = 4;
        secondEnemyNpc5Block[563] = 84;
        secondEnemyNpc5Block[571] = 100;
        // Both script files are chosen by column 1 of door row levelId, so a value of 3 reads
        // /s_date/b_script3.bin and /m_s_date/m_script3.bin. Either may come back null.
        short[] bottomBlock = ImageLoader.loadShortArray(new StringBuffer().append("/s_date/b_script").append(DoorTable.getDoorRow(levelId)[1]).append(".bin").toString());
        short[] middleBlock = ImageLoader.loadShortArray(new StringBuffer().append("/m_s_date/m_script").append(DoorTable.getDoorRow(levelId)[1]).append(".bin").toString());
        int bottomLength = 0;
        int middleLength = 0;
        int doorLength = 0;
        int baseLength = blockA.length;
        int npcALength = enemyNpcABlock.length;
        int npc1Length = secondEnemyNpc1Block.length;
        int npc3Length = secondEnemyNpc3Block.length;
        int npc4Length = secondEnemyNpc4Block.length;
        int npcBLength = enemyNpcBBlock.length;
        int npc5Length = secondEnemyNpc5Block.length;
        if (bottomBlock != null) {
            bottomLength = bottomBlock.length;
        }

        DoorTable.getDoorRow(levelId);
        if (middleBlock != null) {
            middleLength = middleBlock.length;
        }

        DoorTable.getDoorRow(levelId);
        // Door data is selected by the same door-row column and is loaded once for this test,
        // again for the length and again for the copy.
        if (DoorTable.loadDoorData(DoorTable.getDoorRow(levelId)[1]) != null) {
            doorLength = DoorTable.loadDoorData(DoorTable.getDoorRow(levelId)[1]).length;
        }

        segmentCountA = baseLength / 11;
        groupStartA = baseLength / 11;
        groupEndA = (baseLength + npcALength) / 11;
        groupStartB = (baseLength + npcALength) / 11;
        groupEndB = (baseLength + npcALength + npc1Length) / 11;
        groupStartC = (baseLength + npcALength + npc1Length) / 11;
        groupStartD = (baseLength + npcALength + npc1Length + npc3Length) / 11;
        groupStartE = (baseLength + npcALength + npc1Length + npc3Length) / 11;
        groupEndE = (baseLength + npcALength + npc1Length + npc3Length + npc4Length) / 11;
        groupStartF = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength) / 11;
        groupEndF = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length) / 11;
        groupStartG = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length) / 11;
        groupEndG = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength) / 11;
        groupStartH = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength) / 11;
        groupStartI = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength + middleLength) / 11;
        groupStartJ = (baseLength + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength + middleLength + doorLength) / 11;
        // segmentStart is the last record index of blockA (3 or 2); segmentEnd (14) and
        // segmentEndB (34) are record counts of two fixed blocks.
        segmentStart = (short) (blockA.length / 11 - 1);
        segmentEnd = (short) (secondEnemyNpc3Block.length / 11);
        // These sizes divide short counts, not record counts, by GameState.maxLevel, which must be
        // nonzero. For example, 44 plus 22 shorts with maxLevel 6 gives stageSizeA 11.
        stageSizeA = (blockA.length + npcALength) / GameState.maxLevel;
        stageSizeB = (blockA.length + npcALength + npc1Length) / GameState.maxLevel;
        segmentEndB = (short) (secondEnemyNpc4Block.length / 11);
        stageSizeC = (blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength) / GameState.maxLevel;
        stageSizeD = (blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength + middleLength) / GameState.maxLevel;
        // The total length is the sum of all ten parts. Each copy starts where the previous part
        // ends, in the same order used for the boundaries above.
        GameState.spriteX = new short[blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength + middleLength + doorLength];
        System.arraycopy(blockA, 0, GameState.spriteX, 0, blockA.length);
        if (npcALength > 0) {
            System.arraycopy(enemyNpcABlock, 0, GameState.spriteX, blockA.length, npcALength);
        }

        if (npc1Length > 0) {
            System.arraycopy(secondEnemyNpc1Block, 0, GameState.spriteX, blockA.length + npcALength, npc1Length);
        }

        if (npc3Length > 0) {
            System.arraycopy(secondEnemyNpc3Block, 0, GameState.spriteX, blockA.length + npcALength + npc1Length, npc3Length);
        }

        if (npc4Length > 0) {
            System.arraycopy(secondEnemyNpc4Block, 0, GameState.spriteX, blockA.length + npcALength + npc1Length + npc3Length, npc4Length);
        }

        if (npcBLength > 0) {
            System.arraycopy(enemyNpcBBlock, 0, GameState.spriteX, blockA.length + npcALength + npc1Length + npc3Length + npc4Length, npcBLength);
        }

        if (npc5Length > 0) {
            System.arraycopy(secondEnemyNpc5Block, 0, GameState.spriteX, blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength, npc5Length);
        }

        if (bottomLength > 0) {
            System.arraycopy(bottomBlock, 0, GameState.spriteX, blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length, bottomLength);
        }

        if (middleLength > 0) {
            System.arraycopy(middleBlock, 0, GameState.spriteX, blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength, middleLength);
        }

        if (doorLength > 0) {
            System.arraycopy(DoorTable.loadDoorData(DoorTable.getDoorRow(levelId)[1]), 0, GameState.spriteX,
                    blockA.length + npcALength + npc1Length + npc3Length + npc4Length + npcBLength + npc5Length + bottomLength + middleLength, doorLength);
        }

        // Camera.allocateSlots receives the total short count of spriteX, not its record count.
        Camera.allocateSlots(GameState.spriteX.length);
    }
}
