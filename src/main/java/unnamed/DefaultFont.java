/*
 * Renders a string to an image in the device's bold, medium, proportional font, as white text with
 * black turned transparent.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text in white with the device font, on a transparent background.
 */
public class DefaultFont implements ImageLoader
{
  private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  /**
   * The sheet and index paths are ignored.
   */
  public DefaultFont(String sheetPath, String indexPath) { }

  public final Image loadImage(String text)
  {
    // Empty text still gets a width of 1, since an image cannot be zero pixels wide.
    int width = Math.max(1, font.stringWidth(text));
    int height = font.getHeight();
    Image image = Image.createImage(width, height);
    Graphics g = image.getGraphics();
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    g.setColor(0xFFFFFF);
    g.setFont(font);
    g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);

    //The black background becomes transparent
    int[] pixels = new int[width * height];
    image.getRGB(pixels, 0, width, 0, 0, width, height);
    // Any pixel whose colour is pure black, alpha aside, is set to 0, which is fully transparent
    // in the RGB image made with alpha on.
    for (int i = 0; i < pixels.length; i++)
    { if ((pixels[i] & 0xFFFFFF) == 0)
        pixels[i] = 0;
    }
    return Image.createRGBImage(pixels, width, height, true);
  }
}
