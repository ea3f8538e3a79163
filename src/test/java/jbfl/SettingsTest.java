package jbfl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Emulator;
import unnamed.Menu;
import unnamed.MenuCanvas;
import unnamed.MenuEntry;

public class SettingsTest {
    @Test
    public void optionChangeIsStoredUnderItsKeyAndReadBackAfterANewStart() throws Exception {
        Emulator.start();
        AppContext context = AppContext.getInstance();
        context.store.put("M2-volume", "HIGH");
        context.dispatch(new ActionCommand(this, "M2"));
        MenuCanvas canvas = (MenuCanvas) Emulator.waitFor(MenuCanvas.class);

        // select VOLUME and drag right: the next option
        canvas.getMenu().moveDown();
        canvas.getMenu().moveDown();
        canvas.pointerPressed(100, 100);
        canvas.pointerDragged(170, 100);
        assertEquals("MEDIUM", context.store.get("M2-volume"));

        // a new start reads the record store again, and the settings menu shows the stored option
        assertEquals("MEDIUM", new Store("jbfl-store").get("M2-volume"));
        Menu menu = context.loadMenu("M2");
        assertEquals("MEDIUM", ((MenuEntry) menu.getEntries().elementAt(2)).getCurrentOption());
    }
}
