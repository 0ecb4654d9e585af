/*
 * Grid of MapCell tiles stored by [row][col] and drawn in a diagonal projection where each row
 * step moves right and down and each column step moves left and down. setCell fixes a tile's
 * screen position when it is placed, and screenX/screenY give the same point shifted for sprites.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class TileMap
{

    public int cols;

    public int rows;

    protected MapCell cells[][];

    private int colStepY;

    private int rowStepX;

    public int originX;

    public int cellWidth;

    public int cellHeight;

    /**
     * The switch tile whose timer is running, or null.
     */
    public MapCell activeCell;

    public TileMap(int numCols, int numRows)
    {
        cols = numCols;
        rows = numRows;
        cells = new MapCell[numRows][numCols];
        cellWidth = 34;
        cellHeight = 16;
        rowStepX = 34;
        colStepY = 16;
        // Puts the last column of row 0 at x 0; e.g. 10 columns give originX 306, and cell (9, 0)
        // lands at 306 - 9 * 34 = 0.
        originX = cellWidth * (numCols - 1);
    }

    /**
     * No bounds check; callers keep col in 0 to cols - 1 and row in 0 to rows - 1.
     */
    public MapCell cellAt(int col, int row)
    {
        return this.cells[row][col];
    }

    public void setCell(int col, int row, MapCell cell)
    {
        cell.x = originX + rowStepX * row - col * cellWidth;
        cell.y = row * cellHeight + col * colStepY;
        cells[row][col] = cell;
    }

    /**
     * Same projection as setCell plus a fixed offset of 3 in x and 15 in y.
     */
    public int screenX(int col, int row)
    {
        return originX + rowStepX * row - col * cellWidth + 3;
    }

    public int screenY(int col, int row)
    {
        return row * cellHeight + col * colStepY + 15;
    }

    /**
     * Cells are drawn in index order, row by row, so later cells paint over earlier ones where
     * images overlap.
     */
    public void drawAll(Graphics g)
    {
        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                if (cells[row][col] != null) {
                    cells[row][col].draw(g);
                }

            }

        }

    }
}
