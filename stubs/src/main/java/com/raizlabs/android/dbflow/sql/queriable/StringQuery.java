// Replacement for DBFlow 4 (served by no registry): a query given as SQL text.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;

import java.util.List;

public class StringQuery<T> extends BaseModelQueriable<T> {

    private final String query;

    public StringQuery(Class<T> table, String sql) {
        super(table);
        query = sql;
    }

    @Override
    protected void appendQuery(StringBuilder builder, List<Object> args) {
        builder.append(query);
    }
}
