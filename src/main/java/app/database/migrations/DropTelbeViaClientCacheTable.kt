package app.database.migrations

class DropTelbeViaClientCacheTable : DatabaseMigration() {
    override fun migrate(database: DatabaseWrapper) {
        database.execSQL("DROP TABLE IF EXISTS TelbeViaClientCacheData")
    }
}
