/*
 * Migration that adds four WAN columns to the TelbeVia table: link type and link state as TEXT,
 * and downstream and upstream bitrate as INTEGER, all after the base columns.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.TelbeVia
import database.ModelColumnMigration as ColumnMigration
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class TelbeViaWanColumns : ColumnMigration<TelbeVia>(TelbeVia::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "wan_link_type")
        addColumn(ColumnType.TEXT, "wan_link_state")
        addColumn(ColumnType.INTEGER, "wan_bitrate_downstream")
        addColumn(ColumnType.INTEGER, "wan_bitrate_upstream")
    }
}
