package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A question with its answers, sound settings and animation sprite.
 */
public final class Question
{
    /**
     * Id of the question.
     */
    int id;
    /**
     * Type of the question.
     */
    String type;
    /**
     * True if the question is a checkpoint.
     */
    boolean checkpoint;
    /**
     * Collection of answers (/elements)
     */
    Vector answers;
    /**
     * Order of answers.
     */
    Vector order;
    /**
     * True while this is the current screen.
     */
    boolean current;
    /**
     * True once the right answer was clicked.
     */
    boolean solved;
    /**
     * Locked flag.
     */
    boolean locked;
    /**
     * Number of the world holding the question.
     */
    int worldNumber;
    /**
     * Answer counter.
     */
    int counter;
    /**
     * Seconds until the question finishes by itself, 0 for none.
     */
    double timeToWait;
    /**
     * Seconds to wait after the right click, 0 for none.
     */
    double timeToWaitAfterClick;
    /**
     * Seconds left to click before it counts as wrong, 0 for none.
     */
    double timeToClick;
    /**
     * Seconds before the question's sound plays, -1 until set.
     */
    double soundDelay;
    /**
     * Seconds of the external timer.
     */
    private double timerSeconds;
    /**
     * How many times the question's sound plays.
     */
    int soundRepeats;
    /**
     * Sound file of the question.
     */
    String soundSource;
    /**
     * True if the question has a sound, false initially.
     */
    boolean hasSound;
    /**
     * True if the question has an animation, false initially.
     */
    boolean hasAnimation;
    /**
     * True when this question has an external timer.
     */
    private boolean externalTimer;
    /**
     * Level from which the external timer stops.
     */
    private int cancelAtLevel;
    /**
     * Screen of that level from which the external timer stops.
     */
    private int cancelAtScreen;
    /**
     * Animation file path.
     */
    private String animationPath;
    /**
     * Setting for sound.
     */
    private String soundSetting;
    /**
     * X coordinate.
     */
    private int spriteX;
    /**
     * Y coordinate.
     */
    private int spriteY;
    /**
     * Width of a single frame.
     */
    private int frameWidth;
    /**
     * Height of a single frame.
     */
    private int frameHeight;
    /**
     * Question sprite.
     */
    private Sprite sprite;
/**
     * Animation image.
     */
    private Image animationImage;

    /**
     * Constructor.
     *
     * @param id        Id of the question.
     * @param checkpoint True if the question is a checkpoint.
     * @param type      Type of the question.
     * @param worldNumber Number of the world holding the question.
     */
    public Question(final int id, final boolean checkpoint, final String type, final int worldNumber)
    {
        this.id = id;
        this.worldNumber = worldNumber;
        this.checkpoint = checkpoint;
        this.type = type;
        this.hasSound = this.hasAnimation = false;
        this.externalTimer = false;

        if (answers == null)
        {
            answers = new Vector();
        }

        counter = 0;

        if (type.equalsIgnoreCase("many_answers_with_order")
            || type.equalsIgnoreCase("many_answers_with_same_order"))
        {
            order = new Vector();
        }

        soundDelay = -1;

        //collect the worlds that hold a checkpoint
        if (checkpoint == true)
        {
            LevelManager.getInstance().checkpointWorlds.addElement(this.worldNumber + "");
        }
    }

    /*
     * SOUND METHODS
     */

    /**
     * Passes the sounds associated with the answers to the sound manager.
     *
     */
    public final void playSounds()
    {
        String[] urls = new String[answers.size()];
        String[] types = new String[answers.size()];
        Element answer;
        for(int i = 0; i <= answers.size() - 1; i++)
        {
            answer = (Element)answers.elementAt(i);
            if (answer.soundFile != null && !answer.soundFile.trim().equals(""))
            {
                if (answer.soundFile.substring(answer.soundFile.indexOf('.') + 1,
                    answer.soundFile.indexOf('.') + 2).equalsIgnoreCase("w"))
                {
                    types[i] = "audio/x-wav";
                }
                else if (answer.soundFile.substring(answer.soundFile.indexOf('.') + 1,
                    answer.soundFile.indexOf('.') + 2).equalsIgnoreCase("m"))
                {
                    types[i] = "audio/midi";
                }

                urls[i] = "/sounds/" + answer.soundFile;
            }

        }
        SoundManager.getInstance().loadPlayers(urls, types, 1);
    }

    /*
     * SPRITE METHODS
     */

    /**
     * Returns the sprite.
     *
     * @return The sprite or null.
     */
    public final Sprite getSprite()
    {
        return sprite;
    }

    /**
     * Creates a sprite.
     *
     */
    public final void createSprite() throws IOException
    {
        if (!animationPath.equalsIgnoreCase(""))
        {
            try
            {
                animationImage = Image.createImage(animationPath);

                sprite = new Sprite(animationImage, frameWidth, frameHeight);
                sprite.setPosition(spriteX, spriteY);
                sprite.setFrame(0);

                if (soundSetting.equalsIgnoreCase("with_sound"))

                {
                    sprite.setVisible(true);
                }
                else
                {
                    sprite.setVisible(false);
                }

                Clock.layers.append(sprite);
            }
            catch (IOException ioe)
            {
                throw ioe;
            }
        }
    }

    /**
     * Disposes the sprite for this instance of this class.
     *
     */
    public final void disposeSprite()
    {
        Clock.layers.remove(sprite);
        sprite = null;
        animationImage = null;
    }

    /*
     * QUEUE ACTION
     */

    /**
     * Queues an action to be executed by the associated background thread.
     *
     * @param action The action.
     */
    public static void queueAction(final int action)
    {
        try
        {
            SoundManager.getInstance().pendingIndex = action;

            SoundManager.getInstance().playRequested = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

     /**
     * Indicates if this question has an external timer.
     *
     * @return True if the question has an external timer.
     */
    public final boolean hasExternalTimer()
    {
        return externalTimer;
    }

    /**
     * Mark this question as having an external timer.
     *
     * @param externalTimer Ignored; the question is always marked as having one.
     */
    public final void markExternalTimer(boolean externalTimer)
    {
        this.externalTimer = true;
    }

    /**
     * Returns the seconds of the external timer.
     *
     * @return The seconds of the external timer.
     */
    public final double getTimerSeconds()
    {
        return timerSeconds;
    }

    /**
     * Sets the seconds of the external timer.
     *
     * @param timerSeconds The seconds of the external timer.
     */
    public final void setTimerSeconds(final double timerSeconds)
    {
        this.timerSeconds = timerSeconds;
    }

    /**
     * Returns the level from which the external timer stops.
     *
     * @return The level.
     */
    public final int getCancelAtLevel()
    {
        return cancelAtLevel;
    }

    /**
     * Sets the level from which the external timer stops.
     *
     * @param cancelAtLevel The level.
     */
    public final void setCancelAtLevel(final int cancelAtLevel)
    {
        this.cancelAtLevel = cancelAtLevel;
    }

    /**
     * Returns the screen of that level from which the external timer stops.
     *
     * @return The screen.
     */
    public final int getCancelAtScreen()
    {
        return cancelAtScreen;
    }

    /**
     * Sets the screen of that level from which the external timer stops.
     *
     * @param cancelAtScreen The screen.
     */
    public final void setCancelAtScreen(final int cancelAtScreen)
    {
        this.cancelAtScreen = cancelAtScreen;
    }

    /**
     * Sets the animation file path for the corresponding question sprite.
     *
     * @param animationPath The animation file path.
     */
    public final void setAnimationPath(final String animationPath)
    {
        this.animationPath = animationPath.equals("") ? "" : "/animations/" + animationPath;
    }

    /**
     * Sets the X coordinate for the corresponding question sprite.
     *
     * @param spriteX The X coordinate.
     */
    public final void setSpriteX(int spriteX)
    {
        this.spriteX = spriteX;
    }

    /**
     * Sets the Y coordinate for the corresponding question sprite.
     *
     * @param spriteY The Y coordinate.
     */
    public final void setSpriteY(int spriteY)
    {
        this.spriteY = spriteY;
    }

    /**
     * Returns the sound setting for the question.
     *
     * @return The sound setting for the question.
     */
    public final String getSoundSetting()
    {
        return soundSetting;
    }

    /**
     * Sets the sound setting for the question.
     *
     * @param soundSetting The sound setting for the question.
     */
    public final void setSoundSetting(String soundSetting)
    {
        this.soundSetting = soundSetting;
    }

    /**
     * Sets the frame width for the corresponding question sprite.
     *
     * @param frameWidth The frame width.
     */
    public final void setFrameWidth(final int frameWidth)
    {
        this.frameWidth = frameWidth;
    }

    /**
     * Sets the frame height for the corresponding question sprite.
     *
     * @param frameHeight The frame height.
     */
    public final void setFrameHeight(final int frameHeight)
    {
        this.frameHeight = frameHeight;
    }
}
