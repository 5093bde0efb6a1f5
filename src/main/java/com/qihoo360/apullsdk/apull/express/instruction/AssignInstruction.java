package com.qihoo360.apullsdk.apull.express.instruction;

import news.StackValue;

/**
 * Declares a variable with the value on top of the stack and leaves that value there. A name can
 * be declared once per run; a second assignment throws.
 */
public class AssignInstruction extends Instruction {
    private final String name;

    public AssignInstruction(String name) {
        this.name = name;
    }

    @Override
    public void execute(RunEnvironment env) throws Exception {
        Object value = env.pop().resolve(env.getScope());
        env.getScope().declare(name, value);
        env.push(StackValue.constant(value));
        env.programPointAddOne();
    }

    @Override
    public String toString() {
        return "assign " + name;
    }
}
