/*
 * Holds one community client's device and setup values: the MIDlet, its Display, the screen to
 * return to, the screen size, the soft key codes and the channel and game ids. The constructor
 * also copies the server addresses from the application properties into HttpRequest's static
 * fields and the gateway address into gatewayUrl. It stores the MIDlet in a static field so that
 * the static post can reach it without an instance. The string getters format sizes as
 * width*height for the server.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * 社区客户端的设置与设备信息
 */
public final class AppContext {
    public static boolean active;
    /**
     * Set by each constructor, so the last AppContext built wins; until one is built, post returns
     * without doing anything.
     */
    private static MIDlet host;
    public MIDlet midlet;
    public Display display;
    public Displayable previousScreen;
    public Object userData;
    public boolean hasPointer;
    public int screenWidth;
    public int screenHeight;
    public int leftSoftKey;
    public int rightSoftKey;
    public Hashtable settings;
    public int channelId;
    public int gameId;
    public int clientVersion;
    public String pid;
    /**
     * The gateway HttpCommunicator falls back to, from the application property QQ-Gateway-URL
     * (no trailing slash: the request path is appended).
     */
    public String gatewayUrl;
    private SessionState sessionState;

    public AppContext(MIDlet midlet, Display display, Displayable previousScreen, int screenWidth, int screenHeight,
            int leftSoftKey, int rightSoftKey, int channelId, int gameId, String pid) {
        this.midlet = midlet;
        this.display = display;
        this.previousScreen = previousScreen;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.leftSoftKey = leftSoftKey;
        this.rightSoftKey = rightSoftKey;
        this.channelId = channelId;
        this.gameId = gameId;
        this.pid = pid;
        // Every context starts at client version 1; the public field can be changed afterwards.
        clientVersion = 1;
        settings = new Hashtable();
        // Each context owns its own SessionState, which getSessionState hands out.
        sessionState = new SessionState();
        host = midlet;
        // the addresses are settings; nothing connects before a command is sent
        HttpRequest.serverUrl = midlet.getAppProperty("QQ-Server-URL");
        HttpRequest.altServerUrl = midlet.getAppProperty("QQ-Alt-Server-URL");
        gatewayUrl = midlet.getAppProperty("QQ-Gateway-URL");
    }

    public final SessionState getSessionState() {
        return sessionState;
    }

    public final String getUserAgent() {
        String platform = System.getProperty("microedition.platform");
        // An absent platform property gives "" rather than null.
        return platform == null ? "" : platform;
    }

    public final String getScreen() {
        // For example, a screen 176 wide and 208 high gives "176*208".
        return new StringBuffer(String.valueOf(screenWidth)).append("*").append(screenHeight).toString();
    }

    public final String getBigChar() {
        return charSize(Font.SIZE_LARGE);
    }

    public final String getMidChar() {
        return charSize(Font.SIZE_MEDIUM);
    }

    public final String getSmlChar() {
        return charSize(Font.SIZE_SMALL);
    }

    // width*height of a Chinese character in the system font of that size
    private static String charSize(int size) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        // The result is the character's width and the font's line height, e.g. "12*14".
        return new StringBuffer(String.valueOf(font.charWidth('\u56fd'))).append("*").append(font.getHeight()).toString();
    }

    // hands the link made by RequestSender.create to the platform as the MIDlet closes
    public static void post(Object link) {
        if (link == null || host == null) {
            return;
        }
        try {
            // The link must be a String, and only ConnectionNotFoundException is caught; that
            // failure is printed and otherwise ignored.
            host.platformRequest((String) link);
        } catch (ConnectionNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }
}
