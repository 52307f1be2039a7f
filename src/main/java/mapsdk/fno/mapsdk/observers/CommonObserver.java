/*
 * Observable that marks itself changed on every notification and can hand a value to a new
 * observer as it registers.
 */
package mapsdk.fno.mapsdk.observers;

import java.util.Observable;
import java.util.Observer;

public class CommonObserver extends Observable {

    synchronized public void addObserverAndNotify(Observer observer, Object arg) {
        addObserver(observer);
        observer.update(this, arg);
    }

    @Override
    public void notifyObservers(Object arg) {
        // Without setChanged, Observable delivers nothing.
        setChanged();
        super.notifyObservers(arg);
    }
}
