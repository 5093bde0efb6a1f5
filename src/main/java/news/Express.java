/*
 * Compiles a small grammar notation into a tree of AND, OR and DETAIL nodes, then matches that
 * tree against a token list to build parse nodes. compile splits the text on the operator
 * characters, nests parenthesised groups with buildTree, builds the node tree in the constructor,
 * and checks that format reproduces the input. In the notation, '$' joins a sequence, '|'
 * separates alternatives and binds tighter than '$', and 'a->b' matches symbol a and gives its
 * node result symbol b. A trailing '*', '^' or '#T' marks an element as repeatable, as the root of
 * its sequence, or as wrapped under symbol T. match walks the tree from a start position, and
 * reduceToRoot then collapses the matched token span into the single root token.
 */
package news;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

class Express {
    /**
     * Grammar used to look up every symbol name, including EOF during matching.
     */
    private final Grammar parser;
    private Symbol tagSymbol;
    private boolean isRoot;
    private boolean repeatable;
    private ExpressType type;
    private Express[] children;
    /**
     * The symbol a DETAIL node matches, and the optional result symbol from 'name->result'; both
     * stay null for AND and OR nodes.
     */
    Symbol nodeSymbol;
    Symbol resultSymbol;

    // Wraps the given expression as the only child of an AND node
    public Express(Grammar parser, Express base) {
        this.parser = parser;
        this.type = ExpressType.AND;
        this.children = new Express[]{base};
    }

    public Express(Grammar parser, List<ExpressToken> tokens) throws Exception {
        this.parser = parser;

        // A lone group token is unwrapped, so "(x)" parses as x.
        if (tokens.size() == 1 && tokens.get(0).getText() == "()" && tokens.get(0).getChildren().size() > 0) {
            tokens = tokens.get(0).getChildren();
        }
        // Suffixes are stripped from the end in the order '#T', then '^', then '*'. This is the
        // reverse of the order format writes them, so 'a*^#T' round-trips.
        if (tokens.size() > 2 && tokens.get(tokens.size() - 2).getText().equalsIgnoreCase("#")) {
            tagSymbol = parser.findSymbol(tokens.get(tokens.size() - 1).getText());
            tokens = tokens.subList(0, tokens.size() - 2);
        }
        if (tokens.size() > 1 && tokens.get(tokens.size() - 1).getText().equals("^")) {
            isRoot = true;
            tokens = tokens.subList(0, tokens.size() - 1);
        }
        if (tokens.size() > 1 && tokens.get(tokens.size() - 1).getText().equals("*")) {
            repeatable = true;
            tokens = tokens.subList(0, tokens.size() - 1);
        }

        // A group left after suffix stripping becomes a one-child AND, so the suffixes apply to
        // the whole group.
        if (tokens.size() == 1 && tokens.get(0).getText() == "()" && tokens.get(0).getChildren().size() > 0) {
            List<ExpressToken> children = tokens.get(0).getChildren();
            this.type = ExpressType.AND;
            this.children = new Express[1];
            this.children[0] = new Express(parser, children);
        } else {
            List<List<ExpressToken>> works = new ArrayList<List<ExpressToken>>();
            int seg = 0;
            // Each '$' closes the sequence element before it. The tail after the last '$' is added
            // only when a '$' was seen, so 'a$b|c' gives [a] and [b,|,c], while plain 'a|b' leaves
            // works empty.
            for (int i = 0; i < tokens.size(); i++) {
                if (tokens.get(i).getText().equalsIgnoreCase("$")) {
                    works.add(tokens.subList(seg, i));
                    seg = i + 1;
                }
            }
            if (works.size() > 0 && seg < tokens.size()) {
                works.add(tokens.subList(seg, tokens.size()));
            }
            if (works.size() == 0) {
                List<ExpressToken> orBase = new ArrayList<ExpressToken>();
                // Without '$' the tokens must alternate between element and '|'. For example,
                // 'a|b|c' gives three alternatives, while 'a(b)' throws.
                for (int i = 0; i < tokens.size(); i += 2) {
                    orBase.add(tokens.get(i));
                    if (i + 1 < tokens.size()) {
                        if (!tokens.get(i + 1).getText().equals("|")) {
                            throw new Exception("express define error:" + tokens);
                        }
                    }
                }

                if (orBase.size() > 1) {
                    this.type = ExpressType.OR;
                    this.children = new Express[orBase.size()];
                    for (int i = 0; i < orBase.size(); i++) {
                        // Each alternative is a one-token list, so a group alternative recurses
                        // through the unwrapping at the top of this constructor.
                        this.children[i] = new Express(parser, orBase.subList(i, i + 1));
                    }
                } else if (orBase.size() == 1) {
                    // index > 0 requires a name before '->'; text that starts with '->' is looked
                    // up whole.
                    int index = orBase.get(0).getText().indexOf("->");
                    if (index > 0) {
                        nodeSymbol = parser.findSymbol(orBase.get(0).getText().substring(0, index));
                        resultSymbol = parser.findSymbol(orBase.get(0).getText().substring(index + 2));
                    } else {
                        nodeSymbol = parser.findSymbol(orBase.get(0).getText());
                        resultSymbol = null;
                    }
                    this.type = ExpressType.DETAIL;
                } else {
                    // Reached only for an empty token list.
                    throw new Exception("express define error");
                }
            } else {
                this.type = ExpressType.AND;
                this.children = new Express[works.size()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = new Express(parser, works.get(i));
                }
            }
        }
    }

    /**
     * reduce all the node match to same symbol to one
     *
     * @param tokens to change content and change the symbol to result symbol
     * @param begin  begin position
     * @param result to get the max match number and the number that need reduce
     * @return the node reduce to
     */
    public static ExpressToken reduceToRoot(List<ExpressToken> tokens, int begin, ParseResult result) throws Exception {
        // result.nodes must hold exactly the one node that match produced.
        if (result == null || result.nodes == null || result.nodes.size() != 1)
            throw new Exception("express define error, should only has one root node");
        result.nodes.get(0).finish();
        // Removes from the end toward begin so lower indices stay valid. For example, begin 2 and
        // position 5 removes indices 4 and 3, then index 2 receives the root token.
        for (int i = result.position - 1; i > begin; i--) {
            tokens.remove(i);
        }
        tokens.set(begin, result.nodes.get(0).token);
        return result.nodes.get(0).token;
    }

    /**
     * @return 当成功的时候返回下一token的index（可用于curPosition-1回退），当失败的时候返回 null
     */
    public ParseResult match(Grammar parser, List<ExpressToken> tokens, int position) throws Exception {
        // The position in the result is the index after the last consumed token.
        ParseResult result = matchWithTag(tokens, position);
        if (result != null && result.nodes.size() != 1) {
            throw new Exception("express define, should only has one root node：" + this);
        }
        return result;
    }

    private ParseResult matchWithTag(List<ExpressToken> tokens,int curPosition) throws Exception {
        ParseResult result = matchType(tokens,curPosition);
        // With a tag, all matched nodes become children of one new tag node, so a sequence that
        // produced several nodes collapses to one. An empty match is left unwrapped.
        if(result!=null && result.nodes.size()>0&&tagSymbol!=null){
            ParseNode node = new ParseNode(tagSymbol, new ExpressToken(tagSymbol,null));
            node.addChildren(result.nodes);
            result.nodes.clear();
            result.nodes.add(node);
        }
        return result;
    }
    private ParseResult matchType(List<ExpressToken> tokens, int curPosition) throws Exception {
        ParseResult result = null;
        if (this.type == ExpressType.DETAIL) {
            // At the end of input only the EOF symbol matches; it consumes nothing and yields no
            // nodes.
            if(curPosition==tokens.size()&&nodeSymbol==parser.findSymbol("EOF")){
                result = new ParseResult(new ArrayList<ParseNode>(), curPosition);
            }else if (curPosition<tokens.size()) {
                // The token decides whether it fits nodeSymbol and returns the symbol to record;
                // the new node also carries resultSymbol.
                Symbol actual = tokens.get(curPosition).match(nodeSymbol);
                if (actual != null) {
                    List<ParseNode> matchNodes = new ArrayList<ParseNode>();
                    matchNodes.add(new ParseNode(actual, tokens.get(curPosition++), this.resultSymbol));
                    result = new ParseResult(matchNodes, curPosition);
                }
            }
        } else if (this.type == ExpressType.OR) {
            // Ordered choice: the first alternative that matches wins, and the others are not
            // tried again even if the rest of the enclosing sequence then fails.
            for (Express sub : this.children) {
                result = sub.matchWithTag(tokens, curPosition);
                if (result != null) {
                    break;
                }
            }
        } else if (this.type == ExpressType.AND) {
            // Children match left to right from the advancing position. Any failing child fails
            // the whole sequence, with no backtracking.
            List<ParseNode> matchNodes = new ArrayList<ParseNode>();
            ParseNode rootNode = null;
            for (Express sub : this.children) {
                if (curPosition > tokens.size()) {
                    return null;
                } else {
                    ParseResult thisResult = null;
                    if ((thisResult = sub.matchWithTag(tokens, curPosition)) == null) {
                        return null;
                    }
                    do {
                        curPosition = thisResult.position;
                        if (sub.isRoot) {
                            if (thisResult.nodes.size() > 1) {
                                throw new Exception("root node size must be one");
                            } else {
                                // A root element adopts the nodes collected so far as its
                                // children. A later root adopts the earlier root, so '^' elements
                                // chain upward.
                                if (rootNode == null) {
                                    thisResult.nodes.get(0).addChildren(matchNodes);
                                    matchNodes.clear();
                                } else {
                                    thisResult.nodes.get(0).addChild(rootNode);
                                }
                                rootNode = thisResult.nodes.get(0);
                            }
                        } else {
                            if (rootNode == null) {
                                matchNodes.addAll(thisResult.nodes);
                            } else {
                                rootNode.appendChildren(thisResult.nodes);
                            }
                        }
                        // A repeatable child is matched again from the new position until it fails
                        // or the input ends; a non-repeatable child stops after one match.
                        if (curPosition < tokens.size() && sub.repeatable) {
                            thisResult = sub.matchWithTag(tokens, curPosition);
                        } else {
                            break;
                        }
                    } while (thisResult != null);
                }
            }
            if (rootNode != null) {
                matchNodes.add(rootNode);
            }
            // A sequence whose children yielded no nodes, such as one that matched only EOF,
            // counts as a failure.
            if (matchNodes.size() <= 0) {
                result = null;
            } else {
                result = new ParseResult(matchNodes, curPosition);
            }
        } else {
            throw new Exception("not supported type");
        }
        return result;
    }


    public static Express compile(Grammar parser, String express) throws Exception {
        List<String> segments = new ArrayList<String>();
        segments.add(express);
        splitOn(segments, '$');
        splitOn(segments, '|');
        splitOn(segments, '(');
        splitOn(segments, ')');
        splitOn(segments, '^');
        splitOn(segments, '*');
        splitOn(segments, '#');

        ExpressToken parser2 = buildTree(segments);

        Express result = new Express(parser, parser2.getChildren());
        // Round-trip check: the tree is formatted back and compared ignoring case, so input that
        // formats differently, such as a redundant '(a)', is rejected.
        if (!express.equalsIgnoreCase(result.toString())) {
            throw new Exception("express parsered reusult not match, original value:" + express + " parsered value:" + result.toString());
        }

        // The checked tree is wrapped in one more AND node before it is returned.
        return new Express(parser, result);
    }

    /**
     * remKuohao true leaves out the outer parentheses. Children are always formatted with it
     * false, so they get parentheses when they have several children or any suffix; for example,
     * an OR inside a sequence prints as '(a|b)$c'.
     */
    public String format(boolean remKuohao){
        StringBuilder sb = new StringBuilder();
        if(this.type == ExpressType.DETAIL){
            sb.append(nodeSymbol.getName());
            if(resultSymbol!=null){
                sb.append("->").append(resultSymbol.getName());
            }
        }else{
            char devider;
            if(this.type== ExpressType.OR){
                devider = '|';
            }else if(this.type== ExpressType.AND){
                devider = '$';
            }else{
                throw new RuntimeException("not known type:"+this.type);
            }
            for(int i=0;i<children.length;i++){
                Express temp = children[i];
                if(i>0)
                    sb.append(devider);
                sb.append(temp.format(false));
            }
        }
        if( repeatable){
            sb.append("*");
        }
        if(isRoot){
            sb.append("^");
        }
        if(tagSymbol!=null){
            sb.append("#").append(tagSymbol.getName());
        }
        if(!remKuohao && ((children!=null&&children.length>1)|| repeatable || isRoot||tagSymbol!=null)){
            sb.insert(0,"(");
            sb.append(")");
        }
        return sb.toString();
    }
    @Override
    public String toString(){
        return format(true);
    }

    public static ExpressToken buildTree(List<String> expresses) throws Exception {
        // One placeholder symbol is shared by every token built here; these tokens only carry
        // text.
        Symbol root = new Symbol(null,null,null);
        Stack<ExpressToken> nodes = new Stack<ExpressToken>();
        Stack<List<ExpressToken>> nodesBase = new Stack<List<ExpressToken>>();
        nodes.push(new ExpressToken(root,"root"));
        nodesBase.push(new ArrayList<ExpressToken>());
        for(int curPos = 0;curPos<expresses.size();curPos++){
            String segment = expresses.get(curPos);
            boolean finish = false;
            // '(' opens a new group token and child list on the two stacks. ')' closes the top
            // group into its parent's child list.
            if(segment.equals("(")){
                nodes.push(new ExpressToken(root, "()"));
                nodesBase.push(new ArrayList<ExpressToken>());
            }else if(segment.equals(")")){
                finish = true;
            }else{
                nodesBase.peek().add(new ExpressToken(root, "" + segment));
            }
            if(finish){
                nodes.peek().setChildren(nodesBase.pop());
                nodesBase.peek().add(nodes.pop());
            }
        }
        // More than one entry left means a '(' was never closed.
        if(nodes.size()>1){
            throw new Exception("\""+nodes.peek().getSymbol().getOwner().getName()+"\""+"didn't find matched symbol");
        }
        nodes.peek().setChildren(nodesBase.pop());
        return nodes.pop();
    }

    public static void splitOn(List<String> express, char tk){
        // Walks backward so pieces inserted after index i never shift entries still to be visited.
        // Each split entry is replaced in place by its pieces, in order.
        for(int i = express.size()-1;i>=0;i--){
            String[] segment = Grammar.split(express.get(i),tk,true);
            if(segment.length>0){
                for(int j = segment.length-1;j>0;j--){
                    express.add(i+1,segment[j]);
                }
                express.set(i,segment[0]);
            }
        }
    }

}
