/*
 * Schema migration for the TelbeVia table that adds one TEXT column, origin_model_name, after the
 * base class defines its columns.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.TelbeVia
import database.ModelColumnMigration as ColumnMigration
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class TelbeViaOriginModelColumn : ColumnMigration<TelbeVia>(TelbeVia::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "origin_model_name")
    }
}
