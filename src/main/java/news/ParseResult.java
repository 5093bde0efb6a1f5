package news;

import java.util.List;

/**
 * Outcome of a successful match: the nodes built and the index of the first token not consumed.
 */
public class ParseResult {
    public final List<ParseNode> nodes;
    public final int position;

    public ParseResult(List<ParseNode> nodes, int position) {
        this.nodes = nodes;
        this.position = position;
    }
}
