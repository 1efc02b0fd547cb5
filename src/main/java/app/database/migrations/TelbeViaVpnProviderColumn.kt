package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.TelbeVia

class TelbeViaVpnProviderColumn : ModelColumnMigration<TelbeVia>(TelbeVia::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "wan_active_provider")
    }
}
