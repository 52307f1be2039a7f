/*
 * Process-wide observable for the map-ready event; calling notifyObservers with no argument
 * delivers null to each registered observer.
 */
package mapsdk.fno.mapsdk.observers;

/**
 * Get notified when the Map is ready
 */
public class OnMapReadyObserver extends CommonObserver{

    private static final OnMapReadyObserver ourInstance = new OnMapReadyObserver();

    public static OnMapReadyObserver getInstance() {
        return ourInstance;
    }

    private OnMapReadyObserver() {
    }

    @Override
    public void notifyObservers() {
        super.notifyObservers(null);
    }

}
