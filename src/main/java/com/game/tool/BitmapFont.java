/*
 * Draws text from one image strip that holds each glyph side by side in the order of charset, one
 * glyph per fixed-size cell. Alignment and spacing are read on each drawString call, so setters
 * take effect on the next draw.
 */
package com.game.tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	public Image image;
	public String charset;
	public int charWidth;
	public int charHeight;
	public int spacing;
	public int hAlign;
	public int vAlign;

	public BitmapFont(Image image, String charset, int charWidth, int charHeight) {
		this.image = image;
		this.charset = charset;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	public void setHAlign(int hAlign) {
		this.hAlign = hAlign;
	}

	public void setVAlign(int vAlign) {
		this.vAlign = vAlign;
	}

	/**
	 * Saves the caller's clip first because each glyph is drawn by narrowing the clip to its cell;
	 * the clip is restored at the end.
	 */
	public void drawString(Graphics graphics, String text, int x, int y) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		int length = text.length();
		// Width counts spacing only between glyphs: charWidth 8, spacing 1 and three characters
		// give 9*3-1 = 26.
		int width = (charWidth + spacing) * length - spacing;
		// 1 centres the text on x and 2 makes x its right edge; any other value leaves x as the
		// left edge.
		switch (hAlign) {
		case 1:
			x -= width / 2;
			break;
		case 2:
			x -= width;
			break;
		}

		switch (vAlign) {
		case 1:
			y -= charHeight / 2;
			break;
		case 2:
			y -= charHeight;
			break;
		}

		for (int i = 0; i < length; ++i) {
			char ch = text.charAt(i);
			// A space draws nothing but still takes its cell, because drawX is computed from i.
			if (ch == ' ') continue;
			int imageX = charset.indexOf(ch) * charWidth;
			int drawX = x + i * (charWidth + spacing);
			graphics.setClip(drawX, y, charWidth, charHeight);
			// Shifting the image left by imageX puts the wanted glyph under the clipped cell.
			graphics.drawImage(image, drawX - imageX, y, 0);
		}
		graphics.setClip(clipX, clipY, clipW, clipH);
	}
}
