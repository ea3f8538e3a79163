/*
 * Sets the sound manager's playing flag when the timer runs it.
 */
package unnamed;

import java.util.TimerTask;

final class FadeTask extends TimerTask
{
    private final SoundManager manager;

    FadeTask(SoundManager manager)
    {
        this.manager = manager;
    }

    public final void run()
    {
        manager.playing = true;
    }
}
