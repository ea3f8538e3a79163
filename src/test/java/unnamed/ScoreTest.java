/*
 * Runs the top-score menu end to end. send stores a name and score in the shared AppContext store,
 * opens menu TOP:T0, checks it shows that score, dispatches "send" and waits for the menu text to
 * change. The test starts the ScoreServer program as a child process on port 18765 and checks the
 * ranked replies for two players. It then kills the server and checks that a third send shows the
 * unreachable error while menu navigation still works.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

import jbfl.ActionCommand;
import jbfl.AppContext;

/**
 * Sends scores from the top-score menu to the stand-in score server on this machine, which the
 * test starts on the port that test.jad's Score-Server names.
 */
public class ScoreTest {
    /**
     * The Emulator must already be started. Polls up to 100 × 50 ms = 5 s and returns the same
     * Menu whatever its text is, so a timeout shows up only when the caller's assertion still sees
     * "BEST SCORE;…".
     */
    private Menu send(String name, int score) throws Exception {
        AppContext.getInstance().store.put("score:myname", name);
        AppContext.getInstance().store.put("score:mytop", Integer.toString(score));
        AppContext.getInstance().dispatch(new ActionCommand(this, "TOP:T0"));
        Menu menu = ((MenuCanvas) Emulator.waitFor(MenuCanvas.class)).getMenu();
        assertEquals("BEST SCORE;" + score, menu.getText());
        AppContext.getInstance().dispatch(new ActionCommand(this, "send"));
        for (int i = 0; i < 100 && menu.getText().startsWith("BEST"); i++) {
            Thread.sleep(50);
        }
        return menu;
    }

    @Test
    public void sentScoresComeBackRankedFromTheServerOrAnErrorWhenItIsDown() throws Exception {
        Emulator.start();
        assertEquals("TESTER", AppContext.getInstance().store.get("score:myname"));
        Process server = new ProcessBuilder("java", "stubs/ScoreServer.java", "18765").redirectErrorStream(true).start();
        try {
            // Blocks until the server prints its first line, so the first send does not race the
            // server's startup; because stderr is merged, a startup error line also unblocks it.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            assertEquals("TOP SCORES;1. TESTER 500", send("TESTER", 500).getText());
            // The server keeps each name's best score and sorts best first, so 900 ranks above
            // 500.
            assertEquals("TOP SCORES;1. SECOND 900;2. TESTER 500", send("SECOND", 900).getText());
        } finally {
            server.destroy();
            // Waiting for the process to exit means the port is closed before the next send, which
            // must fail.
            server.waitFor();
        }

        Menu menu = send("SECOND", 950);
        assertEquals("SCORE NOT SENT:;SERVER UNREACHABLE", menu.getText());
        // the menus go on working
        menu.moveDown();
        // After moveDown, the second entry's action is dispatched as if chosen, and it must lead
        // back to main menu M0.
        AppContext.getInstance().dispatch(new ActionCommand(this, ((MenuEntry) menu.getEntries().elementAt(menu.getSelectedIndex())).getAction()));
        assertEquals("M0", ((MenuCanvas) Emulator.waitFor(MenuCanvas.class)).getMenu().getId());
    }
}
