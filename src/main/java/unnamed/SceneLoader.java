/*
 * Frame clock of the screens before play (logos, music prompt, loading, main menu). start()
 * makes a clock when the main menu opens; beginScene and endScene stamp each frame's begin and
 * end time into it while it is set. The level loader drops it (current = null). It draws
 * nothing and returns at once.
 */
package unnamed;

public final class SceneLoader {

    public static SceneLoader current;

    long startTime;
    long frameBegin;
    long frameEnd;

    public static void start() {
        current = new SceneLoader();
        current.startTime = System.currentTimeMillis();
    }

    public static void beginScene() {
        if (current != null) {
            current.frameBegin = System.currentTimeMillis();
        }
    }

    public static void endScene() {
        if (current != null) {
            current.frameEnd = System.currentTimeMillis();
        }
    }
}
