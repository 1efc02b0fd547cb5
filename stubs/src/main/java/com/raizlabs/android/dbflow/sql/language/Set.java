// Replacement for DBFlow 4 (served by no registry): the SET part of an UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Set<T> extends BaseModelQueriable<T> {

    private final SQLOperator[] assignments;

    Set(Class<T> table, SQLOperator[] assignments) {
        super(table);
        this.assignments = assignments;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    @Override
    protected BaseModel.Action getPrimaryAction() {
        return BaseModel.Action.UPDATE;
    }

    @Override
    protected void appendQuery(StringBuilder query, List<Object> args) {
        query.append("UPDATE ").append(FlowManager.getTableName(getTable())).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                query.append(',');
            }
            if (assignments[i] instanceof Operator) {
                ((Operator<?>) assignments[i]).appendAssignment(query, args);
            } else {
                assignments[i].appendConditionToQuery(query, args);
            }
        }
    }
}
