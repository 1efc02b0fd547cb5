/*
 * Migration that adds two TEXT columns, device_class and device_class_user, to the NetworkDevice
 * table after the base class defines its columns.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.NetworkDevice
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class NetworkDeviceClassColumns : ModelColumnMigration<NetworkDevice>(NetworkDevice::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT, "device_class")
        addColumn(ColumnType.TEXT, "device_class_user")
    }
}
