// Replacement for DBFlow 4 (served by no registry): the table of one model class. The app's
// *_Table classes say how it is created, written, read and keyed; this base runs the statements,
// the loaders and, for cached tables, the model cache.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.ListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;
    private ListModelSaver<T> listModelSaver;
    private ListModelLoader<T> listModelLoader;
    private SingleModelLoader<T> singleModelLoader;
    private ModelCache<T, ?> modelCache;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    /** The quoted table name, as used in SQL. */
    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract T newInstance();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public IProperty[] getAllColumnProperties() {
        // An empty array unless a table overrides it; in DBFlow this method is abstract and each
        // generated adapter lists its table's columns.
        return new IProperty[0];
    }

    /** INSERT for a new row (without an auto-increment key). */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    /** INSERT with every column, the key included. */
    public String getCompiledStatementQuery() {
        throw new UnsupportedOperationException(getTableName() + " has no insert statement");
    }

    public void bindToInsertValues(DatabaseStatement statement, T model, int start) {
        throw new UnsupportedOperationException(getTableName() + " binds no insert values");
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model) {
        bindToInsertValues(statement, model, 0);
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertValues(statement, model, 0);
    }

    public Number getAutoIncrementingId(T model) {
        // Gives null here, which AutoIncrementModelSaver reads as "no id" and so inserts without
        // the key; DBFlow's default throws InvalidDBConfiguration instead.
        return null;
    }

    public String getAutoIncrementingColumnName() {
        // Throws UnsupportedOperationException here, where DBFlow's default throws
        // InvalidDBConfiguration.
        throw new UnsupportedOperationException(getTableName() + " has no auto-increment column");
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    /** Writes the models this one refers to, before this one is written. */
    public void saveForeignKeys(T model, DatabaseWrapper wrapper) {
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    private DatabaseWrapper writableDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(T model) {
        return exists(model, writableDatabase());
    }

    /** Reloads the model's columns from its row. */
    public void load(T model, DatabaseWrapper wrapper) {
        FlowCursor cursor = SQLite.select().from(getModelClass()).where(getPrimaryConditionClause(model)).query(wrapper);
        try {
            if (cursor.moveToFirst()) {
                loadFromCursor(cursor, model);
            }
        } finally {
            cursor.close();
        }
    }

    public void load(T model) {
        load(model, writableDatabase());
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    protected ListModelSaver<T> createListModelSaver() {
        return new ListModelSaver<>(getModelSaver());
    }

    public ListModelSaver<T> getListModelSaver() {
        if (listModelSaver == null) {
            listModelSaver = createListModelSaver();
        }
        return listModelSaver;
    }

    public boolean save(T model) {
        return getModelSaver().save(model);
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }

    public long insert(T model) {
        return getModelSaver().insert(model);
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        return getModelSaver().insert(model, wrapper);
    }

    public boolean update(T model) {
        return getModelSaver().update(model);
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return getModelSaver().update(model, wrapper);
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model);
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return getModelSaver().delete(model, wrapper);
    }

    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().saveAll(models, wrapper);
    }

    public void insertAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().insertAll(models, wrapper);
    }

    public void updateAll(Collection<T> models, DatabaseWrapper wrapper) {
        getListModelSaver().updateAll(models, wrapper);
    }

    public ListModelLoader<T> createListModelLoader() {
        return cachingEnabled() ? new CacheableListModelLoader<>(getModelClass()) : new ListModelLoader<>(getModelClass());
    }

    public SingleModelLoader<T> createSingleModelLoader() {
        return cachingEnabled() ? new CacheableModelLoader<>(getModelClass()) : new SingleModelLoader<>(getModelClass());
    }

    public ListModelLoader<T> getListModelLoader() {
        if (listModelLoader == null) {
            listModelLoader = createListModelLoader();
        }
        return listModelLoader;
    }

    public SingleModelLoader<T> getSingleModelLoader() {
        if (singleModelLoader == null) {
            singleModelLoader = createSingleModelLoader();
        }
        return singleModelLoader;
    }

    // Caching: a cached table keeps one model instance per key.

    public boolean cachingEnabled() {
        return false;
    }

    public int getCacheSize() {
        return 25;
    }

    public String[] getCachingColumns() {
        return new String[0];
    }

    public ModelCache<T, ?> createModelCache() {
        return new SimpleMapCache<>(getCacheSize());
    }

    public ModelCache<T, ?> getModelCache() {
        if (modelCache == null) {
            modelCache = createModelCache();
        }
        return modelCache;
    }

    public Object getCachingId(T model) {
        return null;
    }

    public Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // Gives null unless overridden, so loadCached finds no model and the default
        // SimpleMapCache ignores the null key, making each row a new, uncached model; DBFlow's
        // default throws instead.
        return null;
    }

    /** Reloads the models this cached one refers to, from the row at the cursor. */
    public void reloadRelationships(T model, FlowCursor cursor) {
    }

    /** The cached model for the row at the cursor (its relations reloaded), or a new one, then cached. */
    public T loadCached(FlowCursor cursor) {
        Object id = getCachingColumnValueFromCursor(cursor);
        T model = getModelCache().get(id);
        if (model != null) {
            reloadRelationships(model, cursor);
        } else {
            model = newInstance();
            loadFromCursor(cursor, model);
            getModelCache().addModel(id, model);
        }
        return model;
    }
}
