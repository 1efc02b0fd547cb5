// Replacement for DBFlow 4 (served by no registry): a column stored as another type than the
// model's (an enum as its name); values are converted when they are compared.
package com.raizlabs.android.dbflow.sql.language.property;

public class WrapperProperty<T, V> extends Property<V> {

    public WrapperProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
