/*
 * Random numbers for the game, on one shared java.util.Random, and the step that moves a point
 * toward a target (the souls of SoulEffect).
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {

    private static final Random random = new Random();

    /** Uniform 0 .. n-1; 0 when n is 0 or less. */
    public static int nextInt(int n) {
        if (n <= 0) {
            return 0;
        }
        return random.nextInt(n);
    }

    public static int randomInt(int n) {
        return nextInt(n);
    }

    public static int randomInRange(int n) {
        return nextInt(n);
    }

    /** A signed jitter, uniform -n .. n. */
    public static int randomBelow(int n) {
        if (n < 0) {
            n = -n;
        }
        return nextInt(2 * n + 1) - n;
    }

    /** True with a probability of p percent. */
    public static boolean chance(int p) {
        return nextInt(100) < p;
    }

    public static boolean rollChance(int p) {
        return chance(p);
    }

    /**
     * The step {dx, dy} from (x, y) toward (tx, ty), at most about speed long; when the target
     * is nearer than that, the step lands on it.
     */
    public static int[] stepToward(int tx, int ty, int x, int y, int speed) {
        int dx = tx - x;
        int dy = ty - y;
        int dist = sqrt(dx * dx + dy * dy);
        if (dist <= speed) {
            return new int[]{dx, dy};
        }
        return new int[]{dx * speed / dist, dy * speed / dist};
    }

    /** Integer square root, rounded down. */
    private static int sqrt(int v) {
        int r = 0;
        int bit = 1 << 30;
        while (bit > v) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (v >= r + bit) {
                v -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return r;
    }
}
