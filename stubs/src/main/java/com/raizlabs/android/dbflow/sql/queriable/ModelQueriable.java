// Replacement for DBFlow 4 (served by no registry): a query whose rows load as models.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public interface ModelQueriable<T> {

    List<T> queryList();

    List<T> queryList(DatabaseWrapper wrapper);

    T querySingle();

    T querySingle(DatabaseWrapper wrapper);
}
