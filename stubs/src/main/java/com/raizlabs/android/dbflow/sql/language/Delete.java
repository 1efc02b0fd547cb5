// Replacement for DBFlow 4 (served by no registry): DELETE FROM.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
