package app.database.migrations

class DropSessionInfoTable : DatabaseMigration(){
    override fun migrate(database: DatabaseWrapper) {
        database.execSQL("DROP TABLE IF EXISTS SessionInfo")
    }
}
