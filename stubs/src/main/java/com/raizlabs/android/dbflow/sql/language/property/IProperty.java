// Replacement for DBFlow 4 (served by no registry): a column of a table; toString() is its quoted
// (and, with withTable(), table-qualified) name.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    Class<?> getTable();

    IProperty withTable();
}
