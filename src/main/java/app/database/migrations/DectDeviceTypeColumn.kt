package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.DectDevice

class DectDeviceTypeColumn : ModelColumnMigration<DectDevice>(DectDevice::class.java) {

    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "dect_device_type")
    }
}
