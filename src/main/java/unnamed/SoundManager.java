/*
 * Single shared audio engine for MMAPI players. Sound effects are kept as a grid of prefetched
 * Player copies per path and started round-robin, and music as a row of copies of one track
 * started one per cycle. run() is a 35 ms loop that starts a pending effect when playRequested and
 * pendingIndex are set, and starts the next music copy each time playing is set until playedCount
 * reaches targetCount. scheduleSound arms a FadeTask on LevelController's timer, and playerUpdate
 * rewinds players as they stop and closes the music copies. Set the volume before loading players,
 * since it is applied only at load time.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import jbfl.AppContext;

public final class SoundManager implements Runnable, PlayerListener {
    private static final SoundManager instance = new SoundManager();

    /**
     * One row per sound path and one column per copy. Every row has the same length, which
     * startPlayer relies on.
     */
    private Player[][] players;
    private Player[] musicPlayers;

    /**
     * For each row, the column of the copy that was started last.
     */
    private int[] playerIndex;

    Thread thread;

    boolean active;

    private long cycleStart;
    private long sleepMillis = 0L;

    boolean playRequested = false;
    boolean playing = false;
    boolean animated = false;
    boolean finished = false;

    /**
     * The row to start on the next cycle; -1 means none is pending.
     */
    int pendingIndex = -1;

    /**
     * The number of music copies started so far, compared against targetCount. A targetCount of -1
     * stops further starts.
     */
    private int playedCount = 0;
    private int targetCount = 0;

    /**
     * Stays 0 until updateVolume maps a setting, and is applied only when players are loaded.
     */
    private int volume;

    private SoundManager() {
        // Singleton
    }

    public static SoundManager getInstance() {
        return instance;
    }

    public final void playPaths(String[] paths, String type, int loopCount) {
        // Does nothing unless the M2-sound setting is ON. Any previous effect players are closed
        // first.
        if (AppContext.getInstance().store.get("M2-sound").equals("ON")) {
            releasePlayers();

            String[] types = new String[paths.length];
            for (int i = types.length - 1; i >= 0; i--) {
                types[i] = type;
            }

            loadPlayers(paths, types, loopCount);
        }
    }

    public final void loadPlayers(
            String[] paths,
            String[] types,
            int loopCount
    ) {
        try {
            // Each path needs its own type. A mismatch raises a SoundException, which sneakyThrow
            // rethrows unchecked.
            if (paths.length != types.length) {
                throw new SoundException(this, "Number of paths is not equal to number of types.");
            }

            this.playerIndex = new int[paths.length];
            this.players = new Player[paths.length][loopCount];

            for (int i = paths.length - 1; i >= 0; i--) {
                for (int j = loopCount - 1; j >= 0; j--) {
                    // A null path leaves its row of nulls, and the later loops skip those slots.
                    if (paths[i] != null) {
                        this.players[i][j] = Manager.createPlayer(
                                this.getClass().getResourceAsStream(paths[i]),
                                types[i]
                        );

                        // Prefetching acquires resources before playback. Every copy reports its
                        // events to the singleton's playerUpdate.
                        this.players[i][j].prefetch();
                        this.players[i][j].addPlayerListener(instance);
                    }
                }

                this.playerIndex[i] = 0;
            }

            // apply the current volume to every loaded player
            int volume = this.volume;
            VolumeControl volumeControl;

            if (this.players == null) {
                throw new SoundException(this, "Player is not ready.");
            } else {
                // Every non-null copy gets the current volume. Players loaded earlier keep
                // whatever level they already had.
                for (int i = this.players.length - 1; i >= 0; i--) {
                    if (this.players[i] != null) {
                        if (this.players == null) {
                            throw new SoundException(this, "Player is not ready.");
                        } else if (i < this.players.length && i >= 0) {
                            for (int j = this.players[i].length - 1; j >= 0; j--) {
                                if (this.players[i][j] != null) {
                                    volumeControl = (VolumeControl) this.players[i][j].getControl("VolumeControl");
                                    volumeControl.setLevel(volume);
                                }
                            }
                        } else {
                            throw new SoundException(this, "Index is out of bounds.");
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void loadMusic(String path, String type, int loopCount) {
        try {
            this.finished = false;
            this.playedCount = 0;
            // The idle copies of the previous track are closed before they are replaced; a playing
            // one is closed by playerUpdate when it stops.
            for (int i = 0; this.musicPlayers != null && i < this.musicPlayers.length; i++) {
                if (this.musicPlayers[i] != null && this.musicPlayers[i].getState() != Player.STARTED) {
                    this.musicPlayers[i].close();
                }
            }
            // loopCount copies of the same track. run() starts copy number playedCount, so
            // loopCount must be at least targetCount, or the start throws and the error is only
            // printed.
            this.musicPlayers = new Player[loopCount];

            // A null or empty path leaves every copy null, so nothing plays.
            if (path != null && !path.equalsIgnoreCase("")) {
                for (int i = 0; i < loopCount; i++) {
                    this.musicPlayers[i] = Manager.createPlayer(
                            this.getClass().getResourceAsStream(path),
                            type
                    );

                    this.musicPlayers[i].prefetch();
                    this.musicPlayers[i].addPlayerListener(instance);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void stopMusic() throws MediaException {
        try {
            if (this.musicPlayers != null) {
                for (int i = this.musicPlayers.length - 1; i >= 0; i--) {
                    if (this.musicPlayers[i] != null) {
                        // This test reduces to "not CLOSED". A started copy that is stopped
                        // reports stopped to playerUpdate, which rewinds and closes it.
                        if (this.musicPlayers[i].getState() != Player.CLOSED
                                || this.musicPlayers[i].getState() == Player.STARTED) {
                            this.musicPlayers[i].stop();
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void releasePlayers() {
        // Skipped entirely when sound is off, so open players are not closed then.
        if (AppContext.getInstance().store.get("M2-sound").equals("ON")) {
            if (this.players != null) {
                for (int i = this.players.length - 1; i >= 0; i--) {
                    for (int j = this.players[i].length - 1; j >= 0; j--) {
                        if (this.players[i][j] != null
                                && this.players[i][j].getState() != Player.CLOSED) {
                            this.players[i][j].close();
                            this.players[i][j] = null;
                        }
                    }
                }

                // Dropping the arrays makes startPlayer throw "Player is not ready" until players
                // are loaded again.
                this.players = null;
                this.playerIndex = null;
            }
        }
    }

    public final void updateVolume() {
        // HIGH, MEDIUM and LOW map to 100, 66 and 33. Any other value leaves the volume as it was.
        if (AppContext.getInstance().store.get("M2-volume").equals("HIGH")) {
            this.volume = 100;
        } else if (AppContext.getInstance().store.get("M2-volume").equals("MEDIUM")) {
            this.volume = 66;
        } else if (AppContext.getInstance().store.get("M2-volume").equals("LOW")) {
            this.volume = 33;
        }
    }

    public final void scheduleSound(Question question) {
        // A soundDelay of -1 marks the sequence finished at once.
        if (question.soundDelay == -1.0) {
            this.finished = true;
        } else {
            this.finished = false;
        }

        if (question.soundSource != null && !question.soundSource.equals("")) {
            // targetCount becomes the question's soundRepeats. The FadeTask fires after soundDelay seconds:
            // 2.5 gives 2500 ms.
            instance.targetCount = question.soundRepeats;

            LevelController.timer.schedule(
                    new FadeTask(this),
                    (int) (question.soundDelay * 1000)
            );
        }
    }

    public final void startPlayer(int index) {
        try {
            if (this.players == null) {
                throw new SoundException(this, "Player is not ready.");
            } else if (index < this.players.length && index >= 0) {
                // The current copy is checked, then the next copy in the row is started, cycling
                // over the row length: with 3 copies, successive calls start copies 1, 2 and 0.
                if (this.players[index][this.playerIndex[index]] != null
                        && this.players[index][this.playerIndex[index]].getState() != Player.CLOSED) {
                    this.playerIndex[index] = (this.playerIndex[index] + 1) % this.players[0].length;
                    this.players[index][this.playerIndex[index]].start();
                }

                // The request is cleared even when nothing started, so a start that did not happen
                // is not retried.
                this.pendingIndex = -1;
                this.playRequested = false;
            } else {
                throw new SoundException(this, "Index is out of bounds.");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void playerUpdate(
            Player player,
            String eventType,
            Object eventData
    ) {
        // These strings match PlayerListener's END_OF_MEDIA and STOPPED events; all other events
        // are ignored.
        if (eventType.equals("endOfMedia") ||
                eventType.equals("stopped")) {
            try {
                player.stop();
                player.setMediaTime(0L);

                Question question = (Question) ((World) Clock.worlds.elementAt(LevelController.currentLevel - 1))
                        .levels.elementAt(LevelController.currentSubLevel - 1);

                // For animated questions played with sound, the sprite returns to its first frame
                // when the sound ends.
                if (question.hasAnimation && question.getSoundSetting().equalsIgnoreCase("with_sound")) {
                    question.getSprite().setFrame(0);
                }

                // A music copy plays once and is closed; a copy of the current effect grid stays
                // open, rewound for its next start. Any exception in this handler is swallowed.
                boolean effect = false;
                for (int i = 0; this.players != null && i < this.players.length; i++) {
                    for (int j = 0; j < this.players[i].length; j++) {
                        effect = effect || this.players[i][j] == player;
                    }
                }
                if (!effect) {
                    player.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void run() {
        while (Moron_Detector.running) {
            // idles while the flag is cleared
            while (!active && Moron_Detector.running) {
                try {
                    Thread.sleep(100L);
                } catch (Exception ignored) {
                }
            }

            this.cycleStart = System.currentTimeMillis();

            // The pending effect is started on this thread, not the caller's. Exceptions are
            // printed and the loop continues.
            if (this.playRequested && this.pendingIndex != -1) {
                try {
                    this.startPlayer(this.pendingIndex);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // Each cycle with playing set starts at most one music copy and re-arms scheduleSound
            // for the current question. playing is then cleared, so the next start waits until it
            // is set again.
            if (this.playing &&
                    this.playedCount < this.targetCount &&
                    this.targetCount != -1) {
                try {
                    int index = this.playedCount;

                    if (this.musicPlayers == null) {
                        throw new SoundException(this, "Player is not ready.");
                    }

                    if (this.playedCount == this.targetCount) {
                        this.targetCount = -1;
                    } else {
                        this.scheduleSound((Question) ((World) Clock.worlds.elementAt(LevelController.currentLevel - 1))
                                .levels.elementAt(LevelController.currentSubLevel - 1));
                    }

                    if (this.musicPlayers[index] != null
                            && this.musicPlayers[index].getState() != Player.CLOSED
                            && this.playing) {
                        this.musicPlayers[index].start();

                        Question question = (Question) ((World) Clock.worlds.elementAt(LevelController.currentLevel - 1))
                                .levels.elementAt(LevelController.currentSubLevel - 1);

                        // The question sprite is shown and advanced one frame per music start, but
                        // only when animated is set and the question plays with_sound.
                        if (this.animated && question.hasAnimation &&
                                question.getSoundSetting().equalsIgnoreCase("with_sound")) {
                            if (!question.getSprite().isVisible()) {
                                question.getSprite().setVisible(true);
                            }
                            question.getSprite().nextFrame();
                        }

                        ++this.playedCount;
                    }

                    this.playing = false;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (this.playedCount == this.targetCount && this.playedCount != 0) {
                this.finished = true;
            }

            try {
                // Sleeps whatever remains of the 35 ms cycle after the work, never a negative
                // amount.
                this.sleepMillis = 35L - System.currentTimeMillis() + this.cycleStart;
                Thread.sleep(this.sleepMillis < 0L ? 0L : this.sleepMillis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable, checked or not, propagates
        // unchanged. The method never returns; its RuntimeException return type only lets callers
        // write throw in front of the call.
        throw (T) thrown;
    }
}
