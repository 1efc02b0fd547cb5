/*
 * Migration that adds two INTEGER columns to the NetworkDevice table, is_add_ticket_available and
 * is_host_filter_editing_hidden, after the base class defines its columns.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.NetworkDevice
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class NetworkDeviceTicketColumns : ModelColumnMigration<NetworkDevice>(NetworkDevice::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "is_add_ticket_available")
        addColumn(ColumnType.INTEGER, "is_host_filter_editing_hidden")
    }
}
