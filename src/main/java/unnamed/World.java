/*
 * Holds one numbered world's list of levels and a current flag; the title is not kept.
 */
package unnamed;

import java.util.Vector;

public final class World
{    
    Vector levels;
    int number;
    boolean current;
    
    public World(int number, String title)
    {       
        this.number=number;
	levels = new Vector();
    }
}
