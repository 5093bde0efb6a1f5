package com.qihoo360.apullsdk.apull.express.instruction;

/** Drops what a finished statement left on the stack, before the next statement of a body. */
public class ClearStackInstruction extends Instruction {
    @Override
    public void execute(RunEnvironment env) {
        env.clearDataStack();
        env.programPointAddOne();
    }

    @Override
    public String toString() {
        return "clear";
    }
}
