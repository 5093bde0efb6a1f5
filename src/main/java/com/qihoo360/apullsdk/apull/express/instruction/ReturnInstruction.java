package com.qihoo360.apullsdk.apull.express.instruction;

/** Ends the program with the value on top of the stack. */
public class ReturnInstruction extends Instruction {
    @Override
    public void execute(RunEnvironment env) {
        env.quitExpress(env.pop().resolve(env.getScope()));
    }

    @Override
    public String toString() {
        return "return";
    }
}
