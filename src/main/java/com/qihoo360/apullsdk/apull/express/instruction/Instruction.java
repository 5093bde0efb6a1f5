package com.qihoo360.apullsdk.apull.express.instruction;

/**
 * One step of a compiled expression program. Each instruction moves the program point itself.
 */
public abstract class Instruction {
    public abstract void execute(RunEnvironment env) throws Exception;
}
