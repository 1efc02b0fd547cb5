/*
 * Schema migration for the NetworkLink table that keeps the base column definitions and adds one
 * INTEGER column, is_learned_via_lldp.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.NetworkLink
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class NetworkLinkLldpColumn : ModelColumnMigration<NetworkLink>(NetworkLink::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "is_learned_via_lldp")
    }
}
