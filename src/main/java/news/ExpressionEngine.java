package news;

import com.qihoo360.apullsdk.apull.express.instruction.AssignInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.CallInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.ClearStackInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.CondJumpInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.ConstInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.FunctionInstructionSet;
import com.qihoo360.apullsdk.apull.express.instruction.LoadVarInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.OperatorInstruction;
import com.qihoo360.apullsdk.apull.express.instruction.ReturnInstruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles and runs the expressions that ad rules are written in.
 *
 * A text is a list of statements separated by ";". Each statement becomes one ExpressionProgram;
 * all of them share one scope and the value of the last one is the result. A statement is an
 * expression, an assignment "name = expression" (a name can be assigned once), or
 * "return expression". Functions are defined as "function name(a, b) { statements }" and see only
 * their parameters (and themselves). Expressions have numbers, 'text' or "text", true, false,
 * null, variables, calls name(args), parentheses and, from tightest to loosest: unary - + !,
 * * / %, + -, < <= > >=, == !=, &&, ||. See CallInstruction for the built-in functions.
 *
 * Syntax and run-time errors throw an Exception whose message says what and, for syntax errors,
 * where (line and column).
 */
public class ExpressionEngine {
    private final Grammar grammar = new Grammar("express");
    private final Map<String, ExpressionProgram[]> cache = new HashMap<String, ExpressionProgram[]>();

    private Symbol id;
    private Symbol constNumber;
    private Symbol constString;
    private Symbol operand;
    private Symbol unaryOp;
    private Symbol binaryOp;
    private Symbol assignOp;
    private Symbol returnOp;
    private Symbol call;
    private Symbol unaryRule;
    private Symbol[] binaryRules;
    private Symbol assignRule;
    private Symbol returnRule;
    private Symbol statementRule;

    public ExpressionEngine() {
        try {
            String[] terminals = {"+", "-", "*", "/", "%", "==", "!=", "<", "<=", ">", ">=", "&&", "||", "!",
                    "=", "(", ")", ",", ";", "{", "}", "true", "false", "null", "return", "function"};
            for (String t : terminals) {
                grammar.defineTerminal(t);
            }
            id = grammar.defineSymbol("ID");
            constNumber = grammar.defineSymbol("CONST_NUMBER");
            constString = grammar.defineSymbol("CONST_STRING");
            grammar.defineSymbol("EOF");
            unaryOp = grammar.defineSymbol("UNARY_OP");
            binaryOp = grammar.defineSymbol("BIN_OP");
            assignOp = grammar.defineSymbol("ASSIGN_OP");
            returnOp = grammar.defineSymbol("RETURN_OP");
            call = grammar.defineSymbol("CALL");
            grammar.defineGroup("OP_UNARY", "!", "-", "+");
            grammar.defineGroup("OP_MUL", "*", "/", "%");
            grammar.defineGroup("OP_ADD", "+", "-");
            grammar.defineGroup("OP_CMP", "<", "<=", ">", ">=");
            grammar.defineGroup("OP_EQ", "==", "!=");
            grammar.defineGroup("OP_AND", "&&");
            grammar.defineGroup("OP_OR", "||");
            grammar.defineGroup("OP_ASSIGN", "=");
            grammar.defineGroup("OP_RETURN", "return");
            operand = grammar.defineGroup("OPERAND", "CONST_NUMBER", "CONST_STRING", "ID", "true", "false", "null",
                    "UNARY_OP", "BIN_OP", "CALL");
            unaryRule = grammar.defineRule("UNARY_EXPR", "(OP_UNARY->UNARY_OP^)$OPERAND");
            String[] binaryGroups = {"OP_MUL", "OP_ADD", "OP_CMP", "OP_EQ", "OP_AND", "OP_OR"};
            binaryRules = new Symbol[binaryGroups.length];
            for (int i = 0; i < binaryGroups.length; i++) {
                binaryRules[i] = grammar.defineRule(binaryGroups[i] + "_EXPR",
                        "OPERAND$((" + binaryGroups[i] + "->BIN_OP^)$OPERAND*^)");
            }
            assignRule = grammar.defineRule("ASSIGN_EXPR", "ID$(OP_ASSIGN->ASSIGN_OP^)$OPERAND");
            returnRule = grammar.defineRule("RETURN_EXPR", "(OP_RETURN->RETURN_OP^)$OPERAND");
            statementRule = grammar.defineRule("STATEMENT", "(OPERAND|ASSIGN_OP|RETURN_OP)$EOF");
        } catch (Exception e) {
            throw new RuntimeException("expression grammar error: " + e.getMessage(), e);
        }
    }

    /**
     * Runs the text and returns the value of its last statement, or of the first return.
     *
     * @param useCache keep the compiled programs for the next call with the same text
     * @throws Exception on a syntax or run-time error
     */
    public Object evaluate(String text, boolean useCache) throws Exception {
        ExpressionProgram[] programs = null;
        if (useCache) {
            synchronized (cache) {
                programs = cache.get(text);
            }
        }
        if (programs == null) {
            programs = compile(text);
            if (useCache) {
                synchronized (cache) {
                    cache.put(text, programs);
                }
            }
        }
        return ExpressionProgram.execute(programs, false);
    }

    /**
     * @throws Exception on a syntax error
     */
    public ExpressionProgram[] compile(String text) throws Exception {
        Token[] raw = Tokenizer.tokenize(grammar, text);
        List<ExpressToken> tokens = new ArrayList<ExpressToken>();
        for (Token t : raw) {
            tokens.add(classify(t));
        }
        List<FunctionInstructionSet> functions = new ArrayList<FunctionInstructionSet>();
        List<List<ExpressToken>> statements = splitStatements(tokens, functions);
        List<ExpressionProgram> programs = new ArrayList<ExpressionProgram>();
        for (List<ExpressToken> statement : statements) {
            ExpressionProgram program = new ExpressionProgram(ExpressionProgram.mainType);
            compileNode(program, parseStatement(statement));
            programs.add(program);
        }
        if (programs.isEmpty()) {
            programs.add(new ExpressionProgram(ExpressionProgram.mainType));
        }
        // functions are declared by the first program, before any statement runs
        for (FunctionInstructionSet function : functions) {
            if (programs.get(0).getFunctionSet(function.name) != null) {
                throw new Exception("function defined twice: " + function.name);
            }
            programs.get(0).putFunctionSet(function.name, function);
        }
        return programs.toArray(new ExpressionProgram[0]);
    }

    private ExpressToken classify(Token t) throws Exception {
        String text = t.text;
        char first = text.charAt(0);
        Symbol symbol;
        if (first == '"' || first == '\'') {
            symbol = constString;
        } else if (first >= '0' && first <= '9') {
            symbol = constNumber;
            parseNumber(text, t.line, t.column);
        } else if (grammar.lookupSymbol(text) != null) {
            symbol = grammar.lookupSymbol(text);
        } else if (Character.isLetter(first) || first == '_' || first == '$' || first > 127) {
            symbol = id;
        } else {
            throw syntaxError("unexpected '" + text + "'", t.line, t.column);
        }
        return new ExpressToken(symbol, text, t.line, t.column);
    }

    private static Object parseNumber(String text, int line, int column) throws Exception {
        try {
            if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
                return Double.parseDouble(text);
            }
            long value = Long.parseLong(text);
            return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (Object) (int) value : (Object) value;
        } catch (NumberFormatException e) {
            throw syntaxError("bad number '" + text + "'", line, column);
        }
    }

    private static Exception syntaxError(String what, int line, int column) {
        return new Exception("syntax error: " + what + " at line " + line + ", column " + column);
    }

    private boolean is(ExpressToken token, String terminal) {
        return token.getSymbol() == grammar.lookupSymbol(terminal);
    }

    /** Cuts the tokens into statements at top-level ";" and takes out function definitions. */
    private List<List<ExpressToken>> splitStatements(List<ExpressToken> tokens, List<FunctionInstructionSet> functions) throws Exception {
        List<List<ExpressToken>> statements = new ArrayList<List<ExpressToken>>();
        List<ExpressToken> current = new ArrayList<ExpressToken>();
        int i = 0;
        while (i < tokens.size()) {
            ExpressToken token = tokens.get(i);
            if (is(token, "function") && current.isEmpty()) {
                i = parseFunction(tokens, i, functions);
            } else if (is(token, ";")) {
                if (!current.isEmpty()) {
                    statements.add(current);
                    current = new ArrayList<ExpressToken>();
                }
                i++;
            } else if (is(token, "{") || is(token, "}") || is(token, "function")) {
                throw syntaxError("unexpected '" + token.getText() + "'", token.getLine(), token.getColumn());
            } else {
                current.add(token);
                i++;
            }
        }
        if (!current.isEmpty()) {
            statements.add(current);
        }
        return statements;
    }

    /** function name ( p , ... ) { body }; returns the index after the closing brace. */
    private int parseFunction(List<ExpressToken> tokens, int start, List<FunctionInstructionSet> functions) throws Exception {
        int i = start + 1;
        ExpressToken nameToken = expect(tokens, i++, null, "function name");
        expect(tokens, i++, "(", "'('");
        ExpressionProgram body = new ExpressionProgram(ExpressionProgram.functionType);
        if (i < tokens.size() && is(tokens.get(i), ")")) {
            i++;
        } else {
            while (true) {
                ExpressToken param = expect(tokens, i++, null, "parameter name");
                body.addParameter(new ProgramParameter(param.getText()));
                ExpressToken next = expect(tokens, i++, "", "',' or ')'");
                if (is(next, ")")) {
                    break;
                } else if (!is(next, ",")) {
                    throw syntaxError("expected ',' or ')'", next.getLine(), next.getColumn());
                }
            }
        }
        ExpressToken open = expect(tokens, i++, "{", "'{'");
        int depth = 1;
        int bodyStart = i;
        while (i < tokens.size() && depth > 0) {
            if (is(tokens.get(i), "{")) {
                depth++;
            } else if (is(tokens.get(i), "}")) {
                depth--;
            }
            i++;
        }
        if (depth > 0) {
            throw syntaxError("'{' not closed", open.getLine(), open.getColumn());
        }
        List<FunctionInstructionSet> nested = new ArrayList<FunctionInstructionSet>();
        List<List<ExpressToken>> statements = splitStatements(new ArrayList<ExpressToken>(tokens.subList(bodyStart, i - 1)), nested);
        if (!nested.isEmpty()) {
            throw syntaxError("function inside a function", open.getLine(), open.getColumn());
        }
        for (int s = 0; s < statements.size(); s++) {
            if (s > 0) {
                body.addInstruction(new ClearStackInstruction());
            }
            compileNode(body, parseStatement(statements.get(s)));
        }
        for (FunctionInstructionSet f : functions) {
            if (f.name.equals(nameToken.getText())) {
                throw syntaxError("function defined twice: " + f.name, nameToken.getLine(), nameToken.getColumn());
            }
        }
        functions.add(new FunctionInstructionSet(nameToken.getText(), ExpressionProgram.functionType, body));
        return i;
    }

    /** terminal null wants an ID, "" wants any token. */
    private ExpressToken expect(List<ExpressToken> tokens, int index, String terminal, String what) throws Exception {
        if (index >= tokens.size()) {
            ExpressToken last = tokens.get(tokens.size() - 1);
            throw syntaxError("expected " + what + " at end", last.getLine(), last.getColumn());
        }
        ExpressToken token = tokens.get(index);
        boolean ok = terminal == null ? token.getSymbol() == id : terminal.isEmpty() || is(token, terminal);
        if (!ok) {
            throw syntaxError("expected " + what + " but found '" + token.getText() + "'", token.getLine(), token.getColumn());
        }
        return token;
    }

    /** Parses one statement down to a single token tree. */
    private ExpressToken parseStatement(List<ExpressToken> statement) throws Exception {
        List<ExpressToken> tokens = collapseParentheses(new ArrayList<ExpressToken>(statement));
        reduceExpression(tokens);
        reduceAll(tokens, assignRule, false, false);
        reduceAll(tokens, returnRule, false, false);
        ParseResult result = grammar.match(statementRule, tokens, 0);
        if (result == null || result.position != tokens.size()) {
            throw unexpected(tokens);
        }
        return Express.reduceToRoot(tokens, 0, result);
    }

    /** Reduces a token list that must become one operand. */
    private ExpressToken parseOperand(List<ExpressToken> tokens, ExpressToken near) throws Exception {
        if (tokens.isEmpty()) {
            throw syntaxError("empty expression", near.getLine(), near.getColumn());
        }
        reduceExpression(tokens);
        if (tokens.size() != 1 || tokens.get(0).match(operand) == null) {
            throw unexpected(tokens);
        }
        return tokens.get(0);
    }

    /** Points at the first token that does not fit: a stray operator, or the second operand. */
    private Exception unexpected(List<ExpressToken> tokens) {
        ExpressToken bad = null;
        for (int i = 0; i < tokens.size() && bad == null; i++) {
            ExpressToken t = tokens.get(i);
            boolean statementRoot = t.getSymbol() == assignOp || t.getSymbol() == returnOp;
            if (t.match(operand) == null && !(i == 0 && statementRoot)) {
                bad = t;
            }
        }
        if (bad == null) {
            bad = tokens.size() > 1 ? tokens.get(1) : tokens.get(0);
        }
        return syntaxError("unexpected '" + bad.getText() + "'", bad.getLine(), bad.getColumn());
    }

    private void reduceExpression(List<ExpressToken> tokens) throws Exception {
        reduceAll(tokens, unaryRule, true, true);
        for (Symbol rule : binaryRules) {
            reduceAll(tokens, rule, false, false);
        }
    }

    /**
     * Matches the rule at every position (right to left when backwards) and reduces each match to
     * its root. With operatorStart a match may only start where an operand cannot end before it.
     */
    private void reduceAll(List<ExpressToken> tokens, Symbol rule, boolean backwards, boolean operatorStart) throws Exception {
        int pos = backwards ? tokens.size() - 1 : 0;
        while (pos >= 0 && pos < tokens.size()) {
            boolean allowed = !operatorStart || pos == 0 || tokens.get(pos - 1).match(operand) == null;
            ParseResult result = allowed ? grammar.match(rule, tokens, pos) : null;
            if (result != null) {
                Express.reduceToRoot(tokens, pos, result);
            }
            pos += backwards ? -1 : 1;
        }
    }

    /**
     * Replaces each "( ... )" by the expression inside it, and "name ( a , b )" by a call token,
     * innermost first.
     */
    private List<ExpressToken> collapseParentheses(List<ExpressToken> tokens) throws Exception {
        List<Integer> opens = new ArrayList<Integer>();
        int i = 0;
        while (i < tokens.size()) {
            ExpressToken token = tokens.get(i);
            if (is(token, "(")) {
                opens.add(i);
                i++;
            } else if (is(token, ")")) {
                if (opens.isEmpty()) {
                    throw syntaxError("')' without '('", token.getLine(), token.getColumn());
                }
                int open = opens.remove(opens.size() - 1);
                List<ExpressToken> inner = new ArrayList<ExpressToken>(tokens.subList(open + 1, i));
                ExpressToken openToken = tokens.get(open);
                int from = open;
                ExpressToken replacement;
                if (open > 0 && tokens.get(open - 1).getSymbol() == id) {
                    ExpressToken nameToken = tokens.get(open - 1);
                    List<ExpressToken> args = new ArrayList<ExpressToken>();
                    if (!inner.isEmpty()) {
                        List<ExpressToken> arg = new ArrayList<ExpressToken>();
                        for (ExpressToken t : inner) {
                            if (is(t, ",")) {
                                args.add(parseOperand(arg, t));
                                arg = new ArrayList<ExpressToken>();
                            } else {
                                arg.add(t);
                            }
                        }
                        args.add(parseOperand(arg, token));
                    }
                    replacement = new ExpressToken(call, nameToken.getText(), nameToken.getLine(), nameToken.getColumn());
                    replacement.setChildren(args);
                    from = open - 1;
                } else {
                    replacement = parseOperand(inner, openToken);
                }
                for (int k = i; k > from; k--) {
                    tokens.remove(k);
                }
                tokens.set(from, replacement);
                i = from + 1;
            } else if (is(token, ",")) {
                if (opens.isEmpty()) {
                    throw syntaxError("unexpected ','", token.getLine(), token.getColumn());
                }
                i++;
            } else {
                i++;
            }
        }
        if (!opens.isEmpty()) {
            ExpressToken open = tokens.get(opens.get(opens.size() - 1));
            throw syntaxError("'(' not closed", open.getLine(), open.getColumn());
        }
        return tokens;
    }

    private void compileNode(ExpressionProgram program, ExpressToken node) throws Exception {
        Symbol symbol = node.getSymbol();
        List<ExpressToken> children = node.getChildren();
        String text = node.getText();
        if (symbol == constNumber) {
            program.addInstruction(new ConstInstruction(parseNumber(text, node.getLine(), node.getColumn())));
        } else if (symbol == constString) {
            program.addInstruction(new ConstInstruction(text.substring(1, text.length() - 1)));
        } else if (symbol == grammar.lookupSymbol("true") || symbol == grammar.lookupSymbol("false")) {
            program.addInstruction(new ConstInstruction(Boolean.valueOf(text)));
        } else if (symbol == grammar.lookupSymbol("null")) {
            program.addInstruction(new ConstInstruction(null));
        } else if (symbol == id) {
            program.addInstruction(new LoadVarInstruction(text));
        } else if (symbol == unaryOp) {
            compileNode(program, children.get(0));
            program.addInstruction(new OperatorInstruction(text, 1));
        } else if (symbol == binaryOp && (text.equals("&&") || text.equals("||"))) {
            compileNode(program, children.get(0));
            CondJumpInstruction jump = new CondJumpInstruction(text.equals("||"), text);
            program.addInstruction(jump);
            compileNode(program, children.get(1));
            program.addInstruction(new OperatorInstruction("bool", 1));
            jump.setTarget(program.getLastIndex() + 1);
        } else if (symbol == binaryOp) {
            compileNode(program, children.get(0));
            compileNode(program, children.get(1));
            program.addInstruction(new OperatorInstruction(text, 2));
        } else if (symbol == call) {
            for (ExpressToken arg : children) {
                compileNode(program, arg);
            }
            program.addInstruction(new CallInstruction(text, children.size()));
        } else if (symbol == assignOp) {
            compileNode(program, children.get(1));
            program.addInstruction(new AssignInstruction(children.get(0).getText()));
        } else if (symbol == returnOp) {
            compileNode(program, children.get(0));
            program.addInstruction(new ReturnInstruction());
        } else {
            throw syntaxError("unexpected '" + text + "'", node.getLine(), node.getColumn());
        }
    }
}
