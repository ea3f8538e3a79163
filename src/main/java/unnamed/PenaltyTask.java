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
        if (!game.pauseRequested && !game.canAct && !question.visible)
            game.onWrongAnswer();

       
        cancel();
        game.penaltyWaitState=false;
    }
}
