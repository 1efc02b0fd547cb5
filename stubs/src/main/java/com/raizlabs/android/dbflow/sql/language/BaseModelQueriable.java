// Replacement for DBFlow 4 (served by no registry): runs a built statement (SELECT, UPDATE or
// DELETE) on the table's database, with its values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelQueriable<T> implements ModelQueriable<T> {

    private final Class<T> table;

    protected BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    /** Appends the SQL, with a ? for each value, and adds the values to args in order. */
    protected abstract void appendQuery(StringBuilder query, List<Object> args);

    /** The action reported to table listeners when execute() changes rows, or null for a SELECT. */
    protected BaseModel.Action getPrimaryAction() {
        return null;
    }

    public String getQuery() {
        StringBuilder query = new StringBuilder();
        appendQuery(query, new ArrayList<>());
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    private DatabaseWrapper defaultDatabase() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    public FlowCursor query(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(sql, args);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object arg = args.get(i);
            selectionArgs[i] = arg == null ? null : String.valueOf(arg);
        }
        return wrapper.rawQuery(sql.toString(), selectionArgs);
    }

    @Override
    public List<T> queryList() {
        return queryList(defaultDatabase());
    }

    @Override
    public List<T> queryList(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            return adapter().getListModelLoader().load(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public T querySingle() {
        return querySingle(defaultDatabase());
    }

    @Override
    public T querySingle(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            return adapter().getSingleModelLoader().load(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The number in the first column of the first row (the count of a SELECT COUNT(*)), or 0. */
    public long longValue(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    public long longValue() {
        return longValue(defaultDatabase());
    }

    public long count(DatabaseWrapper wrapper) {
        return longValue(wrapper);
    }

    public long count() {
        return count(defaultDatabase());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return longValue(wrapper) > 0;
    }

    public boolean hasData() {
        return hasData(defaultDatabase());
    }

    /** Runs the statement; an UPDATE or DELETE then tells the table's listeners. */
    public void execute(DatabaseWrapper wrapper) {
        BaseModel.Action action = getPrimaryAction();
        if (action == null) {
            query(wrapper).close();
            return;
        }
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(sql, args);
        wrapper.execSQL(sql.toString(), args.toArray());
        FlowManager.getDatabaseForTable(table).getModelNotifier().notifyTableChanged(table, action);
    }

    public void execute() {
        execute(defaultDatabase());
    }
}
