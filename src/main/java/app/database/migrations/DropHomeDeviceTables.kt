package app.database.migrations

class DropHomeDeviceTables : DatabaseMigration() {
    override fun migrate(database: DatabaseWrapper) {
        database.execSQL("DROP TABLE IF EXISTS HomeDevice")
        database.execSQL("DROP TABLE IF EXISTS MeshNodesJson")
    }
}
