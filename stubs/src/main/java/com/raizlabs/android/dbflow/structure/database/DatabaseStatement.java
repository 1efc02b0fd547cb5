// Replacement for DBFlow 4 (served by no registry): a compiled statement with typed binders.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {

    void bindString(int index, String s);

    void bindStringOrNull(int index, String s);

    void bindLong(int index, long value);

    void bindLongOrNull(int index, Long value);

    void bindNumber(int index, Number number);

    void bindNumberOrNull(int index, Number number);

    void bindDouble(int index, double value);

    void bindDoubleOrNull(int index, Double aDouble);

    void bindFloatOrNull(int index, Float aFloat);

    void bindBlob(int index, byte[] bytes);

    void bindBlobOrNull(int index, byte[] bytes);

    void bindNull(int index);

    long executeUpdateDelete();

    long executeInsert();

    void execute();

    long simpleQueryForLong();

    void close();
}
