/*
 * One tile of the level, holding its image, screen position and open flag, and reacting when a
 * Player2 or Player3 triggers it. Switch tiles (types 4 to 9) keep lists of target cells;
 * triggering one writes a pendingOpen value into each target, makes itself the map's activeCell
 * and starts a timer. Repeated tick calls then blink the targets and finally copy pendingOpen into
 * open. Types 3 and 10 use open to decide whether they block the player and whether they are
 * drawn.
 */
package game;

import com.game.tool.GameResources;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCell {
    public int type;

    /**
     * Column and row indexes of the cells this tile acts on, paired by position; used by the
     * switch types and type 11.
     */
    public int[] cellXs;

    public int[] cellYs;

    /**
     * 0 or 1; a type 3 tile with open 0 is not drawn and blocks, and a type 10 tile gets 1 once
     * stepped on, which hides it.
     */
    public int open;

    /**
     * Value copied into open when a switch's timer runs out.
     */
    public int pendingOpen;

    public Image image;

    public int x, y;

    /**
     * Taken from GameScreen.instance at construction, so the level's map must already exist for
     * switch tiles to reach their targets.
     */
    TileMap map;

    /**
     * Frames left before a switch applies its targets; set to 10 by the player and 6 by an actor,
     * then counted down in tick.
     */
    public int timer;

    public MapCell(int cellType) {
        if (GameScreen.instance != null) {
            map = GameScreen.instance.map;
        }
        type = cellType;
        loadImage();
    }

    public MapCell(int cellType, int openFlag) {
        if (GameScreen.instance != null) {
            map = GameScreen.instance.map;
        }
        type = cellType;

        loadImage();
        open = openFlag;
    }

    public MapCell(int cellType, int[] targetCols, int[] targetRows) {
        if (GameScreen.instance != null) {
            map = GameScreen.instance.map;
        }
        type = cellType;
        cellXs = targetCols;
        cellYs = targetRows;
        loadImage();
    }

    /**
     * Type 1 picks one of two images at random, the groups 4 to 6 and 7 to 9 share one image each,
     * and any type not listed leaves image null.
     */
    public void loadImage() {
        switch (type) {
            case 11:
                image = GameResources.getImage(5);
                break;
            case 10:
                image = GameResources.getImage(6);
                break;
            case 3:
                image = GameResources.getImage(3);
                break;
            case 2:
                image = GameResources.getImage(2);
                break;
            case 1:
                if (GameResources.randomInt(2) == 0) {
                    image = GameResources.getImage(30);
                } else {
                    image = GameResources.getImage(1);
                }
                break;
            case 7:
            case 8:
            case 9:
                image = GameResources.getImage(7);
                break;
            case 4:
            case 5:
            case 6:
                image = GameResources.getImage(4);
                break;

        }
    }

    public void triggerByPlayer(Player2 player) {
        MapCell cell;
        switch (type) {
            case 2:
            {
                if (player.state == 0) {
                    player.enterGoal();
                }
            }
            break;

            case 3:
            {
                if (open == 0) {
                    // A closed type 3 tile makes the player fall whatever its state.
                    player.onBlocked();
                }
            }
            break;

            // types 7-9 act like 4-6 but only for the player's state 0
            case 7:
                if (player.state != 0) {
                    break;
                }
            case 4:
            {
                // Type 4 toggles: each target is set to become the opposite of its open value at
                // this moment, so a closed target (0) gets pendingOpen 1.
                for (int i = 0; i < cellXs.length; i++) {
                    cell = map.cellAt(cellXs[i], cellYs[i]);
                    if (cell.open == 0) {
                        cell.pendingOpen = 1;
                    } else {
                        cell.pendingOpen = 0;
                    }
                }
                // The map tracks one active switch; a later trigger replaces this one.
                map.activeCell = this;
                timer = 10;
            }
            break;

            case 8:
                if (player.state != 0) {
                    break;
                }
            case 5:
            {
                for (int i = 0; i < cellXs.length; i++) {
                    map.cellAt(cellXs[i], cellYs[i]).pendingOpen = 1;
                }
                map.activeCell = this;
                timer = 10;
            }
            break;

            case 9:
                if (player.state != 0) {
                    break;
                }
            case 6:
            {
                for (int i = 0; i < cellXs.length; i++) {
                    map.cellAt(cellXs[i], cellYs[i]).pendingOpen = 0;
                }
                map.activeCell = this;
                timer = 10;
            }
            break;

            case 10:
            {
                if (player.state != 0) {
                    break;
                }
                // The player falls and the tile is marked open, which hides it in draw.
                player.onBlocked();
                open = 1;
            }
            break;

            case 11:
            {
                if (player.state == 0) {
                    // Hands the target coordinate arrays to the level's split.
                    GameScreen.instance.splitBlock(cellXs, cellYs);
                }
            }
            break;
        }
    }

    /**
     * Same switch behaviour as the player's types 3 to 6 but with a timer of 6 and no state check;
     * other types do nothing for an actor.
     */
    public void triggerByActor(Player3 actor) {
        switch (type) {
            case 3:
            {
                if (open == 0) {
                    actor.onBlocked();
                }
            }
            break;
            case 4:
            {
                for (int i = 0; i < cellXs.length; i++) {
                    MapCell cell = map.cellAt(cellXs[i], cellYs[i]);
                    if (cell.open == 0) {
                        cell.pendingOpen = 1;
                    } else {
                        cell.pendingOpen = 0;
                    }
                }
                map.activeCell = this;
                timer = 6;
            }
            break;
            case 5:
            {
                for (int i = 0; i < cellXs.length; i++) {
                    map.cellAt(cellXs[i], cellYs[i]).pendingOpen = 1;
                }
                map.activeCell = this;
                timer = 6;
            }
            break;
            case 6:
            {
                for (int i = 0; i < cellXs.length; i++) {
                    map.cellAt(cellXs[i], cellYs[i]).pendingOpen = 0;
                }
                map.activeCell = this;
                timer = 6;
            }
            break;
        }
    }

    /**
     * Trace from timer 10: calls 1 to 10 leave 9 down to 0 and set each target's open to timer %
     * 2, so targets alternate 1, 0, 1, 0; call 11 reaches -1 and copies pendingOpen into open;
     * call 14 reaches -4 and also clears map.activeCell.
     */
    public void tick() {
        timer--;
        if (timer < 0) {
            if (timer <= -4) {
                map.activeCell = null;
            }
            for (int i = 0; i < cellXs.length; i++) {
                MapCell cell = map.cellAt(cellXs[i], cellYs[i]);
                cell.open = cell.pendingOpen;
            }
        } else {
            // blink the target cells while the timer runs
            for (int i = 0; i < cellXs.length; i++) {
                map.cellAt(cellXs[i], cellYs[i]).open = timer % 2;
            }
        }
    }

    public void draw(Graphics g) {
        if (type == 3 && open == 0 || type == 10 && open == 1) {
            return;
        }
        // Anchor 0 places the image's top-left corner at the position set by TileMap.setCell.
        g.drawImage(image, x, y, 0);
    }
}
