/*
 * Plays a three-phase intro driven by one frame counter: a logo uncovered by a white box sliding
 * off it, a title whose striped white cover thins away, then a scrolling backdrop with a blinking
 * prompt that waits for a key. drawContent runs once per frame, clears to white, raises the
 * counter and dispatches on phase. Each phase loads its images on first use, then drops them and
 * resets the counter when it hands over to the next phase. onLeave releases loaded images through
 * GameResources.
 */
package exterior;

import com.game.tool.GameResources;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen extends Screen {
    private Graphics canvasGraphics;
    private int screenWidth;
    private int screenHeight;
    private int frameCounter = 0;
    private int phase = 0;
    public Image logoImage;
    public Image titleImage;
    public Image backgroundImage;
    Image scrollImage;
    Image overlayImage;
    int scrollOffset;

    public void setup() {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void drawContent(int i, int i1) {
        canvasGraphics = graphics;
        // The counter is raised before the phase runs, so the first frame of each phase sees 1,
        // and on the first logo frame the box already sits 8 pixels right of the logo's left edge.
        this.frameCounter++;
        clearBackground(0xffffff);
        switch (this.phase) {
            case 0:
                drawLogoFade(i1);
                return;
            case 1:
                drawTitleFade(i1);
                return;
            case 2:
                drawPressKey(i1);
                return;
            default:
                return;
        }
    }

    private void drawLogoFade(int i) {
        if (this.logoImage == null) {
            this.logoImage = GameResources.getImage(100);
        }
        this.canvasGraphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, 3);
        int i2 = (this.screenWidth / 2) - (this.logoImage.getWidth() / 2);
        // The cover starts 60 pixels below the logo's top and is 60 pixels shorter than the logo,
        // so the logo's top band stays visible the whole time.
        int i3 = ((this.screenHeight / 2) - (this.logoImage.getHeight() / 2)) + 60;
        int width = this.logoImage.getWidth();
        int height = this.logoImage.getHeight() - 60;
        this.canvasGraphics.setColor(0xffffff);
        // The box slides 8 pixels per frame, so it has moved 120 pixels when the counter reaches
        // 15 and the phase ends.
        this.canvasGraphics.fillRect((this.frameCounter * 8) + i2, i3, width, height);
        if (this.frameCounter >= 15) {
            this.frameCounter = 0;
            this.logoImage = null;
            this.phase = 1;
        }
    }

    private void drawTitleFade(int i) {
        if (this.titleImage == null) {
            this.titleImage = GameResources.getImage(101);
            this.backgroundImage = GameResources.getImage(102);
        }
        int width = (this.screenWidth / 2) - (this.titleImage.getWidth() / 2);
        int height = (this.screenHeight / 2) - (this.titleImage.getHeight() / 2);
        int width2 = this.titleImage.getWidth();
        this.canvasGraphics.drawImage(this.titleImage, width, height, 0);
        this.canvasGraphics.drawImage(this.backgroundImage, 0, 0, 0);
        this.canvasGraphics.setColor(0xffffff);
        // While the counter is below 10, ten stripes 10 pixels apart each cover 10 - frameCounter
        // rows; at frame 4 every stripe is 6 high and the title shows through the gaps, and from
        // frame 10 nothing is covered.
        if (this.frameCounter < 10) {
            for (int i2 = 0; i2 < 10; i2++) {
                this.canvasGraphics.fillRect(width, height + (i2 * 10), width2, 10 - this.frameCounter);
            }
        }
        // Uses ==, so the hand-over happens on exactly the fifteenth frame of this phase.
        if (this.frameCounter == 15) {
            this.titleImage = null;
            this.backgroundImage = null;
            this.frameCounter = 0;
            this.phase = 2;
        }
    }


    public void drawPressKey(int i) {
        if (this.scrollImage == null) {
            this.scrollImage = GameResources.getImage(50);
            this.overlayImage = GameResources.getImage(53);
        }
        this.scrollOffset++;
        // Two copies are drawn 240 pixels apart; at scrollOffset 250 they land at x 10 and -230,
        // so the band scrolls right and repeats every 240 frames.
        this.canvasGraphics.drawImage(this.scrollImage, this.scrollOffset % 240, 0, 0);
        this.canvasGraphics.drawImage(this.scrollImage, (this.scrollOffset % 240) - 240, 0, 0);
        this.canvasGraphics.drawImage(this.overlayImage, 0, 0, 0);
        this.canvasGraphics.setFont(fontSmall);
        // The prompt shows for two frames and hides for two, since frameCounter keeps rising in
        // this last phase.
        if (((this.frameCounter / 2) % 2) == 0) {
            drawOutlinedString(this.canvasGraphics, 0xff00, 0, "按任意键继续", this.screenWidth / 2, 280, 17);
        }
        // Any nonzero key, taken from drawContent's second argument, leaves the intro for scene 0.
        if (i != 0) {
            MainCanvas.getInstance().setScene(0);
        }
    }


    /**
     * Draws str four times in colour i2, each shifted one pixel left, right, up or down, then once
     * in colour i at the exact spot, giving a one-pixel outline; the anchor i5 applies to every
     * copy.
     */
    public static void drawOutlinedString(Graphics graphics, int i, int i2, String str, int i3, int i4, int i5) {
        graphics.setColor(i2);
        graphics.drawString(str, i3 - 1, i4, i5);
        graphics.drawString(str, i3 + 1, i4, i5);
        graphics.drawString(str, i3, i4 - 1, i5);
        graphics.drawString(str, i3, i4 + 1, i5);
        graphics.setColor(i);
        graphics.drawString(str, i3, i4, i5);
    }

    public void update() {
    }

    public void onLeave() {
        GameResources.releaseImages();
    }
}
