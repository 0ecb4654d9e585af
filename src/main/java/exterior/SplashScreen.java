/*
 * shows a full-screen black splash with a centred white caption as soon as it is built, and a
 * background thread marks it finished about a second later.
 */
package exterior;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Canvas implements Runnable {
	boolean finished;

	public SplashScreen(MainMIDlet midlet) {
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
		new Thread(this).start();
	}

	public void run() {
		try {
			Thread.sleep(1000L);
		} catch (Exception e) {
			// ignore
		}
		// reached even when the sleep is interrupted, so finished is always set.
		finished = true;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.drawString("我让你滚-纠结33方块", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
	}
}
