/*
 * Migration that adds one INTEGER column, window_state, to the table of the SHHKR model after the
 * base column definitions.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.SHHKR
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class SHHKRWindowStateColumn :
    ModelColumnMigration<SHHKR>(SHHKR::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "window_state")
    }
}
