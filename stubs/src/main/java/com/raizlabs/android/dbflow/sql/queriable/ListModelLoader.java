// Replacement for DBFlow 4 (served by no registry): loads every row of a cursor as a new model.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class ListModelLoader<T> {

    private final Class<T> modelClass;

    public ListModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(modelClass);
    }

    /**
     * This leaves the cursor open and fails on a null cursor, while DBFlow's loader returns null
     * for a null cursor and closes the cursor after loading.
     */
    public List<T> load(FlowCursor cursor) {
        List<T> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                list.add(convertRow(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected T convertRow(FlowCursor cursor) {
        ModelAdapter<T> adapter = getModelAdapter();
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
