import java.util.Random;

/** Integer helpers of the game: random numbers, angles in 4096 units a turn, and approaches. */
public final class MathUtil {
    private static final Random random = new Random();

    /** A random number from 0 to n - 1. */
    static int randomInt(int n) {
        return random.nextInt(n);
    }

    /** A random number from a to b, both included. */
    static int randomRange(int a, int b) {
        // b must not be below a, or nextInt gets a bound of 0 or less and throws. randomRange(-2,
        // 2) gives one of 5 values.
        return a + randomInt(b - a + 1);
    }

    /** The direction of (dx, dy), from 0 to 4095 for a whole turn. */
    static int angle(int dx, int dy) {
        // π radians maps to 2048, and the mask wraps negative angles. Straight up (-π/2) gives
        // -1024, which becomes 3072.
        return (int) Math.round(Math.atan2(dy, dx) * 2048 / Math.PI) & 4095;
    }

    /** The sine of a (a whole turn is 2^inBits), scaled to 2^outBits. */
    static int sinScaled(int a, int inBits, int outBits) {
        // With inBits 12, a = 1024 is a quarter turn and gives 1 << outBits.
        return (int) (Math.sin(a * 2 * Math.PI / (1 << inBits)) * (1 << outBits));
    }

    /** Moves v toward target by at most step. */
    static int approach(int v, int target, int step) {
        return v < target ? Math.min(v + step, target) : Math.max(v - step, target);
    }

    /** Moves v toward target by at most step, kept within min..max. */
    static int approach(int v, int target, int min, int max, int step) {
        return Math.max(min, Math.min(max, approach(v, target, step)));
    }
}
