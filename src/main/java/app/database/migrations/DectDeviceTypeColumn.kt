/*
 * Schema migration for the DectDevice table that keeps the base class's column definitions and
 * adds one INTEGER column, dect_device_type.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.DectDevice
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class DectDeviceTypeColumn : ModelColumnMigration<DectDevice>(DectDevice::class.java) {

    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "dect_device_type")
    }
}
