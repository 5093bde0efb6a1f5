/*
 * Stores variables for a program run: globals live in a String-keyed map that is created on first
 * declaration and rejects redeclaration, while locals are a typed map that can only be read or
 * overwritten for keys it already holds.
 */
package news;

import java.util.HashMap;
import java.util.Map;

public class VariableScope<K, V> {
    private Map<K, V> locals;
    private Map<String, Object> globals;
    private boolean globalContext;
    
    public VariableScope(boolean globalContext) {
        this.globalContext = false;
        this.globalContext = globalContext;
    }
    
    public void declare(String name, Object value) throws Exception {
        this.declareGlobal(name, value);
    }
    
    public void declareGlobal(final String name, final Object value) throws Exception {
        if (this.globals == null) {
            this.globals = new HashMap<String, Object>();
        }
        // Redeclaring a name throws even when the value is the same, so each global can be
        // declared only once per scope.
        if (this.globals.containsKey(name)) {
            throw new Exception("variable " + name + "Already exists, cannot be repeated, nor can it be any more from the internal EXPROT");
        }
        this.globals.put(name, value);
    }
    
    public boolean isGlobalContext() {
        return this.globalContext;
    }
    
    /**
     * A null result cannot distinguish an undeclared name from one declared with a null value.
     */
    public Object getGlobal(final String name) {
        return (this.globals != null) ? this.globals.get(name) : null;
    }
    
    public V getLocal(final Object key) {
        if (this.locals != null && this.locals.containsKey(key)) {
            return this.locals.get(key);
        }
        return null;
    }
    
    /**
     * Only replaces the value of a key that is already present and returns the previous value; any
     * other key throws instead of being added.
     */
    public V setLocal(final K key, final V value) {
        if (this.locals != null && this.locals.containsKey(key)) {
            return this.locals.put(key, value);
        }
        throw new RuntimeException("No local variables defined:" + key + ", And there is no global context");
    }
}
