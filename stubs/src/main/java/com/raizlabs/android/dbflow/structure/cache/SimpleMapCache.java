// Replacement for DBFlow 4 (served by no registry): a ModelCache in a map.
package com.raizlabs.android.dbflow.structure.cache;

import java.util.HashMap;
import java.util.Map;

public class SimpleMapCache<T> extends ModelCache<T, Map<Object, T>> {

    private final Map<Object, T> cache;

    public SimpleMapCache(int size) {
        // A negative size is clamped to 1 here, while DBFlow passes the size straight to HashMap,
        // which throws on a negative capacity.
        cache = new HashMap<>(Math.max(size, 1));
    }

    @Override
    public synchronized void addModel(Object id, T model) {
        if (id != null) {
            cache.put(id, model);
        }
    }

    @Override
    public synchronized T removeModel(Object id) {
        return id != null ? cache.remove(id) : null;
    }

    @Override
    public synchronized T get(Object id) {
        return id != null ? cache.get(id) : null;
    }

    @Override
    public synchronized void clear() {
        cache.clear();
    }
}
