package exterior;

import javax.microedition.lcdui.Graphics;

public class DisplayHelper {
	/** asks whether to quit: left soft key back to the menu, right goes on */
	public static void drawFirstExitPage(Graphics g) {
		drawPage(g, "确定要退出游戏吗", "返回", "确定");
	}

	/** offers the game channel: left visits it and quits, right quits */
	public static void drawSecondExitPage(Graphics g) {
		drawPage(g, "访问游戏频道", "访问", "退出");
	}

	private static void drawPage(Graphics g, String text, String left, String right) {
		int w = MainCanvas.screenWidth;
		int h = MainCanvas.screenHeight;
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		g.drawString(text, w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
		g.drawString(left, 2, h - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(right, w - 2, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
