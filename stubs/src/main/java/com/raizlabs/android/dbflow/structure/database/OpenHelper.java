// Replacement for DBFlow 4 (served by no registry): what a DatabaseDefinition opens its file with.
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {

    DatabaseWrapper getDatabase();

    void closeDB();
}
