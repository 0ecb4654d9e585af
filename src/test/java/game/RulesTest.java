/*
 * Checks movement, falls, switches and split cubes on the small levels 90 to 94 that the test
 * resources provide. Method order is not fixed, so each test starts its own level with play and
 * does not depend on another. assertStartsAgain detects a restart through the new Player2 object
 * that loadLevel creates and the move count it resets.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, played on small maps of the tests' own (src/test/resources/res). */
public class RulesTest {
    @BeforeClass
    public static void startGame() {
        start();
    }

    static void assertBlock(int state, int col, int row) {
        Object player = player();
        // Compared as one string, so a failure shows state and position together.
        assertEquals(state + " at " + col + "," + row, num(player, "state") + " at " + num(player, "tileX") + "," + num(player, "tileY"));
    }

    static void assertStartsAgain(String keys) {
        Object player = player();
        roll(keys);
        // Only a reload replaces the player object, so a different object proves the level started
        // again.
        assertNotSame(player, player());
        assertEquals(0, num(game(), "moveCount"));
    }

    @Test
    public void theBlockRollsBetweenItsThreeStates() {
        play(90);
        // Each step is a key, then the expected state, column and row; U and D from upright give
        // state 2, and L and R give state 1.
        String[] steps = {"U 2 3 1", "D 0 3 3", "D 2 3 4", "U 0 3 3", "L 1 5 3", "R 0 3 3", "R 1 2 3", "L 0 3 3",
            "L 1 5 3", "U 1 5 2", "D 1 5 3", "R 0 3 3", "U 2 3 1", "L 2 4 1", "R 2 3 1", "D 0 3 3"};
        for (String step : steps) {
            String[] v = step.split(" ");
            roll(v[0]);
            assertBlock(Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
        }
        // Sixteen keys, sixteen moves: every roll counted, none refused.
        assertEquals(16, num(game(), "moveCount"));
    }

    @Test
    public void theBlockFallsOffTheEdgeIntoAGapOntoAClosedBridgeAndThroughAFragileTileOnlyUpright() {
        play(91);
        assertStartsAgain("RRR");
        assertStartsAgain("L");
        assertStartsAgain("D");
        // Lying across the fragile tile holds; standing on it one U later falls through.
        roll("U");
        assertBlock(2, 3, 1);
        assertStartsAgain("U");
        assertBlock(0, 3, 3);
    }

    @Test
    public void switchesWorkAfterTheBridgesBlinkSoftUnderAnyPartHeavyOnlyUpright() {
        play(92);
        Object far = cell(6, 6), near = cell(0, 6);
        press(LEFT);
        waitFor(() -> get(get(game(), "map"), "activeCell") != null);
        boolean[] seen = new boolean[2];
        // Busy-reads the far bridge while the switch is working, recording each open value seen,
        // to prove it blinks.
        while (get(get(game(), "map"), "activeCell") != null) {
            seen[num(far, "open")] = true;
        }
        assertTrue("blinks", seen[0] && seen[1]);
        assertEquals(1, num(far, "open"));
        roll("RU");
        assertBlock(2, 3, 1);
        // The block lies on the heavy switch in state 2 and the far bridge stays open.
        assertEquals("heavy switch under a lying block", 1, num(far, "open"));
        roll("ULDR");
        assertBlock(0, 3, 1);
        assertEquals("heavy switch under the upright block", 0, num(far, "open"));
        roll("DRR");
        assertEquals("open switch", 1, num(near, "open"));
        roll("DLD");
        assertEquals("close switch", 0, num(near, "open"));
        assertEquals(0, num(far, "open"));
    }

    @Test
    public void theSplitSwitchGivesTwoCubesThatTakeTurnsFallAndJoin() {
        play(93);
        roll("LL");
        Object first = get(game(), "activeCube"), second = get(game(), "otherCube");
        assertNotNull(first);
        // The split places the first target pair under control, matching GameScreen.splitBlock.
        assertEquals("1,1 1,5", num(first, "col") + "," + num(first, "row") + " " + num(second, "col") + "," + num(second, "row"));
        roll("F");
        assertSame(second, get(game(), "activeCube"));
        roll("UU");
        // Only the active cube moves, so the first cube stays on row 1.
        assertEquals(3, num(second, "row"));
        assertEquals(1, num(first, "row"));
        roll("U");
        assertNull(get(game(), "activeCube"));
        // At row 2 the cubes are adjacent in column 1, so they join in state 2 at row min(1,2) =
        // 1.
        assertBlock(2, 1, 1);
        // L, L, U, U and U count as moves; the F swap does not.
        assertEquals(5, num(game(), "moveCount"));
        play(93);
        roll("LLR");
        assertStartsAgain("R");
        assertNull(get(game(), "activeCube"));
        // A fall by either cube reloads the level, which ends the split and returns the upright
        // block to the start at 2,3.
        assertBlock(0, 2, 3);
    }

    @Test
    public void aMapThatEndsInsideACharacterStillLoads() {
        // Passes if level 94 loads with the upright block on its start cell at 1,1.
        play(94);
        assertBlock(0, 1, 1);
    }
}
