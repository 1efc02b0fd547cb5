/*
 * Migration whose migrate body is empty, so running it leaves both schema and data unchanged.
 */
package app.database.migrations

import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class NoOpMigrationOne : DatabaseMigration() {
    override fun migrate(database: DatabaseWrapper) {
    }
}
