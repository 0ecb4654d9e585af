/*
 * Plays levels to their goals on one emulator started once, in name order, beginning with an empty
 * record store. finish drives a move string into the goal and waits until the next level is loaded
 * or the menu returns. The tests then check the save bytes that GameScreen.onLevelComplete writes:
 * byte 0 for the highest unlocked level and four bytes per level for the fewest moves.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Levels played to their goals, from a new record store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /** a short solution a level, 1 to 33 */
    static final String[] SOLUTIONS = ("LL LUULDRRRRD LURDLURDRULU DLDLLLDRURRRRU RRDRRDLULLL DRDLULRURDLLLLLU URUUDDDRURUURR "
            + "RURRURDLLURDDL DLURUULDDDLURUUR RDLUDRULLLULURUL DRRUDLLDDLLURDL LLDRULDDLRURDDDRULDL LDDLDRULDRLDRULDRDR "
            + "LDRURDLUULLUUURRR RURULDLLDRRULDDRURRD URULULDLLURDRRDDDL DRLURULDRRULDR RULDLURDRDDRDLUUULLD "
            + "RDDRURDULUFUULLLLLLU DDLURUUUURUFUUUURRDDD DDRURUURDDLDDDLLDLLFDUULD DDULLULLFLLULLLFULLLULLR "
            + "RDLUUDLDRDLURU RUURRULRDLLDDLDRUURDLDRULD LLDRRDUURURURRULDR URRULDDLDDRDFUURRRRRD "
            + "RDDLURDRUULDRULLUULDRURD ULLDDDRRRFRDLLRRDR LDLULRDRURRURDLLLLLLU LDLULUDDRRRDDLDDLL "
            + "URRUUUUULUURFURRUUR LURDLLDUURDRULULL RRULLDLDLDLLDRDLUFURRRUURD").split(" ");

    /**
     * Leaves the class on the main list, ready for the first test's FIRE on item 0.
     */
    @BeforeClass
    public static void startGame() {
        start();
        waitFor(() -> "IntroScreen".equals(sceneName()) && num(scene(), "phase") == 2);
        press(UP);
        waitForScene("MainMenuScreen");
    }

    static byte[] saveData() {
        return (byte[]) get("com.game.tool.GameResources", "saveData");
    }

    /**
     * Reads the big-endian record at level*4: bytes 0,0,0,8 at 4 to 7 give 8 for level 1.
     */
    static int record(byte[] data, int level) {
        return (data[level * 4] & 255) << 24 | (data[level * 4 + 1] & 255) << 16 | (data[level * 4 + 2] & 255) << 8 | data[level * 4 + 3] & 255;
    }

    /** plays a level's moves, the last into the goal, and waits for the next level or the menu */
    static void finish(String moves) {
        // Read before the moves, so the wait below can see the level change.
        int level = num("game.GameState", "level");
        // roll waits for a still block after each key; the last key is pressed bare because the
        // level reloads or the scene changes after it.
        roll(moves.substring(0, moves.length() - 1));
        press(-1 - "UDLR".indexOf(moves.charAt(moves.length() - 1)));
        waitFor(() -> num(game(), "clearedTimer") > 0);
        // Zero moves on a changed level means the new level has loaded; && binds tighter than ||,
        // so the menu alone also ends the wait.
        waitFor(() -> num("game.GameState", "level") != level && num(game(), "moveCount") == 0 || "MainMenuScreen".equals(sceneName()));
    }

    @Test
    public void a_aLevelPlayedToItsGoalKeepsTheMovesUnlocksTheNextSavesAndGoesOn() throws Exception {
        // FIRE picks the first menu item, a new game, and the right soft key passes state 2 into
        // level 1.
        press(Phone.FIRE);
        press(RIGHT_SOFT);
        waitForScene("GameScreen");
        finish("LULDURDL");
        assertEquals(2, num("game.GameState", "level"));
        assertEquals("GameScreen", sceneName());
        // Reads record 1 back from the record store itself, proving the save reached storage and
        // not only the array.
        RecordStore store = RecordStore.openRecordStore("save", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(2, saved[0]);
        assertEquals(8, record(saved, 1));
    }

    @Test
    public void b_theGoalTakesOnlyTheUprightBlockAndARecordIsKeptOnlyWhenLower() {
        play(1);
        roll("LULD");
        // The block lies in state 2 across the goal cell, type 2, and the level stays uncleared.
        assertEquals(2, num(player(), "state"));
        assertEquals(2, num(cell(4, 1), "type"));
        assertEquals(-1, num(game(), "clearedTimer"));
        finish("URDL");
        play(1);
        // Two moves beat the 8 stored by the first test.
        finish("LL");
        assertEquals(2, record(saveData(), 1));
        play(1);
        // Four moves are more than 2, so the record and the unlock byte stay unchanged.
        finish("LRLL");
        assertEquals(2, record(saveData(), 1));
        assertEquals(2, saveData()[0]);
    }

    @Test
    public void c_everyLevelIsFinishedAndTheLastLeadsBackToTheMenu() {
        play(1);
        // Each finish ends with the next level already loaded, so the loop needs no play call
        // between levels.
        for (int level = 1; level <= 33; level++) {
            assertEquals(level, num("game.GameState", "level"));
            finish(SOLUTIONS[level - 1]);
            // F only swaps the cubes and is not counted as a move, so it is removed from the
            // expected count.
            assertEquals(SOLUTIONS[level - 1].replace("F", "").length(), record(saveData(), level));
        }
        waitForScene("MainMenuScreen");
        // After level 33 the unlock byte is capped at 33.
        assertEquals(33, saveData()[0]);
    }
}
