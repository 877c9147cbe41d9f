import javax.microedition.lcdui.Graphics;

/**
 * The game's drawing. No art ships: every frame and effect is a plain placeholder shape, and each
 * effect call draws one particle near its point.
 */
public final class Renderer {
    /** Where the drawing goes: the game's off-screen buffer, set by GameWorld. */
    static Graphics g = null;

    /** The spells' sprite frames. */
    static final Renderer sprites = new Renderer(0xffff00);

    private final int color;
    private int mode = 0;

    Renderer(int color) {
        this.color = color;
    }

    static void drawDot(int x, int y) {
        drawDot(x, y, 2);
    }

    /** A white dot n pixels around (x, y). */
    static void drawDot(int x, int y, int n) {
        g.setColor(0xffffff);
        // The box is 2n + 1 on a side, so n = 0 draws a single pixel.
        g.fillRect(x - n, y - n, 2 * n + 1, 2 * n + 1);
    }

    /** The flash of a cast of the given type at (x, y); type -1 is the closing shot. */
    static void drawShot(int x, int y, int type) {
        g.setColor(type < 0 ? 0xff0000 : 0xffff00);
        // The ring's diameter is 16 + 2 * type: 14 for the closing shot, 18 for type 1.
        g.drawArc(x - 8 - type, y - 8 - type, 16 + 2 * type, 16 + 2 * type, 0, 360);
    }

    /** A spinning stroke at (x, y), turned by angle (4096 a turn), 8 pixels long at frame 0. */
    static void drawSpin(int frame, int x, int y, int angle) {
        g.setColor(0xffffff);
        // A quarter turn ahead gives the cosine for x. The stroke's length is 2^(3 + frame).
        g.drawLine(x, y, x + MathUtil.sinScaled(angle + 1024, 12, 3 + frame),
                y + MathUtil.sinScaled(angle, 12, 3 + frame));
    }

    /** A box for the frame at (x, y), with a mark on the side it faces (flip 1: right). */
    final void draw(Graphics g, int frame, int x, int y, int flip) {
        int half = 3 + frame + mode;
        g.setColor(color);
        g.fillRect(x - half, y - half, 2 * half, 2 * half);
        g.drawLine(x, y, flip == 1 ? x + 2 * half : x - 2 * half, y);
    }

    /** Chooses how big the frames are drawn. */
    final void setMode(int mode) {
        this.mode = mode;
    }

    /** A flash climbing from (x, y). */
    final void drawBeam(int x, int y) {
        g.setColor(color);
        g.drawLine(x, y, x, y - MathUtil.randomInt(20));
    }

    /** A spark up to length behind (x, y), against the direction rot. */
    final void drawLine(int x, int y, int length, int rot) {
        int d = MathUtil.randomInt(length + 1);
        // Both sines are scaled to 1024 and divided back, so the dot lands d pixels from (x, y)
        // along rot's direction, with d from 0 to length.
        drawDot(x + MathUtil.sinScaled(rot + 1024, 12, 10) * d / 1024, y + MathUtil.sinScaled(rot, 12, 10) * d / 1024, 0);
    }

    /** A spark scattered around (x, y), wider as the frame grows; rot turns its tail. */
    final void drawBurst(int x, int y, int rot, int frame) {
        int r = 2 + frame / 2;
        g.setColor(color);
        // The tail shift is at most 4 pixels either way.
        g.fillRect(x + MathUtil.randomRange(-r, r) + MathUtil.sinScaled(rot, 12, 2), y + MathUtil.randomRange(-r, r), 2, 2);
    }

    /** A spark of the color within length of (x, y). */
    final void drawTrail(int x, int y, int color, int length) {
        g.setColor(color);
        // drawDot sets its own white, and every Renderer shares the one static g.
        g.fillRect(x + MathUtil.randomRange(-length, length), y + MathUtil.randomRange(-length, length), 2, 2);
    }
}
