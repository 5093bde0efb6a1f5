package news;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the linear equation system. It knows the rows that use it in their terms, so a
 * definition of it can be substituted into each of them.
 */
public class EquationVariable {

    /**
     * UNRESTRICTED variables may take any value; slack and error variables must stay non-negative.
     */
    public enum Type {
        UNRESTRICTED,
        SLACK,
        ERROR
    }

    /**
     * Index in the SolverCache that registered this variable, or -1 before registration.
     */
    int id = -1;
    final String name;
    final Type type;
    /**
     * The value found for this variable, e.g. by a row fixing it to a constant.
     */
    public float computedValue;
    private final List<LinearRow> clientRows = new ArrayList<>();

    public EquationVariable(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    void addClientRow(LinearRow row) {
        if (!clientRows.contains(row)) {
            clientRows.add(row);
        }
    }

    void removeClientRow(LinearRow row) {
        clientRows.remove(row);
    }

    @Override
    public String toString() {
        return name != null ? name : "v" + id;
    }
}
