package news;

/**
 * A value on the data stack of a running program: a constant, or a variable whose value is looked
 * up in the scope when resolved. A variable never declared resolves to null.
 */
public class StackValue {
    private final Object value;
    private final String variableName;

    private StackValue(Object value, String variableName) {
        this.value = value;
        this.variableName = variableName;
    }

    public static StackValue constant(Object value) {
        return new StackValue(value, null);
    }

    public static StackValue variable(String name) {
        return new StackValue(null, name);
    }

    public Object resolve(VariableScope<String, Object> scope) {
        if (variableName == null) {
            return value;
        }
        return scope == null ? null : scope.getGlobal(variableName);
    }

    @Override
    public String toString() {
        return variableName != null ? variableName : String.valueOf(value);
    }
}
