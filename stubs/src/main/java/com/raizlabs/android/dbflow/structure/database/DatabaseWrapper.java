// Replacement for DBFlow 4 (served by no registry), written from the app's calls: the database
// handle that adapters, queries and migrations run on.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {

    void execSQL(String query);

    /** Runs the statement with its values bound to the ? placeholders. */
    void execSQL(String query, Object[] bindArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    int getVersion();

    DatabaseStatement compileStatement(String rawQuery);

    FlowCursor rawQuery(String query, String[] selectionArgs);
}
