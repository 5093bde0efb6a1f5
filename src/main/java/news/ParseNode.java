package news;

import java.util.ArrayList;
import java.util.List;

/**
 * Node built while a rule matches. finish turns it, with its children, back into one token: the
 * node's token keeps its text, takes the result symbol when one was given (X->Y), and gets the
 * finished children's tokens as its children.
 */
public class ParseNode {
    private final Symbol symbol;
    private final Symbol resultSymbol;
    private final List<ParseNode> children = new ArrayList<ParseNode>();
    public ExpressToken token;

    public ParseNode(Symbol symbol, ExpressToken token) {
        this(symbol, token, null);
    }

    public ParseNode(Symbol symbol, ExpressToken token, Symbol resultSymbol) {
        this.symbol = symbol;
        this.token = token;
        this.resultSymbol = resultSymbol;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    /** Puts the nodes, in their order, before the present children. */
    public void addChildren(List<ParseNode> nodes) {
        children.addAll(0, nodes);
    }

    /** Puts the node before the present children. */
    public void addChild(ParseNode node) {
        children.add(0, node);
    }

    /** Puts the nodes after the present children. */
    public void appendChildren(List<ParseNode> nodes) {
        children.addAll(nodes);
    }

    public void finish() {
        if (children.isEmpty() && resultSymbol == null) {
            return;
        }
        List<ExpressToken> childTokens = new ArrayList<ExpressToken>();
        for (ParseNode child : children) {
            child.finish();
            childTokens.add(child.token);
        }
        if (childTokens.isEmpty()) {
            childTokens = token.getChildren();
        }
        ExpressToken finished = new ExpressToken(resultSymbol != null ? resultSymbol : symbol,
                token.getText(), token.getLine(), token.getColumn());
        finished.setChildren(childTokens);
        token = finished;
    }
}
