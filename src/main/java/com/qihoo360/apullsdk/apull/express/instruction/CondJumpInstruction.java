package com.qihoo360.apullsdk.apull.express.instruction;

import news.StackValue;

/**
 * Short circuit of && and ||: takes the boolean on top of the stack; when it equals jumpWhen it
 * stays as the result and the program jumps to target, otherwise it is dropped and the right side
 * runs.
 */
public class CondJumpInstruction extends Instruction {
    private final boolean jumpWhen;
    private final String operator;
    private int target;

    public CondJumpInstruction(boolean jumpWhen, String operator) {
        this.jumpWhen = jumpWhen;
        this.operator = operator;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    @Override
    public void execute(RunEnvironment env) throws Exception {
        Object value = env.pop().resolve(env.getScope());
        if (!(value instanceof Boolean)) {
            throw new Exception("operand of " + operator + " is not a boolean: " + value);
        }
        if ((Boolean) value == jumpWhen) {
            env.push(StackValue.constant(value));
            env.gotoInstruction(target);
        } else {
            env.programPointAddOne();
        }
    }

    @Override
    public String toString() {
        return "jump if " + jumpWhen + " to " + (target + 1);
    }
}
