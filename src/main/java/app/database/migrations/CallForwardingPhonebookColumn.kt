/*
 * Schema migration for the CallForwarding table: after the base class defines its columns, it adds
 * one INTEGER column, phonebook_exists.
 */
package app.database.migrations

import database.ModelColumnMigration
import de.zalriza.android.one.database.models.CallForwarding
import com.raizlabs.android.dbflow.sql.SQLiteType as ColumnType

class CallForwardingPhonebookColumn :ModelColumnMigration<CallForwarding>(CallForwarding::class.java) {
    override fun defineColumns() {
        super.defineColumns()

        addColumn(ColumnType.INTEGER, "phonebook_exists")
    }
}
