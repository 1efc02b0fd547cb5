// Replacement for DBFlow 4 (served by no registry): the FROM part of a SELECT or DELETE, with its
// joins.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class From<T> extends BaseModelQueriable<T> {

    private final Object statement;
    private final List<Join<?, T>> joins = new ArrayList<>();

    From(Object statement, Class<T> table) {
        super(table);
        this.statement = statement;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    public <J> Join<J, T> innerJoin(Class<J> table) {
        Join<J, T> join = new Join<>(this, table);
        joins.add(join);
        return join;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    @Override
    protected BaseModel.Action getPrimaryAction() {
        return statement instanceof Delete ? BaseModel.Action.DELETE : null;
    }

    @Override
    protected void appendQuery(StringBuilder query, List<Object> args) {
        if (statement instanceof Select) {
            ((Select) statement).appendQuery(query);
            query.append(' ');
        } else {
            query.append("DELETE ");
        }
        query.append("FROM ").append(FlowManager.getTableName(getTable()));
        for (Join<?, T> join : joins) {
            join.appendQuery(query, args);
        }
    }
}
