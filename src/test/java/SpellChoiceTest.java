/*
 * Steps the spell choice with the up key, then checks how a limited-use spell spends its stock and
 * what a copy of a spell carries over.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpellChoiceTest extends Game {

    @Test
    public void aLimitedSpellSpendsAUseEachCastAndEndsWhenNoneAreLeft() {
        // Two presses take the type from 1 to 3, and keyPressed loads its stock of uses from
        // column 11.
        world.keyPressed(-1);
        world.keyPressed(-1);
        Spawner spell = GameWorld.spell;
        assertEquals(3, spell.type);
        assertEquals(Spawner.SPAWN_TABLE[3][11], spell.lives);
        for (int left = spell.lives - 1; left >= 0; left--) {
            world.keyPressed(-5);
            assertEquals(left, spell.lives);
            // Waiting column 3 of the row plus one tick lets each cast end before the next press,
            // so that press is not ignored.
            ticks(Spawner.SPAWN_TABLE[3][3] + 1);
        }
        // With the last use spent the type falls to 0, and a press then starts no cooldown.
        assertEquals(0, spell.type);
        world.keyPressed(-5);
        assertEquals(0, spell.cooldown);
    }

    @Test
    public void aCopyKeepsTypeScoreAndUsesAndStartsIdle() {
        world.keyPressed(-1);
        world.keyPressed(-1);
        Spawner spell = GameWorld.spell;
        spell.score = 7;
        world.keyPressed(-5);
        // Made just after a cast, the copy holds one use fewer yet starts with no cooldown.
        Spawner copy = new Spawner(spell);
        assertEquals(3, copy.type);
        assertEquals(7, copy.score);
        assertEquals(Spawner.SPAWN_TABLE[3][11] - 1, copy.lives);
        assertEquals(0, copy.cooldown);
    }
}
