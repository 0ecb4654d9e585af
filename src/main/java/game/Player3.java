/*
 * A grid-walking player sprite. Each call to move either starts a step from a key, choosing a walk
 * sequence and target cell, or advances one animation frame. On the last frame, move snaps the
 * sprite to the target cell and hands it to enterTile, which triggers the cell or, if the cell is
 * empty or off the map, repositions the world's active cube and calls onFall. Frame data is read
 * from a resource once per number, cached, and converted to shorts for the sprite.
 */
package game;

import com.game.tool.GameResources;
import graphics.AnimatedSprite;
import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;

public class Player3 extends AnimatedSprite {
	GameScreen world = GameScreen.instance;
	TileMap map;
	public int col, row;
	/** 移动目标坐标 */
	public int targetCol, targetRow;
	/** 行走中 */
	public boolean moving;
	/** 到达后的停止标志 */
	public boolean stopping;
	/** frame data cache */
	public static byte[][][] frameCache = new byte[10][][];

	public Player3(int col, int row) {
		this.col = col;
		this.row = row;
		this.targetCol = col;
		this.targetRow = row;
		// Without a world, map stays null and x and y keep their defaults, since placeAt needs
		// map.
		if (world  != null) {
			this.map = world.map;
			placeAt(col, row);
		}
		load(GameResources.getImage(8), toShortFrames(loadFrames(1)));
		setSequence(0);
	}

	/**
	 * @param col
	 * @param row
	 */
	public void placeAt(int col, int row) {
		x = map.screenX(col, row);
		y = map.screenY(col, row);
	}

	public void move(int dir) {
		if (moving) {
			// 判断移动是否结束
			if (getFrameIndex() == getFrameCount() - 1) {
				moving = false;
				col = targetCol;
				row = targetRow;
				// A stop begun by beginExit clears the flag without the step sound; a normal step
				// plays it.
				if (stopping) {
					stopping = false;
				} else {
					// 进入下一地图block
					GameResources.playSfx(1, 1);
				}
				placeAt(targetCol, targetRow);
				setSequence(0);
				enterTile();
			} else {
				advanceFrame();
			}
		} else {
			switch (dir) {
			case Canvas.UP:
				setSequence(1);
				moving = true;
				targetRow = row - 1;
				++world.moveCount;
				break;
			case Canvas.DOWN:
				setSequence(2);
				targetRow = row + 1;
				moving = true;
				++world.moveCount;
				break;
			case Canvas.LEFT:
				setSequence(3);
				targetCol = col + 1;
				moving = true;
				++world.moveCount;
				break;
			case Canvas.RIGHT:
				setSequence(4);
				targetCol = col - 1;
				moving = true;
				++world.moveCount;
				break;
			}
		}
	}

	public void onBlocked() {
		world.activeCube.col = col;
		world.activeCube.row = row;
		world.activeCube.placeAt(col, row);
		world.onFall();
	}

	public void beginExit() {
		setSequence(5);
		moving = true;
		stopping = true;
	}

	public void enterTile() {
		// Bounds are checked first so cellAt only gets cells inside the map; outside or empty
		// cells both end in onBlocked.
		if (col >= 0 && col < map.cols && row >= 0 && row < map.rows) {
			MapCell c = world.map.cellAt(col, row);
			if (c == null) {
				onBlocked();
			} else
				c.triggerByActor(this);
		} else
			onBlocked();
	}

	public static byte[][] loadFrames(int no) {
		if (frameCache[no] == null)
			frameCache[no] = readFrames("data_" + no + ".gif");
		return frameCache[no];
	}

	private static byte[][] readFrames(String name) {
		byte[][] frames = null;
		try {
			DataInputStream is = new DataInputStream("".getClass().getResourceAsStream(
					"/res/" + name));
			// The resource starts with a big-endian 16-bit frame count, then one 16-bit byte
			// length per frame, then the frame bytes in order.
			int num = is.read() << 8 | is.read();
			int[] sizes = new int[num];
			for (int i = 0; i < num; i++) {
				sizes[i] = is.read() << 8 | is.read();
			}
			frames = new byte[num][];
			for (int i = 0; i < num; i++) {
				byte[] frame = new byte[sizes[i]];
				is.readFully(frame);
				frames[i] = frame;
			}
			is.close();
		} catch (Exception e) {
			System.out.println(" file  " + name + "  err!!!!!!!!!!!!!!");
			e.printStackTrace();
		}
		return frames;
	}

	public static short[][] toShortFrames(byte[][] frames) {
		short[][] s = new short[frames.length][];
		for (int i = 0; i < frames.length; i++) {
			s[i] = new short[frames[i].length >> 1];
			for (int j = 0; j < frames[i].length; j++) {
				// Each pass joins two bytes big-endian, as ++j moves to the second; bytes 0x01,
				// 0x02 give 258.
				s[i][j >> 1] = (short) ((frames[i][j] & 0xff) << 8 | frames[i][++j] & 0xff);
			}
		}
		return s;
	}
}
