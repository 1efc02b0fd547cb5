/*
 * Schema migration for the RemoteAccess table that adds one INTEGER column,
 * is_remote_access_enabled, after the base class's own column definitions.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.RemoteAccess
import database.ModelColumnMigration as ColumnMigration
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class RemoteAccessEnabledColumn : ColumnMigration<RemoteAccess>(RemoteAccess::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "is_remote_access_enabled")
    }
}
