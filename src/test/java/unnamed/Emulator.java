package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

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
}
