/*
 * Each test starts from the one emulated MIDlet that Emulator shares, begins a game at a chosen
 * world, clicks spots of the 240x320 play area and checks the static state of LevelController,
 * Clock and LevelManager and the menu that comes up. The spots are those of the right and wrong
 * elements in the game data, so changing that data moves them; after each test the end command
 * returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jbfl.ActionCommand;
import jbfl.AppContext;

/**
 * Plays games through the menus and the game canvas as a player does: the cursor is put on a spot
 * and 5 clicks there, 9 pauses.
 */
public class GameTest {
    private Moron_Detector midlet;
    private Clock clock;

    @Before
    public void mainMenu() throws Exception {
        midlet = Emulator.start();
        // Sound and vibration are stored as OFF under the settings menu's keys before every test.
        AppContext.getInstance().store.put("M2-sound", "OFF");
        AppContext.getInstance().store.put("M2-vibration", "OFF");
    }

    @After
    public void backToTheMainMenu() throws InterruptedException {
        // Emulator.endGame also waits 300 ms so that the game threads see the end before the next
        // test starts a game.
        Emulator.endGame();
    }

    private void newGame(int world) throws Exception {
        clock = Emulator.newGame(world);
    }

    private void click(int x, int y) throws InterruptedException {
        Emulator.click(clock, x, y);
    }

    @Test
    public void gameDataLoadsIntoWorldsWithCheckpointBounds() throws Exception {
        newGame(1);
        assertEquals(6, Clock.worlds.size());
        assertEquals("[1, 2, 4, 5]", LevelManager.getInstance().checkpointWorlds.toString());
        assertEquals(6, LevelManager.getInstance().lastLevel);
        assertEquals(1, LevelManager.getInstance().lastScreenId);
        Question countdown = (Question) ((World) Clock.worlds.elementAt(3)).levels.elementAt(1);
        assertTrue(countdown.hasExternalTimer());
        assertEquals(10.0, countdown.getTimerSeconds(), 0);
        Element background = (Element) countdown.answers.elementAt(0);
        assertEquals("background", background.kind);
    }

    @Test
    public void rightClickGoesOnAndWrongClickShowsTheMeterThenThePauseMenu() throws Exception {
        newGame(1);
        assertEquals(0, clock.seconds);
        // (70, 150) is the right spot on the first screen of world 1.
        click(70, 150);
        assertEquals(2, LevelController.currentSubLevel);
        // (120, 230) is wrong there: one failure, input off, the meter at frame 0 and the notepad
        // shown.
        click(120, 230);
        assertEquals(1, LevelController.failCount);
        assertFalse(LevelController.inputEnabled);
        assertEquals(0, clock.controller.meterFrame);
        assertNotNull(clock.controller.notepadImage);
        click(120, 230);
        // a wrong answer in the first world leaves neither resume nor checkpoint
        assertEquals("restartgame,end", Emulator.menuActions());
        // Ending the game resets the failure count.
        AppContext.getInstance().dispatch(new ActionCommand(this, "end"));
        assertEquals(0, LevelController.failCount);
    }

    @Test
    public void aTapOnADisplayLargerThanThePlayAreaHitsTheElementUnderIt() throws Exception {
        newGame(1);
        // a 360x640 display centres the 240x320 play area
        Clock.offsetX = 60;
        Clock.offsetY = 160;
        clock.pointerPressed(60 + 70, 160 + 150);
        assertEquals(2, LevelController.currentSubLevel);
        assertEquals(0, LevelController.failCount);
    }

    @Test
    public void aMissingElementImageIsReported() throws Exception {
        // The image is renamed away and stderr is captured; both are put back in finally, so later
        // tests get them back even when newGame throws.
        File red = Emulator.hide("/sprites/level1/red.png");
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            newGame(1);
        } finally {
            System.setErr(err);
            Emulator.restore(red);
        }
        assertTrue(printed.toString(), printed.toString().contains("IOException"));
    }

    @Test
    public void theLoadingScreenWithoutScoreStartsTheGameAgain() throws Exception {
        newGame(1);
        click(70, 150);
        // Made with false, the loading screen restarts the game on a new Clock at the first
        // screen.
        new LoadingScreen(midlet, false);
        Thread.sleep(300);
        Clock restarted = (Clock) Emulator.waitFor(Clock.class);
        assertTrue(restarted != clock);
        assertEquals(1, LevelController.currentSubLevel);
    }

    @Test
    public void pauseAndResumeKeepTheScreenAndTheTime() throws Exception {
        newGame(1);
        click(70, 150);
        // A second passes so that the stored time has moved before 9 pauses; the test expects
        // resume to keep exactly that time.
        Thread.sleep(1000);
        clock.keyPressed(Canvas.KEY_NUM9);
        assertEquals("none,restartgame,end", Emulator.menuActions());
        String time = AppContext.getInstance().store.get("time");
        AppContext.getInstance().dispatch(new ActionCommand(this, "none"));
        assertEquals(time, Double.toString(midlet.timeCalculator()));
        assertEquals(2, LevelController.currentSubLevel);
        assertTrue(Clock.ticking);
    }

    @Test
    public void continuingFromTheCheckpointKeepsTheTimeUntilThreeWrongAnswersEndTheGame() throws Exception {
        newGame(5);
        // Emulator.newGame stored 12.5 as the time, so the clock starts at 12 seconds and 5
        // tenths.
        assertEquals(12, clock.seconds);
        assertEquals(5, clock.tenths);
        // a wrong answer continues at the checkpoint world before its own: 5 -> 4 -> 2
        int[][] wrong = {{120, 290}, {170, 160}, {120, 260}};
        int[] meter = {6, 4};
        int[] next = {4, 2};
        // The first two failures each show the meter, then a click at (120, 20) opens the
        // checkpoint menu; continuing must keep at least the 12 seconds already counted.
        for (int fail = 0; fail < 3; fail++) {
            click(wrong[fail][0], wrong[fail][1]);
            assertEquals(fail + 1, LevelController.failCount);
            if (fail < 2) {
                assertEquals(meter[fail], clock.controller.meterFrame);
                click(120, 20);
                assertEquals("checkpoint,restartgame,end", Emulator.menuActions());
                AppContext.getInstance().dispatch(new ActionCommand(this, "checkpoint"));
                clock = (Clock) Emulator.waitFor(Clock.class);
                Thread.sleep(300);
                assertEquals(next[fail], LevelController.currentLevel);
                assertTrue(clock.seconds >= 12);
            }
        }
        // the final screen, then the score
        assertNull(clock.controller.notepadImage);
        click(120, 20);
        // Polls up to 50 times, 50 ms apart, because another menu may be shown before T0.
        for (int i = 0; i < 50 && !"T0".equals(((MenuCanvas) Emulator.waitFor(MenuCanvas.class)).getMenu().getId()); i++) {
            Thread.sleep(50);
        }
        assertEquals("send,M0", Emulator.menuActions());
    }

    @Test
    public void timedScreensAndTheLastScreenLeadToTheScore() throws Exception {
        newGame(3);
        Thread.sleep(3300);
        // time_to_wait passed: the next screen asks for a click within four seconds
        assertEquals(2, LevelController.currentSubLevel);
        click(70, 160);
        assertEquals(4, LevelController.currentLevel);
        click(70, 160);
        // time_to_wait_after_click: locked, and a click now is wrong
        assertTrue(clock.controller.afterClickTimerRunning);
        // After the 2.3 s lock the screen moves on; 1.2 s later the countdown must have less than
        // 10000 left.
        Thread.sleep(2300);
        assertEquals(2, LevelController.currentSubLevel);
        Thread.sleep(1200);
        assertTrue(clock.controller.getTimeLeft() < 10000);
        click(170, 230);
        click(70, 230);
        // The sprite of the first question in the world at index 4 shows only after the third
        // click of the row.
        Question sameOrder = (Question) ((World) Clock.worlds.elementAt(4)).levels.elementAt(0);
        assertFalse(sameOrder.getSprite().isVisible());
        click(50, 230);
        assertTrue(sameOrder.getSprite().isVisible());
        assertEquals(1, LevelController.currentSubLevel);
        click(190, 230);
        assertEquals(6, LevelController.currentLevel);
        click(170, 160);
        assertEquals(8, clock.controller.meterFrame);
        // The score is read before the final click and must match what the score screen stores as
        // score:mytop.
        int score = midlet.scoreCalculator();
        click(170, 160);
        Emulator.waitFor(MenuCanvas.class);
        Thread.sleep(300);
        assertEquals(Integer.toString(score), AppContext.getInstance().store.get("score:mytop"));
    }
}
