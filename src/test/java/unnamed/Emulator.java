package unnamed;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import jbfl.ActionCommand;
import jbfl.AppContext;

/**
 * Starts the MIDlet once for all tests in MicroEmulator's headless host, with the record stores in
 * memory, and answers NO at the sound prompt, as a player would with the 3 key.
 */
public final class Emulator {
    private static Moron_Detector midlet;

    public static synchronized Moron_Detector start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                    "--propertiesjad", "target/test-classes/test.jad", "unnamed.Moron_Detector"});
            midlet = (Moron_Detector) MIDletBridge.getCurrentMIDlet();
            ((SoundPromptCanvas) waitFor(SoundPromptCanvas.class)).keyPressed(Canvas.KEY_NUM3);
            waitFor(MenuCanvas.class);
        }
        return midlet;
    }

    /** Waits up to ten seconds for a screen of that class to be shown. */
    public static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable current = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(current) && AppContext.getInstance().isLoaded()) {
                return current;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /** Starts a new game from the main menu's command at a world, as a checkpoint does, with 12.5 s kept. */
    public static Clock newGame(int world) throws Exception {
        midlet.startLevel = world;
        AppContext.getInstance().store.put("time", "12.5");
        AppContext.getInstance().dispatch(new ActionCommand(midlet, "newgame"));
        Clock clock = (Clock) waitFor(Clock.class);
        for (int i = 0; i < 100 && !(Clock.ready && clock.controller != null); i++) {
            Thread.sleep(50);
        }
        return clock;
    }

    /** Back to the main menu; the game's threads see that it ended before the next one starts. */
    public static void endGame() throws InterruptedException {
        AppContext.getInstance().dispatch(new ActionCommand(midlet, "end"));
        Thread.sleep(300);
    }

    /** Puts the cursor's centre on the spot and presses 5 there. */
    public static void click(Clock clock, int x, int y) throws InterruptedException {
        Clock.cursor.setPosition(x - 6, y - 6);
        Thread.sleep(100);
        clock.keyPressed(Canvas.KEY_NUM5);
    }

    /** Takes a resource of the game out of its class path, as a build that lacks it; gives what restores it. */
    public static File hide(String resource) {
        File hidden = new File("target/classes" + resource + ".hidden");
        new File("target/classes" + resource).renameTo(hidden);
        return hidden;
    }

    public static void restore(File hidden) {
        hidden.renameTo(new File(hidden.getPath().substring(0, hidden.getPath().length() - ".hidden".length())));
    }

    /** The actions of the menu shown, joined by commas. */
    public static String menuActions() throws InterruptedException {
        Menu menu = ((MenuCanvas) waitFor(MenuCanvas.class)).getMenu();
        StringBuffer actions = new StringBuffer();
        for (int i = 0; i < menu.getEntries().size(); i++) {
            actions.append(i == 0 ? "" : ",").append(((MenuEntry) menu.getEntries().elementAt(i)).getAction());
        }
        return actions.toString();
    }
}
