package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.SHHKR

class SHHKRWindowStateColumn :
    ModelColumnMigration<SHHKR>(SHHKR::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "window_state")
    }
}
