/*
 * Runs the whole game in the headless emulator and checks that the canvas's own thread moves the
 * world, and that the exit soft key stops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {
    @Test
    public void theGameStartsTicksAndLeavesOnTheSoftKey() throws Exception {
        GameWorld world = Game.start();
        assertTrue(world.isShown());
        // Lane times 1024 plus laneOffset serves as one running position, since tick carries
        // laneOffset into the next lane at 1024.
        int lane = GameWorld.player.lane, offset = GameWorld.player.laneOffset, x = GameWorld.sprites[0].baseX;
        // At 50 ms a tick this is about 12 ticks, and sprite 0 walks one step every fourth.
        Thread.sleep(600);
        assertNotEquals(lane * 1024 + offset, GameWorld.player.lane * 1024 + GameWorld.player.laneOffset);
        assertNotEquals(x, GameWorld.sprites[0].baseX);

        world.keyPressed(-7);
        assertNull(GloftDERA.gameCanvas);
        // The run loop ends once gameCanvas is no longer this canvas; the pause lets a tick
        // already under way finish.
        Thread.sleep(200);
        offset = GameWorld.player.laneOffset;
        Thread.sleep(300);
        assertEquals(offset, GameWorld.player.laneOffset);
    }
}
