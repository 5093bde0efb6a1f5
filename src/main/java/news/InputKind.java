/*
 * Lists the kinds of text input a field can take: numeric, text, visible text and web text.
 */
package news;

public enum InputKind {
    NUMBER,
    TEXT,
    TEXT_VISIBLE,
    TEXT_WEB
}
