package com.qihoo360.apullsdk.apull.express.instruction;

import java.util.Calendar;
import java.util.Random;

import news.ExpressionProgram;
import news.ProgramParameter;
import news.StackValue;
import news.VariableScope;

/**
 * Calls a function with the top argCount values. A function defined in the text (declared in the
 * scope under its name) runs in a scope of its own holding its parameters and itself; otherwise
 * the built-in functions are: now() milliseconds, hour(), minute(), weekday() 1 (Monday) to 7,
 * day() of the month, random() in [0, 1), abs(x), min(a, b), max(a, b), len(text),
 * contains(text, part), startsWith(text, prefix), endsWith(text, suffix).
 */
public class CallInstruction extends Instruction {
    private static final Random RANDOM = new Random();
    private final String name;
    private final int argCount;

    public CallInstruction(String name, int argCount) {
        this.name = name;
        this.argCount = argCount;
    }

    @Override
    public void execute(RunEnvironment env) throws Exception {
        Object[] args = new Object[argCount];
        for (int i = argCount - 1; i >= 0; i--) {
            args[i] = env.pop().resolve(env.getScope());
        }
        Object target = env.getScope().getGlobal(name);
        Object result;
        if (target instanceof ExpressionProgram) {
            result = callProgram((ExpressionProgram) target, args);
        } else {
            result = callBuiltIn(args);
        }
        env.push(StackValue.constant(result));
        env.programPointAddOne();
    }

    private Object callProgram(ExpressionProgram function, Object[] args) throws Exception {
        ProgramParameter[] parameters = function.getParameters();
        if (parameters.length != args.length) {
            throw new Exception("function " + name + " takes " + parameters.length + " arguments, got " + args.length);
        }
        VariableScope<String, Object> scope = new VariableScope<String, Object>(false);
        boolean nameTaken = false;
        for (int i = 0; i < parameters.length; i++) {
            scope.declare(parameters[i].getName(), args[i]);
            nameTaken |= parameters[i].getName().equals(name);
        }
        if (!nameTaken) {
            scope.declare(name, function);
        }
        return ExpressionProgram.executeInScope(new ExpressionProgram[]{function}, scope, true);
    }

    private Object callBuiltIn(Object[] args) throws Exception {
        Calendar now = Calendar.getInstance();
        if (name.equals("now")) {
            checkCount(0, args);
            return System.currentTimeMillis();
        } else if (name.equals("hour")) {
            checkCount(0, args);
            return now.get(Calendar.HOUR_OF_DAY);
        } else if (name.equals("minute")) {
            checkCount(0, args);
            return now.get(Calendar.MINUTE);
        } else if (name.equals("weekday")) {
            checkCount(0, args);
            int day = now.get(Calendar.DAY_OF_WEEK);
            return day == Calendar.SUNDAY ? 7 : day - 1;
        } else if (name.equals("day")) {
            checkCount(0, args);
            return now.get(Calendar.DAY_OF_MONTH);
        } else if (name.equals("random")) {
            checkCount(0, args);
            return RANDOM.nextDouble();
        } else if (name.equals("abs")) {
            checkCount(1, args);
            Object value = number(args[0]);
            return OperatorInstruction.binary("<", value, 0) == Boolean.TRUE ? OperatorInstruction.unary("-", value) : value;
        } else if (name.equals("min") || name.equals("max")) {
            checkCount(2, args);
            boolean less = (Boolean) OperatorInstruction.binary("<", number(args[0]), number(args[1]));
            return less == name.equals("min") ? args[0] : args[1];
        } else if (name.equals("len")) {
            checkCount(1, args);
            return text(args[0]).length();
        } else if (name.equals("contains")) {
            checkCount(2, args);
            return text(args[0]).contains(text(args[1]));
        } else if (name.equals("startsWith")) {
            checkCount(2, args);
            return text(args[0]).startsWith(text(args[1]));
        } else if (name.equals("endsWith")) {
            checkCount(2, args);
            return text(args[0]).endsWith(text(args[1]));
        }
        throw new Exception("function not defined: " + name);
    }

    private void checkCount(int count, Object[] args) throws Exception {
        if (args.length != count) {
            throw new Exception("function " + name + " takes " + count + " arguments, got " + args.length);
        }
    }

    private Object number(Object value) throws Exception {
        if (!(value instanceof Number)) {
            throw new Exception("argument of " + name + " is not a number: " + value);
        }
        return value;
    }

    private String text(Object value) throws Exception {
        if (!(value instanceof String)) {
            throw new Exception("argument of " + name + " is not a string: " + value);
        }
        return (String) value;
    }

    @Override
    public String toString() {
        return "call " + name + "/" + argCount;
    }
}
