/*
 * Part of the stand-in for the host's phone audio (see Manager): the host's sampled-audio player with
 * the player states and the VolumeControl that it leaves out. The level is set as the gain of the
 * host's audio clip when it changes and when the player starts. The host's events reach this
 * player's listeners with this player as their source.
 */
package javax.microedition.media;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

final class ClipPlayer implements Player, VolumeControl, PlayerListener {
    private final Player host;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int level = 100;
    private boolean muted;

    ClipPlayer(Player host) {
        this.host = host;
        host.addPlayerListener(this);
    }

    private Clip clip() {
        try {
            Field field = host.getClass().getDeclaredField("clip");
            field.setAccessible(true);
            return (Clip) field.get(host);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private void apply() {
        Clip clip = clip();
        if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            int volume = muted ? 0 : level;
            float db = volume == 0 ? gain.getMinimum() : (float) (20 * Math.log10(volume / 100.0));
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
        }
    }

    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        apply();
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        apply();
    }

    public boolean isMuted() {
        return muted;
    }

    public Control getControl(String type) {
        return type.endsWith("VolumeControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public void realize() throws MediaException {
        host.realize();
        state = Math.max(state, REALIZED);
    }

    public void prefetch() throws MediaException {
        host.prefetch();
        state = Math.max(state, PREFETCHED);
    }

    public void start() throws MediaException {
        prefetch();
        state = Player.STARTED;
        host.start();
        apply();
    }

    public void stop() throws MediaException {
        host.stop();
        if (state == Player.STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        host.deallocate();
        state = Math.min(state, REALIZED);
    }

    public void close() {
        state = Player.CLOSED;
        // Java Sound takes two seconds to close a clip that still plays, and holds the mixer meanwhile:
        // the clip is closed once it has played out, on a thread of its own.
        new Thread() {
            public void run() {
                Clip clip = clip();
                if (clip != null) {
                    clip.drain();
                }
                host.close();
            }
        }.start();
    }

    public void playerUpdate(Player player, String event, Object data) {
        if (state == Player.STARTED && (event.equals(END_OF_MEDIA) || event.equals(PlayerListener.STOPPED))) {
            state = PREFETCHED;
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    public long setMediaTime(long time) throws MediaException {
        return host.setMediaTime(time);
    }

    public long getMediaTime() {
        return host.getMediaTime();
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return host.getDuration();
    }

    public String getContentType() {
        return host.getContentType();
    }

    public void setLoopCount(int count) {
        host.setLoopCount(count);
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }
}
