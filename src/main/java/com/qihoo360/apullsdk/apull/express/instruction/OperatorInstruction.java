package com.qihoo360.apullsdk.apull.express.instruction;

import news.StackValue;

/**
 * Applies an operator to the top argCount values. Whole numbers (Integer, Long) give whole results
 * (Integer when it fits), any other number gives a Double. + joins text when either side is a
 * String. Comparisons take two numbers or two strings; == and != compare numbers by value and
 * anything else with equals. "bool" checks that the value is a boolean (right side of && and ||).
 */
public class OperatorInstruction extends Instruction {
    private final String operator;
    private final int argCount;

    public OperatorInstruction(String operator, int argCount) {
        this.operator = operator;
        this.argCount = argCount;
    }

    @Override
    public void execute(RunEnvironment env) throws Exception {
        Object result;
        if (argCount == 1) {
            result = unary(operator, env.pop().resolve(env.getScope()));
        } else {
            Object right = env.pop().resolve(env.getScope());
            Object left = env.pop().resolve(env.getScope());
            result = binary(operator, left, right);
        }
        env.push(StackValue.constant(result));
        env.programPointAddOne();
    }

    static Object unary(String op, Object value) throws Exception {
        if (op.equals("!") || op.equals("bool")) {
            if (!(value instanceof Boolean)) {
                throw new Exception("operand of " + (op.equals("!") ? "!" : "&&/||") + " is not a boolean: " + value);
            }
            return op.equals("!") ? !(Boolean) value : value;
        }
        if (!(value instanceof Number)) {
            throw new Exception("operand of unary " + op + " is not a number: " + value);
        }
        if (op.equals("+")) {
            return value;
        }
        if (op.equals("-")) {
            if (isWhole(value)) {
                return narrow(-((Number) value).longValue());
            }
            return -((Number) value).doubleValue();
        }
        throw new Exception("unknown operator: " + op);
    }

    static Object binary(String op, Object left, Object right) throws Exception {
        if (op.equals("==")) {
            return same(left, right);
        }
        if (op.equals("!=")) {
            return !same(left, right);
        }
        if (op.equals("+") && (left instanceof String || right instanceof String)) {
            return String.valueOf(left) + String.valueOf(right);
        }
        if (op.equals("<") || op.equals("<=") || op.equals(">") || op.equals(">=")) {
            int cmp;
            if (left instanceof Number && right instanceof Number) {
                cmp = compareNumbers((Number) left, (Number) right);
            } else if (left instanceof String && right instanceof String) {
                cmp = ((String) left).compareTo((String) right);
            } else {
                throw new Exception("cannot compare " + left + " " + op + " " + right);
            }
            if (op.equals("<")) return cmp < 0;
            if (op.equals("<=")) return cmp <= 0;
            if (op.equals(">")) return cmp > 0;
            return cmp >= 0;
        }
        if (!(left instanceof Number) || !(right instanceof Number)) {
            throw new Exception("operands of " + op + " are not numbers: " + left + ", " + right);
        }
        Number a = (Number) left;
        Number b = (Number) right;
        if (isWhole(a) && isWhole(b)) {
            long x = a.longValue();
            long y = b.longValue();
            if ((op.equals("/") || op.equals("%")) && y == 0) {
                throw new Exception("division by zero");
            }
            if (op.equals("+")) return narrow(x + y);
            if (op.equals("-")) return narrow(x - y);
            if (op.equals("*")) return narrow(x * y);
            if (op.equals("/")) return narrow(x / y);
            if (op.equals("%")) return narrow(x % y);
        } else {
            double x = a.doubleValue();
            double y = b.doubleValue();
            if (op.equals("+")) return x + y;
            if (op.equals("-")) return x - y;
            if (op.equals("*")) return x * y;
            if (op.equals("/")) {
                if (y == 0) {
                    throw new Exception("division by zero");
                }
                return x / y;
            }
            if (op.equals("%")) {
                if (y == 0) {
                    throw new Exception("division by zero");
                }
                return x % y;
            }
        }
        throw new Exception("unknown operator: " + op);
    }

    private static boolean same(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return compareNumbers((Number) left, (Number) right) == 0;
        }
        return left == null ? right == null : left.equals(right);
    }

    private static int compareNumbers(Number a, Number b) {
        if (isWhole(a) && isWhole(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isWhole(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    static Object narrow(long value) {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        return value;
    }

    @Override
    public String toString() {
        return "op " + operator + "/" + argCount;
    }
}
