// Replacement for DBFlow 4 (served by no registry): adds columns to a table, each only if the
// table does not have it yet.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<T> extends BaseMigration {

    private final Class<T> table;
    private final List<String> columnNames = new ArrayList<>();
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType sqLiteType, String columnName) {
        columnNames.add(columnName);
        columnDefinitions.add("`" + columnName + "` " + sqLiteType.name());
        return this;
    }

    public AlterTableMigration<T> addForeignKeyColumn(SQLiteType sqLiteType, String columnName, String referenceClause) {
        columnNames.add(columnName);
        columnDefinitions.add("`" + columnName + "` " + sqLiteType.name() + " REFERENCES " + referenceClause);
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        if (columnNames.isEmpty()) {
            return;
        }
        String tableName = FlowManager.getTableName(table);
        FlowCursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        try {
            for (int i = 0; i < columnNames.size(); i++) {
                // Each name is looked up exactly as it was passed, quotes included, while DBFlow
                // strips the quotes before it checks the cursor's columns.
                if (cursor.getColumnIndex(columnNames.get(i)) == -1) {
                    database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDefinitions.get(i));
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onPostMigrate() {
        columnNames.clear();
        columnDefinitions.clear();
    }
}
