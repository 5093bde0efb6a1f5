package com.qihoo360.apullsdk.apull.express.instruction;

import news.ExpressionProgram;

/**
 * A function defined in an expression text: its name, its type (ExpressionProgram.functionType)
 * and the program of its body, whose parameters are the function's parameters.
 */
public class FunctionInstructionSet {
    public final String name;
    public final String type;
    public final ExpressionProgram instructionSet;

    public FunctionInstructionSet(String name, String type, ExpressionProgram instructionSet) {
        this.name = name;
        this.type = type;
        this.instructionSet = instructionSet;
    }
}
