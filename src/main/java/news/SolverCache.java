package news;

/**
 * Shared registry of the variables of one equation system, so rows can refer to a variable by its
 * id.
 */
public class SolverCache {

    private EquationVariable[] indexedVariables = new EquationVariable[32];
    private int variableCount = 0;

    /**
     * Gives the variable the next free id; a variable that already has one keeps it.
     */
    public void register(EquationVariable variable) {
        if (variable.id >= 0) {
            return;
        }
        if (variableCount == indexedVariables.length) {
            EquationVariable[] grown = new EquationVariable[indexedVariables.length * 2];
            System.arraycopy(indexedVariables, 0, grown, 0, variableCount);
            indexedVariables = grown;
        }
        variable.id = variableCount;
        indexedVariables[variableCount++] = variable;
    }

    EquationVariable get(int id) {
        return id >= 0 && id < variableCount ? indexedVariables[id] : null;
    }
}
