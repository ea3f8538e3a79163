/*
 * Holds one level item's state: its world number, label, animation frame range and speed, sprite and
 * image, and an optional title and description.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Element {
   int worldNumber;

   String label;

   boolean active;
   boolean done;
   boolean looping = false;

   int frameIndex;
   int frameCount;
   int speed = 0;

   String title;
   String description;

   int startFrame;
   int endFrame;

   Sprite sprite;
   Image image;

   String kind = "";
   boolean interactive;
   boolean correct;
   int requiredCount;
   int order;
   String soundFile;
   String imageName;
   int x;
   int y;
   boolean hovered;
   int clicks;

   public Element(int id, int screenId, int worldNumber) {
      this.worldNumber = worldNumber;
   }

   public final void setTitle(String title) {
      // Blank or whitespace-only text keeps the previous title, and a null argument throws from
      // trim.
      if (!title.trim().equals("")) {
         this.title = title;
      }
   }

   public final void setDescription(String description) {
      // The same rule applies: blank text leaves the description unchanged.
      if (!description.trim().equals("")) {
         this.description = description;
      }
   }

    public final boolean isDone() {
        return this.done;
    }

   public final void setImageSource(String imageName) {
      this.imageName = imageName;
   }

   public final void setSoundSource(String soundFile) {
      this.soundFile = soundFile;
   }

   public final boolean isCorrect() {
      return this.correct;
   }
}
