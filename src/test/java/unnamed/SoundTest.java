/*
 * Checks how SoundManager plays sounds during games at levels 1, 3 and 4. Before each test the
 * emulator starts with sound ON, volume MEDIUM and vibration OFF in the shared store, and
 * afterwards the game is ended. The tests read SoundManager's private players array by reflection
 * and check player states, volume, pendingIndex and the finished and playRequested flags. Fixed
 * Thread.sleep delays wait for screens to appear and sounds to play out. One test swaps the
 * emulator's Device for a recording proxy, and another runs a MenuCanvas thread to check the MIDI
 * menu music.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import jbfl.AppContext;

/**
 * Plays with sound on at volume MEDIUM, on this machine's audio (ALSA's null device where there is
 * no sound card), and looks at the players that SoundManager makes.
 */
public class SoundTest {
    private Moron_Detector midlet;

    @Before
    public void soundOn() throws Exception {
        midlet = Emulator.start();
        AppContext.getInstance().store.put("M2-sound", "ON");
        AppContext.getInstance().store.put("M2-volume", "MEDIUM");
        AppContext.getInstance().store.put("M2-vibration", "OFF");
    }

    @After
    public void backToTheMainMenu() throws InterruptedException {
        Emulator.endGame();
    }

    /**
     * Reads a private field of the SoundManager singleton by name; a renamed field makes
     * getDeclaredField throw and fails the test.
     */
    private static Object field(String name) throws Exception {
        Field field = SoundManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(SoundManager.getInstance());
    }

    @Test
    public void anAnswerSoundLoadsWithItsScreenAtTheSetVolumeAndPlaysEachTimeItIsAsked() throws Exception {
        Clock clock = Emulator.newGame(3);
        // Gives the level-3 screen time to appear and load its sounds before they are inspected.
        Thread.sleep(3300);
        Player ding = ((Player[][]) field("players"))[1][0];
        assertEquals(Player.PREFETCHED, ding.getState());
        // MEDIUM must give level 66 of 0–100. ClipPlayer turns this into a gain of 20·log10(0.66)
        // ≈ −3.6 dB on the host clip.
        assertEquals(66, ((VolumeControl) ding.getControl("VolumeControl")).getLevel());
        Emulator.click(clock, 70, 160);
        Thread.sleep(600);
        // started, played to its end and rewound, ready to play again
        assertEquals(-1, SoundManager.getInstance().pendingIndex);
        assertEquals(Player.PREFETCHED, ding.getState());
        // Starting the same player again proves it was rewound rather than closed after the
        // click's sound ended.
        SoundManager.getInstance().startPlayer(1);
        assertEquals(Player.STARTED, ding.getState());
    }

    @Test
    public void aScreenSoundPlaysItsTimesApart() throws Exception {
        Clock clock = Emulator.newGame(4);
        Emulator.click(clock, 70, 160);
        Thread.sleep(2300);
        Emulator.click(clock, 170, 230);
        // The second click must have moved the game on to sub-level 3 before the screen sound is
        // timed.
        assertEquals(3, LevelController.currentSubLevel);
        // tick.wav three times, one second apart
        Thread.sleep(2300);
        assertFalse(SoundManager.getInstance().finished);
        Thread.sleep(1500);
        // finished is still false 2.3 s in and true by 3.8 s, which fits three ticks one second
        // apart.
        assertTrue(SoundManager.getInstance().finished);
    }

    @Test
    public void aWrongClickBuzzesShufflesAndVibrates() throws Exception {
        AppContext.getInstance().store.put("M2-vibration", "ON");
        // DeviceFactory keeps the current device in a private static field. It is replaced by a
        // proxy and restored in the finally block so that later tests see the real device.
        final Field current = DeviceFactory.class.getDeclaredField("device");
        current.setAccessible(true);
        final Device device = (Device) current.get(null);
        final int[] vibrated = {0};
        // Each call is passed on to the real device; only the duration of the last vibrate call is
        // kept.
        current.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, (proxy, method, args) -> {
            if (method.getName().equals("vibrate")) {
                vibrated[0] = (Integer) args[0];
            }
            return method.invoke(device, args);
        }));
        try {
            Clock clock = Emulator.newGame(1);
            Emulator.click(clock, 170, 150);
            // A wrong click at level 1 must vibrate for 150 ms now that vibration is ON.
            assertEquals(150, vibrated[0]);
        } finally {
            current.set(null, device);
        }
        // the buzz gave way to the shuffle, which is playing with the meter
        Player[][] players = (Player[][]) field("players");
        // Only one row of players is left, so the buzz's players were replaced by the shuffle's.
        assertEquals(1, players.length);
        assertEquals(Player.STARTED, players[0][0].getState());
    }

    @Test
    public void withSoundOffNothingPlays() throws Exception {
        AppContext.getInstance().store.put("M2-sound", "OFF");
        Clock clock = Emulator.newGame(3);
        Thread.sleep(3300);
        Emulator.click(clock, 70, 160);
        Emulator.click(clock, 170, 160);
        // failCount of 1 confirms the second click counted as wrong, so a buzz was asked for.
        assertEquals(1, LevelController.failCount);
        // With sound OFF no players are ever made, even though playRequested shows that a sound
        // was asked for.
        assertNull(field("players"));
        assertTrue(SoundManager.getInstance().playRequested);
    }

    @Test
    public void theMenuMusicStartsAfterYes() throws Exception {
        MenuCanvas canvas = new MenuCanvas(midlet);
        Display.getDisplay(midlet).setCurrent(canvas);
        // The canvas runs on its own thread. The finally block stops it and disables MidiPlayer so
        // that the music does not carry into later tests.
        new Thread(canvas).start();
        try {
            ((SoundPromptCanvas) Emulator.waitFor(SoundPromptCanvas.class)).keyPressed(Canvas.KEY_NUM1);
            // Polls up to 200 × 50 ms = 10 s for the MIDI player to start after the prompt is
            // answered.
            for (int i = 0; i < 200 && !MidiPlayer.getInstance().isPlaying(); i++) {
                Thread.sleep(50);
            }
            assertTrue(MidiPlayer.getInstance().isPlaying());
        } finally {
            canvas.stop();
            MidiPlayer.getInstance().disable();
        }
    }
}
