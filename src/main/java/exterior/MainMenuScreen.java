/*
 * Runs the front-end menus as a state machine held in the state field: 0 main menu, 1 level
 * select, 2 help pages, 3 about text, 4 a warning before leaving for a website, and 5 a two-page
 * exit sequence. drawContent is called each frame and passes only its second argument, the key, to
 * the handler for the current state. Each handler draws its page, loads its images on first use,
 * and reacts to the key by changing state or asking MainCanvas for another scene. The scrolling
 * bgImage and scrollOffset are shared by several pages, but bgImage is loaded only by the main
 * menu, which runs first while state keeps its initial 0. Key code -666 acts like FIRE on most
 * pages and -777 backs out.
 */
package exterior;

import com.game.tool.BitmapFont;
import com.game.tool.GameResources;
import game.GameState;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends Screen {

    public int state = 0;
    /**
     * Index into menuItems of the single item shown; kept within 0 to 6 by wrapping.
     */
    public int selectedIndex;
    /**
     * Vertical centre of the menu button and of its label.
     */
    public int menuY = 280;
    int blinkCounter;
    Image bgImage;
    Image overlayImage;
    int scrollOffset;
    Image buttonImage;
    BitmapFont menuText;
    String[] menuItems = {"开始游戏", "继续游戏", "游戏帮助", "声音", "更多应用", "关 于", "退出游戏"};
    /**
     * Level under the cursor on the level select; 0 means it has not yet been read from save data.
     */
    public int currentLevel;
    public int unlockedLevels;
    public int pageIndex;
    Image levelIconOn;
    Image levelIconOff;
    Image cursorImage;
    Image leftImage;
    Image rightImage;
    BitmapFont digitText;
    Image helpImage;
    Image helpOverlay;
    int helpPage;
    /**
     * 1 when help was opened by starting a new game, so that leaving help starts level 1 instead
     * of returning to the menu.
     */
    int startAfterHelp;
    public String[] aboutLines;
    /**
     * 0 while the first exit page is shown, 1 for the second.
     */
    int exitStage;

    public void setup() {
        // Save data is read here, before the level select uses saveData[0] and the per-level
        // values.
        GameResources.readSaveData();
        playMenuMusic();
    }

    @Override
    public void drawContent(int currentKey, int key) {
        switch (this.state) {
            case 0:
                drawMainMenu(key);
                return;
            case 1:
                drawLevelSelect(key);
                return;
            case 2:
                drawHelp(key);
                return;
            case 3:
                drawAbout(key);
                return;
            case 4:
                drawExitWarning(key);
                return;
            case 5:
                drawExitScreen(key);
                return;
            default:
                return;
        }
    }




    public void drawMainMenu(int key) {
        if (this.bgImage == null) {
            this.bgImage = GameResources.getImage(50);
            this.overlayImage = GameResources.getImage(53);
            this.buttonImage = GameResources.getImage(51);
             menuText = new BitmapFont(GameResources.getImage(52), "开始游戏继续排行榜声音关帮助于退出返回菜单更多应用", 25, 25);
            menuText.setHAlign(1);
            menuText.setVAlign(1);
        }
        // The sound entry is rewritten on every frame so its label follows soundEnabled, including
        // right after the toggle below.
        if (GameResources.soundEnabled) {
            this.menuItems[3] = "声音 开";
        } else {
            this.menuItems[3] = "声音 关";
        }
        this.scrollOffset++;
        // Two copies 240 pixels apart wrap the background every 240 frames, as on the other
        // scrolling pages.
        this.graphics.drawImage(this.bgImage, this.scrollOffset % 240, 0, 0);
        this.graphics.drawImage(this.bgImage, (this.scrollOffset % 240) - 240, 0, 0);
        this.graphics.drawImage(this.overlayImage, 0, 0, 0);
        this.graphics.drawImage(this.buttonImage, this.width / 2, this.menuY, 3);
        // Only the selected item is drawn, centred on the button.
        this.menuText.drawString(this.graphics, this.menuItems[this.selectedIndex], this.width / 2, this.menuY);
        switch (key) {
            case -666:
            case Canvas.FIRE:
                switch (this.selectedIndex) {
                    case 0:
                        // a new game shows the help pages first, then starts at level 1
                        GameState.level = 1;
                        this.state = 2;
                        this.startAfterHelp = 1;
                        return;
                    case 1:
                        this.state = 1;
                        return;
                    case 2:
                        this.state = 2;
                        this.startAfterHelp = 0;
                        return;
                    case 3:
                        GameResources.soundEnabled = !GameResources.soundEnabled;
                        GameResources.stopMusic();
                        playMenuMusic();
                        return;
                    case 4:
                        // The warning page opens only when requestWebsite returns true; otherwise
                        // the menu stays as it is.
                        if (MainMIDlet.requestWebsite()) {
                            this.state = 4;
                            return;
                        } else {
                            return;
                        }
                    case 5:
                        this.state = 3;
                        return;
                    case 6:
                        this.state = 5;
                        return;
                    default:
                        return;
                }
            case Canvas.UP:
            case Canvas.LEFT:
                // Selection wraps: UP or LEFT from item 0 goes to item 6, and RIGHT or DOWN from
                // item 6 goes back to item 0.
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.menuItems.length - 1;
                    return;
                }
                return;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                this.selectedIndex++;
                if (this.selectedIndex >= this.menuItems.length) {
                    this.selectedIndex = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void drawLevelSelect(int key) {
        if (this.levelIconOn == null) {
            this.levelIconOn = GameResources.getImage(60);
            this.levelIconOff = GameResources.getImage(61);
            this.leftImage = GameResources.getImage(54);
            this.rightImage = GameResources.getImage(56);
            this.digitText = new BitmapFont(GameResources.getImage(59), "0123456789", 7, 12);
            this.digitText.setHAlign(1);
            this.cursorImage = GameResources.getImage(62);
        }
        // On the first frame of the level select, the highest unlocked level is read from
        // saveData[0] and the cursor starts on it; once currentLevel is nonzero it is never read
        // again.
        if (this.currentLevel == 0) {
            this.unlockedLevels = GameResources.saveData[0];
            this.currentLevel = this.unlockedLevels;
        }
        this.scrollOffset++;
        this.graphics.drawImage(this.bgImage, this.scrollOffset % 240, 0, 0);
        this.graphics.drawImage(this.bgImage, (this.scrollOffset % 240) - 240, 0, 0);
        // 3x3 grid of level icons per page
        int[] iconX = {50, 120, 190, 50, 120, 190, 50, 120, 190};
        int[] iconY = {80, 80, 80, 160, 160, 160, 240, 240, 240};
        // Pages hold nine levels: level 10 gives page (10 - 1) / 9 = 1, which shows levels 10 to
        // 18.
        this.pageIndex = (this.currentLevel - 1) / 9;
        for (int slot = 0; slot < 9; slot++) {
            int level = (this.pageIndex * 9) + slot + 1;
            // Levels stop at 33, so the last page, page 3, holds levels 28 to 33 and its last
            // three slots stay empty.
            if (level > 33) {
                break;
            }
            if (level > this.unlockedLevels) {
                this.graphics.drawImage(this.levelIconOff, iconX[slot], iconY[slot], 3);
            } else {
                this.graphics.drawImage(this.levelIconOn, iconX[slot], iconY[slot], 3);
                // An unlocked level shows an int read from saveData at byte offset level * 4 above
                // its icon; for level 3 that is offset 12.
                this.digitText.drawString(this.graphics, "" + GameResources.readInt(GameResources.saveData, level * 4), iconX[slot], iconY[slot] - 30);
            }
            this.digitText.drawString(this.graphics, "" + level, iconX[slot], iconY[slot] + 18);
            // The cursor blinks on the selected level, two frames on and two off; blinkCounter
            // only advances on the frames this branch runs.
            if (level == this.currentLevel) {
                this.blinkCounter++;
                if ((this.blinkCounter / 2) % 2 == 0) {
                    this.graphics.drawImage(this.cursorImage, iconX[slot], iconY[slot], 3);
                }
            }
        }
        // Anchor 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM, pinning the two images to the lower
        // corners.
        this.graphics.drawImage(this.leftImage, 0, this.height, 36);
        this.graphics.drawImage(this.rightImage, this.width, this.height, 40);
        switch (key) {
            case -777:
                this.state = 0;
                break;
            case -666:
            case Canvas.FIRE:
                // FIRE does nothing on a locked level; an unlocked one is stored in
                // GameState.level before the switch to scene 2.
                if (this.currentLevel <= this.unlockedLevels) {
                    GameState.level = this.currentLevel;
                    MainCanvas.getInstance().setScene(2);
                    return;

                }
                return;
            case Canvas.UP:
                // UP and DOWN move by a row of three, and a move that would leave 1 to 33 is
                // undone: from level 2, UP gives -1 and returns to 2, and from 32, DOWN gives 35
                // and returns to 32.
                this.currentLevel -= 3;
                if (this.currentLevel < 1) {
                    this.currentLevel += 3;
                    return;
                }
                return;
            case Canvas.LEFT:
                // LEFT and RIGHT clamp at 1 and 33 instead; crossing a multiple of nine changes
                // the page on the next frame through pageIndex.
                this.currentLevel--;
                if (this.currentLevel < 1) {
                    this.currentLevel = 1;
                    return;
                }
                return;
            case Canvas.RIGHT:
                this.currentLevel++;
                if (this.currentLevel > 33) {
                    this.currentLevel = 33;
                    return;
                }
                return;
            case Canvas.DOWN:
                this.currentLevel += 3;
                if (this.currentLevel > 33) {
                    this.currentLevel -= 3;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void drawHelp(int key) {
        if (this.helpImage == null) {
            // Before each page image loads, the collector is asked to run and the thread pauses
            // briefly; the previous page was already dropped by nulling helpImage, so its memory
            // can be reclaimed first.
            System.gc();
            try {
                Thread.sleep(10L);
                Thread.yield();
            } catch (Exception e) {
            }
            // Pages are loaded from files named by number: page 0 is "70.png" and page 7 is
            // "77.png".
            this.helpImage = GameResources.loadImage((70 + this.helpPage) + ".png");
            this.helpOverlay = GameResources.getImage(57);
        }
        this.scrollOffset++;
        this.graphics.drawImage(this.bgImage, this.scrollOffset % 240, 0, 0);
        this.graphics.drawImage(this.bgImage, (this.scrollOffset % 240) - 240, 0, 0);
        this.graphics.drawImage(this.helpImage, 0, 0, 0);
        this.graphics.drawImage(this.helpOverlay, this.width, this.height, 40);
        switch (key) {
            case -777:
                // Leaving clears the page image and number, so the next visit loads page 0 again.
                this.helpImage = null;
                this.helpPage = 0;
                if (this.startAfterHelp == 1) {
                    GameState.level = 1;
                    MainCanvas.getInstance().setScene(2);
                    return;
                }
                this.state = 0;
                return;
            case Canvas.UP:
            case Canvas.LEFT:
                // Stepping back from page 0 keeps the current image; any other step nulls it so
                // the new page loads on the next frame.
                this.helpPage--;
                if (this.helpPage < 0) {
                    this.helpPage = 0;
                    return;
                } else {
                    this.helpImage = null;
                    return;
                }
            case Canvas.RIGHT:
            case Canvas.DOWN:
                this.helpPage++;
                // There are eight pages, 0 to 7; stepping past 7 restores 7 and keeps the loaded
                // image.
                if (this.helpPage < 8) {
                    this.helpImage = null;
                    return;
                } else {
                    this.helpPage = 7;
                    return;
                }
            default:
                return;
        }
    }


    /**
     * Fills aboutLines with eight fixed strings; drawAbout builds them only while aboutLines is
     * null, so this runs once.
     */
    public void buildAboutLines() {
        String[] lines = new String[8];
        lines[0] = "示例数码科创";
        lines[1] = "   工作室";
        lines[2] = "000-00000000";
        lines[3] = "support@studio.example";
        lines[4] = "示例数码科创";
        lines[5] = "工作室为《";
        lines[6] = "我让你滚-纠结33方";
        lines[7] = "块》的软件著作权人";
        this.aboutLines = lines;
    }

    public void drawAbout(int key) {
        if (this.aboutLines == null) {
            buildAboutLines();
        }
        clearBackground(0);
        this.graphics.setColor(0xffff00);
        this.graphics.drawString("返回", this.width - 4, this.height - 4, 40);
        this.graphics.setColor(0xffffff);
        for (int i = 0; i < this.aboutLines.length; i++) {
            // Lines are spaced 30 pixels apart starting at y 10; anchor 17 is HCENTER|TOP.
            this.graphics.drawString(this.aboutLines[i], this.width / 2, (i * 30) + 10, 17);
        }
        switch (key) {
            case -777:
            case Canvas.FIRE:
                this.state = 0;
                return;
            default:
                return;
        }
    }

    public void drawExitWarning(int key) {
        Graphics g = this.graphics;
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        // Anchors 33 (HCENTER|BOTTOM) and 17 (HCENTER|TOP) place the two lines just above and just
        // below the vertical centre, 4 pixels apart.
        g.drawString("访问游戏频道", width / 2, (height / 2) - 2, 33);
        g.drawString("请先退出游戏", width / 2, (height / 2) + 2, 17);
        g.drawString("是", 2, height - 2, 36);
        g.drawString("否", width - 2, height - 2, 40);
        // -777 returns to the main menu, and -666 leaves for scene 3.
        switch (key) {
            case -777:
                this.state = 0;
                return;
            case -666:
                MainCanvas.getInstance().setScene(3);
                return;
            default:
                return;
        }
    }

    public void drawExitScreen(int key) {
        // The first page offers going back with -666 or moving on with -777, which also stops the
        // music; on the second page both keys go to scene 3, and -666 calls requestWebsite first.
        if (this.exitStage == 0) {
            DisplayHelper.drawFirstExitPage(this.graphics);
            switch (key) {
                case -777:
                    GameResources.stopMusic();
                    this.exitStage = 1;
                    return;
                case -666:
                    this.state = 0;
                    return;
                default:
                    return;
            }
        } else {
            DisplayHelper.drawSecondExitPage(this.graphics);
            switch (key) {
                case -777:
                    MainCanvas.getInstance().setScene(3);
                    return;
                case -666:
                    MainMIDlet.requestWebsite();
                    MainCanvas.getInstance().setScene(3);
                    return;
                default:
                    return;
            }
        }
    }


    public void playMenuMusic() {
        // Called from setup and again after each sound toggle, which stops the current music
        // first.
        GameResources.playMusic(0, -1);
    }

    public void update() {
    }

    public void onLeave() {
    }
}
