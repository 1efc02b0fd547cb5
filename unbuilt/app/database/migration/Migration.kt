/*
 * Base for a migration from startVersion to endVersion. The connection variant unwraps
 * support-backed connections and passes them to the database variant, which throws
 * NotImplementedError unless overridden. Any other connection throws too, unless
 * migrate(SQLiteConnection) itself is overridden.
 */
package app.database.migration

import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class Migration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {

    open fun migrate(connection: SQLiteConnection) {
        if (connection is SupportSQLiteConnection) {
            migrate(connection.db)
        }
        else {
            throw NotImplementedError(
                "Migration functionality with a provided " +
                "SQLiteDriver requires overriding the " +
                "migrate(SQLiteConnection) function."
            )
        }
    }

    open fun migrate(db: SupportSQLiteDatabase) {
        throw NotImplementedError(
            "Migration functionality with a SupportSQLiteDatabase " +
            "(without a provided SQLiteDriver) requires overriding " +
            "the migrate(SupportSQLiteDatabase) function."
        )
    }
}
