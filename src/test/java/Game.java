import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/** Starts the game as the emulator does, in this JVM, with no window. Tests that tick by hand extend it. */
public abstract class Game {
    protected GameWorld world;

    /** Launches the MIDlet in MicroEmulator's headless host and waits until its canvas is shown. */
    static GameWorld start() throws InterruptedException {
        // The host is a daemon so it cannot keep the test JVM alive.
        Thread host = new Thread(() -> Headless.main(new String[] {
                "--appclassloader", "system", "--resizableDevice", "240", "320", "GloftDERA"}));
        host.setDaemon(true);
        host.start();
        // This waits at most 200 × 50 ms = 10 s, and returns null if the canvas never shows.
        for (int i = 0; i < 200 && (GloftDERA.gameCanvas == null || !GloftDERA.gameCanvas.isShown()); i++) {
            Thread.sleep(50);
        }
        return GloftDERA.gameCanvas;
    }

    /** Starts the game and leaves it, so that each test can build a new world and tick it by hand. */
    @BeforeClass
    public static void startAndLeave() throws InterruptedException {
        // Leaving stops the canvas's own thread, so only the tests' hand ticks move the world; the
        // sleep lets a tick already running finish.
        start().keyPressed(-7);
        Thread.sleep(200);
    }

    @Before
    public void newWorld() {
        // A new world replaces the static player, sprites, spell and camera, but not the walk
        // counter.
        world = new GameWorld();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) GameWorld.tick();
    }
}
