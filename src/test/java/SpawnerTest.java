/*
 * Casts the starting spell, type 1, at sprites[0], which tick aims at while it is up, and checks
 * the damage and the record of who hit it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

public class SpawnerTest extends Game {
    private Sprite aim;

    @Before
    public void firstFieldSprite() {
        aim = GameWorld.sprites[0];
    }

    @Test
    public void fireCastsColumnOnesShotsAndEachHitsTheFieldSprite() {
        world.keyPressed(-5);
        ticks(40);
        // Each field sprite starts at 9 hp and a hit takes one, so the test counts column 1 of
        // type 1's row as the hits that land.
        assertEquals(9 - Spawner.SPAWN_TABLE[1][1], aim.hp);
        assertSame(GameWorld.spell, aim.sourceA);
    }

    @Test
    public void triggerIsIgnoredWhileCoolingDown() {
        world.keyPressed(-5);
        ticks(3);
        // A second press three ticks in must add nothing: the expected hp matches a single cast.
        world.keyPressed(-5);
        ticks(40);
        assertEquals(9 - Spawner.SPAWN_TABLE[1][1], aim.hp);
    }

    @Test
    public void typesNineAndElevenActOnTheSpriteTheirOwnShotMarked() {
        world.keyPressed(-5);
        ticks(40);
        GameWorld.sprites[1].hp = 1; // unmarked: untouched by type 9
        // Each press of up adds one to the type, so eight presses take it from 1 to 9.
        for (int i = 1; i < 9; i++) world.keyPressed(-1);
        assertEquals(9, GameWorld.spell.type);
        world.keyPressed(-5);
        ticks(10);
        assertEquals(3, aim.hp);
        assertEquals(1, GameWorld.sprites[1].hp);

        // Two more presses reach type 11.
        world.keyPressed(-1);
        world.keyPressed(-1);
        world.keyPressed(-5);
        ticks(1);
        assertEquals(0, GameWorld.camera.kickPhase);
    }
}
