/*
 * Drives play through question screens held in Clock.worlds: it loads and unloads screens, checks
 * on each update which answer element the cursor overlaps, and scores it by the screen's type.
 * Correct play goes through finishLevel, which either schedules a post-click wait or calls advance
 * to load the next screen or world. Wrong play goes through onWrongAnswer, which counts failures
 * and prepares the meter screen. Wait, click and countdown limits run as tasks on the shared
 * static timer, and inputEnabled decides whether update scores input or handles the end, pause or
 * submit step.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import jbfl.AppContext;

public final class LevelController
{
    boolean screenFinished;
    boolean failed;
    /**
     * 1-based world and screen numbers shared across the package; every lookup into Clock.worlds
     * and a world's levels subtracts one.
     */
    static int currentLevel;
    static int currentSubLevel;
    private long startTime;
    /**
     * Shared by every task this controller schedules; each constructor replaces it with a new
     * Timer.
     */
    static Timer timer;
    boolean countdownActive;
    private int frameIndex;
    static boolean active;
    /**
     * Counts wrong answers across controllers; the third one switches onWrongAnswer and update to
     * the final fail path.
     */
    static int failCount = 0;
    int checkpointLevel;
    TimerTask countdownTask;
    /**
     * Countdown value in milliseconds, started from the screen's timer seconds times 1000.
     */
    private int time;
    boolean hasCheckpoint;
    boolean canAct;
    /**
     * When true update scores clicks; when false it runs the end, submit or pause handling
     * instead.
     */
    static boolean inputEnabled;
    boolean clickedWrong;
    Image notepadImage;
    Image moronMeter;
    Image clickAnywhere;
    Image meterBackground;
    private Image numbersImage;
    private Image greenLightImage;
    boolean gameOver;
    Sprite numbersSprite;
    Sprite greenLightSprite;
    Moron_Detector detector;
    int [] shuffleOrder;
    /**
     * Set to 0, 2, 4, 6 or 7 by the failure band in onWrongAnswer and to 8 on a win.
     */
    int meterFrame;
    boolean afterClickTimerRunning;
    int shuffleFrames;
    boolean waitTimerRunning;
    boolean clickTimerRunning;
    
    
    
    public LevelController(int levelGroup, int levelName,Moron_Detector detector)
    {
        // Stays -1 until onWrongAnswer records a checkpoint world.
        checkpointLevel = -1;
        clickedWrong=false;
       this.detector=detector;
        currentLevel = levelGroup;
        currentSubLevel = levelName; 
        this.active = true;
        this.screenFinished = false;
        this.failed= false;
        afterClickTimerRunning=false;
        waitTimerRunning=false;
        clickTimerRunning=false;
        timer = new Timer();
        hasCheckpoint = false;
        inputEnabled = true;
        ((World)Clock.worlds.elementAt(currentLevel-1)).current=true;
        ((Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1)).current=true;
        
        shuffleOrder = new int[] {0,2,5,1,7,8,3,1,4,6,0,8,2,7,5,3,4,6};
               
      loadLevel(currentLevel,currentSubLevel,false);
    }

    /**
     * Moves to the next screen in the same world while one remains, else to screen 1 of the next
     * world; in a world of 3 screens, screen 2 goes to 3 and screen 3 goes to world+1 screen 1.
     * Current flags are cleared on the old screen and set on the new one before loadLevel runs.
     */
    public final void advance()
    {
            startTime = System.currentTimeMillis();
            // Clock.ready stays false until loadLevel finishes and sets it true again.
            Clock.ready=false;
            unloadLevel(currentLevel,currentSubLevel,false);
            try {
				SoundManager.getInstance().stopMusic();
			} catch (MediaException e) {
				e.printStackTrace();
			}
            ((World)Clock.worlds.elementAt(currentLevel-1)).current=false;
            ((Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1)).current=false;

            if (((World)Clock.worlds.elementAt(currentLevel-1)).levels.size() > (currentSubLevel))
            {
               ((World)Clock.worlds.elementAt(currentLevel-1)).current=true;
               currentSubLevel++;
               ((Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1)).current=true;
            }
            else
            {
                currentLevel++;
                currentSubLevel = 1;
                ((World)Clock.worlds.elementAt(currentLevel-1)).current=true;
                ((Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1)).current=true;
            }
            
            try {
				// Pauses for as long as the unload and bookkeeping since startTime took.
				Thread.sleep(System.currentTimeMillis()-startTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

            loadLevel(currentLevel,currentSubLevel,false);

    }

    public static int getCurrentLevel() { return currentLevel; }
    public static int getCurrentSubLevel() { return currentSubLevel; }

    /**
     * Clears a screen's display state: layers above index 0 are removed from Clock.layers and each
     * answer loses its sprite and image. With pause false the answers and order lists are also
     * emptied; with pause true they are kept. Leaving canAct true stops a pending PenaltyTask from
     * failing this screen.
     */
    public final void unloadLevel(int worldId, int id,boolean pause)
    {
        canAct=true;
        Question level = (Question)((World)Clock.worlds.elementAt(worldId-1)).levels.elementAt(id-1);
        
        // Walks down from the top so removals do not shift indices still to visit; layer 0 is
        // kept.
        for (int index = Clock.layers.getSize()-1; index > 0; index --)
               Clock.layers.remove(Clock.layers.getLayerAt(index));

        for (int index = level.answers.size()-1; index >= 0; index--)
        {
            ((Element)level.answers.elementAt(index)).sprite = null;
            ((Element)level.answers.elementAt(index)).image = null;
        }
        
        if(pause==false)
        {
        level.answers.removeAllElements();
        if (level.order != null && !level.order.isEmpty())
            level.order.removeAllElements();
        }

        frameIndex = 0;
        
         if(level.hasAnimation && level.getSprite() != null)
          level.disposeSprite();
              
    }
    
    /**
     * Makes the given world and screen current and prepares it: checkpoint image, animation
     * sprite, screen sprites through LevelManager, then, only when pause is false, the wait, click
     * and countdown timers. It ends by scheduling the screen's sound, enabling input and setting
     * Clock.ready.
     */
    public final void loadLevel(int worldId, int id,boolean pause)
    {    
         
        currentLevel = worldId;
        currentSubLevel = id;
        
        System.gc();
       
                
        Question level = (Question)((World)Clock.worlds.elementAt(worldId-1)).levels.elementAt(id-1);
       
        
        
        // Only checkpoint screens load the shared checkpoint image; others clear it. A failed
        // image load leaves hasCheckpoint at its previous value.
        if (level.checkpoint)
        {
            try
            {
                Clock.checkpointImage = Image.createImage("/sprites/checkpoint.png");
                hasCheckpoint = true;
            } catch (IOException e) { }
        }
        else
        {
            hasCheckpoint = false;

            try {Clock.checkpointImage = null; }
            catch(NullPointerException ex2) { }
        }
        this.screenFinished = false;
        Question currentLevel = (Question)((World)Clock.worlds.elementAt(worldId-1)).levels.elementAt(id-1);
        try
                            {
                                if(currentLevel.hasAnimation)
                                currentLevel.createSprite();
                                
                            }
                        catch(IOException ex){ex.printStackTrace();}
        // A NullPointerException from this lookup chain is ignored and loading carries on.
        try{LevelManager.loadScreenSprites(LevelManager.findStartScreen(LevelManager.getLevel(worldId)));}
        catch(NullPointerException ex){}
        if(pause==false)
        {
        
        // A wait time locks the screen until LevelTimeoutTask fires; seconds are cast to int
        // first, so 2.7 waits 2000 ms. When sound is ON, answer 1's sound starts, so such screens
        // need at least two answers.
        if (currentLevel.timeToWait != 0.0)
        {
            currentLevel.locked = true;
            waitTimerRunning=true;
            
            if(AppContext.getInstance().store.get("M2-sound").equals("ON"))
            {
            if(((Element)currentLevel.answers.elementAt(1)).soundFile==null ||((Element)currentLevel.answers.elementAt(1)).soundFile.equals(""))
            {}else{          
           try {   
					 SoundManager.getInstance().startPlayer(1);		                                
             }
             catch(Exception ex){}
            }
            }
             
            timer.schedule(new LevelTimeoutTask(this,currentLevel), ((int)currentLevel.timeToWait) * 1000);
        }

        // A click limit keeps canAct false until the deadline, when PenaltyTask counts a wrong
        // answer unless the screen was solved or finished; without one canAct is true at once.
        if (currentLevel.timeToClick != 0.0)
        {
            canAct = false;
            clickTimerRunning=true;
           
            timer.schedule(new PenaltyTask(this,currentLevel), ((int)currentLevel.timeToClick) * 1000);
        }
        else
            canAct = true;

        if (currentLevel.hasExternalTimer())
        {
            countdownActive=true;
            time=(int)currentLevel.getTimerSeconds()*1000;
            countdownTask=new CountdownTask(this,currentLevel);
            // The first tick runs immediately, then one every 1000 ms.
            timer.schedule(countdownTask,0,1000); 
        }
        }
        
        
        SoundManager.getInstance().scheduleSound(currentLevel);
        inputEnabled = true;
        Clock.ready=true;
    }

    /**
     * Called when a screen is solved. On the last screen, past lastLevel or on lastLevel at
     * lastScreenId, and also the last question of the last world, it loads the result images, sets
     * meterFrame 8, disables input and unloads, so the next update goes to score submission.
     * Otherwise it marks the screen solved and either locks it for timeToWaitAfterClick seconds
     * through BlockTimerTask or sets screenFinished and calls advance.
     */
    public final void finishLevel()
    {
         canAct = true;
                 
        if (currentLevel >= LevelManager.getInstance().lastLevel && 
            (currentLevel != LevelManager.getInstance().lastLevel || currentSubLevel == LevelManager.getInstance().lastScreenId) )
        {  
            if (currentLevel == (((World)Clock.worlds.lastElement()).number) && currentSubLevel >= (((Question)((World)Clock.worlds.lastElement()).levels.lastElement()).id))
            {
        	
            System.out.println("oyunu kazandin");

            screenFinished = true;
                                        
            try{    
            moronMeter = Image.createImage("/screens/moronmetre-6.png");   //show the moron meter
            meterBackground=Image.createImage("/screens/moronmetre.png");
            numbersImage=Image.createImage("/screens/numbers.png");
            greenLightImage=Image.createImage("/screens/greenlight.png");
            greenLightSprite=new Sprite(greenLightImage);
            // The numbers image is cut into 31 by 85 frames; both sprites are placed relative to
            // the Clock offsets.
            numbersSprite=new Sprite(numbersImage,31,85);
            numbersSprite.setPosition(Clock.offsetX+56,Clock.offsetY+82);
            greenLightSprite.setPosition(Clock.offsetX+105,Clock.offsetY+139);
            notepadImage=Image.createImage("/sprites/notepad.jpg");
            clickAnywhere=Image.createImage("/screens/clickanywhere.png");
            }catch(IOException e){e.printStackTrace();}           
            
            meterFrame=8;
            inputEnabled=false;    //end the game

            unloadLevel(currentLevel,currentSubLevel,false);
                        ((World)Clock.worlds.elementAt(currentLevel-1)).current=false;
                        ((Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1)).current=false;

            }
        }
        else
        {
            Question level = (Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1);
            level.solved = true;

            if (level.timeToWaitAfterClick != 0.0)
            {
                level.locked = true;
                afterClickTimerRunning = true;
                // Seconds are truncated to whole seconds, as in loadLevel.
                timer.schedule(new BlockTimerTask(this,level), ((int)level.timeToWaitAfterClick) * 1000);
            }
            else if (level.timeToWaitAfterClick == 0.0 && level.timeToClick == 0.0)
            {
                screenFinished = true;
                advance();
            }
            else if (level.timeToClick == 0.0)
            {
                canAct = true;
            }
            else
            {
                // With a click limit and no post-click wait the screen also ends at once.
                screenFinished = true;
                advance();
            }
         }
    }

    /**
     * Plays the buzz and vibrates for 150 ms when those settings are ON, then unloads the screen,
     * stops the music and clears the current flags. failCount rises by one: below the third
     * failure the notepad and meter images are loaded, at the third the images are released and
     * the detector's startLevel is set to 1. The meter image and checkpointLevel come from the
     * band the world falls in. While the world is not past lastLevel, the next update opens the
     * pause menu, or on the third failure the submit screen.
     */
    public final void onWrongAnswer()
    {
    	if(AppContext.getInstance().store.get("M2-sound").equals("ON"))
            {
            	String[] filename = {"/sounds/buzz.wav"};
		        try {
						SoundManager.getInstance().playPaths(filename,"audio/x-wav",1);
						SoundManager.getInstance().startPlayer(0);
					} catch (Exception e) {
						e.printStackTrace();
					}  
		    }
      
    	 if(AppContext.getInstance().store.get("M2-vibration").equals("ON")){
	    	 Display.getDisplay(detector).vibrate(150);
    	 }
    	
    	
    	 this.screenFinished = false;
    	 failed = true;
    	 Clock.ready=false;
    	 clickedWrong =true;
    	 unloadLevel(currentLevel,currentSubLevel,false);
    	try {
			SoundManager.getInstance().stopMusic();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		((World)Clock.worlds.elementAt(currentLevel-1)).current=false;
		((Question)((World)Clock.worlds.elementAt(currentLevel-1)).levels.elementAt(currentSubLevel-1)).current=false;
		
         
		
        try 
        {
        	
            failCount++;
            shuffleFrames=0;
           if(failCount!=3)
            {
            try{
            	
              clickAnywhere=Image.createImage("/screens/clickanywhere.png");
              notepadImage=Image.createImage("/sprites/notepad.jpg");    
              meterBackground=Image.createImage("/screens/moronmetre.png");
              numbersImage=Image.createImage("/screens/numbers.png");
              
            }
            catch(IOException ex){}
            numbersSprite=new Sprite(numbersImage,31,85);
            numbersSprite.setPosition(Clock.offsetX+56,Clock.offsetY+82);
            }
            else 
            {
            	System.out.println("fail count 3");
            	detector.startLevel=1;
            	releaseImages();           	
            }
                        
            // Entries are parsed as world numbers; with entries 3, 6, 9, 12 a failure in world 7
            // takes the third band (checkpointLevel 6, meterFrame 4), and world 2 takes the first
            // (checkpointLevel 1, meterFrame 0). Reaching the last band needs four numeric
            // entries.
            Vector level = LevelManager.getInstance().checkpointWorlds;
       
            if (currentLevel <= Integer.parseInt((String)level.elementAt(0)))
            {
                moronMeter = Image.createImage("/screens/moronmetre-1.png");
                checkpointLevel = 1;
                meterFrame = 0;
            }
            else if (currentLevel > Integer.parseInt((String)level.elementAt(0)) && Integer.parseInt((String)level.elementAt(1)) >= currentLevel)
            {
                moronMeter = Image.createImage("/screens/moronmetre-2.png");
                checkpointLevel = Integer.parseInt((String)level.elementAt(0));
                meterFrame = 2;
            }
            else if (currentLevel > Integer.parseInt((String)level.elementAt(1)) && Integer.parseInt((String)level.elementAt(2)) >= currentLevel)
            {     
                moronMeter = Image.createImage("/screens/moronmetre-3.png");
                checkpointLevel = Integer.parseInt((String)level.elementAt(1));
                meterFrame = 4;
            }
            else if (currentLevel > Integer.parseInt((String)level.elementAt(2)) && Integer.parseInt((String)level.elementAt(3)) >= currentLevel)
            {
                moronMeter = Image.createImage("/screens/moronmetre-4.png");
                checkpointLevel = Integer.parseInt((String)level.elementAt(2));
                meterFrame = 6;
            }
            else if (currentLevel > Integer.parseInt((String)level.elementAt(3)) && failCount < 3)
            {
                moronMeter = Image.createImage("/screens/moronmetre-5.png");
                checkpointLevel = Integer.parseInt((String)level.elementAt(3));
                meterFrame = 7;
            }
            
            // The third failure replaces the band's image and sends the checkpoint back to world
            // 1; meterFrame keeps the band's value.
            if (failCount == 3)
            {
                moronMeter = Image.createImage("/screens/moron-ekran.jpg");
                checkpointLevel = 1;
            }
           
            // Only the screen number is reset; currentLevel is left as is.
            currentSubLevel = 1;
            
            if(AppContext.getInstance().store.get("M2-sound").equals("ON"))
            {
            	String[] filename = {"/sounds/shuffle.wav"};
		        try {
						SoundManager.getInstance().playPaths(filename,"audio/x-wav",1);
						SoundManager.getInstance().startPlayer(0);
					} catch (Exception e) {
						e.printStackTrace();
					}  
		    }
      
            
            // Input stays off and Clock.ready is set, so the next update takes the end or pause
            // branch.
            inputEnabled = false;
            Clock.ready=true;
        }
        catch (IOException e) { e.printStackTrace();}

       
    }

    /**
     * When input is enabled on an unlocked screen, it walks the answers in order, recomputes hover
     * by pixel-level collision with Clock.cursor and acts on the first hovered non-background
     * element by the screen's type. If none is hovered, answer 0 is the target when it is an
     * interactive background. On a locked screen any interactive answer counts as a wrong click.
     * With input disabled it handles the step after a win or failure.
     */
    public final void update()
    {

        if (inputEnabled)
        {
        
        Question currentLevel;
        Element question;
        int doneProcessing = 0;
        currentLevel = (Question)((World)Clock.worlds.elementAt(LevelController.currentLevel-1)).levels.elementAt(LevelController.currentSubLevel-1);

        if (!currentLevel.locked)
        {
            for (int lcv = 0; lcv < currentLevel.answers.size(); lcv++)
            {
                question = (Element)currentLevel.answers.elementAt(lcv);

                // Elements of kind question are hidden on every update.
                if (question.kind.equalsIgnoreCase("question"))
                {
                    question.sprite.setVisible(false);
                }

                if (!question.kind.equalsIgnoreCase("background"))
                {
                    // Background elements never hover, so they are only reached by the fallback
                    // below.
                    if (question.sprite.collidesWith(Clock.cursor, true))
                        question.hovered = true;
                    else
                        question.hovered = false;
                }
                else
                {
                    if (question.kind.equalsIgnoreCase("background"))
                        question.hovered = false;
                }

                if (question.hovered && !question.kind.equalsIgnoreCase("background"))
                {
                    // Each correct hit counts toward requiredCount; reaching it resets the count
                    // and finishes the screen, so requiredCount 2 needs two hits. A non-correct
                    // interactive element fails at once.
                    if (currentLevel.type.equalsIgnoreCase("one_answer") || currentLevel.type.equalsIgnoreCase("many_answers_one_answer_enough"))
                    {
                        if (question.interactive)
                        {
                            if (question.soundFile != null && !question.soundFile.equals(""))
                            {
                                Question.queueAction(lcv);
                            }

                            if (((Element)currentLevel.answers.elementAt(lcv)).correct)
                            {
                                question.clicks++;
                                question.hovered = false;
                                if (question.clicks == question.requiredCount)
                                {
                               	question.clicks=0; 
                                finishLevel();
                                }
                            }
                            else
                                onWrongAnswer();
                        }
                    }
                    else if (currentLevel.type.equalsIgnoreCase("many_answers_with_order"))
                    {
                            if (question.interactive)
                        {
                            if (question.soundFile != null && !question.soundFile.equals(""))
                            {
                                Question.queueAction(lcv);
                            }

                            if (question.correct)
                            {
                                question.clicks++;
                                question.hovered = false;
                                if (question.clicks == question.requiredCount)
                                {
                                    if (question.order != 0)
                                    {
                                        // The element's order number must match the head of the
                                        // order list: with 1, 2, 3 queued, hitting element 2 first
                                        // calls onWrongAnswer, while 1 removes the head. Hits past
                                        // requiredCount also fail, and the screen finishes when
                                        // the list empties.
                                        if (question.order != 0 && (Integer)currentLevel.order.firstElement() == question.order)
                                        {
                                            currentLevel.order.removeElementAt(0);
                                            // Buttons stay visible once matched; other elements
                                            // are hidden.
                                            if (!question.kind.equalsIgnoreCase("button"))
                                                question.sprite.setVisible(false);
                                            if (currentLevel.order.isEmpty())
                                            {
                                            	question.clicks=0;
                                                finishLevel();
                                            }
                                        }
                                        else if (question.order != 0 && (Integer)currentLevel.order.firstElement() != question.order)
                                        {
                                            onWrongAnswer();
                                        }
                                    }
                                }
                                else if (question.clicks > question.requiredCount)
                                    onWrongAnswer();
                            }
                            else
                                onWrongAnswer();
                        }
                    }
                    else if (currentLevel.type.equalsIgnoreCase("many_answers_with_same_order"))
                    {
                            if (question.interactive)
                        {
                            if (question.soundFile != null && !question.soundFile.equals(""))
                            {
                                if (question.interactive)
                                {
                                    Question.queueAction(lcv);
                                }
                            }

                            if (question.correct)
                            {
                                question.clicks++;
                                question.hovered = false;

                                // For on_click animations the first correct hit only shows the
                                // sprite and each later hit steps one frame, so three hits step it
                                // twice.
                                if (currentLevel.hasAnimation && currentLevel.getSoundSetting().equalsIgnoreCase("on_click"))
                                {
                                    currentLevel.getSprite().setVisible(true);

                                    if (frameIndex != 0)
                                    {
                                        currentLevel.getSprite().nextFrame();
                                    }

                                    frameIndex++;
                                }

                                if (question.clicks == question.requiredCount)
                                {
                                    if (question.order != 0)
                                    {
                                        // The element is removed from the order list by equality,
                                        // so these elements may be completed in any sequence; the
                                        // screen finishes once the list is empty.
                                        currentLevel.order.removeElement(question);
                                        question.sprite.setVisible(false);
                                        if (currentLevel.order.isEmpty())
                                        {
                                            question.clicks=0;
                                            finishLevel();
                                        }
                                    }
                                }
                                else if (question.clicks > question.requiredCount)
                                    onWrongAnswer();
                            }
                            else
                                onWrongAnswer();
                        }
                    }
                    // only the first hovered element is handled per update
                    return;
                }

                // Reaches the answer count only on the last pass of an update with no hovered hit,
                // which triggers the background fallback.
                doneProcessing++;

                if (doneProcessing == currentLevel.answers.size())
                {
                    if (question.soundFile != null && !question.soundFile.equals(""))
                    {
                        Question.queueAction(0);
                    }

                    if (((Element)currentLevel.answers.elementAt(0)).kind.equalsIgnoreCase("background") && ((Element)currentLevel.answers.elementAt(0)).correct)
                    {
                        if (((Element)currentLevel.answers.elementAt(0)).interactive)
                            finishLevel();
                    }
                    else if (((Element)currentLevel.answers.elementAt(0)).kind.equalsIgnoreCase("background") && !((Element)currentLevel.answers.elementAt(0)).correct)
                    {
                        if (((Element)currentLevel.answers.elementAt(0)).interactive)
                            onWrongAnswer();
                    }
                }
            }
        }
        else
        {
            // The first interactive answer found turns the update into a single wrong answer.
            for (int lcv = 0; lcv < currentLevel.answers.size(); lcv++)
            {
                if (((Element)currentLevel.answers.elementAt(lcv)).interactive)
                {
                    onWrongAnswer();
                    return;
                }
            }
         }
        }
        else
        {
        	        	
            // A third failure, or a win on the last screen, stores the detector's elapsed time as
            // a string, sets gameOver and opens a LoadingScreen in submit mode; otherwise, with
            // the world not past lastLevel and the screen not finished, images are released and
            // the pause menu opens.
            if (currentLevel > LevelManager.getInstance().lastLevel || failCount >=3 || screenFinished)
            {   
            	if(failCount ==3 ||( currentLevel == LevelManager.getInstance().lastLevel && currentSubLevel == LevelManager.getInstance().lastScreenId))
            	{
            		System.out.println(" MORON MORON MORON MORON");
            		
            		AppContext.getInstance().store.put("time", new Double(detector.timeCalculator()).toString());
                	LevelController.inputEnabled = false;
                	gameOver = true;
                	releaseImages();
                	new LoadingScreen(detector,true);
            	}
            	
            }
            else
            {
            	releaseImages();
                detector.openPauseMenu();
            }
        }
    }
    
    public final int getTimeLeft()
    {
        return time;
    }
    /**
     * Static accessors give package classes read and write access to a given controller's
     * countdown value.
     */
    static int getTimeLeftOf(LevelController game)
    {
        return game.time;
    }
    static void setTimeLeftOf(LevelController game, int time)
    {
        game.time = time;
    }
    /**
     * Drops the references to the result and meter images and sprites.
     */
    public final void releaseImages(){
    try{
    	numbersSprite=null;
        greenLightSprite=null;
        numbersImage=null;
        notepadImage=null;
        moronMeter=null;
        meterBackground=null;
        greenLightImage=null;
        clickAnywhere=null;

    }catch(NullPointerException ex){System.out.println("clean images null pointer");
    }
    }

}
