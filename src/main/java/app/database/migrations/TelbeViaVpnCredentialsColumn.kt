package app.database.migrations

import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.database.models.VpnCredentials
import database.ModelColumnMigration as ColumnMigration
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

/**
 * This migration introduces the relation between TelbeVia and VpnCredentials.
 * On update no action is taken.
 * Deleting the referenced credentials also deletes the referencing row.
 */
class TelbeViaVpnCredentialsColumn : ColumnMigration<TelbeVia>(TelbeVia::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumnWithConstraint(
            ColumnType.TEXT,
            "vpnCredentials",
            FlowManager.getTableName(VpnCredentials::class.java) + "(`mMacA`) ON UPDATE NO ACTION ON DELETE CASCADE"
        )
    }
}
