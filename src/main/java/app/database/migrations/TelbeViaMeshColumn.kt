/*
 * Migration that adds one INTEGER column, isMeshProduct, to the TelbeVia table after the base
 * class's own column definitions.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.TelbeVia
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class TelbeViaMeshColumn : ModelColumnMigration<TelbeVia>(TelbeVia::class.java) {

    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "isMeshProduct")
    }
}
