package com.qihoo360.apullsdk.apull.express.instruction;

import news.StackValue;

/** Pushes a constant. */
public class ConstInstruction extends Instruction {
    private final Object value;

    public ConstInstruction(Object value) {
        this.value = value;
    }

    @Override
    public void execute(RunEnvironment env) {
        env.push(StackValue.constant(value));
        env.programPointAddOne();
    }

    @Override
    public String toString() {
        return "const " + (value instanceof String ? "'" + value + "'" : String.valueOf(value));
    }
}
