import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: the track, the player, the field sprites, the player's spell and the view,
 * ticked by its own thread and drawn into an off-screen buffer.
 */
public final class GameWorld extends Canvas implements Runnable {
    /** The key held down, 0 for none. */
    static int keyCode = 0;
    /** How far the view's ground line is raised: 0 on level ground. */
    static int tilt = 0;

    /** Track 0: its segments, each with its curve (signed) and the speed the view takes there. */
    static final int[] segmentCounts = {4};
    static final int[][] segmentLengths = {{0, 300, -300, 0}};
    static final int[][] segmentAngles = {{800, 600, 600, 1000}};

    static Sprite player = null;
    static Sprite[] sprites = null;
    static Sprite[] enemies = null;
    static boolean canShoot = true;
    /** The top of where a hidden shot may land; it lands above player.baseY. */
    static int landingTop = 100;
    static final Renderer effects = new Renderer(0xff8000);
    static final Renderer decor = new Renderer(0x80ffff);
    /** Placeholder frames: each is a size for Renderer.draw. */
    static final int[] frames = {0, 1, 2, 3};

    static Spawner spell = null;
    static VehiclePhysics camera = null;

    private final Image buffer;
    private static int ticks = 0;

    GameWorld() {
        setFullScreenMode(true);
        buffer = Image.createImage(240, 320);
        Renderer.g = buffer.getGraphics();

        player = new Sprite();
        player.baseX = 120;
        player.baseY = 149;
        player.lane = 2;
        player.forceLimit = 1000;
        player.steerLimit = 4;

        // The field sprites are also the enemies that a shock wave pushes.
        enemies = sprites = new Sprite[3];
        for (int i = 0; i < 3; i++) {
            Sprite s = sprites[i] = new Sprite();
            s.baseX = 40 + 70 * i;
            s.baseY = 149;
            s.steerDir = i == 1 ? -1 : 1;
            s.lane = i;
            s.hp = 9;
        }

        spell = new Spawner();
        spell.setType((byte) 1);

        // The view sweeps in along the track from its first segment, then follows the player.
        camera = new VehiclePhysics();
        camera.attach(player);
        camera.target = player;
        camera.ready = true;
        camera.state = 0;
        camera.lapTimer = 10;
    }

    public void run() {
        // The loop ends once the MIDlet's gameCanvas is no longer this canvas, so leaving the game
        // stops the ticks as well as the drawing.
        while (GloftDERA.gameCanvas == this) {
            tick();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One tick: the world moves on, the view steps, and the field and the spell are drawn. */
    static void tick() {
        // Steering speed grows by steerDir each tick while its size is under steerLimit, so with a
        // limit of 4 it tops out at 4; keyReleased zeroes it.
        if (player.type == 2 && Math.abs(player.steerSpeed) < player.steerLimit) player.steerSpeed += player.steerDir;
        if (player.lapTimer > 0) player.lapTimer--;
        // The player advances camera.speed / 16 per tick and moves to the next lane every 1024,
        // wrapping over track 0's segment count. At speed 800 that is 50 a tick, about 21 ticks a
        // lane.
        player.laneOffset += camera.speed >> 4;
        if (player.laneOffset >= 1024) {
            player.laneOffset -= 1024;
            player.lane = (player.lane + 1) % segmentCounts[0];
        }
        // The spell aims at the first field sprite still up. Those walk a step every fourth tick,
        // slowly enough for a shot to find its mark.
        Sprite aim = sprites[0];
        // The counter is static and survives a new GameWorld, so which tick walks depends on
        // earlier ticks.
        boolean walk = (++ticks & 3) == 0;
        // Walking backwards leaves aim on the lowest-numbered live sprite; with none alive it
        // stays sprites[0].
        for (int i = sprites.length - 1; i >= 0; i--) {
            Sprite s = sprites[i];
            if (s.lapTimer > 0) s.lapTimer--;
            if (!s.alive) continue;
            aim = s;
            if (walk) s.baseX += s.steerDir;
            // A sprite past 10 or 230 turns back inward, so it bounces between the screen edges.
            if (s.baseX < 10 || s.baseX > 230) s.steerDir = s.baseX < 10 ? 1 : -1;
        }
        camera.step();

        Graphics g = Renderer.g;
        drawField(g);
        spell.spawnX = player.baseX;
        spell.spawnY = player.baseY;
        // The target is 12 above the sprite's base, inside the 24-high body that overlaps() tests.
        spell.update(aim.baseX, aim.baseY - 12, 0, 0, 0, 0);
        spell.render(g);
    }

    /** The ground at the view's offsetY, the road shifted by its lateral cursor, striped by its segment cursor. */
    private static void drawField(Graphics g) {
        int horizon = camera.offsetY;
        g.setColor(0x102040);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x205020);
        g.fillRect(0, horizon, 240, 320 - horizon);
        // The road's far end stays at the centre; only the near edge shifts, by wheelSpin / 8.
        int road = 120 - (camera.wheelSpin >> 3);
        g.setColor((camera.segmentIndex & 1) == 0 ? 0x707070 : 0x909090);
        g.fillTriangle(120, horizon, road - 100, 320, road + 100, 320);
        g.setColor(0xffffff);
        for (int i = 0; i < 4; i++) {
            // Four stripes lie a quarter of 1024 apart, and t / 1024 is how far down from the
            // horizon each one sits. With phase 0 they are at the horizon and a quarter, a half
            // and three quarters of the way down.
            int t = (camera.phase + 256 * i) & 1023;
            int y = horizon + (320 - horizon) * t / 1024;
            int x = 120 + (road - 120) * t / 1024;
            g.drawLine(x - 100 * t / 1024, y, x + 100 * t / 1024, y);
        }
        drawSprite(g, player, 0x4080ff);
        for (int i = 0; i < sprites.length; i++) drawSprite(g, sprites[i], 0xff4040);
    }

    private static void drawSprite(Graphics g, Sprite s, int color) {
        int left = s.angleFor(s.lapTimer);
        g.setColor(s.alive ? color : 0x404040);
        g.fillRect(s.baseX - left, s.baseY - 24, left + s.sliceFor(s.lapTimer), 24);
        // The hp bar is 2 pixels per hp from baseX - 9, so a full 9 hp spans 18 pixels centred on
        // the sprite.
        g.fillRect(s.baseX - 9, s.baseY - 28, 2 * s.hp, 2);
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int key) {
        keyCode = key;
        switch (key) {
            case -5:
                spell.trigger(true);
                break;
            case -3:
            case -4:
                player.type = 2;
                player.steerDir = key == -3 ? -1 : 1;
                break;
            case -1:
            case -2:
                // Up and down choose the next or the previous spell, 1 to 13. Column 11 of its row
                // is its stock of uses, which only a limited-use spell spends.
                spell.setType((byte) ((spell.type + (key == -1 ? 0 : 11)) % 13 + 1));
                // Every change of spell refills its uses from the table, whatever was left.
                spell.lives = Spawner.SPAWN_TABLE[spell.type][11];
                break;
            case 32:
                camera.shakeTimer = 10;
                break;
            case -7:
                GloftDERA.instance.destroyApp(true);
                break;
            default:
                break;
        }
    }

    /**
     * Releasing any key ends steering, not only the key that started it.
     */
    protected void keyReleased(int key) {
        keyCode = 0;
        player.type = 0;
        player.steerSpeed = 0;
    }

    protected void pointerDragged(int x, int y) {
        Sprite.touchX = x;
    }

    static void playAnim(Sprite sprite, int anim) {
        sprite.lapTimer = anim;
    }

    /** A hit takes one hp; at none the sprite is down. */
    static void hitSprite(Sprite sprite) {
        // A sprite already at 0 hp is left alone. A hit at 1 hp brings it to 0 and marks it down.
        if (sprite.hp > 0) sprite.alive = --sprite.hp > 0;
    }

    /** The view shakes toward the kicked sprite's side. */
    static void kickSprite(Sprite sprite) {
        camera.kick(sprite.baseX < player.baseX ? -256 : 256, 64, 0, 4);
    }

    /** Whether a lane is the view's segment. */
    static boolean isActive(int lane) {
        return lane == camera.segmentIndex;
    }

    static void setLocked(boolean locked) {
        canShoot = !locked;
    }

    static void drawFrame(Graphics g, int frame, int spin, int x, int y, int flip) {
        Renderer.sprites.draw(g, frame, x, y, flip);
        Renderer.drawSpin(0, x, y, spin);
    }
}
