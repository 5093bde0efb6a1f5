package news;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The symbols of a language: terminals the Tokenizer may cut out of operator text, token classes,
 * groups and rules. Rules are written in the Express syntax ($ sequence, | choice, () group,
 * * repeat, ^ root, #tag, X->Y result symbol) and compiled when defined.
 */
public class Grammar {
    private final String name;
    private final Map<String, Symbol> symbols = new HashMap<String, Symbol>();
    private final Map<String, Symbol> terminals = new HashMap<String, Symbol>();

    public Grammar(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** An operator or keyword; its name is its text. */
    public Symbol defineTerminal(String text) throws Exception {
        Symbol symbol = define(text, null);
        terminals.put(text, symbol);
        return symbol;
    }

    /** A class of tokens, such as ID or CONST_NUMBER, or a result symbol. */
    public Symbol defineSymbol(String symbolName) throws Exception {
        return define(symbolName, null);
    }

    /** A symbol that matches any token whose symbol is one of the members (or in a member group). */
    public Symbol defineGroup(String groupName, String... memberNames) throws Exception {
        Symbol group = define(groupName, null);
        for (String memberName : memberNames) {
            group.addMember(findSymbol(memberName));
        }
        return group;
    }

    /** A rule; the definition must be written the way Express prints it back. */
    public Symbol defineRule(String ruleName, String definition) throws Exception {
        Symbol rule = define(ruleName, definition);
        rule.express = Express.compile(this, definition);
        return rule;
    }

    private Symbol define(String symbolName, String definition) throws Exception {
        if (symbols.containsKey(symbolName)) {
            throw new Exception("symbol defined twice: " + symbolName);
        }
        Symbol symbol = new Symbol(this, symbolName, definition);
        symbols.put(symbolName, symbol);
        return symbol;
    }

    /**
     * @throws Exception when no symbol has this name
     */
    public Symbol findSymbol(String symbolName) throws Exception {
        Symbol symbol = symbols.get(symbolName);
        if (symbol == null) {
            throw new Exception("symbol not defined: " + symbolName);
        }
        return symbol;
    }

    /** The terminal with exactly this text, or null. */
    public Symbol lookupSymbol(String text) {
        return terminals.get(text);
    }

    /**
     * Matches a rule against tokens from position; null when it does not match there.
     */
    public ParseResult match(Symbol rule, List<ExpressToken> tokens, int position) throws Exception {
        if (rule.express == null) {
            throw new Exception("not a rule: " + rule.getName());
        }
        return rule.express.match(this, tokens, position);
    }

    /**
     * Cuts text at every ch. With keepSeparator each ch is also returned as a piece of its own.
     * Empty pieces are left out, so "(A$B)" on '(' gives "(" and "A$B)".
     */
    public static String[] split(String text, char ch, boolean keepSeparator) {
        List<String> pieces = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ch) {
                if (i > start) {
                    pieces.add(text.substring(start, i));
                }
                if (keepSeparator) {
                    pieces.add(String.valueOf(ch));
                }
                start = i + 1;
            }
        }
        if (start < text.length()) {
            pieces.add(text.substring(start));
        }
        return pieces.toArray(new String[0]);
    }
}
