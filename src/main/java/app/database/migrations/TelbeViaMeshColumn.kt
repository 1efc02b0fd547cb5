package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.TelbeVia

class TelbeViaMeshColumn : ModelColumnMigration<TelbeVia>(TelbeVia::class.java) {

    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "isMeshProduct")
    }
}
