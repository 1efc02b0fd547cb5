// Replacement for DBFlow 4 (served by no registry): the SQLiteOpenHelper that creates the tables
// of a DatabaseDefinition and runs its migrations when the stored version is older.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {

    private final DatabaseHelperDelegate delegate;
    private AndroidDatabase androidDatabase;

    public FlowSQLiteOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null,
                databaseDefinition.getDatabaseVersion());
        // No backup helper is set up, so a definition that asks for database backups gets none
        // here, unlike DBFlow, which creates one in this constructor.
        delegate = new DatabaseHelperDelegate(listener, databaseDefinition);
    }

    @Override
    public DatabaseWrapper getDatabase() {
        SQLiteDatabase database = getWritableDatabase();
        if (androidDatabase == null || androidDatabase.getDatabase() != database) {
            androidDatabase = AndroidDatabase.from(database);
        }
        return androidDatabase;
    }

    @Override
    public void closeDB() {
        close();
        androidDatabase = null;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        delegate.onConfigure(AndroidDatabase.from(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(AndroidDatabase.from(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(AndroidDatabase.from(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(AndroidDatabase.from(db));
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onDowngrade(AndroidDatabase.from(db), oldVersion, newVersion);
    }
}
