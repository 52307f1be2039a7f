/*
 * Process-wide observable for map clicks; the no-argument notifyObservers sends null through
 * CommonObserver, which sets the changed flag first.
 */
package mapsdk.fno.mapsdk.observers;

/**
 * Get notified when the Map is clicked
 */
public class OnMapClicObserver extends CommonObserver{

    private static final OnMapClicObserver ourInstance = new OnMapClicObserver();

    public static OnMapClicObserver getInstance() {
        return ourInstance;
    }

    private OnMapClicObserver() {
    }
    @Override
    public void notifyObservers() {
        super.notifyObservers(null);
    }
}
