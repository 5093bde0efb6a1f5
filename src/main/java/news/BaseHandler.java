/*
 * Abstract base whose reset hook does nothing unless a subclass overrides it.
 */
package news;

public abstract class BaseHandler {

    public void reset() {
    }
}
