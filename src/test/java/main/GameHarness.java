package main;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs a MIDlet under MicroEmulator with no window, inside the test JVM, the way
 * org.microemu.app.Headless does: a 240x320 resizable device, record stores in memory, and the
 * system class loader, so the MIDlet's classes (and their static state, e.g. GameState) are the
 * very classes the tests see. Resources come from the test class path (src/main/resources).
 * Keys go through the emulator's display (its event queue), as a device's keypad would send them.
 *
 * A MIDlet can be started once per JVM (the game keeps its state in statics); start() called
 * again returns the running one.
 */
public final class GameHarness {

    /** MIDP key codes the game maps (GameScreen.keyToFlag) */
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    /** frames to wait around a key press (a frame of the game is about 80 ms) */
    private static final int PRESS_FRAMES = 3;

    private static MIDlet midlet;
    private static DisplayComponent displayComponent;
    private static volatile int frames;
    private static final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

    private GameHarness() {
    }

    /** Starts main.cMIDlet (once per JVM) and returns it. */
    public static MIDlet start() {
        return start("main.cMIDlet", "game.jad");
    }

    /**
     * Starts the MIDlet class once per JVM; jadFile (may be null) is the path of a JAD file whose
     * properties getAppProperty answers (MicroEmulator takes a file path here, not a URL).
     */
    public static synchronized MIDlet start(String midletClass, String jadFile) {
        if (midlet != null) {
            return midlet;
        }
        System.setProperty("java.awt.headless", "true");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                errors.add(t.getName() + ": " + e);
                e.printStackTrace();
            }
        });
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                if (level == ERROR) {
                    errors.add(title + ": " + text + (e != null ? " " + e : ""));
                }
            }
        });
        displayComponent = new NoUiDisplayComponent();
        displayComponent.addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage image) {
                frames++;
            }
        });
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public java.io.InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                platformRequests.add(url);
                return false;
            }
        };
        List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("memory");
        params.add("--usesystemclassloader");
        params.add("--resizableDevice");
        params.add("240");
        params.add("320");
        params.add(midletClass);
        if (jadFile != null) {
            params.add("--propertiesjad");
            params.add(jadFile);
        }
        Common emulator = new Common(context);
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            throw new IllegalStateException("MIDlet " + midletClass + " did not start: " + errors);
        }
        return midlet;
    }

    /** Starts the MIDlet and takes it, as a player does, to the main menu (state 5), music off. */
    public static void toMainMenu() {
        start();
        check(waitForState(8, 60000), "music prompt");
        pressUntil(KEY_SOFT_RIGHT, () -> GameState.screenState != 8, 10);
        check(waitForState(5, 60000), "main menu");
    }

    /** From the start: main menu, 开始游戏, an empty slot, confirm; waits for play (state 7). */
    public static void newGame() {
        toMainMenu();
        pressUntil(KEY_FIRE, () -> GameState.screenState == 18, 5);
        pressUntil(KEY_FIRE, () -> GameState.screenState != 18, 5);
        check(waitForState(7, 60000), "play");
        waitFrames(10);
    }

    /** How many of the item the bag holds, over all its entries. */
    public static int bagCount(int id) {
        int n = 0;
        for (int i = 0; i < unnamed.ItemBag.size(); i++) {
            if (unnamed.ItemBag.getItemId(i) == id) {
                n += unnamed.ItemBag.getCount(i);
            }
        }
        return n;
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what + " not reached; state " + GameState.screenState + ", errors " + errors);
        }
    }

    public static MIDlet midlet() {
        return midlet;
    }

    private static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        return access.getDisplayAccess();
    }

    /** Number of frames the emulator has drawn so far. */
    public static int frames() {
        return frames;
    }

    /** Waits until n more frames have been drawn (false on timeout: the game stopped drawing). */
    public static boolean waitFrames(int n) {
        final int target = frames + n;
        return waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return frames >= target;
            }
        }, 2000L + n * 500L);
    }

    /** Polls the condition every 20 ms until it holds or timeoutMillis pass. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    public static int screenState() {
        return GameState.screenState;
    }

    /** Waits until GameState.screenState equals state. */
    public static boolean waitForState(final int state, long timeoutMillis) {
        return waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return GameState.screenState == state;
            }
        }, timeoutMillis);
    }

    public static void keyDown(int keyCode) {
        display().keyPressed(keyCode);
    }

    public static void keyUp(int keyCode) {
        display().keyReleased(keyCode);
    }

    /** One press: down, a few frames, up, a few frames (so the next press is a new one). */
    public static void press(int keyCode) {
        keyDown(keyCode);
        waitFrames(PRESS_FRAMES);
        keyUp(keyCode);
        waitFrames(PRESS_FRAMES);
    }

    /** Holds the key down for n frames. */
    public static void hold(int keyCode, int n) {
        keyDown(keyCode);
        waitFrames(n);
        keyUp(keyCode);
        waitFrames(PRESS_FRAMES);
    }

    /** Holds the key down until the condition holds (at most 15 s). */
    public static void walk(int keyCode, BooleanSupplier until) {
        keyDown(keyCode);
        waitFor(until, 15000);
        keyUp(keyCode);
    }

    /** Presses the key until the condition holds (at most tries presses). */
    public static boolean pressUntil(int keyCode, BooleanSupplier condition, int tries) {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            press(keyCode);
        }
        return condition.getAsBoolean();
    }

    /** URLs the MIDlet passed to platformRequest. */
    public static List<String> platformRequests() {
        return platformRequests;
    }

    /** Uncaught exceptions of any thread and emulator error messages since the start. */
    public static List<String> errors() {
        return errors;
    }

    /** Writes the last drawn frame as a PNG. */
    public static void screenshot(File file) throws IOException {
        J2SEMutableImage image = (J2SEMutableImage) displayComponent.getDisplayImage();
        if (image != null) {
            ImageIO.write((RenderedImage) image.getImage(), "png", file);
        }
    }
}
