/*
 * Drives one configurable effect emitter for the player from the per-type rows of SPAWN_TABLE.
 * trigger opens a firing window by setting duration, cooldown and the use count from the row. Each
 * update call counts the window down, starts at most one SpawnSlot while it stays open, moves
 * every active slot along its own type's path and draws effects. render paints the active slots
 * onto a Graphics. The ten slots are allocated once and reused, and setType and copyFrom clear
 * them. The class reads and writes static state in GameWorld, Renderer and Sprite, such as the
 * player sprite, the sprite and enemy arrays and the canShoot flag.
 */
import javax.microedition.lcdui.Graphics;

public final class Spawner implements GameTables {

    /**
     * Per type: [0] value returned by getHealth, [1] max shots per trigger, [3] active frames,
     * [4] initial frame count, [5] duration, [7] passed to the trail effect,
     * [8] slots follow the spawn point when 1, [10] limited uses when 1.
     */
    static final int[/*type*/][/*config*/] SPAWN_TABLE = {
        {100,  0,	 0,	0,	1,	0,	0xff0000,	 0x0000ff,	 0,	 0,	1, 0, -1, 0},
        {100,  5,	 1,	9,	1,	80,	0xf5dd67,	 0xb20000,	 0,	10,	0, 1, -1, 10},
        {100,  5,	 1,	15,	1,	130,	0xf5dd67,	 0xff3131,	0,	10,	0, 1, -1, 10},
        {100,  1,	 5,	15,	1,	1000,	0xf5dd67,	 0xb20000,	0,	0,	1, 4, -1, 30},
        {100,  1,	 12,	20,	1,	1500,	0xf5dd67,	 0xb20000,	1,	0,	1, 4, -1, 15},
        {100,  1,	 5,	15,	1,	2200,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 30},
        {100,  1,	 5,	15,	1,	2700,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 30},
        {100,  3,	 15,	20,	1,	1500,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 40},
        {100,  5,	 15,	20,	1,	2500,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 60},
        {100,  1,	 5,	15,	1,	30,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 15},
        {100,  1,	 12,	15,	1,	2000,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 35},
        {100,  1,	 5,	15,	1,	9999,	0x00c9ed,	 0x64e7ff,	 0,	10,	1, 4, -1, 15},
        {100,  1,	 6,	15,	1,	9999,	0x00c9ed,	 0x64e7ff,	 1,	10,	1, 1, -1, 5},
        {100,  1,	 20,	25,	1,	9999,	0x00c9ed,	 0x64e7ff,	 1,	10,	1, 1, -1, 5},
    };

    /**
     * Row index into SPAWN_TABLE; every lookup uses it unchecked, so it must stay between 0 and
     * 13. Type 0 makes render draw nothing and makes a start in update do nothing.
     */
    byte type;
    /**
     * Fixed pool of ten SpawnSlot objects. A slot is free when its active flag is false, and
     * update only starts new work in a free slot.
     */
    private SpawnSlot[] slots;
    private int frameCount;
    int score;
    /**
     * Remaining uses for types whose column 10 is 1. trigger spends one per window and refuses to
     * fire once it is zero or less.
     */
    int lives;
    /**
     * Ticks left in the current firing window. trigger sets it from column 3, update decrements
     * it, and any positive value blocks another trigger.
     */
    int cooldown;
    private int shots;             // 当前法术已发射次数
    int spawnX;
    int spawnY;
    int targetX;
    int targetY;
    int duration;
    boolean visible;

    /**
     * Allocates the ten slots and places the spawn point at (120, 149). type keeps its default of
     * 0 and visible keeps false until trigger sets it.
     */
    public Spawner() {
        cooldown = 0;
        shots = 0;
        slots = new SpawnSlot[10];
        for (int i=0;i<10;i++) slots[i] = new SpawnSlot();
        spawnX = 120;
        spawnY = 149;
    }

    /**
     * Takes type, score and lives from the other spawner but gets fresh, inactive slots.
     * frameCount is then reloaded from column 4 for that type, replacing the value copied from
     * other, and the spawn and target points reset to (120, 149).
     */
    public Spawner(Spawner other) {
        type = other.type;
        slots = new SpawnSlot[10];
        for (int i=0;i<10;i++) slots[i] = new SpawnSlot();
        frameCount = other.frameCount;
        score = other.score;
        lives = other.lives;

        frameCount = SPAWN_TABLE[type][4];
        cooldown = 0;
        shots = 0;
        spawnX = 120;
        targetX = 120;
        spawnY = 149;
        targetY = 149;
        duration = 0;
        visible = true;
    }

    /**
     * Takes only the type from the other spawner. Score, lives and positions stay as they are,
     * while cooldown, shots and every slot reset, so no earlier effect keeps running.
     */
    public final void copyFrom(Spawner other) {
        type = other.type;
        frameCount = SPAWN_TABLE[type][4];
        cooldown = 0;
        shots = 0;
        for (int i=0;i<10;i++) slots[i].active = false;
    }

    /**
     * Same reset as copyFrom, with an explicit type. Slots cancelled here skip the end-of-life
     * moveTo that update performs.
     */
    public final void setType(byte newType) {
        type = newType;
        frameCount = SPAWN_TABLE[type][4];
        cooldown = 0;
        shots = 0;
        for (int i=0;i<10;i++) slots[i].active = false;
    }

    /**
     * Order per call: note whether a window was open, decrement cooldown, start a slot and
     * retarget followers while it stays positive, otherwise clamp it to 0 and possibly drop a
     * spent limited type to 0, then draw the player marker, and finally advance every active slot.
     * The arguments after targetY are not read.
     */
    public final void update(int targetX, int targetY, int unused0, int unused1, int unused2, int unused3) {
        // Read before the decrement so the call that closes a window can be detected. A call that
        // begins with cooldown 1 ends with cooldown 0 and wasActive 1.
        int wasActive = cooldown > 0 ? 1 : 0;
        cooldown--;
        this.targetX = targetX;
        this.targetY = targetY;

        // trigger sets cooldown to column 3, so a window fires on column-3-minus-one calls. For
        // type 1 (column 3 is 9), cooldown reads 8 down to 1 here, and only the first five of
        // those calls can start a shot.
        if (cooldown > 0) {
            // Fires at most one slot per tick, and only while shots stays below the per-type
            // limit in column 1. For example, type 1 allows shots 0 to 4, which is five starts.
            if (shots < SPAWN_TABLE[type][1]) {
                // Afterwards s is the index of the first inactive slot, or 10 when all ten are
                // busy. In that case nothing starts and shots is not counted this tick.
                int s;
                // find the first free slot
                for (s = 0; s < 10 && slots[s].active; s++);

                if (s < 10) {
                    // Incremented before the switch, so the shots <= limit tests below see the new
                    // value. With a limit of 1 the first start sees shots equal to 1 and passes.
                    shots++;
                    switch (type) {
                        case 0:
                            break;
                        case 1:
                        case 2:
                            // The player animation and beam are cosmetic only. The slot starts
                            // even when visible or canShoot is false.
                            if (visible && GameWorld.canShoot) {
                                GameWorld.playAnim(GameWorld.player, 6);
                                // Hand position: the Sprite.SCALE offset is scaled by player.scale
                                // as 12-bit fixed point, since >> 12 divides by 4096, and added to
                                // the base position. A scale of 4096 keeps the raw offset.
                                int px = (Sprite.SCALE[0] * GameWorld.player.scale >> 12) + GameWorld.player.baseX;
                                int py = (Sprite.SCALE[1] * GameWorld.player.scale >> 12) + GameWorld.player.baseY + GameWorld.player.offsetY;
                                GameWorld.effects.drawBeam(px, py);
                            }
                            slots[s].start(this);
                            break;

                        case 9:
                        {
                            // Scans every sprite and keeps the last one in array order that names
                            // this spawner as sourceA, sourceB or sourceC. The free slot s is not
                            // started for this type.
                            Sprite nearest = null;
                            for (int k=0;k<GameWorld.sprites.length;k++) {
                                if (GameWorld.sprites[k].sourceA == this || GameWorld.sprites[k].sourceB == this || GameWorld.sprites[k].sourceC == this) {
                                    nearest = GameWorld.sprites[k];
                                }
                            }
                            if (nearest != null && shots <= SPAWN_TABLE[type][1]) {
                                GameWorld.hitSprite(nearest);
                            }
                            break;
                        }
                        case 10:
                        case 13:
                            if (shots <= SPAWN_TABLE[type][1]) {
                                slots[s].start(this);
                            }
                            break;
                        case 11:
                        {
                            Sprite nearest = null;
                            for (int k=0;k<GameWorld.sprites.length;k++) {
                                if (GameWorld.sprites[k].sourceA == this || GameWorld.sprites[k].sourceB == this || GameWorld.sprites[k].sourceC == this) {
                                    nearest = GameWorld.sprites[k];
                                }
                            }
                            if (nearest != null && shots <= SPAWN_TABLE[type][1]) {
                                GameWorld.kickSprite(nearest);
                            }
                            break;
                        }
                        default:
                            slots[s].start(this);
                            break;
                    }
                }
            }

            // Applies to types whose column 8 is 1 (rows 4, 12 and 13). Every slot's end point is
            // reset to the spawn point on each tick, except that a type-13 slot keeps its own end
            // point through frame 10 and only follows after that.
            for (int s = 0; s < 10; s++) {
                if (SPAWN_TABLE[type][8] == 1) {
                    SpawnSlot slot = slots[s];
                    int x = spawnX;
                    int y = spawnY;
                    int k = x;
                    SpawnSlot slot2 = slot;
                    switch (slot.type){
                        case 13:
                            if (slot2.frame > 10) break;
                            continue;
                        default:
                           break;
                    }
                    slot2.endX = k;
                    slot2.endY = y;
                }
            }
        } else {
            // Clamps the decremented value so an idle spawner rests at 0 instead of going
            // negative.
            cooldown = 0;
            // A limited-use type falls back to type 0 on the call that closes its window if no
            // uses remain. For example, lives 1 becomes 0 at trigger, and the type turns to 0 when
            // the cooldown runs out. Active slots are not cleared.
            if (SPAWN_TABLE[type][10] == 1 && wasActive != 0 && lives <= 0) {
                type = 0;
            }
        }

        // While visible, the hand marker is drawn on every call. On the call that closes the
        // window, drawShot is also called with -1.
        if (visible) {
            GameWorld.playAnim(GameWorld.player, 6);
            int px = (Sprite.SCALE[0] * GameWorld.player.scale >> 12) + GameWorld.player.baseX;
            int py = (Sprite.SCALE[1] * GameWorld.player.scale >> 12) + GameWorld.player.baseY + GameWorld.player.offsetY;
            Renderer.drawDot(px, py);
            if (cooldown == 0 && wasActive != 0) {
                Renderer.drawShot(px, py, -1);
            }
        }

        // Each active slot advances one frame and moves according to its own type field rather
        // than the spawner's type.
        for (int s = 0; s < 10; s++) {
            SpawnSlot slot;
            if ((slot = slots[s]).active) {
                slot.frame++;

                switch (slot.type) {
                    case 1:
                    case 2:
                        // Linear interpolation by frame/duration. With start 0, end 100 and
                        // duration 20, frame 5 gives 0 + 100*5/20 = 25. Multiplying before
                        // dividing keeps integer precision, and duration must be non-zero.
                        slot.x = slot.startX + (slot.endX - slot.startX) * slot.frame / slot.duration;
                        slot.y = slot.startY + (slot.endY - slot.startY) * slot.frame / slot.duration;
                        if (!slot.hidden) Renderer.drawDot(slot.x, slot.y, 1);
                        break;

                    case 3:
                    {
                        // A tracking slot calls moveTo with its end point on its first frame. The
                        // check after the switch therefore skips the final moveTo for tracking
                        // slots.
                        if (slot.tracking && slot.frame == 1) {
                            slot.moveTo(slot.endX, slot.endY);
                        }

                        slot.x = slot.startX + (slot.endX - slot.startX) * slot.frame / slot.duration;
                        slot.y = slot.startY + (slot.endY - slot.startY) * slot.frame / slot.duration;
                        slot.rot = 1024 - MathUtil.angle(slot.x - slot.endX, slot.y - slot.endY);
                        for (int j = 0; j < 4; j++) {
                            GameWorld.effects.drawLine(slot.x, slot.y + 5, slot.duration - slot.frame, slot.rot);
                        }
                        break;
                    }

                    case 4:
                    {
                        // Three phases. Frames 1 to 4 drop y from startY toward 149 in fifths,
                        // with rot fixed at 2048. Frames 5 and 6 store the reached point as the
                        // new start. From frame 7 the slot interpolates to the end point, and the
                        // burst offset flips from +5 to -5.
                        int k = 5;
                        if (slot.frame < 5) {
                            slot.y = slot.startY + (149 - slot.startY) * slot.frame / 5;
                            slot.rot = 2048;
                        } else {
                            if (slot.frame < 7) {
                                slot.startX = slot.x;
                                slot.startY = slot.y;
                            } else {
                                k = -5;
                                slot.rot = 1024 - MathUtil.angle(slot.x - slot.endX, slot.y - slot.endY);
                                // Progress counts frames after 5 over duration minus 5. With
                                // duration 20 and frame 10 it is 5/15 of the way, so duration must
                                // exceed 5.
                                slot.x = slot.startX + (slot.endX - slot.startX) * (slot.frame - 5) / (slot.duration - 5);
                                slot.y = slot.startY + (slot.endY - slot.startY) * (slot.frame - 5) / (slot.duration - 5);
                            }
                        }
                        for (int j = 0; j < 8; j++) {
                            GameWorld.effects.drawBurst(slot.x, slot.y + k, slot.rot, slot.frame);
                        }
                        break;
                    }

                    case 5:
                    case 6:
                        if (slot.tracking && slot.frame == 1) {
                            slot.moveTo(slot.endX, slot.endY);
                        }
                        slot.x = slot.startX + (slot.endX - slot.startX) * slot.frame / slot.duration;
                        slot.y = slot.startY + (slot.endY - slot.startY) * slot.frame / slot.duration;
                        for (int k = 0; k < 5; k++)
                            GameWorld.effects.drawTrail(slot.x, slot.y, SPAWN_TABLE[slot.type][7], slot.duration - slot.frame);
                        break;

                    case 7:
                    case 8:
                        // Same five-frame drop as type 4, while spin changes by -96 or +384 per
                        // frame depending on hiddenFlag.
                        if (slot.frame < 5) {
                            slot.y = slot.startY + (149 - slot.startY) * slot.frame / 5;
                            slot.rot = 2048;
                            if (slot.hiddenFlag) {
                                slot.spin -= 96;
                            } else {
                                slot.spin = slot.spin + 384;
                            }
                        } else {
                            // Frame 5 fixes the launch point and chooses a destination. With
                            // hiddenFlag, y is random between landingTop and the player's baseY,
                            // and a coin flip puts x on one of two sides of 120. Otherwise the
                            // existing end point is jittered by up to 10 on each axis.
                            if (slot.frame == 5) {
                                slot.startX = slot.x;
                                slot.startY = slot.y;
                                if (slot.hiddenFlag) {
                                    slot.endY = MathUtil.randomRange(GameWorld.landingTop, GameWorld.player.baseY);
                                    int c1 = MathUtil.randomInt(2);
                                    slot.endX = MathUtil.randomRange(60, 120 - GameWorld.player.angleFor(GameWorld.player.lapTimer));
                                    if (c1 == 1)
                                        slot.endX = MathUtil.randomRange(GameWorld.player.sliceFor(GameWorld.player.lapTimer) +
                                            120, 180);
                                } else {
                                    slot.endX = MathUtil.randomRange(slot.endX - 10, slot.endX + 10);
                                    slot.endY = MathUtil.randomRange(slot.endY - 10, slot.endY + 10);
                                }
                            }
                            if (slot.frame > 5) {
                                // Uses the full frame count rather than frame minus 5. On frame 6
                                // the slot therefore jumps straight to 6/duration of the way from
                                // the launch point.
                                slot.x = slot.startX + (slot.endX - slot.startX) * slot.frame / slot.duration;
                                slot.y = slot.startY + (slot.endY - slot.startY) * slot.frame / slot.duration;
                            }
                        }
                        // Drawn only on the final frame, with the spin scaled by y/298.
                        if (slot.frame >= slot.duration)
                            Renderer.drawSpin(0, slot.x, slot.y, slot.y * slot.spin / 298);
                        break;

                    case 10:
                       // Each frame widens the half-spread in slot.x by 15 and tests enemies at
                       // two points mirrored around startX. Any alive enemy that overlaps either
                       // point is pushed by -spinRate. render draws the decor at the same two
                       // points.
                       GameWorld.decor.setMode(0);
                        slot.x = slot.x + 15;
                       if (GameWorld.enemies != null)
                        for (int k=0;k<GameWorld.enemies.length;k++) {
                            if (GameWorld.enemies[k].alive && (GameWorld.enemies[k].overlaps(slot.startX - slot.x, slot.startY, slot.baseW) || GameWorld.enemies[k].overlaps(slot.startX + slot.x, slot.startY, slot.baseW))) {
                                GameWorld.enemies[k].push(-slot.spinRate, (byte) 2);
                            }
                        }
                        break;

                    case 12:
                    {
                        slot.x = slot.startX + (slot.endX - slot.startX) * slot.frame / slot.duration;
                        slot.y = slot.startY + (slot.endY - slot.startY) * slot.frame / slot.duration;
                        slot.rot = 1024 - MathUtil.angle(slot.x - slot.endX, slot.y - slot.endY);
                        for (int j = 0; j < 8; j++) {
                            GameWorld.effects.drawBurst(slot.x, slot.y + 5, slot.rot, slot.frame);
                        }
                        break;
                    }

                    case 13:
                    {
                        // Frames 1 to 9 drop from startY toward endY in tenths at a fixed x. Frame
                        // 10 ends the slot and sets the GameWorld lock from hiddenFlag when no
                        // sprite with hp 0 is in an active lane. Otherwise it respawns at the top
                        // edge at a random x, aimed at (120, 149). Later frames interpolate over
                        // duration minus 10.
                        if (slot.frame < 10) {
                            slot.y = slot.startY + (slot.endY - slot.startY) * slot.frame / 10;
                            slot.rot = 1024 - MathUtil.angle(slot.x - slot.startX, slot.y - slot.startY);
                            for (int j = 0; j < 8; j++) {
                                GameWorld.effects.drawBurst(slot.x, slot.y + 5, slot.rot, slot.frame);
                            }
                        } else if (slot.frame == 10) {
                            int j = 0;
                            for (int m=0; m < GameWorld.sprites.length; m++) {
                                if (GameWorld.sprites[m].hp == 0 && GameWorld.isActive(GameWorld.sprites[m].lane)) j = 1;
                            }

                            if (j == 0) {
                                GameWorld.setLocked(!slot.hiddenFlag);
                                slot.active = false;
                            } else {
                                slot.x = slot.startX = MathUtil.randomInt(240);
                                slot.startY = 0;
                                slot.y = 0;
                                slot.endX = 120;
                                slot.endY = 149;
                            }
                        } else {
                            slot.x = slot.startX + (slot.endX - slot.startX) * (slot.frame - 10) / (slot.duration - 10);
                            slot.y = slot.startY + (slot.endY - slot.startY) * (slot.frame - 10) / (slot.duration - 10);
                            slot.rot = 1024 - MathUtil.angle(slot.x - slot.endX, slot.y - slot.endY);
                            for (int j = 0; j < 8; j++) {
                                GameWorld.effects.drawBurst(slot.x, slot.y + 5, slot.rot, slot.frame);
                            }
                        }
                        break;
                    }
                }

                // Retires the slot on its last frame. Non-tracking slots call moveTo with their
                // final position here, because tracking slots already did so on frame 1.
                if (slot.frame >= slot.duration) {
                    slot.active = false;

                    if (!slot.tracking) {
                        slot.moveTo(slot.x, slot.y);
                    }
                }
            }
        }
    }

    /**
     * Refuses while a window is open, or when a limited-use type (column 10 is 1) has no lives
     * left. Otherwise it stores visible for the following update calls, loads duration from column
     * 5 and cooldown from column 3, resets shots, and spends a life for limited types.
     */
    public final void trigger(boolean visible) {
        if (lives <= 0 && SPAWN_TABLE[type][10] == 1) return;
        if (cooldown > 0) return;

        this.visible = visible;

        if (visible) {
            GameWorld.playAnim(GameWorld.player, 6);
            Renderer.drawShot((Sprite.SCALE[0] * GameWorld.player.scale >> 12) + GameWorld.player.baseX,
                    (Sprite.SCALE[1] * GameWorld.player.scale >> 12) + GameWorld.player.baseY + GameWorld.player.offsetY,
                    type);
        }

        duration = SPAWN_TABLE[type][5];
        cooldown = SPAWN_TABLE[type][3];
        shots = 0;

        if (SPAWN_TABLE[type][10] == 1) {
            lives--;
        }
    }

    /**
     * Type 0 draws nothing, even if slots are still active. Because frame % 2 is always below 4,
     * types 3, 4 after frame 4, 12 and 13 alternate between sprite frames 1 and 2.
     */
    public final void render(Graphics graphics) {
        if (type == 0) return;
        for (int i = 0; i < 10; i++) {
            SpawnSlot slot = slots[i];
            Graphics canvasGfx = graphics;
            SpawnSlot slot2 = slot;
            if (slot.active) {
                switch (slot2.type) {
                    case 3:
                        Renderer.sprites.draw(canvasGfx, 1 + (slot2.frame % 2 < 4 ? slot2.frame % 2 : 4), slot2.x,
                                slot2.y, 0);
                        break;
                    case 4:
                        if (slot2.frame < 5)
                            Renderer.sprites.draw(canvasGfx, 0, slot2.x, slot2.y, 0);
                        else
                            Renderer.sprites.draw(canvasGfx, 1 + (slot2.frame % 2 < 4 ? slot2.frame % 2 : 4), slot2.x,
                                slot2.y, 0);
                        break;
                    case 5:
                    case 6:
                        canvasGfx.setColor(slot2.color);
                        canvasGfx.drawLine(slot2.x, slot2.y, slot2.endX, slot2.endY);
                        break;
                    case 7:
                    case 8:
                        if (slot2.frame < 5) {
                            // Types 7 and 8 use frames[0] while dropping, then frames indexed by
                            // frame minus 5 capped at 3. The last argument is 1 when the slot
                            // travels right.
                            GameWorld.drawFrame(canvasGfx, GameWorld.frames[0], slot2.spin, slot2.x, slot2.y, 0);
                        } else if (slot2.endX > slot2.startX) {
                            GameWorld.drawFrame(canvasGfx, GameWorld.frames[3 < slot2.frame - 5 ? 3 : slot2.frame - 5],
                                    slot2.spin, slot2.x, slot2.y, 1);
                        } else {
                            GameWorld.drawFrame(canvasGfx, GameWorld.frames[3 < slot2.frame - 5 ? 3 : slot2.frame - 5],
                                    slot2.spin, slot2.x, slot2.y, 0);
                        }
                        break;
                    case 10:
                        if (GameWorld.decor != null) {
                            GameWorld.decor.draw(canvasGfx, 0, slot2.startX - slot2.x, slot2.startY, 0);
                            GameWorld.decor.draw(canvasGfx, 0, slot2.startX + slot2.x, slot2.startY, 1);
                        }
                        break;
                    case 12:
                       Renderer.sprites.draw(canvasGfx, 1 + (slot2.frame % 2 < 4 ? slot2.frame % 2 : 4), slot2.x,
                              slot2.y, 0);
                       break;
                    case 13:
                        Renderer.sprites.draw(canvasGfx, 1 + (slot2.frame % 2 < 4 ? slot2.frame % 2 : 4), slot2.x,
                                slot2.y, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Column 0 of the current type's row, which is 100 in every row.
     */
    public final int getHealth() {
        return SPAWN_TABLE[type][0];
    }
}
