/*
 * Supplies per-door data. getDoorRow maps a door id to a 4-int row from a built-in table, and the
 * setters use that row's second entry to choose a short array loaded lazily from /door_date, then
 * overwrite fields for one level. Loaded arrays stay cached in the static rows array of 124 slots
 * until reset drops them, so edits last only while they are cached. A field's index is its base (3
 * to 9) plus levelIndex times main.GameState.maxLevel.
 */
package unnamed;

/**
 * 门数据表
 */
public final class DoorTable
{
    // 门表
    public static final int[] getDoorRow(int doorId)
    {
        int[][][] table = null;
        // Ids of 100 or below return {1,0,0,0}. Above 100, the hundreds digit picks the group and
        // the last two digits pick the entry, both 1-based: 203 gives table[1][2], which is {201,
        // 7, 5, 10}. Digits beyond a group's size throw ArrayIndexOutOfBoundsException.
        if (doorId > 100) {
            table = new int[][][]
			{
				{{102, 1, 1, 1}, {202, 2, 2, 3}, {202, 3, 4, 5}, {301, 4, 6, 7}},
				{{101, 5, 5, 10}, {102, 6, 5, 10}, {201, 7, 5, 10}, {202, 8, 5, 10}, {201, 9, 5, 10}},
				{{201, 10, 0, 0}, {202, 11, 0, 0}, {401, 12, 0, 0}, {402, 13, 0, 0}, {401, 14, 0, 0}},
				{{301, 15, 11, 15}, {302, 16, 11, 15}, {301, 17, 11, 15}, {302, 18, 11, 15}, {301, 19, 11, 15}},
				{{101, 20, 20, 25}, {102, 21, 20, 25}, {201, 22, 20, 25}, {202, 23, 20, 25}, {201, 24, 20, 25}},
				{{401, 25, 30, 33}, {402, 26, 30, 33}, {401, 27, 30, 33}, {402, 28, 30, 33}, {401, 29, 30, 33}},
				{{101, 30, 38, 40}, {102, 31, 38, 40}, {201, 32, 38, 40}, {202, 33, 38, 40}, {302, 34, 38, 40}, {301, 35, 38, 40}},
				{{501, 36, 0, 0}, {502, 37, 0, 0}, {501, 38, 0, 0}, {502, 39, 0, 0}, {501, 40, 0, 0}},
				{{501, 41, 46, 50}, {502, 42, 46, 50}, {501, 43, 46, 50}, {502, 44, 46, 50}, {501, 45, 46, 50}},
				{{101, 46, 46, 50}, {102, 47, 46, 50}, {201, 48, 46, 50}, {202, 49, 46, 50}, {501, 50, 46, 50}}
            };
        } else {
            int[] result = new int[4];
            result[0] = 1;
            return result;
        }
        return table[doorId / 100 - 1][doorId % 100 - 1];
    }

    public static short[][] rows;

    public static void reset()
    {
        rows = null;
    }

    public static void setDoorValues(int doorId, int levelIndex, int hp, int atk, int def, int hit)
    {
        int[] doorTable = getDoorRow(doorId);
        int doorRow = doorTable[1];
        loadDoorData(doorRow);

        int offset = 0;
        // A value of -1 leaves that field unchanged. For example, with maxLevel 7, hp for
        // levelIndex 2 is written at 3 + 14 = 17.
        if (hp != -1) {
            offset = 3 + levelIndex * main.GameState.maxLevel;
            rows[doorRow][offset] = (short) hp;
        }
        if (atk != -1) {
            offset = 4 + levelIndex * main.GameState.maxLevel;
            rows[doorRow][offset] = (short) atk;
        }
        if (def != -1) {
            offset = 5 + levelIndex * main.GameState.maxLevel;
            rows[doorRow][offset] = (short) def;
        }
        if (hit != -1) {
            offset = 6 + levelIndex * main.GameState.maxLevel;
            rows[doorRow][offset] = (short) hit;
        }
    }

    public static void setDoorRange(int doorId, int levelIndex, int startRow, int endRow)
    {
        int[] doorTable = getDoorRow(doorId);
        int doorRow = doorTable[1];
        loadDoorData(doorRow);

        if (startRow != -1) {
            rows[doorRow][7 + levelIndex * main.GameState.maxLevel] = (short) startRow;
        }
        if (endRow != -1) {
            rows[doorRow][8 + levelIndex * main.GameState.maxLevel] = (short) endRow;
        }
    }

    public static void setDoorState(int doorId, int levelIndex, int state)
    {
        int[] doorTable = getDoorRow(doorId);
        int doorRow = doorTable[1];
        loadDoorData(doorRow);
        rows[doorRow][9 + levelIndex * main.GameState.maxLevel] = (short) state;
    }

    /**
     * Creates the cache on first use and loads each door file only once through
     * ImageLoader.loadShorts; doorRow must be below 124.
     */
    public static short[] loadDoorData(int doorRow)
    {
        if (rows == null) {
            rows = new short[124][];
        }
        if (rows[doorRow] == null) {
            String path = new StringBuffer("/door_date/door").append(doorRow).append(".bin").toString();
            rows[doorRow] = ImageLoader.loadShorts(path);
        }
        return rows[doorRow];
    }
}
