// Replacement for DBFlow 4 (served by no registry): INNER JOIN ... ON.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

public class Join<J, T> {

    private final From<T> from;
    private final Class<J> table;
    private OperatorGroup onGroup;

    Join(From<T> from, Class<J> table) {
        this.from = from;
        this.table = table;
    }

    public From<T> on(SQLOperator... conditions) {
        onGroup = OperatorGroup.nonGroupingClause().andAll(conditions);
        return from;
    }

    void appendQuery(StringBuilder query, List<Object> args) {
        query.append(" INNER JOIN ").append(FlowManager.getTableName(table));
        if (onGroup != null) {
            query.append(" ON ");
            onGroup.appendConditionToQuery(query, args);
        }
    }
}
