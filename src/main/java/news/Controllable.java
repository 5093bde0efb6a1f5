/*
 * Contract for components that can be shown, hidden or given a visibility value.
 */
package news;

public interface Controllable {

    void show();

    void hide();

    void setVisibility(int visibility);
}
