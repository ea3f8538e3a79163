/*
 * Contract for font objects that produce an Image for a string id.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageLoader {

    public Image loadImage(String id);
}
