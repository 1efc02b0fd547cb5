// Replacement for DBFlow 4 (served by no registry): SELECT (columns, all, or COUNT) ... FROM.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    void appendQuery(StringBuilder query) {
        query.append("SELECT ");
        StringBuilder columns = new StringBuilder();
        if (properties == null || properties.length == 0) {
            columns.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) {
                columns.append(i > 0 ? "," : "").append(properties[i]);
            }
        }
        if (count) {
            query.append("COUNT(").append(columns).append(')');
        } else {
            query.append(columns);
        }
    }
}
