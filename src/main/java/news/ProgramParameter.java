package news;

/**
 * A named parameter of a function program. Its value is the one bound under its name in the scope
 * the function runs in; without a scope it is null.
 */
public class ProgramParameter {
    private final String name;

    public ProgramParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object evaluate(VariableScope<String, Object> scope) {
        return scope == null ? null : scope.getGlobal(name);
    }
}
