/*
 * Runs one level of the rolling-block game frame by frame. loadLevel builds a TileMap and a
 * Player2 block from a level text table. drawContent then ticks any working switch and routes the
 * key either to the block or, while it is split, to one of two Player3 cubes. drawWorld draws the
 * map centred on the piece under control. onLevelComplete, onFall and splitBlock are the entry
 * points for those events: a fall only sets a flag that the next frame turns into a reload, and a
 * cleared level starts a 40-frame countdown before the next level or, after level 33, the menu.
 */
package game;

import com.game.tool.GameResources;
import exterior.BurstEffect;
import exterior.MainCanvas;
import exterior.Screen;
import graphics.Locatable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Screen {
    /**
     * Set in setup, so it always points at the screen most recently set up.
     */
    public static GameScreen instance;

    public TileMap map;

    /**
     * Reset to 0 by every loadLevel, so a restart after a fall also clears the count.
     */
    public int moveCount;

    /** the cube under control while the block is split */
    public Player3 activeCube;

    /**
     * The cube waiting for its turn; it is non-null exactly when activeCube is.
     */
    Player3 otherCube;

    /**
     * Replaced by a new object on every load and on every join of the cubes, so references to it
     * do not survive a restart.
     */
    Player2 player;

    /** set by a fall: the level starts again on the next frame */
    boolean restartPending;

    /** frames left to show the level cleared, -1 while playing */
    int clearedTimer = -1;

    /**
     * Built in onLevelComplete and drawn only while clearedTimer is above 0.
     */
    BurstEffect[] fireworks;

    public void setup() {
        instance = this;
        GameResources.loadSfx(0);
        GameResources.loadSfx(1);
        loadLevel();
    }

    /**
     * res/levelN.txt: "cols rows startCol startRow", then a line of cell types a row (0 no cell),
     * then a line a bridge or switch: "col row open" for a bridge, "col row c1 r1 c2 r2 ..." for a
     * switch (the bridges it works; for the split switch, the places of the two cubes).
     */
    void loadLevel() {
        // Row 0 holds the header, rows 1 to rows hold the grid, and every line after that
        // describes one bridge or switch.
        TextTable table = new TextTable("level" + GameState.level);
        int cols = table.getInt(0, 0);
        int rows = table.getInt(0, 1);
        map = new TileMap(cols, rows);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int type = table.getInt(row + 1, col);
                if (type != 0) {
                    map.setCell(col, row, new MapCell(type));
                }
            }
        }
        for (int line = rows + 1; line < table.rowCount(); line++) {
            int col = table.getInt(line, 0);
            int row = table.getInt(line, 1);
            // The cell already placed from the grid decides how the rest of the line is read, with
            // type 3 read as a bridge.
            int type = map.cellAt(col, row).type;
            if (type == 3) {
                map.setCell(col, row, new MapCell(type, table.getInt(line, 2)));
            } else {
                // Counts target pairs by their column tokens: for "4 2 1 1 5 3", columns exist at
                // 2 and 4 and not at 6, so count is 2 and the targets are (1,1) and (5,3).
                int count = 0;
                while (table.getText(line, 2 + count * 2) != null) {
                    count++;
                }
                int[] targetCols = new int[count];
                int[] targetRows = new int[count];
                for (int i = 0; i < count; i++) {
                    targetCols[i] = table.getInt(line, 2 + i * 2);
                    targetRows[i] = table.getInt(line, 3 + i * 2);
                }
                map.setCell(col, row, new MapCell(type, targetCols, targetRows));
            }
        }
        // Every load starts the block in state 0, the upright state, on the header's start cell.
        player = new Player2(0, table.getInt(0, 2), table.getInt(0, 3));
        activeCube = null;
        otherCube = null;
        moveCount = 0;
        restartPending = false;
        clearedTimer = -1;
    }

    public void drawContent(int currentKey, int key) {
        // The reload happens before anything else in the frame, and it clears restartPending, so
        // it runs once per fall.
        if (restartPending) {
            loadLevel();
        }
        if (map.activeCell != null) {
            map.activeCell.tick();
        }
        // Switches the canvas to scene 0, but the rest of this frame still runs and draws.
        if (key == -777) {
            MainCanvas.getInstance().setScene(0);
        }
        // -1 means playing, a value above 0 counts down one per frame, and 0 loads the next level;
        // from 40 this takes 41 frames.
        if (clearedTimer == 0) {
            // The last level returns without drawing, and the timer stays at 0 while the scene
            // changes.
            if (GameState.level == 33) {
                MainCanvas.getInstance().setScene(0);
                return;
            }
            GameState.level++;
            loadLevel();
        } else if (clearedTimer > 0) {
            clearedTimer--;
        } else if (activeCube == null) {
            player.handleKey(key);
        } else {
            // The cubes swap only while the active cube is at rest, so a move is never handed over
            // half done.
            if (key == Canvas.FIRE && !activeCube.moving) {
                Player3 cube = activeCube;
                activeCube = otherCube;
                otherCube = cube;
            } else {
                activeCube.move(key);
            }
            // For example, cubes at (1,1) and (1,2) make state 2 at column 1 and row min(1,2) = 1.
            if (!activeCube.moving && Math.abs(activeCube.col - otherCube.col) + Math.abs(activeCube.row - otherCube.row) == 1) {
                // the cubes meet: the lying block again, on the two cells as Player2.checkTile reads them
                player = new Player2(activeCube.row == otherCube.row ? 1 : 2,
                        Math.max(activeCube.col, otherCube.col), Math.min(activeCube.row, otherCube.row));
                activeCube = null;
                otherCube = null;
            }
        }
        drawWorld();
    }

    void drawWorld() {
        clearBackground(0);
        Locatable focus = activeCube != null ? activeCube : (Locatable) player;
        // Centres the focused piece; the -32 and +10 shift that point, which getX and getY report,
        // on screen.
        int dx = width / 2 - focus.getX() - 32;
        int dy = height / 2 - focus.getY() + 10;
        // The map and the pieces are drawn in world coordinates under this translation.
        graphics.translate(dx, dy);
        map.drawAll(graphics);
        if (activeCube != null) {
            // The waiting cube is drawn first, so the active one appears on top where they
            // overlap.
            otherCube.draw(graphics);
            activeCube.draw(graphics);
        } else {
            player.draw(graphics);
        }
        // Undone before the captions, so the level, move count and soft-key label stay fixed on
        // screen.
        graphics.translate(-dx, -dy);
        graphics.setColor(0xffffff);
        graphics.drawString("第" + GameState.level + "关", 2, 2, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("步数 " + moveCount, width - 2, 2, Graphics.RIGHT | Graphics.TOP);
        graphics.drawString("返回", width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
        if (clearedTimer > 0) {
            for (int i = 0; i < fireworks.length; i++) {
                fireworks[i].graphics = graphics;
                fireworks[i].update(0);
            }
            graphics.setColor(0xffff00);
            graphics.drawString("过关!", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    public void onLevelComplete() {
        // Four bytes per level at level*4: level 1 uses bytes 4 to 7 and level 33 uses bytes 132
        // to 135.
        int offset = GameState.level * 4;
        int record = GameResources.readInt(GameResources.saveData, offset);
        // A stored 0 means no record yet, so the first clear is always written; after that a
        // record is written only if it is strictly fewer moves.
        if (record == 0 || record > moveCount) {
            GameResources.writeInt(moveCount, GameResources.saveData, offset);
        }
        // Byte 0 keeps the highest unlocked level: after level 1 it becomes at least 2, and level
        // 33 gives min(34,33) = 33.
        GameResources.saveData[0] = (byte) Math.max(GameResources.saveData[0], Math.min(GameState.level + 1, 33));
        GameResources.writeSaveData();
        fireworks = new BurstEffect[3];
        for (int i = 0; i < fireworks.length; i++) {
            // With a width of 240, the three bursts rise from the bottom edge at x = 60, 120 and
            // 180 to a quarter of the height.
            fireworks[i] = new BurstEffect(width * (i + 1) / 4, height, width * (i + 1) / 4, height / 4, 12);
            fireworks[i].clipWidth = width;
        }
        // Starting the countdown also stops input, because drawContent hands keys to the pieces
        // only while the timer is -1.
        clearedTimer = 40;
    }

    public void onFall() {
        // The reload waits for the next drawContent, so the current frame finishes with the old
        // block and map.
        restartPending = true;
    }

    public void splitBlock(int[] cols, int[] rows) {
        // The first target pair becomes the cube under control and the second the waiting one.
        activeCube = new Player3(cols[0], rows[0]);
        otherCube = new Player3(cols[1], rows[1]);
    }

    public void update() {
    }

    public void onLeave() {
        // Frees images held by GameResources when the screen is left.
        GameResources.releaseImages();
    }
}
