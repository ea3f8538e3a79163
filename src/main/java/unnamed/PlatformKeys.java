/*
 * Detects the handset family once, then turns raw key codes into the application's own virtual
 * codes. init stores the canvas and calls detectPlatform before the five code lookups. Each lookup
 * branches on the label detectPlatform produced, so platform must be set first. Detection reads
 * the platform system property, then probes for vendor classes and for key names from the canvas,
 * falling back to "NA". mapKeyCode compares each incoming code with the stored codes and then with
 * the canvas game actions; it and getPlatform throw until init has been given a non-null canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Provides platform-related information and implements mapping between real key codes
 * and virtual key codes used within the application.
 */
public final class PlatformKeys
{
    /**
     * Single instance associated with current running MID.
     */
    private static final PlatformKeys instance = new PlatformKeys();
    /**
     * Current canvas.
     */
    private Canvas canvas;
    /**
     * Current platform.
     */
    private String platform;
    /**
     * Current soft left key code.
     */
    private int leftSoftKey;
    /**
     * Current soft right key code.
     */
    private int rightSoftKey;
    /**
     * Current menu key code.
     */
    private int menuKey;
    /**
     * Current clear key code.
     */
    private int clearKey;
    /**
     * Current special key code.
     */
    private int specialKey;

    /**
     * Constructor.
     *
     */
    private PlatformKeys()
    {
    }

    /**
     * Initializes key codes.
     *
     * @param canvas Reference to the canvas.
     */
    public final void init(Canvas canvas)
    {
        this.canvas = canvas;
        // Must run before the lookups below, which all read platform. With a null canvas every
        // key-name probe throws and is swallowed, so only the property and class checks can decide
        // the label.
        platform = detectPlatform();
        // A lookup that finds nothing stores 0, and mapKeyCode compares that 0 like any other
        // stored code.
        leftSoftKey = leftSoftKeyCode();
        rightSoftKey = rightSoftKeyCode();
        menuKey = menuKeyCode();
        clearKey = clearKeyCode();
        specialKey = specialKeyCode();
    }

    /**
     * Detects the platform by examining several platform-specific system properties.
     *
     * @return the platform name.
     */
    private String detectPlatform()
    {
        // Any failure in this block drops through to the class probes below, including a null
        // property value that makes indexOf throw.
        try
        {
            String pprop = System.getProperty("microedition.platform");

            // This check and the next are case-sensitive substring tests on the raw property
            // value.
            if (pprop.indexOf("Nokia") != -1)
            {
                //nokia
                return "nokia";
            }

            if (pprop.indexOf("SonyEricsson") != -1)
            {
                //se
                return "SE";
            }

            // Only this test lowercases the value, so its second substring matches in any letter
            // case.
            if (pprop.indexOf("RIM") != -1 ||
                pprop.toLowerCase().indexOf("blackberry") != -1)
            {
                //blackberry
                return "blackberry";
            }
        }
        catch (Throwable t)
        {
        }

        // Each Class.forName probe succeeds only if the runtime provides that class. A missing
        // class throws, and its catch tries the next probe, so the first class found decides the
        // label.
        try
        {
            Class.forName("com.samsung.util.Vibration");

            //samsung
            return "samsung";
        }
        catch (Throwable t)
        {
            // The next four probes all give the same label; only the first one the runtime
            // provides matters.
            try
            {
                Class.forName("com.motorola.multimedia.Vibrator");

                //motorola
                return "motorola";
            }
            catch (Throwable z)
            {
                try
                {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");

                    //motorola
                    return "motorola";
                }
                catch (Throwable y)
                {
                    try
                    {
                        Class.forName("com.motorola.multimedia.Lighting");

                        //motorola
                        return "motorola";
                    }
                    catch (Throwable x)
                    {
                        try
                        {
                            Class.forName("com.motorola.multimedia.FunLight");

                            //motorola
                            return "motorola";
                        }
                        catch (Throwable w)
                        {
                            try
                            {
                                // A name containing SOFT returns here. A name without it skips the
                                // other two key probes, which run only when this call throws, and
                                // goes straight to the class check below.
                                if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0)
                                {
                                    return "motorola";
                                }
                            }
                            catch (Throwable v)
                            {
                                try
                                {
                                    if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0)
                                    {
                                        return "motorola";
                                    }
                                }
                                catch (Throwable u)
                                {
                                    try
                                    {
                                        if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0)
                                        {
                                            return "motorola";
                                        }
                                    }
                                    catch (Throwable s)
                                    {
                                    }
                                }
                            }
                            // Reached after the key-name probes, whether they threw or not, as
                            // long as none of them returned.
                            try
                            {
                                Class.forName("com.siemens.mp.io.File");

                                return "siemens";
                            }
                            catch (Throwable r)
                            {
                                //lg
                                try
                                {
                                    // Four more classes are tried in turn, and any one of them
                                    // yields the same label.
                                    Class.forName("mmpp.media.MediaPlayer");

                                    return "LG";
                                }
                                catch (Throwable g1)
                                {
                                    try
                                    {
                                        Class.forName("mmpp.phone.Phone");

                                        return "LG";
                                    }
                                    catch (Throwable g2)
                                    {
                                        try
                                        {
                                            Class.forName("mmpp.lang.MathFP");

                                            return "LG";
                                        }
                                        catch (Throwable g3)
                                        {
                                            try
                                            {
                                                Class.forName("mmpp.media.BackLight");

                                                return "LG";
                                            }
                                            catch (Throwable g4)
                                            {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Result when no probe matched; the lookups below handle this label with a scan over key
        // names.
        return "NA";
    }

    /**
     * Returns real left soft key code used on current platform.
     *
     * @return Left soft key code.
     */
    private int leftSoftKeyCode()
    {
        // Stays 0 when no rule matches or when a lookup throws into the outer catch.
        int code = 0;
        try
        {
            if (platform.equals("motorola"))
            {
                String name1 = "";
                // getKeyName throws IllegalArgumentException for a code the device does not know.
                // The name then stays empty, so none of its checks below can match.
                try
                {
                    name1 = canvas.getKeyName(-21).toUpperCase();
                }
                catch (IllegalArgumentException iae)
                {
                }

                String name2 = "";
                try
                {
                    name2 = canvas.getKeyName(21).toUpperCase();
                }
                catch (IllegalArgumentException iae)
                {
                }

                String name3 = "";
                try
                {
                    name3 = canvas.getKeyName(-20).toUpperCase();
                }
                catch (IllegalArgumentException iae)
                {
                }

                // All three names are tested for "1" before any is tested for "LEFT", so a "1"
                // match on any code wins. Example: name1 "LEFT SOFT" and name2 "SOFT1" give 21,
                // not -21.
                if (name1.indexOf("SOFT") >= 0 &&
                    name1.indexOf("1") >= 0)
                {
                    return -21;
                }

                if (name2.indexOf("SOFT") >= 0 &&
                    name2.indexOf("1") >= 0)
                {
                    return 21;
                }

                if (name3.indexOf("SOFT") >= 0 &&
                    name3.indexOf("1") >= 0)
                {
                    return -20;
                }

                if (name1.indexOf("SOFT") >= 0 &&
                    name1.indexOf("LEFT") >= 0)
                {
                    return -21;
                }

                if (name2.indexOf("SOFT") >= 0 &&
                    name2.indexOf("LEFT") >= 0)
                {
                    return 21;
                }

                if (name3.indexOf("SOFT") >= 0 &&
                    name3.indexOf("LEFT") >= 0)
                {
                    return -20;
                }

                // None of the three names fit, so the left soft key stays 0.
                return code;
            }

            if (platform.equals("nokia"))
            {
                return -6;
            }

            if (platform.equals("samsung"))
            {
                return -6;
            }

            if (platform.equals("siemens"))
            {
                // Unlike the probe branch above, this call is not wrapped, so an invalid code
                // throws to the outer catch and the result is 0.
                String name1 = canvas.getKeyName(-1).toUpperCase();

                if (name1.indexOf("SOFT") >= 0)
                {
                    if (name1.indexOf("1") >= 0)
                    {
                        return -1;
                    }
                    if (name1.indexOf("LEFT") >= 0)
                    {
                        return -1;
                    }
                }

                return code;
            }

            if (platform.equals("SE"))
            {
                return -6;
            }

            if (platform.equals("blackberry"))
            {
                return 113;
            }

            if (platform.equals("NA"))
            {
                // Asks for the name of every code from -125 to 125 in ascending order. It returns
                // the first whose name has SOFT together with "1" or "LEFT", so a matching
                // negative code wins over a positive one.
                for (int i = -125; i <= 125; i++)
                {
                    if (i == 0)
                    {
                        // Bumps 0 to 1 so this pass tests 1 instead, and the scan never asks for a
                        // name for 0.
                        i++; //no "0" allowed
                    }

                    try
                    {
                        // A code with no name throws and is skipped by the catch, and so is a null
                        // canvas.
                        String name1 = canvas.getKeyName(i).toUpperCase();

                        if (name1.indexOf("SOFT") >= 0)
                        {
                            if (name1.indexOf("1") >= 0)
                            {
                                return i;
                            }
                            if (name1.indexOf("LEFT") >= 0)
                            {
                                return i;
                            }
                        }
                    }
                    catch (Exception ee)
                    {
                    }
                }
            }

            // Also reached when the scan finds nothing, leaving 0.
            return code;
        }
        catch (Throwable t)
        {
        }

        return code;
    }

    /**
     * Returns real right soft key code used on current platform.
     *
     * @return Right soft key code.
     */
    private int rightSoftKeyCode()
    {
        // Stays 0 when no rule matches or when a lookup throws into the outer catch.
        int code = 0;
        try
        {
            if (platform.equals("motorola"))
            {
                String name1 = "";
                try
                        {
                    // Each of the three names falls back to empty when its code is unknown, so its
                    // checks below cannot match.
                    name1 = canvas.getKeyName(21).toUpperCase();
                }
                catch (IllegalArgumentException iae)
                        {
                }
                String name2 = "";
                try
                {
                    name2 = canvas.getKeyName(-22).toUpperCase();
                }
                catch (IllegalArgumentException iae)
                        {
                }
                String name3 = "";
                try
                {
                    name3 = canvas.getKeyName(22).toUpperCase();
                }
                catch (IllegalArgumentException iae)
                        {
                }

                // The "2" checks on all three names run before any "RIGHT" check. The first check
                // that matches decides, and it returns the code written with it, which is not
                // always the code whose name was read.
                if (name2.indexOf("SOFT") >= 0 &&
                    name2.indexOf("2") >= 0)
                {
                    return -22;
                }

                if (name1.indexOf("SOFT") >= 0 &&
                    name1.indexOf("2") >= 0)
                {
                    return -22;
                }

                if (name3.indexOf("SOFT") >= 0 &&
                    name3.indexOf("2") >= 0)
                {
                    return 22;
                }

                if (name2.indexOf("SOFT") >= 0 &&
                    name2.indexOf("RIGHT") >= 0)
                {
                    return -21;
                }

                if (name1.indexOf("SOFT") >= 0 &&
                    name1.indexOf("RIGHT") >= 0)
                {
                    return 22;
                }

                if (name3.indexOf("SOFT") >= 0 &&
                    name3.indexOf("RIGHT") >= 0)
                {
                    return -22;
                }

                return code;
            }

            if (platform.equals("nokia"))
            {
                return -7;
            }

            if (platform.equals("samsung"))
            {
                return -7;
            }

            if (platform.equals("siemens"))
            {
                // Not wrapped, so an unknown code throws to the outer catch and gives 0.
                String name1 = canvas.getKeyName(-4).toUpperCase();

                if (name1.indexOf("SOFT") >= 0)
                {
                    if (name1.indexOf("4") >= 0)
                    {
                        return -4;
                    }
                    if (name1.indexOf("RIGHT") >= 0)
                    {
                        return -4;
                    }
                }

                return code;
            }

            if (platform.equals("SE"))
            {
                return -7;
            }

            if (platform.equals("blackberry"))
            {
                return 112;
            }

            if (platform.equals("NA"))
            {
                // Same scan as for the left key, but it accepts SOFT with "2", "4" or "RIGHT". If
                // one name fits both scans, both fields hold the same code and mapKeyCode reports
                // that key as the left one.
                for (int i = -125; i <= 125; i++)
                {
                    if (i == 0)
                    {
                        i++; //no "0" allowed
                    }

                    try
                    {
                        String name1 = canvas.getKeyName(i).toUpperCase();

                        if (name1.indexOf("SOFT") >= 0)
                        {
                            if (name1.indexOf("2") >= 0)
                            {
                                return i;
                            }
                            if (name1.indexOf("4") >= 0)
                            {
                                return i;
                            }
                            if (name1.indexOf("RIGHT") >= 0)
                            {
                                return i;
                            }
                        }
                    }
                    catch (Exception ee)
                    {
                    }
                }
            }

            return code;
        }
        catch (Throwable t)
        {
        }

        return code;
    }

    /**
     * Returns real menu key code used on current platform.
     *
     * @return Menu key code.
     */
    private int menuKeyCode()
    {
        // A label with no branch here, such as "NA", falls through to 0.
        try
        {
            if (platform.equals("motorola"))
            {
                // Not wrapped: an unknown code throws to the catch and gives 0, just as a name
                // without SOFT does.
                String name = canvas.getKeyName(-23).toUpperCase();

                if (name.indexOf("SOFT") >= 0)
                {
                    return -23;
                }

                return 0;
            }
            else if (platform.equals("nokia"))
            {
                // Only a name containing SOFT keeps the code; any other name, or a lookup that
                // throws, gives 0.
                String name = canvas.getKeyName(-5).toUpperCase();
                if (name.indexOf("SOFT") >= 0)
                {
                    return -5;
                }
                return 0;
            }
            else if (platform.equals("samsung") || platform.equals("siemens"))
            {
                return 0;
            }
            else if (platform.equals("SE"))
            {
                return -10;
            }
            else if (platform.equals("blackberry"))
            {
                return -8;
            }
        }
        catch (Throwable t)
        {
        }

        return 0;
    }

    /**
     * Returns real clear key code used on current platform.
     *
     * @return Clear key code.
     */
    private int clearKeyCode()
    {
        // The catch at the end gives -8, so a failing name lookup here never produces 0.
        try
        {
            if (platform.equals("motorola"))
            {
                return 0;
            }
            else if (platform.equals("nokia"))
            {
                // -8 results whether or not the name matches. A lookup that throws goes to the
                // catch, which also returns -8.
                String name = canvas.getKeyName(-8).toUpperCase();

                if (name.indexOf("CLEAR") >= 0)
                {
                    return -8;
                }

                return -8;
            }
            else if (platform.equals("samsung"))
            {
                // In this branch only a name containing CLEAR keeps -8; any other name gives 0.
                String name = canvas.getKeyName(-8).toUpperCase();

                if (name.indexOf("CLEAR") >= 0)
                {
                    return -8;
                }

                return 0;
            }
            else if (platform.equals("siemens"))
            {
                return 0;
            }
            else if (platform.equals("SE"))
            {
                // Every path through this branch ends in -8, whatever the name says.
                String name = canvas.getKeyName(-8).toUpperCase();

                if (name.indexOf("CLEAR") >= 0)
                {
                    return -8;
                }

                if (name.indexOf("C") >= 0)
                {
                    return -8;
                }

                return -8;
            }
            else if (platform.equals("siemens"))
            {
                return 127;
            }
        }
        catch (Throwable t)
        {
            // Any failure in a name lookup gives -8 here, unlike the other lookups, which fall
            // back to 0.
            return -8;
        }

        return 0;
    }

    /**
     * Returns real special key code used on current platform.
     *
     * @return Special key code.
     */
    private int specialKeyCode()
    {
        // Only two branches return nonzero codes; every other label, including "NA", gives 0.
        try
        {
            if (platform.equals("motorola"))
            {
                return 0;
            }
            else if (platform.equals("nokia") ||
                platform.equals("samsung") ||
                platform.equals("siemens"))
            {
                return 0;
            }
            else if (platform.equals("SE"))
            {
                return -11;
            }
            else if (platform.equals("blackberry"))
            {
                return 8;
            }
        }
        catch (Throwable t)
        {
        }

        return 0;
    }

    /**
     * Returns detected platform name.
     *
     * @return The platform name.
     */
    public final String getPlatform()
    {
        // canvas is null before init and again after init(null). This throws in both cases, even
        // though platform may already hold a label.
        if (canvas == null)
        {
            throw new RuntimeException("Canvas is not set");
        }

        return platform;
    }

    /**
     * Maps real key code
     *
     * @param code Real key code.
     *
     * @return Virtual key code.
     */
    public final int mapKeyCode(int code)
    {
        if (canvas == null)
        {
            throw new RuntimeException("Canvas is not set");
        }

        // Star, pound and the digit keys are matched first against the standard MIDP codes. They
        // map to 200-212 even if a looked-up code equals one of them. Example: KEY_NUM5, code 53,
        // maps to 205.
        int testKeyCode = code;

        switch (testKeyCode)
        {
            case Canvas.KEY_STAR:
                return 212;
            case Canvas.KEY_POUND:
                return 211;
            case Canvas.KEY_NUM0:
                return 200;
            case Canvas.KEY_NUM1:
                return 201;
            case Canvas.KEY_NUM2:
                return 202;
            case Canvas.KEY_NUM3:
                return 203;
            case Canvas.KEY_NUM4:
                return 204;
            case Canvas.KEY_NUM5:
                return 205;
            case Canvas.KEY_NUM6:
                return 206;
            case Canvas.KEY_NUM7:
                return 207;
            case Canvas.KEY_NUM8:
                return 208;
            case Canvas.KEY_NUM9:
                return 209;
        }

        // The order of these tests settles ties: a code stored in more than one field maps to the
        // first test that matches. A left key lookup that stayed 0 makes a raw code 0 map to -201.
        if (testKeyCode == leftSoftKey)
        {
            return -201;
        }
        if (testKeyCode == rightSoftKey)
        {
            return -202;
        }
        if (testKeyCode == clearKey)
        {
            return -204;
        }
        if (testKeyCode == specialKey)
        {
            return -205;
        }
        // Menu is tested after clear and special, so it loses any tie with them.
        if (testKeyCode == menuKey)
        {
            return -203;
        }
        // This fixed code is matched the same way on every platform.
        if (testKeyCode == -50)
        {
            return -207;
        }

        try
        {
            // Codes not taken above fall to the canvas game-action mapping. getGameAction throws
            // IllegalArgumentException for an invalid code, and that case gives 254.
            int gameAction = canvas.getGameAction(testKeyCode);

            if (gameAction == Canvas.UP)
            {
                return 221;
            }
            if (gameAction == Canvas.RIGHT)
            {
                return 224;
            }
            if (gameAction == Canvas.DOWN)
            {
                return 222;
            }
            if (gameAction == Canvas.LEFT)
            {
                return 223;
            }
            if (gameAction == Canvas.FIRE)
            {
                return 225;
            }
        }
        catch (IllegalArgumentException iae)
        {
            return 254;
        }

        // 254 means no mapping. It is also the result for a valid code with no game action, or
        // with one other than the five tested.
        return 254;
    }

    /**
     * Returns single instance this class associated with current MIDlet.
     *
     * @return The instance.
     */
    public static PlatformKeys getInstance()
    {
        // Shared by every caller, so an init on it replaces the codes for all of them. The prompt
        // canvas relies on this when it calls init(this) and later init(null).
        return instance;
    }
}
