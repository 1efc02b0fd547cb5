package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.WifiAdapter

class WifiAdapterMacColumn : ModelColumnMigration<WifiAdapter>(WifiAdapter::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "mac_a")
    }
}
