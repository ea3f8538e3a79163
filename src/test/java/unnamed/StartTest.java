/*
 * Checks startup. The emulator must reach main menu M0 with NEW GAME first, and the config must
 * have game id "1", a bitmap font and a default font. A generated font index much longer than one
 * read buffer must still load fully. With the intro image taken out of the cache and hidden, the
 * sound prompt must still appear and the menu must take keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import jbfl.ActionCommand;
import jbfl.AppContext;
import jbfl.TextRenderer;

public class StartTest {
    @Test
    public void startsToTheMainMenuWithConfigAndFonts() throws Exception {
        Emulator.start();
        MenuCanvas canvas = (MenuCanvas) Emulator.waitFor(MenuCanvas.class);
        assertEquals("M0", canvas.getMenu().getId());
        assertEquals("NEW GAME", ((MenuEntry) canvas.getMenu().getEntries().elementAt(0)).getName());

        GameConfig config = AppContext.getInstance().getConfig();
        assertEquals("1", config.getGameId());
        assertTrue(config.getFont("font-rakam") instanceof BitmapFont);
        assertTrue(config.getFont("font-menu") instanceof DefaultFont);
        // the digit glyphs of the bitmap font are 12 pixels wide
        assertEquals(24, TextRenderer.getInstance().render("42", "font-rakam").getWidth());
    }

    @Test
    public void aFontIndexLongerThanOneReadLoadsWhole() throws Exception {
        // 56,015 bytes: the second read is shorter than the 50,000-byte buffer and ends in the 1
        FileWriter index = new FileWriter("target/test-classes/long-index.txt");
        for (int i = 0; i < 4000; i++) {
            index.write("30:0:0:12:18:\n");
        }
        index.write("31:12:0:12:18:\n");
        index.close();
        // A width of 24 needs both glyphs, so the last index line, which lies past the first
        // buffer's end, must have been read.
        assertEquals(24, new BitmapFont("/res/rakam.png", "/long-index.txt").loadImage("01").getWidth());
    }

    @Test
    public void withoutTheIntroImageTheMenuStillAsksForSoundAndTakesKeys() throws Exception {
        Moron_Detector midlet = Emulator.start();
        // Removing the cached entry forces MenuCanvas to load the intro image again, and hiding
        // the file makes that load fail.
        Field images = AppContext.class.getDeclaredField("images");
        images.setAccessible(true);
        ((Hashtable) images.get(AppContext.getInstance())).remove("si:/res/intro.png");
        File intro = Emulator.hide("/res/intro.png");
        MenuCanvas canvas = new MenuCanvas(midlet);
        Display.getDisplay(midlet).setCurrent(canvas);
        new Thread(canvas).start();
        try {
            ((SoundPromptCanvas) Emulator.waitFor(SoundPromptCanvas.class)).keyPressed(Canvas.KEY_NUM3);
            Emulator.waitFor(MenuCanvas.class);
            // DOWN must move the selection from entry 0 to 1, showing the menu took keys after the
            // prompt.
            canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
            assertEquals(1, canvas.getMenu().getSelectedIndex());
        } finally {
            canvas.stop();
            Emulator.restore(intro);
            // Restoring the image and dispatching M0 leaves the app on the main menu with its
            // resources for later tests.
            AppContext.getInstance().dispatch(new ActionCommand(this, "M0"));
        }
    }
}
