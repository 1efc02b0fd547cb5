// Replacement for DBFlow 4 (served by no registry): WHERE, ORDER BY, LIMIT and OFFSET of a
// SELECT, UPDATE or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Where<T> extends BaseModelQueriable<T> {

    private final BaseModelQueriable<T> statement;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private final List<String> groupBys = new ArrayList<>();
    private final List<String> orderBys = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(BaseModelQueriable<T> statement) {
        super(statement.getTable());
        this.statement = statement;
    }

    public Where<T> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        operatorGroup.or(condition);
        return this;
    }

    public Where<T> andAll(SQLOperator... conditions) {
        operatorGroup.andAll(conditions);
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) {
            groupBys.add(property.toString());
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBys.add(property + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    protected BaseModel.Action getPrimaryAction() {
        return statement.getPrimaryAction();
    }

    @Override
    protected void appendQuery(StringBuilder query, List<Object> args) {
        statement.appendQuery(query, args);
        if (operatorGroup.size() > 0) {
            query.append(" WHERE ");
            // Each compared value is written as a ? and added to args to be bound, so getQuery()
            // shows placeholders; DBFlow instead writes the escaped values straight into the SQL
            // text.
            operatorGroup.appendConditionToQuery(query, args);
        }
        if (!groupBys.isEmpty()) {
            query.append(" GROUP BY ").append(String.join(",", groupBys));
        }
        if (!orderBys.isEmpty()) {
            query.append(" ORDER BY ").append(String.join(",", orderBys));
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            query.append(" OFFSET ").append(offset);
        }
    }
}
