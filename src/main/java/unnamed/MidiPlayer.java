/*
 * Plays one looping MIDI resource through a single shared instance. Callers set the resource path,
 * enable playback, then play; each play call creates a new player, sets its volume to the stored
 * level of 100 and loops it indefinitely. release and disable free the player. play and release do
 * nothing while playback is disabled.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
   private static final MidiPlayer instance = new MidiPlayer();
   private boolean enabled = false;
   private String midiPath;
   private int volume;
   private Player player;

   private MidiPlayer() {
      this.volume = 100;
   }

   public static MidiPlayer getInstance() {
      return instance;
   }

   public final void setMidiPath(String midiPath) {
      this.midiPath = midiPath;
   }

   public final void enable() {
      this.enabled = true;
   }

   public final void disable() {
      // release must run before the flag is cleared, because release does nothing while disabled.
      this.release();
      this.enabled = false;
   }

   public final void play() {
      if(this.enabled) {
         try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.midiPath), "audio/midi");
            this.player.prefetch();
            VolumeControl control;
            (control = (VolumeControl)this.player.getControl("VolumeControl")).setLevel(this.volume);
            // A loop count of -1 makes the player repeat the media indefinitely.
            this.player.setLoopCount(-1);
            this.player.start();
         } catch (IOException e) {
            e.printStackTrace();
         } catch (MediaException e) {
            e.printStackTrace();
         }

      }
   }

   public final void release() {
      if(this.enabled && this.player != null) {
         this.player.deallocate();
         this.player.close();
         this.player = null;
      }

   }

   /**
    * Reports true only while enabled and while the current player is in the STARTED state.
    */
   public final boolean isPlaying() {
      if(this.enabled && this.player != null) {
         if(this.player.getState() == Player.STARTED) {
            return true;
         }

         return false;
      }
      return false;
   }
}
