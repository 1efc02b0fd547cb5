// Replacement for DBFlow 4 (served by no registry): a ModelSaver for a table with an
// auto-increment key; a model without an id is inserted without it and gets the new row id.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    protected long insert(T model, DatabaseWrapper wrapper, boolean notify) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number id = adapter.getAutoIncrementingId(model);
        boolean hasId = id != null && id.longValue() > 0;
        adapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = wrapper.compileStatement(
                hasId ? adapter.getCompiledStatementQuery() : adapter.getInsertStatementQuery());
        long rowId;
        try {
            if (hasId) {
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model);
            }
            rowId = statement.executeInsert();
        } finally {
            statement.close();
        }
        if (rowId > INSERT_FAILED) {
            adapter.updateAutoIncrement(model, rowId);
            if (notify) {
                notifyModelChanged(model, BaseModel.Action.INSERT);
            }
        }
        return rowId;
    }
}
