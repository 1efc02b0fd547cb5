package app.database.migrations

class DropBoxMigrationBlacklistTable : DatabaseMigration() {

    override fun migrate(database: DatabaseWrapper) {
        database.execSQL("DROP TABLE IF EXISTS BoxMigrationBlacklistedMacA")
    }
}
