package jbfl;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * A full game canvas with key events on, run by its own thread while running is set.
 */
public abstract class GameCanvasBase extends GameCanvas implements Runnable {
    protected boolean running;

    protected GameCanvasBase() {
        super(false);
    }
}
