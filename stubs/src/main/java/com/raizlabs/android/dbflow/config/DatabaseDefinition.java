// Replacement for DBFlow 4 (served by no registry): one database, its tables (model adapters)
// and its migrations by version; opens the file lazily through its OpenHelper.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseDefinition {

    private final Map<Integer, List<Migration>> migrationMap = new HashMap<>();
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private DatabaseConfig databaseConfig;
    private OpenHelper openHelper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, Migration migration) {
        List<Migration> list = migrationMap.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrationMap.put(version, list);
        }
        list.add(migration);
    }

    public Map<Integer, List<Migration>> getMigrations() {
        return migrationMap;
    }

    public List<ModelAdapter<?>> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    /** A new configuration (FlowManager.init again) closes the database opened under the old one. */
    synchronized void applyDatabaseConfig(DatabaseConfig databaseConfig) {
        close();
        this.databaseConfig = databaseConfig;
    }

    public ModelNotifier getModelNotifier() {
        ModelNotifier notifier = databaseConfig != null ? databaseConfig.getModelNotifier() : null;
        return notifier != null ? notifier : DirectModelNotifier.get();
    }

    public synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            if (databaseConfig != null && databaseConfig.getHelperCreator() != null) {
                openHelper = databaseConfig.getHelperCreator().createHelper(this, databaseConfig.getHelperListener());
            } else {
                openHelper = new FlowSQLiteOpenHelper(this,
                        databaseConfig != null ? databaseConfig.getHelperListener() : null);
            }
        }
        return openHelper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /** Runs the transaction on the writable database; it is kept only when it returns normally. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        try {
            database.beginTransaction();
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** A transaction to run off the calling thread (see Transaction). */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** Closes the database; cached models are dropped, since a reopened file may hold other rows. */
    public synchronized void close() {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            if (adapter.cachingEnabled()) {
                adapter.getModelCache().clear();
            }
        }
        if (openHelper != null) {
            openHelper.closeDB();
            openHelper = null;
        }
    }

    /** Closes the database and deletes its file. */
    public synchronized void destroy() {
        close();
        FlowManager.getContext().deleteDatabase(getDatabaseFileName());
    }

    /** Deletes the database file and opens a new, empty database. */
    public synchronized void reset() {
        destroy();
        getWritableDatabase();
    }
}
