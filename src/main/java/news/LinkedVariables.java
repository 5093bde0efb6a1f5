package news;

/**
 * The terms of one LinearRow: pairs of variable id and coefficient, kept in insertion order. Every
 * variable in the terms lists the row as a client.
 */
class LinkedVariables {

    /**
     * Coefficients closer to zero than this are dropped as rounding noise.
     */
    private static final float EPSILON = 0.001f;

    private final LinearRow row;
    private final SolverCache cache;
    int count = 0;
    private int[] ids = new int[8];
    private float[] values = new float[8];

    LinkedVariables(LinearRow row, SolverCache cache) {
        this.row = row;
        this.cache = cache;
    }

    private int indexOf(EquationVariable variable) {
        if (variable == null || variable.id < 0) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            if (ids[i] == variable.id) {
                return i;
            }
        }
        return -1;
    }

    EquationVariable getVariable(int index) {
        return index >= 0 && index < count ? cache.get(ids[index]) : null;
    }

    float getVariableValue(int index) {
        return index >= 0 && index < count ? values[index] : 0.0F;
    }

    boolean containsKey(EquationVariable variable) {
        return indexOf(variable) >= 0;
    }

    float get(EquationVariable variable) {
        int index = indexOf(variable);
        return index >= 0 ? values[index] : 0.0F;
    }

    /**
     * Sets the coefficient of variable, adding it to the terms if needed; 0 removes it.
     */
    void put(EquationVariable variable, float value) {
        if (value == 0.0F) {
            remove(variable);
            return;
        }
        int index = indexOf(variable);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        cache.register(variable);
        if (count == ids.length) {
            int[] grownIds = new int[ids.length * 2];
            float[] grownValues = new float[values.length * 2];
            System.arraycopy(ids, 0, grownIds, 0, count);
            System.arraycopy(values, 0, grownValues, 0, count);
            ids = grownIds;
            values = grownValues;
        }
        ids[count] = variable.id;
        values[count] = value;
        count++;
        variable.addClientRow(row);
    }

    /**
     * Adds value to the coefficient of variable; a sum that ends near zero removes the term.
     */
    void add(EquationVariable variable, float value) {
        float sum = get(variable) + value;
        if (Math.abs(sum) < EPSILON) {
            remove(variable);
        } else {
            put(variable, sum);
        }
    }

    /**
     * Removes the term and returns its coefficient, or 0 when variable was not in the terms.
     */
    float remove(EquationVariable variable) {
        int index = indexOf(variable);
        if (index < 0) {
            return 0.0F;
        }
        float value = values[index];
        removeAt(index);
        return value;
    }

    private void removeAt(int index) {
        EquationVariable variable = cache.get(ids[index]);
        System.arraycopy(ids, index + 1, ids, index, count - index - 1);
        System.arraycopy(values, index + 1, values, index, count - index - 1);
        count--;
        if (variable != null) {
            variable.removeClientRow(row);
        }
    }

    void clear() {
        for (int i = 0; i < count; i++) {
            EquationVariable variable = cache.get(ids[i]);
            if (variable != null) {
                variable.removeClientRow(row);
            }
        }
        count = 0;
    }

    void invert() {
        for (int i = 0; i < count; i++) {
            values[i] *= -1.0F;
        }
    }

    void divideByAmount(float amount) {
        for (int i = 0; i < count; i++) {
            values[i] /= amount;
        }
    }

    /**
     * Registers target as a client of every variable in these terms.
     */
    void updateClientEquations(LinearRow target) {
        for (int i = 0; i < count; i++) {
            EquationVariable variable = cache.get(ids[i]);
            if (variable != null) {
                variable.addClientRow(target);
            }
        }
    }

    /**
     * Replaces definition.variable in self's terms by the definition's constant and terms, e.g.
     * self "a = 2 x" with definition "x = 1 + y" gives "a = 2 + 2 y".
     */
    void updateFromRow(LinearRow self, LinearRow definition) {
        float value = remove(definition.variable);
        if (value == 0.0F) {
            return;
        }
        LinkedVariables terms = definition.variables;
        for (int i = 0; i < terms.count; i++) {
            EquationVariable variable = terms.getVariable(i);
            if (variable != null) {
                add(variable, terms.getVariableValue(i) * value);
            }
        }
        self.constant += definition.constant * value;
    }

    /**
     * Picks the term to become the row variable: an unrestricted variable, preferring one with a
     * negative coefficient, else a restricted one with a negative coefficient, else null. Terms
     * that are only rounding noise are dropped on the way.
     */
    EquationVariable pickPivotCandidate() {
        EquationVariable unrestricted = null;
        EquationVariable restricted = null;
        for (int i = 0; i < count; i++) {
            float value = values[i];
            if (Math.abs(value) < EPSILON) {
                removeAt(i);
                i--;
                continue;
            }
            EquationVariable variable = cache.get(ids[i]);
            if (variable.type == EquationVariable.Type.UNRESTRICTED) {
                if (value < 0.0F) {
                    return variable;
                }
                if (unrestricted == null) {
                    unrestricted = variable;
                }
            } else if (value < 0.0F && restricted == null) {
                restricted = variable;
            }
        }
        return unrestricted != null ? unrestricted : restricted;
    }
}
