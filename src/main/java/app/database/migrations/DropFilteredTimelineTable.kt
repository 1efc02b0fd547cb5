package app.database.migrations

class DropFilteredTimelineTable : DatabaseMigration() {

    override fun migrate(database: DatabaseWrapper) {
        database.execSQL("DROP TABLE IF EXISTS FilteredTimelineNumber")
    }
}
