/*
 * Holds one menu row: a name, an optional action, and a cyclic list of option strings with a
 * selected index. Entries with an action are activated; entries without one cycle through their
 * options, which the canvas shows as the name followed by the current option in angle brackets.
 */
package unnamed;

import java.util.Vector;

public final class MenuEntry {
   private String name;
   private String action;
   private String hint = null;
   private String mark = "-";
   private Vector options = new Vector();
   private int selectedIndex = 0;

   public MenuEntry(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   public final String getAction() {
      return this.action;
   }

   public final void setAction(String action) {
      this.action = action;
   }

   public final String getHint() {
      return this.hint;
   }

   public final void setHint(String hint) {
      this.hint = hint;
   }

   public final void setMark(String mark) {
      this.mark = mark;
   }

   public final String getMark() {
      return this.mark;
   }

   public final void addOption(String option) {
      if(this.options == null) {
         this.options = new Vector();
      }

      this.options.addElement(option);
   }

   /**
    * Wraps from the last option to the first; with no options it returns NA and leaves the index
    * unchanged.
    */
   public final String nextOption() {
      String option;
      if(this.options != null && this.options.size() != 0) {
         ++this.selectedIndex;
         if(this.selectedIndex > this.options.size() - 1) {
            this.selectedIndex = 0;
         }

         option = (String)this.options.elementAt(this.selectedIndex);
      } else {
         option = "NA";
      }

      return option;
   }

   /**
    * Wraps from the first option to the last, with the same NA result when there are no options.
    */
   public final String previousOption() {
      if(this.options == null || this.options.size() == 0) {
         return "NA";
      }
      
      --this.selectedIndex;
      if(this.selectedIndex < 0) {
         this.selectedIndex = this.options.size() - 1;
      }

      return (String)this.options.elementAt(this.selectedIndex);
   }

   /**
    * The first match wins among duplicate options, and the index stays unchanged when nothing
    * matches.
    */
   public final void selectOption(String option) {
      for(int i = 0; i < this.options.size(); ++i) {
         String current = (String)this.options.elementAt(i);
         if(current.equals(option)) {
            this.selectedIndex = i;
            break;
         }
      }

   }

   /**
    * Needs at least one option; the index starts at 0.
    */
   public final String getCurrentOption() {
      return (String)this.options.elementAt(this.selectedIndex);
   }
}
