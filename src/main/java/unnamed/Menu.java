/*
 * Builds a menu from its XML once, in the constructor, reading the store for text and conditions
 * and writing to it for option defaults, so building a menu can change saved settings. The drawing
 * code reads the result through the getters; moveUp and moveDown wrap the selected index around
 * the entries, and setCommand swaps the text for a score result.
 */
package unnamed;

import java.util.Vector;

import jbfl.AppContext;

/**
 * One menu of /res/menu.xml: its background layout, insets, text, font, row images, alignment and
 * entries. Text in braces is replaced by the stored value of that key, and an entry with an if tag
 * shows only while the store holds that key. Option entries select their stored setting, or store
 * their first option.
 */
public final class Menu {
   private final String id;
   /**
    * Holds one layout, made from the background tag with its two anchors.
    */
   private Vector layouts = new Vector();
   private Vector entries = new Vector();
   private String text;
   private String fontName;
   private String normalImage;
   private String selectedImage;
   private String alignment;
   private int titleY;
   private int textY;
   private int leftX;
   private int rightX;
   private int textOffset;
   private int selectedIndex = 0;

   public Menu(String id, String xml) {
      this.id = id;
      TextLayout layout = new TextLayout(BitmapFont.extractTag(xml, "background"));
      layout.setHorizontalAnchor(BitmapFont.extractIntTag(xml, "h_anchor"));
      layout.setVerticalAnchor(BitmapFont.extractIntTag(xml, "v_anchor"));
      this.layouts.addElement(layout);
      this.titleY = BitmapFont.extractIntTag(xml, "title_y");
      this.textY = BitmapFont.extractIntTag(xml, "text_y");
      this.leftX = BitmapFont.extractIntTag(xml, "left_x");
      this.rightX = BitmapFont.extractIntTag(xml, "right_x");
      this.textOffset = BitmapFont.extractIntTag(xml, "text_offset");
      this.fontName = BitmapFont.extractTag(xml, "font");
      this.normalImage = BitmapFont.extractTag(xml, "normal");
      this.selectedImage = BitmapFont.extractTag(xml, "selected");
      this.alignment = BitmapFont.extractTag(xml, "align");

      String raw = BitmapFont.extractTag(xml, "text");
      // Each pass replaces the first brace pair: with score:myname stored as ANN, HI
      // {score:myname}! becomes HI ANN!, and a missing key leaves HI !.
      while(raw.indexOf('{') != -1) {
         String value = AppContext.getInstance().store.get(raw.substring(raw.indexOf('{') + 1, raw.indexOf('}')));
         raw = raw.substring(0, raw.indexOf('{')) + (value == null ? "" : value) + raw.substring(raw.indexOf('}') + 1);
      }
      this.text = raw;

      String rest = xml;
      // The entry's text, closing tag included, is cut off before the if check so that skipping
      // the entry still moves on.
      while(rest.indexOf("</entry>") != -1) {
         String entryXml = rest.substring(rest.indexOf("<entry>"), rest.indexOf("</entry>") + "</entry>".length());
         rest = rest.substring(rest.indexOf("</entry>") + "</entry>".length());
         String condition = BitmapFont.extractTag(entryXml, "if");
         // An empty if tag means the entry always shows.
         if(!condition.equals("") && AppContext.getInstance().store.get(condition) == null) {
            continue;
         }

         MenuEntry entry = new MenuEntry(BitmapFont.extractTag(entryXml, "name"));
         // An entry with an action tag is a command; any other entry is an option entry with a
         // hint and its options in document order.
         if(entryXml.indexOf("<action>") != -1) {
            entry.setAction(BitmapFont.extractTag(entryXml, "action"));
         } else {
            entry.setHint(BitmapFont.extractTag(entryXml, "hint"));
            // Each pass reads the first option tag that is left, then cuts past its </option>.
            for(String options = entryXml; options.indexOf("</option>") != -1; options = options.substring(options.indexOf("</option>") + "</option>".length())) {
               entry.addOption(BitmapFont.extractTag(options, "option"));
            }

            // AppContext.applyOption writes this same key, for example M2-volume as the settings
            // test uses.
            String key = id + entry.getMark() + entry.getHint();
            if(AppContext.getInstance().store.get(key) == null) {
               // store.put saves to the record store at once.
               AppContext.getInstance().store.put(key, entry.getCurrentOption());
            }
            // Selects the stored option, whether it was just stored or saved earlier, such as
            // HIGH.
            entry.selectOption(AppContext.getInstance().store.get(key));
         }
         this.entries.addElement(entry);
      }
   }

   public final String getId() {
      return this.id;
   }

   public final Vector getLayouts() {
      return this.layouts;
   }

   public final Vector getEntries() {
      return this.entries;
   }

   public final String getText() {
      return this.text;
   }

   public final String getFontName() {
      return this.fontName;
   }

   public final String getNormalImage() {
      return this.normalImage;
   }

   public final String getSelectedImage() {
      return this.selectedImage;
   }

   public final String getAlignment() {
      return this.alignment;
   }

   public final int getTitleY() {
      return this.titleY;
   }

   public final void setTitleY(int titleY) {
      this.titleY = titleY;
   }

   public final int getTextY() {
      return this.textY;
   }

   public final void setTextY(int textY) {
      this.textY = textY;
   }

   public final int getLeftX() {
      return this.leftX;
   }

   public final void setLeftX(int leftX) {
      this.leftX = leftX;
   }

   public final int getRightX() {
      return this.rightX;
   }

   public final void setRightX(int rightX) {
      this.rightX = rightX;
   }

   public final int getTextOffset() {
      return this.textOffset;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final void moveUp() {
      // With three entries, moveUp from 0 goes to 2 and moveDown from 2 goes to 0.
      if(--this.selectedIndex < 0) {
         this.selectedIndex = this.entries.size() - 1;
      }
   }

   public final void moveDown() {
      if(++this.selectedIndex > this.entries.size() - 1) {
         this.selectedIndex = 0;
      }
   }

   /**
    * Acts on a command: top:success shows the stored top list, top:error that the score server
    * could not be reached.
    */
   public final void setCommand(String command) {
      // Any command other than these two leaves the text as it is.
      if("top:success".equals(command)) {
         StringBuffer list = new StringBuffer("TOP SCORES");
         // Lists score:top1, score:top2 and so on up to the first missing number: top1 of 500 and
         // top2 of 400 give TOP SCORES;1. 500;2. 400.
         for(int i = 1; AppContext.getInstance().store.get("score:top" + i) != null; ++i) {
            list.append(';').append(i).append(". ").append(AppContext.getInstance().store.get("score:top" + i));
         }
         this.text = list.toString();
      } else if("top:error".equals(command)) {
         this.text = "SCORE NOT SENT:;SERVER UNREACHABLE";
      }
   }
}
