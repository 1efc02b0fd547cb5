// Replacement for DBFlow 4 (served by no registry): writes one model through its table's compiled
// statements and tells the table's listeners what changed.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

// No method holds a Java lock (a lock taken before SQLite's connection is waited for deadlocked
// against another thread's transaction that saved this table's rows as foreign keys); the
// connection orders the writes.
public class ModelSaver<T> {

    public static final int INSERT_FAILED = -1;

    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    protected DatabaseWrapper getWritableDatabase() {
        return FlowManager.getDatabaseForTable(modelAdapter.getModelClass()).getWritableDatabase();
    }

    protected void notifyModelChanged(T model, BaseModel.Action action) {
        FlowManager.getDatabaseForTable(modelAdapter.getModelClass()).getModelNotifier()
                .notifyModelChanged(model, modelAdapter, action);
    }

    /**
     * Updates the row when it exists, otherwise inserts it; the check and the write run in one
     * transaction, so that no other thread's save of the same row comes between them.
     */
    public boolean save(T model, DatabaseWrapper wrapper) {
        boolean exists;
        wrapper.beginTransaction();
        try {
            exists = modelAdapter.exists(model, wrapper);
            if (exists) {
                // The inner update and insert run with notify off, so a save here tells listeners
                // only SAVE, while DBFlow's save also fires UPDATE or INSERT from the inner write
                // before SAVE.
                exists = update(model, wrapper, false);
            }
            if (!exists) {
                exists = insert(model, wrapper, false) > INSERT_FAILED;
            }
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
        if (exists) {
            notifyModelChanged(model, BaseModel.Action.SAVE);
        }
        return exists;
    }

    public boolean save(T model) {
        return save(model, getWritableDatabase());
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return update(model, wrapper, true);
    }

    public boolean update(T model) {
        return update(model, getWritableDatabase());
    }

    private boolean update(T model, DatabaseWrapper wrapper, boolean notify) {
        modelAdapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        boolean successful;
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            successful = statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
        if (successful && notify) {
            notifyModelChanged(model, BaseModel.Action.UPDATE);
        }
        return successful;
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        return insert(model, wrapper, true);
    }

    public long insert(T model) {
        return insert(model, getWritableDatabase());
    }

    protected long insert(T model, DatabaseWrapper wrapper, boolean notify) {
        modelAdapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        long id;
        try {
            modelAdapter.bindToInsertStatement(statement, model);
            id = statement.executeInsert();
        } finally {
            statement.close();
        }
        if (id > INSERT_FAILED) {
            modelAdapter.updateAutoIncrement(model, id);
            if (notify) {
                notifyModelChanged(model, BaseModel.Action.INSERT);
            }
        }
        return id;
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        boolean successful;
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            successful = statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
        if (successful) {
            notifyModelChanged(model, BaseModel.Action.DELETE);
        }
        modelAdapter.updateAutoIncrement(model, 0);
        return successful;
    }

    public boolean delete(T model) {
        return delete(model, getWritableDatabase());
    }
}
