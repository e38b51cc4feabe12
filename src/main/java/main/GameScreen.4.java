package main;

import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.ItemBag;

public final class GameScreen extends GameState {
   public static boolean[] classUnlocked;
   public static int screenWidth;
   public static int screenHeight;
   public static GameWorld world;
   public static DialogBox dialog;
   public static TextPager softKeyBar;
   static int menuState;
   private static int[][] effects;
   // Each card: x, y, width, height, step x, step y
   private int[][] cardRects = null;
   private int[] cardOrder;
   public static int selectedClass;
   private int descScroll;
   private static boolean messagesChanged;
   private static String[] messages;
   private static int[][] messageData;
   private static int messageCursor;
   private static int messageTimer;
   private static int messageScroll;
   private static int messageFieldCount;
   static boolean showLockedDialog;
   public static boolean[] optionFlags;
   public static int offsetX;
   public static int potionCount;
   private static boolean returnedToMenu;
   public static boolean active;
   private int arrowAnim;

   private void drawFloaters() {
      if (effects != null) {
         g.setClip(0, 0, screenWidth, screenHeight);
         for (int i = 0; i < effects.length; i++) {
            boolean stop = false;
            switch (effects[i][0]) {
            case 0:
               g.setColor(0);
               GraphicsUtil.drawAligned(g, new StringBuffer(String.valueOf(effects[i][1])).append("金币").toString(),
                     effects[i][2] + 1, effects[i][3] + 1, 33);
               g.setColor(15969342);
               GraphicsUtil.drawAligned(g, new StringBuffer(String.valueOf(effects[i][1])).append("金币").toString(),
                     effects[i][2], effects[i][3], 33);
               switch (effects[i][4]) {
               case 0:
                  effects[i][3] -= 10;
                  if (effects[i][3] < effects[i][5]) {
                     effects[i][4] = 1;
                     effects[i][5] = 0;
                  }
                  break;
               case 1:
                  effects[i][5]++;
                  if (effects[i][5] > 10) {
                     effects[i][4] = 2;
                  }
                  break;
               case 2:
                  if (effects[i][2] > 5 + (GraphicsUtil.getSampleWidth() + 6) / 2 + 1) {
                     effects[i][2] -= 10;
                  }
                  if (effects[i][3] > 31) {
                     effects[i][3] -= 10;
                  }
                  break;
               default:
                  break;
               }
               if (effects[i][2] <= 40 && effects[i][3] <= 80) {
                  ItemBag.addTotalCount((PlayerController.goldBonus + 1) * effects[i][1]);
                  removeEffect(i);
                  if (--i < 0) {
                     stop = true;
                  }
               }
               break;
            case 1:
               g.setColor(0);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2] + 1,
                     effects[i][3] + 1, 33);
               g.setColor(65298);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2],
                     effects[i][3], 33);
               switch (effects[i][4]) {
               case 0:
                  effects[i][3] -= 10;
                  if (effects[i][3] < effects[i][5]) {
                     effects[i][4] = 1;
                     effects[i][5] = 0;
                  }
                  break;
               case 1:
                  effects[i][5]++;
                  if (effects[i][5] > 10) {
                     effects[i][4] = 2;
                  }
                  break;
               case 2:
                  if (effects[i][2] > 5 + (GraphicsUtil.getSampleWidth() + 6) / 2 + 1) {
                     effects[i][2] -= 10;
                  }
                  if (effects[i][3] > 31) {
                     effects[i][3] -= 10;
                  }
                  break;
               default:
                  break;
               }
               if (effects[i][2] <= 40 && effects[i][3] <= 80) {
                  ItemBag.addEntry(43, 1, 0, effects[i][1]);
                  addScrollText(new StringBuffer("获得金疮药X+").append(effects[i][1]).toString(), 65298);
                  potionCount += effects[i][1];
                  removeEffect(i);
                  if (--i < 0) {
                     stop = true;
                  }
               }
               break;
            case 2:
               g.setColor(0);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2] + 1,
                     effects[i][3] + 1, 33);
               g.setColor(65298);
               GraphicsUtil.drawAligned(g, new StringBuffer("金疮药 X").append(effects[i][1]).toString(), effects[i][2],
                     effects[i][3], 33);
               switch (effects[i][4]) {
               case 0:
                  effects[i][3] -= 10;
                  if (effects[i][3] < effects[i][5]) {
                     effects[i][4] = 1;
                     effects[i][5] = 0;
                  }
                  break;
               case 1:
                  effects[i][5]++;
                  if (effects[i][5] > 10) {
                     effects[i][4] = 2;
                  }
                  break;
               case 2:
                  if (effects[i][2] > 5 + (GraphicsUtil.getSampleWidth() + 6) / 2 + 1) {
                     effects[i][2] -= 10;
                  }
                  if (effects[i][3] > 31) {
                     effects[i][3] -= 10;
                  }
                  break;
               default:
                  break;
               }
               if (effects[i][2] <= 40 && effects[i][3] <= 80) {
                  ItemBag.addEntry(43, 1, 0, effects[i][1]);
                  addScrollText(new StringBuffer("获得金疮药X+").append(effects[i][1]).toString(), 65298);
                  potionCount += effects[i][1];
                  removeEffect(i);
                  if (--i < 0) {
                     stop = true;
                  }
               }
               break;
            default:
               break;
            }
            if (stop) {
               return;
            }
         }
      }
   }

   private void drawSkillMenu() {
      int areaW;
      int areaH;
      if (screenWidth > 176 && screenHeight > 208) {
         areaW = 176;
         areaH = 208;
      } else {
         areaW = screenWidth;
         areaH = screenHeight;
      }
      int left = screenWidth - areaW >> 1;
      int top = screenHeight - areaH >> 1;
      // Target rects: center card, left card, right card
      int[][] slots = new int[3][];
      int[] center = new int[6];
      center[0] = left + areaW / 2 - 30;
      center[1] = top;
      center[2] = 60;
      center[3] = 60;
      slots[0] = center;
      int[] leftSlot = new int[6];
      leftSlot[0] = left + areaW / 2 - 25 - 44;
      leftSlot[1] = top - 25;
      leftSlot[2] = 44;
      leftSlot[3] = 44;
      slots[1] = leftSlot;
      int[] rightSlot = new int[6];
      rightSlot[0] = left + areaW / 2 + 25;
      rightSlot[1] = top - 25;
      rightSlot[2] = 44;
      rightSlot[3] = 44;
      slots[2] = rightSlot;
      if (cardRects == null) {
         cardRects = slots;
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      DrawUtil2.drawRect(g, left - 2, top + 30 - 2, areaW + 4, areaH - 30 + 4, 96934);
      DrawUtil2.drawRect(g, left, top + 30, areaW, areaH - 30, 16577514);
      // Order cards by y so the ones further back are drawn first
      for (int i = 1; i < cardOrder.length; i++) {
         for (int j = 0; j < i; j++) {
            if (cardRects[cardOrder[i]][1] < cardRects[cardOrder[j]][1]) {
               int tmp = cardOrder[i];
               cardOrder[i] = cardOrder[j];
               cardOrder[j] = tmp;
            }
         }
      }
      for (int i = 0; i < cardOrder.length; i++) {
         int[] card = cardRects[cardOrder[i]];
         int[] target = slots[(selectedClass + cardOrder[i]) % 3];
         if (card[0] < target[0]) {
            card[0] += card[4];
            if (card[0] >= target[0]) {
               card[0] = target[0];
            }
         } else if (card[0] > target[0]) {
            card[0] -= card[4];
            if (card[0] <= target[0]) {
               card[0] = target[0];
            }
         }
         if (card[1] < target[1]) {
            card[1] += card[5];
            if (card[1] >= target[1]) {
               card[1] = target[1];
            }
         } else if (card[1] > target[1]) {
            card[1] -= card[5];
            if (card[1] <= target[1]) {
               card[1] = target[1];
            }
         }
         card[2] = 60 - (slots[0][1] - card[1]) / 2;
         card[3] = 60 - (slots[0][1] - card[1]) / 2;
         DrawUtil2.drawRect(g, card[0] - 2, card[1] - 2, card[2] + 4, card[3] + 4, 10316);
         DrawUtil2.drawRect(g, card[0], card[1], card[2], card[3], 1281478);
         String[] names = {"圣力", "风暴", "灵能"};
         String[] titles = {"驱魔使", "阴阳师", "除妖师"};
         TextPager.drawCenteredOutlinedText(g, names[cardOrder[i]], card[0] + card[2] / 2, card[1] + card[3] / 2 - 1, 16777215,
               6477296, 33);
         TextPager.drawCenteredOutlinedText(g, titles[cardOrder[i]], card[0] + card[2] / 2, card[1] + card[3] / 2 + 1, 16777215,
               6477296, 17);
      }
      arrowAnim++;
      arrowAnim %= 12;
      TextPager.drawCenteredOutlinedText(g, "<<", left + areaW / 2 - 35 - arrowAnim / 3 % 3, top + 10 + 15, 6427285, 56567, 24);
      TextPager.drawCenteredOutlinedText(g, ">>", left + areaW / 2 + 35 + arrowAnim / 3 % 3, top + 10 + 15, 6427285, 56567, 20);
      // Two texts per class: locked, then unlocked
      String[] descriptions = {"0x0000ff<圣力驱魔使>^\n0xFF0000未开启^\n元力：升级+25生命\n金刚：升级+1抵抗\n圣盾：每秒恢复1%魔力\n0xff0000绝地风暴：被攻击时13%几率不受伤害并用驱魔掌反击敌人。^\n评价：综合素质较高的战士类驱魔使，特点是生命较高。",
            "0x0000ff<圣力驱魔使>^\n元力：升级+25生命\n金刚：升级+1抵抗\n圣盾：每秒恢复1%魔力\n0xff0000绝地风暴：被攻击时13%几率不受伤害并用驱魔掌反击敌人。^\n评价：综合素质较高的战士类驱魔使，特点是生命较高。",
            "0x0000ff<灵能除妖师>^\n0xFF0000未开启^\n灵能：升级+15生命\n充沛：每秒恢复2%魔力\n0xff0000麻痹：所有伤害都有3%的几率让敌人晕厥。^\n评价：虽然生命较低，但源源不断的魔力是释放大量技能的基础，具有强大控制力的职业。\n使用需求：需要圣力驱魔使40级之后即可开启。",
            "0x0000ff<灵能除妖师>^\n灵能：升级+15生命\n充沛：每秒恢复2%魔力\n0xff0000麻痹：所有伤害都有3%的几率让敌人晕厥。^\n评价：虽然生命较低，但源源不断的魔力是释放大量技能的基础，具有强大控制力的职业。",
            "0x0000ff<风暴阴阳师>^\n0xFF0000未开启^\n生命：升级+22点生命\n发挥：升级+1幸运\n圣盾：每秒恢复1%魔力。\n0xff0000风暴使者：所有技能没有冷却时间。^\n评价：风暴驱魔师是神秘的职业，因为极少有人掌握它们。\n使用需求：需要游戏通关即可开启。",
            "0x0000ff<风暴阴阳师>^\n生命：升级+22点生命\n发挥：升级+1幸运\n圣盾：每秒恢复1%魔力。\n0xff0000风暴使者：所有技能没有冷却时间。^\n评价：风暴驱魔师是神秘的职业，因为极少有人掌握它们。"};
      int unlocked = !classUnlocked[selectedClass] ? 0 : 1;
      g.setClip(left + 10, top + 70, areaW, areaH - 70 - 30);
      int[] textSize = softKeyBar.drawWrappedText(g, descriptions[(selectedClass << 1) + unlocked], 9383480, left + 20,
            top + 70 + descScroll, areaW - 20 - 20, areaH + 300 - 70 - 30);
      softKeyBar.drawBottomBar(g, "确定", "返回");
      int textHeight = textSize[1];
      if (textHeight >= areaH - 70 - 30 - 20) {
         descScroll--;
         if (descScroll < -textHeight) {
            descScroll = areaH - 70 - 30;
         }
      }
      if (showLockedDialog) {
         DrawUtil2.drawGradientBox(g, left + areaW / 2 - 64, top + areaH / 2 - 20, 128, 40, 1778207, 11923888);
         DrawUtil2.drawGradientBox(g, left + areaW / 2 - 64 + 3, top + areaH / 2 - 20 + 3, 122, 34, 11923888, 5280096);
         g.setColor(0);
         GraphicsUtil.drawAligned(g, "未开启", left + areaW / 2 + 1, top + areaH / 2 + 1 + 10, 33);
         g.setColor(16777215);
         GraphicsUtil.drawAligned(g, "未开启", left + areaW / 2, top + areaH / 2 + 10, 33);
         if (isKeyPressed(114720)) {
            showLockedDialog = false;
         }
         return;
      }
      if (isKeyPressed(4112)) {
         selectedClass--;
         descScroll = 20;
         if (selectedClass < 0) {
            selectedClass = 2;
         }
         for (int i = 0; i < cardOrder.length; i++) {
            cardRects[cardOrder[i]][4] = Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][0] - cardRects[cardOrder[i]][0]) / 5);
            cardRects[cardOrder[i]][5] = Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][1] - cardRects[cardOrder[i]][1]) / 5);
         }
         softKeyBar.resetPages(true);
         return;
      }
      if (isKeyPressed(8256)) {
         descScroll = 20;
         if (++selectedClass > 2) {
            selectedClass = 0;
         }
         for (int i = 0; i < cardOrder.length; i++) {
            cardRects[cardOrder[i]][4] = Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][0] - cardRects[cardOrder[i]][0]) / 5);
            cardRects[cardOrder[i]][5] = Math.abs((slots[(selectedClass + cardOrder[i] + 3) % 3][1] - cardRects[cardOrder[i]][1]) / 5);
         }
         softKeyBar.resetPages(true);
         return;
      }
      if (isKeyPressed(49184)) {
         if (classUnlocked[selectedClass]) {
            softKeyBar.resetPages(true);
            startNewGame();
            return;
         }
         showLockedDialog = true;
         return;
      }
      if (isKeyPressed(65536)) {
         softKeyBar.resetPages(true);
         for (int i = 0; i < SaveManager.slotUsed.length; i++) {
            SaveManager.loadSlotInfo(i);
         }
         returnedToMenu = true;
         GameState.screenState = 18;
         return;
      }
   }

   public static void addMessage(String text, int value) {
      addMessageEntry(text, value, 6);
   }

   public static void addMessageEntry(String text, int value, int duration) {
      if (messages != null) {
         for (int i = 0; i < messages.length; i++) {
            if (messages[i] == text) {
               return;
            }
         }
      }
      messagesChanged = true;
      if (messages != null) {
         String[] grown = new String[messages.length + 1];
         for (int i = 0; i < messages.length; i++) {
            grown[i] = messages[i];
         }
         messages = null;
         grown[grown.length - 1] = text;
         messages = grown;
      } else {
         String[] grown = new String[1];
         grown[0] = text;
         messages = grown;
      }
      if (messageData == null) {
         int[][] data = new int[1][messageFieldCount];
         data[0][0] = value;
         data[0][1] = duration;
         messageData = data;
         return;
      }
      int[][] data = new int[messageData.length + 1][messageFieldCount];
      for (int i = 0; i < messageData.length; i++) {
         for (int j = 0; j < messageData[i].length; j++) {
            data[i][j] = messageData[i][j];
         }
      }
      messageData = null;
      data[data.length - 1][0] = value;
      data[data.length - 1][1] = duration;
      messageData = data;
   }

   public static void clearMessages() {
      messages = null;
      messageData = null;
      messageCursor = 0;
      messageTimer = 0;
      messageScroll = 0;
   }
}
