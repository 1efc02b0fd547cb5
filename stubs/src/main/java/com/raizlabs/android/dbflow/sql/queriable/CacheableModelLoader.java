// Replacement for DBFlow 4 (served by no registry): single-row loading for a cached table.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class CacheableModelLoader<T> extends SingleModelLoader<T> {

    public CacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convertRow(FlowCursor cursor) {
        return getModelAdapter().loadCached(cursor);
    }
}
