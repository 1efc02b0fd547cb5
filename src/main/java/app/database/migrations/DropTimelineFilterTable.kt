/*
 * Single-statement schema migration that DBFlow runs through its BaseMigration migrate hook.
 */
package app.database.migrations

import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

/**
 * Migration drops the TimelineFilter table.
 */
class DropTimelineFilterTable : DatabaseMigration() {

    override fun migrate(database: DatabaseWrapper) {
        // IF EXISTS keeps this from failing on a database where the table is already absent.
        database.execSQL("DROP TABLE IF EXISTS TimelineFilter")
    }
}
