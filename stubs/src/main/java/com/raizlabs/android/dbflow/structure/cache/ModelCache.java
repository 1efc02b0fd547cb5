// Replacement for DBFlow 4 (served by no registry): models of a cached table by their key.
package com.raizlabs.android.dbflow.structure.cache;

public abstract class ModelCache<T, CacheClass> {

    public abstract void addModel(Object id, T model);

    public abstract T removeModel(Object id);

    public abstract T get(Object id);

    public abstract void clear();
}
