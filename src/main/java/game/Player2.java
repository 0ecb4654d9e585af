/*
 * The player's block: an animated sprite with a logical tile position, an orientation state and at
 * most one move in progress. handleKey drives it: when idle it turns a direction key into a target
 * tile and next state through move and starts the matching animation; while moving it advances
 * frames and, on the last frame, commits the target, snaps the sprite to the tile and calls
 * checkTile. checkTile looks up the one or two cells the block now covers and either triggers them
 * or makes the block fall. Frame data comes from resource files decoded by the static loaders and
 * cached per index.
 */
package game;

import com.game.tool.GameResources;
import graphics.AnimatedSprite;
import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;

public class Player2 extends AnimatedSprite {
    /**
     * Captured at construction from GameScreen.instance; map and screen position are only set up
     * when it was non-null.
     */
    GameScreen level = GameScreen.instance;

    TileMap map;

    /**
     * State 0 covers one tile, 1 covers tileX and tileX - 1, 2 covers tileY and tileY + 1 (see
     * checkTile), and 3 is the goal animation; nextState is the state the current move ends in.
     */
    public int state, nextState;

    public int tileX, tileY;

    /**
     * Destination tile of the move in progress; equal to tileX/tileY while idle.
     */
    public int targetX, targetY;

    public boolean moving;

    /**
     * Ten-slot cache used by getFrames, shared by all instances.
     */
    public static byte[][][] frameCache = new byte[10][][];

    public Player2(int state, int targetX, int targetY) {
        this.tileX = targetX;
        this.tileY = targetY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.state = state;

        if (level != null) {
            map = level.map;
            setPosition(targetX, targetY);
        }
        // Sprite sheet is image 0 and the frame table comes from data_0, converted to 16-bit
        // values.
        load(GameResources.getImage(0), toShorts(getFrames(0)));
        setAnimation(state, -1);

    }

    /**
     * The screen point includes TileMap's fixed sprite offset.
     */
    public void setPosition(int tx, int ty) {
        x = map.screenX(tx, ty);
        y = map.screenY(tx, ty);
    }

    public void handleKey(int key) {
        // While moving, keys are ignored and each call advances one frame until the last frame of
        // the sequence.
        if (moving) {

            if (getFrameIndex() == getFrameCount() - 1) {
                // The goal animation started by enterGoal ends the level instead of committing a
                // move.
                if (state == 3) {
                    level.onLevelComplete();
                    return;
                }
                GameResources.playSfx(0, 1);
                state = nextState;

                setAnimation(nextState, -1);
                tileX = targetX;
                tileY = targetY;
                setPosition(targetX, targetY);
                moving = false;
                checkTile();
            } else {
                advanceFrame();
            }
            return;
        }
        // Direction ids used by move and setAnimation: UP 0, DOWN 1, LEFT 2, RIGHT 3.
        switch (key) {
            case Canvas.UP:

                setAnimation(state, 0);
                move(0);
                moving = true;
                break;

            case Canvas.LEFT:

                setAnimation(state, 2);

                move(2);
                moving = true;
                break;

            case Canvas.RIGHT:

                setAnimation(state, 3);
                move(3);
                moving = true;
                break;

            case Canvas.DOWN:

                setAnimation(state, 1);
                move(1);
                moving = true;
                break;

        }
    }

    /**
     * Each call counts a move first; only one of targetX/targetY changes and the other keeps the
     * current tile. Example: standing (state 0) at tileX 5 and pressing LEFT (dir 2) gives
     * nextState 1 and targetX 7, so after landing the block covers columns 7 and 6. Direction 2
     * raises the column because TileMap.screenX falls as the column grows.
     */
    public void move(int dir) {
        level.moveCount++;

        switch (state) {
            case 0:

                switch (dir) {
                    case 0:
                        nextState = 2;

                        targetY = tileY - 2;
                        break;
                    case 1:
                        nextState = 2;
                        targetY = tileY + 1;
                        break;
                    case 2:
                        nextState = 1;
                        targetX = tileX + 2;
                        break;
                    case 3:
                        nextState = 1;
                        targetX = tileX - 1;
                        break;
                }
                break;
            case 1:
                switch (dir) {
                    case 0:
                        nextState = 1;
                        targetY = tileY - 1;
                        break;
                    case 1:
                        nextState = 1;
                        targetY = tileY + 1;
                        break;
                    case 2:
                        nextState = 0;
                        targetX = tileX + 1;
                        break;
                    case 3:
                        nextState = 0;
                        targetX = tileX - 2;
                        break;
                }
                break;

            case 2:
                switch (dir) {
                    case 0:
                        nextState = 0;
                        targetY = tileY - 1;
                        break;
                    case 1:
                        nextState = 0;
                        targetY = tileY + 2;
                        break;
                    case 2:
                        nextState = 2;
                        targetX = tileX + 1;
                        break;
                    case 3:
                        nextState = 2;
                        targetX = tileX - 1;
                        break;
                }
                break;
        }
    }

    /**
     * Marks the block moving so handleKey plays the goal sequence through and then calls
     * onLevelComplete.
     */
    public void enterGoal() {
        setAnimation(3, -1);
        state = 3;
        moving = true;
        GameResources.stopSfx();
        GameResources.playSfx(1, 1);

    }

    /**
     * The level handles the fall and the step sound is stopped.
     */
    public void onBlocked() {
        level.onFall();
        GameResources.stopSfx();
    }

    /**
     * A covered tile outside the map or with no cell makes the block fall; bounds are checked
     * before cellAt because it indexes the array directly and would throw. In states 1 and 2 the
     * first covered cell is handled before the second is looked at.
     */
    public void checkTile() {
        MapCell cell;

        switch (state) {
            case 0:

                if (tileX < 0 || tileX >= map.cols || tileY < 0
                        || tileY >= map.rows) {
                    onBlocked();
                    return;
                }
                cell = level.map.cellAt(tileX, tileY);
                if (cell == null) {
                    onBlocked();
                    return;
                }
                cell.triggerByPlayer(this);
                break;

            case 1:

                if (tileX < 0 || tileX >= map.cols || tileY < 0
                        || tileY >= map.rows) {
                    onBlocked();
                    return;
                }
                cell = level.map.cellAt(tileX, tileY);
                if (cell == null) {
                    onBlocked();
                } else {
                    cell.triggerByPlayer(this);
                }

                if (tileX - 1 < 0 || tileX - 1 >= map.cols || tileY < 0
                        || tileY >= map.rows) {
                    onBlocked();
                    return;
                }
                cell = level.map.cellAt(tileX - 1, tileY);
                if (cell == null) {
                    onBlocked();
                    return;
                }
                cell.triggerByPlayer(this);
                break;

            case 2:
                if (tileX < 0 || tileX >= map.cols || tileY < 0
                        || tileY >= map.rows) {
                    onBlocked();
                    return;
                }
                cell = level.map.cellAt(tileX, tileY);
                if (cell == null) {
                    onBlocked();
                } else {
                    cell.triggerByPlayer(this);
                }

                if (tileX < 0 || tileX >= map.cols || tileY + 1 < 0
                        || tileY + 1 >= map.rows) {
                    onBlocked();
                    return;
                }
                cell = level.map.cellAt(tileX, tileY + 1);
                if (cell == null) {
                    onBlocked();
                    return;
                }
                cell.triggerByPlayer(this);
                break;
        }
    }

    /**
     * dir -1 selects one of the four still sequences by state; otherwise sequences follow four per
     * state, e.g. state 1 moving RIGHT (3) uses 4 + 4 + 3 = 11.
     */
    public void setAnimation(int state, int dir) {
        if (dir == -1) {
            System.out.println("state : " + state);
            setSequence(state);
        } else {
            System.out.println("state : " + state + "     way:" + dir);
            setSequence(4 + (state * 4) + dir);
        }
    }

    /**
     * Reads /res/data_N.gif on the first request and returns the cached array afterwards; the
     * cache size limits indexes to 0 to 9.
     */
    public static byte[][] getFrames(int fileIindex) {
        if (frameCache[fileIindex] == null) {
            frameCache[fileIindex] = loadFrames("data_" + fileIindex + ".gif");
        }

        return frameCache[fileIindex];
    }

    /**
     * Format: a big-endian 16-bit frame count, a 16-bit size per frame, then the frame bytes back
     * to back. On an error it logs and returns null if the failure came before the frame array
     * existed, or the partly filled array otherwise.
     */
    private static byte[][] loadFrames(String path) {
        byte[][] frameData = null;
        try {
            DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/res/" + path));

            // Example: header bytes 0x00 0x03 give 3 frames.
            int frameCount = stream.read() << 8 | stream.read();

            int[] sizes = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                sizes[i] = (stream.read() << 8) | stream.read();
            }

            frameData = new byte[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                int sizeRemaining = sizes[i];
                byte[] frameItem = new byte[sizeRemaining];
                stream.readFully(frameItem);
                frameData[i] = frameItem;
            }
            stream.close();
        } catch (Exception ex) {
            System.out.println(" file  " + path + "  err!!!!!!!!!!!!!!");
            ex.printStackTrace();
        }

        return frameData;
    }

    /**
     * Joins each byte pair big-endian into one short, e.g. 0x01 0x2C becomes 300; ++j advances the
     * inner loop twice per pass, so each frame is read as whole pairs.
     */
    public static short[][] toShorts(byte[][] frames) {
        short[][] data = new short[frames.length][];
        for (int i = 0; i < frames.length; i++) {
            data[i] = new short[frames[i].length >> 1];
            for (int j = 0; j < frames[i].length; j++) {
                data[i][j >> 1] = (short) ((frames[i][j] & 0xff) << 8
                        | (frames[i][++j] & 0xff));
            }
        }

        return data;
    }

}
