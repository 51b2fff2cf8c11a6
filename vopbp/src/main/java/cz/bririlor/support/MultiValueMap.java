package cz.bririlor.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic class for implementation of MultiValueMap. Every key
 * is mapped to a list of associated values. The key needs to be unique.
 * 
 * @param <K> Key
 * @param <V> Value
 */
public class MultiValueMap<K, V> {

    private HashMap<K, List<V>> innerMap;

    /**
     * Creates instance of the class
     */
    public MultiValueMap() {
        innerMap = new HashMap<K, List<V>>();
    }

    /**
     * Creates instance of the class with given initial capacity
     * @param initialCapacity initial capacity
     */
    public MultiValueMap(int initialCapacity) {
        innerMap = new HashMap<K, List<V>>(initialCapacity);
    }

    /**
     * Adds new value for given key. If this key already has
     * a list of values in the map, the list is expanded.
     * Otherwise a new list is created for the key.
     * @param key key
     * @param value value
     */
    public void put(K key, V value) {
        // The list is created on the first put for a key, so every stored key maps to a list with
        // at least one value.
        if (innerMap.get(key) != null) {
            innerMap.get(key).add(value);
        } else {
            final ArrayList<V> valueList = new ArrayList<V>();
            valueList.add(value);
            innerMap.put(key, valueList);
        }
    }

    /**
     * Returns list of values for given key
     * @param key key
     * @return list of values
     */
    public List<V> getValues(K key) {
        // Returns the stored list itself, not a copy, or null when the key was never put; callers
        // must check for null.
        return innerMap.get(key);
    }

    /**
     * Check whether given key exits in this map.
     * @param key key
     * @return true if key exists in this map, false otherwise
     */
    public boolean contains(K key) {
        return innerMap.containsKey(key);
    }

    /**
     * This view is backed by the inner map, so removing keys through it changes this map.
     */
    public Set<K> getKeySet() {
        return innerMap.keySet();
    }

    /**
     * Changing an entry's list through this set changes the list stored in this map.
     */
    public Set<Map.Entry<K, List<V>>> getEntrySet() {
        return innerMap.entrySet();
    }
}
