/*
 * Renders a text string into one image by pasting glyphs cut from a sprite sheet side by side. The
 * constructor parses an index resource into a table from uppercase hex character code to the
 * glyph's x, y, width and height on the sheet, then loads the sheet. loadImage turns the text into
 * codes, sums widths and pixel counts, copies each glyph's pixels into one row-major ARGB array,
 * and builds an alpha-enabled image from it. Two static helpers pull the text or integer between a
 * pair of simple tags.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BitmapFont implements ImageLoader
{
  /**
   * Values are {x, y, width, height} on the sheet; the "3F" entry is used for any code not found.
   */
  private Hashtable glyphs;
  private String[] codes;
  private int j;
  /**
   * pxlCount and hwidth are rewritten on every loadImage call.
   */
  private int pxlCount = 0;
  private int hwidth = 0;
  private int height;
  private Image sheet;
  
  public BitmapFont(String sheetPath, String indexPath)
  {
    glyphs = new Hashtable();
    // The glyph table is filled before the sheet loads; if the sheet fails, the error is only
    // printed and sheet stays null.
    loadGlyphs(indexPath);
    try
    { sheet = Image.createImage(sheetPath); }
    catch (IOException e) { e.printStackTrace(); }
  }

  private void loadGlyphs(String filename)
  {
    StringBuffer data = new StringBuffer();
    
    //open data file for reading. Load metrics into glyphs table
    InputStream in = null;
    byte[] buffer = new byte[50000];
    
    try 
    {
      in = getClass().getResourceAsStream(filename);
      int count;
      while ((count = in.read(buffer))!=-1)
      { String temp = new String(buffer, 0, count);
        data.append(temp);
      };
      in.close();
    } catch (Exception e2)
    { e2.printStackTrace(); }
    
    String glined = data.toString().trim();
    // Adding one newline after trimming ends the last line too, so the loop below consumes every
    // line, the final one included.
    glined = glined +"\n";
    
    String nextGlyph;
    while (glined.indexOf('\n') != -1)
    {
      nextGlyph = glined.substring(0, glined.indexOf('\n'));
      glined = glined.substring(glined.indexOf('\n') + 1);
      
      //read until the next delimiter..
      String code = nextGlyph.substring(0, nextGlyph.indexOf(':'));         
      // Each line must read code:x:y:width:height: with a colon after every field, the last
      // included, since height is cut at the next colon.
      nextGlyph = nextGlyph.substring(nextGlyph.indexOf(':') + 1);
      int x = Integer.parseInt(nextGlyph.substring(0, nextGlyph.indexOf(':')));
      
      nextGlyph = nextGlyph.substring(nextGlyph.indexOf(':') + 1);
      int y = Integer.parseInt(nextGlyph.substring(0, nextGlyph.indexOf(':')));
      
      nextGlyph = nextGlyph.substring(nextGlyph.indexOf(':') + 1);
      int width = Integer.parseInt(nextGlyph.substring(0, nextGlyph.indexOf(':')));
      
      nextGlyph = nextGlyph.substring(nextGlyph.indexOf(':') + 1);
      int height = Integer.parseInt(nextGlyph.substring(0, nextGlyph.indexOf(':')));

      glyphs.put(code, new int[]{x, y, width, height});
    }
  }

  public final Image loadImage(String text)
  {
    int temp_j;
    
    // An entity starting with &# consumes five input characters (i += 4 plus the loop step), so
    // "A&#x41B" counts 3.
    int count = 0;
    for (int i = 0; i < text.length(); i++)
    {
      //&#XXX;
      if (text.charAt(i) == '&'
          && text.charAt(i + 1) == '#')
      {
        count++;
        i = i + 4;
        continue;
      }
      count++;
    }
    
    j=count;
    {
    codes = new String[j];  
    temp_j=0;
    // Mirrors the count: &#xNN yields NN, &#NNN yields the three characters after &#, and any
    // other character yields its own code in hex, so 'A' becomes "41".
    for (int i = 0; i < j; i++)
    {
      if (text.charAt(temp_j)=='&' && text.charAt(temp_j+1)=='#')      
      {
        //&#xNN takes the two hex digits, otherwise the three characters after &#
        if (text.charAt(temp_j+2)=='x')
        { codes[i] = text.substring(temp_j+3, temp_j+5).toUpperCase();
          temp_j+=5;
        }
        else
        { codes[i] = text.substring(temp_j+2, temp_j+5).toUpperCase();
          temp_j+=5; 
        }
      }
      else
      { codes[i] = Integer.toHexString(text.charAt(temp_j)).toUpperCase();
        temp_j++;
      }
      
    }          
    }
    {
      // Widths 3 and 5 at height 4 give hwidth 8 and pxlCount 32.
      pxlCount=hwidth=0;
      for (int i = 0; i < codes.length; i++)
      {
        //Lookup the coords/width/height of each element and add to row width
        int[] glyph = (int[])glyphs.get(codes[i]);
        if (glyphs.get(codes[i])==null)
           glyph = (int[])glyphs.get("3F");
        hwidth += glyph[2];
        pxlCount += glyph[2]  * glyph[3];
      }
      int[] pixels= new int[pxlCount];
      
      
      for (int i = 0; i < codes.length; i++)
      {
        int index=0;
        int n=0;
        //Lookup the coords/width/height of element i and add to row width using pixel array
        int[] glyph = (int[])glyphs.get(codes[i]);
        if (glyphs.get(codes[i])==null)
          glyph = (int[])glyphs.get("3F");
        Image tmpImg = Image.createImage(sheet, glyph[0], glyph[1], glyph[2], glyph[3], Sprite.TRANS_NONE);
        int[] tmppx = new int[tmpImg.getWidth() * tmpImg.getHeight()];
        int width = tmpImg.getWidth();
        int height = tmpImg.getHeight();            

        tmpImg.getRGB(tmppx, 0, width, 0, 0, width, height);
        //Start column of this glyph is the sum of the preceding glyph widths
        for (int i3 = 0; i3<i; i3++)
        { int[] prevGlyph=(int[])glyphs.get(codes[i3]); 
          if (prevGlyph==null)
            prevGlyph = (int[])glyphs.get("3F");
          index+=prevGlyph[2]; 
        }
        //Copy the glyph rows into the combined pixel array
        for (int i2 = 0; i2<glyph[3]; i2++)
        { for (int i3 = 0; i3<glyph[2]; i3++)
          { pixels[index]    = tmppx[n]; 
            index++;
            n++;
          }
          // Skipping hwidth minus this glyph's width lands on the next row at the same start
          // column: with widths 3 and 5, glyph two writes 3..7, then jumps to 11.
          index+=hwidth-glyph[2];
        }
      }
      {      
        //Image height is taken from the first glyph
        int[] firstGlyph = (int[])glyphs.get(codes[0]);
        if (firstGlyph==null)
          firstGlyph = (int[])glyphs.get("3F");
        int testY = firstGlyph[3];
        height=testY;

        return Image.createRGBImage(pixels, hwidth, height, true); 
      }
    }
  }
  
  public BitmapFont() { }
  
  public static String extractTag(String s, String tag)
  { if (s.indexOf("<"+tag+">") != -1 && s.indexOf("</"+tag+">") != -1)
    {
      // Takes the text between the first opening tag and the first closing tag, so
      // extractTag("<n>7</n>", "n") returns "7"; if either tag is missing it returns "".
      s = s.substring(s.indexOf("<"+tag+">")+ ("<"+tag+">").length(), s.indexOf("</"+tag+">"));
      return s;
    }
    return "";
  }
  
  public static int extractIntTag(String s, String tag)
  { if (s.indexOf("<"+tag+">") != -1 && s.indexOf("</"+tag+">") != -1)
    {
      // Missing tags and text that does not parse as an int both give 0.
      s = s.substring(s.indexOf("<"+tag+">")+ ("<"+tag+">").length(), s.indexOf("</"+tag+">"));
      try 
      { return Integer.parseInt(s);
      }
      catch (Exception e) { return 0;}
    }
    return 0;
  }  
}
