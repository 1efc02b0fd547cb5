// Replacement for DBFlow 4 (served by no registry): one comparison of a column with a value, a
// list of values or another column. Values are bound as parameters, never written into the SQL.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Collection;
import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final Object value;
    private final boolean hasValue;
    private final TypeConverter converter;

    Operator(String columnName, String operation, Object value, boolean hasValue, TypeConverter converter) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
        this.hasValue = hasValue;
        this.converter = converter;
    }

    /** Comparison with a value: "`col` op ?". A null value with = or != becomes IS / IS NOT NULL. */
    public static <T> Operator<T> op(String columnName, String operation, Object value, TypeConverter converter) {
        return new Operator<>(columnName, operation, value, true, converter);
    }

    /** A condition without a value, like "`col` IS NULL". */
    public static <T> Operator<T> op(String columnName, String operation) {
        return new Operator<>(columnName, operation, null, false, null);
    }

    /** Converts a model value to what its column stores: through a type converter, Booleans to 1 or 0, enums to their name. */
    @SuppressWarnings("unchecked")
    public static Object toDatabaseValue(Object value, TypeConverter converter) {
        if (converter != null) {
            value = converter.getDBValue(value);
        } else if (value != null && !(value instanceof String) && !(value instanceof Number)) {
            TypeConverter registered = FlowManager.getTypeConverterForClass(value.getClass());
            if (registered != null) {
                value = registered.getDBValue(value);
            }
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /** Appends "`col` = ?" for the SET part of an UPDATE, where a null value stays a value. */
    void appendAssignment(StringBuilder query, List<Object> args) {
        query.append(columnName).append(operation).append(" ?");
        args.add(toDatabaseValue(value, converter));
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(columnName);
        if (!hasValue) {
            query.append(operation);
            return;
        }
        if (!(value instanceof Collection) && !(value instanceof IProperty)
                && toDatabaseValue(value, converter) == null) {
            if (" =".equals(operation)) {
                query.append(" IS NULL");
                return;
            }
            if (" !=".equals(operation)) {
                query.append(" IS NOT NULL");
                return;
            }
        }
        query.append(operation);
        if (value instanceof IProperty) {
            query.append(' ').append(value.toString());
        } else if (value instanceof Collection) {
            query.append(" (");
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                query.append(first ? "?" : ",?");
                args.add(toDatabaseValue(item, converter));
                first = false;
            }
            query.append(')');
        } else {
            query.append(" ?");
            Object databaseValue = toDatabaseValue(value, converter);
            args.add(databaseValue);
        }
    }
}
