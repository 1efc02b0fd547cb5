/*
 * Schema migration that has the base column helper add one INTEGER column, is_Blocked, to the
 * table of the Call model.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.Call
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class CallBlockedColumn : ModelColumnMigration<Call>(Call::class.java) {

    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "is_Blocked")
    }
}
