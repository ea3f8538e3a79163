package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
}
