package unnamed;

import java.util.Vector;

public final class World
{    
    Vector levels;
    int number;
    boolean checkpointed;
    
    public World(int n, String file)
    {       
        number=n;
	levels = new Vector();
    }
}
