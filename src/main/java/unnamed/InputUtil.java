/*
 * Pointer input. GameCanvas feeds the pointer events in; the screens ask whether a tap fell in a
 * rectangle. A tap (press, then release) is seen once: the first query whose rectangle holds it
 * takes it. Without a touch screen no tap arrives and every query answers false.
 */
package unnamed;

public final class InputUtil {

    /** A tap not taken within this time is dropped, so it cannot act on a later screen. */
    private static final long TAP_LIFETIME = 500;

    private static boolean tapPending = false;
    private static int tapX;
    private static int tapY;
    private static long tapTime;
    private static boolean pointerDown = false;

    public static void pointerPressed(int x, int y) {
        pointerDown = true;
        tapPending = false;
    }

    /** A drag changes nothing: the tap counts where the pointer is released. */
    public static void pointerDragged(int x, int y) {
    }

    public static void pointerReleased(int x, int y) {
        if (!pointerDown) {
            return;
        }
        pointerDown = false;
        tapX = x;
        tapY = y;
        tapTime = System.currentTimeMillis();
        tapPending = true;
    }

    /** True, once, when a tap fell inside the rectangle. */
    public static boolean isInRect(int x, int y, int w, int h) {
        if (!tapPending) {
            return false;
        }
        if (System.currentTimeMillis() - tapTime > TAP_LIFETIME) {
            tapPending = false;
            return false;
        }
        if (tapX >= x && tapX < x + w && tapY >= y && tapY < y + h) {
            tapPending = false;
            return true;
        }
        return false;
    }

    public static boolean contains(int x, int y, int w, int h) {
        return isInRect(x, y, w, h);
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        return isInRect(x, y, w, h);
    }

    public static boolean isPointerInRect(int x, int y, int w, int h) {
        return isInRect(x, y, w, h);
    }

    public static boolean isTapped(int x, int y, int w, int h) {
        return isInRect(x, y, w, h);
    }

    public static boolean inRect(int x, int y, int w, int h) {
        return isInRect(x, y, w, h);
    }
}
