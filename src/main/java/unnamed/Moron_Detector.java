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
  int startLevel = 1;  

  public Moron_Detector () {
    super();
    running = true;
    
    Display.getDisplay(this);
  }
  
  /** Initial startup. Create a Moron_Detector GameCanvas */
  protected final void startGame() {
    AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
    AppContext.getInstance().processCommands();       
    
    System.gc();
    AppContext.getInstance().store.put("resume", "true");
    
    gameCanvas = new Clock(this, startLevel, 1);
    
    if (AppContext.getInstance().properties.get("M2-sound").equals("ON"))
    {
      SoundManager.getInstance().music = true;
      SoundManager.getInstance().thread = new Thread(SoundManager.getInstance());
      SoundManager.getInstance().thread.start();
      SoundManager.getInstance().play();
    }
    
    running = true;
    Clock.ticking = true;
    currentCanvas = gameCanvas;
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
    gameCanvas.level.loadLevel(GameState.currentLevel, GameState.screenId, true);
    GameState.running = false;

    AppContext.getInstance().store.put("time", (new Double(timeCalculator())).toString());
    AppContext.getInstance().store.put("level", new Integer(GameState.currentLevel).toString());
    AppContext.getInstance().store.put("screen", new Integer(GameState.screenId).toString());      

    if (gameCanvas.level.failed && GameState.failCount < 3 && GameState.currentLevel > Integer.parseInt((String)LevelManager.getInstance().levels.elementAt(0)))
    { AppContext.getInstance().store.put("checkpoint", "true");
      AppContext.getInstance().store.remove("resume");
    }
    else if (!gameCanvas.level.failed)
    { AppContext.getInstance().store.put("resume", "true");
      AppContext.getInstance().store.remove("checkpoint");
    }
    else if (gameCanvas.level.failed && GameState.failCount < 3 && GameState.currentLevel <= Integer.parseInt((String)LevelManager.getInstance().levels.elementAt(0)))
    { AppContext.getInstance().store.remove("resume");
      AppContext.getInstance().store.remove("checkpoint"); }     
  }
  
  protected final void handleCommand(String command)
  {
    System.gc();

    AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
    AppContext.getInstance().processCommands();
    
    gameCanvas.level.resetLevel(GameState.currentLevel, GameState.screenId, true);
    try { Thread.sleep(35); } catch (InterruptedException e1) { e1.printStackTrace(); }
    
    if (command.equals("none"))
    {
      getTime();
      Clock.ticking = true;
      GameState.running = true;
    }
    else if (command.equals("restartgame")) 
    { 
        if (GameState.currentLevel < Integer.parseInt((String)LevelManager.getInstance().levels.elementAt(0)))
        { GameState.currentLevel = 1;
          GameState.screenId = 1;
          AppContext.getInstance().store.put("time", (new Double(timeCalculator())).toString());
        }
        GameState.failCount = 0;
        startLevel = 1;
      restartGame(true);
    }
    else if (command.equals("checkpoint")) 
    { ((World)Clock.worlds.elementAt(gameCanvas.level.moronLevel-1)).checkpointed = true;
      ((Question)((World)Clock.worlds.elementAt(gameCanvas.level.moronLevel-1)).levels.elementAt(GameState.screenId-1)).hintActive = true;
      GameState.screenId = 1;
      startLevel = gameCanvas.level.moronLevel;
      restartGame(false);
    }
  }
  
  public void restartGame(boolean wantToRestartGame)
  {    
    System.gc();
    
    if (wantToRestartGame)
    { releaseGame("end"); }
    else
    { AppContext.getInstance().store.put("time", (new Double(timeCalculator())).toString()); 
      releaseGame("yohet");
    }
    startGame();
    new Thread(gameCanvas).start();

    // Switch to the new MIDP Canvas
    Display.getDisplay(this).setCurrent(gameCanvas);
  }

  public double timeCalculator()
  {  double totalTime;
     double seconds=gameCanvas.seconds;
     double tenths=gameCanvas.tenths;
     
     if (tenths != 0)
       tenths = (tenths / 10);
     
     totalTime = seconds + tenths;
     
     return totalTime;  
  }

  public int scoreCalculator()
  { int score;
    
    score = (int)((1000.0 - timeCalculator()) * 50) + (GameState.currentLevel * 1000);
    
    //If last level and last question and fewer than 3 fails then award more points
    if (GameState.currentLevel == LevelManager.getInstance().lastLevelType && GameState.screenId == LevelManager.getInstance().lastScreenId
        && GameState.failCount != 3)
       //10k for completing everything, 5k for every try under 3 went.
       score = score + 10000 + ((3-GameState.failCount)*5000);    
    
    return score;
  }

  public void initializeSubmitScoreScreen()
  { AppContext.getInstance().store.put("score", new Integer(scoreCalculator()).toString());    
    
    try 
    { if ((Integer.parseInt(AppContext.getInstance().store.get("score:mytop")) < scoreCalculator()))
        AppContext.getInstance().store.put("score:mytop", Integer.toString(scoreCalculator()));
    } catch (Exception e) { AppContext.getInstance().store.put("score:mytop", Integer.toString(scoreCalculator())); };
    gameCanvas.level.releaseImages();
    openPauseMenu();
    AppContext.getInstance().store.remove("score");
    AppContext.getInstance().store.remove("time");
    gameCanvas.seconds = 0;
    AppContext.getInstance().addCommand(new ActionCommand(this, "TOP:T0"));
    GameState.failCount = 0;
    startLevel = 1;
    releaseGame("yohet");
  }
  
  public void getTime()
  { double time;
    time = Double.parseDouble(AppContext.getInstance().store.get("time"));
    double tenth = ((time * 10.0) % 10);
    
    gameCanvas.seconds = (int) time;
    gameCanvas.tenths = (int) tenth;
  }
  
  /** Release or garbage collect the MIDlet */
  protected final void releaseGame(String command) {  

    try 
    {      
      //Stop ticking timer.
      running = false;
      Clock.ticking = false;
      GameState.running = false;
      gameCanvas.paused = false;
      SoundManager.getInstance().soundNumber = -1;
      SoundManager.getInstance().frownMusic = false;
      SoundManager.getInstance().music = false;
      SoundManager.getInstance().pauseMusic = false;
      SoundManager.getInstance().mute = false;
      SoundManager.getInstance().skipSeq = false;
      LevelManager.getInstance().loaded = false;
      //Try to allow enough time for any tasks still
      //waiting to accquire a lock or finish their current execution
      try { Thread.sleep(40); } catch (InterruptedException e){};      
      
      //Cancel Timer and associated Tasks, then null them out.
      GameState.missionClock.cancel();
      GameState.missionClock = null;
      gameCanvas.level.countdownTask = null;
      gameCanvas.movementClock.cancel();
      gameCanvas.movementClock = null;
      gameCanvas.level.releaseImages();
      gameCanvas.level.detector = null;
      gameCanvas.level.playBlockedEnabled = true;
      gameCanvas.level.clickedWrong= true;
      gameCanvas.level.canShowHint = false;
      gameCanvas.level.hintActive = false;
      GameState.hasCheckpoint=false;
      gameCanvas.level.gameOver = true;
      
      AppContext.getInstance().store.remove("loadLevel");
      
      if (AppContext.getInstance().properties.get("M2-sound").equals("ON"))
      {
        try {SoundManager.getInstance().stop();} catch (NullPointerException e) {}
      }
      
      gameCanvas.level.loadLevel(GameState.currentLevel, GameState.screenId, false);
      //Release the sprites
      for (int i = 0; i < gameCanvas.images.length; i++)
      {
        gameCanvas.images[i] = null;
        gameCanvas.sprites[i] = null;
      }
      for (int i = 0; i < gameCanvas.frames.length; i++)
      {
        gameCanvas.frames[i] = null;
      }
      Clock.clickHintImage=null;
      gameCanvas.level.notepadImage=null;
      gameCanvas.level.moronMeterImage=null;
      gameCanvas.meterImage=null;            

      //Get rid of the layers
      int numLayers = Clock.layers.getSize();
      for (int i = numLayers - 1; i >= 0; i--)
        Clock.layers.remove(Clock.layers.getLayerAt(i));
      
      //Clean the loaded levels
      LevelManager.getInstance().levels.removeAllElements();
      LevelManager.getInstance().levels=null;
      
      Clock.numbersSprite = null;
      
      gameCanvas.screen = null;
      
      for (int i=1; i<=Clock.worlds.size(); i++)
      {
        for (int j=1; j<=((World)Clock.worlds.elementAt(i-1)).levels.size(); j++)
        {
          for (int k=1; k<=((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.size();k++)
          {
            ((Element)((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.elementAt(k-1)).sprite=null;
            ((Element)((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.elementAt(k-1)).imageRef=null;
          }
          
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers.removeAllElements();
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).answers=null;
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).locked=false;
          ((Question)((World)Clock.worlds.elementAt(i-1)).levels.elementAt(j-1)).withSound=false;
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
      gameCanvas.menu=null;
      gameCanvas.level=null;
      gameCanvas=null;    
      
      if (command.equals("end"))
      { GameState.failCount = 0;    
        startLevel = 1; 
      }

      
      AppContext.getInstance().addCommand(new ActionCommand(this, "clearti"));
      AppContext.getInstance().processCommands();      
      
      if (command.equals("end") || command.equals("yohet"))
      {
        currentCanvas = null;
      }
      
      Runtime.getRuntime().gc();
    } catch (NullPointerException e) {};
    try { Thread.sleep(80); } catch (InterruptedException e) { e.printStackTrace(); }
  }  
  
}
