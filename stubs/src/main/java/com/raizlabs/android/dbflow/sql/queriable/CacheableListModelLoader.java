// Replacement for DBFlow 4 (served by no registry): list loading for a cached table; a row whose
// key is cached gives the cached model, with its relations reloaded.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class CacheableListModelLoader<T> extends ListModelLoader<T> {

    public CacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convertRow(FlowCursor cursor) {
        return getModelAdapter().loadCached(cursor);
    }
}
