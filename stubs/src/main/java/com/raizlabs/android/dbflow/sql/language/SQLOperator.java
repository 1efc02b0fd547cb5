// Replacement for DBFlow 4 (served by no registry): a condition of a WHERE, ON or SET clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this condition, with a ? for each value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
