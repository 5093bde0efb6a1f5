/*
 * Process-wide java.util.Observable instance. notifyChange sets the changed flag first so every
 * call reaches registered observers, then clears it.
 */
package news;

import java.util.Observable;

public class EventNotifier extends Observable {

  public static EventNotifier getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void notifyChange(Object event) {
    setChanged();
    notifyObservers(event);
    clearChanged();
  }

  interface InstanceHolder {
    EventNotifier INSTANCE = new EventNotifier();
  }
}
