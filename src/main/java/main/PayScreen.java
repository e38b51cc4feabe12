/*
 * The purchase screen. StageController.setStage opens it through beginPurchase for the offer in
 * StageController.stage; while it is up, processPurchase (the first call of every frame) draws the
 * offer, reads the keys and sends the SMS messages of the tier through SmsSender, one after the
 * other. The offer is granted (StageController.enterStage) only when every send reported 0; a
 * failed send or a cancel calls StageController.exitStage. The SMS number and text, and the game
 * centre link, are application properties of the MIDlet (JAD/manifest).
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.GraphicsUtil;
import unnamed.ShopMenu;
import unnamed.SmsSender;

public final class PayScreen {
    /** true while the pay screen is up */
    public static boolean payActive = false;
    /** 0 idle, 1 offer shown, 2 sending, 3 result shown */
    public static int payState = 0;

    private static int messageCount;
    private static int sentMessages;
    private static boolean paid;

    public PayScreen() {
    }

    public static void getCD() {
        SmsSender.sentCount = SmsSender.readSentCount();
        loadProgress();
    }

    public static void beginPurchase(int tier) {
        // the tier is the number of messages; every offer costs at least one
        messageCount = tier > 0 ? tier : 1;
        sentMessages = 0;
        paid = false;
        payState = 1;
        payActive = true;
    }

    public static boolean processPurchase() {
        if (!payActive) {
            return StageController.updateMenu();
        }
        drawScreen(GameState.graphics);
        switch (payState) {
            case 1:
                // keys are read from scoreB as the music prompt does: the frame's transition
                // (which isKeyPressed waits for) is not run while the pay screen owns the frame
                if ((GameState.scoreB & 49184) != 0) {
                    payState = 2;
                } else if ((GameState.scoreB & 65536) != 0) {
                    close(false);
                }
                break;
            case 2:
                if (SmsSender.isBusy()) {
                    break;
                }
                // the result of a send is read only once busy has cleared
                if (sentMessages > 0 && SmsSender.getResult() != 0) {
                    paid = false;
                    payState = 3;
                } else if (sentMessages < messageCount) {
                    new SmsSender().startSend(sentMessages, cMIDlet.instance.getAppProperty("SMS-Number"), cMIDlet.instance.getAppProperty("SMS-Text"));
                    sentMessages++;
                } else {
                    paid = true;
                    payState = 3;
                }
                break;
            case 3:
                // either soft key or fire closes the result
                if ((GameState.scoreB & 114720) != 0) {
                    close(paid);
                }
                break;
        }
        return true;
    }

    private static void close(boolean granted) {
        payState = 0;
        payActive = false;
        ShopMenu.backgroundImages = null;
        if (granted) {
            if (StageController.stageSteps[StageController.stage] > 0) {
                StageController.stageSteps[StageController.stage]--;
            }
            StageController.enterStage();
            saveProgress();
        } else {
            StageController.exitStage();
        }
    }

    public final void draw() {
        drawScreen(GameState.graphics);
    }

    private static void drawScreen(Graphics g) {
        int w = GameScreen.screenWidth;
        int h = GameScreen.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        if (ShopMenu.backgroundImages != null && ShopMenu.backgroundImages[0] != null) {
            g.drawImage(ShopMenu.backgroundImages[0], w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        int lineHeight = GraphicsUtil.getLineHeight();
        int perLine = (w - 20) / GraphicsUtil.getSampleWidth();
        int y = 30;
        String[] lines = TextPager.splitByWidth(StageController.getIntro(), perLine);
        for (int i = 0; i < lines.length; i++) {
            TextPager.drawCenteredOutlinedText(g, lines[i], -1, y, 0xFFE45F, 0, 20);
            y += lineHeight;
        }
        y += lineHeight;
        lines = TextPager.splitByWidth(StageController.getHint(), perLine);
        for (int i = 0; i < lines.length; i++) {
            TextPager.drawCenteredOutlinedText(g, lines[i], -1, y, 0xFFFFFF, 0, 20);
            y += lineHeight;
        }
        switch (payState) {
            case 2:
                TextPager.drawCenteredOutlinedText(g, "\u6b63\u5728\u53d1\u9001\u77ed\u4fe1\u2026", -1, h - lineHeight * 3, 0xFFE45F, 0, 20);
                break;
            case 3:
                TextPager.drawCenteredOutlinedText(g, paid ? "\u8d2d\u4e70\u6210\u529f" : "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff0c\u8d2d\u4e70\u672a\u5b8c\u6210", -1, h - lineHeight * 3, 0xFFE45F, 0, 20);
                GameScreen.softKeyBar.drawBottomBar(g, null, "\u786e\u5b9a");
                break;
            default:
                TextPager.drawCenteredOutlinedText(g, "\u662f\u5426\u8d2d\u4e70\uff1f", -1, h - lineHeight * 3, 0xFFE45F, 0, 20);
                GameScreen.softKeyBar.drawBottomBar(g, "\u786e\u5b9a", "\u8fd4\u56de");
                break;
        }
    }

    public static void requestPlatformUrl() {
        String url = cMIDlet.instance.getAppProperty("QQ-GameCenter-URL");
        if (url == null) {
            return;
        }
        try {
            cMIDlet.instance.platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
        }
    }

    public static void saveProgress() {
        byte[] data = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeBoolean(SaveManager.saveLoaded);
            dataOut.writeBoolean(StageController.bonusActive);
            dataOut.writeInt(StageController.posX);
            dataOut.writeInt(StageController.posY);
            dataOut.writeInt(StageController.stageSteps.length);
            for (int i = 0; i < StageController.stageSteps.length; i++) {
                dataOut.writeInt(StageController.stageSteps[i]);
            }
            data = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
        } catch (Exception ex) {
        }
        try {
            RecordStore store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append("Pay").toString(), true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public static void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(SaveManager.savePrefix)).append("Pay").toString(), true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);
                SaveManager.saveLoaded = dataIn.readBoolean();
                StageController.bonusActive = dataIn.readBoolean();
                StageController.posX = dataIn.readInt();
                StageController.posY = dataIn.readInt();
                int count = dataIn.readInt();
                for (int i = 0; i < count && i < StageController.stageSteps.length; i++) {
                    StageController.stageSteps[i] = dataIn.readInt();
                }
                byteIn.close();
                dataIn.close();
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
