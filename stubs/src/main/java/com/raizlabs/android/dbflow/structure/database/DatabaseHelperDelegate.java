// Replacement for DBFlow 4 (served by no registry): creates every table of the definition and
// runs the migrations registered for each version after the stored one, in one transaction.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;
import java.util.Map;

public class DatabaseHelperDelegate {

    private final DatabaseHelperListener listener;
    private final DatabaseDefinition databaseDefinition;

    public DatabaseHelperDelegate(DatabaseHelperListener listener, DatabaseDefinition databaseDefinition) {
        this.listener = listener;
        this.databaseDefinition = databaseDefinition;
    }

    void onConfigure(DatabaseWrapper db) {
        if (databaseDefinition.isForeignKeysSupported()) {
            db.rawQuery("PRAGMA foreign_keys=ON;", null).close();
        }
    }

    public void onCreate(DatabaseWrapper db) {
        if (listener != null) {
            listener.onCreate(db);
        }
        executeTableCreations(db);
        // The version is set only after onCreate, so a new database runs no migration.
        executeMigrations(db, -1, db.getVersion());
    }

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpgrade(db, oldVersion, newVersion);
        }
        executeTableCreations(db);
        executeMigrations(db, oldVersion, newVersion);
    }

    public void onOpen(DatabaseWrapper db) {
        if (listener != null) {
            listener.onOpen(db);
        }
    }

    public void onDowngrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onDowngrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Only tables are made here; DBFlow also creates the definition's model views once the
     * migrations have run.
     */
    private void executeTableCreations(DatabaseWrapper db) {
        db.beginTransaction();
        try {
            for (ModelAdapter<?> adapter : databaseDefinition.getModelAdapters()) {
                try {
                    db.execSQL(adapter.getCreationQuery());
                } catch (SQLiteException e) {
                    Log.e("DBFlow", "Creating " + adapter.getTableName() + " failed", e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the registered Migration objects run here; DBFlow also executes the SQL files it finds
     * for each version in the assets folder named migrations.
     */
    private void executeMigrations(DatabaseWrapper db, int oldVersion, int newVersion) {
        Map<Integer, List<Migration>> migrationMap = databaseDefinition.getMigrations();
        db.beginTransaction();
        try {
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                List<Migration> migrations = migrationMap.get(version);
                if (migrations == null) {
                    continue;
                }
                for (Migration migration : migrations) {
                    migration.onPreMigrate();
                    migration.migrate(db);
                    migration.onPostMigrate();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
