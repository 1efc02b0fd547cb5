/*
 * Migration for the NetworkDeviceInterface table that adds two INTEGER columns, is_lldp_active and
 * is_link_detected, after the base class's own column definitions.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.NetworkDeviceInterface
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class NetworkDeviceInterfaceColumns :
    ModelColumnMigration<NetworkDeviceInterface>(NetworkDeviceInterface::class.java) {
    override fun defineColumns() {
        super.defineColumns()

        addColumn(ColumnType.INTEGER, "is_lldp_active")
        addColumn(ColumnType.INTEGER, "is_link_detected")
    }
}
