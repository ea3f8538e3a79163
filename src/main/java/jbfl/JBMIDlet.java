package jbfl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuCanvas;

/**
 * The game's MIDlet base: it starts the menus and hands their game commands to the game.
 */
public abstract class JBMIDlet extends MIDlet {
    /**
     * The game's canvas while a game runs; its thread runs the game.
     */
    protected GameCanvasBase currentCanvas;

    protected abstract void startGame();

    protected abstract void pauseGame();

    protected abstract void handleCommand(String command);

    protected abstract void releaseGame(String command);

    protected void startApp() {
        AppContext context = AppContext.getInstance();
        if (context.menuCanvas != null) {
            return;
        }
        context.midlet = this;
        String name = getAppProperty("Player-Name");
        if (name != null) {
            context.store.put("score:myname", name);
        }
        context.menuCanvas = new MenuCanvas(this);
        Display.getDisplay(this).setCurrent(context.menuCanvas);
        new Thread(context.menuCanvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        AppContext.getInstance().menuCanvas.stop();
    }

    /**
     * Pauses the game and shows the pause menu, built now so that its text shows the stored values.
     */
    public final void openPauseMenu() {
        pauseGame();
        AppContext.getInstance().showMenu("P0");
    }
}
