/*
 * Application entry point: keeps a splash screen up, then starts a fixed-rate loop that refreshes
 * the main canvas. The constructor waits two seconds, then a helper thread polls the splash until
 * it finishes and calls initGame. initGame reads the device platform, gets the canvas, starts the
 * loop thread and shows the canvas. Clearing running ends the loop, which frees resources and ends
 * the application.
 */
package exterior;

import com.game.tool.GameResources;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements Runnable {
	public static MainMIDlet instance;
	MainCanvas screen = null;
	public static boolean paused = false;
	private static Thread loopThread;
	public static boolean running = true;
	long initialMemory;
	public static boolean nokiaPlatform;
	SplashScreen splashLoader;
	private static int frameDelay = 0;
	private long frameStart;

	public MainMIDlet() {
		instance = this;
		splashLoader = new SplashScreen(instance);

		try {
			// This pause runs on the thread building the MIDlet, before the loader thread exists.
			Thread.sleep(2000L);
			Thread.yield();
		} catch (Exception e) {
			// ignore
		}

		Thread loaderThread = new Thread() {
			public void run() {
				while (!splashLoader.finished) {
					try {
						Thread.sleep(100L);
						Thread.yield();
					} catch (Exception e) {
						// ignore
					}
				}
				splashLoader = null;
				System.gc();
				initGame();
			}
		};
		loaderThread.start();
	}

	public void initGame() {
		initialMemory = Runtime.getRuntime().totalMemory();
		frameStart = System.currentTimeMillis();

		try {
			String platform = System.getProperty("microedition.platform");
			// Any failure, such as a missing property, leaves the flag false.
			nokiaPlatform = platform.toLowerCase().indexOf("nokia") != -1;
		} catch (Exception e) {
			// ignore
		}

		screen = MainCanvas.getInstance();
		// 50 ms per frame aims at about 20 refreshes per second.
		setFrameDelay(50);
		loopThread = new Thread(this);
		loopThread.start();
		Display.getDisplay(this).setCurrent(screen);
	}

	public void startApp() {
		if (screen != null) screen.showNotify();
	}

	public void pauseApp() {
		if (screen != null) screen.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void stopRunning() {
		running = false;
	}

	public void run() {
		while (running) {
			while (paused) Thread.yield();
			if (screen != null) screen.refresh();
			// Sleeps whatever is left of the frame: with a 50 ms delay and a 30 ms refresh it
			// sleeps 20 ms, and an overrun frame only yields.
			int delta = frameDelay - (int) (System.currentTimeMillis() - frameStart);
			try {
				if (delta > 0) Thread.sleep(delta);
				else Thread.yield();
			} catch (Exception e) {
				// ignore
			}
			frameStart = System.currentTimeMillis();
		}
		// Reached only after stopRunning; images and sound are released before the MIDlet reports
		// itself destroyed.
		loopThread = null;
		GameResources.releaseImages();
		System.gc();
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public static boolean requestWebsite() {
		boolean success = false;
		try {
			success = instance.platformRequest("http://portal.example");
		} catch (Exception e) {
			// ignore
		}
		return success;
	}

	public static void setFrameDelay(int delay) {
		frameDelay = delay;
	}
}
