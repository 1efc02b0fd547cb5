/*
 * Schema migration for the TelbeViaUpdateInfo table, built on the shared column-migration base. It
 * runs the base class's column definitions first and then declares a single TEXT column.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.TelbeViaUpdateInfo
import database.ModelColumnMigration as ColumnMigration
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

/**
 * Add the column `info_url` to the update info table.
 */
class TelbeViaUpdateInfoColumn : ColumnMigration<TelbeViaUpdateInfo>(TelbeViaUpdateInfo::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "info_url")
    }
}
