/*
 * Runs the game's life cycle on top of JBMIDlet. startGame builds a Clock canvas and may start the
 * sound thread. pauseGame stops the clock, unloads the level and saves time, level, screen and the
 * resume or checkpoint flags to the AppContext store. handleCommand reloads the level, then
 * resumes, restarts or jumps to a checkpoint. restartGame and initializeSubmitScoreScreen both go
 * through releaseGame, which stops timers and sound and clears shared static state on Clock,
 * LevelController and the manager singletons. Elapsed time travels between sessions as a decimal
 * string under "time", written from timeCalculator and read back by getTime.
 */
package unnamed;

import javax.microedition.lcdui.Display;

import jbfl.AppContext;
import jbfl.ActionCommand;
import jbfl.JBMIDlet;

public class Moron_Detector extends JBMIDlet
{
  // Game Canvas
  private Clock gameCanvas;
  // Running state
  static boolean running = true;
  /**
   * The level the next startGame builds; any value other than 1 also makes startGame restore the
   * saved time.
   */
  int startLevel = 1;  

  public Moron_Detector () {
    super();
    running = true;
    
    Display.getDisplay(this);
  }
  
  /** Initial startup. Create a Moron_Detector GameCanvas */
  protected final void startGame() {
    // "clearti" is queued and processed at once, before the new canvas is built; pauseGame,
    // handleCommand and releaseGame do the same.
    AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
    AppContext.getInstance().processCommands();       
    
    System.gc();
    AppContext.getInstance().store.put("resume", "true");
    
    gameCanvas = new Clock(this, startLevel, 1);
    running = true;
    
    // Sound starts only when the stored "M2-sound" value is exactly "ON"; each start runs the
    // SoundManager singleton on a fresh thread.
    if (AppContext.getInstance().store.get("M2-sound").equals("ON"))
    {
      SoundManager.getInstance().active = true;
      SoundManager.getInstance().thread = new Thread(SoundManager.getInstance());
      SoundManager.getInstance().thread.start();
      SoundManager.getInstance().updateVolume();
    }
    
    Clock.ticking = true;
    currentCanvas = gameCanvas;
    // A checkpoint restart continues the saved clock instead of starting from zero; getTime needs
    // a parsable "time" entry in the store.
    if (startLevel != 1)
    {
      getTime();
    }
  }
  
  protected final void pauseGame() {
    System.gc();
    
    AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
    AppContext.getInstance().processCommands();
    
    Clock.ticking = false;
    try { Thread.sleep(35); } catch (InterruptedException e1) { e1.printStackTrace(); }
    gameCanvas.controller.unloadLevel(LevelController.currentLevel, LevelController.currentSubLevel, true);
    LevelController.active = false;

    AppContext.getInstance().store.put("time", (new Double(timeCalculator())).toString());
    AppContext.getInstance().store.put("level", new Integer(LevelController.currentLevel).toString());
    AppContext.getInstance().store.put("screen", new Integer(LevelController.currentSubLevel).toString());      

    // Sets checkpoint only when the screen failed, fewer than three fails were used and the level
    // is past the first checkpoint world; a passed screen sets resume instead; a failure at or
    // before that world clears both; with three or more fails neither key changes.
    if (gameCanvas.controller.failed && LevelController.failCount < 3 && LevelController.currentLevel > Integer.parseInt((String)LevelManager.getInstance().checkpointWorlds.elementAt(0)))
    { AppContext.getInstance().store.put("checkpoint", "true");
      AppContext.getInstance().store.remove("resume");
    }
    else if (!gameCanvas.controller.failed)
    { AppContext.getInstance().store.put("resume", "true");
      AppContext.getInstance().store.remove("checkpoint");
    }
    else if (gameCanvas.controller.failed && LevelController.failCount < 3 && LevelController.currentLevel <= Integer.parseInt((String)LevelManager.getInstance().checkpointWorlds.elementAt(0)))
    { AppContext.getInstance().store.remove("resume");
      AppContext.getInstance().store.remove("checkpoint"); }     
  }
  
  protected final void handleCommand(String command)
  {
    System.gc();

    AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
    AppContext.getInstance().processCommands();
    
    // The level is reloaded before the command is examined, so this happens for every command,
    // restarts included.
    gameCanvas.controller.loadLevel(LevelController.currentLevel, LevelController.currentSubLevel, true);
    try { Thread.sleep(35); } catch (InterruptedException e1) { e1.printStackTrace(); }
    
    if (command.equals("none"))
    {
      getTime();
      Clock.ticking = true;
      LevelController.active = true;
    }
    else if (command.equals("restartgame")) 
    { 
        // Only before the first checkpoint world are the level and screen reset to 1 and the time
        // saved.
        if (LevelController.currentLevel < Integer.parseInt((String)LevelManager.getInstance().checkpointWorlds.elementAt(0)))
        { LevelController.currentLevel = 1;
          LevelController.currentSubLevel = 1;
          AppContext.getInstance().store.put("time", (new Double(timeCalculator())).toString());
        }
        LevelController.failCount = 0;
        startLevel = 1;
      restartGame(true);
    }
    else if (command.equals("checkpoint")) 
    { ((World)Clock.worlds.elementAt(gameCanvas.controller.checkpointLevel-1)).current = true;
      ((Question)((World)Clock.worlds.elementAt(gameCanvas.controller.checkpointLevel-1)).levels.elementAt(LevelController.currentSubLevel-1)).current = true;
      LevelController.currentSubLevel = 1;
      startLevel = gameCanvas.controller.checkpointLevel;
      restartGame(false);
    }
  }
  
  public void restartGame(boolean wantToRestartGame)
  {    
    System.gc();
    
    // true goes through releaseGame("end"), which also resets failCount and startLevel; false
    // first saves the elapsed time so startGame can restore it when startLevel is not 1.
    if (wantToRestartGame)
    { releaseGame("end"); }
    else
    { AppContext.getInstance().store.put("time", (new Double(timeCalculator())).toString()); 
      releaseGame("yohet");
    }
    startGame();
    // The Clock canvas built by startGame runs on its own thread and then becomes the displayed
    // screen.
    new Thread(gameCanvas).start();

    // Switch to the new MIDP Canvas
    Display.getDisplay(this).setCurrent(gameCanvas);
  }

  public double timeCalculator()
  {  double totalTime;
     double seconds=gameCanvas.seconds;
     double tenths=gameCanvas.tenths;
     
     // 12 seconds and 7 tenths give 12.7.
     if (tenths != 0)
       tenths = (tenths / 10);
     
     totalTime = seconds + tenths;
     
     return totalTime;  
  }

  public int scoreCalculator()
  { int score;
    
    // Faster times score higher: at 100.0 seconds on level 3 the base is (1000 - 100) * 50 + 3 *
    // 1000 = 48000; times above 1000 seconds make the time part negative.
    score = (int)((1000.0 - timeCalculator()) * 50) + (LevelController.currentLevel * 1000);
    
    //If last level and last question and fewer than 3 fails then award more points
    if (LevelController.currentLevel == LevelManager.getInstance().lastLevel && LevelController.currentSubLevel == LevelManager.getInstance().lastScreenId
        && LevelController.failCount != 3)
       //10k for completing everything, 5k for every try under 3 went.
       score = score + 10000 + ((3-LevelController.failCount)*5000);    
    
    // With one fail on the last screen the bonus adds 10000 + 2 * 5000, so 48000 becomes 68000.
    return score;
  }

  public void initializeSubmitScoreScreen()
  { AppContext.getInstance().store.put("score", new Integer(scoreCalculator()).toString());    
    
    // The stored top score is replaced when it is lower than the new score, or when it is missing
    // or not a number, since that lands in the catch.
    try 
    { if ((Integer.parseInt(AppContext.getInstance().store.get("score:mytop")) < scoreCalculator()))
        AppContext.getInstance().store.put("score:mytop", Integer.toString(scoreCalculator()));
    } catch (Exception e) { AppContext.getInstance().store.put("score:mytop", Integer.toString(scoreCalculator())); };
    // Score and top score are written before seconds is reset, since scoreCalculator reads the
    // canvas clock.
    gameCanvas.controller.releaseImages();
    openPauseMenu();
    AppContext.getInstance().store.remove("score");
    AppContext.getInstance().store.remove("time");
    gameCanvas.seconds = 0;
    AppContext.getInstance().addCommand(new ActionCommand(this, "TOP:T0"));
    LevelController.failCount = 0;
    startLevel = 1;
    releaseGame("yohet");
  }
  
  public void getTime()
  { double time;
    // Reverses timeCalculator: "12.7" gives seconds 12 and tenths from (time * 10) % 10, both
    // truncated by the int casts.
    time = Double.parseDouble(AppContext.getInstance().store.get("time"));
    double tenth = ((time * 10.0) % 10);
    
    gameCanvas.seconds = (int) time;
    gameCanvas.tenths = (int) tenth;
  }
  
  /** Release or garbage collect the MIDlet */
  protected final void releaseGame(String command) {  

    // All teardown sits in one try that catches NullPointerException, so a missing object at any
    // step quietly ends the rest, including the command-based resets below.
    try 
    {      
      //Stop ticking timer.
      running = false;
      Clock.ticking = false;
      LevelController.active = false;
      gameCanvas.ticking = false;
      SoundManager.getInstance().pendingIndex = -1;
      SoundManager.getInstance().playRequested = false;
      SoundManager.getInstance().active = false;
      SoundManager.getInstance().playing = false;
      SoundManager.getInstance().animated = false;
      SoundManager.getInstance().finished = false;
      LevelManager.getInstance().loaded = false;
      //Try to allow enough time for any tasks still
      //waiting to accquire a lock or finish their current execution
      try { Thread.sleep(40); } catch (InterruptedException e){};      
      
      //Cancel Timer and associated Tasks, then null them out.
      LevelController.timer.cancel();
      // Timers are cancelled only after the flags are cleared and the 40 ms pause.
      LevelController.timer = null;
      gameCanvas.controller.countdownTask = null;
      gameCanvas.timer.cancel();
      gameCanvas.timer = null;
      gameCanvas.controller.releaseImages();
      gameCanvas.controller.detector = null;
      gameCanvas.controller.screenFinished = true;
      gameCanvas.controller.clickedWrong= true;
      gameCanvas.controller.canAct = false;
      gameCanvas.controller.countdownActive = false;
      gameCanvas.controller.hasCheckpoint=false;
      gameCanvas.controller.gameOver = true;
      
      AppContext.getInstance().store.remove("loadLevel");
      
      if (AppContext.getInstance().store.get("M2-sound").equals("ON"))
      {
        try {SoundManager.getInstance().releasePlayers();} catch (NullPointerException e) {}
      }
      
      gameCanvas.controller.unloadLevel(LevelController.currentLevel, LevelController.currentSubLevel, false);
      //Release the sprites
      for (int i = 0; i < gameCanvas.digitImages.length; i++)
      {
        gameCanvas.digitImages[i] = null;
        gameCanvas.digitSprites[i] = null;
      }
      for (int i = 0; i < gameCanvas.timeSprites.length; i++)
      {
        gameCanvas.timeSprites[i] = null;
      }
      gameCanvas.controller.clickAnywhere=null;
      gameCanvas.controller.notepadImage=null;
      gameCanvas.controller.moronMeter=null;
      gameCanvas.controller.meterBackground=null;            

      //Get rid of the layers
      int numLayers = Clock.layers.getSize();
      // Removing from the top index down keeps the remaining indices valid while the layer list
      // shrinks.
      for (int i = numLayers - 1; i >= 0; i--)
        Clock.layers.remove(Clock.layers.getLayerAt(i));
      
      //Clean the loaded levels
      LevelManager.getInstance().checkpointWorlds.removeAllElements();
      LevelManager.getInstance().checkpointWorlds=null;
      
      gameCanvas.controller.numbersSprite = null;
      
      gameCanvas.layers = null;
      
      // Worlds, questions and answers are walked with 1-based counters and elementAt(i-1); each
      // question's answers and order lists are emptied and its locked and checkpoint flags
      // cleared.
      for (int i=1; i<=Clock.worlds.size(); i++)
      {
        for (int j=1; j<=((World)Clock.worlds.elementAt(i-1)).levels.size(); j++)
        {
          for (int k=1; k<=((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.size();k++)
          {
            ((Element)((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.elementAt(k-1)).sprite=null;
            ((Element)((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.elementAt(k-1)).image=null;
          }
          
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.removeAllElements();
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers=null;
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).locked=false;
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).checkpoint=false;
          if (((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).order != null)
            ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).order.removeAllElements();
        }
        ((World)Clock.worlds.elementAt(i-1)).levels.removeAllElements();
        ((World)Clock.worlds.elementAt(i-1)).levels=null;
      }
      
      Clock.worlds.removeAllElements();
      PlatformKeys.getInstance().init(null);
      Clock.worlds=null;
      Clock.layers=null;
      gameCanvas.controller=null;
      gameCanvas=null;    
      
      // "end" is the full restart path: the next startGame begins at level 1 with no fails
      // counted.
      if (command.equals("end"))
      { LevelController.failCount = 0;    
        startLevel = 1; 
      }

      
      AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
      AppContext.getInstance().processCommands();      
      
      // Only "end" and "yohet" drop the current canvas.
      if (command.equals("end") || command.equals("yohet"))
      {
        currentCanvas = null;
      }
      
      Runtime.getRuntime().gc();
    } catch (NullPointerException e) {};
    // This pause runs even when the teardown stopped early.
    try { Thread.sleep(80); } catch (InterruptedException e) { e.printStackTrace(); }
  }  
  
}
