/*
 * Renders the current menu full screen and turns key and touch input into selection moves, option
 * changes or dispatched actions. The constructor posts a load request, and paint shows a loading
 * message until the context reports it is loaded. The first loaded paint fetches menu M0, may show
 * the intro image and sets loadPending, and the list is drawn on every later paint. The run loop
 * eases scrollOffset towards the scrollTarget that paint computes, handles the pending sound
 * prompt and music once, and repaints. Key presses, pointer presses and drags are ignored until
 * the intro and load steps are over.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import jbfl.ActionCommand;
import jbfl.AppContext;
import jbfl.TextRenderer;

public final class MenuCanvas extends GameCanvas implements Runnable {
   /**
    * When true, paint draws nothing and the run loop skips its repaint and backlight call.
    */
   public boolean paused = false;
   private MIDlet midlet;
   /**
    * Null until the first loaded paint fetches M0 or setMenu replaces it; the input handlers
    * dereference it once both pending flags are clear.
    */
   private Menu menu = null;
   /**
    * Cleared by stop, so the run loop exits after its current iteration.
    */
   private boolean running = true;
   /**
    * Row spacing in pixels: rowGap is added to the row image height to form the row step, and
    * margin places the selected and later rows relative to earlier ones; with both at 1, every row
    * is shifted down by 1.
    */
   private int rowGap = 1;
   private int margin = 1;
   /**
    * Current vertical scroll of the list, moved step by step by run towards scrollTarget.
    */
   private int scrollOffset = 0;
   /**
    * Set on each list paint; it is zero when all rows fit and otherwise negative, so the list
    * moves up.
    */
   private int scrollTarget = 0;
   /**
    * Set by the first loaded paint and cleared by run after the splash pause and sound setup;
    * input is blocked while it is set.
    */
   private boolean loadPending = false;
   /**
    * Starts true and is cleared by the first loaded paint.
    */
   private boolean introShowing = true;
   /**
    * True from a pointer press until its release or until a drag triggers a step; a release only
    * activates the entry while it is still set.
    */
   private boolean pointerHeld;
   /**
    * Reference point for the 60 pixel drag thresholds, moved to the current position after each
    * step so that the next step needs another 60 pixels.
    */
   private int pointerX;
   private int pointerY;

   /**
    * Passing false to super keeps key events delivered to keyPressed; the posted load_menu_xml
    * command starts the load whose completion paint checks through isLoaded.
    */
   public MenuCanvas(MIDlet midlet) {
      super(false);
      this.midlet = midlet;
      this.setFullScreenMode(true);
      AppContext.getInstance().post(new ActionCommand(this, "load_menu_xml"));
   }

   public final void paint(Graphics g) {
      if(!this.paused) {
         if(!jbfl.AppContext.getInstance().isLoaded()) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(255, 255, 255);
            g.drawString("Loading...", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
         } else {
            AppContext context = jbfl.AppContext.getInstance();
            Image image;
            // The first paint after loading takes menu M0, clears its command and draws the intro
            // image only when splash is enabled; run then holds that frame while loadPending is
            // set.
            if(this.menu == null) {
               this.menu = context.loadMenu("M0");
               if(this.menu != null) {
                  this.menu.setCommand((String)null);
               }

               if((image = context.loadImage("si:/res/intro.png")) != null) {
                  if(context.isSplashEnabled()) {
                     g.setColor(0, 0, 0);
                     g.fillRect(0, 0, this.getWidth(), this.getHeight());
                     g.drawImage(image, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                  }
               }

               this.introShowing = false;
               this.loadPending = true;
            } else {
               g.setColor(0, 0, 0);
               g.fillRect(0, 0, this.getWidth(), this.getHeight());
               // left and top collect the smallest corner, and maxWidth and maxHeight the largest
               // size, over all layout images; these bound the background area that the title,
               // text and list are placed in. For example, an HCENTER image 200 wide at offset 0
               // on a 240 wide screen is drawn at x 120 and gives left 20.
               int left = Integer.MAX_VALUE;
               int top = Integer.MAX_VALUE;
               int maxWidth = 0;
               int maxHeight = 0;
               Vector layouts = this.menu.getLayouts();

               for(int i = 0; i < layouts.size(); ++i) {
                  TextLayout layout = (TextLayout)layouts.elementAt(i);
                  // Each layout's label is used directly as the image path.
                  image = context.loadImage((new StringBuffer()).append(layout.getLabel()).append("").toString());
                  int x = layout.getOffsetX();
                  int y = layout.getOffsetY();
                  if(layout.getHorizontalAnchor() == Graphics.HCENTER) {
                     x = x + this.getWidth() / 2;
                     left = Math.min(left, x - image.getWidth() / 2);
                  } else if(layout.getHorizontalAnchor() == Graphics.RIGHT) {
                     x = x + this.getWidth();
                     left = Math.min(left, x - image.getWidth());
                  } else {
                     left = Math.min(left, x);
                  }

                  maxWidth = Math.max(maxWidth, image.getWidth());
                  if(layout.getVerticalAnchor() == Graphics.VCENTER) {
                     y = y + this.getHeight() / 2;
                     top = Math.min(top, y - image.getHeight() / 2);
                  } else if(layout.getVerticalAnchor() == Graphics.BOTTOM) {
                     y = y + this.getHeight();
                     top = Math.min(top, y - image.getHeight());
                  } else {
                     top = Math.min(top, y);
                  }

                  maxHeight = Math.max(maxHeight, image.getHeight());
                  g.drawImage(image, x, y, layout.getHorizontalAnchor() | layout.getVerticalAnchor());
               }

               // negative insets are relative to the bottom/right edge of the background
               if(this.menu.getTitleY() < 0) {
                  // For example, top 20, maxHeight 200 and titleY -150 give titleY 70; the new
                  // value is stored in the menu, so each negative inset is converted only on its
                  // menu's first list paint.
                  this.menu.setTitleY(top + maxHeight + this.menu.getTitleY());
               }

               if(this.menu.getTextY() < 0) {
                  // The text and right insets are only made positive and stay distances from the
                  // bottom and right edges.
                  this.menu.setTextY(-this.menu.getTextY());
               }

               if(this.menu.getLeftX() < 0) {
                  this.menu.setLeftX(left + maxWidth + this.menu.getLeftX());
               }

               if(this.menu.getRightX() < 0) {
                  this.menu.setRightX(-this.menu.getRightX());
               }

               g.setColor(255, 255, 255);
               String text;
               // A single line is centred at top plus the text offset. Text containing ';' is
               // split into lines: the first is centred, the rest are left aligned 10 pixels
               // inside the list's left edge, and each line sits 2 pixels below the one before.
               if(!(text = this.menu.getText()).equals("")) {
                  if(text.indexOf(';') == -1) {
                     g.drawImage(TextRenderer.getInstance().render(text, this.menu.getFontName()), this.getWidth() / 2, top + this.menu.getTextOffset(), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     String[] lines = TextUtil.split(text, ';');
                     int lineY = top + this.menu.getTextOffset();

                     for(int j = 0; j < lines.length; ++j) {
                        if(lines[j].equals("")) {
                           // An empty piece is replaced by a space, so the renderer always gets
                           // text and the blank line still takes up height.
                           lines[j] = " ";
                        }

                        image = TextRenderer.getInstance().render(lines[j], this.menu.getFontName());
                        if(j == 0) {
                           g.drawImage(image, this.getWidth() / 2, lineY, Graphics.HCENTER | Graphics.TOP);
                        } else {
                           g.drawImage(image, left + this.menu.getLeftX() + 10, lineY, Graphics.TOP | Graphics.LEFT);
                        }

                        lineY += image.getHeight() + 2;
                     }
                  }
               }

               // Row height comes from the normal row image, so the selected image and the row
               // text are both placed within that height.
               int rowHeight = context.loadImage(this.menu.getNormalImage()).getHeight();
               int areaHeight = maxHeight;
               int rowStep = rowHeight + this.rowGap;
               int target;
               int visibleRows;
               // visibleRows is how many whole row steps fit between the title and text insets.
               // For example, maxHeight 200, titleY 40, textY 20 and rowStep 21 give 140 / 21 = 6
               // rows; with 10 entries and entry 7 selected, firstRow is 7 - 3 = 4 and target is
               // 84, which the cap of 10 * 21 - 140 = 70 reduces to 70, and the stored target is
               // -70.
               if((visibleRows = (areaHeight - (this.menu.getTitleY() + this.menu.getTextY())) / rowStep) < this.menu.getEntries().size()) {
                  int firstRow = 0;
                  if(this.menu.getSelectedIndex() > visibleRows / 2) {
                     firstRow = this.menu.getSelectedIndex() - visibleRows / 2;
                  }

                  target = rowStep * firstRow;
                  int maxScroll = this.menu.getEntries().size() * rowStep - (areaHeight - (this.menu.getTitleY() + this.menu.getTextY()));
                  if(target > maxScroll) {
                     target = maxScroll;
                  }

                  target *= -1;
               } else {
                  target = 0;
               }

               this.scrollTarget = target;
               // listY moves with the animated offset and not the target, so rows slide during
               // scrolling.
               int listY = this.menu.getTitleY() + this.scrollOffset;
               int clipWidth = maxWidth - (this.menu.getLeftX() + this.menu.getRightX());
               int clipHeight = maxHeight - (this.menu.getTitleY() + this.menu.getTextY());
               // The clip confines the rows to the inner area, so rows scrolled past the title or
               // text inset are cut off.
               g.setClip(left + this.menu.getLeftX(), top + this.menu.getTitleY(), clipWidth, clipHeight);

               for(int row = 0; row < this.menu.getEntries().size(); ++row) {
                  MenuEntry entry = (MenuEntry)this.menu.getEntries().elementAt(row);
                  if(entry.getAction() != null) {
                     image = TextRenderer.getInstance().render(entry.getName(), this.menu.getFontName());
                  } else {
                     String label = (new StringBuffer(String.valueOf(entry.getName()))).append(" <").append(entry.getCurrentOption()).append("> ").toString();
                     image = TextRenderer.getInstance().render(label, this.menu.getFontName());
                  }

                  g.setColor(255, 255, 255);
                  int rowY;
                  if(row < this.menu.getSelectedIndex()) {
                     // Rows above the selection are shifted by rowGap, the selected row by margin,
                     // and rows below by twice margin minus rowGap.
                     rowY = top + listY + rowStep * row + this.rowGap;
                  } else if(row > this.menu.getSelectedIndex()) {
                     rowY = top + listY + rowStep * row + this.margin + (this.margin - this.rowGap);
                  } else {
                     rowY = top + listY + rowStep * row + this.margin;
                  }

                  // Centres the row text vertically in the row image; for example, a 20 pixel row
                  // and 12 pixel text give an offset of 4.
                  int textOffset = (rowHeight - image.getHeight()) / 2;
                  // Background and text use the same anchor point for each alignment; any
                  // alignment other than left, right or center draws no rows.
                  if(this.menu.getAlignment().equals("left")) {
                     if(row == this.menu.getSelectedIndex()) {
                        g.drawImage(context.loadImage(this.menu.getSelectedImage()), this.menu.getLeftX() + left, rowY, Graphics.TOP | Graphics.LEFT);
                     } else {
                        g.drawImage(context.loadImage(this.menu.getNormalImage()), this.menu.getLeftX() + left, rowY, Graphics.TOP | Graphics.LEFT);
                     }

                     g.drawImage(image, this.menu.getLeftX() + 10 + left, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
                  } else if(this.menu.getAlignment().equals("right")) {
                     if(row == this.menu.getSelectedIndex()) {
                        g.drawImage(context.loadImage(this.menu.getSelectedImage()), left + maxWidth - this.menu.getRightX(), rowY, Graphics.TOP | Graphics.RIGHT);
                     } else {
                        g.drawImage(context.loadImage(this.menu.getNormalImage()), left + maxWidth - this.menu.getRightX(), rowY, Graphics.TOP | Graphics.RIGHT);
                     }

                     g.drawImage(image, left + maxWidth - this.menu.getRightX() - 10, rowY + textOffset, Graphics.TOP | Graphics.RIGHT);
                  } else if(this.menu.getAlignment().equals("center")) {
                     if(row == this.menu.getSelectedIndex()) {
                        g.drawImage(context.loadImage(this.menu.getSelectedImage()), left + (maxWidth - this.menu.getRightX() + this.menu.getLeftX()) / 2, rowY, Graphics.HCENTER | Graphics.TOP);
                     } else {
                        g.drawImage(context.loadImage(this.menu.getNormalImage()), left + (maxWidth - this.menu.getRightX() + this.menu.getLeftX()) / 2, rowY, Graphics.HCENTER | Graphics.TOP);
                     }

                     g.drawImage(image, left + (maxWidth - this.menu.getRightX() + this.menu.getLeftX()) / 2, rowY + textOffset, Graphics.HCENTER | Graphics.TOP);
                  }
               }

               // Resets the clip to the whole canvas for the rest of the drawing.
               g.setClip(0, 0, this.getWidth(), this.getHeight());
            }
         }
      }
   }

   /**
    * UP and DOWN move the selection; LEFT and RIGHT cycle the option of an entry without an
    * action; FIRE dispatches the entry's action or, for an option entry, advances its option.
    */
   protected final void keyPressed(int keyCode) {
      if(!this.introShowing && !this.loadPending) {
         int action = this.getGameAction(keyCode);
         // The entry is read before any move, so LEFT, RIGHT and FIRE act on the row that is
         // selected when the key arrives.
         MenuEntry entry = (MenuEntry)this.menu.getEntries().elementAt(this.menu.getSelectedIndex());
         switch(action) {
         case UP:
            this.menu.moveUp();
            break;
         case LEFT:
            if(entry.getAction() == null) {
               String previous = entry.previousOption();
               // applyOption gets the new option string right after the entry's index has changed.
               AppContext.getInstance().applyOption(this.menu, entry, previous);
            }
            break;
         case RIGHT:
            if(entry.getAction() == null) {
               String next = entry.nextOption();
               AppContext.getInstance().applyOption(this.menu, entry, next);
            }
            break;
         case DOWN:
            this.menu.moveDown();
            break;
         case FIRE:
            if(entry.getAction() != null) {
               AppContext.getInstance().dispatch(new ActionCommand(this, entry.getAction()));
            } else {
               String next = entry.nextOption();
               AppContext.getInstance().applyOption(this.menu, entry, next);
            }
            break;
         default:
            break;
         }

      }
   }

   public final void pointerPressed(int x, int y) {
      if(!this.introShowing && !this.loadPending) {
         this.pointerHeld = true;
         this.pointerX = x;
         this.pointerY = y;
      }
   }

   /**
    * A release activates the selected entry wherever the pointer is; x and y are not hit-tested.
    */
   public final void pointerReleased(int x, int y) {
      if(this.pointerHeld) {
         MenuEntry entry;
         if((entry = (MenuEntry)this.menu.getEntries().elementAt(this.menu.getSelectedIndex())).getAction() != null) {
            AppContext.getInstance().dispatch(new ActionCommand(this, entry.getAction()));
         } else {
            String next = entry.nextOption();
            AppContext.getInstance().applyOption(this.menu, entry, next);
         }

         this.pointerHeld = false;
      }
   }

   /**
    * Horizontal movement is checked before vertical. For example, a drag from x 100 to x 170 moves
    * 70 pixels, past 60, so the option advances and pointerX becomes 170; the cleared pointerHeld
    * stops the release from also activating the entry.
    */
   public final void pointerDragged(int x, int y) {
      if(!this.introShowing && !this.loadPending) {
         MenuEntry entry = (MenuEntry)this.menu.getEntries().elementAt(this.menu.getSelectedIndex());
         String option;
         if(x - this.pointerX > 60) {
            if(entry.getAction() == null) {
               option = entry.nextOption();
               AppContext.getInstance().applyOption(this.menu, entry, option);
            }

            this.pointerHeld = false;
            this.pointerX = x;
         } else if(x - this.pointerX < -60) {
            if(entry.getAction() == null) {
               option = entry.previousOption();
               AppContext.getInstance().applyOption(this.menu, entry, option);
            }

            this.pointerHeld = false;
            this.pointerX = x;
         } else if(y - this.pointerY > 60) {
            this.menu.moveDown();
            this.pointerHeld = false;
            this.pointerY = y;
         } else if(y - this.pointerY < -60) {
            this.menu.moveUp();
            this.pointerHeld = false;
            this.pointerY = y;
         }

      }
   }

   public final void run() {
      while(this.running) {
         try {
            int delta;
            // The loop ticks every 100 ms when idle and every 50 ms while the list is scrolling.
            if(this.scrollOffset == this.scrollTarget) {
               Thread.sleep(100L);
            } else {
               Thread.sleep(50L);
               // ease towards the target, snapping when close
               delta = -1 * (this.scrollOffset - this.scrollTarget);
               // delta is target minus offset, and moving by delta / 3 truncates toward zero, so a
               // gap under 5 is snapped; without the snap a gap of 2 would give a step of 0 and
               // never close. For example, offset 0 and target -70 go to -23, then -38, and so on
               // until the gap drops below 5.
               if(delta >= 0 || delta <= -5) {
                  if(delta > 0 && delta < 5) {
                     this.scrollOffset = this.scrollTarget;
                  } else {
                     this.scrollOffset += delta / 3;
                  }
               } else {
                  this.scrollOffset = this.scrollTarget;
               }
            }

            // With splash enabled the intro frame is held for 1500 ms before the load step
            // finishes; the sound prompt's choice is read only after awaitFinish returns, and
            // choice 1 starts the music.
            if(this.loadPending) {
               if(AppContext.getInstance().isSplashEnabled()) {
                  Thread.sleep(1500L);
               }

               this.loadPending = false;
               if(AppContext.getInstance().isSoundPromptEnabled()) {
                  SoundPromptCanvas prompt;
                  (prompt = new SoundPromptCanvas(this.midlet)).start();
                  prompt.awaitFinish();
                  if(prompt.getChoice() == 1) {
                     if(AppContext.getInstance().getSoundPath() != null && !AppContext.getInstance().getSoundPath().equals("")) {
                        MidiPlayer.getInstance().setMidiPath(AppContext.getInstance().getSoundPath());
                        MidiPlayer.getInstance().enable();
                        MidiPlayer.getInstance().play();
                     }
                  }
               } else if(AppContext.getInstance().getSoundPath() != null && !AppContext.getInstance().getSoundPath().equals("")) {
                  MidiPlayer.getInstance().setMidiPath(AppContext.getInstance().getSoundPath());
                  MidiPlayer.getInstance().enable();
                  MidiPlayer.getInstance().play();
               }
            }

            if(!this.paused) {
               this.repaint();
               Display.getDisplay(this.midlet).flashBacklight(0);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }

   public final void stop() {
      this.running = false;
   }

   /**
    * A new menu converts its negative insets again on its first list paint.
    */
   public final void setMenu(Menu menu, String command) {
      this.menu = menu;
      this.menu.setCommand(command);
   }

   public final Menu getMenu() {
      return this.menu;
   }
}
