// Replacement for DBFlow 4 (served by no registry): UPDATE ... SET.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    public Set<T> set(SQLOperator... conditions) {
        return new Set<>(table, conditions);
    }
}
