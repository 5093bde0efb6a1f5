/*
 * Node kinds: AND is a sequence, OR ordered alternatives, DETAIL a single symbol.
 */
package news;

enum ExpressType{
    AND,
    OR,
    DETAIL
}
