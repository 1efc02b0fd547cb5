// Replacement for DBFlow 4 (served by no registry): loads the first row of a cursor, or null.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class SingleModelLoader<T> {

    private final Class<T> modelClass;

    public SingleModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(modelClass);
    }

    /**
     * This leaves the cursor open, while DBFlow's loader closes it and returns null for a null
     * cursor.
     */
    public T load(FlowCursor cursor) {
        return cursor.moveToFirst() ? convertRow(cursor) : null;
    }

    protected T convertRow(FlowCursor cursor) {
        ModelAdapter<T> adapter = getModelAdapter();
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
