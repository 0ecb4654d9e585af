/*
 * Base class for one game screen drawn on the main canvas. init takes the canvas size and the
 * small font before calling the subclass's setup. show stores the frame's Graphics and sets the
 * font before drawContent, so drawing helpers such as clearBackground need show to have run.
 * Pointer and key handlers do nothing unless overridden.
 */
package exterior;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
	public static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public int width;
	public int height;
	public Graphics graphics;
	public Font font;

	public void init() {
		width = MainCanvas.screenWidth;
		height = MainCanvas.screenHeight;
		font = fontSmall;
		setup();
	}

	public abstract void setup();

	public void show(Graphics graphics, int currentKey, int key) {
		this.graphics = graphics;
		graphics.setFont(font);
		drawContent(currentKey, key);
	}

	public abstract void drawContent(int currentKey, int key);

	public abstract void update();

	public abstract void onLeave();

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	protected void onKeyReleased(int keyCode) {
	}

	protected void onKeyPressed(int keyCode) {
	}

	public void clearBackground(int color) {
		// Resets the clip to the whole screen first, so a clip left by earlier drawing cannot stop
		// the fill.
		graphics.setClip(0, 0, width, height);
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
	}
}
