// Replacement for DBFlow 4 (served by no registry): a column whose model values pass through the
// table's TypeConverter before they are compared.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class TypeConvertedProperty<T, V> extends Property<V> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        this(table, columnName, false, convertToDB, getter);
    }

    private TypeConvertedProperty(Class<?> table, String columnName, boolean tableQualified, boolean convertToDB,
                                  TypeConverterGetter getter) {
        super(table, columnName, tableQualified);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    protected TypeConverter converter() {
        return convertToDB ? getter.getTypeConverter(getTable()) : null;
    }

    @Override
    public TypeConvertedProperty<T, V> withTable() {
        return new TypeConvertedProperty<>(getTable(), getColumnName(), true, convertToDB, getter);
    }
}
