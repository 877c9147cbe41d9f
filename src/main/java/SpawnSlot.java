/** One shot of a Spawner: flies from the spawn point toward the target and strikes a sprite. */
public final class SpawnSlot {
    boolean active = false;
    int type = 0;
    int frame = 0;
    int x = 0;
    int y = 0;
    int startX = 0;
    int startY = 0;
    int endX = 0;
    int endY = 0;
    int duration = 0;
    int rot = 0;
    int spin = 0;
    int spinRate = 0;
    int baseW = 0;
    int color = 0;
    boolean hidden = false;
    boolean hiddenFlag = false;
    boolean tracking = false;
    private Spawner owner = null;

    /** Launches this slot from the spawner's spawn point toward its target, with its type's numbers. */
    final void start(Spawner spawner) {
        owner = spawner;
        active = true;
        type = spawner.type;
        frame = 0;
        // Type 10 reads x as a half-width that grows from 0.
        x = startX = spawner.spawnX;
        // x starts at 0 for type 10 only after startX has kept the spawn point.
        if (type == 10) x = 0;
        y = startY = spawner.spawnY;
        endX = spawner.targetX;
        endY = spawner.targetY;
        // The type indexes GameTables and SPAWN_TABLE directly, so it must be a row of both.
        baseW = GameTables.tables[type][0];
        duration = GameTables.tables[type][1];
        spinRate = GameTables.tables[type][2];
        rot = 0;
        spin = 0;
        color = Spawner.SPAWN_TABLE[type][6];
        hidden = hiddenFlag = !spawner.visible;
        // The beams (types 3, 5 and 6) strike their end point on their first frame.
        tracking = type == 3 || type == 5 || type == 6;
    }

    /** Strikes at (x, y): the first live field sprite there takes the hit and records the spawner. */
    final void moveTo(int x, int y) {
        for (int i = 0; i < GameWorld.sprites.length; i++) {
            Sprite s = GameWorld.sprites[i];
            // A width of 0 makes this a point test. Only the first live sprite in array order is
            // hit, even if several overlap.
            if (s.alive && s.overlaps(x, y, 0)) {
                // The last three spawners to hit are kept newest first, and a fourth pushes out
                // the oldest.
                s.sourceC = s.sourceB;
                s.sourceB = s.sourceA;
                s.sourceA = owner;
                GameWorld.hitSprite(s);
                return;
            }
        }
    }
}
