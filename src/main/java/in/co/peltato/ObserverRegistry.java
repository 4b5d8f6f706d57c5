/*
 * Keeps one process-wide map from integer ids to lists of observer objects. While pauseDepth is
 * nonzero, registrations and removals are deferred into pending maps instead. getInstance creates
 * the shared instance lazily.
 */
package in.co.peltato;

import java.util.ArrayList;
import java.util.HashMap;

public class ObserverRegistry
{
	private static volatile ObserverRegistry instance;
	public final HashMap pendingAdds;
    public final HashMap observers;
    public final HashMap pendingRemovals;
    /**
     * Public counter; register and unregister defer their work whenever it is not zero.
     */
    public int pauseDepth;

    static {
        instance = null;
    }

    public ObserverRegistry()
    {
        super();
        observers = new HashMap();
        pendingRemovals = new HashMap();
        pendingAdds = new HashMap();
        pauseDepth = 0;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second read under the class lock stops two threads from each creating one.
     */
    public static ObserverRegistry getInstance()
    {
        ObserverRegistry localObserverRegistry1 = instance;
        if(localObserverRegistry1 == null)
        {
        	synchronized (ObserverRegistry.class)
            {
                ObserverRegistry localObserverRegistry2 = instance;
                if(localObserverRegistry2 == null)
                {
                    instance = localObserverRegistry2 = new ObserverRegistry();
                }
                return localObserverRegistry2;
            }
        }
        return localObserverRegistry1;
    }

    public final void register(Object observer, int i)
    {
        synchronized(observers)
        {
            if(pauseDepth != 0)
            {
                // Deferred entries are keyed by id alone, so a second pending add for the same id
                // replaces the first.
                pendingAdds.put(Integer.valueOf(i), observer);
            }
            else
            {
                ArrayList arraylist = (ArrayList)observers.get(Integer.valueOf(i));
                if(arraylist == null)
                {
                    observers.put(Integer.valueOf(i), arraylist = new ArrayList());
                }
                // An observer appears at most once per id.
                if(!arraylist.contains(observer))
                {
                    arraylist.add(observer);
                }
            }
        }
    }

    public final void unregister(Object observer, int i)
    {
        synchronized(observers)
        {
            if(pauseDepth != 0)
            {
                pendingRemovals.put(Integer.valueOf(i), observer);
            }
            else
            {
                ArrayList arraylist = (ArrayList)observers.get(Integer.valueOf(i));
                if(arraylist != null)
                {
                    arraylist.remove(observer);
                    // Empty lists are dropped, so the map only holds ids that have observers.
                    if(arraylist.size() == 0)
                    {
                    	observers.remove(Integer.valueOf(i));
                    }
                }
            }
        }
    }
}
