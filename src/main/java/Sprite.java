/**
 * A body on the field, the player's or another's: where it stands on the screen (baseX, baseY),
 * where it is on the track (lane, laneOffset, x), how it steers, and the hits it took.
 */
public final class Sprite {
    /** A pending pointer drag for the view; -99999 means none. */
    static int touchX = -99999;

    /** The launch point's offset from the base, at scale 4096. */
    static int[] SCALE = {10, -30};

    int x = 0;
    int lane = 0;
    int laneOffset = 0;
    int startLane = 0;
    int forceLimit = 0;
    int type = 0; // 2 while steering
    int steerSpeed = 0;
    int steerLimit = 0;
    int steerDir = 0;
    boolean mirrored = false;
    int scale = 4096;
    int baseX = 0;
    int baseY = 0;
    int offsetY = 0;
    int lapTimer = 0; // the animation's ticks left
    int hp = 0; // 0 = down
    boolean alive = true;
    Spawner sourceA = null;
    Spawner sourceB = null;
    Spawner sourceC = null;

    /** The body's reach left of baseX at animation time t: arms spread while it plays. */
    final int angleFor(int t) {
        // Reach is 10 plus the animation ticks left, so with lapTimer 5 the body spans 30 pixels.
        return 10 + t;
    }

    /** The body's reach right of baseX at animation time t. */
    final int sliceFor(int t) {
        return angleFor(t);
    }

    /** Whether a thing w wide either side of (x, y) touches the body, which stands 24 high on baseY. */
    final boolean overlaps(int x, int y, int w) {
        // Both bounds include their ends, and the height reaches one pixel below baseY.
        return x + w >= baseX - angleFor(lapTimer) && x - w <= baseX + sliceFor(lapTimer)
                && y >= baseY - 24 && y <= baseY + 1;
    }

    /** Moves the body by amount along the ground and plays the push's animation, kind. */
    final void push(int amount, byte kind) {
        baseX += amount;
        // tick() counts the kind down as animation ticks, so the push widens the body until it
        // reaches 0.
        GameWorld.playAnim(this, kind);
    }
}
