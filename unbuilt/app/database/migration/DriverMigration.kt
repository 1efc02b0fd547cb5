/*
 * The connection variant forwards to the database variant only for support-backed connections.
 * Other connections, and the default database variant, do nothing.
 */
package app.database.migration

import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase

interface DriverMigration {
    fun migrate(connection: SQLiteConnection) {
        if (connection is SupportSQLiteConnection) {
            migrate(connection.db)
        }
    }

    fun migrate(db: SupportSQLiteDatabase) {}
}
