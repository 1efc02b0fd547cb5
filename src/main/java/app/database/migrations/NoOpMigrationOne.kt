package app.database.migrations

class NoOpMigrationOne : DatabaseMigration() {
    override fun migrate(database: DatabaseWrapper) {
    }
}
