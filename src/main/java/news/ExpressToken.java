package news;

import java.util.ArrayList;
import java.util.List;

/**
 * A token being parsed: its symbol, its text and, once reduced, the tokens below it. Rule text
 * tokens use the text "()" for a parenthesised group, whose children are the group's content.
 */
public class ExpressToken {
    private final Symbol symbol;
    private final String text;
    private List<ExpressToken> children = new ArrayList<ExpressToken>();
    private int line;
    private int column;

    public ExpressToken(Symbol symbol, String text) {
        this.symbol = symbol;
        this.text = text;
    }

    public ExpressToken(Symbol symbol, String text, int line, int column) {
        this(symbol, text);
        this.line = line;
        this.column = column;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public String getText() {
        return text;
    }

    public List<ExpressToken> getChildren() {
        return children;
    }

    public void setChildren(List<ExpressToken> children) {
        this.children = children == null ? new ArrayList<ExpressToken>() : children;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Returns this token's symbol when it is the wanted symbol or belongs to that group, else null.
     */
    public Symbol match(Symbol wanted) {
        if (wanted != null && symbol != null && wanted.contains(symbol)) {
            return symbol;
        }
        return null;
    }

    @Override
    public String toString() {
        if (children.isEmpty()) {
            return text;
        }
        return text + children;
    }
}
