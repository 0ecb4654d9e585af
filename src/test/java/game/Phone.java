package game;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode in this JVM, presses its keys and reads the game's
 * objects through the MIDlet's class loader. One emulator a JVM: each test class gets its own fork.
 */
class Phone {
    /**
     * Key codes as the canvas receives them: four directions, the centre key and two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static ClassLoader loader;

    static void start() {
        // the app class path lets the MIDlet load the tests' own maps, res/level90.txt to level94.txt
        Headless.main(new String[] {"-appclasspath", "target/test-classes", "--resizableDevice", "240", "320", "exterior.MainMIDlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null);
        // Game classes and their static fields belong to this loader, so reading them through the
        // test's own loader would give other copies.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor(() -> scene() != null);
    }

    static Object get(Object target, String name) {
        try {
            // A String target names a class whose static field is read. getDeclaredField finds
            // only fields declared on that exact class, not inherited ones.
            Class<?> type = target instanceof String ? Class.forName((String) target, true, loader) : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof String ? null : target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int num(Object target, String name) {
        Object value = get(target, name);
        // Booleans are read as 1 or 0, so every field compares as an int.
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
    }

    static void set(String type, String name, Object value) {
        try {
            Field field = Class.forName(type, true, loader).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Object canvas() {
        return get("exterior.MainCanvas", "INSTANCE");
    }

    static Object scene() {
        Object canvas = canvas();
        // Reads null while a scene change is pending, so a wait never sees the old scene.
        return canvas == null || (Boolean) get(canvas, "scenePending") ? null : get(canvas, "scene");
    }

    static String sceneName() {
        Object scene = scene();
        return scene == null ? null : scene.getClass().getSimpleName();
    }

    static void waitForScene(String name) {
        waitFor(() -> name.equals(sceneName()));
    }

    /** presses and releases a key, and waits until a frame has taken it */
    static void press(int code) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        // Returns only once the canvas has taken the release.
        waitFor(() -> between(() -> num(canvas(), "keyReleased") == 0));
    }

    /** the condition, read on the emulator's event thread between two frames */
    static boolean between(BooleanSupplier condition) {
        // Slot 0 is the done flag and slot 1 the value, kept in an array because the lambda cannot
        // assign locals.
        boolean[] result = new boolean[2];
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(() -> {
            result[1] = condition.getAsBoolean();
            result[0] = true;
        });
        waitFor(() -> result[0]);
        return result[1];
    }

    /** starts a level as the level select does */
    static Object play(int level) {
        set("game.GameState", "level", level);
        // setup sets instance, so a new value shows that the level really started again, even when
        // GameScreen was already showing.
        Object old = get("game.GameScreen", "instance");
        try {
            canvas().getClass().getMethod("setScene", int.class).invoke(canvas(), 2);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor(() -> get("game.GameScreen", "instance") != old && "GameScreen".equals(sceneName()));
        return game();
    }

    static Object game() {
        return get("game.GameScreen", "instance");
    }

    static Object player() {
        return get(game(), "player");
    }

    static Object cell(int col, int row) {
        Object[][] cells = (Object[][]) get(get(game(), "map"), "cells");
        // The cells array is indexed row first.
        return cells[row][col];
    }

    /** the block (or the cube under control) at rest, no switch working, no restart waiting */
    static boolean still() {
        Object game = game();
        Object mover = get(game, "activeCube") != null ? get(game, "activeCube") : get(game, "player");
        return "GameScreen".equals(sceneName()) && num(game, "restartPending") == 0
                && get(get(game, "map"), "activeCell") == null && num(mover, "moving") == 0;
    }

    /** presses the keys of a move string (U, D, L, R, F) one by one, each once the block is still */
    static void roll(String keys) {
        for (char key : keys.toCharArray()) {
            // U, D, L and R map to -1 to -4. For example, L is at index 2, which gives -3 (LEFT).
            press(key == 'F' ? FIRE : -1 - "UDLR".indexOf(key));
            waitFor(() -> between(Phone::still));
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds, polling every 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            pause(10);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
