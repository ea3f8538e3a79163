/*
 * Full-screen canvas drawing a centered white Loading... on black; it becomes current on the
 * detector's display at construction and starts its own thread. That thread waits 30 ms, then
 * either restarts the game or, in submit mode, opens the score submit screen, then repaints and
 * waits another 35 ms.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import jbfl.GameCanvasBase;

public final class LoadingScreen extends GameCanvasBase implements Runnable
{
     private Moron_Detector detector;
     private boolean submitMode;

     public LoadingScreen(Moron_Detector detector, boolean score)
     {
         setFullScreenMode(true);
         this.detector = detector;
         submitMode = score;
         
         Display.getDisplay(detector).setCurrent(this);        
         new Thread(this).start();
     }
	
	public final void paint(Graphics g)
	{
		g.setColor(0,0,0);
                g.fillRect(0,0,getWidth(), getHeight());
                
            
                g.setColor(255,255,255);
               
                // Anchored by horizontal centre and baseline at the middle of the canvas.
                g.drawString("Loading...", getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.BASELINE);
               
		
	}
	public final void run()
	{
            try{Thread.sleep(30);}catch(InterruptedException ex){ex.printStackTrace();}
            
            if (submitMode == false)
            {
                
	        detector.restartGame(false);
                
            }
            else if (submitMode == true)
            {
                System.out.println("submit score"); 
                detector.initializeSubmitScoreScreen();
            }
             repaint();
            try{Thread.sleep(35);}catch(InterruptedException ex){ex.printStackTrace();}
	}
}
