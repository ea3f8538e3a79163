/*
 * Stand-in for MicroEmulator 2.0.4's media Manager (the host's phone audio), placed before the host
 * on the classpath. It makes the same host players, but the host's sampled-audio player reports every
 * state as CLOSED and offers no VolumeControl, both of which a MIDP 2.0 phone gives; so that player is
 * handed out inside a ClipPlayer that has them. MIDI players are the host's own.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";
    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return new ClipPlayer(player);
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
