/*
 * Holds a fixed catalog of 65 items and turns it into drawable icons and tooltip text. The static
 * initializer fills a table with one row of 21 short columns per item id. The getters each read
 * one column of that table. The text builders combine those getters with scaleStat, the color code
 * list, and the paired name/description strings. They also call ItemBag for counts and attribute
 * text and GameState for slot names and the player level. The output text carries inline color
 * markers made of "0x" plus six hex digits. Class initialization runs the static block before any
 * getter can read the table, so callers need no setup call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemCatalog {

    // One row of 21 attribute columns per item id.
    private static short[][] attributeTable;

    static {
        // Rows are built in a local array and stored in attributeTable only after every row is
        // filled, so the field never points at a half-built table. Each row starts as a fresh
        // short[21], so any column not assigned below stays 0. For example, row 3 never sets
        // column 3, so getAttack(3) returns 0.
        short[][] table = new short[65][];
        // Row 0 is item type 2 with attack 8 and a level requirement of 1 in column 11. Column 15
        // is -1. Column 14 is left at 0, so scaleStat treats the item as slot 0 and grows its
        // attack with level: at level 3 it shows 8 + 19·2 = 46.
        table[0] = new short[21];
        table[0][0] = (short) 2;
        table[0][3] = (short) 8;
        table[0][11] = (short) 1;
        table[0][15] = (short) -1;
        table[0][20] = (short) 3;
        // Row 1 sets column 14 to 1, so scaleStat grows its defense of 6: at level 2 the builders
        // show 6 + 19 = 25.
        table[1] = new short[21];
        table[1][0] = (short) 2;
        table[1][4] = (short) 6;
        table[1][11] = (short) 1;
        table[1][14] = (short) 1;
        table[1][15] = (short) -1;
        table[1][20] = (short) -1;
        // Row 2 sets column 14 to 2, so scaleStat grows its max HP of 150 by 190 per level: level
        // 2 gives 340 and level 3 gives 530.
        table[2] = new short[21];
        table[2][0] = (short) 2;
        table[2][1] = (short) 150;
        table[2][11] = (short) 1;
        table[2][14] = (short) 2;
        table[2][15] = (short) -1;
        table[2][20] = (short) -1;
        // Row 3 is type 1 with column 14 set to -1, so the builders skip the slot line for it. Its
        // cooldown of 20 in column 17 prints as "2" with no fraction, and column 18 holds an HP
        // recovery of 300.
        table[3] = new short[21];
        table[3][0] = (short) 1;
        table[3][14] = (short) -1;
        table[3][17] = (short) 20;
        table[3][18] = (short) 300;
        table[3][20] = (short) -1;
        // Row 4 mirrors row 3 but sets energy recovery (column 19) to 200 and column 15 to 1.
        // drawItemIcon therefore reads the icon from source x 16, y 0.
        table[4] = new short[21];
        table[4][0] = (short) 1;
        table[4][14] = (short) -1;
        table[4][15] = (short) 1;
        table[4][17] = (short) 20;
        table[4][19] = (short) 200;
        table[4][20] = (short) -1;
        // From here on every row is type 4 with column 20 at -1. Column 15 changes in blocks, for
        // example 2 for rows 5–10 and 5 for rows 11–17. Rows that leave column 14 unset, such as
        // 5–10, count as slot 0 in scaleStat.
        table[5] = new short[21];
        table[5][0] = (short) 4;
        table[5][3] = (short) 10;
        table[5][15] = (short) 2;
        table[5][20] = (short) -1;
        table[6] = new short[21];
        table[6][0] = (short) 4;
        table[6][3] = (short) 7;
        table[6][5] = (short) 5;
        table[6][15] = (short) 2;
        table[6][20] = (short) -1;
        table[7] = new short[21];
        table[7][0] = (short) 4;
        table[7][3] = (short) 5;
        table[7][5] = (short) 2;
        table[7][6] = (short) 3;
        table[7][15] = (short) 2;
        table[7][20] = (short) -1;
        table[8] = new short[21];
        table[8][0] = (short) 4;
        table[8][3] = (short) 5;
        // Column 7 holds 1 here and 2 in the next row; getFusionTier returns that value unchanged.
        table[8][7] = (short) 1;
        table[8][15] = (short) 2;
        table[8][20] = (short) -1;
        table[9] = new short[21];
        table[9][0] = (short) 4;
        table[9][3] = (short) 5;
        table[9][7] = (short) 2;
        table[9][15] = (short) 2;
        table[9][20] = (short) -1;
        table[10] = new short[21];
        table[10][0] = (short) 4;
        table[10][3] = (short) 5;
        table[10][6] = (short) 8;
        table[10][15] = (short) 2;
        table[10][20] = (short) -1;
        // Rows with column 14 set to 1 and a defense value, such as this one, grow by 19 per level
        // in scaleStat like row 1.
        table[11] = new short[21];
        table[11][0] = (short) 4;
        table[11][4] = (short) 10;
        table[11][14] = (short) 1;
        table[11][15] = (short) 5;
        table[11][20] = (short) -1;
        table[12] = new short[21];
        table[12][0] = (short) 4;
        table[12][1] = (short) 60;
        table[12][4] = (short) 5;
        table[12][14] = (short) 1;
        table[12][15] = (short) 5;
        table[12][20] = (short) -1;
        table[13] = new short[21];
        table[13][0] = (short) 4;
        table[13][1] = (short) 120;
        table[13][14] = (short) 1;
        table[13][15] = (short) 5;
        table[13][20] = (short) -1;
        table[14] = new short[21];
        table[14][0] = (short) 4;
        table[14][4] = (short) 5;
        table[14][6] = (short) 10;
        table[14][14] = (short) 1;
        table[14][15] = (short) 5;
        table[14][20] = (short) -1;
        table[15] = new short[21];
        table[15][0] = (short) 4;
        table[15][2] = (short) 50;
        table[15][4] = (short) 5;
        table[15][14] = (short) 1;
        table[15][15] = (short) 5;
        table[15][20] = (short) -1;
        table[16] = new short[21];
        table[16][0] = (short) 4;
        table[16][2] = (short) 100;
        table[16][14] = (short) 1;
        table[16][15] = (short) 5;
        table[16][20] = (short) -1;
        table[17] = new short[21];
        table[17][0] = (short) 4;
        table[17][1] = (short) 60;
        table[17][2] = (short) 50;
        table[17][14] = (short) 1;
        table[17][15] = (short) 5;
        table[17][20] = (short) -1;
        table[18] = new short[21];
        table[18][0] = (short) 4;
        table[18][5] = (short) 5;
        table[18][6] = (short) 3;
        table[18][14] = (short) 2;
        table[18][15] = (short) 8;
        table[18][20] = (short) -1;
        table[19] = new short[21];
        table[19][0] = (short) 4;
        table[19][5] = (short) 5;
        table[19][7] = (short) 1;
        table[19][14] = (short) 2;
        table[19][15] = (short) 8;
        table[19][20] = (short) -1;
        table[20] = new short[21];
        table[20][0] = (short) 4;
        table[20][5] = (short) 5;
        table[20][7] = (short) 2;
        table[20][14] = (short) 2;
        table[20][15] = (short) 8;
        table[20][20] = (short) -1;
        table[21] = new short[21];
        table[21][0] = (short) 4;
        table[21][5] = (short) 2;
        table[21][6] = (short) 6;
        table[21][14] = (short) 2;
        table[21][15] = (short) 8;
        table[21][20] = (short) -1;
        table[22] = new short[21];
        table[22][0] = (short) 4;
        table[22][6] = (short) 6;
        table[22][7] = (short) 1;
        table[22][14] = (short) 2;
        table[22][15] = (short) 8;
        table[22][20] = (short) -1;
        table[23] = new short[21];
        table[23][0] = (short) 4;
        table[23][6] = (short) 6;
        table[23][7] = (short) 2;
        table[23][14] = (short) 2;
        table[23][15] = (short) 8;
        table[23][20] = (short) -1;
        table[24] = new short[21];
        table[24][0] = (short) 4;
        table[24][3] = (short) 20;
        table[24][15] = (short) 3;
        table[24][20] = (short) -1;
        table[25] = new short[21];
        table[25][0] = (short) 4;
        table[25][3] = (short) 15;
        table[25][5] = (short) 10;
        table[25][15] = (short) 3;
        table[25][20] = (short) -1;
        table[26] = new short[21];
        table[26][0] = (short) 4;
        table[26][3] = (short) 10;
        table[26][5] = (short) 6;
        table[26][6] = (short) 6;
        table[26][15] = (short) 3;
        table[26][20] = (short) -1;
        table[27] = new short[21];
        table[27][0] = (short) 4;
        table[27][3] = (short) 10;
        table[27][7] = (short) 1;
        table[27][15] = (short) 3;
        table[27][20] = (short) -1;
        table[28] = new short[21];
        table[28][0] = (short) 4;
        table[28][3] = (short) 10;
        table[28][7] = (short) 2;
        table[28][15] = (short) 3;
        table[28][20] = (short) -1;
        table[29] = new short[21];
        table[29][0] = (short) 4;
        table[29][3] = (short) 10;
        table[29][6] = (short) 16;
        table[29][15] = (short) 3;
        table[29][20] = (short) -1;
        table[30] = new short[21];
        table[30][0] = (short) 4;
        table[30][4] = (short) 20;
        table[30][14] = (short) 1;
        table[30][15] = (short) 6;
        table[30][20] = (short) -1;
        table[31] = new short[21];
        table[31][0] = (short) 4;
        table[31][1] = (short) 120;
        table[31][4] = (short) 10;
        table[31][14] = (short) 1;
        table[31][15] = (short) 6;
        table[31][20] = (short) -1;
        table[32] = new short[21];
        table[32][0] = (short) 4;
        table[32][1] = (short) 240;
        table[32][14] = (short) 1;
        table[32][15] = (short) 6;
        table[32][20] = (short) -1;
        table[33] = new short[21];
        table[33][0] = (short) 4;
        table[33][4] = (short) 10;
        table[33][6] = (short) 20;
        table[33][14] = (short) 1;
        table[33][15] = (short) 6;
        table[33][20] = (short) -1;
        table[34] = new short[21];
        table[34][0] = (short) 4;
        table[34][2] = (short) 100;
        table[34][4] = (short) 10;
        table[34][14] = (short) 1;
        table[34][15] = (short) 6;
        table[34][20] = (short) -1;
        table[35] = new short[21];
        table[35][0] = (short) 4;
        table[35][2] = (short) 200;
        table[35][14] = (short) 1;
        table[35][15] = (short) 6;
        table[35][20] = (short) -1;
        table[36] = new short[21];
        table[36][0] = (short) 4;
        table[36][1] = (short) 120;
        table[36][2] = (short) 100;
        table[36][14] = (short) 1;
        table[36][15] = (short) 6;
        table[36][20] = (short) -1;
        table[37] = new short[21];
        table[37][0] = (short) 4;
        table[37][5] = (short) 10;
        table[37][6] = (short) 6;
        table[37][14] = (short) 2;
        table[37][15] = (short) 9;
        table[37][20] = (short) -1;
        table[38] = new short[21];
        table[38][0] = (short) 4;
        table[38][5] = (short) 10;
        table[38][7] = (short) 1;
        table[38][14] = (short) 2;
        table[38][15] = (short) 9;
        table[38][20] = (short) -1;
        table[39] = new short[21];
        table[39][0] = (short) 4;
        table[39][5] = (short) 10;
        table[39][7] = (short) 2;
        table[39][14] = (short) 2;
        table[39][15] = (short) 9;
        table[39][20] = (short) -1;
        table[40] = new short[21];
        table[40][0] = (short) 4;
        table[40][5] = (short) 5;
        table[40][6] = (short) 12;
        table[40][14] = (short) 2;
        table[40][15] = (short) 9;
        table[40][20] = (short) -1;
        table[41] = new short[21];
        table[41][0] = (short) 4;
        table[41][6] = (short) 12;
        table[41][14] = (short) 2;
        table[41][15] = (short) 9;
        table[41][20] = (short) -1;
        table[42] = new short[21];
        table[42][0] = (short) 4;
        table[42][6] = (short) 12;
        table[42][14] = (short) 2;
        table[42][15] = (short) 9;
        table[42][20] = (short) -1;
        table[43] = new short[21];
        table[43][0] = (short) 4;
        table[43][3] = (short) 40;
        table[43][15] = (short) 4;
        table[43][20] = (short) -1;
        table[44] = new short[21];
        table[44][0] = (short) 4;
        table[44][3] = (short) 30;
        table[44][5] = (short) 15;
        table[44][15] = (short) 4;
        table[44][20] = (short) -1;
        table[45] = new short[21];
        table[45][0] = (short) 4;
        table[45][3] = (short) 20;
        table[45][6] = (short) 20;
        table[45][15] = (short) 4;
        table[45][20] = (short) -1;
        table[46] = new short[21];
        table[46][0] = (short) 4;
        table[46][3] = (short) 20;
        table[46][7] = (short) 1;
        table[46][15] = (short) 4;
        table[46][20] = (short) -1;
        table[47] = new short[21];
        table[47][0] = (short) 4;
        table[47][3] = (short) 20;
        table[47][7] = (short) 2;
        table[47][15] = (short) 4;
        table[47][20] = (short) -1;
        table[48] = new short[21];
        table[48][0] = (short) 4;
        table[48][3] = (short) 20;
        table[48][6] = (short) 32;
        table[48][15] = (short) 4;
        table[48][20] = (short) -1;
        table[49] = new short[21];
        table[49][0] = (short) 4;
        table[49][4] = (short) 40;
        table[49][14] = (short) 1;
        table[49][15] = (short) 7;
        table[49][20] = (short) -1;
        table[50] = new short[21];
        table[50][0] = (short) 4;
        table[50][1] = (short) 240;
        table[50][4] = (short) 20;
        table[50][14] = (short) 1;
        table[50][15] = (short) 7;
        table[50][20] = (short) -1;
        table[51] = new short[21];
        table[51][0] = (short) 4;
        table[51][1] = (short) 480;
        table[51][14] = (short) 1;
        table[51][15] = (short) 7;
        table[51][20] = (short) -1;
        table[52] = new short[21];
        table[52][0] = (short) 4;
        table[52][4] = (short) 20;
        table[52][6] = (short) 40;
        table[52][14] = (short) 1;
        table[52][15] = (short) 7;
        table[52][20] = (short) -1;
        table[53] = new short[21];
        table[53][0] = (short) 4;
        table[53][2] = (short) 200;
        table[53][4] = (short) 20;
        table[53][14] = (short) 1;
        table[53][15] = (short) 7;
        table[53][20] = (short) -1;
        table[54] = new short[21];
        table[54][0] = (short) 4;
        table[54][2] = (short) 400;
        table[54][14] = (short) 1;
        table[54][15] = (short) 7;
        table[54][20] = (short) -1;
        table[55] = new short[21];
        table[55][0] = (short) 4;
        table[55][1] = (short) 240;
        table[55][2] = (short) 200;
        table[55][14] = (short) 1;
        table[55][15] = (short) 7;
        table[55][20] = (short) -1;
        table[56] = new short[21];
        table[56][0] = (short) 4;
        table[56][5] = (short) 15;
        table[56][14] = (short) 2;
        table[56][15] = (short) 10;
        table[56][20] = (short) -1;
        table[57] = new short[21];
        table[57][0] = (short) 4;
        table[57][5] = (short) 15;
        table[57][7] = (short) 1;
        table[57][14] = (short) 2;
        table[57][15] = (short) 10;
        table[57][20] = (short) -1;
        table[58] = new short[21];
        table[58][0] = (short) 4;
        table[58][5] = (short) 15;
        table[58][7] = (short) 2;
        table[58][14] = (short) 2;
        table[58][15] = (short) 10;
        table[58][20] = (short) -1;
        table[59] = new short[21];
        table[59][0] = (short) 4;
        table[59][5] = (short) 10;
        table[59][14] = (short) 2;
        table[59][15] = (short) 10;
        table[59][20] = (short) -1;
        table[60] = new short[21];
        table[60][0] = (short) 4;
        table[60][6] = (short) 24;
        table[60][7] = (short) 1;
        table[60][14] = (short) 2;
        table[60][15] = (short) 10;
        table[60][20] = (short) -1;
        table[61] = new short[21];
        table[61][0] = (short) 4;
        table[61][6] = (short) 24;
        table[61][7] = (short) 2;
        table[61][14] = (short) 2;
        table[61][15] = (short) 10;
        table[61][20] = (short) -1;
        table[62] = new short[21];
        table[62][0] = (short) 4;
        table[62][3] = (short) 200;
        table[62][15] = (short) 11;
        table[62][20] = (short) -1;
        table[63] = new short[21];
        table[63][0] = (short) 4;
        // 2000 is within the short range of -32768 to 32767, so the cast keeps the value exact.
        // Any value written into this table must stay inside that range.
        table[63][1] = (short) 2000;
        table[63][14] = (short) 1;
        table[63][15] = (short) 12;
        table[63][20] = (short) -1;
        table[64] = new short[21];
        table[64][0] = (short) 4;
        table[64][5] = (short) 50;
        table[64][14] = (short) 2;
        table[64][15] = (short) 13;
        table[64][20] = (short) -1;
        // Publishing the finished local array is the last step that affects the getters. Any row
        // added must come before this line and fit the 65-row size set at the top.
        attributeTable = table;
        short[][] itemTable = new short[13][];
        itemTable[0] = new short[0];
        itemTable[1] = new short[0];
        itemTable[2] = new short[0];
        itemTable[3] = new short[0];
        itemTable[4] = new short[0];
        itemTable[5] = new short[0];
        itemTable[6] = new short[0];
        itemTable[7] = new short[0];
        itemTable[8] = new short[0];
        itemTable[9] = new short[0];
        itemTable[10] = new short[0];
        itemTable[11] = new short[0];
        itemTable[12] = new short[0];
    }

    /**
     * Column 15 of the item's row picks a 16×16 cell in a sheet that is 13 cells wide. The source
     * x is (cell % 13)·16 and the source y is (cell / 13)·16. Item 62 (cell 11) draws from (176,
     * 0), and item 64 (cell 13) wraps to (0, 16). The anchor is passed through to DrawUtil
     * unchanged.
     */
    public static void drawItemIcon(Graphics graphics, Image image, int x, int y, int itemId, int anchor) {
        int icon = ItemCatalog.getRequiredSkill(itemId);
        DrawUtil.drawImageRegionAnchored(graphics, image, x, y, (icon % 13) << 4, (icon / 13) << 4, 16, 16, anchor);
    }

    // Name and description per item, stored as consecutive pairs.
    private static final String[] getDescriptionTable() {
        // The array has 130 entries, which is 65 pairs and one pair per attributeTable row. The
        // name sits at 2·id and the description at 2·id+1. A new array holding every string is
        // allocated on each call, and getItemName and getItemDescription each call this twice.
        String[] descriptions = new String[130];
        descriptions[0] = "\u708e\u9f99\u5251";
        // Each description begins with "0x" plus the code that getColorHex(4) would return. The
        // description therefore carries its own color marker, whatever colorIndex the builder used
        // for the name.
        descriptions[1] = "0xF3AC3E\u708e\u9f99\u4fa0\u4e13\u7528\u6b66\u5668\u3002^";
        descriptions[2] = "\u708e\u9f99\u7532";
        descriptions[3] = "0xF3AC3E\u708e\u9f99\u4fa0\u4e13\u7528\u94e0\u7532\u3002^";
        descriptions[4] = "\u708e\u9f99\u76d4";
        descriptions[5] = "0xF3AC3E\u708e\u9f99\u4fa0\u4e13\u7528\u5934\u76d4\u3002^";
        descriptions[6] = "\u8840\u74f6";
        descriptions[7] = "0xF3AC3E\u8f7b\u677e\u65b9\u4fbf\uff0c300\u4e00\u4ef6\u3002^";
        descriptions[8] = "\u5145\u80fd\u74f6";
        descriptions[9] = "0xF3AC3E\u539a\u91cd\u7684\u9a91\u58eb\u5251\uff0c\u7a0d\u5e26\u4e00\u4e9b\u9632\u5fa1\u3002^";
        descriptions[10] = "\u7834\u788e\u7684\u7ea2\u5b9d\u77f3";
        descriptions[11] = "0xF3AC3E\u521d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002^";
        descriptions[12] = "\u7834\u788e\u7684\u7ea2\u5b9d\u77f3";
        descriptions[13] = "0xF3AC3E\u521d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002^";
        descriptions[14] = "\u7834\u788e\u7684\u7ea2\u5b9d\u77f3";
        descriptions[15] = "0xF3AC3E\u521d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002^";
        descriptions[16] = "\u7834\u788e\u7684\u7ea2\u5b9d\u77f3";
        descriptions[17] = "0xF3AC3E\u7279\u6b8a\u7684\u521d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002^";
        descriptions[18] = "\u7834\u788e\u7684\u7ea2\u5b9d\u77f3";
        descriptions[19] = "0xF3AC3E\u7279\u6b8a\u7684\u521d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002^";
        descriptions[20] = "\u7834\u788e\u7684\u7ea2\u5b9d\u77f3";
        descriptions[21] = "0xF3AC3E\u521d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002^";
        descriptions[22] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[23] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[24] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[25] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[26] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[27] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[28] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[29] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[30] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[31] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[32] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[33] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[34] = "\u7834\u788e\u7684\u84dd\u5b9d\u77f3";
        descriptions[35] = "0xF3AC3E\u521d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[36] = "\u7834\u788e\u7684\u7d2b\u5b9d\u77f3";
        descriptions[37] = "0xF3AC3E\u521d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[38] = "\u7834\u788e\u7684\u7d2b\u5b9d\u77f3";
        descriptions[39] = "0xF3AC3E\u7279\u6b8a\u7684\u521d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002^";
        descriptions[40] = "\u7834\u788e\u7684\u7d2b\u5b9d\u77f3";
        descriptions[41] = "0xF3AC3E\u7279\u6b8a\u7684\u521d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002^";
        descriptions[42] = "\u7834\u788e\u7684\u7d2b\u5b9d\u77f3";
        descriptions[43] = "0xF3AC3E\u521d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[44] = "\u7834\u788e\u7684\u7d2b\u5b9d\u77f3";
        descriptions[45] = "0xF3AC3E\u7279\u6b8a\u7684\u521d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002^";
        descriptions[46] = "\u7834\u788e\u7684\u7d2b\u5b9d\u77f3";
        descriptions[47] = "0xF3AC3E\u7279\u6b8a\u7684\u521d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002^";
        descriptions[48] = "\u666e\u901a\u7684\u7ea2\u5b9d\u77f3";
        descriptions[49] = "0xF3AC3E\u4e2d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[50] = "\u666e\u901a\u7684\u7ea2\u5b9d\u77f3";
        descriptions[51] = "0xF3AC3E\u4e2d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[52] = "\u666e\u901a\u7684\u7ea2\u5b9d\u77f3";
        descriptions[53] = "0xF3AC3E\u4e2d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[54] = "\u666e\u901a\u7684\u7ea2\u5b9d\u77f3";
        descriptions[55] = "0xF3AC3E\u7279\u6b8a\u7684\u4e2d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002";
        descriptions[56] = "\u666e\u901a\u7684\u7ea2\u5b9d\u77f3";
        descriptions[57] = "0xF3AC3E\u7279\u6b8a\u7684\u4e2d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002";
        descriptions[58] = "\u666e\u901a\u7684\u7ea2\u5b9d\u77f3";
        descriptions[59] = "0xF3AC3E\u4e2d\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[60] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[61] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[62] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[63] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[64] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[65] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[66] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[67] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[68] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[69] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[70] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[71] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[72] = "\u666e\u901a\u7684\u84dd\u5b9d\u77f3";
        descriptions[73] = "0xF3AC3E\u4e2d\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[74] = "\u666e\u901a\u7684\u7d2b\u5b9d\u77f3";
        descriptions[75] = "0xF3AC3E\u4e2d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[76] = "\u666e\u901a\u7684\u7d2b\u5b9d\u77f3";
        descriptions[77] = "0xF3AC3E\u7279\u6b8a\u7684\u4e2d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002^";
        descriptions[78] = "\u666e\u901a\u7684\u7d2b\u5b9d\u77f3";
        descriptions[79] = "0xF3AC3E\u7279\u6b8a\u7684\u4e2d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002^";
        descriptions[80] = "\u666e\u901a\u7684\u7d2b\u5b9d\u77f3";
        descriptions[81] = "0xF3AC3E\u4e2d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[82] = "\u666e\u901a\u7684\u7d2b\u5b9d\u77f3";
        descriptions[83] = "0xF3AC3E\u4e2d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[84] = "\u666e\u901a\u7684\u7d2b\u5b9d\u77f3";
        descriptions[85] = "0xF3AC3E\u4e2d\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[86] = "\u65e0\u6687\u7684\u7ea2\u5b9d\u77f3";
        descriptions[87] = "0xF3AC3E\u9ad8\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[88] = "\u65e0\u6687\u7684\u7ea2\u5b9d\u77f3";
        descriptions[89] = "0xF3AC3E\u9ad8\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[90] = "\u65e0\u6687\u7684\u7ea2\u5b9d\u77f3";
        descriptions[91] = "0xF3AC3E\u9ad8\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[92] = "\u65e0\u6687\u7684\u7ea2\u5b9d\u77f3";
        descriptions[93] = "0xF3AC3E\u7279\u6b8a\u7684\u9ad8\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002";
        descriptions[94] = "\u65e0\u6687\u7684\u7ea2\u5b9d\u77f3";
        descriptions[95] = "0xF3AC3E\u7279\u6b8a\u7684\u9ad8\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002";
        descriptions[96] = "\u65e0\u6687\u7684\u7ea2\u5b9d\u77f3";
        descriptions[97] = "0xF3AC3E\u9ad8\u7ea7\u7ea2\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u3002";
        descriptions[98] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[99] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[100] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[101] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[102] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[103] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[104] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[105] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[106] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[107] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[108] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[109] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[110] = "\u65e0\u6687\u7684\u84dd\u5b9d\u77f3";
        descriptions[111] = "0xF3AC3E\u9ad8\u7ea7\u84dd\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u94e0\u7532\u4e0a\u3002^";
        descriptions[112] = "\u65e0\u6687\u7684\u7d2b\u5b9d\u77f3";
        descriptions[113] = "0xF3AC3E\u9ad8\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[114] = "\u65e0\u6687\u7684\u7d2b\u5b9d\u77f3";
        descriptions[115] = "0xF3AC3E\u7279\u6b8a\u7684\u9ad8\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002^";
        descriptions[116] = "\u65e0\u6687\u7684\u7d2b\u5b9d\u77f3";
        descriptions[117] = "0xF3AC3E\u7279\u6b8a\u7684\u9ad8\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002^";
        descriptions[118] = "\u65e0\u6687\u7684\u7d2b\u5b9d\u77f3";
        descriptions[119] = "0xF3AC3E\u9ad8\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u80fd\u7528\u6765\u9576\u5d4c\u5728\u5934\u76d4\u4e0a\u3002^";
        descriptions[120] = "\u65e0\u6687\u7684\u7d2b\u5b9d\u77f3";
        descriptions[121] = "0xF3AC3E\u7279\u6b8a\u7684\u9ad8\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u8840\u6db2\u7684\u80fd\u529b\u3002^";
        descriptions[122] = "\u65e0\u6687\u7684\u7d2b\u5b9d\u77f3";
        descriptions[123] = "0xF3AC3E\u7279\u6b8a\u7684\u9ad8\u7ea7\u7d2b\u8272\u5b9d\u77f3\uff0c\u5177\u6709\u5438\u6536\u654c\u4eba\u80fd\u91cf\u7684\u80fd\u529b\u3002^";
        descriptions[124] = "\u6218\u795e\u7684\u8840\u51dd\u77f3";
        descriptions[125] = "0xF3AC3E\u7531\u4e0a\u53e4\u6218\u795e\u4e4b\u8840\u51dd\u7ed3\u800c\u6210\u7684\u5b9d\u77f3\uff0c\u5177\u6709\u5a01\u529b\u65e0\u7a77\u7684\u795e\u529b\u3002^";
        descriptions[126] = "\u4f0a\u7538\u56ed\u7684\u751f\u547d\u77f3";
        descriptions[127] = "0xF3AC3E\u4f0a\u7538\u56ed\u584c\u9677\u540e\u7559\u4e0b\u7684\u5b9d\u77f3\uff0c\u662f\u751f\u547d\u8d77\u6e90\u4e8e\u6b64\u7684\u89c1\u8bc1\u3002^";
        descriptions[128] = "\u865a\u65e0\u7684\u6df7\u6c8c\u77f3";
        descriptions[129] = "0xF3AC3E\u5b87\u5b99\u8bde\u751f\u4e4b\u521d\u5f62\u6210\u7684\u5b9d\u77f3\uff0c\u5177\u6709\u5f00\u5929\u8f9f\u5730\u7684\u6df7\u6c8c\u4e4b\u529b\u3002^";
        return descriptions;
    }

    /**
     * The array position is the colorIndex accepted by getColorHex and getColorValue, so valid
     * indexes are 0 through 4. A new array is created on each call.
     */
    private static String[] getColorCodes() {
        return new String[]{"ffffff", "59BF4A", "1036F7", "9772BB", "F3AC3E"};
    }

    /**
     * Index -1 yields an empty string so a name can be printed with no marker. Any other index
     * yields "0x" plus the code; for example 1 gives "0x59BF4A", the same marker the builders
     * hard-code before attribute text. Indexes outside -1..4 throw ArrayIndexOutOfBoundsException.
     */
    public final static String getColorHex(int colorIndex) {
        if (colorIndex == -1) {
            return "";
        }
        return new StringBuffer("0x").append(ItemCatalog.getColorCodes()[colorIndex]).toString();
    }

    /**
     * This returns the numeric color for an index by parsing its code as base 16. Index 1 gives
     * 0x59BF4A = 5881674, and index 0 gives 0xFFFFFF = 16777215. Six hex digits always fit in an
     * int. Index -1 returns 0 instead of indexing the array.
     */
    public final static int getColorValue(int colorIndex) {
        if (colorIndex == -1) {
            return 0;
        }
        return Integer.parseInt(ItemCatalog.getColorCodes()[colorIndex], 16);
    }

    /**
     * This is a thin wrapper around getItemInfo. It passes level 1, turns on both the description
     * and price flags, and passes sellPrice -1 so the catalog price is used. It turns on the
     * attribute block and forwards mode as the attribute mode. Only id, mode and colorIndex affect
     * the result.
     */
    public final static String getShortTip(int id, int level, boolean showDescription, boolean showBuyPrice, int mode, int colorIndex) {
        int unused = 0;
        int slotValue;
        // A negative colorIndex makes the marker come from the item's own column 9. Otherwise the
        // value is looked up with ItemBag.getExtra. Either way the result reaches getItemInfo in
        // its colorIndex position.
        if (colorIndex < 0) {
            slotValue = ItemCatalog.getIconIndex(id);
        } else {
            slotValue = ItemBag.getExtra(colorIndex);
        }
        return ItemCatalog.getItemInfo(id, 1, true, true, mode, slotValue, -1, true);
    }

    /**
     * This builds a tooltip in a fixed order: marker, name and header, then positive stats scaled
     * by scaleStat, then duration. After that come the optional green attribute block, the price
     * lines, a next-level preview for ids 0–2, and finally the description. Only positive max HP,
     * attack, defense, critical and luck are listed. Negative values and the recovery and energy
     * columns do not appear here, unlike in getEquipInfo.
     */
    public final static String getItemInfo(int id, int level, boolean useTowerOfAscension, boolean showSellBuyPrice, int mode, int colorIndex, int sellPrice, boolean showSellPriceAlt) {
        // A negative id returns the fixed message before any getter runs.
        if (id < 0 || id > ItemCatalog.attributeTable.length) {
            return "\u65e0\u7269\u54c1\u4fe1\u606f\u3002";
        }
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(ItemCatalog.getColorHex(colorIndex)).append(ItemCatalog.getItemName(id)).append("\uff1a^\n");
        if (ItemCatalog.getMaxHp(id) > 0) {
            buffer.append("\u751f\u547d\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxHp(id), level, id)).append(" \n");
        }
        if (ItemCatalog.getAttack(id) > 0) {
            buffer.append("\u653b\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getAttack(id), level, id)).append(" \n");
        }
        if (ItemCatalog.getDefense(id) > 0) {
            buffer.append("\u62b5\u6297+").append(ItemCatalog.scaleStat(ItemCatalog.getDefense(id), level, id)).append(" \n");
        }
        if (ItemCatalog.getCritical(id) > 0) {
            buffer.append("\u66b4\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getCritical(id), level, id)).append(" \n");
        }
        if (ItemCatalog.getLuck(id) > 0) {
            buffer.append("\u5e78\u8fd0+").append(ItemCatalog.scaleStat(ItemCatalog.getLuck(id), level, id)).append(" \n");
        }
        // Duration is printed raw, not through scaleStat, so the level never changes it.
        if (ItemCatalog.getDuration(id) > 0) {
            buffer.append("\u6301\u7eed\u65f6\u95f4:").append(ItemCatalog.getDuration(id)).append(" \n");
        }
        // This flag controls only the green block produced by ItemBag.describeAttributes for mode.
        // The prices are handled below.
        if (showSellPriceAlt) {
            buffer.append("0x59BF4A").append(ItemBag.describeAttributes(mode)).append("^");
        }
        // A negative sellPrice means the catalog price is used. In that case the unit price line
        // is printed, followed by a sell line showing price/4; a price of 10 would list a sell
        // price of 2. A non-negative sellPrice replaces the unit price and adds no sell line.
        // Every price line still needs a positive catalog price and showSellBuyPrice.
        if (sellPrice < 0) {
            if (ItemCatalog.getPrice(id) > 0 && showSellBuyPrice) {
                buffer.append("\u5355\u4ef7:").append(ItemCatalog.getPrice(id)).append(" \n");
            }
            if (ItemCatalog.getPrice(id) > 0 && showSellBuyPrice) {
                buffer.append("\u51fa\u552e\u5355\u4ef7:").append(ItemCatalog.getSellPrice(id)).append(" \n");
            }
        } else if (ItemCatalog.getPrice(id) > 0 && showSellBuyPrice) {
            buffer.append("\u5355\u4ef7:").append(sellPrice).append(" \n");
        }
        // The preview applies only to ids 0 through 2 at levels 1 through 10. Because (level - 1)
        // < 10 caps the level at 10, a level 11 item gets no preview.
        if (id < 3 && (level - 1) < 10 && level > 0) {
            // append returns the same StringBuffer, so buffer2 is the main buffer. The preview
            // lands in the output right after the green "0x00ff00" marker.
            StringBuffer buffer2 = buffer.append("0x00ff00");
            int nextId = id;
            // Incrementing the local level makes the scaleStat calls below show the next level's
            // values. For item 0 at level 1 this gives 8 + 19 = 27 instead of 8.
            level++;
            String s1;
            if (nextId >= 0 && nextId <= ItemCatalog.attributeTable.length) {
                StringBuffer buffer3 = new StringBuffer();
                // Each positive stat gets its own copy of the heading line before its value. An
                // item with two positive stats among these three would repeat the heading.
                if (ItemCatalog.getMaxHp(nextId) > 0) {
                    buffer3.append("\u5f3a\u5316\u5230\u4e0b\u4e00\u7ea7").append(" \n").append(new StringBuffer("\u751f\u547d\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxHp(nextId), level, nextId)).toString()).append(" \n");
                }
                if (ItemCatalog.getAttack(nextId) > 0) {
                    buffer3.append("\u5f3a\u5316\u5230\u4e0b\u4e00\u7ea7").append(" \n").append(new StringBuffer("\u653b\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getAttack(nextId), level, nextId)).toString()).append(" \n");
                }
                if (ItemCatalog.getDefense(nextId) > 0) {
                    buffer3.append("\u5f3a\u5316\u5230\u4e0b\u4e00\u7ea7").append(" \n").append(new StringBuffer("\u62b5\u6297+").append(ItemCatalog.scaleStat(ItemCatalog.getDefense(nextId), level, nextId)).toString()).append(" \n");
                }
                s1 = buffer3.toString();
            } else {
                s1 = "";
            }
            // The green marker and the trailing "^" are still written when s1 is empty.
            buffer2.append(s1).append("^");
        }
        // When useTowerOfAscension is true, the description entry for the id is appended as the
        // last part of the text.
        if (useTowerOfAscension) {
            buffer.append(ItemCatalog.getItemDescription(id));
        }
        return buffer.toString();
    }

    /**
     * This is the fuller tooltip builder. Besides what getItemInfo prints, it adds an item count,
     * the slot name, percent forms for negative values, the recovery and energy columns, and the
     * level requirement with its coloring. It also adds the cooldown and the attribute block, then
     * the description.
     */
    public final static String getEquipInfo(int id, int wallet, int isShown, boolean showSellAlternate, boolean showDescription) {
        int unusedSlot = -1;
        int priceOff = 0;
        int descriptionOn = 1;
        int baseLevel = 1;
        int countSlot = wallet;
        int itemIdCopy = id;
        int unusedMode = -1;
        int noAttributes = -1;
        int priceFlag = priceOff;
        int descriptionFlag = descriptionOn;
        int levelValue = baseLevel;
        int countValue = countSlot;
        int itemValue = id;
        int unusedZero = 0;
        // After this chain of copies, the values in effect are fixed. colorIndex comes from column
        // 9 and the attribute mode is -1. Price display is 0, description display is 1, level is
        // 1, and wallet is the ItemBag count slot.
        int colorValue = ItemCatalog.getIconIndex(itemValue);
        int unusedOne = 1;
        int unusedMinusOne = -1;
        int colorIndex = colorValue;
        int attrMode = noAttributes;
        int showPrice = priceFlag;
        int showDesc = descriptionFlag;
        int level = levelValue;
        int countArg = countValue;
        int itemId = itemValue;
        // A negative id returns the fixed message before any column is read.
        if (itemValue < 0 || itemId > ItemCatalog.attributeTable.length) {
            return "\u65e0\u7269\u54c1\u4fe1\u606f\u3002";
        }
        StringBuffer buffer = new StringBuffer();
        // Items that isEquipment accepts, meaning types other than 2 and 3, get a "(n)" count from
        // ItemBag.getCount(wallet) before the header. Rows 0–2 are type 2 and get the header with
        // no count.
        buffer.append(ItemCatalog.getColorHex(colorIndex)).append(ItemCatalog.getItemName(itemId)).append((!ItemCatalog.isEquipment(itemId)) ? "\uff1a^\n" : new StringBuffer("(").append(ItemBag.getCount(countArg)).append(")\uff1a^\n").toString());
        // With level fixed at 1 here, the level line is skipped and scaleStat returns unscaled
        // magnitudes.
        if (level > 1) {
            buffer.append("\u7b49\u7ea7: ").append(level).append(" \n");
        }
        // Rows with column 14 set to -1, namely rows 3 and 4, skip the slot line. All others pass
        // their slot, including 0, to GameState.getSlotName.
        if (ItemCatalog.getEquipSlot(itemId) >= 0) {
            buffer.append("\u88c5\u5907\u4f4d\u7f6e: ").append(GameState.getSlotName(ItemCatalog.getEquipSlot(itemId))).append(" \n");
        }
        // A positive value prints as a plain bonus. A negative value goes through scaleStat's
        // absolute value and gets a "%" suffix, so -20 would print as "20%".
        if (ItemCatalog.getMaxHp(itemId) > 0) {
            buffer.append("\u751f\u547d\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxHp(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getMaxHp(itemId) < 0) {
            buffer.append("\u751f\u547d\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxHp(itemId), level, itemId)).append("% \n");
        }
        // Column 18 uses the same sign rule: row 3's 300 prints as a plain "+300". A negative
        // entry would use a different label and a percent suffix.
        if (ItemCatalog.getHpRecovery(itemId) > 0) {
            buffer.append("\u751f\u547d+").append(ItemCatalog.scaleStat(ItemCatalog.getHpRecovery(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getHpRecovery(itemId) < 0) {
            buffer.append("\u751f\u547d\u6062\u590d").append(ItemCatalog.scaleStat(ItemCatalog.getHpRecovery(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getMaxEnergy(itemId) > 0) {
            buffer.append("\u80fd\u91cf\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxEnergy(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getMaxEnergy(itemId) < 0) {
            buffer.append("\u80fd\u91cf\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxEnergy(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getEnergyRecovery(itemId) > 0) {
            buffer.append("\u80fd\u91cf+").append(ItemCatalog.scaleStat(ItemCatalog.getEnergyRecovery(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getEnergyRecovery(itemId) < 0) {
            buffer.append("\u80fd\u91cf\u6062\u590d").append(ItemCatalog.scaleStat(ItemCatalog.getEnergyRecovery(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getAttack(itemId) > 0) {
            buffer.append("\u653b\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getAttack(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getDefense(itemId) > 0) {
            buffer.append("\u62b5\u6297+").append(ItemCatalog.scaleStat(ItemCatalog.getDefense(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getCritical(itemId) > 0) {
            buffer.append("\u66b4\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getCritical(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getLuck(itemId) > 0) {
            buffer.append("\u5e78\u8fd0+").append(ItemCatalog.scaleStat(ItemCatalog.getLuck(itemId), level, itemId)).append(" \n");
        }
        // Duration is printed unscaled, as in getItemInfo.
        if (ItemCatalog.getDuration(itemId) > 0) {
            buffer.append("\u6301\u7eed\u65f6\u95f4:").append(ItemCatalog.getDuration(itemId)).append(" \n");
        }
        // Column 11 is set only for rows 0–2, to 1, so only those items print a requirement line.
        if (ItemCatalog.getLevelRequirements(itemId)[0] > 0) {
            // When the attribute mode carries a positive level reduction, the line turns red only
            // if player level + reduction < requirement. The reduction is then shown in green as
            // "(-n)". For example, a requirement of 10 with player level 7 and reduction 2 gives 9
            // < 10, so the line is red. Without a reduction, the plain player level is compared.
            if (ItemBag.hasAttributes(attrMode)) {
                if (ItemBag.getEquipLevelReduction(attrMode) != null && ItemBag.getEquipLevelReduction(attrMode)[0] > 0) {
                    if (GameState.level[0] + ItemBag.getEquipLevelReduction(attrMode)[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                        // The red marker is inserted before the requirement label so the whole
                        // requirement text takes that color.
                        buffer.append("0xff0000");
                    }
                    buffer.append("\u4f7f\u7528\u7b49\u7ea7:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("0x59BF4A(-").append(ItemBag.getEquipLevelReduction(attrMode)[0]).append(")^");
                } else {
                    if (GameState.level[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                        buffer.append("0xff0000");
                    }
                    buffer.append("\u4f7f\u7528\u7b49\u7ea7:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("^");
                }
            } else {
                if (GameState.level[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                    buffer.append("0xff0000");
                }
                buffer.append("\u4f7f\u7528\u7b49\u7ea7:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("^");
            }
            buffer.append("\n");
        }
        // Cooldown is stored in tenths of the displayed unit. The whole part comes from /10, and a
        // "." plus the last digit is added only when %10 is non-zero. So 20 prints as "2" and 25
        // as "2.5".
        if (ItemCatalog.getCooldown(itemId) > 0) {
            buffer.append("\u51b7\u5374\u65f6\u95f4:").append(ItemCatalog.getCooldown(itemId) / 10);
            if (ItemCatalog.getCooldown(itemId) % 10 != 0) {
                buffer.append(".");
                buffer.append(ItemCatalog.getCooldown(itemId) % 10);
            }
            buffer.append("\u79d2\n");
        }
        // The green attribute block is appended unconditionally here, using the fixed attribute
        // mode -1.
        buffer.append("0x59BF4A").append(ItemBag.describeAttributes(attrMode)).append("^");
        // Both price lines depend on showPrice, which comes from priceOff above. They also need a
        // positive catalog price, and the sell line shows price/4.
        if (ItemCatalog.getPrice(itemId) > 0 && showPrice != 0) {
            buffer.append("\u5355\u4ef7:").append(ItemCatalog.getPrice(itemId)).append(" \n");
        }
        if (ItemCatalog.getPrice(itemId) > 0 && showPrice != 0) {
            buffer.append("\u51fa\u552e\u5355\u4ef7:").append(ItemCatalog.getSellPrice(itemId)).append(" \n");
        }
        // showDesc comes from descriptionOn, so the description entry ends the text.
        if (showDesc != 0) {
            buffer.append(ItemCatalog.getItemDescription(itemId));
        }
        return buffer.toString();
    }

    /**
     * This builds the same tooltip as getEquipInfo with the same fixed locals, with two
     * differences. It writes no count after the name. It places the description right after the
     * slot line, followed by a line break, so the stats come after it. It has no description step
     * at the end.
     */
    public static final String getBriefInfo(int id, int wallet, boolean showTierGain, boolean useTowerOfAscension) {
        int unusedSlot = -1;
        int priceOff = 0;
        int descriptionOn = 1;
        int baseLevel = 1;
        int itemIdCopy = id;
        int unusedMode = -1;
        int noAttributes = -1;
        int priceFlag = priceOff;
        int descriptionFlag = descriptionOn;
        int levelValue = baseLevel;
        int itemValue = id;
        int unusedZero = 0;
        int colorValue = ItemCatalog.getIconIndex(itemValue);
        int unusedOne = 1;
        int unusedMinusOne = -1;
        int colorIndex = colorValue;
        int attrMode = noAttributes;
        int showPrice = priceFlag;
        int showDesc = descriptionFlag;
        int level = levelValue;
        int itemId = itemValue;
        // A negative id returns the fixed message, as in the other builders.
        if (itemValue < 0 || itemId > ItemCatalog.attributeTable.length) {
            return "\u65e0\u7269\u54c1\u4fe1\u606f\u3002";
        }
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(ItemCatalog.getColorHex(colorIndex)).append(ItemCatalog.getItemName(itemId)).append("\uff1a^\n");
        if (level > 1) {
            buffer.append("\u7b49\u7ea7: ").append(level).append(" \n");
        }
        if (ItemCatalog.getEquipSlot(itemId) >= 0) {
            buffer.append("\u88c5\u5907\u4f4d\u7f6e: ").append(GameState.getSlotName(ItemCatalog.getEquipSlot(itemId))).append(" \n");
        }
        // The description goes here, before the stats. Reordering this block changes only where
        // the text appears, not which lines are included.
        if (showDesc != 0) {
            buffer.append(ItemCatalog.getItemDescription(itemId)).append(" \n");
        }
        if (ItemCatalog.getMaxHp(itemId) > 0) {
            buffer.append("\u751f\u547d\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxHp(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getMaxHp(itemId) < 0) {
            buffer.append("\u751f\u547d\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxHp(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getHpRecovery(itemId) > 0) {
            buffer.append("\u751f\u547d+").append(ItemCatalog.scaleStat(ItemCatalog.getHpRecovery(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getHpRecovery(itemId) < 0) {
            buffer.append("\u751f\u547d\u6062\u590d").append(ItemCatalog.scaleStat(ItemCatalog.getHpRecovery(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getMaxEnergy(itemId) > 0) {
            buffer.append("\u80fd\u91cf\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxEnergy(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getMaxEnergy(itemId) < 0) {
            buffer.append("\u80fd\u91cf\u4e0a\u9650+").append(ItemCatalog.scaleStat(ItemCatalog.getMaxEnergy(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getEnergyRecovery(itemId) > 0) {
            buffer.append("\u80fd\u91cf+").append(ItemCatalog.scaleStat(ItemCatalog.getEnergyRecovery(itemId), level, itemId)).append(" \n");
        } else if (ItemCatalog.getEnergyRecovery(itemId) < 0) {
            buffer.append("\u80fd\u91cf\u6062\u590d").append(ItemCatalog.scaleStat(ItemCatalog.getEnergyRecovery(itemId), level, itemId)).append("% \n");
        }
        if (ItemCatalog.getAttack(itemId) > 0) {
            buffer.append("\u653b\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getAttack(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getDefense(itemId) > 0) {
            buffer.append("\u62b5\u6297+").append(ItemCatalog.scaleStat(ItemCatalog.getDefense(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getCritical(itemId) > 0) {
            buffer.append("\u66b4\u51fb+").append(ItemCatalog.scaleStat(ItemCatalog.getCritical(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getLuck(itemId) > 0) {
            buffer.append("\u5e78\u8fd0+").append(ItemCatalog.scaleStat(ItemCatalog.getLuck(itemId), level, itemId)).append(" \n");
        }
        if (ItemCatalog.getDuration(itemId) > 0) {
            buffer.append("\u6301\u7eed\u65f6\u95f4:").append(ItemCatalog.getDuration(itemId)).append(" \n");
        }
        // This is the same requirement coloring as getEquipInfo: red when the player level, plus
        // any positive reduction from the attribute mode, is below column 11.
        if (ItemCatalog.getLevelRequirements(itemId)[0] > 0) {
            if (ItemBag.hasAttributes(attrMode)) {
                if (ItemBag.getEquipLevelReduction(attrMode) != null && ItemBag.getEquipLevelReduction(attrMode)[0] > 0) {
                    if (GameState.level[0] + ItemBag.getEquipLevelReduction(attrMode)[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                        buffer.append("0xff0000");
                    }
                    buffer.append("\u4f7f\u7528\u7b49\u7ea7:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("0x59BF4A(-").append(ItemBag.getEquipLevelReduction(attrMode)[0]).append(")^");
                } else {
                    if (GameState.level[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                        buffer.append("0xff0000");
                    }
                    buffer.append("\u4f7f\u7528\u7b49\u7ea7:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("^");
                }
            } else {
                if (GameState.level[0] < ItemCatalog.getLevelRequirements(itemId)[0]) {
                    buffer.append("0xff0000");
                }
                buffer.append("\u4f7f\u7528\u7b49\u7ea7:").append(ItemCatalog.getLevelRequirements(itemId)[0]).append("^");
            }
            buffer.append("\n");
        }
        // Cooldown is formatted from tenths, so a stored 20 prints as "2".
        if (ItemCatalog.getCooldown(itemId) > 0) {
            buffer.append("\u51b7\u5374\u65f6\u95f4:").append(ItemCatalog.getCooldown(itemId) / 10);
            if (ItemCatalog.getCooldown(itemId) % 10 != 0) {
                buffer.append(".");
                buffer.append(ItemCatalog.getCooldown(itemId) % 10);
            }
            buffer.append("\u79d2\n");
        }
        // The green attribute block for mode -1 is appended unconditionally, then the price lines
        // under the same gate as getEquipInfo.
        buffer.append("0x59BF4A").append(ItemBag.describeAttributes(attrMode)).append("^");
        if (ItemCatalog.getPrice(itemId) > 0 && showPrice != 0) {
            buffer.append("\u5355\u4ef7:").append(ItemCatalog.getPrice(itemId)).append(" \n");
        }
        if (ItemCatalog.getPrice(itemId) > 0 && showPrice != 0) {
            buffer.append("\u51fa\u552e\u5355\u4ef7:").append(ItemCatalog.getSellPrice(itemId)).append(" \n");
        }
        return buffer.toString();
    }

    // Stat value shown for an item at the given enhancement level, depending on its equip slot.
    private static int scaleStat(int value, int level, int itemId) {
        // The magnitude is taken first, so negative percent entries print without their sign, and
        // a zero value returns 0 before the slot is checked. When the level is above 1 and the
        // slot is 0, 1 or 2, the result is built from that slot's own base stat rather than from
        // value. At level 1 or in any other slot, the magnitude is returned as is.
        int abs;
        if ((abs = Math.abs(value)) == 0) {
            return abs;
        }
        // Slot 0 includes every row that leaves column 14 unset, such as rows 0 and 5–10. Their
        // attack grows by 19 per level above 1.
        if (ItemCatalog.getEquipSlot(itemId) == 0) {
            if (level > 1) {
                return ItemCatalog.getAttack(itemId) + 19 * (level - 1);
            }
        } else if (ItemCatalog.getEquipSlot(itemId) == 1) {
            if (level > 1) {
                // Row 1 with defense 6 at level 3 gives 6 + 19·2 = 44.
                return ItemCatalog.getDefense(itemId) + 19 * (level - 1);
            }
        } else if (ItemCatalog.getEquipSlot(itemId) == 2 && level > 1) {
            // Max HP grows ten times faster than the other two slots: row 2 at level 3 gives 150 +
            // 190·2 = 530.
            return ItemCatalog.getMaxHp(itemId) + 190 * (level - 1);
        }
        return abs;
    }

    public final static String getItemName(int id) {
        // The name is at index 2·id in the pair array. Ids whose doubled value is above the array
        // length return null, and id 64 reads index 128.
        if (id << 1 > ItemCatalog.getDescriptionTable().length) {
            return null;
        }
        return getDescriptionTable()[id << 1];
    }

    private static String getItemDescription(int wallet) {
        // The description follows its name, at 2·id+1. Id 0 reads index 1 and id 64 reads index
        // 129.
        if (wallet << 1 > ItemCatalog.getDescriptionTable().length) {
            return null;
        }
        return getDescriptionTable()[(wallet << 1) + 1];
    }

    public final static int[] getAllAttributes(int id) {
        // Slot k of the result holds column k of the row for k from 0 to 19, so column 20 is not
        // copied. Each getLevelRequirements call allocates a new int[3], three in total here.
        int[] values = new int[20];
        values[0] = ItemCatalog.getItemType(id);
        values[1] = ItemCatalog.getMaxHp(id);
        values[2] = ItemCatalog.getMaxEnergy(id);
        values[3] = ItemCatalog.getAttack(id);
        values[4] = ItemCatalog.getDefense(id);
        values[5] = ItemCatalog.getCritical(id);
        values[6] = ItemCatalog.getLuck(id);
        values[7] = ItemCatalog.getFusionTier(id);
        values[8] = ItemCatalog.getFusionCount(id);
        values[9] = ItemCatalog.getIconIndex(id);
        values[10] = ItemCatalog.getPrice(id);
        values[11] = ItemCatalog.getLevelRequirements(id)[0];
        values[12] = ItemCatalog.getLevelRequirements(id)[1];
        values[13] = ItemCatalog.getLevelRequirements(id)[2];
        values[14] = ItemCatalog.getEquipSlot(id);
        values[15] = ItemCatalog.getRequiredSkill(id);
        values[16] = ItemCatalog.getDuration(id);
        values[17] = ItemCatalog.getCooldown(id);
        values[18] = ItemCatalog.getHpRecovery(id);
        values[19] = ItemCatalog.getEnergyRecovery(id);
        return values;
    }

    public final static boolean isEquipment(int id) {
        // Types 2 and 3 are not equipment, and any other type is, including the -1 returned for a
        // negative id. In the table, rows 0–2 are type 2, rows 3–4 are type 1 and rows 5–64 are
        // type 4.
        if (ItemCatalog.getItemType(id) == 3 || ItemCatalog.getItemType(id) == 2) {
            return false;
        }
        return true;
    }

    public final static int getItemType(int id) {
        // Every column getter follows this pattern. A negative id returns a fixed value without
        // touching the table. Otherwise the short cell is widened to int, which keeps negatives
        // such as -1 intact. Ids of 65 or more throw ArrayIndexOutOfBoundsException.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][0];
    }

    public final static int getMaxHp(int id) {
        // Stat getters return 0 for a negative id, so the builders' "> 0" and "< 0" checks print
        // nothing for it.
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][1];
    }

    public final static int getMaxEnergy(int id) {
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][2];
    }

    private static int getHpRecovery(int id) {
        // Column 18 holds HP recovery. The builders print a positive value as a plain bonus and a
        // negative one as a percent.
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][18];
    }

    private static int getEnergyRecovery(int id) {
        // Column 19 holds energy recovery; row 4 sets it to 200.
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][19];
    }

    public final static int getAttack(int id) {
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][3];
    }

    public final static int getDefense(int id) {
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][4];
    }

    public final static int getCritical(int id) {
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][5];
    }

    public final static int getLuck(int id) {
        if (id < 0) {
            return 0;
        }
        return ItemCatalog.attributeTable[id][6];
    }

    public final static int getFusionTier(int id) {
        // Column 7 is 1 or 2 in several rows, for example 8 and 9, and 0 elsewhere. A negative id
        // gives -1.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][7];
    }

    public final static int getFusionCount(int id) {
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][8];
    }

    private static int getIconIndex(int id) {
        // Column 9 is read by the text builders as the colorIndex for the name. No row assigns it,
        // so it is 0 for every item and names get the "0xffffff" marker.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][9];
    }

    public final static int getPrice(int id) {
        // Column 10 is the unit price. getSellPrice divides the same cell by 4.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][10];
    }

    public final static int getRequiredSkill(int id) {
        // drawItemIcon also uses column 15 as its icon cell index.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][15];
    }

    public final static int getEquipSlot(int id) {
        // A slot of 0 is a real slot, so the builders test ">= 0" when deciding whether to show
        // the slot line. Only -1, as in rows 3 and 4 or for a negative id, hides it.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][14];
    }

    public final static int getDuration(int id) {
        // Column 16 is printed raw by the builders when positive.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][16];
    }

    private static int getCooldown(int id) {
        // Column 17 is read as tenths by the builders; row 3's 20 prints as "2".
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][17];
    }

    public final static int[] getLevelRequirements(int id) {
        // A negative id returns null, not an array, and callers index [0] on the result directly.
        // Otherwise the result is a new array holding columns 11, 12 and 13.
        if (id < 0) {
            return null;
        }
        int[] levels;
        (levels = new int[3])[0] = ItemCatalog.attributeTable[id][11];
        levels[1] = ItemCatalog.attributeTable[id][12];
        levels[2] = ItemCatalog.attributeTable[id][13];
        return levels;
    }

    private static int getSellPrice(int id) {
        // Integer division truncates, so a price of 10 sells for 2 and any price below 4 sells for
        // 0.
        if (id < 0) {
            return -1;
        }
        return ItemCatalog.attributeTable[id][10] / 4;
    }
}
