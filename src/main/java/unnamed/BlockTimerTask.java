/*
 * Fires once after a click lock: it unlocks the question, marks the controller's after-click timer
 * as stopped and cancels itself, then finishes the screen and advances only when the click was not
 * wrong.
 */
package unnamed;

import java.util.TimerTask;

final class BlockTimerTask extends TimerTask
{
    private final Question question;
    private final LevelController game;

    BlockTimerTask(LevelController controller, Question level)
    {
        game = controller;
        question = level;
    }

    public final void run()
    {
        question.locked = false;
        game.afterClickTimerRunning = false;
        cancel();

        if (!game.clickedWrong)
        {
            game.screenFinished = true;
            game.advance();
        }
    }
}
