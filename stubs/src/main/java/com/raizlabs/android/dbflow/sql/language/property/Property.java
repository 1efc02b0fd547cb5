// Replacement for DBFlow 4 (served by no registry): a typed column, the source of the conditions
// used in WHERE, ON and SET clauses.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty {

    private final Class<?> table;
    private final String columnName;
    private final boolean tableQualified;

    public Property(Class<?> table, String columnName) {
        this(table, columnName, false);
    }

    Property(Class<?> table, String columnName, boolean tableQualified) {
        this.table = table;
        this.columnName = columnName;
        this.tableQualified = tableQualified;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    public String getColumnName() {
        return columnName;
    }

    boolean isTableQualified() {
        return tableQualified;
    }

    @Override
    public Property<T> withTable() {
        return new Property<>(table, columnName, true);
    }

    /** The converter for the values compared with this column, or null to store them as they are. */
    protected TypeConverter converter() {
        return null;
    }

    @Override
    public String toString() {
        String name = "`" + columnName + "`";
        return tableQualified ? FlowManager.getTableName(table) + "." + name : name;
    }

    /**
     * Each condition built here keeps its value out of the SQL text: the Operator turns it into a
     * ? and binds it when the query runs, whereas DBFlow 4 writes escaped values straight into the
     * query string and runs it with no bound arguments.
     */
    private Operator<T> op(String operation, Object value) {
        return Operator.op(toString(), operation, value, converter());
    }

    public Operator<T> eq(T value) {
        return op(" =", value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> eq(IProperty property) {
        return Operator.op(toString(), " =", property, null);
    }

    public Operator<T> notEq(T value) {
        return op(" !=", value);
    }

    public Operator<T> isNot(T value) {
        return notEq(value);
    }

    public Operator<T> like(String value) {
        return Operator.op(toString(), " LIKE", value, null);
    }

    public Operator<T> greaterThan(T value) {
        return op(" >", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return op(" >=", value);
    }

    public Operator<T> lessThan(T value) {
        return op(" <", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return op(" <=", value);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        List<T> all = new ArrayList<>();
        all.add(firstValue);
        all.addAll(Arrays.asList(values));
        return in(all);
    }

    public Operator<T> in(Collection<T> values) {
        return op(" IN", values);
    }

    public Operator<T> notIn(Collection<T> values) {
        return op(" NOT IN", values);
    }

    public Operator<T> isNull() {
        return Operator.op(toString(), " IS NULL");
    }

    public Operator<T> isNotNull() {
        return Operator.op(toString(), " IS NOT NULL");
    }
}
