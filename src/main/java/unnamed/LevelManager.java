/*
 * Parses the encoded game file into World levels, their Question screens and each screen's Element
 * answers, and later loads a screen's images, sprites and sound for play. loadLevels must run
 * first. It fills the shared Clock.worlds vector, each World's levels vector and each Question's
 * answers vector, then sets loaded. getLevel and findStartScreen read that structure, and
 * loadScreenSprites turns one screen's elements into images and sprites appended to Clock.layers,
 * plus optional sound. Parsing is plain string slicing on exact tag text, so the file must hold
 * each expected tag, in the expected order.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import jbfl.AppContext;

public final class LevelManager {

    /**
     * Created eagerly when the class initializes, so the store entry below is written once, before
     * any caller uses the manager.
     */
    private static final LevelManager instance = new LevelManager();
    /**
     * Counts levels parsed by loadLevels; it is never reset, so a second call keeps adding to it.
     */
    private int levelCount = 0;

    /**
     * Stays false until loadLevels has parsed every level and set lastLevel and lastScreenId.
     */
    boolean loaded;

    /**
     * Replaced by an empty Vector at each loadLevels call; nothing in this class adds to it.
     */
    Vector checkpointWorlds;
    int lastLevel;
    /**
     * Id of the last screen in the last parsed world, taken from file order.
     */
    int lastScreenId;

    private LevelManager() {
        AppContext.getInstance().store.put("loadLevel", (new Integer(1)).toString());
        loaded = false;
    }

    public static LevelManager getInstance() {
        return instance;
    }

    /**
     * The argument is a 1-based position in Clock.worlds, so it follows file order rather than the
     * parsed levelId. The world is returned only when its current flag is set, otherwise null. A
     * position of 0 or past the end makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public static World getLevel(int level) {

        if (((World) Clock.worlds.elementAt(level - 1)).current)
            return (World) Clock.worlds.elementAt(level - 1);
        else
            return null;
    }

    public static Question findStartScreen(World level) {

        Question screen;


        // Find the entrance screen

        int entranceScreen = 0, i;
        // If no screen is current, entranceScreen stays 0 and the first screen is used. An empty
        // levels vector makes the elementAt below throw, since that call sits outside the try.
        for (i = 0; i < level.levels.size(); i++) {
            screen = (Question) level.levels.elementAt(i);
            // The first ready screen is the entrance, otherwise the first screen
            if (screen.current) {
                entranceScreen = i;
                break;
            } else
                entranceScreen = 0;
        }

        screen = (Question) level.levels.elementAt(entranceScreen);

        try {
            // If sound exists
            if (screen.hasSound) {
                // The media type comes from the one character after the first dot. "intro.wav"
                // gives "w" and audio/x-wav, "theme.mid" gives "m" and audio/midi, and any other
                // letter loads nothing. Exceptions here are printed and the screen is still
                // returned.
                if (screen.soundSource.substring(screen.soundSource.indexOf('.') + 1, screen.soundSource.indexOf('.') + 2).equalsIgnoreCase("w")) {
                    SoundManager.getInstance().loadMusic("/sounds/" + screen.soundSource, "audio/x-wav", screen.soundRepeats);
                } else if (screen.soundSource.substring(screen.soundSource.indexOf('.') + 1, screen.soundSource.indexOf('.') + 2).equalsIgnoreCase("m")) {
                    SoundManager.getInstance().loadMusic("/sounds/" + screen.soundSource, "audio/midi", screen.soundRepeats);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // end try-catch

        return screen;


    }

    public static void loadScreenSprites(Question screen) {

        Element element;
        String resPath = null;

        boolean play = false;

        // Each element of the screen's answers is loaded in vector order, so sprites reach
        // Clock.layers in the order the elements were parsed.
        for (int j = 0; j < screen.answers.size(); j++) {
            element = (Element) screen.answers.elementAt(j);
            resPath = "level" + element.worldNumber + "/";
            // Non-background images come from a per-world folder. worldNumber 2 with imageName
            // "a.png" gives /sprites/level2/a.png, and the image gets a Sprite placed at the
            // element's x and y. Background images load straight from /sprites/ and get no sprite
            // or layer.
            if (!element.kind.equalsIgnoreCase("background")) {
                try {
                    element.image = Image.createImage("/sprites/" + resPath + element.imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                element.sprite = new Sprite(element.image);
                element.sprite.setPosition(element.x, element.y);
                Clock.layers.append(element.sprite);
            } else {
                try {
                    element.image = Image.createImage("/sprites/" + element.imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // One element with a non-empty sound file is enough to set play; the screen's sounds
            // start once after the loop, not once per element.
            if (((Element) (screen.answers.elementAt(j))).soundFile != null && !((Element) (screen.answers.elementAt(j))).soundFile.equals("")) {
                play = true;
            }
        }


        try {
            // Sounds start only when the store's "M2-sound" value is exactly "ON". Exceptions from
            // this check or from playSounds are printed and ignored.
            if (play && AppContext.getInstance().store.get("M2-sound").equals("ON")) {
                screen.playSounds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void loadLevels() {

        checkpointWorlds = new Vector();

        String game = null;
        try {
            game = TextUtil.readEncodedResource("/res/game.enc");
        } catch (Exception e) {
        }
        int start = game.indexOf("<level>");
        // The end index is the last '>' minus 7, the length of "</game>", so it also drops the one
        // character just before "</game>". For text ending "</level>\n</game>" it cuts only the
        // newline. One separator character must therefore precede "</game>" for the final
        // "</level>" to stay whole.
        int end = game.lastIndexOf('>') - "</game>".length();

        String levelsToParse = game.substring(start, end);

        // Each pass slices the first remaining level block, builds a World from its levelId and
        // levelTitle, and parses its screens. It then drops everything up to that "</level>". The
        // loop ends when no closing tag remains.
        while (levelsToParse.indexOf("</level>") != -1) {
            int lastend = levelsToParse.indexOf("</level>") + "</level>".length();
            String levelToParse = levelsToParse.substring(levelsToParse.indexOf("<level>"), lastend);

            int id = Integer.parseInt(levelToParse.substring(levelToParse.indexOf("<levelId>") + "<levelId>".length(), levelToParse.indexOf("</levelId>")));
            String name = levelToParse.substring(levelToParse.indexOf("<levelTitle>") + "<levelTitle>".length(), levelToParse.indexOf("</levelTitle>"));

            World level = new World(id, name);
            // Clock.worlds is appended to and not cleared here, so a world's position matches its
            // order in the file.
            Clock.worlds.addElement(level);

            levelCount++;
            parseScreens(level, levelToParse);
            levelsToParse = levelsToParse.substring(levelsToParse.indexOf("</level>") + "</level>".length(), levelsToParse.length());
        }

        // Vector.lastElement throws NoSuchElementException if no level was parsed, or if the last
        // level holds no screen.
        lastLevel = ((World) Clock.worlds.lastElement()).number;
        lastScreenId = ((Question) ((World) Clock.worlds.lastElement()).levels.lastElement()).id;

        loaded = true;
    }

    /**
     * Turns each screen block of one level's text into a Question appended to level.levels. It
     * fills in the timers, optional external timer, sound and animation, the Element answers and
     * the ordering data for ordered-answer types.
     */
    private void parseScreens(World level, String levelToParse) {

        Question screen;


        // levelToParse ends exactly with "</level>", so the last '>' minus 8 removes that tag plus
        // the one character before it. The last "</screen>" must be followed by at least one
        // character, such as a newline.
        String screenToParse = levelToParse.substring(levelToParse.indexOf("<screen>"), levelToParse.lastIndexOf('>') - "</level>".length());


        while (screenToParse.indexOf("</screen>") != -1) {

            int lastEnd = screenToParse.indexOf("</screen>") + "</screen>".length();
            String currentScreen = screenToParse.substring(screenToParse.indexOf("<screen>"), lastEnd);


            int idd = Integer.parseInt(currentScreen.substring(currentScreen.indexOf("<screenID>") + "<screenID>".length(), currentScreen.indexOf("</screenID>")));
            String checkpointS = currentScreen.substring(currentScreen.indexOf("<checkpoint>") + "<checkpoint>".length(), currentScreen.indexOf("</checkpoint>"));
            boolean cp = false;
            // Only "true" in any letter case or "1" marks a checkpoint; any other text leaves cp
            // false.
            if (checkpointS.equalsIgnoreCase("true") || checkpointS.equals("1"))
                cp = true;
            String questionType = currentScreen.substring(currentScreen.indexOf("<screenType>") + "<screenType>".length(), currentScreen.indexOf("</screenType>"));

            Question currentQuestion = new Question(idd, cp, questionType, level.number);

            level.levels.addElement(currentQuestion);
            screen = currentQuestion;
            String screenSub = currentScreen;

            // if it's external timer;
            int startExTimer = screenSub.indexOf("</screenType>") + "</screenType>".length();

            // Optional blocks are found by position: the external timer is read only when the
            // first tag after "</screenType>" starts with 'e'. A blank wait, cancel-level or
            // cancel-screen value skips its setter, so the Question keeps its own default.
            if (screenSub.charAt(screenSub.indexOf("<", startExTimer) + 1) == 'e') {
                String externalTimer = screenSub.substring(screenSub.indexOf("<external_timer>") + "<external_timer>".length(), screenSub.indexOf("</external_timer>"));
                String outTimeExternal = externalTimer.substring(externalTimer.indexOf("<time_to_wait_externaltimer>") + "<time_to_wait_externaltimer>".length(), externalTimer.indexOf("</time_to_wait_externaltimer>"));
                String cancelAtLevel = externalTimer.substring(externalTimer.indexOf("<cancel_at_level>") + "<cancel_at_level>".length(), externalTimer.indexOf("</cancel_at_level>"));
                String cancelAtScreen = externalTimer.substring(externalTimer.indexOf("<cancel_at_screen>") + "<cancel_at_screen>".length(), externalTimer.indexOf("</cancel_at_screen>"));

                screen.markExternalTimer(true);
                if (!outTimeExternal.equals(""))
                    screen.setTimerSeconds(Double.parseDouble(outTimeExternal));

                if (!cancelAtLevel.equals(""))
                    screen.setCancelAtLevel(Integer.parseInt(cancelAtLevel));

                if (!cancelAtScreen.equals(""))
                    screen.setCancelAtScreen(Integer.parseInt(cancelAtScreen));
            }

            // timers
            String value = null;
            String openTag = "<time_to_wait>";
            // The three timer tags must all be present. Blank contents become 0, while text such
            // as "2.5" parses to 2.5. The closing '>' in each search keeps "<time_to_wait>" from
            // matching "<time_to_wait_after_click>".
            int start = screenSub.indexOf(openTag) + openTag.length();
            String closeTag = "</time_to_wait>";
            int end = screenSub.indexOf(closeTag);
            value = screenSub.substring(start, end);
            if (!value.trim().equals("")) {
                double maxValue = Double.parseDouble(value);
                screen.timeToWait = maxValue;
            } else
                screen.timeToWait = 0;

            openTag = "<time_to_wait_after_click>";
            start = screenSub.indexOf(openTag) + openTag.length();
            closeTag = "</time_to_wait_after_click>";
            end = screenSub.indexOf(closeTag);
            value = screenSub.substring(start, end);
            if (!value.trim().equals("")) {
                double maxValue = Double.parseDouble(value);
                screen.timeToWaitAfterClick = maxValue;
            } else
                screen.timeToWaitAfterClick = 0;


            openTag = "<time_to_click>";
            start = screenSub.indexOf(openTag) + openTag.length();
            closeTag = "</time_to_click>";
            end = screenSub.indexOf(closeTag);
            value = screenSub.substring(start, end);
            if (!value.trim().equals("")) {
                double timeToClick = Double.parseDouble(value);
                screen.timeToClick = timeToClick;
            } else
                screen.timeToClick = 0;


            // if it sound
            int endOfClickTime = screenSub.indexOf("</time_to_click>") + "</time_to_click>".length();
            // Sound is read only when the first tag after "</time_to_click>" starts with 's'.
            // Blank delay or repeat text becomes 0. soundRepeats is later passed to loadMusic by
            // findStartScreen.
            if (screenSub.charAt(screenSub.indexOf("<", endOfClickTime) + 1) == 's') {
                screen.hasSound = true;
                String sub1 = screenSub.substring(screenSub.indexOf("<sound>") + "<sound>".length(), screenSub.indexOf("</sound>"));
                String minTime = sub1.substring(sub1.indexOf("<time_to_wait_sound>") + "<time_to_wait_sound>".length(), sub1.indexOf("</time_to_wait_sound>"));
                String soundDepth = sub1.substring(sub1.indexOf("<time_to_play_sound>") + "<time_to_play_sound>".length(), sub1.indexOf("</time_to_play_sound>"));
                String soundSource = sub1.substring(sub1.indexOf("<sound_source>") + "<sound_source>".length(), sub1.indexOf("</sound_source>"));
                if (minTime.equalsIgnoreCase("")) minTime = "0";
                if (soundDepth.equalsIgnoreCase("")) soundDepth = "0";
                screen.soundDelay = Integer.parseInt(minTime);
                screen.soundRepeats = Integer.parseInt(soundDepth);
                screen.soundSource = soundSource;
            }

            // if it's an animation
            int endOfSndTime = screenSub.indexOf("</sound>") + "</sound>".length();
            // An animation is recognised when its tag directly follows either "</time_to_click>"
            // or "</sound>". Its x, y, frame_width and frame_height must be non-blank integers,
            // because Integer.parseInt throws NumberFormatException on empty text.
            if (screenSub.charAt(screenSub.indexOf("<", endOfClickTime) + 1) == 'a' || screenSub.charAt(screenSub.indexOf("<", endOfSndTime) + 1) == 'a') {

                screen.hasAnimation = true;
                String animation = screenSub.substring(screenSub.indexOf("<animation>") + "<animation>".length(), screenSub.indexOf("</animation>"));
                String animPath = animation.substring(animation.indexOf("<animation_source>") + "<animation_source>".length(), animation.indexOf("</animation_source>"));
                String x = animation.substring(animation.indexOf("<x>") + "<x>".length(), animation.indexOf("</x>"));
                String y = animation.substring(animation.indexOf("<y>") + "<y>".length(), animation.indexOf("</y>"));
                String soundToApply = animation.substring(animation.indexOf("<starting_type>") + "<starting_type>".length(), animation.indexOf("</starting_type>"));
                String frame_width = animation.substring(animation.indexOf("<frame_width>") + "<frame_width>".length(), animation.indexOf("</frame_width>"));
                String frame_height = animation.substring(animation.indexOf("<frame_height>") + "<frame_height>".length(), animation.indexOf("</frame_height>"));

                screen.setSpriteX(Integer.parseInt(x));
                screen.setSpriteY(Integer.parseInt(y));
                screen.setAnimationPath(animPath);
                screen.setSoundSetting(soundToApply);
                screen.setFrameWidth(Integer.parseInt(frame_width));
                screen.setFrameHeight(Integer.parseInt(frame_height));
            }


            // Create elements

            String answersToParse = screenSub.trim().substring(screenSub.indexOf("<element>"), screenSub.lastIndexOf('>') - ("</screen>".length() + "</elements>".length() + 3));
            // currentScreen starts with "<screen>" and ends with "</screen>", so the trim above
            // changes nothing and the untrimmed indexes still line up. The slice ends 23
            // characters before the final '>', which removes the 20 characters of
            // "</elements></screen>" and then more. The last "</element>" must end before that
            // cut, or this loop never sees that element.
            while (answersToParse.indexOf("</element>") != -1) {

                lastEnd = answersToParse.indexOf("</element>") + "</element>".length();
                String elementToParse = answersToParse.substring(answersToParse.indexOf("<element>"), lastEnd);


                // The id, screen id and world number are read first. Each field below is then
                // looked up only inside this element's text, so a tag such as "<x>" cannot match
                // the animation's coordinates.
                idd = Integer.parseInt(elementToParse.substring(elementToParse.indexOf("<elementId>") + "<elementId>".length(), elementToParse.indexOf("</elementId>")));

                Element currentElement = new Element(idd, screen.id, screen.worldNumber);

                screen.answers.addElement(currentElement);

                String elString = elementToParse;
                Element el = currentElement;
                // Element type attribute
                int startItem = elString.indexOf("<elementType>") + "<elementType>".length();
                int endItem = elString.indexOf("</elementType>");
                String attribute = elString.substring(startItem, endItem);
                // A blank elementType leaves kind as set by Element's constructor.
                if (!attribute.trim().equals("")) el.kind = attribute;

                // Element clickable attribute
                startItem = elString.indexOf("<clickable>") + "<clickable>".length();
                endItem = elString.indexOf("</clickable>");
                attribute = elString.substring(startItem, endItem);
                // Only "true" in any letter case or "1" counts as true, both for clickable here
                // and for answer below.
                if (attribute.equalsIgnoreCase("true") || attribute.equals("1")) el.interactive = true;
                else el.interactive = false;

                // Element answer attribute
                startItem = elString.indexOf("<answer>") + "<answer>".length();
                endItem = elString.indexOf("</answer>");
                attribute = elString.substring(startItem, endItem);
                if (attribute.equalsIgnoreCase("true") || attribute.equals("1")) el.correct = true;
                else el.correct = false;

                // Element order attribute
                startItem = elString.indexOf("<order>") + "<order>".length();
                endItem = elString.indexOf("</order>");
                attribute = elString.substring(startItem, endItem);
                // Blank order or click_count text becomes 0. An order of 0 later keeps the element
                // out of the ordered-answer list.
                if (!attribute.trim().equals(""))
                    el.order = Integer.parseInt(attribute);
                else
                    el.order = 0;

                // Element click count attribute
                startItem = elString.indexOf("<click_count>") + "<click_count>".length();
                endItem = elString.indexOf("</click_count>");
                attribute = elString.substring(startItem, endItem);
                if (!attribute.trim().equals(""))
                    el.requiredCount = Integer.parseInt(attribute);
                else
                    el.requiredCount = 0;

                // Element image source attribute
                startItem = elString.indexOf("<image_source>") + "<image_source>".length();
                endItem = elString.indexOf("</image_source>");
                attribute = elString.substring(startItem, endItem);
                // Blankness is tested on the trimmed text, but a non-blank value is stored
                // untrimmed, surrounding spaces included.
                if (!attribute.trim().equals(""))
                    el.setImageSource(attribute);
                else
                    el.setImageSource("");

                // Element sound source attribute
                startItem = elString.indexOf("<sound_source>") + "<sound_source>".length();
                endItem = elString.indexOf("</sound_source>");
                attribute = elString.substring(startItem, endItem);
                if (!attribute.trim().equals(""))
                    el.setSoundSource(attribute);
                else
                    el.setSoundSource("");

                // Element X attribute
                startItem = elString.indexOf("<x>") + "<x>".length();
                endItem = elString.indexOf("</x>");
                attribute = elString.substring(startItem, endItem);
                if (!attribute.trim().equals(""))
                    el.x = Integer.parseInt(attribute);
                else
                    el.x = 0;

                // Element Y attribute
                startItem = elString.indexOf("<y>") + "<y>".length();
                endItem = elString.indexOf("</y>");
                attribute = elString.substring(startItem, endItem);
                if (!attribute.trim().equals(""))
                    el.y = Integer.parseInt(attribute);
                else
                    el.y = 0;

                // The parsed element and everything before its closing tag are dropped, so the
                // next pass finds the following element.
                answersToParse = answersToParse.substring(answersToParse.indexOf("</element>") + "</element>".length(), answersToParse.length());
            }


            // For many answers with order questions
            int orderValue;
            // Correct answers with a non-zero order are counted. For "many_answers_with_order",
            // order collects Integer values: correct elements with orders 2, 1 and 0 give counter
            // 2 and order [2, 1], kept in file order and not sorted. For
            // "many_answers_with_same_order", it collects the Element objects themselves, so
            // readers of order must know which type the screen has.
            for (int i1 = 0; i1 < screen.answers.size(); i1++) {
                if (screen.type.equalsIgnoreCase("many_answers_with_order")) {
                    if (((Element) (screen.answers.elementAt(i1))).order != 0 && ((Element) (screen.answers.elementAt(i1))).isCorrect()) {
                        orderValue = ((Element) (screen.answers.elementAt(i1))).order;
                        screen.counter++;
                        screen.order.addElement(new Integer(orderValue));
                    }
                } else if (screen.type.equalsIgnoreCase("many_answers_with_same_order")) {
                    if (((Element) (screen.answers.elementAt(i1))).order != 0 && ((Element) (screen.answers.elementAt(i1))).isCorrect()) {
                        screen.counter++;
                        screen.order.addElement(screen.answers.elementAt(i1));
                    }
                }
            }


            // The parsed screen is dropped so the next pass starts at the following screen block.
            screenToParse = screenToParse.substring(screenToParse.indexOf("</screen>") + "</screen>".length(), screenToParse.length());



        }


    }

}
