package app.database.migrations

class NoOpMigrationTwo : DatabaseMigration() {
    override fun migrate(database: DatabaseWrapper) {

    }
}
