package app.database.migrations

class DropAvmAppTables : DatabaseMigration() {

    override fun migrate(database: DatabaseWrapper) {
        with(database) {
            execSQL("DROP TABLE IF EXISTS AvmAppResponse")
            execSQL("DROP TABLE IF EXISTS AvmAppInstance")
        }
    }
}
