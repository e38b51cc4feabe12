package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Save at door 101's save point, load the slot from the main menu's slot screen, delete it. */
public class SaveLoadTest {

    @Test(timeout = 240000)
    public void savePointSlotScreenLoadAndDelete() {
        GameHarness.newGame();
        // stand-in for long play: level 3, 123 exp, 456 coins, five of the 20 HP potions used
        unnamed.GameState.level[0] = 3;
        unnamed.GameState.exp[0] = 123;
        unnamed.ItemBag.totalCount = 456;
        unnamed.ItemBag.consumeEntry(0, -5);
        // the save point stands at (540, 200)
        GameHarness.walk(GameHarness.KEY_UP, () -> GameState.enemies[0].posY >> 8 <= 205);
        GameHarness.walk(GameHarness.KEY_RIGHT, () -> GameState.enemies[0].posX >> 8 >= 530);
        GameHarness.waitFrames(10);
        assertTrue("no save prompt", GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> GameScreen.confirmPending, 5));
        assertEquals("是否存档？", GameScreen.confirmText);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertTrue("no 存档成功", GameHarness.waitFor(() -> GameScreen.archiveDone, 3000));
        int x = GameState.enemies[0].posX >> 8, y = GameState.enemies[0].posY >> 8, hp = unnamed.GameState.hp[0];
        GameHarness.press(GameHarness.KEY_FIRE);
        // leave: through the door at (113, 420) to door 102; the level only the record can restore
        unnamed.GameState.level[0] = 1;
        GameHarness.walk(GameHarness.KEY_LEFT, () -> GameState.enemies[0].posX >> 8 <= 113);
        GameHarness.walk(GameHarness.KEY_DOWN, () -> GameState.enemies[0].posY >> 8 >= 410);
        assertTrue(GameHarness.waitForState(2, 10000) && GameHarness.waitForState(7, 20000));
        assertEquals(102, GameState.frameCount);
        // main menu, 开始游戏: slot 0 shows the saved level; 读取, confirm
        toMainMenu();
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> GameState.screenState == 18, 5));
        assertTrue(SaveManager.slotUsed[0]);
        assertEquals(3, SaveManager.slotValues[0][0]);
        GameHarness.press(GameHarness.KEY_FIRE);
        GameHarness.press(GameHarness.KEY_FIRE);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertTrue("the slot did not load", GameHarness.waitForState(2, 5000) && GameHarness.waitForState(7, 20000));
        assertEquals(101, GameState.frameCount);
        assertEquals(x, GameState.enemies[0].posX >> 8);
        assertEquals(y, GameState.enemies[0].posY >> 8);
        assertEquals(3, unnamed.GameState.level[0]);
        assertEquals(123, unnamed.GameState.exp[0]);
        assertEquals(hp, unnamed.GameState.hp[0]);
        assertEquals(456, unnamed.ItemBag.getTotalCount());
        assertEquals(15, unnamed.ItemBag.getCount(0));
        // delete: main menu, 开始游戏, the slot, 删除, confirm
        toMainMenu();
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_FIRE, () -> GameState.screenState == 18, 5));
        GameHarness.press(GameHarness.KEY_FIRE);
        GameHarness.press(GameHarness.KEY_RIGHT);
        GameHarness.press(GameHarness.KEY_FIRE);
        GameHarness.press(GameHarness.KEY_FIRE);
        assertFalse(SaveManager.slotUsed[0]);
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("QST0"));
        assertFalse(SaveManager.loadSlotInfo(0));
        assertTrue(GameHarness.errors().isEmpty());
    }

    /** From play: the menu soft key, the system page, 返回主菜单, 是. */
    private static void toMainMenu() {
        assertTrue(GameHarness.pressUntil(GameHarness.KEY_SOFT_RIGHT, () -> GameState.screenState == 17, 3));
        GameHarness.waitFrames(10); // the tabs slide in
        for (int i = 0; i < 5; i++) {
            GameHarness.press(i < 4 ? GameHarness.KEY_DOWN : GameHarness.KEY_FIRE); // 系统
        }
        GameHarness.waitFrames(10);
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_DOWN);
        GameHarness.press(GameHarness.KEY_FIRE); // 返回主菜单
        assertTrue("no 确认返回主菜单", GameHarness.waitForState(23, 3000));
        GameHarness.press(GameHarness.KEY_SOFT_LEFT);
        assertTrue("no main menu", GameHarness.waitForState(5, 10000));
    }
}
