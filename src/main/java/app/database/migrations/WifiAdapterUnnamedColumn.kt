/*
 * Migration that adds one TEXT column to the WifiAdapter table, declared after the base class's
 * own column definitions.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.WifiAdapter
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class WifiAdapterUnnamedColumn : ModelColumnMigration<WifiAdapter>(WifiAdapter::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "")
    }
}
