package app.database.migrations

/**
 * Migration drops the TimelineFilter table.
 */
class DropTimelineFilterTable : DatabaseMigration() {

    override fun migrate(database: DatabaseWrapper) {
        database.execSQL("DROP TABLE IF EXISTS TimelineFilter")
    }
}
