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
     * True if the question has associated sound.
     */
    boolean withSound;
    /**
     * Collection of answers (/elements)
     */
    Vector answers;
    /**
     * Order of answers.
     */
    Vector order;
    /**
     * Ready flag.
     */
    boolean ready;
    /**
     * Visible flag.
     */
    boolean visible;
    /**
     * Locked flag.
     */
    boolean locked;
    /**
     * Number of the question.
     */
    int number;
    /**
     * Answer counter.
     */
    int counter;
    /**
     * Ratio.
     */
    double ratio;
    /**
     * First weight.
     */
    double weightA;
    /**
     * Second weight.
     */
    double weightB;
    /**
     * Minimum value, -1 until set.
     */
    double minValue;
    /**
     * Score of the question.
     */
    private double score;
    /**
     * Depth.
     */
    int depth;
    /**
     * Sound mode for the question.
     */
    String soundMode;
    /**
     * First flag, false initially.
     */
    boolean flagA;
    /**
     * Second flag, false initially.
     */
    boolean flagB;
    /**
     * True when this question is answered.
     */
    private boolean answered;
    /**
     * Sprite animation delay.
     */
    private int animDelay;
    /**
     * Number of frames in the animation.
     */
    private int animFrames;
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
     * @param withSound True if the question has associated sound.
     * @param type      Type of the question.
     * @param number    Question number inside the quiz.
     */
    public Question(final int id, final boolean withSound, final String type, final int number)
    {
        this.id = id;
        this.number = number;
        this.withSound = withSound;
        this.type = type;
        this.flagA = this.flagB = false;
        this.answered = false;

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

        minValue = -1;

        //collect sounds for the question
        if (withSound == true)
        {
            LevelManager.getInstance().levels.addElement(this.number + "");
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
     * Indicates if this question is answered.
     *
     * @return True if the question is answered.
     */
    public final boolean isAnswered()
    {
        return answered;
    }

    /**
     * Mark this question as answered.
     *
     * @param answered Ignored; the question is always marked as answered.
     */
    public final void markAnswered(boolean answered)
    {
        this.answered = true;
    }

    /**
     * Returns the score of the question.
     *
     * @return The score of the question.
     */
    public final double getScore()
    {
        return score;
    }

    /**
     * Sets the score of the question.
     *
     * @param score The score of the question.
     */
    public final void setScore(final double score)
    {
        this.score = score;
    }

    /**
     * Returns the animation delay for the corresponding question sprite.
     *
     * @return The animation delay.
     */
    public final int getAnimDelay()
    {
        return animDelay;
    }

    /**
     * Sets the animation delay for the corresponding question sprite.
     *
     * @param animDelay The animation delay.
     */
    public final void setAnimDelay(final int animDelay)
    {
        this.animDelay = animDelay;
    }

    /**
     * Returns the number of frames for the corresponding question sprite.
     *
     * @return The number of frames.
     */
    public final int getAnimFrames()
    {
        return animFrames;
    }

    /**
     * Sets the number of frames for the corresponding question sprite.
     *
     * @param animFrames The number of frames.
     */
    public final void setAnimFrames(final int animFrames)
    {
        this.animFrames = animFrames;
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
