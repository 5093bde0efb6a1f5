/*
 * Single-method callback that delivers a string result.
 */
package news;

public interface TextCallback {
    void onText(String text);
}
