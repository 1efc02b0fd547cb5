/*
 * Schema migration for the RootCredentials table that adds one INTEGER column,
 * hasInternetPermission, after the base class defines its columns.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.RootCredentials
import database.ModelColumnMigration as ColumnMigration
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class RootCredentialsInternetColumn : ColumnMigration<RootCredentials>(RootCredentials::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "hasInternetPermission")
    }
}
