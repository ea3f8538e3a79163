package jbfl;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Turns text into images with the fonts named in the game config, and keeps each image until the
 * command clearti empties the cache.
 */
public final class TextRenderer {
    private static final TextRenderer instance = new TextRenderer();
    private final Hashtable cache = new Hashtable();

    private TextRenderer() {
    }

    public static TextRenderer getInstance() {
        return instance;
    }

    public final Image render(String text, String fontName) {
        String key = fontName + ":" + text;
        Image image = (Image) cache.get(key);
        if (image == null) {
            image = AppContext.getInstance().getConfig().getFont(fontName).loadImage(text);
            cache.put(key, image);
        }
        return image;
    }

    final void clear() {
        cache.clear();
    }
}
