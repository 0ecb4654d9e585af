/*
 * Animates a white streak rising from a point near (baseX, baseY) to one near (topX, topY), which
 * then bursts into coloured dots that drift and fade. update runs one step of a three-phase state
 * machine per call, and the effect starts over with new random points when the fade ends. The
 * graphics field and clipWidth must be set before update is called.
 */
package exterior;

import com.game.tool.GameResources;
import javax.microedition.lcdui.Graphics;

public class BurstEffect {
	public int phase, frame;
	public int alpha, alphaShift;
	public int baseX, topX;
	public int baseY, topY;
	public int startX, startY, endX, endY;
	public int stepY;
	public int clipWidth;
	public Graphics graphics;
	public short[] particleX, particleY, particleDX, particleDY;
	public int count;

	public BurstEffect(int baseX, int baseY, int topX, int topY, int particleCount) {
		this.baseX = baseX;
		this.topX = topX;
		this.baseY = baseY;
		this.topY = topY;
		this.count = particleCount;
		reset();
	}

	public void reset() {
		startX = baseX + GameResources.randomInt(16);
		endX = topX + GameResources.randomInt(16);
		startY = baseY;
		endY = topY + GameResources.randomInt(8);
		// Tenth of the rise; the clip band in drawLines climbs by this much each frame.
		stepY = (startY - endY) / 10;
		// Between 0 and 16; shifting 255 by it picks the colour channel, e.g. 8 gives 0x00FF00
		// green and 16 red.
		alphaShift = Math.abs(GameResources.randomInt(17));
		alpha = 255;
		phase = 0;
		frame = 0;
		particleDY = null;
		particleDX = null;
		particleY = null;
		particleX = null;
	}

	public void update(int unused) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();

		switch (phase) {
		case 0:
			drawLines();
			break;
		case 1:
			drawParticles();
			break;
		case 2:
			fadeParticles();
			break;
		}

		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public void drawLines() {
		// Only a band twice stepY tall, moving up one stepY per frame, shows the line, so it seems
		// to grow toward the top point.
		graphics.setClip(0, startY - (frame + 1) * stepY, clipWidth, stepY << 1);
		graphics.setColor(0xffffff);
		graphics.drawLine(startX, startY, endX, endY);
		// Eleven frames of line, then particles spawn at the top end.
		if (++frame > 10) {
			frame = 0;
			phase = 1;
			spawnParticles();
		}
	}

	public void spawnParticles() {
		particleX = new short[count];
		particleY = new short[count];
		particleDX = new short[count];
		particleDY = new short[count];
		for (int i = 0; i < count; ++i) {
			particleX[i] = (short) endX;
			particleY[i] = (short) endY;
			particleDX[i] = (short) GameResources.randomInt(8);
			// Horizontal speed lies between -7 and 7 and vertical speed between -8 and 4, so most
			// dots drift upward.
			particleDY[i] = (short) (GameResources.randomInt(7) - 2);
		}
	}

	public void drawParticles() {
		graphics.setColor(alpha << alphaShift);
		for (int i = 0; i < count; ++i) {
			graphics.fillArc(particleX[i], particleY[i], 4, 4, 0, 360);
			particleX[i] += particleDX[i];
			particleY[i] += particleDY[i];
		}
		if (++frame == 10) {
			phase = 2;
			frame = 0;
		}
	}

	public void fadeParticles() {
		// 17 times 15 is 255, so brightness falls from full at frame 0 to 0 at frame 15, while
		// dots fall faster each frame.
		graphics.setColor(alpha - 17 * frame << alphaShift);
		for (int i = 0; i < count; ++i) {
			graphics.fillArc(particleX[i], particleY[i], 4, 4, 0, 360);
			particleY[i] += frame;
		}
		if (++frame > 15) reset();
	}
}
