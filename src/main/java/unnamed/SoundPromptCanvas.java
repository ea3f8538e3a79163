package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import jbfl.TextRenderer;

/**
 * Implements prompting for sound activation.
 *
 */
public final class SoundPromptCanvas extends Canvas implements Runnable
{
    /**
     * True if finished.
     */
    private volatile boolean finished = false;
    /**
     * Chosen option.
     */
    private byte choice;
    /**
     * Midlet being run.
     */
    private MIDlet midlet;
    /**
     * Previous display.
     */
    private Displayable previousDisplay;
    /**
     * The prompt text.
     */
    private final Image title;
    /**
     * The "Yes" text.
     */
    private final Image yesImage;
    /**
     * The "No" text.
     */
    private final Image noImage;
    /**
     * Thread of the loop.
     */
    private Thread thread;

    /**
     * Constructor.
     *
     * @param midlet The midlet currently being run.
     */
    public SoundPromptCanvas(final MIDlet midlet)
    {
        this.midlet = midlet;
        this.previousDisplay = Display.getDisplay(midlet).getCurrent();

        setFullScreenMode(true);
        title = TextRenderer.getInstance().render("ENABLE SOUNDS?", "font-acilis");
        PlatformKeys.getInstance().init(this);
        if (PlatformKeys.getInstance().getPlatform().equals("blackberry"))
        {
            yesImage = TextRenderer.getInstance().render("YES (q)", "font-acilis");
            noImage = TextRenderer.getInstance().render("NO (p)", "font-acilis");
        }
        else
        {
            yesImage = TextRenderer.getInstance().render("YES (1)", "font-acilis");
            noImage = TextRenderer.getInstance().render("NO (3)", "font-acilis");
        }
    }

    /**
     * The choice made.
     *
     *
     * @return 1 is yes, 0 is no.
     */
    public final byte getChoice()
    {
        return choice;
    }

    /**
     * Runs the loop and graphics.
     *
     */
    public final void start()
    {
        Display.getDisplay(midlet).setCurrent(this);
        this.thread = new Thread(this);
        thread.start();
    }

    /**
     * Waits until the loop thread has finished.
     *
     */
    public final void awaitFinish()
    {
        try
        {
            thread.join();
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }
    }

    /**
     * Handles key input.
     *
     * @param keyCode Code for the key pressed.
     */
    protected final void keyPressed(final int keyCode)
    {
        int action = PlatformKeys.getInstance().mapKeyCode(keyCode);

        switch (action)
        {
            case 201:
            case -201:

                choice = 1;
                finished = true;
                break;

            case 203:
            case -202:

                choice = 0;
                finished = true;
                break;
        }
    }

    /**
     * Handles pointer input.
     *
     * @param pX X value.
     * @param pY Y value.
     */
    protected final void pointerPressed(final int pX, final int pY)
    {
        if (pX < 50 && pY > getHeight() - 50)
        {
            choice = 1;
            finished = true;
        }
        else if (pX > getWidth() - 50 && pY > getHeight() - 50)
        {
            choice = 0;
            finished = true;
        }
    }

    /**
     * Draws the screen images.
     *
     * @param graphics Graphics object to use when painting.
     */
    protected final void paint(final Graphics graphics)
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(title, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(yesImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * The main loop.
     */
    public final void run()
    {
        /*
         * Semi-busy loop waiting for an event.
         */
        while (finished != true)
        {
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }

        /*
         * Resume previous state.
         */
        PlatformKeys.getInstance().init(null);

        Display.getDisplay(midlet).setCurrent(previousDisplay);
    }
}
