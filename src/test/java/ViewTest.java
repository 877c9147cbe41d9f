/*
 * Ticks the world by hand to drive the view that GameWorld sets to follow the player, checking its
 * sweep along track 0, a drag, the segment cursor, a kick and yaw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ViewTest extends Game {
    private VehiclePhysics view;
    private Sprite player;

    @Before
    public void theView() {
        view = GameWorld.camera;
        player = GameWorld.player;
    }

    @Test
    public void theViewSweepsAlongTheTrackAndHandsBackToThePlayer() {
        int segments = 0;
        // The view stays ready while it sweeps; 100 ticks bound the wait, and each change of frame
        // counts as a segment passed.
        for (int t = 0; t < 100 && view.ready; t++) {
            int frame = view.frame;
            ticks(1);
            if (view.frame != frame) segments++;
        }
        assertFalse(view.ready);
        assertSame(player, view.owner);
        assertTrue(segments >= 2);
        ticks(1);
        assertEquals(player.lane, view.frame);
    }

    /** Puts the player at the start of track 0's straight first segment, heading 0, followed by the view. */
    private void atTheStart() {
        view.attach(player);
        player.lane = 0;
        player.laneOffset = 0;
        player.x = 0;
    }

    @Test
    public void aDragMovesThePlayerByAnEighth() {
        atTheStart();
        // One eighth of the dragged x, 80 / 8, gives the 10 expected; pointerDragged keeps only x,
        // in touchX.
        world.pointerDragged(80, 200);
        ticks(1);
        assertEquals(10, player.x);
    }

    @Test
    public void theSegmentIndexWrapsBelowTheFirstSegment() {
        atTheStart();
        ticks(1);
        // Track 0 has four segments, so the index is expected to wrap from 0 to 3.
        assertEquals(GameWorld.segmentCounts[0] - 1, view.segmentIndex);
    }

    @Test
    public void aKickMovesTheViewAndEndsIdleAtRest() {
        atTheStart();
        // Sprite 2 stands at baseX 180, right of the player at 120, so kickSprite sends +256.
        GameWorld.kickSprite(GameWorld.sprites[2]);
        ticks(2);
        assertNotEquals(148, view.offsetY);
        // 100 ticks bound the wait for kickPhase to come back to -1, where the view rests at
        // offsetY 148.
        for (int t = 0; t < 100 && view.kickPhase != -1; t++) ticks(1);
        assertEquals(-1, view.kickPhase);
        assertEquals(148, view.offsetY);
    }

    @Test
    public void yawComesToRestWhenSteeringStops() {
        atTheStart();
        player.lane = 1;
        // Key -4 sets type 2 and steerDir 1, so each tick raises steerSpeed by one up to
        // steerLimit 4.
        world.keyPressed(-4);
        for (int t = 0; t < 10 && view.yawVelocity == 0; t++) ticks(1);
        assertNotEquals(0, view.yawVelocity);
        // Release zeroes the player's type and steerSpeed; three ticks are expected to bring yaw
        // to rest.
        world.keyReleased(-4);
        ticks(3);
        assertEquals(0, view.yawVelocity);
    }
}
