package app.database.migrations

import de.zalriza.android.one.database.models.RootCredentials

class ClearRootCredentialsTable : DatabaseMigration() {
    override fun migrate(databaseWrapper: DatabaseWrapper) {
        databaseWrapper.execSQL("DELETE FROM ${RootCredentials::class.java.simpleName}")
    }
}
