package news;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Collection without duplicates that keeps the order in which values were first added.
 */
public class OrderedSet<T> {

    private final LinkedHashSet<T> values = new LinkedHashSet<>();

    /**
     * @return false if the value was already present
     */
    public boolean add(T value) {
        return values.add(value);
    }

    public List<T> toList() {
        return new ArrayList<>(values);
    }
}
