/*
 * Holds one expression program, made of an instruction array, named function instruction sets and
 * parameters, and runs it. Callers build it by appending or inserting instructions, then pass one
 * or more programs to the static execute methods, which share a single VariableScope so that each
 * program's function sets become globals there. Each program gets its own RunEnvironment, and
 * execution stops at the first program that exits and returns its value. Only the last program
 * turns a value left on the data stack into the result.
 */
package news;

import com.qihoo360.apullsdk.apull.express.instruction.FunctionInstructionSet;
import com.qihoo360.apullsdk.apull.express.instruction.Instruction;
import com.qihoo360.apullsdk.apull.express.instruction.RunEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionProgram {
    private String programName = "main";
    private Instruction[] instructions;
    private Map<String, FunctionInstructionSet> functionSets;
    private List<ProgramParameter> parameters;
    public static String mainType;
    public static String functionType;
    public static String macroType;
    
    public ExpressionProgram(String name) {
        this.instructions = new Instruction[0];
        this.functionSets = new HashMap<String, FunctionInstructionSet>();
        this.parameters = new ArrayList<ProgramParameter>();
        this.programName = name;
    }
    
    private void addInstruction0(Instruction instr) {
        // The array grows by exactly one slot per call and is copied each time, so appending n
        // instructions costs on the order of n² element copies.
        final Instruction[] tmp = new Instruction[this.instructions.length + 1];
        System.arraycopy(this.instructions, 0, tmp, 0, this.instructions.length);
        tmp[this.instructions.length] = instr;
        this.instructions = tmp;
    }
    
    private void insertCommandAt(final int pc, final Instruction instr) {
        final Instruction[] tmp = new Instruction[this.instructions.length + 1];
        // Example: with 3 instructions and pc 1, old[0] stays at 0, old[1..2] move to 2..3, and
        // the new instruction fills slot 1; pc must lie between 0 and the current length or
        // arraycopy throws.
        System.arraycopy(this.instructions, 0, tmp, 0, pc);
        System.arraycopy(this.instructions, pc, tmp, pc + 1, this.instructions.length - pc);
        tmp[pc] = instr;
        this.instructions = tmp;
    }
    
    public static Object execute(final ExpressionProgram[] programs, final boolean create) {
        // Always resolves the final stack value against the scope before returning it.
        return executeWithGlobalContext(programs, true, create);
    }
    
    public static Object executeWithGlobalContext(final ExpressionProgram[] programs, final boolean resolve, final boolean create) {
        // A fresh scope is built on every call, so globals and function sets never carry over from
        // one call to the next.
        final VariableScope<String, Object> scope = new VariableScope<String, Object>(create);
        return executeInScope(programs, scope, resolve);
    }
    
    public static Object executeInScope(final ExpressionProgram[] programs, final VariableScope<String, Object> scope, final boolean resolve) {
        for (int i = 0; i < programs.length; ++i) {
            final ExpressionProgram prog = programs[i];
            final RunEnvironment env = new RunEnvironment(prog, scope);
            try {
                // Only the last program is flagged as the data segment, so earlier programs never
                // return a leftover stack value.
                final ExecutionResult result = prog.run(env, scope, i == programs.length - 1, resolve);
                if (result.exited) {
                    return result.value;
                }
                continue;
            }
            catch (Exception e) {
                throw e;
            }
        }
        // Reached when no program exits, including when the array is empty.
        return null;
    }
    
    public ExecutionResult run(final RunEnvironment env, final VariableScope<String, Object> scope, final boolean dataSegment, final boolean resolve) {
        Instruction mainInstruction = null;
        try {
            // declareGlobal refuses duplicate names, so function names must be unique across all
            // programs that share a scope, and running the same program twice in one scope throws.
            for (final FunctionInstructionSet fun : this.functionSets.values()) {
                scope.declareGlobal(fun.name, fun.instructionSet);
            }
            // The loop never moves the program point itself, so each instruction must advance or
            // jump it, or exit; otherwise the same instruction runs forever.
            while (env.getProgramPoint() < this.instructions.length && !env.isExit()) {
                mainInstruction = this.instructions[env.getProgramPoint()];
                mainInstruction.execute(env);
            }
            // The top stack value becomes the result only when nothing has exited yet; with
            // resolve it is replaced by its resolved value from the scope.
            if (!env.isExit() && dataSegment && env.getDataStackSize() > 0) {
                final StackValue value = env.pop();
                if (value == null) {
                    env.quitExpress(null);
                }
                else if (resolve) {
                    env.quitExpress(value.resolve(scope));
                }
                else {
                    env.quitExpress(value);
                }
            }
            // Checked after the optional pop, so more than one value left over means the
            // instructions left an unbalanced stack, and the run fails.
            if (env.getDataStackSize() > 1) {
                final Exception e1 = new Exception("After the execution of the expression, there are many data in the stack");
                throw e1;
            }
        }
        catch (Throwable t) {
            // Checked exceptions from declareGlobal or the instructions propagate unwrapped, even
            // though run declares none.
            throw sneakyThrow(t);
        }
        final ExecutionResult result = new ExecutionResult();
        result.value = env.getReturnValue();
        result.exited = env.isExit();
        return result;
    }

    
    public void putFunctionSet(final String name, final FunctionInstructionSet function) {
        this.functionSets.put(name, function);
    }
    
    public FunctionInstructionSet getFunctionSet(final String name) {
        return this.functionSets.get(name);
    }
    
    public ProgramParameter[] getParameters() {
        return this.parameters.toArray(new ProgramParameter[0]);
    }
    
    public void addParameter(final ProgramParameter param) {
        this.parameters.add(param);
    }
    
    public void addInstruction(final Instruction command) {
        this.addInstruction0(command);
    }
    
    public void insertInstruction(final int pc, final Instruction command) {
        this.insertCommandAt(pc, command);
    }
    
    public Instruction getInstruction(final int idx) {
        return this.instructions[idx];
    }
    
    public int getLastIndex() {
        // Returns -1 for a program with no instructions.
        return this.instructions.length - 1;
    }
    
    @Override
    public String toString() {
        try {
            final StringBuffer sb = new StringBuffer();
            for (final FunctionInstructionSet fun : this.functionSets.values()) {
                sb.append(fun.type + ":" + fun.name).append("\n");
                sb.append(fun.instructionSet);
            }
            for (final ProgramParameter param : this.parameters) {
                // Each parameter is evaluated with a null argument just to print its value.
                sb.append("Parameters:" + param.getName()).append(" ").append(param.evaluate(null)).append("\n");
            }
            sb.append("Instruction set:\n");
            for (int i = 0; i < this.instructions.length; ++i) {
                // Instructions are listed starting at 1, one higher than their array index and
                // their program point.
                sb.append(i + 1).append(":").append(this.instructions[i]).append("\n");
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    static {
        mainType = "main";
        functionType = "function";
        macroType = "marco";
    }
}
