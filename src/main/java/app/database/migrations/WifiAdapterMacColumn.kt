/*
 * Schema migration for the WifiAdapter table that adds one TEXT column, mac_a, after the base
 * class defines its columns.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.WifiAdapter
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class WifiAdapterMacColumn : ModelColumnMigration<WifiAdapter>(WifiAdapter::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "mac_a")
    }
}
