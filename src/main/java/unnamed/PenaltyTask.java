/*
 * One-shot task for a screen's click deadline: it counts a wrong answer only if the screen is
 * unfinished, canAct is still false and the question is unsolved, then clears the click flag.
 */
package unnamed;

import java.util.TimerTask;

final class PenaltyTask extends TimerTask
{
    private final Question question;
    private final LevelController game;

    PenaltyTask(LevelController controller, Question level)
    {
        game = controller;
        question = level;
    }

    public final void run()
    {
        if (!game.screenFinished && !game.canAct && !question.solved)
            game.onWrongAnswer();

       
        cancel();
        game.clickTimerRunning=false;
    }
}
