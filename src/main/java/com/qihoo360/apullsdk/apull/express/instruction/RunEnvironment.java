package com.qihoo360.apullsdk.apull.express.instruction;

import java.util.ArrayList;
import java.util.List;

import news.ExpressionProgram;
import news.StackValue;
import news.VariableScope;

/**
 * State of one program run: program point, data stack, and the exit flag with its return value.
 */
public class RunEnvironment {
    private final ExpressionProgram program;
    private final VariableScope<String, Object> scope;
    private final List<StackValue> dataStack = new ArrayList<StackValue>();
    private int programPoint = 0;
    private boolean exit = false;
    private Object returnValue;

    public RunEnvironment(ExpressionProgram program, VariableScope<String, Object> scope) {
        this.program = program;
        this.scope = scope;
    }

    public VariableScope<String, Object> getScope() {
        return scope;
    }

    public int getProgramPoint() {
        return programPoint;
    }

    public void programPointAddOne() {
        programPoint++;
    }

    public void gotoInstruction(int index) {
        programPoint = index;
    }

    public void push(StackValue value) {
        dataStack.add(value);
    }

    /**
     * @throws RuntimeException when the stack is empty
     */
    public StackValue pop() {
        if (dataStack.isEmpty()) {
            throw new RuntimeException("data stack is empty");
        }
        return dataStack.remove(dataStack.size() - 1);
    }

    public int getDataStackSize() {
        return dataStack.size();
    }

    public void clearDataStack() {
        dataStack.clear();
    }

    /** Ends the run with the given value. */
    public void quitExpress(Object value) {
        exit = true;
        returnValue = value;
    }

    public boolean isExit() {
        return exit;
    }

    public Object getReturnValue() {
        return returnValue;
    }
}
