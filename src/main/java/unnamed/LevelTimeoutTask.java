/*
 * One-shot task for a screen's wait time: unless a wrong click happened it finishes the screen,
 * then unlocks it and clears the controller's wait flag.
 */
package unnamed;

import java.util.TimerTask;

final class LevelTimeoutTask extends TimerTask
{
    private final Question level;
    private final LevelController game;

    LevelTimeoutTask(LevelController controller, Question question)
    {
        game = controller;
        level = question;
    }

    public final void run()
    {
        if (!game.clickedWrong)
        game.finishLevel();

        level.locked = false;
        cancel();
        game.waitTimerRunning=false;
    }
}
