// Replacement for DBFlow 4 (served by no registry): conditions joined by AND / OR. A group nested
// in another condition is put in parentheses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public static OperatorGroup clause(SQLOperator... operators) {
        return clause().andAll(operators);
    }

    static OperatorGroup nonGroupingClause() {
        return new OperatorGroup(false);
    }

    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();
    private final boolean useParenthesis;

    private OperatorGroup(boolean useParenthesis) {
        this.useParenthesis = useParenthesis;
    }

    private OperatorGroup operator(String separator, SQLOperator operator) {
        if (operator != null) {
            separators.add(separator);
            conditions.add(operator);
        }
        return this;
    }

    public OperatorGroup and(SQLOperator operator) {
        return operator(" AND ", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return operator(" OR ", operator);
    }

    public OperatorGroup andAll(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }

    public OperatorGroup orAll(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            or(operator);
        }
        return this;
    }

    public int size() {
        return conditions.size();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (conditions.isEmpty()) {
            // An empty group matches every row.
            query.append("1");
            return;
        }
        if (useParenthesis) {
            query.append('(');
        }
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(separators.get(i));
            }
            conditions.get(i).appendConditionToQuery(query, args);
        }
        if (useParenthesis) {
            query.append(')');
        }
    }
}
