/*
 * Migration that adds two WPS columns to the WifiAdapter table: wps_state as TEXT and wps_latime
 * as INTEGER.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.WifiAdapter
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class WifiAdapterWpsColumns :ModelColumnMigration<WifiAdapter>(WifiAdapter::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.TEXT,"wps_state")
        addColumn(ColumnType.INTEGER,"wps_latime")
    }
}
