/*
 * Counts a game's time left down by 1000 on each run while input is enabled, and stops itself once
 * the game has failed, the question's cancel point is passed, or the time reaches zero, which
 * counts as a wrong answer.
 */
package unnamed;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
   private final LevelController game;
   private final Question question;

   CountdownTask(LevelController game, Question question) {
      this.game = game;
      this.question = question;
   }

   public final void run() {
      if(LevelController.inputEnabled) {
         LevelController.setTimeLeftOf(this.game, LevelController.getTimeLeftOf(this.game) - 1000);
         // The cancel point is a level and screen pair: any later level ends the countdown, and so
         // does the same level at or past its screen.
         if(this.game.failed || this.question.getCancelAtLevel() < LevelController.currentLevel || this.question.getCancelAtLevel() == LevelController.currentLevel && this.question.getCancelAtScreen() <= LevelController.currentSubLevel) {
            this.cancel();
            this.game.countdownActive = false;
         }

         if(LevelController.getTimeLeftOf(this.game) == 0) {
            this.game.onWrongAnswer();
            this.cancel();
            this.game.countdownActive = false;
         }
      }

   }
}
