/*
 * Full-screen MIDP canvas that owns the current scene, routes key and pointer events to it and
 * drives it from paint. Each paint first applies any scene change queued by setScene, then calls
 * the scene's show with the held key and a one-shot key, then clears per-frame input. Key state
 * lives in static fields, and a key release only takes effect after the frame that saw the press.
 * After hideNotify, paint draws a pause overlay instead of the scene until FIRE or a tap.
 */
package exterior;

import com.game.tool.GameResources;
import game.GameScreen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas {

    /**
     * Backs getInstance; repaintNow dereferences it directly, so getInstance must have run first.
     */
    private static MainCanvas INSTANCE = null;

    public static int screenWidth = 240;

    public static int screenHeight = 320;

    /**
     * One-shot key handed to show through consumeKey; keyPressed sets it together with currentKey.
     */
    public static int pendingKey = 0;

    /**
     * Mapped code of the last pressed key; it stays set across frames until updateKeyState handles
     * a release.
     */
    public static int currentKey = 0;

    private static Graphics currentGraphics;

    /**
     * Window in milliseconds within which a second press of the same key counts as a double press.
     */
    public final int maxIdleMs = 300;

    private long lastKeyTime;

    private int lastKey;

    /**
     * Copy of doublePressKey made in updateKeyState, so it holds a double-pressed key for exactly
     * one frame and 0 otherwise.
     */
    public static int heldKey = 0;

    public int doublePressKey = 0;

    /**
     * Set by keyReleased; the keys are only cleared when updateKeyState sees it, so a press and
     * release between two paints is still shown once.
     */
    boolean keyReleased;

    int pointerX = -1;

    int pointerY = -1;

    /**
     * Release coordinates, -1 when none; kept through one paint, where the pause overlay can read
     * them, then reset by clearPointer.
     */
    int releaseX = -1;

    int releaseY = -1;

    private int nextScene;

    private boolean scenePending;

    private Screen scene;

    /**
     * Canvas-level pause flag set by hideNotify; only paint clears it, on FIRE or a pointer
     * release.
     */
    boolean paused;

    public static MainCanvas getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MainCanvas();
        }
        return INSTANCE;
    }

    public MainCanvas() {
        setFullScreenMode(true);
        init();
    }

    public void paint(Graphics g) {
        // Saves the clip and colour, paints a black full-screen layer with a yellow centred
        // prompt, and restores both so later drawing is unaffected.
        if (paused) {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            g.setClip(0, 0, screenWidth, screenHeight);
            int color = g.getColor();
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffff00);
            g.drawString("按中心键继续", screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.BASELINE);
            // Keys are zeroed on resume so the press that resumes the game is not also passed to
            // the scene.
            if (currentKey == FIRE || (releaseX != -1 && releaseY != -1)) {
                releaseX = releaseY = -1;
                pendingKey = currentKey = 0;
                paused = false;
                GameResources.resumeMusic();
            }
            updateKeyState();
            g.setClip(cx, cy, cw, ch);
            g.setColor(color);
            return;
        }

        // The switch runs here, at the start of a frame, rather than at the moment setScene is
        // called.
        if (scenePending) {
            switchScene();
        }
        if (scene != null) {
            // consumeKey zeroes pendingKey, so the third argument is non-zero only on the first
            // frame after a press while currentKey stays held.
            scene.show(g, currentKey, consumeKey());
            updateKeyState();
            clearPointer();
        }
    }

    public static void repaintNow() {
        INSTANCE.repaint();
        INSTANCE.serviceRepaints();
    }

    /**
     * Game actions UP/DOWN/LEFT/RIGHT/FIRE take priority; otherwise digits, * and # come back as
     * their character codes (the '5' key gives 53), codes -22, -7 and 22 become -777, codes -21,
     * -6 and 21 become -666, and anything else is returned unchanged.
     */
    public int mapKey(int keyCode) {
        int gameAction = 0;
        // getGameAction can throw for a code the device does not map; the action then stays 0 and
        // the raw-code checks below are used.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        switch (gameAction) {
            case UP:
            case DOWN:
            case LEFT:
            case RIGHT:
            case FIRE:
                return gameAction;
            default:
                switch (keyCode) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                    case '*':
                    case '#':
                        return keyCode;
                    default:
                }

                switch (keyCode) {
                    case -22:
                    case -7:
                    case 22:
                        return -777;
                    case -21:
                    case -6:
                    case 21:
                        return -666;
                    default:
                }
        }
        return keyCode;
    }

    protected void keyPressed(int keyCode) {
        pendingKey = currentKey = mapKey(keyCode);
        long currentTime = System.currentTimeMillis();
        // Example: FIRE at 1000 ms and again at 1200 ms gives 200 < 300 with the same key, so
        // doublePressKey becomes FIRE; zeroing lastKeyTime and lastKey makes a third quick press
        // start a new pair.
        if ((currentTime - lastKeyTime) < maxIdleMs && currentKey == lastKey) {
            lastKeyTime = 0;
            lastKey = 0;
            doublePressKey = currentKey;
        } else {
            lastKey = currentKey;
            lastKeyTime = currentTime;
        }

        if (scene != null) {
            scene.onKeyPressed(currentKey);
        }
    }

    protected void keyReleased(int keyCode) {
        keyReleased = true;
        if (scene != null) {
            scene.onKeyReleased(mapKey(keyCode));
        }
    }

    public static int consumeKey() {
        int key = pendingKey;
        pendingKey = 0;
        return key;
    }

    /**
     * Runs once per paint after the scene has drawn: publishes and clears the double press, then
     * applies any release that arrived since the last frame.
     */
    public void updateKeyState() {
        heldKey = doublePressKey;
        doublePressKey = 0;

        if (keyReleased) {
            keyReleased = false;
            pendingKey = currentKey = 0;
        }
    }

    /**
     * Pointer handlers record the position and forward to the scene, which must already exist; a
     * press or drag cancels any unread release.
     */
    public void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        releaseX = releaseY = -1;
        scene.onPointerPressed(x, y);

    }

    private void clearPointer() {
        releaseX = releaseY = -1;
    }

    public void pointerReleased(int x, int y) {
        releaseX = x;
        releaseY = y;
        pointerX = pointerY = -1;
        scene.onPointerReleased(x, y);

    }

    public void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        releaseX = releaseY = -1;
        scene.onPointerDragged(x, y);

    }

    private void init() {
        GameResources.initRecords();
        setScene(1);
    }

    public void refresh() {
        repaintNow();
    }

    /**
     * Ids: 0 main menu, 1 intro, 2 game; 3 stops the MIDlet and returns before any scene init.
     */
    private void switchScene() {
        if (scene != null) {
            scene.onLeave();
            scene = null;
            System.gc();
            if (currentGraphics != null) {
                currentGraphics.setClip(0, 0, screenWidth, screenHeight);
            }
        }

        switch (nextScene) {
            case 0:
                scene = new MainMenuScreen();
                break;

            case 1:
                scene = new IntroScreen();
                break;

            case 2:
                scene = new GameScreen();
                break;
            case 3:
                MainMIDlet.stopRunning();
                return;
        }
        scene.init();
        scenePending = false;
    }

    /**
     * Only records the request; switchScene runs at the start of the next paint.
     */
    public void setScene(int nextScene) {
        this.nextScene = nextScene;
        scenePending = true;
    }

    /**
     * Clears only the MIDlet-wide flag; the canvas keeps its pause overlay until the player
     * presses FIRE or taps.
     */
    public void showNotify() {
        if (MainMIDlet.paused) {
            MainMIDlet.paused = false;
        }
    }

    /**
     * Acts once per hide and only with a loaded scene: the scene gets one update call, both pause
     * flags are set and music is paused.
     */
    public void hideNotify() {
        if (!MainMIDlet.paused) {
            if (scene != null) {
                scene.update();
                MainMIDlet.paused = true;
                paused = true;
                GameResources.pauseMusic();
            }
        }
    }
}
