/*
 * Runs a full-screen game canvas. run() loads the digit sprites, the cursor and the levels, builds
 * the LevelController and starts a ClockTask on a Timer. It then loops about every 35 ms, moving
 * the cursor from key states and requesting repaints. paint() shows a loading screen until ready
 * is set, then draws either the playing view (background, checkpoint, layers, rotated score and,
 * during a countdown, seconds left) or the notepad and meter view. keyPressed and pointerPressed
 * forward clicks to the controller's update behind a 75 ms debounce, and the static offsets,
 * worlds, layers, cursor and ticking flag are shared with other classes.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import jbfl.ActionCommand;
import jbfl.AppContext;
import jbfl.GameCanvasBase;
import jbfl.TextRenderer;

public final class Clock extends GameCanvasBase implements Runnable {
    private int paintCount = 0;
    private String scoreText = "";
    private String timeText = "";

    /**
     * Drawn as the integer part of the displayed value. It must stay non-negative: paint parses it
     * one character at a time, so a minus sign makes parseInt throw and ends the frame in the
     * catch.
     */
    int seconds;
    /**
     * The single digit drawn after the dot. It indexes digitSprites, so only 0 to 9 draw; any
     * other value ends the frame in the catch.
     */
    int tenths;

    private long loopStart;

    private long sleepTime = 0L;
    private long lastClick;

    /**
     * Top-left of the 240x320 play area inside the real display, set in run(). A 360x640 display
     * gives 60 and 160, and a display smaller than the play area gives negative values.
     */
    static int offsetX;
    static int offsetY;

    private static int screenWidth;
    private static int screenHeight;

    private int centerX;
    private int centerY;

    Image cursorImage;
    Image[] digitImages;
    Image dotImage;

    static Image checkpointImage;

    /**
     * One sprite per digit, reused for every occurrence of that digit. paint positions each sprite
     * and paints it at once, so a score such as 44 draws the same sprite twice.
     */
    Sprite[] digitSprites;
    /**
     * A separate set for the countdown, positioned independently of the score digits.
     */
    Sprite[] timeSprites;

    static Sprite cursor;

    Timer timer;

    LevelController controller;
    Moron_Detector midlet;

    /**
     * World objects indexed by 1-based level number. Both paint and SoundManager read the current
     * Question from here.
     */
    static Vector worlds;

    static LayerManager layers;

    /**
     * Set only after run() has built the controller and the dot image, and cleared by LevelController
     * while it changes screens. Until then paint draws only
     * the loading screen and never touches a null controller.
     */
    static boolean ready;
    /**
     * Static so other classes can set it. The frame loop in run() only does work while it is true.
     */
    static boolean ticking;

    private int startMode;

    private int level;

    /**
     * Only records its arguments and registers for input. All loading happens in run(), which must
     * run before anything beyond the loading screen can be painted.
     */
    public Clock(Moron_Detector midlet, int startMode, int unused) {
        setFullScreenMode(true);
        if (startMode == 1) {
            this.seconds = 0;
        }

        this.midlet = midlet;
        this.startMode = startMode;
        this.level = 1;

        PlatformKeys.getInstance().init(this);
        ready = false;
    }

    public final void paint(Graphics graphics) {
        if (!ready) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }

        // Score digits start near the top-left of the play area, and the countdown starts 20
        // pixels above its bottom edge. Both advance along y because the sprites are rotated.
        int digitY = offsetY + 5;
        int digitX = offsetX + 6;
        int y = screenHeight - 20 + offsetY;

        this.paintCount++;

        try {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, offsetX + getWidth(), offsetY + getHeight());

            if (LevelController.inputEnabled) {
                // Current level and sub-level are 1-based, hence the minus one. The first answer's
                // image serves as the full background.
                Question background = (Question) ((World) worlds.elementAt(LevelController.getCurrentLevel() - 1)).levels
                        .elementAt(LevelController.getCurrentSubLevel() - 1);
                graphics.drawImage(((Element) background.answers.elementAt(0)).image, offsetX, offsetY, 0);

                if (this.controller.hasCheckpoint) {
                    graphics.drawImage(checkpointImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                }

                // The layers hold the cursor, so it is painted over the background and the
                // checkpoint.
                layers.paint(graphics, offsetX, offsetY);

                // digits are drawn rotated, so they advance along the y axis
                this.scoreText = Integer.toString(this.seconds);
                for (int i = 0; i < this.scoreText.length(); i++) {
                    int digit = Integer.parseInt(this.scoreText.substring(i, i + 1));

                    this.digitSprites[digit].setPosition(digitX, digitY);
                    this.digitSprites[digit].paint(graphics);

                    // A rotated sprite's vertical extent is its image width, and a 1 gets two
                    // extra pixels. With a 1 image 8 wide and a 2 image 12 wide, score 12 moves
                    // digitY by 10, then by 12.
                    digitY += digit == 1 ? this.digitImages[1].getWidth() + 2 : this.digitImages[digit].getWidth();
                }

                // The dot sits just after the last integer digit, and the decimal digit follows 5
                // pixels further down.
                graphics.drawImage(this.dotImage, digitX + 5, digitY - 7, Graphics.TOP | Graphics.LEFT);
                this.digitSprites[this.tenths].setPosition(digitX, digitY + 5);
                this.digitSprites[this.tenths].paint(graphics);

                if (!this.controller.countdownActive) {
                    return;
                }

                // Whole seconds only: 5400 ms left shows as 5.
                this.timeText = Integer.toString(this.controller.getTimeLeft() / 1000);
                for (int i = 0; i < this.timeText.length(); i++) {
                    int digit = Integer.parseInt(this.timeText.substring(i, i + 1));

                    this.timeSprites[digit].setPosition(digitX, y);
                    this.timeSprites[digit].paint(graphics);

                    y += digit == 1 ? this.digitImages[1].getWidth() + 2 : this.digitImages[digit].getWidth();
                }
                return;
            }

            // Outside play, three failures show only the meter image at the origin. Otherwise the
            // notepad, meter and meter background are placed at fixed offsets.
            if (LevelController.failCount != 3) {
                graphics.drawImage(this.controller.notepadImage, offsetX, offsetY, 0);
                graphics.drawImage(this.controller.moronMeter, offsetX + 172, offsetY + 4, 0);
                graphics.drawImage(this.controller.meterBackground, offsetX + 32, offsetY + 25, 0);
            } else {
                graphics.drawImage(this.controller.moronMeter, offsetX, offsetY, 0);
            }

            // This test reduces to: the current level equals lastLevel and screenFinished is
            // set. In that case the counter is drawn only when the sub-level is also lastScreenId,
            // and the frame ends either way.
            if (LevelController.currentLevel == LevelManager.getInstance().lastLevel
                    && (LevelController.currentLevel != LevelManager.getInstance().lastLevel || this.controller.screenFinished)) {
                if (LevelController.currentLevel == LevelManager.getInstance().lastLevel
                        && LevelController.currentSubLevel == LevelManager.getInstance().lastScreenId
                        && this.controller.screenFinished) {
                    graphics.drawImage(this.controller.clickAnywhere, offsetX, offsetY + 19, 0);

                    // The numbers sprite advances one frame per paint until shuffleFrames reaches
                    // twice the shuffleOrder length, then stays at meterFrame. With 5
                    // entries it animates for 10 paints.
                    if (2 * this.controller.shuffleOrder.length != this.controller.shuffleFrames) {
                        this.controller.numbersSprite.nextFrame();
                        ++this.controller.shuffleFrames;
                    } else {
                        this.controller.numbersSprite.setFrame(this.controller.meterFrame);
                    }

                    this.controller.numbersSprite.paint(graphics);
                    this.controller.greenLightSprite.paint(graphics);
                }
                return;
            }

            if (LevelController.failCount == 3) {
                return;
            }

            graphics.drawImage(this.controller.clickAnywhere, offsetX, offsetY + 19, 0);

            if (2 * this.controller.shuffleOrder.length != this.controller.shuffleFrames) {
                this.controller.numbersSprite.nextFrame();
                ++this.controller.shuffleFrames;
            } else {
                this.controller.numbersSprite.setFrame(this.controller.meterFrame);
            }

            this.controller.numbersSprite.paint(graphics);
            layers.paint(graphics, offsetX, offsetY);
        } catch (Exception exception) {
            // Any drawing error is printed and the rest of the frame is skipped, leaving whatever
            // was already drawn.
            System.out.println("exception yedik");
        }
    }

    protected final void keyPressed(int key) {
        // The cases below are PlatformKeys' mapped action values, not raw key codes.
        int action = PlatformKeys.getInstance().mapKeyCode(key);

        if (LevelController.active) {
            switch (action) {
                case -201:
                case -202:
                // These actions open the pause menu only when the controller is idle (no
                // wait, click or after-click timer running) and input is enabled.
                case 209:
                    if (!this.controller.waitTimerRunning
                            && !this.controller.clickTimerRunning
                            && !this.controller.afterClickTimerRunning
                            && LevelController.inputEnabled) {
                        this.midlet.openPauseMenu();
                    }
                    break;
                case 205:
                case 225:
                    // A click is accepted only if at least 75 ms have passed since the last
                    // accepted one; lastClick starts at 0, so the first click always passes. A
                    // NullPointerException from update is swallowed, and the click still counts.
                    if (!this.controller.gameOver && this.lastClick <= System.currentTimeMillis() - 75L) {
                        this.lastClick = System.currentTimeMillis();
                        try {
                            this.controller.update();
                        } catch (NullPointerException ignored) {
                        }
                    }
                    break;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (LevelController.active) {
          // Centers the cursor image on the touch point inside the play area: a 20x20 image
          // tapped at (100, 50) with no offset is placed at (90, 40).
          cursor.setPosition(
                x - offsetX - this.cursorImage.getWidth() / 2,
                y - offsetY - this.cursorImage.getHeight() / 2
          );

            if (!this.controller.gameOver && this.lastClick <= System.currentTimeMillis() - 75L) {
                this.lastClick = System.currentTimeMillis();
                try {
                    this.controller.update();
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    public final void run() {
        this.running = true;

        this.digitImages = new Image[10];
        this.digitSprites = new Sprite[10];
        this.timeSprites = new Sprite[10];

        // Both sprite sets share the same ten images rotated 90 degrees, which is why paint
        // advances along y by the image width.
        for (int i = 0; i <= 9; i++) {
            this.digitImages[i] = TextRenderer.getInstance().render(Integer.toString(i), "font-rakam");
            this.digitSprites[i] = new Sprite(this.digitImages[i]);
            this.timeSprites[i] = new Sprite(this.digitImages[i]);

            this.digitSprites[i].setTransform(Sprite.TRANS_ROT90);

            this.timeSprites[i].setTransform(Sprite.TRANS_ROT90);
        }

        AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
        AppContext.getInstance().processCommands();
        Runtime.getRuntime().gc();

        try {
            // If this load fails, cursorImage stays null and the Sprite constructor below throws,
            // ending run() before ready is set.
            this.cursorImage = Image.createImage("/sprites/el.png");
        } catch (IOException ignored) {
        }

        // Fixed logical play area. Everything is laid out inside it and centred on the display
        // through offsetX and offsetY.
        screenWidth = 240;
        screenHeight = 320;

        this.centerX = screenWidth / 2;
        this.centerY = screenHeight / 2;

        offsetX = (this.getWidth() - screenWidth) / 2;
        offsetY = (this.getHeight() - screenHeight) / 2;

        cursor = new Sprite(this.cursorImage);
        // The sprite's top-left corner, not its centre, starts at the middle of the play area.
        cursor.setPosition(this.centerX, this.centerY);

        // worlds and layers must exist before ready is set, because paint and SoundManager read
        // them.
        worlds = new Vector();
        layers = new LayerManager();
        layers.append(cursor);

        LevelManager.getInstance().loadLevels();

        this.controller = new LevelController(this.startMode, this.level, this.midlet);
        // Input is enabled here, so the first frame painted after loading takes the playing branch
        // of paint.
        LevelController.inputEnabled = true;

        this.dotImage = TextRenderer.getInstance().render(".", "font-rakam");
        AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
        AppContext.getInstance().processCommands();

        System.gc();

        // Set last, after the controller and the dot image exist, so paint leaves the loading
        // screen only when everything it reads is ready.
        ready = true;

        this.timer = new Timer();
        // ClockTask first runs after 700 ms, then every 100 ms, on the Timer's thread rather than
        // this loop.
        this.timer.schedule(
                new ClockTask(this),
                700L,
                100L
        );

        // Ends when either this canvas's running flag or Moron_Detector.running is cleared.
        while (this.running && Moron_Detector.running) {
            // idles while the flag is cleared
            while (!ticking && Moron_Detector.running) {
                try {
                    Thread.sleep(100L);
                } catch (Exception ignored) {
                }
            }

            this.loopStart = System.currentTimeMillis();

            // keys feeds the direction tests. Each held direction moves the cursor 7 pixels per
            // frame while it is within the 240x320 area.
            int keys = this.getKeyStates();
            if (keys != 0) {
                if ((keys & GameCanvas.LEFT_PRESSED) != 0 && cursor.getX() > 0) {
                    cursor.setPosition(cursor.getX() - 7, cursor.getY());
                }
                if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && cursor.getX() + cursor.getWidth() < screenWidth) {
                    cursor.setPosition(cursor.getX() + 7, cursor.getY());
                }
                if ((keys & GameCanvas.UP_PRESSED) != 0 && cursor.getY() > 0) {
                    cursor.setPosition(cursor.getX(), cursor.getY() - 7);
                }
                if ((keys & GameCanvas.DOWN_PRESSED) != 0 && cursor.getY() + cursor.getHeight() < screenHeight) {
                    cursor.setPosition(cursor.getX(), cursor.getY() + 7);
                }
            }

            // A repaint is requested only once LevelManager reports its levels loaded.
            if (LevelManager.getInstance().loaded) {
                this.repaint();
            }

            try {
                // Keeps each frame near 35 ms: a 12 ms frame sleeps 23 ms, and a frame longer than
                // 35 ms does not sleep.
                this.sleepTime = 35L - System.currentTimeMillis() + this.loopStart;
                Thread.sleep(this.sleepTime < 0L ? 0L : this.sleepTime);
            } catch (InterruptedException ignored) {
            }
        }

        System.out.println("run sonu!!");
    }
}
