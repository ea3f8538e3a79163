/*
 * Holds one shared instance that the MIDlet, the menus and the text renderer reach through
 * getInstance, and turns named commands into menu changes, game starts and the exit. Commands are
 * queued by addCommand or post and taken out oldest first by processCommands, each going to
 * dispatch. The load_menu_xml command has to run before any menu is shown or the splash, sound
 * prompt and music tags are read, because loadMenus fills menuXml and the menu table and only then
 * sets loaded.
 */
package jbfl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.GameConfig;
import unnamed.Menu;
import unnamed.MenuCanvas;
import unnamed.MenuEntry;
import unnamed.MidiPlayer;
import unnamed.ScoreSubmitter;

/**
 * The application's shared state: the settings store, the command queue, the game config, the
 * images and the menus of /res/menu.xml. Menu actions are dispatched here.
 */
public final class AppContext implements Runnable {
    /**
     * Made on the first getInstance call, under the class lock, so threads racing on that first
     * call share one object.
     */
    private static AppContext instance;

    public final Store store = new Store("jbfl-store");

    /**
     * Set by JBMIDlet.startApp; dispatch, showMenu and getConfig use these fields, so commands
     * have to come after startApp.
     */
    JBMIDlet midlet;
    MenuCanvas menuCanvas;

    private final Vector commands = new Vector();
    private final Hashtable images = new Hashtable();
    /**
     * Maps a menu id to that menu's XML, from <menu> up to but not including </menu>.
     */
    private final Hashtable menus = new Hashtable();
    private GameConfig config;
    private boolean loaded;
    private String menuXml;

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public final void addCommand(ActionCommand command) {
        commands.addElement(command);
    }

    /**
     * Loops until the queue is empty, so commands added while one is being dispatched run in the
     * same pass.
     */
    public final void processCommands() {
        while (!commands.isEmpty()) {
            ActionCommand command = (ActionCommand) commands.firstElement();
            commands.removeElementAt(0);
            dispatch(command);
        }
    }

    /**
     * Queues the command and processes the queue on a thread of its own.
     */
    public final void post(ActionCommand command) {
        addCommand(command);
        new Thread(this).start();
    }

    public final void run() {
        processCommands();
    }

    /**
     * The tests run in this order, so a TOP: prefix wins over a menu id and a menu id wins over
     * the fixed names below; a name that matches nothing is ignored.
     */
    public final void dispatch(ActionCommand command) {
        String name = command.name;
        if (name.equals("load_menu_xml")) {
            loadMenus();
        } else if (name.equals("clearti")) {
            TextRenderer.getInstance().clear();
            getConfig().clearFonts();
        } else if (name.startsWith("TOP:")) {
            showMenu(name.substring(4));
        } else if (menus.containsKey(name)) {
            showMenu(name);
        } else if (name.equals("newgame")) {
            // The music player is released before the game starts its canvas thread and is shown.
            MidiPlayer.getInstance().release();
            midlet.startGame();
            new Thread(midlet.currentCanvas).start();
            Display.getDisplay(midlet).setCurrent(midlet.currentCanvas);
        } else if (name.equals("none") || name.equals("restartgame") || name.equals("checkpoint")) {
            midlet.handleCommand(name);
            Display.getDisplay(midlet).setCurrent(midlet.currentCanvas);
        } else if (name.equals("end")) {
            midlet.releaseGame("end");
            showMenu("M0");
        } else if (name.equals("send")) {
            new ScoreSubmitter(menuCanvas.getMenu()).start();
        } else if (name.equals("exit")) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    final void showMenu(String id) {
        // A new Menu is built on each show so that braces and if tags read the store as it is now;
        // an unknown id passes null.
        menuCanvas.setMenu(loadMenu(id), null);
        Display.getDisplay(midlet).setCurrent(menuCanvas);
    }

    private void loadMenus() {
        try {
            InputStream in = getClass().getResourceAsStream("/res/menu.xml");
            StringBuffer xml = new StringBuffer();
            int ch;
            // Each byte becomes one char, so only single-byte characters come through unchanged.
            while ((ch = in.read()) != -1) {
                xml.append((char) ch);
            }
            in.close();
            menuXml = xml.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Building each menu once stores the first option of every missing setting.
        String rest = menuXml;
        // Each pass takes the text from the first <menu> to the first </menu>, files it under its
        // id tag and cuts past the closing tag; a repeated id replaces the earlier XML.
        while (rest.indexOf("</menu>") != -1) {
            String xml = rest.substring(rest.indexOf("<menu>"), rest.indexOf("</menu>"));
            String id = BitmapFont.extractTag(xml, "id");
            menus.put(id, xml);
            new Menu(id, xml);
            rest = rest.substring(rest.indexOf("</menu>") + "</menu>".length());
        }
        loaded = true;
    }

    public final Menu loadMenu(String id) {
        String xml = (String) menus.get(id);
        return xml == null ? null : new Menu(id, xml);
    }

    /**
     * Stores an option under its settings key: the menu id, the entry's mark and its hint.
     */
    public final void applyOption(Menu menu, MenuEntry entry, String option) {
        // This is the same key Menu's constructor builds, so the next Menu built for this id
        // selects this option.
        store.put(menu.getId() + entry.getMark() + entry.getHint(), option);
    }

    public final GameConfig getConfig() {
        if (config == null) {
            // Built on first use from the jar URL and vendor attributes.
            config = new GameConfig(midlet.getAppProperty("MIDlet-Jar-URL"), midlet.getAppProperty("MIDlet-Vendor"));
        }
        return config;
    }

    /**
     * Loads an image named "si:" and its resource path once; null when there is none.
     */
    public final Image loadImage(String key) {
        Image image = (Image) images.get(key);
        // Only loads that succeed are cached, so a failing path is tried again on each call;
        // si:/a.png loads /a.png.
        if (image == null && key.startsWith("si:")) {
            try {
                image = Image.createImage(key.substring(3));
                images.put(key, image);
            } catch (IOException e) {
            }
        }
        return image;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isSplashEnabled() {
        // True only when the tag's text is exactly true.
        return BitmapFont.extractTag(menuXml, "splash").equals("true");
    }

    public final boolean isSoundPromptEnabled() {
        return BitmapFont.extractTag(menuXml, "sound_prompt").equals("true");
    }

    public final String getSoundPath() {
        return BitmapFont.extractTag(menuXml, "music");
    }

    /**
     * A MIDlet attribute, from the JAD or the manifest.
     */
    public final String getAppProperty(String key) {
        return midlet.getAppProperty(key);
    }
}
