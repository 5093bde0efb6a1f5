package com.qihoo360.apullsdk.apull.express.instruction;

import news.StackValue;

/** Pushes a variable, resolved by whoever uses it. */
public class LoadVarInstruction extends Instruction {
    private final String name;

    public LoadVarInstruction(String name) {
        this.name = name;
    }

    @Override
    public void execute(RunEnvironment env) {
        env.push(StackValue.variable(name));
        env.programPointAddOne();
    }

    @Override
    public String toString() {
        return "load " + name;
    }
}
