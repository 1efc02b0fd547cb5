// Replacement for DBFlow 4 (served by no registry): a row that can store and load itself.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Model {

    boolean save();

    boolean save(DatabaseWrapper wrapper);

    boolean delete();

    boolean delete(DatabaseWrapper wrapper);

    boolean update();

    boolean update(DatabaseWrapper wrapper);

    long insert();

    long insert(DatabaseWrapper wrapper);

    void load();

    void load(DatabaseWrapper wrapper);

    boolean exists();

    boolean exists(DatabaseWrapper wrapper);
}
