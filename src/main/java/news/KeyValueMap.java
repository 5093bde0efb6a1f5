package news;

import java.util.LinkedHashMap;

/**
 * Map that keeps its entries in insertion order, so form fields are read back in the order their
 * rows were added.
 */
public class KeyValueMap<K, V> extends LinkedHashMap<K, V> {
}
