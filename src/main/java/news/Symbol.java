package news;

import java.util.ArrayList;
import java.util.List;

/**
 * A named symbol of a Grammar: a terminal (operator or keyword text), a token class (ID,
 * CONST_NUMBER, CONST_STRING, EOF), a group whose members it stands for, or a rule written in the
 * Express syntax.
 */
public class Symbol {
    private final Grammar owner;
    private final String name;
    private final String define;
    private final List<Symbol> members = new ArrayList<Symbol>();
    Express express;

    public Symbol(Grammar owner, String name, String define) {
        this.owner = owner;
        this.name = name;
        this.define = define;
    }

    public Grammar getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    void addMember(Symbol member) {
        members.add(member);
    }

    /** True when this is the symbol itself or a group holding it, directly or through a member group. */
    public boolean contains(Symbol symbol) {
        if (symbol == this) {
            return true;
        }
        for (Symbol member : members) {
            if (member.contains(symbol)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
