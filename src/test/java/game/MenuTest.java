/*
 * Drives the real MIDlet through Phone's key presses and field reads, sharing one emulator started
 * once for the whole class. Method order is fixed by name, so each test begins where the previous
 * one left the menu, normally in state 0 on the main list. The states seen here are 1 for level
 * select, 2 after a new game, 3 for about and 5 for exit.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Starting the game and every item of its main menu, in the order a player meets them; quitting last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void startGame() {
        start();
    }

    /**
     * Waits for the menu scene on every call, so a test may call it right after leaving a level.
     */
    static Object menu() {
        waitForScene("MainMenuScreen");
        return scene();
    }

    /**
     * Insists on the main list first, then steps down, rereading selectedIndex after each press
     * until it matches.
     */
    static void choose(int item) {
        assertEquals(0, num(menu(), "state"));
        while (num(menu(), "selectedIndex") != item) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void a_theSplashGivesWayToTheIntroAndAnyKeyToTheMenu() {
        // By the time a scene exists, the MIDlet's splash loader field has been cleared.
        assertNull(get(MIDletBridge.getCurrentMIDlet(), "splashLoader"));
        waitForScene("IntroScreen");
        // The intro accepts a key only once phase 2 is reached; UP stands for any key.
        waitFor(() -> num(scene(), "phase") == 2);
        press(UP);
        assertEquals(0, num(menu(), "state"));
    }

    @Test
    public void b_aNewGameShowsTheHelpThenLevelOne() {
        choose(0);
        // A new game stops first on state 2, and the right soft key goes on into level 1.
        assertEquals(2, num(menu(), "state"));
        press(RIGHT_SOFT);
        waitForScene("GameScreen");
        assertEquals(1, num("game.GameState", "level"));
    }

    @Test
    public void c_theRightSoftKeyLeavesALevelForTheMenu() {
        // Runs from inside the level that the previous test opened.
        press(RIGHT_SOFT);
        assertEquals(0, num(menu(), "state"));
    }

    @Test
    public void d_continueRefusesALockedLevelPagesPlaysAnUnlockedOneAndGoesBack() {
        choose(1);
        Object menu = menu();
        assertEquals(1, num(menu, "state"));
        // The level select starts on level 1, so RIGHT gives 2, which a new record store still has
        // locked.
        press(RIGHT);
        assertEquals(2, num(menu, "currentLevel"));
        press(FIRE);
        assertEquals("locked level 2 refused", 1, num(menu, "state"));
        press(DOWN);
        press(DOWN);
        press(DOWN);
        // Each DOWN adds 3: 2 + 3 × 3 = 11.
        assertEquals(11, num(menu, "currentLevel"));
        // Paging may take several frames, hence the wait instead of a direct read.
        waitFor(() -> num(menu, "pageIndex") == 1);
        press(RIGHT_SOFT);
        assertEquals(0, num(menu, "state"));
        choose(1);
        // The selection is still 11 on return: three UPs give 11 − 9 = 2 and LEFT gives 1, the
        // only unlocked level.
        press(UP);
        press(UP);
        press(UP);
        press(LEFT);
        press(FIRE);
        waitForScene("GameScreen");
        assertEquals(1, num("game.GameState", "level"));
        press(RIGHT_SOFT);
        menu();
    }

    @Test
    public void e_theHelpPagesTurnAndGoBack() {
        choose(2);
        Object menu = menu();
        for (int i = 0; i < 8; i++) {
            press(DOWN);
        }
        // After eight DOWN presses the page is 7, and one UP goes back to 6.
        assertEquals(7, num(menu, "helpPage"));
        press(UP);
        assertEquals(6, num(menu, "helpPage"));
        press(RIGHT_SOFT);
        assertEquals(0, num(menu, "state"));
    }

    @Test
    public void f_theSoundTurnsOffAndOn() {
        choose(3);
        // Choosing the item turns the sound off, and FIRE on the same item turns it on again.
        assertEquals(0, num("com.game.tool.GameResources", "soundEnabled"));
        press(FIRE);
        assertEquals(1, num("com.game.tool.GameResources", "soundEnabled"));
    }

    @Test
    public void g_aboutAndBack() {
        choose(5);
        assertEquals(3, num(menu(), "state"));
        press(RIGHT_SOFT);
        assertEquals(0, num(menu(), "state"));
    }

    @Test
    public void h_afterAPauseTheGameWaitsForTheCentreKey() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // Resuming leaves the canvas paused; DOWN does not end the pause, only FIRE does.
        assertEquals(1, num(canvas(), "paused"));
        press(DOWN);
        assertEquals(1, num(canvas(), "paused"));
        press(FIRE);
        assertEquals(0, num(canvas(), "paused"));
    }

    /**
     * Named to sort last because it quits the MIDlet.
     */
    @Test
    public void z_exitGoesBackFromTheFirstPageAndQuitsFromTheSecond() {
        choose(6);
        assertEquals(5, num(menu(), "state"));
        // On the first page the left soft key goes back and the right goes on to exitStage 1,
        // matching the labels DisplayHelper draws.
        press(LEFT_SOFT);
        assertEquals(0, num(menu(), "state"));
        choose(6);
        press(RIGHT_SOFT);
        assertEquals(1, num(menu(), "exitStage"));
        press(RIGHT_SOFT);
        waitFor(() -> get("exterior.MainMIDlet", "instance") == null);
    }
}
