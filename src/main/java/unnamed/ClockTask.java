/*
 * Counts elapsed time on a shared clock in tenths and whole seconds, adding one tenth on each run
 * while input is enabled.
 */
package unnamed;

import java.util.TimerTask;

final class ClockTask extends TimerTask {
   private final Clock clock;

   ClockTask(Clock clock) {
      this.clock = clock;
   }

   public final void run() {
      if(LevelController.inputEnabled) {
         ++this.clock.tenths;
         if(this.clock.tenths == 10) {
            ++this.clock.seconds;
            this.clock.tenths = 0;
         }
      }

   }
}
