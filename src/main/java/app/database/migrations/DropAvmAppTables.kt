/*
 * Migration that drops the AvmAppResponse and AvmAppInstance tables; IF EXISTS lets each statement
 * succeed when its table is already gone.
 */
package app.database.migrations

import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class DropAvmAppTables : DatabaseMigration() {

    override fun migrate(database: DatabaseWrapper) {
        with(database) {
            execSQL("DROP TABLE IF EXISTS AvmAppResponse")
            execSQL("DROP TABLE IF EXISTS AvmAppInstance")
        }
    }
}
