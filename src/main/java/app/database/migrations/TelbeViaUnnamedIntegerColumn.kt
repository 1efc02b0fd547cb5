package app.database.migrations

import de.zalriza.android.one.database.models.TelbeVia

class TelbeViaUnnamedIntegerColumn : ColumnMigration<TelbeVia>(TelbeVia::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "")
    }
}
