/*
 * Loads game settings once, at construction, from an encoded config resource and serves them
 * through getters. Scalar values such as domain, game id and versions are read by tag name with
 * BitmapFont.extractTag. Each <font> block becomes a TextRecord keyed by its name. Font objects
 * are built lazily by getFont and cached until clearFonts, which keeps the configs so the next
 * getFont rebuilds them.
 */
package unnamed;

import java.util.Hashtable;

public final class GameConfig
{
    private String domain;
    private String baseUrl;
    private String userName;
    private String gameId;
    private String jbfVersion;
    private String coreVersion;
    private String gameVersion;
    /**
     * Font name to TextRecord, filled only by loadConfig; a later block with a duplicate name
     * replaces the earlier one.
     */
    private Hashtable fontConfigs = new Hashtable();
    private Hashtable fonts = new Hashtable();

    public GameConfig(String appBaseUrl, String appUserName)
    {
        this.baseUrl = appBaseUrl;
        this.userName = appUserName;
        loadConfig();
    }

    private void loadConfig()
    {
        String trimmedConfig = null;

        // The /res path is tried first and any exception falls back to the root path; if that also
        // fails the trace is printed and trimmedConfig stays null.
        try
        {
            trimmedConfig = TextUtil.readEncodedResource("/res/config.enc");
        }
        catch (Exception ex) 
        {
            try
            {
                trimmedConfig = TextUtil.readEncodedResource("/config.enc");
            }
            catch (Exception ex2) { ex2.printStackTrace(); }
        }

        domain = BitmapFont.extractTag(trimmedConfig, "domain");
        gameId = BitmapFont.extractTag(trimmedConfig, "game_id");
        // The resolution tag is read but its value is not kept.
        BitmapFont.extractTag(trimmedConfig, "resolution");
        jbfVersion = BitmapFont.extractTag(trimmedConfig, "jbf_version");
        coreVersion = BitmapFont.extractTag(trimmedConfig, "core_version");
        gameVersion = BitmapFont.extractTag(trimmedConfig, "game_version");

        String fontXML = null;
        String rawFontXML = trimmedConfig;

        // Each pass cuts from the first <font> to the first </font> inclusive, then drops
        // everything through that closing tag, so two blocks take two passes and the loop ends
        // when no closing tag is left.
        while (rawFontXML.indexOf("</font>") != -1)
        {
            fontXML = rawFontXML.substring(rawFontXML.indexOf("<font>"), rawFontXML.indexOf("</font>") + "</font>".length());
            TextRecord font = new TextRecord(this);
            font.name = BitmapFont.extractTag(fontXML, "name");
            font.type = BitmapFont.extractTag(fontXML, "type");
            font.pngFile = BitmapFont.extractTag(fontXML, "png_file");
            font.indexFile = BitmapFont.extractTag(fontXML, "index_file");

            fontConfigs.put(font.name, font);
            rawFontXML = rawFontXML.substring(rawFontXML.indexOf("</font>") + "</font>".length());
        }
    }

    private void loadFont(String name)
    {
        TextRecord fontConfig = (TextRecord)fontConfigs.get(name);

        // getFont relies on this exception for an unknown name to choose a fallback font.
        if (fontConfig == null) { throw new NullPointerException("Font doesn't exits."); }

        // HEX in any letter case builds a BitmapFont; every other type builds a DefaultFont.
        if (fontConfig.type.equalsIgnoreCase("HEX"))
        {
            fonts.put(name, new BitmapFont(fontConfig.pngFile, fontConfig.indexFile));
            return;
        }

        fonts.put(name, new DefaultFont(fontConfig.pngFile, fontConfig.indexFile));
    }

    public final String getDomain()
    {
        return domain;
    }

    public final String getBaseUrl()
    {
        return baseUrl;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final String getGameId()
    {
        return gameId;
    }

    public final String getCoreVersion()
    {
        return coreVersion;
    }

    public final String getGameVersion()
    {
        return gameVersion;
    }

    public final String getJbfVersion()
    {
        return jbfVersion;
    }

    public final ImageLoader getFont(String name)
    {
        if (!fonts.containsKey(name))
        {
            try
            {
                loadFont(name);
            }
            catch (NullPointerException ex)
            {
                // With no config for the name, the font the Hashtable enumerates first is loaded
                // and returned instead; with no configs at all nextElement throws
                // NoSuchElementException.
                name = ((TextRecord)fontConfigs.elements().nextElement()).name;
                loadFont(name);
            }
        }

        return (ImageLoader)fonts.get(name);
    }

    public final void clearFonts()
    {
        fonts.clear();
    }
}
